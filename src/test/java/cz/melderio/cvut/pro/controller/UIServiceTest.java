/*
 * Drives UIService against the shared application frame from TestSupport and checks the result in
 * Swing components. One test adds a robot and reads the last row of the robots panel. The other
 * writes a config file with ConfigFileParser and opens the robot creator from it. A
 * dialog-watching thread then copies every text field of the creator, in component order, and
 * checks whether the signed radio button is selected.
 */
package cz.melderio.cvut.pro.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cz.melderio.cvut.pro.TestSupport;
import cz.melderio.cvut.pro.crawler.SimpleForm;
import cz.melderio.cvut.pro.gui.ApplicationFrame;
import cz.melderio.cvut.pro.gui.RobotCreator;
import cz.melderio.cvut.pro.parser.ConfigFileParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class UIServiceTest {

    @Test
    public void addRobotToListShowsTheRobotInTheRobotsPanel() throws Exception {
        ApplicationFrame frame = TestSupport.frame();
        // The robot id 4711 and the "Signed" type show in the row as "Robot 4711 (S)", followed by
        // the URL.
        SwingUtilities.invokeAndWait(() -> UIService.getInstance().addRobotToList(4711L, "Signed", "http://www.site.test"));
        assertEquals("Robot 4711 (S): http://www.site.test", TestSupport.lastRobotRow(frame));
    }

    @Test
    public void openRobotCreatorUsingConfigFileShowsTheCreatorWithTheFilesValues() throws Exception {
        File project = TestSupport.newProject();
        SimpleForm form = new SimpleForm();
        form.setFormXPath("//form");
        form.setUsernameInputXPath("//input[@name='user']");
        form.setPasswordInputXPath("//input[@name='pass']");
        form.setSubmitXPath("//input[@type='submit']");
        form.setLogoutLink("http://www.site.test/logout");
        File config = new File(project, "config" + File.separator + "robot.xml");
        // The generated file holds the login URL, user name, password and the form's logout link
        // and XPaths, which are the eight values expected in the fields below.
        new ConfigFileParser().generateConfigFile(form, config.getAbsolutePath(), "http://www.site.test/login", "alice", "secret");

        final List<String> fields = new ArrayList<>();
        // A one-element array lets the dialog lambda set the flag, since a lambda cannot assign a
        // captured local.
        final boolean[] signed = new boolean[1];
        Thread dialogs = TestSupport.onDialogs(20, dialog -> {
            RobotCreator creator = TestSupport.find(dialog, RobotCreator.class).get(0);
            for (JTextField field : TestSupport.find(creator, JTextField.class)) {
                fields.add(field.getText());
            }
            for (JRadioButton button : TestSupport.find(creator, JRadioButton.class)) {
                signed[0] |= button.isSelected() && button.getText().equals(ApplicationFrame.getInstance().getTextResolver().getProperty("createRobot.signed"));
            }
        });
        // invokeLater, not invokeAndWait, keeps the test thread free to poll while the creator
        // dialog is open.
        SwingUtilities.invokeLater(() -> UIService.getInstance().openRobotCreatorUsingConfigFile(config));
        // Polls for up to 100 × 100 ms, so about ten seconds, until the dialog handler has filled
        // the list.
        for (int i = 0; i < 100 && fields.isEmpty(); i++) {
            Thread.sleep(100);
        }
        // Stops the dialog-watching thread, whether or not a dialog was found.
        dialogs.interrupt();
        assertEquals(Arrays.asList("http://www.site.test/login", "alice", "secret", "http://www.site.test/logout", "//form",
                "//input[@name='user']", "//input[@name='pass']", "//input[@type='submit']"), fields);
        assertTrue(signed[0]);
    }
}
