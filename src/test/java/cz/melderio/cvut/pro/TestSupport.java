package cz.melderio.cvut.pro;

import cz.melderio.cvut.pro.gui.ApplicationFrame;

import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

/**
 * Test helper: the program's frame built on the Swing thread as Main builds it, and projects
 * created as the application menu creates them.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static ApplicationFrame frame() throws Exception {
        final ApplicationFrame[] frame = new ApplicationFrame[1];
        SwingUtilities.invokeAndWait(() -> frame[0] = ApplicationFrame.getInstance());
        return frame[0];
    }

    /** A new project in a fresh temporary folder, created through SessionService.createNewSession. */
    public static File newProject() throws Exception {
        frame();
        final File folder = Files.createTempDirectory("project").toFile();
        SwingUtilities.invokeAndWait(() -> ApplicationFrame.sessionService.createNewSession(folder));
        return folder;
    }
}
