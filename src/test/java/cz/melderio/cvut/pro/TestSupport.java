package cz.melderio.cvut.pro;

import cz.melderio.cvut.pro.gui.ApplicationFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

/**
 * Test helper: the program's frame built on the Swing thread as Main builds it, projects created
 * as the application menu creates them, and access to components and modal dialogs.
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

    /** The text of the last row of the robots panel, as its list renders it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static String lastRobotRow(ApplicationFrame frame) throws Exception {
        JList robots = find(frame.getMainPage().getRobotsPanel(), JList.class).get(0);
        String[] row = new String[1];
        SwingUtilities.invokeAndWait(() -> {
            int last = robots.getModel().getSize() - 1;
            row[0] = last < 0 ? "" : ((JLabel) robots.getCellRenderer()
                    .getListCellRendererComponent(robots, robots.getModel().getElementAt(last), last, false, false)).getText();
        });
        return row[0];
    }

    /** Waits until the condition holds, at most the given seconds; true when it holds. */
    public static boolean waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
        }
        return true;
    }

    /** The components of the given type under root, in the order the containers hold them. */
    public static <T extends Component> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : root.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    /**
     * Hands each modal dialog that opens within the next seconds to the action, on the Swing
     * thread, and then closes it.
     */
    public static Thread onDialogs(int seconds, Consumer<JDialog> action) {
        Thread watcher = new Thread(() -> {
            long end = System.currentTimeMillis() + seconds * 1000L;
            while (System.currentTimeMillis() < end) {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()) {
                        try {
                            SwingUtilities.invokeAndWait(() -> {
                                action.accept((JDialog) window);
                                window.dispose();
                            });
                        } catch (InterruptedException e) {
                            return;
                        } catch (InvocationTargetException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        watcher.setDaemon(true);
        watcher.start();
        return watcher;
    }
}
