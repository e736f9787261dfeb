/*
 * Builds the application's single main window as a ribbon frame. The constructor loads the
 * localized texts, sizes and shows the window, obtains the four service singletons into public
 * static fields, and creates the main page. It then runs five setup steps in a fixed order: bands,
 * resize policies, buttons and tasks, placing them on the ribbon, and listeners. Tasks and
 * policies take the band objects, and placement and listeners need the buttons, so that order must
 * hold. The crawl and analysis buttons start disabled and are switched on through initUI once a
 * session is ready. Each button opens a modal dialog that holds a panel for that job.
 */
package cz.melderio.cvut.pro.gui;

import cz.melderio.cvut.pro.controller.AnalyzeService;
import cz.melderio.cvut.pro.controller.CrawlerService;
import cz.melderio.cvut.pro.controller.SessionService;
import cz.melderio.cvut.pro.controller.UIService;
import cz.melderio.cvut.pro.interfaces.webcrawler.IForm;
import cz.melderio.cvut.pro.parser.ConfigFileParser;
import cz.melderio.cvut.pro.utils.CommonFunctions;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;

import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;
import javax.swing.plaf.FontUIResource;

import org.pushingpixels.flamingo.api.common.JCommandButton;
import org.pushingpixels.flamingo.api.ribbon.JRibbonBand;
import org.pushingpixels.flamingo.api.ribbon.JRibbonFrame;
import org.pushingpixels.flamingo.api.ribbon.RibbonApplicationMenu;
import org.pushingpixels.flamingo.api.ribbon.RibbonApplicationMenuEntryPrimary;
import org.pushingpixels.flamingo.api.ribbon.RibbonElementPriority;
import org.pushingpixels.flamingo.api.ribbon.RibbonTask;
import org.pushingpixels.flamingo.api.ribbon.resize.CoreRibbonResizePolicies;

public class ApplicationFrame extends JRibbonFrame {

    /**
     * Set by the first getInstance call and returned by every later call.
     */
    private static ApplicationFrame frameSingleton;

    // buttons in function pane
    private JCommandButton crawlFromForm;
    private JCommandButton crawlFromFile;
    private JCommandButton pageSet;

    // buttons for analysis in analysis pane
    private JCommandButton specificElement;
    private JCommandButton specificAttribute;
    private JCommandButton specificElementAttribute;
    private JCommandButton fragment;
    private JCommandButton regex;
    private JCommandButton validity;

    // settings buttons
    private JCommandButton localeSettings;
    private JCommandButton manageMetrics;

    // about buttons
    private JCommandButton aboutApp;
    private JCommandButton author;

    // bands here
    private JRibbonBand crawlFunctions;
    private JRibbonBand analysisFunctions;
    private JRibbonBand basicSetings;
    private JRibbonBand about;
    private JRibbonBand help;

    // tasks here
    private RibbonTask functionsTask;
    private RibbonTask settingsTask;
    private RibbonTask aboutTask;

    // application menu
    private RibbonApplicationMenu appMenu;

    // text resolver of application
    private TextResolver textResolver;

    // main panel
    private MainPage mainPage;

    // service classes
    public static CrawlerService crawlerService;
    /**
     * These static fields stay null until the constructor has run, so code that reads them, such
     * as the listeners below and other classes using ApplicationFrame.sessionService, only works
     * after getInstance has built the frame.
     */
    public static SessionService sessionService;
    public static UIService uiService;
    public static AnalyzeService analyzeService;

    // ### SINGLETON INSTANCE ###

    public static ApplicationFrame getInstance() {
        // The first call runs the whole constructor, which shows the window and starts the
        // services; later calls return that same frame.
        if (frameSingleton == null) {
            frameSingleton = new ApplicationFrame();
        }
        return frameSingleton;
    }

    // ### CONSTRUCTOR ###

    private ApplicationFrame() {

        // Every title and label below is read through textResolver, so it is created before
        // anything else; an IOException is only printed.
        try {
            this.textResolver = new TextResolver();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        super.setTitle(textResolver.getProperty("app.title"));

        // The window opens at 50,50 with a size of 1250 by 700 and cannot shrink below 1210 by
        // 600; 1210 also matches the minimum width MainPage gives its split pane.
        this.setBounds(50, 50, 1250, 700);
        this.setMinimumSize(new Dimension(1210, 600));
        // Replaces every font default with Arial italic 12 before any component exists, so
        // components created afterwards take it from the UI defaults.
        this.setUIFont(new FontUIResource("Arial", Font.ITALIC, 12));
        this.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        // The window is made visible here, before the ribbon and main page are added further down.
        this.setVisible(true);

        // init analyze service
        analyzeService = AnalyzeService.getInstance();

        // init service classes
        sessionService = SessionService.getInstance();
        crawlerService = CrawlerService.getInstance();
        uiService = UIService.getInstance();
        // Gives the UI service a reference to this frame; ApplicationFrame.this is the same object
        // as this inside the constructor.
        uiService.setMainFrame(ApplicationFrame.this);

        // main panel
        mainPage = new MainPage(textResolver);

        // initBands must come first because setPolicies and initButtonsAndTasks use the band
        // objects, and injectComponents and setListeners both need the buttons from
        // initButtonsAndTasks.
        this.initBands();
        this.setPolicies();
        this.initButtonsAndTasks();
        this.injectComponents();
        this.setListeners();

        // set content of control pane
        this.getContentPane().add(mainPage);
        // Crawl and analysis buttons stay off until initUI enables them.
        this.enableButtons(false);

        try {
            // Switches to the cross-platform look and feel; each of the four possible exceptions
            // is printed and the frame keeps running with the look it already has.
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (UnsupportedLookAndFeelException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each band gets its title from the text resources and no icon; these bands are later grouped
     * into tasks and filled with buttons.
     */
    private void initBands() {
        crawlFunctions = new JRibbonBand(textResolver.getProperty("menu.sites"), null);
        analysisFunctions = new JRibbonBand(textResolver.getProperty("menu.analysis"), null);
        basicSetings = new JRibbonBand(textResolver.getProperty("menu.basicSettings"), null);
        about = new JRibbonBand(textResolver.getProperty("menu.about"), null);
        help = new JRibbonBand(textResolver.getProperty("menu.help"), null);
    }

    private void initButtonsAndTasks() {
        // Each button pairs a localized label with an icon loaded from the resources by file name
        // through CommonFunctions.
        crawlFromForm = new JCommandButton(textResolver.getProperty("menu.createRobot"), CommonFunctions.getResizableIconFromResources("download_crawl_direct.png"));
        crawlFromFile = new JCommandButton(textResolver.getProperty("menu.loadRobot"), CommonFunctions.getResizableIconFromResources("download_crawl_config.png"));
        pageSet = new JCommandButton(textResolver.getProperty("menu.downloadUrlsList"), CommonFunctions.getResizableIconFromResources("download_set.png"));
        specificElement = new JCommandButton(textResolver.getProperty("menu.specificElement"), CommonFunctions.getResizableIconFromResources("metric_element.png"));
        specificAttribute = new JCommandButton(textResolver.getProperty("menu.specificAttribute"), CommonFunctions.getResizableIconFromResources("metric_attribute.png"));
        specificElementAttribute = new JCommandButton(textResolver.getProperty("menu.specificElementAttribute"), CommonFunctions.getResizableIconFromResources("metric_element_attribute.png"));
        fragment = new JCommandButton(textResolver.getProperty("menu.fragment"), CommonFunctions.getResizableIconFromResources("metric_fragment.png"));
        regex = new JCommandButton(textResolver.getProperty("menu.regex"), CommonFunctions.getResizableIconFromResources("metric_regex.png"));
        validity = new JCommandButton(textResolver.getProperty("menu.validity"), CommonFunctions.getResizableIconFromResources("metric_validity.png"));
        localeSettings = new JCommandButton(textResolver.getProperty("menu.locale"), CommonFunctions.getResizableIconFromResources("settings_locale.png"));
        manageMetrics = new JCommandButton("", CommonFunctions.getResizableIconFromResources("settings_locale.png"));
        aboutApp = new JCommandButton(textResolver.getProperty("menu.about"), CommonFunctions.getResizableIconFromResources("info_about.png"));
        author = new JCommandButton(textResolver.getProperty("menu.help"), CommonFunctions.getResizableIconFromResources("info_help.png"));

        // The main task holds the crawl and analysis bands, settings holds one band, and info
        // holds the about and help bands.
        functionsTask = new RibbonTask(textResolver.getProperty("menu.main"), crawlFunctions, analysisFunctions);
        settingsTask = new RibbonTask(textResolver.getProperty("menu.settings"), basicSetings);
        aboutTask = new RibbonTask(textResolver.getProperty("menu.info"), about, help);

        // application menu
        appMenu = new RibbonApplicationMenu();

        // menu buttons done from menu item entries
        RibbonApplicationMenuEntryPrimary createProject = new RibbonApplicationMenuEntryPrimary(CommonFunctions.getResizableIconFromResources("new_project.png"),
                textResolver.getProperty("menu.createProject"), new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        JFileChooser chooser = new JFileChooser();
                        // allow only directories to be chosen
                        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                        // The returned option is not checked; whatever getSelectedFile gives
                        // afterwards is passed straight to createNewSession.
                        chooser.showSaveDialog(null);
                        File selectedFolder = chooser.getSelectedFile();
                        // setup session
                        sessionService.createNewSession(selectedFolder);
                    }
                }, JCommandButton.CommandButtonKind.ACTION_ONLY
        );

        RibbonApplicationMenuEntryPrimary loadProject = new RibbonApplicationMenuEntryPrimary(CommonFunctions.getResizableIconFromResources("open_project.png"),
                textResolver.getProperty("menu.openProject"), new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        JFileChooser chooser = new JFileChooser();
                        // allow only directories to be chosen
                        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                        // On cancel a new chooser has no selected file, so getSelectedFile returns
                        // null and the check below skips opening a session.
                        chooser.showOpenDialog(null);
                        File selectedFolder = chooser.getSelectedFile();
                        // setup session
                        if (selectedFolder != null) {
                            sessionService.openSession(selectedFolder);
                        }
                    }
                }, JCommandButton.CommandButtonKind.ACTION_ONLY
        );

        // System.exit(0) ends the JVM at once, the same outcome as closing the window with
        // EXIT_ON_CLOSE.
        RibbonApplicationMenuEntryPrimary exit = new RibbonApplicationMenuEntryPrimary(CommonFunctions.getResizableIconFromResources("exit_app.png"),
                textResolver.getProperty("menu.exit"), new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // terminate app on exit
                System.exit(0);
            }
        }, JCommandButton.CommandButtonKind.ACTION_ONLY
        );

        // add menu entries to menu
        appMenu.addMenuEntry(createProject);
        // Entries appear in the menu in the order they are added: create, open, exit.
        appMenu.addMenuEntry(loadProject);
        appMenu.addMenuEntry(exit);
    }

    /**
     * Gives each band a list with one resize policy built on its control panel: None for the
     * crawl, settings, about and help bands and Mid2Low for the six-button analysis band. It runs
     * before injectComponents, so the policies are set before any button goes in.
     */
    private void setPolicies() {
        crawlFunctions.setResizePolicies(Arrays.asList(new CoreRibbonResizePolicies.None(crawlFunctions.getControlPanel())));
        analysisFunctions.setResizePolicies(Arrays.asList(new CoreRibbonResizePolicies.Mid2Low(analysisFunctions.getControlPanel())));
        basicSetings.setResizePolicies(Arrays.asList(new CoreRibbonResizePolicies.None(basicSetings.getControlPanel())));
        about.setResizePolicies(Arrays.asList(new CoreRibbonResizePolicies.None(about.getControlPanel())));
        help.setResizePolicies(Arrays.asList(new CoreRibbonResizePolicies.None(help.getControlPanel())));
    }

    private void injectComponents() {
        // All buttons are added with TOP priority, and inside a band they appear in the order they
        // are added.
        crawlFunctions.addCommandButton(crawlFromForm, RibbonElementPriority.TOP);
        crawlFunctions.addCommandButton(crawlFromFile, RibbonElementPriority.TOP);
        crawlFunctions.addCommandButton(pageSet, RibbonElementPriority.TOP);

        analysisFunctions.addCommandButton(specificElement, RibbonElementPriority.TOP);
        analysisFunctions.addCommandButton(specificAttribute, RibbonElementPriority.TOP);
        analysisFunctions.addCommandButton(specificElementAttribute, RibbonElementPriority.TOP);
        analysisFunctions.addCommandButton(fragment, RibbonElementPriority.TOP);
        analysisFunctions.addCommandButton(regex, RibbonElementPriority.TOP);
        analysisFunctions.addCommandButton(validity, RibbonElementPriority.TOP);

        basicSetings.addCommandButton(localeSettings, RibbonElementPriority.TOP);

        about.addCommandButton(aboutApp, RibbonElementPriority.TOP);
        // The author button goes into the help band, which shows the menu.help label.
        help.addCommandButton(author, RibbonElementPriority.TOP);

        // add tasks to frame
        this.getRibbon().addTask(functionsTask);
        this.getRibbon().addTask(settingsTask);
        this.getRibbon().addTask(aboutTask);
        this.getRibbon().setApplicationMenu(appMenu);
    }

    // should be called when UI is set up and ready
    public void initUI() {
        // setup tables
        openTables();
        // enable buttons
        enableButtons(true);
    }

    /**
     * initUI calls this before enabling the buttons; it asks the table panel, through the main
     * page, to set up its combo boxes and passes null on as is.
     */
    public void openTables() {
        // setup tables
        getMainPage().getTablePanel().initComboBoxes(null);
    }

    /**
     * Switches the nine crawl and analysis buttons together. The locale, about and help buttons
     * are not touched, so they stay usable with no session open.
     */
    public void enableButtons(boolean enable) {
        crawlFromForm.setEnabled(enable);
        crawlFromFile.setEnabled(enable);
        pageSet.setEnabled(enable);

        specificAttribute.setEnabled(enable);
        specificElement.setEnabled(enable);
        specificElementAttribute.setEnabled(enable);
        fragment.setEnabled(enable);
        validity.setEnabled(enable);
        regex.setEnabled(enable);
    }

    public TextResolver getTextResolver() {
        return textResolver;
    }

    public MainPage getMainPage() {
        return mainPage;
    }


    // SET LISTENERS

    void setListeners() {
        // Each dialog shows a fresh panel as the message of a modal JOptionPane, so the call
        // returns only once the user closes it.
        crawlFromForm.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JOptionPane.showMessageDialog(null, new RobotCreator(textResolver), textResolver.getProperty("createRobot.title"), JOptionPane.DEFAULT_OPTION);
            }
        });

        crawlFromFile.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The list holds the session's config files. The selection is read only after the
                // modal dialog below closes, so it is whatever the user left selected.
                final JList<File> configFiles = new JList<>(ApplicationFrame.sessionService.getAllConfigFiles());
                configFiles.setCellRenderer(new FileListRenderer());
                JOptionPane.showMessageDialog(null, new JScrollPane(configFiles), textResolver.getProperty("loadRobot.title"), JOptionPane.DEFAULT_OPTION);
                File file = configFiles.getSelectedValue();
                if (file == null) { // file wasn't selected
                    // With a null message the dialog shows only its title, which carries the
                    // no-file text.
                    JOptionPane.showMessageDialog(null, null, textResolver.getProperty("loadRobot.noFileSelected"), JOptionPane.DEFAULT_OPTION);
                } else { // file selected
                    ConfigFileParser parser = new ConfigFileParser();
                    parser.loadConfigurationFile(file);
                    // The new form gets the login form, username, password and submit XPaths plus
                    // the logout link from the parsed file, then registerSignedRobot receives it
                    // together with the start URL and credentials.
                    IForm form = crawlerService.getNewForm();
                    form.setFormXPath(parser.getFormXPath());
                    form.setUsernameInputXPath(parser.getUsernameInputXPath());
                    form.setPasswordInputXPath(parser.getPasswordInputXPath());
                    form.setSubmitXPath(parser.getSubmitXPath());
                    form.setLogoutLink(parser.getLogoutLink());
                    crawlerService.registerSignedRobot(
                            parser.getStartURL(),
                            parser.getUserName(),
                            parser.getPassword(),
                            form
                    );
                    // As in RobotCreator, pages are saved only into a domain created for the host.
                    sessionService.createDomainRootFolder(crawlerService.getHostName(parser.getStartURL()));
                }
            }
        });

        pageSet.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JOptionPane.showMessageDialog(null, new PageSetDownloader(textResolver), textResolver.getProperty("urlSet.title"), JOptionPane.DEFAULT_OPTION);
            }
        });

        localeSettings.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // With no language files found the button does nothing.
                File[] langFiles = textResolver.getLangFiles();
                if (langFiles != null && langFiles.length > 0) {
                    String dialogTitle = textResolver.getProperty("menu.locale.selectFile");
                    String restartAppMessage = textResolver.getProperty("menu.locale.restartApp");
                    JList<File> list = new JList<>(langFiles);
                    list.setCellRenderer(new FileListRenderer());
                    // Only OK changes the language. All labels are read once while the frame is
                    // built, so the new language shows only after a restart, which the message
                    // below tells the user.
                    int response = JOptionPane.showConfirmDialog(null, list, dialogTitle, JOptionPane.OK_CANCEL_OPTION);
                    if (response == JOptionPane.OK_OPTION) {
                        try {
                            textResolver.changeLanguage(list.getSelectedValue());
                        } catch (IOException e1) {
                            e1.printStackTrace();
                            // If changing the language fails, the restart message is skipped.
                            return;
                        }
                        JOptionPane.showMessageDialog(null, restartAppMessage);
                    }
                }
            }
        });

        aboutApp.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The panel is created and no reference to it is kept here.
                new AboutAppPanel();
            }
        });

        author.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                new AboutAuthorPanel();
            }
        });

        // Each button gets its own MetricListener, and each listener works out the analysis type
        // from the button that fired, so one class serves all six.
        specificElement.addActionListener(new MetricListener());
        specificAttribute.addActionListener(new MetricListener());
        specificElementAttribute.addActionListener(new MetricListener());
        fragment.addActionListener(new MetricListener());
        regex.addActionListener(new MetricListener());
        validity.addActionListener(new MetricListener());
    }

    // set default font for whole application

    public static void setUIFont(FontUIResource f) {
        // Goes through every key in the UI defaults and puts the given font only where the current
        // value is a FontUIResource, for example a key such as Button.font. Values of other types
        // are left alone. It affects components created after the call.
        Enumeration keys = UIManager.getDefaults().keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Object value = UIManager.get(key);
            if (value != null && value instanceof FontUIResource) {
                UIManager.put(key, f);
            }
        }
    }

    // listener for metric buttons

    private class MetricListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            // The cast holds because this listener is only added to the six analysis buttons.
            JCommandButton button = (JCommandButton) e.getSource();
            // Analyzer type by button; specificElement is the default.
            int type = Analyzer.SPECIFIC_ELEMENT;

            // The button is matched against the fields in turn. For example, pressing regex fails
            // the first three tests and sets REGULAR_EXPRESSION, and specificElement matches none
            // of them and keeps the default.
            if (button.equals(specificAttribute)) {
                type = Analyzer.SPECIFIC_ATTRIBUTE;
            } else if (button.equals(specificElementAttribute)) {
                type = Analyzer.SPECIFIC_ELEMENT_ATTRIBUTE;
            } else if (button.equals(fragment)) {
                type = Analyzer.FRAGMENT_OCCURRANCE;
            } else if (button.equals(regex)) {
                type = Analyzer.REGULAR_EXPRESSION;
            } else if (button.equals(validity)) {
                type = Analyzer.PAGE_VALIDITY;
            }

            // The Analyzer panel is built for the chosen type and shown in a modal dialog.
            JOptionPane.showMessageDialog(null, new Analyzer(type, textResolver), textResolver.getProperty("metric.title"), JOptionPane.DEFAULT_OPTION);
        }
    }

}
