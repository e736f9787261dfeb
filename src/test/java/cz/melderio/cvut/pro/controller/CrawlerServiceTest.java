/*
 * Each test runs against its own loopback TestSite and a new project with a domain folder named
 * after the site's host. Robots registered through the frame's CrawlerService crawl the site, and
 * the tests check the page files saved in that folder against the site's request log. Covered are
 * anonymous and signed robots, a robot built in the creator dialog, a robot loaded from a config
 * file, filters, URL-list downloads, and pause, stop and restart. Modal dialogs are answered by
 * TestSupport.onDialogs watcher threads, and robot states are polled with TestSupport.waitFor.
 */
package cz.melderio.cvut.pro.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import cz.melderio.cvut.pro.TestSite;
import cz.melderio.cvut.pro.TestSupport;
import cz.melderio.cvut.pro.crawler.Crawler;
import cz.melderio.cvut.pro.gui.ApplicationFrame;
import cz.melderio.cvut.pro.gui.PageSetDownloader;
import cz.melderio.cvut.pro.gui.RobotCreator;
import cz.melderio.cvut.pro.gui.TextResolver;
import cz.melderio.cvut.pro.interfaces.LoggingListener;
import cz.melderio.cvut.pro.interfaces.webcrawler.IForm;
import cz.melderio.cvut.pro.interfaces.webcrawler.IWebCrawler.RobotState;
import cz.melderio.cvut.pro.interfaces.webcrawler.IWebPagesFilter;
import cz.melderio.cvut.pro.logger.SystemLogger;

import cz.melderio.cvut.pro.parser.ConfigFileParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.pushingpixels.flamingo.api.common.JCommandButton;

/** Robots driven through CrawlerService, saving through SessionService into a project. */
public class CrawlerServiceTest {

    private final TestSite site;
    private File project;
    private CrawlerService crawler;

    /**
     * JUnit 4 builds a new instance for every test, so each test gets its own server on its own
     * port, which stopSite closes.
     */
    public CrawlerServiceTest() throws Exception {
        site = new TestSite();
    }

    @Before
    public void project() throws Exception {
        project = TestSupport.newProject();
        crawler = ApplicationFrame.crawlerService;
        assertTrue(ApplicationFrame.sessionService.createDomainRootFolder("127.0.0.1"));
    }

    @After
    public void stopSite() {
        site.close();
    }

    /**
     * When the domain folder is missing, list returns null, and the result is an empty set.
     */
    private Set<String> savedPages() {
        String[] names = new File(project, "127.0.0.1").list();
        return new HashSet<>(Arrays.asList(names == null ? new String[0] : names));
    }

    /**
     * Starts the robot and polls for up to 60 seconds. On failure, the message names the state the
     * robot did reach.
     */
    private void crawlUntil(Long robot, RobotState end) throws Exception {
        crawler.startRobot(robot);
        boolean ended = TestSupport.waitFor(() -> crawler.getRobotState(robot) == end, 60);
        assertTrue("robot is " + crawler.getRobotState(robot), ended);
    }

    /**
     * The XPaths match the inputs written by TestSite.loginForm. The logout link is given so that
     * a signed robot can avoid it while crawling.
     */
    private IForm form(String formXPath) {
        IForm form = crawler.getNewForm();
        form.setFormXPath(formXPath);
        form.setUsernameInputXPath("//input[@name='user']");
        form.setPasswordInputXPath("//input[@name='pass']");
        form.setSubmitXPath("//input[@type='submit']");
        form.setLogoutLink(site.url("/logout"));
        return form;
    }

    private void privateSite(int pages) {
        site.loginForm();
        // Two slots beyond the private pages. For pages = 2, indices 0 and 1 hold /private/1 and
        // /private/2, 2 holds /logout and 3 holds /private/denied.
        String[] links = new String[pages + 2];
        for (int i = 1; i <= pages; i++) {
            site.page("/private/" + i, "private " + i);
            links[i - 1] = "/private/" + i;
        }
        // popped first from the robot's stack: a page that answers 403, then the logout link
        links[pages] = "/logout";
        links[pages + 1] = "/private/denied";
        site.page("/home", "home", links).page("/logout", "bye");
    }

    @Test
    public void anAnonymousCrawlSavesTheSitesPagesOnceStaysOnItsHostAndRunsOnceMoreAfterAReset() throws Exception {
        String foreign = site.url("/foreign").replace("127.0.0.1", "localhost");
        String otherLoopback = site.url("/other").replace("127.0.0.1", "127.0.0.12");
        // "/a" is linked with a fragment first, then without one
        site.page("/", "start", "/a#top", "/missing", foreign, otherLoopback).page("/a", "a", "b").page("/b", "b", "/", "/a")
                .page("/foreign", "x");
        Long robot = crawler.registerAnonymousRobot(site.url("/"));
        assertEquals(RobotState.READY, crawler.getRobotState(robot));
        crawlUntil(robot, RobotState.FINISHED);
        // A page path maps to a file name with each "/" written as "(SLASH)", so "/" becomes
        // "(SLASH).html". /missing answers 404 and is not saved.
        assertEquals(new HashSet<>(Arrays.asList("(SLASH).html", "(SLASH)a.html", "(SLASH)b.html")), savedPages());
        assertFalse(site.requests.contains("/foreign"));
        assertFalse(Crawler.getInstance().getRobotHistory(robot).toString().contains("127.0.0.12"));
        // Each page is fetched exactly once: "/a#top" and "/a" count as one page, and the relative
        // "b" on /a resolves to /b. Sorting drops the crawl order, which is not checked.
        assertEquals(Arrays.asList("/", "/a", "/b", "/missing"), sortedRequests());

        site.requests.clear();
        // After a reset, the same pages are fetched again, so a reset clears what the robot has
        // visited.
        crawler.resetRobot(robot);
        crawlUntil(robot, RobotState.FINISHED);
        assertEquals(Arrays.asList("/", "/a", "/b", "/missing"), sortedRequests());
    }

    private List<String> sortedRequests() {
        List<String> requests = new ArrayList<>(site.requests);
        // A null comparator sorts in natural String order.
        requests.sort(null);
        return requests;
    }

    @Test
    public void aSignedCrawlSavesThePrivatePagesWithoutLoggingOut() throws Exception {
        privateSite(2);
        // The robot posts the form with alice/secret, and the site answers with /home, whose links
        // lead to the private pages.
        Long robot = crawler.registerSignedRobot(site.url("/login"), "alice", "secret", form("//form[@id='f']"));
        crawlUntil(robot, RobotState.FINISHED);
        assertTrue(savedPages().toString(), savedPages().containsAll(Arrays.asList("(SLASH)private(SLASH)1.html", "(SLASH)private(SLASH)2.html")));
        // /logout is linked from /home but is never requested, which keeps the session alive for
        // the private pages.
        assertFalse(site.requests.contains("/logout"));
        // The 403 page is requested and the crawl still finishes.
        assertTrue(site.requests.contains("/private/denied"));
    }

    @Test
    public void aSignedCrawlFetchesEachPageOnceAndARestartDoesNotHoldTheCaller() throws Exception {
        site.loginForm();
        // the same link twice, and a relative link with a folder on a page under /private/
        site.page("/home", "home", "/private/1", "/private/1").page("/private/1", "1", "/private/3", "sub/2")
                .page("/private/3", "3", "/private/sub/2").page("/private/sub/2", "2");
        Long robot = crawler.registerSignedRobot(site.url("/login"), "alice", "secret", form("//form[@id='f']"));
        crawlUntil(robot, RobotState.FINISHED);
        for (String page : Arrays.asList("/private/1", "/private/3", "/private/sub/2")) {
            assertEquals(page, 1, Collections.frequency(site.requests, page));
        }

        // With each answer delayed by 500 ms, startRobot must return while the crawl still runs on
        // another thread. The assertion right after it checks exactly that.
        site.slowDown(500);
        crawler.resetRobot(robot);
        crawler.startRobot(robot);
        assertNotEquals(RobotState.FINISHED, crawler.getRobotState(robot));
        assertTrue(TestSupport.waitFor(() -> crawler.getRobotState(robot) == RobotState.FINISHED, 30));
        // One request from the first run and one after the reset.
        assertEquals(2, Collections.frequency(site.requests, "/private/sub/2"));
    }

    @Test
    public void aSignedRobotMadeInTheCreatorSavesNoConfigWhenItsNameIsCancelled() throws Exception {
        ApplicationFrame frame = TestSupport.frame();
        TextResolver texts = frame.getTextResolver();
        // "save the config?" is answered yes, the file name dialog is cancelled
        Thread dialogs = TestSupport.onDialogs(30, dialog -> {
            JOptionPane pane = TestSupport.find(dialog, JOptionPane.class).get(0);
            if (!pane.getWantsInput()) {
                pane.setValue(JOptionPane.YES_OPTION);
            }
        });
        SwingUtilities.invokeAndWait(() -> {
            RobotCreator creator = new RobotCreator(texts);
            List<JTextField> fields = TestSupport.find(creator, JTextField.class);
            // The values are typed into the creator's text fields in the order the containers hold
            // them.
            String[] values = {"http://www.site.test/login", "alice", "secret", "", "//form", "//input[@name='user']",
                    "//input[@name='pass']", "//input[@type='submit']"};
            for (int i = 0; i < values.length; i++) {
                fields.get(i).setText(values[i]);
            }
            // The create button is found by its localized text.
            TestSupport.find(creator, JButton.class).stream()
                    .filter(b -> b.getText().equals(texts.getProperty("createRobot.createButton"))).findFirst().get().doClick();
        });
        // Stops the watcher once the click has finished, so it cannot touch dialogs opened later
        // in the run.
        dialogs.interrupt();
        // With the file name cancelled, the project's config folder stays empty.
        assertEquals(0, new File(project, "config").list().length);
        // The robot is still registered and listed, with "(S)" before its start URL.
        assertTrue(rowOf(frame).endsWith("(S): http://www.site.test/login"));
    }

    @Test
    public void aRobotLoadedFromAConfigFileSavesItsPages() throws Exception {
        privateSite(2);
        // a project where no domain has been created yet
        project = TestSupport.newProject();
        ApplicationFrame frame = TestSupport.frame();
        // A config file for the signed robot is written into the project's config folder, where
        // the load dialog lists it.
        new ConfigFileParser().generateConfigFile(form("//form[@id='f']"),
                new File(project, "config" + File.separator + "robot.xml").getAbsolutePath(), site.url("/login"), "alice", "secret");
        String loadRobot = frame.getTextResolver().getProperty("menu.loadRobot");
        JCommandButton button = TestSupport.find(frame.getRibbon(), JCommandButton.class).stream()
                .filter(b -> b.getText().equals(loadRobot)).findFirst().get();
        // the user picks the config file in the list that the button shows
        Thread dialogs = TestSupport.onDialogs(20, dialog -> TestSupport.find(dialog, JList.class).get(0).setSelectedIndex(0));
        String before = TestSupport.lastRobotRow(frame);
        // invokeLater lets the test thread go on polling for the new row while the click runs on
        // the Swing thread.
        SwingUtilities.invokeLater(button::doActionClick);
        assertTrue(TestSupport.waitFor(() -> !rowOf(frame).equals(before), 20));
        dialogs.interrupt();
        String row = rowOf(frame);
        assertTrue(row, row.endsWith("(S): " + site.url("/login")));
        // The robot id is the text between "Robot " and the next space in the row.
        crawlUntil(Long.valueOf(row.substring("Robot ".length(), row.indexOf(' ', "Robot ".length()))), RobotState.FINISHED);
        assertTrue(savedPages().toString(), savedPages().contains("(SLASH)private(SLASH)2.html"));
    }

    /**
     * Turns the checked exception into an unchecked one, so that the call can be used inside
     * waitFor's lambda.
     */
    private static String rowOf(ApplicationFrame frame) {
        try {
            return TestSupport.lastRobotRow(frame);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void aLoginXPathThatMatchesNothingEndsInLoginFailed() throws Exception {
        privateSite(1);
        // The form XPath matches nothing on the login page.
        Long robot = crawler.registerSignedRobot(site.url("/login"), "alice", "secret", form("//form[@id='none']"));
        crawlUntil(robot, RobotState.LOGIN_FAILED);
        // No private page is fetched after the failed login.
        assertFalse(site.requests.contains("/private/1"));
    }

    @Test
    public void aFilterAddedToTheRobotKeepsPagesOutByURLAndByContent() throws Exception {
        site.page("/", "start", "/a", "/b", "/c").page("/a", "a").page("/b", "b").page("/c", "KEEP-OUT", "/d").page("/d", "d");
        Long robot = crawler.registerAnonymousRobot(site.url("/"));
        // validate keeps /b from being fetched, and validateContent keeps /c from being saved.
        // Since /d is linked only from /c, it is never reached either.
        Crawler.getInstance().addFilter(new IWebPagesFilter() {
            @Override
            public boolean validate(String url) {
                return !url.endsWith("/b");
            }

            @Override
            public boolean[] validateSet(String[] urls) {
                return new boolean[urls.length];
            }

            @Override
            public boolean validateContent(String content) {
                return !content.contains("KEEP-OUT");
            }
        }, robot);
        crawlUntil(robot, RobotState.FINISHED);
        assertEquals(new HashSet<>(Arrays.asList("(SLASH).html", "(SLASH)a.html")), savedPages());
        assertFalse(site.requests.contains("/d"));
    }

    @Test
    public void aURLListDownloadsIntoTheFolderSkippingAMissingAndANonHTMLPage() throws Exception {
        site.page("/a", "a").page("/notes.txt", "plain");
        File folder = new File(project, "list");
        assertTrue(folder.mkdir());
        // /missing answers 404 and /notes.txt answers as text/plain; only /a is written to the
        // folder.
        crawler.downloadPageSet(folder, new String[] {site.url("/missing"), site.url("/notes.txt"), site.url("/a")});
        // The file name is the URL without its scheme, with "/" written as "(SLASH)". The
        // host:port part stays as it is.
        String name = site.url("/a").replace("http://", "").replace("/", "(SLASH)") + ".html";
        assertEquals(Arrays.asList(name), Arrays.asList(folder.list()));

        // a page handed to the download tab goes into the folder selected in its list
        TextResolver texts = TestSupport.frame().getTextResolver();
        SwingUtilities.invokeAndWait(() -> {
            PageSetDownloader downloader = new PageSetDownloader(texts);
            @SuppressWarnings("unchecked")
            JList<File> folders = TestSupport.find(downloader, JList.class).get(1);
            folders.setSelectedValue(folder, false);
            // The page's URL and content are handed over directly, with no request to the site.
            downloader.pageDownloaded("http://www.site.test/b", true, "b");
        });
        assertTrue(new File(folder, "www.site.test(SLASH)b.html").exists());
    }

    @Test
    public void pauseStopAndRestartHoldAndResumeASignedCrawl() throws Exception {
        privateSite(6);
        // With six pages at 150 ms each, the robot is still mid-crawl when it is paused and
        // stopped.
        site.slowDown(150);
        Long robot = crawler.registerSignedRobot(site.url("/login"), "alice", "secret", form("//form[@id='f']"));
        crawlUntil(robot, RobotState.RUNNING);

        crawler.pauseRobot(robot);
        assertEquals(RobotState.PAUSED, crawler.getRobotState(robot));
        assertHeld();
        crawler.resumeRobot(robot);
        assertEquals(RobotState.RUNNING, crawler.getRobotState(robot));

        crawler.stopRobot(robot);
        assertEquals(RobotState.STOPPED, crawler.getRobotState(robot));
        assertHeld();
        // Collects the error messages logged during the restart.
        List<String> errors = new ArrayList<>();
        SystemLogger.addLoggingListener(new LoggingListener() {
            @Override
            public void logInfoMessage(String message) {
            }

            @Override
            public void logWarnMessage(String message) {
            }

            @Override
            public void logErrorMessage(String message) {
                errors.add(message);
            }
        });
        // crawlUntil starts the stopped robot again, and the crawl must run through to FINISHED.
        crawlUntil(robot, RobotState.FINISHED);
        // A restart must not log an error that mentions "start".
        assertTrue("a restart is no error: " + errors, errors.stream().noneMatch(m -> m.contains("start")));
        for (int i = 1; i <= 6; i++) {
            assertTrue(savedPages().contains("(SLASH)private(SLASH)" + i + ".html"));
        }
    }

    /** No page is requested while the robot is held, once the page in flight is done. */
    private void assertHeld() throws InterruptedException {
        // Gives the request in flight, delayed by up to 150 ms, time to end before counting.
        Thread.sleep(400);
        int requests = site.requests.size();
        // The count must stay the same over 700 ms, well above the 150 ms a request takes.
        Thread.sleep(700);
        assertEquals(requests, site.requests.size());
    }
}
