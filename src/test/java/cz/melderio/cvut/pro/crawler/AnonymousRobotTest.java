/*
 * Checks that an anonymous robot resumes from the URLs it was given as already visited. The test
 * serves three linked pages from a local TestSite and runs crawl on the test thread. It then
 * compares the paths the site actually served with the expected ones.
 */
package cz.melderio.cvut.pro.crawler;

import static org.junit.Assert.assertEquals;

import cz.melderio.cvut.pro.TestSite;
import cz.melderio.cvut.pro.TestSupport;
import cz.melderio.cvut.pro.interfaces.webcrawler.IWebCrawler.RobotState;

import java.util.Arrays;

import org.junit.Test;

/** An anonymous robot of the program's crawler, given the URLs it has visited before it starts. */
public class AnonymousRobotTest {

    @Test
    public void aRobotWithVisitedURLsGoesOnFromTheLastOfThem() throws Exception {
        TestSupport.newProject();
        try (TestSite site = new TestSite()) {
            site.page("/", "start", "/a").page("/a", "a", "/b").page("/b", "b");
            AnonymousRobot robot = new AnonymousRobot(Crawler.getInstance(), Long.MAX_VALUE);
            robot.setStartURL(site.url("/"));
            // With /a marked visited, the robot is expected to go on from /a and then follow its
            // link to /b, never requesting the start page "/".
            robot.setVisitedURLsList(new String[] {site.url("/a")});
            robot.crawl();
            assertEquals(RobotState.FINISHED, robot.getRobotState());
            assertEquals(Arrays.asList("/a", "/b"), site.requests);
        }
    }
}
