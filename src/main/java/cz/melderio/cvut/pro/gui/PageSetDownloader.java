package cz.melderio.cvut.pro.gui;

import cz.melderio.cvut.pro.controller.CrawlerService;
import cz.melderio.cvut.pro.utils.CommonFunctions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Tab panel that collects page URLs and a target subfolder of the session root. The download
 * itself is handed to CrawlerService, and each fetched page comes back through pageDownloaded.
 */
@SuppressWarnings("serial")
public class PageSetDownloader extends JPanel {

	private JList<String> pagesToDownloadList; // list of pages to download
	/**
	 * Holds File entries for subfolders of sessionFolder. The single selected entry is the target
	 * for both starting a download and writing each page.
	 */
	JList<File> sourceFoldersList; // list of all session folders
	private JButton addPageButton; // button used for adding page to download
									// queue
	private JButton deleteSelectedButton; // deletes selected pages in pages to
											// download list
	private JButton createFolderButton; // button used for creation of new folder
	private JButton downloadButton; // button which starts downloading process
	private JLabel pagesToDownloadLabel;
	private JLabel sourceFoldersLabel;
	private File sessionFolder;
	private TextResolver textResolver;

	/**
	 * Constructor creates GUI components for page-set download and sets
	 * necessary layout for them, adds action listeners to them etc. initialize
	 * various variables
	 * 
	 * @param textResolver
	 *            resolver which gives textValues for UI
	 */
	public PageSetDownloader(TextResolver textResolver) {
		this.textResolver = textResolver;
		// Read once here. setSessionFolder replaces it and rebuilds the folder list.
		sessionFolder = ApplicationFrame.sessionService.getSessionRootFolder();
		pagesToDownloadList = new JList<String>();
		sourceFoldersList = new JList<File>();
		addPageButton = new JButton(textResolver.getProperty("urlSet.addSiteButton"));
		deleteSelectedButton = new JButton(textResolver.getProperty("urlSet.removeSiteButton"));
		downloadButton = new JButton(textResolver.getProperty("urlSet.downloadButton"));
		createFolderButton = new JButton(textResolver.getProperty("urlSet.createTargetFolderButton"));
		pagesToDownloadLabel = new JLabel(textResolver.getProperty("urlSet.sitesToDownloadLabel"));
		sourceFoldersLabel = new JLabel(textResolver.getProperty("urlSet.targetFolderLabel"));

		// sets labels to be bind to source lists
		pagesToDownloadLabel.setLabelFor(pagesToDownloadList);
		sourceFoldersLabel.setLabelFor(sourceFoldersList);

		// adds default model to the list which doesnt hold any elements
		pagesToDownloadList.setModel(new DefaultListModel<String>());
		sourceFoldersList.setModel(new DefaultListModel<File>());
		sourceFoldersList.setCellRenderer(new FileListRenderer()); // render
																	// for file
																	// object
																	// which
																	// user
																	// needs
																	// only file
																	// or folder
																	// name

		// adds only session folders available to download the pages there -
		// excluding config and result folders
		DefaultListModel<File> sflModel = (DefaultListModel<File>) sourceFoldersList.getModel();
		// The session root must be an existing directory, because listFiles returns null otherwise
		// and the loop does not check for that.
		File[] files = sessionFolder.listFiles();
		for (int i = 0; i < files.length; i++) {
			File folder = files[i];
			// Plain files are skipped, as well as config and results, as in setSessionFolder.
			if (folder.isDirectory() && !folder.getName().equals("config") && !folder.getName().equals("results")) {
				sflModel.addElement(folder);
			}
		}

		// Single selection is needed because every downloaded page is written under one selected
		// folder.
		sourceFoldersList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); // user
																					// can
																					// select
																					// just
																					// one
																					// folder
																					// from
																					// list
		setGroupLayout(); // calls private method for setting layout and adding
							// components
		addActionListeners(); // calls private method for initialization of
								// action listeners
	}

	/**
	 * Callback method which is called when some page is downloaded
	 * 
	 * Saves downloaded page to file
	 * 
	 * @param url
	 *            path to page
	 * @param downloaded
	 *            param to indicate if download was succesful
	 * @param content
	 *            content of downloaded page
	 */
	public void pageDownloaded(String url, boolean downloaded, String content) {

		// stores pages into source folder selected in JList, whose entries hold full paths
		File downloadedPage = new File(sourceFoldersList.getSelectedValue() + File.separator
				+ CommonFunctions.getFileNameWithoutSlashes(url.replace("http://", "").replace("https://", "")) + ".html");
		try {
			downloadedPage.createNewFile();
			// FileWriter replaces any existing file of the same name and uses the platform default
			// charset.
			FileWriter pageWriter = new FileWriter(downloadedPage);
			pageWriter.write(content);
			pageWriter.close();
		} catch (IOException e) {
			// A failed write is only printed, so that page is lost while later callbacks still
			// run.
			e.printStackTrace();
		}
	}

	/**
	 * method for setting Layout and adding components
	 */
	private void setGroupLayout() {
		GroupLayout layout = new GroupLayout(this);

		// Both lists are wrapped in scroll panes, and the panes, not the lists, are placed in the
		// layout.
		JScrollPane pagesToDownloadPane = new JScrollPane(pagesToDownloadList);
		JScrollPane sourceFoldersPane = new JScrollPane(sourceFoldersList);

		layout.setAutoCreateContainerGaps(true);
		layout.setAutoCreateGaps(true);

		layout.setHorizontalGroup(layout.createParallelGroup().addComponent(pagesToDownloadLabel).addComponent(pagesToDownloadPane).addGroup(layout.createSequentialGroup().addComponent(addPageButton).addComponent(deleteSelectedButton))
				.addComponent(sourceFoldersLabel).addComponent(sourceFoldersPane).addComponent(createFolderButton, 140, 140, 140).addComponent(downloadButton, 140, 140, 140));

		// Fixed sizes: each list is 120 px high, buttons are 25 px high, and the create and
		// download buttons are 140 px wide.
		layout.setVerticalGroup(layout.createSequentialGroup().addComponent(pagesToDownloadLabel).addComponent(pagesToDownloadPane, 120, 120, 120)
				.addGroup(layout.createParallelGroup().addComponent(addPageButton, 25, 25, 25).addComponent(deleteSelectedButton, 25, 25, 25)).addComponent(sourceFoldersLabel).addComponent(sourceFoldersPane, 120, 120, 120)
				.addComponent(createFolderButton, 25, 25, 25).addComponent(downloadButton, 25, 25, 25));
		setLayout(layout);
	}

	/**
	 * Action listeners for components of tab and their callbacks
	 */
	private void addActionListeners() {
		addPageButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// ask user for URL of page to download and then adds to pages
				// to download list
				String response = JOptionPane.showInputDialog(null, textResolver.getProperty("urlSet.addSite.label"), "http://www.");

				// Cancel (null) and empty input are ignored. Any other text is queued as typed,
				// with no URL check, and duplicates are allowed.
				if (response != null && !response.equals("")) {
					DefaultListModel<String> model = (DefaultListModel<String>) pagesToDownloadList.getModel();
					model.addElement(response);
				}

			}
		});

		createFolderButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// ask user for folder name and then create folder with given
				// name and prepare it to store downloaded pages
				String response = JOptionPane.showInputDialog(null, textResolver.getProperty("urlSet.createTargetFolder.label"), "");

				if (response != null && !response.equals("")) {
					// The name is used as typed, directly under the session root.
					File newFolder = new File(sessionFolder.getAbsolutePath() + File.separator + response);

					newFolder.mkdir();
					// The mkdir result is not used. A folder that already existed also passes this
					// check and is selected, but not listed twice.
					if (newFolder.exists()) {
						DefaultListModel<File> model = (DefaultListModel<File>) sourceFoldersList.getModel();
						if (!model.contains(newFolder))
							model.addElement(newFolder); // adds new folder to source
														// folders list
						sourceFoldersList.setSelectedValue(newFolder, true); // selects
																				// folder
																				// in
																				// source
																				// folder
																				// list
																				// -
																				// makes
																				// easier
																				// to
																				// create
																				// and
																				// download
					}
				}

			}
		});

		deleteSelectedButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// deletes selected pages in pages to download list
				DefaultListModel<String> model = (DefaultListModel<String>) pagesToDownloadList.getModel();
				// Each pass removes the first selected row. The JList drops removed rows from its
				// selection, so the loop ends once no row is selected. With nothing selected it
				// does nothing.
				while (pagesToDownloadList.getSelectedIndices().length > 0) {
					model.remove(pagesToDownloadList.getSelectedIndex());
				}
			}
		});

		downloadButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// starts downloading process

				// check if some directory is selected - if not downloading is
				// canceled
				File selectedFolder = sourceFoldersList.getSelectedValue();

				// With no target folder the click does nothing and gives no message.
				if (selectedFolder == null) {
					return;
				}

				// make list of pages to download
				String[] pagesToDownload = new String[pagesToDownloadList.getModel().getSize()];
				for (int i = 0; i < pagesToDownload.length; i++) {
					pagesToDownload[i] = pagesToDownloadList.getModel().getElementAt(i);
				}

				// An empty queue is never sent to the service.
				if (pagesToDownload != null && pagesToDownload.length > 0) {
					// calls service of downloader to download pages - path of
					// destination folder and with pages to download is given
					CrawlerService.getInstance().downloadPageSet(selectedFolder, pagesToDownload);
				}

			}
		});
	}

	/**
	 * Sets new session folder and reset source directory list to download here
	 * pages
	 * 
	 * @param sessionFolder
	 */
	public void setSessionFolder(File sessionFolder) {
		this.sessionFolder = sessionFolder;
		// The new root must be an existing directory, for the same null reason as in the
		// constructor.
		File[] subFolders = this.sessionFolder.listFiles(); // list all
															// subfolders in
															// session folder
		// The new model drops the previous session's folders and selection, also for an empty
		// root.
		sourceFoldersList.setModel(new DefaultListModel<File>()); // reset
																	// model
																	// in
																	// source
																	// folder
																	// list
		if (subFolders.length > 0) {

			DefaultListModel<File> model = (DefaultListModel<File>) sourceFoldersList.getModel();

			// add subfolders to list - except folders config and results
			for (int i = 0; i < subFolders.length; i++) {
				File subFolder = subFolders[i];
				// Here plain files are skipped, as well as config and results.
				if (subFolder.isDirectory() && !subFolder.getName().equals("results") && !subFolder.getName().equals("config")) {
					model.addElement(subFolder);
				}
			}

		}
	}
}
