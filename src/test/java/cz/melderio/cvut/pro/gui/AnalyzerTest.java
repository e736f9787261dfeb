package cz.melderio.cvut.pro.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cz.melderio.cvut.pro.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The Analyzer dialog's Run button, as a user fills the dialog, and the report table after it. */
public class AnalyzerTest {

    private final List<Object> dialogMessages = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private JTable run(int type, String content, String input) throws Exception {
        File project = TestSupport.newProject();
        File domain = new File(project, "www.site.test");
        assertTrue(domain.mkdir() && new File(project, "results" + File.separator + "run").mkdir());
        File page = new File(domain, "(SLASH)a.html");
        Files.write(page.toPath(), content.getBytes("UTF-8"));
        ApplicationFrame frame = TestSupport.frame();
        TextResolver texts = frame.getTextResolver();
        // answers the validity confirmation by closing it, and keeps what any dialog said
        Thread dialogs = TestSupport.onDialogs(60,
                dialog -> dialogMessages.add(TestSupport.find(dialog, JOptionPane.class).get(0).getMessage()));
        SwingUtilities.invokeAndWait(() -> {
            Analyzer analyzer = new Analyzer(type, texts);
            for (JList<?> list : TestSupport.find(analyzer, JList.class)) {
                // the page list is empty, the result folder list holds the folder "run"
                if (!(list.getCellRenderer() instanceof FileListRenderer)) {
                    continue;
                } else if (list.getModel().getSize() == 0) {
                    ((DefaultListModel<File>) list.getModel()).addElement(page);
                } else {
                    list.setSelectedIndex(0);
                }
            }
            if (input != null) {
                TestSupport.find(analyzer, JTextField.class).get(0).setText(input);
            }
            for (JButton button : TestSupport.find(analyzer, JButton.class)) {
                if (button.getText().equals(texts.getProperty("metric.runButton"))) {
                    button.doClick();
                }
            }
        });
        dialogs.interrupt();
        return TestSupport.find(frame.getMainPage().getTablePanel(), JTable.class).get(0);
    }

    @Test
    public void afterARunTheTableShowsTheReport() throws Exception {
        JTable table = run(Analyzer.SPECIFIC_ELEMENT, "<html>\n<body>\n<p>one</p>\n<p>two</p>\n</body>\n</html>\n", "p");
        assertEquals(2, table.getRowCount());
        assertEquals("0. <p>one</p>", table.getValueAt(0, 0));
        assertEquals(new TextResolver().getProperty("tablePanel.table.lastPositionColumn"), table.getColumnName(2));
    }

    @Test
    public void theValidityReportLabelsItsLastColumn() throws Exception {
        JTable table = run(Analyzer.PAGE_VALIDITY,
                "<!DOCTYPE html><html><head><title>t</title></head><body><p>x</p></body></html>\n", "0");
        assertEquals(1, table.getRowCount());
        TextResolver texts = new TextResolver();
        assertEquals(texts.getProperty("tablePanel.table.firstColumnColumn"), table.getColumnName(3));
        assertEquals(texts.getProperty("tablePanel.table.lastColumnColumn"), table.getColumnName(4));
    }

    @Test
    public void aRunWithoutRegularExpressionsShowsTheMissingInputError() throws Exception {
        run(Analyzer.REGULAR_EXPRESSION, "<p>x</p>", null);
        assertEquals(1, dialogMessages.size());
        assertEquals(new TextResolver().getProperty("metric.insertInputsError"), dialogMessages.get(0));
    }
}
