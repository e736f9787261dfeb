/*
 * Checks the main frame of the shared TestSupport instance and project creation through its
 * session service. Creating a project should add the config and results folders, set the session
 * root and enable a private command button, which is read by reflection. A folder that already
 * holds config is refused and gets no results folder.
 */
package cz.melderio.cvut.pro.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cz.melderio.cvut.pro.TestSupport;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.pushingpixels.flamingo.api.common.JCommandButton;

public class ApplicationFrameTest {

    @Test
    public void startShowsTheFrameWithItsTextsAndACreatedProjectEnablesTheButtons() throws Exception {
        ApplicationFrame frame = TestSupport.frame();
        assertTrue(frame.isVisible());
        assertEquals(new TextResolver().getProperty("app.title"), frame.getTitle());

        File project = TestSupport.newProject();
        assertTrue(new File(project, "config").isDirectory());
        assertTrue(new File(project, "results").isDirectory());
        assertEquals(project.getAbsolutePath(), ApplicationFrame.sessionService.getSessionRootFolderPath());
        // crawlFromForm is private, so reflection with setAccessible is the only way to read the
        // button.
        Field createRobot = ApplicationFrame.class.getDeclaredField("crawlFromForm");
        createRobot.setAccessible(true);
        assertTrue(((JCommandButton) createRobot.get(frame)).isEnabled());
    }

    @Test
    public void aFolderThatAlreadyHoldsAProjectIsNotCreatedAgain() throws Exception {
        TestSupport.frame();
        File folder = Files.createTempDirectory("project").toFile();
        // A config folder alone is enough for createNewSession to refuse the folder.
        assertTrue(new File(folder, "config").mkdir());
        assertFalse(ApplicationFrame.sessionService.createNewSession(folder));
        assertFalse(new File(folder, "results").exists());
    }
}
