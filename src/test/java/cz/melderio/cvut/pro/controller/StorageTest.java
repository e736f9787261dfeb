/*
 * Checks page storage and configuration files using a fresh project folder from TestSupport. The
 * first test saves pages through the frame's shared session service into a domain folder it
 * creates. It then opens that same folder with its own LocalStorage to list, replace and delete
 * the page. The second test writes small XML files by hand and checks that ConfigFileParser
 * setters write into the file the parser last loaded successfully, which a second parser then
 * reads back.
 */
package cz.melderio.cvut.pro.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cz.melderio.cvut.pro.TestSupport;
import cz.melderio.cvut.pro.gui.ApplicationFrame;
import cz.melderio.cvut.pro.parser.ConfigFileParser;
import cz.melderio.cvut.pro.storage.LocalStorage;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class StorageTest {

    @Test
    public void aSavedPageIsReadBackReplacedListedAndDeletedByItsURL() throws Exception {
        File project = TestSupport.newProject();
        SessionService session = ApplicationFrame.sessionService;
        // Pages are saved only for a host that has a domain folder, so this must run before
        // savePage; other.test gets no folder and is refused below.
        assertTrue(session.createDomainRootFolder("www.site.test"));

        assertTrue(session.savePage("http://www.site.test/a/b", "first"));
        assertEquals("first", session.getPageContent("http://www.site.test/a/b"));
        // A second save to the same URL replaces the content, and the non-ASCII text must come
        // back unchanged.
        assertTrue(session.savePage("http://www.site.test/a/b", "druhá"));
        assertEquals("druhá", session.getPageContent("http://www.site.test/a/b"));
        assertFalse("a host without storage saves nothing", session.savePage("http://other.test/a", "x"));
        assertNull(session.getPageContent("http://other.test/a"));

        // A separate storage rooted at the domain folder sees what the session wrote. It lists the
        // page as its path plus .html, yet accepts both the bare path and the .html form in its
        // other calls.
        LocalStorage storage = new LocalStorage();
        storage.setRootFolder(new File(project, "www.site.test").getAbsolutePath());
        assertArrayEquals(new String[] {"/a/b.html"}, storage.getVisitedURLs());
        assertTrue(storage.pageExists("/a/b"));
        assertTrue(storage.updatePage("/a/b.html", "third"));
        assertEquals("third", storage.getPageContent("/a/b"));
        assertTrue(storage.deletePage("/a/b"));
        assertFalse(storage.pageExists("/a/b"));
        assertFalse("a missing page is not updated", storage.updatePage("/a/b", "x"));
        // With its only page deleted, the list is expected to be null rather than an empty array.
        assertNull(storage.getVisitedURLs());
    }

    @Test
    public void aConfigFileLoadedAsAFileTakesNewValuesIntoThatFileOnly() throws Exception {
        File configFolder = new File(TestSupport.newProject(), "config");
        // a config saved with an empty logout link, and one that lacks most elements
        File config = new File(configFolder, "robot.xml");
        Files.write(config.toPath(), "<robot><password>tajné</password><logoutURL></logoutURL></robot>".getBytes("UTF-8"));
        File other = new File(configFolder, "other.xml");
        Files.write(other.toPath(), "<robot><startURL>//</startURL></robot>".getBytes("UTF-8"));

        ConfigFileParser parser = new ConfigFileParser();
        assertTrue(parser.loadConfigurationFile(config));
        // The setter runs after the load and should write into robot.xml, so the fresh parser sees
        // the new link and the untouched password.
        parser.setLogoutLink("http://www.site.test/logout");
        ConfigFileParser reloaded = new ConfigFileParser();
        assertTrue(reloaded.loadConfigurationFile(config.getAbsolutePath()));
        assertEquals("http://www.site.test/logout", reloaded.getLogoutLink());
        assertEquals("tajné", reloaded.getPassword());

        // a file that fails to load takes no values, and an element missing from a file is added
        File broken = new File(configFolder, "broken.xml");
        Files.write(broken.toPath(), "not xml".getBytes("UTF-8"));
        // other.xml loads, then broken.xml fails, so setUserName must write to other.xml and leave
        // broken.xml byte for byte as it was.
        assertTrue(parser.loadConfigurationFile(other.getAbsolutePath()));
        assertFalse(parser.loadConfigurationFile(broken.getAbsolutePath()));
        parser.setUserName("bob");
        assertEquals("not xml", new String(Files.readAllBytes(broken.toPath()), "UTF-8"));
        assertTrue(reloaded.loadConfigurationFile(other));
        assertEquals("bob", reloaded.getUserName());
    }
}
