package cz.melderio.cvut.pro.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cz.melderio.cvut.pro.TestSupport;
import cz.melderio.cvut.pro.gui.ApplicationFrame;
import cz.melderio.cvut.pro.storage.LocalStorage;

import java.io.File;

import org.junit.Test;

public class StorageTest {

    @Test
    public void aSavedPageIsReadBackReplacedListedAndDeletedByItsURL() throws Exception {
        File project = TestSupport.newProject();
        SessionService session = ApplicationFrame.sessionService;
        assertTrue(session.createDomainRootFolder("www.site.test"));

        assertTrue(session.savePage("http://www.site.test/a/b", "first"));
        assertEquals("first", session.getPageContent("http://www.site.test/a/b"));
        assertTrue(session.savePage("http://www.site.test/a/b", "second"));
        assertEquals("second", session.getPageContent("http://www.site.test/a/b"));
        assertFalse("a host without storage saves nothing", session.savePage("http://other.test/a", "x"));

        LocalStorage storage = new LocalStorage();
        storage.setRootFolder(new File(project, "www.site.test").getAbsolutePath());
        assertArrayEquals(new String[] {"/a/b.html"}, storage.getVisitedURLs());
        assertTrue(storage.pageExists("/a/b"));
        assertTrue(storage.updatePage("/a/b.html", "third"));
        assertEquals("third", storage.getPageContent("/a/b"));
        assertTrue(storage.deletePage("/a/b"));
        assertFalse(storage.pageExists("/a/b"));
        assertFalse("a missing page is not updated", storage.updatePage("/a/b", "x"));
        assertNull(storage.getVisitedURLs());
    }
}
