/*
 * Builds an Analyzer dialog on the Swing thread the way a user would and presses its buttons. A
 * fresh project is set up with one stored page and two result folders. run puts the page into the
 * page list, selects the result folder, types the input and clicks Run. Each test then checks the
 * table panel of the main frame or the messages collected from the dialogs. A background thread
 * started with TestSupport.onDialogs handles the dialogs the Analyzer opens and records their
 * messages into dialogMessages.
 */
package cz.melderio.cvut.pro.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cz.melderio.cvut.pro.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/** The Analyzer dialog's Run button, as a user fills the dialog, and the report table after it. */
public class AnalyzerTest {

    /**
     * JUnit makes a new test instance per test method, so the messages gather only across run
     * calls within one test.
     */
    private final List<Object> dialogMessages = new ArrayList<>();
    /**
     * The folder run selects for output, kept so the tests can check its contents and the table
     * panel's selection.
     */
    private File resultFolder;

    @SuppressWarnings("unchecked")
    private JTable run(int type, String content, String input) throws Exception {
        File project = TestSupport.newProject();
        File domain = new File(project, "www.site.test");
        File results = new File(project, "results");
        assertTrue(domain.mkdir() && new File(results, "run").mkdir() && new File(results, "earlier").mkdir());
        // an earlier report in the result folder listed first; the run writes into the one listed last
        resultFolder = results.listFiles()[1];
        // This older report sits in the other folder and must not show up in the run's table.
        Files.write(new File(results.listFiles()[0], "(SLASH)old.html").toPath(),
                "<table><thead><tr><th>r</th></tr></thead><tbody><tr><td>old</td></tr></tbody></table>".getBytes("UTF-8"));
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
                // the page list is empty, the result folder list holds the two folders
                if (!(list.getCellRenderer() instanceof FileListRenderer)) {
                    continue;
                } else if (list.getModel().getSize() == 0) {
                    ((DefaultListModel<File>) list.getModel()).addElement(page);
                } else {
                    list.setSelectedValue(resultFolder, false);
                }
            }
            // A null input leaves the text field untouched, so the Analyzer sees whatever it
            // starts with.
            if (input != null) {
                TestSupport.find(analyzer, JTextComponent.class).get(0).setText(input);
            }
            for (JButton button : TestSupport.find(analyzer, JButton.class)) {
                // The Run button is found by its label from the frame's TextResolver, so the label
                // must match the current language.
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
        // The page holds two p elements, so searching for "p" should give two rows, the first
        // labelled "0. <p>".
        JTable table = run(Analyzer.SPECIFIC_ELEMENT, "<html>\n<body>\n<p>one</p>\n<p>two</p>\n</body>\n</html>\n", "p");
        assertEquals(2, table.getRowCount());
        assertEquals("0. <p>", table.getValueAt(0, 0));
        TablePanel panel = TestSupport.frame().getMainPage().getTablePanel();
        // After the run, a combo box in the table panel should show the selected result folder.
        assertTrue(TestSupport.find(panel, JComboBox.class).stream().anyMatch(box -> resultFolder.equals(box.getSelectedItem())));
        assertEquals(new TextResolver().getProperty("tablePanel.table.lastPositionColumn"), table.getColumnName(2));
    }

    @Test
    public void theValidityReportLabelsItsLastColumn() throws Exception {
        // The valid page is expected to give a single row, and this report type has at least five
        // columns.
        JTable table = run(Analyzer.PAGE_VALIDITY,
                "<!DOCTYPE html><html><head><title>t</title></head><body><p>x</p></body></html>\n", "0");
        assertEquals(1, table.getRowCount());
        TextResolver texts = new TextResolver();
        assertEquals(texts.getProperty("tablePanel.table.firstColumnColumn"), table.getColumnName(3));
        assertEquals(texts.getProperty("tablePanel.table.lastColumnColumn"), table.getColumnName(4));
    }

    @Test
    public void aResultFolderIsCreatedOnlyForANameAndAnExistingOneIsEmptiedOnlyOnYes() throws Exception {
        File project = TestSupport.newProject();
        File results = new File(project, "results");
        File kept = new File(results, "run" + File.separator + "(SLASH)kept.html");
        assertTrue(kept.getParentFile().mkdir());
        Files.write(kept.toPath(), "<table><thead></thead><tbody></tbody></table>".getBytes("UTF-8"));
        TextResolver texts = TestSupport.frame().getTextResolver();
        // the name dialog is cancelled, then answered with nothing, then with "run", whose
        // question is closed unanswered; the name dialog asked again is cancelled
        List<String> names = new ArrayList<>(Arrays.asList(null, "", "run", null));
        Thread dialogs = TestSupport.onDialogs(30, dialog -> {
            JOptionPane pane = TestSupport.find(dialog, JOptionPane.class).get(0);
            if (pane.getWantsInput()) {
                // a name asked for beyond these is a new one, so the dialog ends
                String name = names.isEmpty() ? "extra" + System.nanoTime() : names.remove(0);
                // Leaving the value unset for null means the pane ends with no input, as when
                // cancelled.
                if (name != null) {
                    pane.setInputValue(name);
                }
            }
        });
        SwingUtilities.invokeAndWait(() -> {
            for (JButton button : TestSupport.find(new Analyzer(Analyzer.SPECIFIC_ELEMENT, texts), JButton.class)) {
                if (button.getText().equals(texts.getProperty("metric.createFolderButton"))) {
                    button.doClick();
                    button.doClick();
                    button.doClick();
                }
            }
        });
        dialogs.interrupt();
        // All four prepared answers must have been used, and only "run" may exist afterwards,
        // still holding kept.html because the question was never answered yes.
        assertTrue(names.isEmpty());
        assertEquals(Arrays.asList("run"), Arrays.asList(results.list()));
        assertTrue(kept.exists());
    }

    @Test
    public void aRunWithoutRegularExpressionsOrWithAnEmptyFieldShowsTheMissingInputErrorAndWritesNothing() throws Exception {
        String error = new TextResolver().getProperty("metric.insertInputsError");
        // With null, the regular-expression field is left as the Analyzer creates it.
        run(Analyzer.REGULAR_EXPRESSION, "<p>x</p>", null);
        assertEquals(Arrays.asList(error), dialogMessages);
        run(Analyzer.SPECIFIC_ELEMENT, "<p>x</p>", "");
        assertEquals(Arrays.asList(error, error), dialogMessages);
        // After an error, no report file may be written to the selected result folder.
        assertEquals(0, resultFolder.list().length);
        run(Analyzer.FRAGMENT_OCCURRANCE, "<p>x</p>", "");
        assertEquals(Arrays.asList(error, error, error), dialogMessages);
        assertEquals(0, resultFolder.list().length);
    }
}
