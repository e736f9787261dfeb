/*
 * Swing panel that shows crawl report files as a table. A folder combo box and a file combo box
 * are filled from sessionService by initComboBoxes. Choosing a folder refills the file list
 * through FoldersChangeListener. A file selection event runs parseReports, which passes the chosen
 * file to ReportTableResolver and swaps in a new table model built from its header and values. The
 * two combo box models are shared fields that stay null until initComboBoxes finds at least one
 * folder.
 */
package cz.melderio.cvut.pro.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class TablePanel extends JPanel {

    private JTable table;
    private JScrollPane tablePane;
    private JComboBox<File> resultFolders;
    private JComboBox<File> resultFiles;
    private DefaultComboBoxModel<File> resultsFoldersModel;
    private DefaultComboBoxModel<File> resultFilesModel;
    private TextResolver textResolver;

    public TablePanel(TextResolver textResolver) {
        this.textResolver = textResolver;
        table = new JTable();
        table.setModel(new DefaultTableModel());
        resultFiles = new JComboBox<>();
        resultFolders = new JComboBox<>();
        setLayout();
        setListeners();
    }

    /**
     * The given folder, or the first result folder when it is null, is preselected. When no
     * folders exist, nothing changes and resultFilesModel stays null, so addFilesToFileList must
     * not run before folders exist.
     */
    public void initComboBoxes(File folderToSelect) {
        // This local variable hides the field of the same name, hence the explicit
        // this.resultFolders below.
        File[] resultFolders = ApplicationFrame.sessionService.getAllResultFolders();
        if (resultFolders != null && resultFolders.length > 0) {
            resultsFoldersModel = new DefaultComboBoxModel<File>();
            File selectedFolder = folderToSelect != null ? folderToSelect : resultFolders[0];
            File[] filesInselectedFolder = selectedFolder.listFiles();
            resultFilesModel = new DefaultComboBoxModel<>();
            addFilesToFileList(filesInselectedFolder);
            addFoldersToFolderList(resultFolders);
            // The selection is set on the model before the model is installed, so the combo box
            // appears with this folder already chosen.
            resultsFoldersModel.setSelectedItem(selectedFolder);
            resultFiles.setModel(resultFilesModel);
            this.resultFolders.setModel(resultsFoldersModel);
            resultFiles.setRenderer(new FilesBoxRenderer());
            this.resultFolders.setRenderer(new FilesBoxRenderer());
        }
    }

    public void setDataToTable(String[] headerValues, String[][] values) {
        // A fresh model replaces the whole table, columns included, rather than appending rows.
        final DefaultTableModel model = new DefaultTableModel(values, headerValues);
        table.setModel(model);
    }

    public void addFilesToFileList(File[] files) {
        // The list is cleared first so that files from the previously shown folder disappear; a
        // null or empty array leaves it empty. The names style.css and master.html are skipped by
        // exact match.
        resultFilesModel.removeAllElements();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (!file.getName().equals("style.css") && !file.getName().equals("master.html")) {
                    resultFilesModel.addElement(file);
                }
            }
        }
    }

    public void addFoldersToFolderList(File[] folders) {
        // Unlike the file list, a null or empty array keeps the existing folders instead of
        // clearing them.
        if (folders != null && folders.length > 0) {
            resultsFoldersModel.removeAllElements();
            for (File file : folders) {
                resultsFoldersModel.addElement(file);
            }
        }
    }

    public void parseReports() {
        // With no files, the table is reset to no columns and no rows instead of calling the
        // resolver.
        if (resultFiles.getModel().getSize() == 0) {
            setDataToTable(new String[]{}, new String[][]{});
            return;
        }
        ReportTableResolver resolver = new ReportTableResolver();
        // If there is no current selection, the first file in the list is parsed.
        File selectedFile = (File) resultFiles.getSelectedItem();
        if (selectedFile == null) {
            selectedFile = resultFiles.getItemAt(0);
        }
        resolver.setFileToResolve(selectedFile);
        // resolve must run before getHeader and getValues are read.
        resolver.resolve();
        String[] tableHeader = resolver.getHeader();
        String[][] tableValues = resolver.getValues();
        this.setDataToTable(tableHeader, tableValues);
    }

    private void setListeners() {
        resultFiles.addItemListener(new FilesChangeListener());
        resultFolders.addItemListener(new FoldersChangeListener());
    }

    private void setLayout() {
        setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), textResolver.getProperty("tablePanel.title")));
        tablePane = new JScrollPane(table);
        GroupLayout layout = new GroupLayout(this);
        layout.setAutoCreateContainerGaps(true);
        layout.setAutoCreateGaps(true);
        layout.setHorizontalGroup(layout.createParallelGroup()
                .addGroup(layout.createSequentialGroup()
                        .addComponent(resultFolders, 300, 300, 300)
                        .addComponent(resultFiles, 450, 450, 450))
                .addComponent(tablePane, 950, 1030, 1600));
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup()
                        .addComponent(resultFolders, 25, 25, 25)
                        .addComponent(resultFiles, 25, 25, 25))
                .addComponent(tablePane, 300, 500, 600));
        setLayout(layout);
    }

    /**
     * Item events also fire on deselection, so one selection change can trigger more than one
     * parse.
     */
    private class FilesChangeListener implements ItemListener {

        @Override
        public void itemStateChanged(ItemEvent e) {
            parseReports();
        }

    }

    private class FoldersChangeListener implements ItemListener {

        @Override
        public void itemStateChanged(ItemEvent e) {
            // This only refills the file list; the table is not parsed directly here.
            JComboBox<File> folders = (JComboBox<File>) e.getSource();
            File selectedFolder = (File) folders.getSelectedItem();
            addFilesToFileList(selectedFolder.listFiles());
        }
    }
}
