/*
 * Arranges the main window's three panels. The table panel sits above the console in a vertical
 * split, and that pair sits left of the robots panel in a horizontal split. A GroupLayout gives
 * the outer split its size range. All three panels share one TextResolver.
 */
package cz.melderio.cvut.pro.gui;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class MainPage extends JPanel {

    private TablePanel tablePanel;
    private ConsolePanel consolePanel;
    private RobotsPanel robotsPanel;

    private TextResolver textResolver;

    public MainPage(TextResolver textResolver) {
        this.textResolver = textResolver;
        tablePanel = new TablePanel(textResolver);
        consolePanel = new ConsolePanel(textResolver);
        robotsPanel = new RobotsPanel(textResolver);
        setPanels();
    }

    private void setPanels() {
        GroupLayout layout = new GroupLayout(this);
        JSplitPane vPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tablePanel, consolePanel);
        // The divider is 2 pixels wide with no border, so the split shows almost no frame.
        vPane.setDividerSize(2);
        vPane.setBorder(BorderFactory.createEmptyBorder());
        vPane.setDividerLocation(getWidth() - 200);

        JSplitPane hPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, vPane, robotsPanel);
        hPane.setDividerSize(2);
        hPane.setBorder(BorderFactory.createEmptyBorder());

        // The outer split may be 1210 to 1850 wide with 1300 preferred, and 400 to 1200 tall with
        // 700 preferred; the 1210 minimum width matches the frame's minimum width.
        layout.setHorizontalGroup(
                layout.createSequentialGroup()
                        .addComponent(hPane,  1210, 1300, 1850)
        );

        layout.setVerticalGroup(
                layout.createSequentialGroup()
                        .addComponent(hPane, 400, 700, 1200)
        );

        this.setLayout(layout);
    }

    public TablePanel getTablePanel() { return tablePanel; }

    public ConsolePanel getConsolePanel() {
        return consolePanel;
    }

    public RobotsPanel getRobotsPanel() {
        return robotsPanel;
    }

}
