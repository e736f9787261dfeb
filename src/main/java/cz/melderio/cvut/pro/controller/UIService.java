package cz.melderio.cvut.pro.controller;

import cz.melderio.cvut.pro.gui.ApplicationFrame;
import cz.melderio.cvut.pro.gui.RobotCreator;
import cz.melderio.cvut.pro.gui.TextResolver;

import java.io.File;

import javax.swing.JOptionPane;

/**
 * This class is used as middle layer between controller and GUI. It is <br>
 * used for communication between main GUI and others.
 * 
 */
public class UIService {
	private ApplicationFrame mainFrame;
	private static UIService uiService;

	/**
	 * Method ensures that only one instance of UIService can exits. It returns
	 * actual instance of UIService
	 * 
	 * @return instance of UIService
	 */
	public static UIService getInstance() {
		// Lazy creation is not synchronized, so the first call should come from one thread.
		if (uiService == null) {
			uiService = new UIService();
		}
		return uiService;
	}

	private UIService() {

	};

	/**
	 * Sets application frame instance in service.
	 * 
	 * @param mainFrame
	 *            - instance of type ApplicationFrame
	 */
	public void setMainFrame(ApplicationFrame mainFrame) {
		// Until this is set, dialogs have no parent frame, and JOptionPane falls back to its
		// default frame, centred on screen.
		this.mainFrame = mainFrame;
	}

	/**
	 * Opens the robot creator, as the Create robot button does, with its inputs filled from the
	 * given configuration file.
	 * 
	 * @param configFile
	 *            - configuration file of opened robot
	 */
	public void openRobotCreatorUsingConfigFile(File configFile) {
		TextResolver textResolver = mainFrame.getTextResolver();
		RobotCreator creator = new RobotCreator(textResolver);
		creator.fillInputs(configFile);
		JOptionPane.showMessageDialog(null, creator, textResolver.getProperty("createRobot.title"), JOptionPane.DEFAULT_OPTION);
	}

	/**
	 * Method shows error message dialog with given message
	 * 
	 * @param message
	 *            - message of error
	 */
	public void showErrorMessageDialog(String message) {
		// Modal dialog: blocks the calling thread until the user closes it.
		JOptionPane.showMessageDialog(mainFrame, message,
				"Error", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Method shows warning dialog with specified message
	 * 
	 * @param message
	 *            - display message
	 */
	public void showWarnMessageDialog(String message) {
		JOptionPane.showMessageDialog(mainFrame, message,
				"Warning",
				JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Method shows confirm dialog
	 * 
	 * @param message
	 *            - message of dialog
	 * @return result of dialog, 0 is Yes, 1 is No, 2 is Cancel
	 */
	public int showConfirmDialog(String message) {
		// Besides 0, 1 and 2, JOptionPane returns -1 (CLOSED_OPTION) when the dialog is closed
		// without a choice.
		return JOptionPane.showConfirmDialog(mainFrame, message);
	}

	/**
	 * Method puts the robot into the robots panel's list.
	 * 
	 * @param robotID
	 *            - robot ID
	 * @param type
	 *            - robot crawling type
	 * @param baseURL
	 *            - base url of robot
	 */
	public void addRobotToList(Long robotID, String type, String baseURL) {
		mainFrame.getMainPage().getRobotsPanel().addRobotToList(robotID, type, baseURL);
	}
}
