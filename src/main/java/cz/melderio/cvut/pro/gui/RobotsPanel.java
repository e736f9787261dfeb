/*
 * Swing panel that lists crawler robots, colours each row by its current state, and offers four
 * buttons that act on the selected robot through ApplicationFrame.crawlerService. Outside code
 * keeps the list in sync by calling addRobotToList, robotStateChanged and removeRobotFromList. The
 * button handlers only send requests to the service and never edit the list themselves. Every list
 * method casts the model to the DefaultListModel installed in initRobotsList, so that model must
 * not be replaced with another type.
 */
package cz.melderio.cvut.pro.gui;

import cz.melderio.cvut.pro.interfaces.webcrawler.IWebCrawler.RobotState;
import cz.melderio.cvut.pro.utils.CommonValues;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class RobotsPanel extends JPanel {

    private JList<RobotItem> robots;
    private JButton startRobot;
    private JButton pauseRobot;
    private JButton stopRobot;
    private JButton destroyRobot;
    private TextResolver textResolver;

    /**
     * The buttons are created before setLayout runs, because the GroupLayout places these exact
     * button instances and they must already exist.
     */
    public RobotsPanel(TextResolver textResolver) {
        this.textResolver = textResolver;
        robots = new JList<>();
        startRobot = new JButton(textResolver.getProperty("robotsPanel.runButton"));
        pauseRobot = new JButton(textResolver.getProperty("robotsPanel.pauseButton"));
        stopRobot = new JButton(textResolver.getProperty("robotsPanel.stopButton"));
        destroyRobot = new JButton(textResolver.getProperty("robotsPanel.deleteButton"));
        setLayout();
        initRobotsList();
        initButtons();
    }

    private void initRobotsList() {

        robots.setModel(new DefaultListModel<RobotItem>());
        robots.setFixedCellHeight(25);
        // Builds each row's text and colour from its RobotItem. For example, ID 7 with a type
        // starting with D shows as "Robot 7 (D): " followed by the base URL. The type must be
        // non-empty, because only its first character is shown.
        robots.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<? extends Object> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                RobotItem item = (RobotItem) value;
                JLabel renderer = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                renderer.setText(new StringBuilder("Robot ")
                        .append(item.getRobotID())
                        .append(" (")
                        .append(item.getType().charAt(0))
                        .append("): ")
                        .append(item.getBaseURL())
                        .toString());
                // This is set after the super call, so the state colour from
                // CommonValues.stateColors also replaces the selection highlight on a selected
                // row.
                renderer.setBackground(CommonValues.stateColors.get(item.getRobotState()));
                return renderer;
            }
        });

    }

    private void setLayout() {

        JScrollPane pane = new JScrollPane(robots);

        JPanel buttonsPanel = new JPanel();
        GroupLayout buttonsLayout = new GroupLayout(buttonsPanel);
        buttonsLayout.setAutoCreateContainerGaps(true);
        buttonsLayout.setAutoCreateGaps(true);
        // Together with the vertical group, this forms a 2x2 grid: start and pause in the top row,
        // stop and destroy below. Each button is 80 to 130 wide and exactly 25 high.
        buttonsLayout.setHorizontalGroup(buttonsLayout.createParallelGroup()
                .addGroup(buttonsLayout.createSequentialGroup()
                        .addComponent(startRobot, 80, 120, 130)
                        .addComponent(pauseRobot, 80, 120, 130)
                )
                .addGroup(buttonsLayout.createSequentialGroup()
                        .addComponent(stopRobot, 80, 120, 130)
                        .addComponent(destroyRobot, 80, 120, 130)));
        buttonsLayout.setVerticalGroup(buttonsLayout.createParallelGroup().
                addGroup(buttonsLayout.createSequentialGroup()
                        .addComponent(startRobot, 25, 25, 25)
                        .addComponent(stopRobot, 25, 25, 25))
                .addGroup(buttonsLayout.createSequentialGroup()
                        .addComponent(pauseRobot, 25, 25, 25)
                        .addComponent(destroyRobot, 25, 25, 25)));
        buttonsPanel.setLayout(buttonsLayout);

        GroupLayout layout = new GroupLayout(this);
        layout.setAutoCreateContainerGaps(true);
        layout.setAutoCreateGaps(true);
        setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), textResolver.getProperty("robotsPanel.title")));
        // The list and the button grid share a width range of 190 to 350 and are stacked with
        // fixed heights of 210 and 100.
        layout.setHorizontalGroup(layout.createParallelGroup()
                .addComponent(pane, 190, 230, 350)
                .addComponent(buttonsPanel, 190, 230, 350));
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addComponent(pane, 210, 210, 210)
                .addComponent(buttonsPanel, 100, 100, 100));
        setLayout(layout);
    }

    /**
     * Each button gets its own listener instance, but the listener tells the buttons apart by
     * event source, so one shared instance would behave the same.
     */
    private void initButtons() {
        startRobot.addActionListener(new RobotsControlListener());
        pauseRobot.addActionListener(new RobotsControlListener());
        stopRobot.addActionListener(new RobotsControlListener());
        destroyRobot.addActionListener(new RobotsControlListener());
    }

    /**
     * New robots always start as READY; the start button relies on this to call startRobot rather
     * than resume. Duplicate IDs are not checked, so adding an ID twice gives two rows.
     */
    public void addRobotToList(Long robotID, String type, String baseURL) {
        RobotItem item = new RobotItem(robotID, type, baseURL);
        item.setRobotState(RobotState.READY);
        DefaultListModel<RobotItem> model = (DefaultListModel<RobotItem>) robots.getModel();
        model.addElement(item);
    }

    /**
     * Every row whose ID is equal by value is updated. The explicit repaint is needed because
     * changing an item's field does not notify the list model's listeners.
     */
    public void robotStateChanged(Long robotID, RobotState state) {
        DefaultListModel<RobotItem> model = (DefaultListModel<RobotItem>) robots.getModel();
        for (int i = 0; i < model.getSize(); i++) {
            RobotItem item = model.getElementAt(i);
            if (item.getRobotID().equals(robotID)) {
                item.setRobotState(state);
                robots.repaint();
            }
        }
    }

    /**
     * RobotItem does not override equals, so removeElement matches this exact instance.
     */
    public void removeRobotFromList(Long robotID) {
        DefaultListModel<RobotItem> model = (DefaultListModel<RobotItem>) robots.getModel();
        for (int i = 0; i < model.getSize(); i++) {
            RobotItem item = model.getElementAt(i);
            if (item.getRobotID().equals(robotID)) {
                model.removeElement(item);
            }
        }
    }

    private class RobotsControlListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            // Nothing selected means there is no robot to act on, so only an error dialog is
            // shown.
            RobotItem item = robots.getSelectedValue();
            if (item == null) {
                JOptionPane.showMessageDialog(null, "Nebyl vybrán žádný robot ze seznamu. Pro použití funkčí vyberte některý.", "Vyberte robota ze seznamu.", JOptionPane.ERROR_MESSAGE);
            } else {
                // What the start button does depends on the robot's state: READY starts it, PAUSED
                // resumes it, and STOPPED restarts it after an optional cleanup. Any other state,
                // such as RUNNING, does nothing.
                if (e.getSource().equals(startRobot)) {
                    if (item.getRobotState().equals(RobotState.READY)) {
                        ApplicationFrame.crawlerService.startRobot(item.getRobotID());
                    } else if (item.getRobotState().equals(RobotState.PAUSED)) {
                        ApplicationFrame.crawlerService.resumeRobot(item.getRobotID());
                    } else if (item.getRobotState().equals(RobotState.STOPPED)) {
                        String domain = item.getBaseURL().replace("http://", "").replace("https://", "").replace("/", "");
                        if (ApplicationFrame.sessionService.domainRootFolderExists(domain)) {
                            int response = JOptionPane.showConfirmDialog(null, new StringBuilder("Přejete si vymazat soubory ve složce \"")
                                    .append(domain)
                                    .append("\"?")
                                    .toString(),
                                    "Smazat souborz?",
                                    JOptionPane.YES_NO_OPTION);
                            // Declining cancels the whole restart, not just the deletion.
                            if (response != JOptionPane.YES_OPTION) {
                                return;
                            }
                            // Both the stripped domain and the raw base URL are passed for
                            // clearing.
                            ApplicationFrame.sessionService.clearDomainRootFolder(domain);
                            ApplicationFrame.sessionService.clearDomainRootFolder(item.getBaseURL());

                        }
                        // This is reached either when no folder exists or after the user agreed to
                        // clear it.
                        ApplicationFrame.crawlerService.startRobot(item.getRobotID());
                    }
                } else if (e.getSource().equals(pauseRobot)) {
                    // Pause acts only on RUNNING robots, and stop acts on RUNNING or PAUSED ones.
                    // Destroy is sent in any state, and the row stays until removeRobotFromList is
                    // called.
                    if (item.getRobotState().equals(RobotState.RUNNING)) {
                        ApplicationFrame.crawlerService.pauseRobot(item.getRobotID());
                        System.out.println("pausing");
                    }
                } else if (e.getSource().equals(stopRobot)) {
                    if (item.getRobotState().equals(RobotState.RUNNING) || item.getRobotState().equals(RobotState.PAUSED)) {
                        ApplicationFrame.crawlerService.stopRobot(item.getRobotID());
                    }
                } else if (e.getSource().equals(destroyRobot)) {
                    ApplicationFrame.crawlerService.destroyRobot(item.getRobotID());
                }
            }
        }
    }

    /**
     * Per-row display data. The state is null until setRobotState is called, which addRobotToList
     * does immediately. No equals override exists, so rows compare by identity.
     */
    private class RobotItem {

        private String type;
        private String baseURL;
        private RobotState robotState;
        private Long robotID;

        public RobotItem(Long robotID, String type, String baseURL) {
            this.robotID = robotID;
            this.type = type;
            this.baseURL = baseURL;

        }

        public String getBaseURL() {
            return baseURL;
        }

        public String getType() {
            return type;
        }

        public RobotState getRobotState() {
            return robotState;
        }

        public void setRobotState(RobotState robotState) {
            this.robotState = robotState;
        }

        Long getRobotID() {
            return robotID;
        }
    }

}
