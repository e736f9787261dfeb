package cz.melderio.cvut.pro.gui;

import cz.melderio.cvut.pro.controller.CrawlerService;
import cz.melderio.cvut.pro.controller.SessionService;
import cz.melderio.cvut.pro.interfaces.webcrawler.IForm;
import cz.melderio.cvut.pro.parser.ConfigFileParser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Class displays UI for creating robots
 * 
 * Robot can be anonymous robot or signed one
 * 
 * If he is signed, he needs to have specified paths - to know which form to use
 * for signing up etc.
 * 
 * 
 */
@SuppressWarnings("serial")
public class RobotCreator extends JPanel implements ActionListener {

	/**
	 * Panel for defining a robot. It is itself the listener of the create button, see
	 * actionPerformed.
	 */
	private JTextField startURL;
	private JTextField username;
	private JTextField password;
	private JTextField logoutLink;
	private JTextField formXPath;
	private JTextField usernameInputXPath;
	private JTextField passwordInputXPath;
	private JTextField submitButtonXPath;
	private JRadioButton anonymous;
	private JRadioButton signed;
	private JButton createButton;

	private TextResolver textResolver;

	/**
	 * Constructor creates Panel for creating robots and initialize its state
	 * 
	 * @param textResolver
	 *            text resolver for resolving text on GUI
	 */
	public RobotCreator(TextResolver textResolver) {
		this.textResolver = textResolver;

		initInputs(); // initialize UI inputs
		// This calls the private no-argument setLayout below, not JPanel.setLayout(LayoutManager).
		setLayout(); // sets layout for UI
		clearInputs(); // reset values

	}

	/**
	 * Method initializes and creates Inputs and button for creating robtos
	 */
	private void initInputs() {
		startURL = new JTextField();
		password = new JTextField();
		logoutLink = new JTextField();
		passwordInputXPath = new JTextField();
		username = new JTextField();
		usernameInputXPath = new JTextField();
		formXPath = new JTextField();
		submitButtonXPath = new JTextField();
		anonymous = new JRadioButton();
		signed = new JRadioButton();

		anonymous.setText(textResolver.getProperty("createRobot.anonymous"));
		signed.setText(textResolver.getProperty("createRobot.signed"));
		// Signed is the default so that the login and XPath panels start visible. The listener
		// only changes them on a click.
		signed.setSelected(true); // default selected radio button is signed

		// adding radio buttons to button group so one button can be selected
		ButtonGroup strategiesGroup = new ButtonGroup();
		strategiesGroup.add(anonymous);
		strategiesGroup.add(signed);

		createButton = new JButton();
		createButton.setText(textResolver.getProperty("createRobot.createButton"));
		createButton.addActionListener(this);

	}

	/**
	 * Method handles layout of panel with inputs and button for creating
	 * robots, passwords, settings and config etc.
	 * 
	 */
	private void setLayout() {

		// Each call overwrites the previous one, so the panel ends with a 400 x 900 maximum.
		setMaximumSize(new Dimension(400, 900));
		setMaximumSize(new Dimension(400, 300));
		setMaximumSize(new Dimension(400, 900));

		// label for basic settings panel
		// + panel for inputs
		JPanel basicSettingsPanel = new JPanel();

		// label for signup settings panel
		// + panel for inputs
		JPanel signUpSettingsPanel = new JPanel();

		// label for xpath settings panel
		// + panel for inputs
		JPanel xPathPanel = new JPanel();

		// labels and layout for basic settings panel
		JLabel startURLLabel = new JLabel(textResolver.getProperty("createRobot.startURL"));
		JLabel strategyLabel = new JLabel(textResolver.getProperty("createRobot.strategy"));

		GroupLayout basicLayout = new GroupLayout(basicSettingsPanel);
		basicLayout.setAutoCreateContainerGaps(true);
		basicLayout.setAutoCreateGaps(true);

		basicLayout.setHorizontalGroup(basicLayout.createParallelGroup().addGroup(basicLayout.createSequentialGroup().addComponent(startURLLabel, 150, 150, 150).addComponent(startURL, 200, 200, 200))
				.addGroup(basicLayout.createSequentialGroup().addComponent(strategyLabel, 90, 90, 90).addComponent(anonymous, 120, 120, 120).addComponent(signed, 120, 120, 120)));

		basicLayout.setVerticalGroup(basicLayout
				.createSequentialGroup()
				.addGroup(basicLayout.createParallelGroup().addComponent(startURLLabel, 20, 20, 20).addComponent(startURL, 20, 20, 20))
				.addGroup(basicLayout.createParallelGroup().addComponent(strategyLabel, 20, 20, 20).addComponent(anonymous,20,20,20)
						.addComponent(signed,20,20,20)));

		basicSettingsPanel.setLayout(basicLayout);

		// labels and layout for Sign up settings panel
		JLabel usernameLabel = new JLabel(textResolver.getProperty("createRobot.username"));
		JLabel passwordLabel = new JLabel(textResolver.getProperty("createRobot.password"));
		JLabel logoutLinkLabel = new JLabel(textResolver.getProperty("createRobot.logoutLink"));

		GroupLayout signUpLayout = new GroupLayout(signUpSettingsPanel);
		signUpLayout.setAutoCreateContainerGaps(true);
		signUpLayout.setAutoCreateGaps(true);

		signUpLayout.setHorizontalGroup(signUpLayout.createParallelGroup().addGroup(signUpLayout.createSequentialGroup().addComponent(usernameLabel, 150, 150, 150).addComponent(username, 200, 200, 200))
				.addGroup(signUpLayout.createSequentialGroup().addComponent(passwordLabel, 150, 150, 150).addComponent(password, 200, 200, 200))
				.addGroup(signUpLayout.createSequentialGroup().addComponent(logoutLinkLabel, 150, 150, 150).addComponent(logoutLink, 200, 200, 200)));

		// Labels and fields are two parallel columns of 20 px rows. Rows line up only because each
		// label and its field have the same fixed height.
		signUpLayout.setVerticalGroup(signUpLayout
				.createParallelGroup()
				.addGroup(signUpLayout.createSequentialGroup().addComponent(usernameLabel, 20, 20, 20).addComponent(passwordLabel, 20, 20, 20).addComponent(logoutLinkLabel, 20, 20, 20))
				.addGroup(signUpLayout.createSequentialGroup().addComponent(username, 20, 20, 20).addComponent(password, 20, 20, 20).addComponent(logoutLink, 20, 20, 20)));

		signUpSettingsPanel.setLayout(signUpLayout);

		// labels and layout for xpaths panel
		JLabel formXPathLabel = new JLabel(textResolver.getProperty("createRobot.formXPath"));
		JLabel usernameXPathLabel = new JLabel(textResolver.getProperty("createRobot.usernameXPath"));
		JLabel passwordXPathLabel = new JLabel(textResolver.getProperty("createRobot.passwordXPath"));
		JLabel submitButtonXPathLabel = new JLabel(textResolver.getProperty("createRobot.submitButtonXPath"));

		GroupLayout xPathLayout = new GroupLayout(xPathPanel);
		xPathLayout.setAutoCreateContainerGaps(true);
		xPathLayout.setAutoCreateGaps(true);

		xPathLayout.setHorizontalGroup(xPathLayout
				.createParallelGroup()
				.addGroup(xPathLayout.createSequentialGroup().addComponent(formXPathLabel, 150, 150, 150).addComponent(formXPath, 200, 200, 200))
				.addGroup(xPathLayout.createSequentialGroup().addComponent(usernameXPathLabel, 150, 150, 150).addComponent(usernameInputXPath, 200, 200, 200))
				.addGroup(xPathLayout.createSequentialGroup().addComponent(passwordXPathLabel, 150, 150, 150).addComponent(passwordInputXPath, 200, 200, 200))
				.addGroup(xPathLayout.createSequentialGroup().addComponent(submitButtonXPathLabel, 150, 150, 150).addComponent(submitButtonXPath, 200, 200, 200)));

		xPathLayout.setVerticalGroup(xPathLayout
				.createParallelGroup()
				.addGroup(
						xPathLayout.createSequentialGroup().addComponent(formXPathLabel, 20, 20, 20).addComponent(usernameXPathLabel, 20, 20, 20).addComponent(passwordXPathLabel, 20, 20, 20)
								.addComponent(submitButtonXPathLabel, 20, 20, 20))
				.addGroup(xPathLayout.createSequentialGroup().addComponent(formXPath, 20, 20, 20).addComponent(usernameInputXPath, 20, 20, 20).addComponent(passwordInputXPath, 20, 20, 20).addComponent(submitButtonXPath, 20, 20, 20)));

		xPathPanel.setLayout(xPathLayout);

		// layout for RobotCreator Panel
		GroupLayout layout = new GroupLayout(this);
		layout.setAutoCreateContainerGaps(true);
		layout.setAutoCreateGaps(true);

		layout.setHorizontalGroup(layout.createParallelGroup().addComponent(basicSettingsPanel).addComponent(signUpSettingsPanel).addComponent(xPathPanel).addComponent(createButton));

		layout.setVerticalGroup(layout.createSequentialGroup().addComponent(basicSettingsPanel).addComponent(signUpSettingsPanel).addComponent(xPathPanel).addComponent(createButton, 25, 25, 25));
		setLayout(layout);

		// adds listener for radio buttons which hides and shows concrete panels
		StrategySelectListener ssListener = new StrategySelectListener(signUpSettingsPanel, xPathPanel);
		anonymous.addActionListener(ssListener);
		signed.addActionListener(ssListener);

		// sets frame for subpanels
		basicSettingsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.gray), textResolver.getProperty("createRobot.basicSettingsPanel")));
		signUpSettingsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.gray), textResolver.getProperty("createRobot.loginPanel")));
		xPathPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.gray), textResolver.getProperty("createRobot.xpathPanel")));
	}

	/**
	 * Callback method for creation robots button
	 * 
	 * @param e
	 *            call e
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		createRobotFromUI(); // method for creating robots from inputs
	}

	/**
	 * Method ensures that startURL is in correct form valid for service
	 * 
	 * Changes it into form http://www.domain.com
	 * 
	 * @param startURL
	 *            URL to fix
	 * @return correct fixed form of URL
	 */
	private String preprocessStartURL(String startURL) {
		String preprocessedURL = startURL;
		URL url;
		try {
			url = new URL(startURL);
			preprocessedURL = url.getProtocol() + "://";
			String host = url.getHost();
			preprocessedURL += host.startsWith("www.") ? host : "www." + host;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		return preprocessedURL;
	}

	/**
	 * Method asks user if he wants to delete currently stored domains and its
	 * configs and other settings
	 * 
	 * @param domain
	 *            domain, which will be deleted
	 * @return true it domain is deleted, false if not
	 */
	public boolean deleteDomainOrNot(String domain) {
		// Yes deletes the existing domain root folder at once, before the new robot is registered.
		// No or closing the dialog keeps it and returns false.
		int response = JOptionPane.showConfirmDialog(this, textResolver.getProperty("createRobot.domainExists.label"), textResolver.getProperty("createRobot.domainExists.title"), JOptionPane.YES_NO_OPTION);

		if (response == JOptionPane.YES_OPTION) {
			SessionService.getInstance().deleteDomainRootFolder(domain);
			return true;
		}

		return false;
	}

	/**
	 * Method use inputs from TextFields to create Client according chosen
	 * option
	 * 
	 * @return true if robot is succesfully created, false if not
	 */
	public boolean createRobotFromUI() {

		// verify all inputs are stored in correct way
		if (!verifyInputs()) {
			// Stops before any dialog, registration or folder creation.
			return false;
		}

		String url = startURL.getText(); // read startURL

		// get host from URL
		String host = CrawlerService.getInstance().getHostName(url);

		// The confirmation dialog only appears when the domain already exists. Declining cancels
		// the whole creation.
		if (SessionService.getInstance().verifyDomainAlreadyExistsInStorage(host) && !deleteDomainOrNot(host)) {
			return false;
		}

		if (signed.isSelected()) { // check if user wants signed client

			final String usernameStr = username.getText(); // reads username
															// from UI
			final String passwordStr = password.getText(); // reads password
															// from UI
			String logoutLinkStr = logoutLink.getText(); // reads logoutLink
															// from UI

			IForm form = CrawlerService.getInstance().getNewForm(); // create
																	// new form
																	// - form is
																	// used to
																	// get
																	// xpaths
			// set xpaths from ui inputs
			form.setFormXPath(formXPath.getText());
			form.setUsernameInputXPath(usernameInputXPath.getText());
			form.setPasswordInputXPath(passwordInputXPath.getText());
			form.setSubmitXPath(submitButtonXPath.getText());
			form.setLogoutLink(logoutLinkStr); // set logout Link
			// Saving the config is optional. The robot is registered whether or not it is saved,
			// and saving happens first.
			int response = JOptionPane.showConfirmDialog(null, textResolver.getProperty("createRobot.saveConfig.label"), textResolver.getProperty("createRobot.saveConfig.title"), JOptionPane.YES_NO_OPTION);
			if (response == JOptionPane.YES_OPTION) {
				saveConfig(usernameStr, passwordStr, url, form);
			}

			CrawlerService.getInstance().registerSignedRobot(url, usernameStr, passwordStr, form); // register
																									// signed
																									// robot
																									// into
																									// service
		} else {
			CrawlerService.getInstance().registerAnonymousRobot(url); // register
																		// anonymous
																		// robot
		}

		// clear all inputs
		clearInputs();

		// Runs after clearInputs, which is fine because host was read before the fields were
		// reset.
		SessionService.getInstance().createDomainRootFolder(host); // create
																	// domain
																	// root
																	// folder in
																	// session

		return true;
	}

	/**
	 * Method saves current settings of signed robot to XML file
	 * 
	 * @param username
	 * @param password
	 * @param startURL
	 * @param form
	 */
	private void saveConfig(String username, String password, String startURL, IForm form) {
		// The dialog is prefilled with ".xml". The name is placed as typed inside the config
		// folder.
		String fileName = JOptionPane.showInputDialog(null, textResolver.getProperty("createRobot.saveConfig.fileName"), ".xml");
		// A cancelled or closed dialog saves nothing.
		if (fileName == null)
			return;
		String path = ApplicationFrame.sessionService.getConfigFolderPath() + File.separator + fileName;
		ConfigFileParser parser = new ConfigFileParser();
		parser.generateConfigFile(form, path, startURL, username, password);

	}

	/**
	 * Method verifies that some inputs are left empty
	 * 
	 * @return true if all inputs are correct, false if not
	 */
	private boolean verifyInputs() {
		String startURLStr = startURL.getText();
		if (textIsNotEmpty(startURLStr) && !startURLStr.replace("https://", "").replace("http://", "").equals("")) {

			if (anonymous.isSelected()) { // if user selected anonymous return -
											// everything is set
				return true;
			}

			// different check for signed robot - all fields have to be correct
			if (textIsNotEmpty(username.getText()) && textIsNotEmpty(password.getText()) && textIsNotEmpty(usernameInputXPath.getText()) && textIsNotEmpty(formXPath.getText())
					&& textIsNotEmpty(passwordInputXPath.getText()) && textIsNotEmpty(submitButtonXPath.getText())) {
				// The logout link is the only signed-robot field that may be left empty.
				return true;
			}
		}

		// The same text is used for both the message and the title.
		JOptionPane.showMessageDialog(this, textResolver.getProperty("createRobot.saveConfig.fillForm"), textResolver.getProperty("createRobot.saveConfig.fillForm"), JOptionPane.ERROR_MESSAGE);

		return false;
	}

	/**
	 * Method verifies that input is not empty
	 * 
	 * @param text
	 *            text to verify
	 * @return true is it is not empty, false if not
	 */
	private boolean textIsNotEmpty(String text) {
		// Only space characters are stripped, so a value made only of tabs or newlines counts as
		// non-empty.
		if (text.replace(" ", "").length() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Method fills the inputs of a signed robot from its configuration file
	 * 
	 * @param configFile
	 *            configuration file written by ConfigFileParser
	 */
	public void fillInputs(File configFile) {
		ConfigFileParser parser = new ConfigFileParser();
		parser.loadConfigurationFile(configFile);
		startURL.setText(parser.getStartURL());
		username.setText(parser.getUserName());
		password.setText(parser.getPassword());
		logoutLink.setText(parser.getLogoutLink());
		formXPath.setText(parser.getFormXPath());
		usernameInputXPath.setText(parser.getUsernameInputXPath());
		passwordInputXPath.setText(parser.getPasswordInputXPath());
		submitButtonXPath.setText(parser.getSubmitXPath());
		signed.setSelected(true);
	}

	/**
	 * Method resets everything to default value
	 */
	private void clearInputs() {
		startURL.setText("http://www.");
		username.setText("");
		password.setText("");
		formXPath.setText("");
		usernameInputXPath.setText("");
		passwordInputXPath.setText("");
		submitButtonXPath.setText("");
		logoutLink.setText("");
	}

	/**
	 * Class serves as ActionListener for eviewing some panels for specified by
	 * radio button - used for hide and show appropriate panels
	 * 
	 * 
	 */
	private class StrategySelectListener implements ActionListener {

		JPanel signUpPanel;
		JPanel xPathPanel;

		StrategySelectListener(JPanel signUpPanel, JPanel xPathPanel) {
			this.signUpPanel = signUpPanel;
			this.xPathPanel = xPathPanel;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Both branches set the same 430 x 430 size. Only panel visibility differs.
			if (e.getSource().equals(anonymous)) { // anonymous option is
													// selected - hide signup
													// and xpath panels
				signUpPanel.setVisible(false);
				xPathPanel.setVisible(false);
				RobotCreator.this.setSize(430, 430);
			} else { // else show them
				signUpPanel.setVisible(true);
				xPathPanel.setVisible(true);
				RobotCreator.this.setSize(430, 430);
			}

		}

	}

}
