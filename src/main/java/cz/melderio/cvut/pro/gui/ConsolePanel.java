/*
 * Shows the application's log in a read-only text area. The constructor registers the panel with
 * SystemLogger as a logging listener. Each of the three callbacks adds a new line tagged INFO,
 * WARN or ERROR and then scrolls to the bottom. A GroupLayout gives the scroll pane its minimum,
 * preferred and maximum size.
 */
package cz.melderio.cvut.pro.gui;

import cz.melderio.cvut.pro.interfaces.LoggingListener;
import cz.melderio.cvut.pro.logger.SystemLogger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ConsolePanel extends JPanel implements LoggingListener {

    // layout size config
    private static final int TEXT_AREA_WIDTH_RANGE_MIN = 800;
    private static final int TEXT_AREA_WIDTH_RANGE_NORMAL = 900;
    private static final int TEXT_AREA_WIDTH_RANGE_MAX = 1600;
    private static final int TEXT_AREA_HEIGHT_RANGE_MIN = 100;
    private static final int TEXT_AREA_HEIGHT_RANGE_NORMAL = 200;
    private static final int TEXT_AREA_HEIGHT_RANGE_MAX = 500;

    // components
    private JTextArea area;
    private JScrollPane pane;

    // text resolver
    private TextResolver textResolver;

    public ConsolePanel(TextResolver textResolver) {
        this.textResolver = textResolver;
        area = new JTextArea();
        area.setEditable(false);
        // Registering here means messages arrive as soon as the panel exists.
        SystemLogger.addLoggingListener(this);
        setLayout();
    }

    private void setLayout() {
        this.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), textResolver.getProperty("consolePanel.title")));
        pane = new JScrollPane(area);

        GroupLayout layout = new GroupLayout(this);

        layout.setAutoCreateContainerGaps(true);
        layout.setAutoCreateGaps(true);

        layout.setHorizontalGroup(
                layout.createSequentialGroup()
                        .addComponent(pane,  TEXT_AREA_WIDTH_RANGE_MIN, TEXT_AREA_WIDTH_RANGE_NORMAL, TEXT_AREA_WIDTH_RANGE_MAX)
        );

        layout.setVerticalGroup(
                layout.createSequentialGroup()
                        .addComponent(pane, TEXT_AREA_HEIGHT_RANGE_MIN, TEXT_AREA_HEIGHT_RANGE_NORMAL, TEXT_AREA_HEIGHT_RANGE_MAX)
        );

        this.setLayout(layout);
    }

    @Override
    public void logInfoMessage(String message) {
        // The whole text is rebuilt on every message, and each entry starts with a line break;
        // after one info message "a" the text is "\r\n(INFO) a", so the first line stays empty.
        area.setText(area.getText() + "\r\n" + "(INFO) " + message);
        scrollDown();
    }

    @Override
    public void logWarnMessage(String message) {
        area.setText(area.getText() + "\r\n" + "(WARN) " + message);
        scrollDown();
    }

    @Override
    public void logErrorMessage(String message) {
        area.setText(area.getText() + "\r\n" + "(ERROR) " + message);
        scrollDown();
    }

    // put scroll to bottom ...
    private void scrollDown() {
        JScrollBar bar = pane.getVerticalScrollBar();
        // Setting the value to the maximum moves the view to the last line; the scroll bar's model
        // limits the value to the maximum minus the visible extent.
        bar.setValue(bar.getMaximum());
    }

}
