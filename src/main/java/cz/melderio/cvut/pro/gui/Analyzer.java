package cz.melderio.cvut.pro.gui;

import cz.melderio.cvut.pro.analysis.DefaultAbsoluteHTMLReportGenerator;
import cz.melderio.cvut.pro.controller.AnalyzeService;
import cz.melderio.cvut.pro.controller.UIService;
import cz.melderio.cvut.pro.interfaces.analysis.IAbsoluteResults;
import cz.melderio.cvut.pro.interfaces.analysis.IProcessor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * Panel obsahující inputy pro metriky. V případě přidání metrik obsahuje další
 * podpanely s inputy pro novou metriku. Slouží pro analýzu.
 */
@SuppressWarnings("serial")
public class Analyzer extends JPanel {

	/** Typ metriky, která značí analýzu, zda je stránka validní. */
	public static final int PAGE_VALIDITY = 0;

	/** Typ metriky, která je pro analýzu výskytu elementů. */
	public static final int SPECIFIC_ELEMENT = 1;

	/** Typ metriky, která je pro analýzu atributů. */
	public static final int SPECIFIC_ATTRIBUTE = 2;

	/** Typ metriky, která je pro analýzu výskytu elementu s atributem. */
	public static final int SPECIFIC_ELEMENT_ATTRIBUTE = 3;

	/** Typ metriky, která je pro analýzu výskytu fragmentu v textu. */
	public static final int FRAGMENT_OCCURRANCE = 4;

	/** Typ metriky, která je pro analýzu výskytů regulárních výrazů v textu. */
	public static final int REGULAR_EXPRESSION = 5;

	/**
	 * Seznam popisků komponent, pokud metrika dané komponenty vyžaduje. Jinak se
	 * zadá prázdný řetězec.
	 */
	private static String[] inputLabels;

	/** Seznam aktuálně načtených stránek. */
	private JList<File> pagesList;

	/**
	 * Seznam podsložek, do kterých se zapíší výsledky metriky. Vybírá se pouze
	 * jedna.
	 */
	private JList<File> resultsSubFolders;

	/** Panel, do kterého se vkládají inputy pro danou metriku. */
	private InputPanel inputPanel;

	/** Tlačítko pro načtení složky. */
	private JButton loadFolderButton;

	/** Tlačítko pro založení složky. */
	private JButton createNewResultFolderButton;

	/** Tlačítko pro odstartování analýzy. */
	private JButton processButton;

	/** Tlačítko pro odvolání výběru stránek ze seznamu. */
	private JButton deselectPagesButton;

	private AnalyzeService analyzeService;

	private int type;

	private TextResolver textResolver;

	/**
	 * Vytvoří instanci Analyzer panelu.
	 * 
	 * @param metricType Typ metriky
	 */
	public Analyzer(int metricType, TextResolver textResolver) {
		this.type = metricType;
		this.textResolver = textResolver;
		// inputLabels is static, so every new Analyzer overwrites it for all instances. Only
		// indices 1 and 3 are read, in setGroupLayout. This assignment must stay ahead of the
		// setGroupLayout call.
		inputLabels = new String[] { "",
				textResolver.getProperty("metric.testedSitesLabel") + ":", "",
				textResolver.getProperty("metric.targetFolderLabel") + ":" };
		this.analyzeService = AnalyzeService.getInstance();
		pagesList = new JList<File>();
		pagesList.setModel(new DefaultListModel<File>());
		pagesList.setCellRenderer(new FileListRenderer());
		inputPanel = new InputPanel();
		resultsSubFolders = new JList<>(ApplicationFrame.sessionService.getAllResultFolders());
		// The empty DefaultListModel replaces the array-backed model from the constructor call
		// above. refreshSubFolders casts the model to DefaultListModel and fills it, so the list
		// holds nothing until that call.
		resultsSubFolders.setModel(new DefaultListModel<>());
		resultsSubFolders.setCellRenderer(new FileListRenderer());
		resultsSubFolders.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		createNewResultFolderButton = new JButton(textResolver.getProperty("metric.createFolderButton"));
		processButton = new JButton(textResolver.getProperty("metric.runButton"));
		loadFolderButton = new JButton(textResolver.getProperty("metric.loadFolderButton"));
		deselectPagesButton = new JButton(textResolver.getProperty("metric.deselectButton"));
		// The components must exist before the layout is built. inputPanel is filled after it has
		// been placed in the layout, and the result-folder list is filled last.
		setGroupLayout();
		addListenersIntoInputs();
		setMetricInputs(metricType);
		refreshSubFolders();
	}

	/**
	 * Nastavení inputů v závisloti na metrice.
	 * 
	 * @param type Typ metriky
	 */
	private void setMetricInputs(int type) {
		System.out.println("type: " + type);
		if (type == SPECIFIC_ELEMENT) {
			inputPanel.setSpecificElementInputs();
		} else if (type == SPECIFIC_ATTRIBUTE) {
			inputPanel.setSpecificAttributeInputs();
		} else if (type == SPECIFIC_ELEMENT_ATTRIBUTE) {
			inputPanel.setSpecificElementAttributeInputs();
		} else if (type == FRAGMENT_OCCURRANCE) {
			inputPanel.setFragmentInputs();
		} else if (type == REGULAR_EXPRESSION) {
			inputPanel.setRegularExpressionInputs();
		} else if (type == PAGE_VALIDITY) {
			inputPanel.setPageValidityInputs();
		}
	}

	/**
	 * Nastaví zobrazení na panel.
	 */
	private void setGroupLayout() {
		GroupLayout layout = new GroupLayout(this);
		layout.setAutoCreateContainerGaps(true);
		layout.setAutoCreateGaps(true);
		JLabel pagesListLabel = new JLabel(inputLabels[1]);
		JLabel resultsFoldersLabel = new JLabel(inputLabels[3]);
		JScrollPane pagesListPane = new JScrollPane(pagesList);
		JScrollPane resultsFoldersPane = new JScrollPane(resultsSubFolders);
		pagesListLabel.setLabelFor(pagesList);
		resultsFoldersLabel.setLabelFor(resultsSubFolders);
		// The lists, the input panel and the two list buttons get fixed widths. For example, the
		// lists and the panel are all 400 wide.
		layout.setHorizontalGroup(layout.createParallelGroup().addGroup(layout.createSequentialGroup())
				.addComponent(pagesListLabel).addComponent(pagesListPane, 400, 400, 400)
				.addGroup(layout.createSequentialGroup().addComponent(deselectPagesButton, 138, 138, 138)
						.addComponent(loadFolderButton, 135, 135, 135))
				.addComponent(resultsFoldersLabel).addComponent(resultsFoldersPane, 400, 400, 400)
				.addComponent(inputPanel, 400, 400, 400)
				.addGroup(layout.createSequentialGroup().addComponent(createNewResultFolderButton)
						.addComponent(processButton)));
		layout.setVerticalGroup(layout.createSequentialGroup().addComponent(pagesListLabel)
				.addComponent(pagesListPane, 130, 130, 130)
				.addGroup(
						layout.createParallelGroup().addComponent(deselectPagesButton).addComponent(loadFolderButton))
				.addComponent(resultsFoldersLabel).addComponent(resultsFoldersPane, 130, 130, 130)
				.addComponent(inputPanel, 50, 120, 150)
				.addGroup(layout.createParallelGroup().addComponent(createNewResultFolderButton, 15, 20, 25)
						.addComponent(processButton, 15, 20, 25)));
		setLayout(layout);
	}

	/**
	 * Vloží listenery do buttonů a inputů.
	 */
	private void addListenersIntoInputs() {

		createNewResultFolderButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				File newFolder;
				// The loop repeats until a new, empty folder exists under the session's result
				// folder.
				while (true) {
					String createResponse = JOptionPane
							.showInputDialog(null, textResolver.getProperty("metric.createResultsFolder"), null);
					// A cancelled dialog or an empty name creates no folder.
					if (createResponse == null || createResponse.equals(""))
						return;
					newFolder = new File(ApplicationFrame.sessionService.getResultFolder() + File.separator + createResponse);
					if (!newFolder.exists()) {
						newFolder.mkdir();
						break;
					}
					int deleteFolder = JOptionPane.showConfirmDialog(null,
							textResolver.getProperty("metric.folderExists.label"),
							textResolver.getProperty("metric.folderExists"), JOptionPane.YES_NO_OPTION);
					// Only an explicit YES deletes the folder's direct entries and recreates it
					// empty. Any other answer, including closing the dialog, asks for another name.
					if (deleteFolder != JOptionPane.YES_OPTION) {
						continue;
					} else {
						File[] files = newFolder.listFiles();
						for (int i = 0; i < files.length; i++) {
							files[i].delete();
						}
						newFolder.delete();
						newFolder.mkdir();
						break;
					}
				}
				refreshSubFolders();
			}
		});

		loadFolderButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				File[] pagesFolders = ApplicationFrame.sessionService.getAllSourceFolders();
				// Requires at least one source folder, because element 0 is the preselected
				// choice.
				File folderResponse = (File) JOptionPane.showInputDialog(null,
						textResolver.getProperty("metric.selectFolder.label"), "Vyberte složku.",
						JOptionPane.PLAIN_MESSAGE, null, pagesFolders, pagesFolders[0]);
				// A null response means the dialog was cancelled, and the loaded page list is kept
				// unchanged.
				if (folderResponse == null)
					return;
				File[] filesInFolder = folderResponse.listFiles();
				((DefaultListModel<File>) pagesList.getModel()).clear();
				for (int i = 0; i < filesInFolder.length; i++) {
					((DefaultListModel<File>) pagesList.getModel()).addElement(filesInFolder[i]);
				}
				pagesList.repaint();
			}
		});

		deselectPagesButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				pagesList.clearSelection();
			}
		});

		processButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// Nothing happens when no pages are loaded or no result folder is selected.
				if (pagesList.getModel().getSize() > 0) {
					File selectedFolder = resultsSubFolders.getSelectedValue();
					if (selectedFolder == null) {
						return;
					} else {
						File[] listFiles = selectedFolder.listFiles();
						if (listFiles.length > 0) {
							int response = JOptionPane.showConfirmDialog(null,
									textResolver.getProperty("metric.folderContainsFiles"),
									"Složka není prázdná.", JOptionPane.YES_NO_OPTION);
							// OK_OPTION and YES_OPTION are both 0, so answering YES passes. Any
							// other answer leaves the folder untouched and starts nothing.
							if (response != JOptionPane.OK_OPTION)
								return;
							for (int i = 0; i < listFiles.length; i++)
								listFiles[i].delete();
						}
						// The folder's files are deleted before proceed checks the metric inputs.
						// A missing input is reported only after the folder has been emptied.
						proceed();
					}

				}
			}

			private void proceed() {
				Object[] metricInputs = inputPanel.getInputs();
				// Only the regular-expression metric can return null here, when its list is empty.
				// The empty-array check covers any other input panel that returns no values, and
				// an empty text field counts as a missing input.
				if (metricInputs == null || metricInputs.length == 0 || Arrays.asList(metricInputs).contains("")) {
					UIService.getInstance().showErrorMessageDialog(
							textResolver.getProperty("metric.insertInputsError"));
					return;
				}
				DefaultAbsoluteHTMLReportGenerator generator = analyzeService.getGenerator();
				IProcessor processor = null;
				IAbsoluteResults results = null;
				if (type == PAGE_VALIDITY) {
					String severity = (String) metricInputs[0];
					// The severity combo box offers only "WARNING" and "ERROR", so this branch is
					// taken for every value the panel can produce.
					if (severity.equals("WARNING") || severity.equals("ERROR")) {
						processor = analyzeService.getPageValidityProcessor();
						// Passes the whole input array, i.e. the severity string and the ratio as
						// a Float.
						processor.setSupportValueForProcess(metricInputs);
						generator.setColumns(new String[] {
								textResolver.getProperty("tablePanel.table.resultColumn"),
								textResolver.getProperty("tablePanel.table.firstLineColumn"),
								textResolver.getProperty("tablePanel.table.lastLineColumn"),
								textResolver.getProperty("tablePanel.table.firstColumnColumn"),
								textResolver.getProperty("tablePanel.table.lastColumnColumn")});
					}
				} else {
					// Occurrence-based metrics report three columns. Page validity sets five
					// columns instead.
					generator.setColumns(new String[] {
							textResolver.getProperty("tablePanel.table.resultColumn"),
							textResolver.getProperty("tablePanel.table.firstPositionColumn"),
							textResolver.getProperty("tablePanel.table.lastPositionColumn")});
					if (type == SPECIFIC_ATTRIBUTE) {
						processor = analyzeService.getSpecificAttributeProcessor();
					} else if (type == SPECIFIC_ELEMENT) {
						processor = analyzeService.getSpecificElementProcessor();
					} else if (type == SPECIFIC_ELEMENT_ATTRIBUTE) {
						processor = analyzeService.getSpecificElementAttributeProcessor();
					} else if (type == FRAGMENT_OCCURRANCE) {
						processor = analyzeService.getFragmentProcessor();
					} else {
						processor = analyzeService.getRegularExpressionProcessor();
					}
					if (type == SPECIFIC_ELEMENT_ATTRIBUTE) {
						// The order is element first, then attribute, matching getInputs for
						// SPECIFIC_ELEMENT_ATTRIBUTE.
						processor.setSupportValueForProcess(new String[] { (String) metricInputs[0],
								(String) metricInputs[1] });
					} else if (type == REGULAR_EXPRESSION) {
						if (metricInputs != null) {
							// Index 0 is the "AND"/"OR" joiner and the rest are the expressions.
							// Everything is copied into a String[] in the same order.
							String[] metricInputsStr = new String[metricInputs.length];
							for (int i = 0; i < metricInputs.length; i++) {
								metricInputsStr[i] = (String) metricInputs[i];
							}
							processor.setSupportValueForProcess(metricInputsStr);
						}
					} else {
						processor.setSupportValueForProcess((String) metricInputs[0]);
					}
				}
				addPagesToProcessor(processor);
				// Page validity asks for one more confirmation. NO stops before processing, so no
				// report is written.
				if (type == PAGE_VALIDITY) {
					int response = JOptionPane.showConfirmDialog(null,
							textResolver.getProperty("metric.input.validity.warning.label"),
							textResolver.getProperty("metric.input.validity.warning.title"), JOptionPane.YES_NO_OPTION);
					if (response == JOptionPane.NO_OPTION) {
						return;
					}
				}
				processor.process();
				results = (IAbsoluteResults) processor.getResults();
				generator.setAbsoluteResults(results);
				if (type == PAGE_VALIDITY) {
					// Validity results use ratio statistics, and every other metric uses
					// occurrence statistics.
					generator.setStatisticResults(analyzeService.getRatioStatisticResults(results));
				} else {
					generator.setStatisticResults(
							analyzeService.getOccurranceStatisticResults(results));
				}
				// The target path is read from the current selection again. processButton only
				// calls proceed after checking that this selection is not null.
				generator.setReportLocation(resultsSubFolders.getSelectedValue().getAbsolutePath());
				generator.generateReport();
				// Runs last, after the report has been written to the selected folder, which the
				// table then shows.
				ApplicationFrame.getInstance().getMainPage().getTablePanel()
						.initComboBoxes(resultsSubFolders.getSelectedValue());
				// The refilled boxes fire no selection change, so the table is filled here.
				ApplicationFrame.getInstance().getMainPage().getTablePanel().parseReports();
			}

			private void addPagesToProcessor(IProcessor processor) {
				List<File> pages = pagesList.getSelectedValuesList();
				// With no pages selected, every loaded page is processed.
				if (pages.size() == 0) {
					pages = new ArrayList<>();
					for (int i = 0; i < pagesList.getModel().getSize(); i++) {
						pages.add(pagesList.getModel().getElementAt(i));
					}
				}
				File page;
				for (int i = 0; i < pages.size(); i++) {
					page = pages.get(i);
					processor.addPage(page);
				}
			}
		});
	}

	/**
	 * Přepíše seznam podsložek.
	 */
	private void refreshSubFolders() {
		((DefaultListModel<File>) resultsSubFolders.getModel()).clear();
		File[] subFolders = ApplicationFrame.sessionService.getAllResultFolders();
		for (int i = 0; i < subFolders.length; i++) {
			((DefaultListModel<File>) resultsSubFolders.getModel()).addElement(subFolders[i]);
		}
		resultsSubFolders.repaint();
		// After the folder list changes, the whole application frame rebuilds its UI.
		ApplicationFrame.getInstance().initUI();
	}

	/**
	 * Panel obsahující inputy pro 1 konkrétní metriku.
	 */
	@SuppressWarnings("serial")
	private class InputPanel extends JPanel {

		/**
		 * Label pro vložení atributu, k jehož výskytu na stránách se převádí analýza.
		 */
		private JLabel insertAttributeLabel;

		/**
		 * Label pro vložní elementu, k jehož výskytu na stránách se převádí analýza.
		 */
		private JLabel insertElementLabel;

		/**
		 * Label pro vložní fragmentu, k jehož výskytu na stránách se převádí analýza.
		 */
		private JLabel fragmentInputLabel;

		/** Label pro výběr závažnosti warningu / erroru */
		private JLabel pageValiditySeverityLabel;

		/** Label pro vložení maximálního povoleného poměru */
		private JLabel pageValidityRatioLabel;

		/** Label pro vložení regulárního výrazu */
		private JLabel insertRegularExpressionLabel;

		/** Label pro výběr spojovače regulárních výrazů */
		private JLabel setRegularExpressionJoinerLabel;

		/** Input pro vložení atributu. */
		private JTextField insertAttributeInput;

		/** Input pro vložení elementu. */
		private JTextField insertElementInput;

		/** Input pro vložení fragmentu. */
		private JTextArea fragmentInput;

		/** Výběr závažnosti warningu / erroru */
		private JComboBox<String> pageValiditySeverity;

		/** Spojovač regulárních výrazů */
		private JComboBox<String> regularExpressionJoiners;

		/** Input pro nastavení max. povoleného poměru */
		private JTextField pageValidityRatio;

		/**
		 * Typ metriky, ke které se daný panel s inputami vztahuje.
		 */
		private int metricType;

		/** Seznam nastavených regulárních výrazů */
		private JList<String> regularExpressionList;

		/** Scrollpane s regulárními výrazy */
		private JScrollPane regularExpressionListPane;

		/** Tlačítko pro přidání nového regulárního výrazu */
		private JButton addRegularExpression;

		/** Tlačítko pro smazání vybraných regulárních výrazů */
		private JButton deleteSelectedRegularExpressions;

		/**
		 * Vytvoří instanci InputPanel panelu.
		 */
		public InputPanel() {
			insertAttributeLabel = new JLabel(textResolver.getProperty("metric.input.specificAttribute"));
			insertElementLabel = new JLabel(textResolver.getProperty("metric.input.specificElement"));
			fragmentInputLabel = new JLabel(textResolver.getProperty("metric.input.fragment"));
			pageValidityRatioLabel = new JLabel(textResolver.getProperty("metric.input.validity"));
			pageValiditySeverityLabel = new JLabel(textResolver.getProperty("metric.input.validity.severity"));
			insertRegularExpressionLabel = new JLabel(textResolver.getProperty("metric.input.regex.label"));
			setRegularExpressionJoinerLabel = new JLabel(textResolver.getProperty("metric.input.regex.joiner"));
			insertAttributeInput = new JTextField(35);
			insertElementInput = new JTextField(35);
			fragmentInput = new JTextArea(3, 120);
			pageValiditySeverity = new JComboBox<>(new String[] { "WARNING", "ERROR" });
			pageValidityRatio = new JTextField(10);

			regularExpressionJoiners = new JComboBox<>(new String[] { "AND", "OR" });
			regularExpressionList = new JList<String>();
			regularExpressionList.setModel(new DefaultListModel<String>());
			regularExpressionListPane = new JScrollPane(regularExpressionList);
			addRegularExpression = new JButton("Přidat");
			deleteSelectedRegularExpressions = new JButton("Smazat");

			insertAttributeLabel.setLabelFor(insertAttributeInput);
			insertElementLabel.setLabelFor(insertElementInput);
			fragmentInputLabel.setLabelFor(fragmentInput);
			pageValidityRatioLabel.setLabelFor(pageValidityRatio);
			pageValiditySeverityLabel.setLabelFor(pageValiditySeverity);

			addListeners();
		}

		void addListeners() {
			addRegularExpression.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					String response = JOptionPane.showInputDialog(null,
							textResolver.getProperty("metric.input.regex.insert"),
							null);
					// Only spaces are stripped for this test, so "   " is rejected but a string of
					// tabs is added.
					if (response == null || response.replace(" ", "").equals("")) {
						return;
					}
					DefaultListModel<String> model = (DefaultListModel<String>) regularExpressionList.getModel();
					model.addElement(response);
				}
			});

			deleteSelectedRegularExpressions.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					DefaultListModel<String> model = (DefaultListModel<String>) regularExpressionList.getModel();
					int[] indices = regularExpressionList.getSelectedIndices();
					if (indices.length > 0) {
						// Remove from the highest index down, because each removal shifts later
						// rows up. With indices [1, 3], removing 1 first would move the row at 3
						// to 2, and the wrong row would then be deleted.
						for (int i = indices.length - 1; i >= 0; i--) {
							model.remove(indices[i]);
						}
					} else {
						return;
					}
				}
			});
		}

		/**
		 * Vloží komponenty pro analýzu náskytu elementu s atributem.
		 */
		void setSpecificElementAttributeInputs() {
			metricType = SPECIFIC_ELEMENT_ATTRIBUTE;
			// removeAll drops the previous metric's components before the new layout is built.
			// metricType tells getInputs which fields to read.
			removeAll();
			GroupLayout layout = new GroupLayout(this);
			layout.setAutoCreateGaps(true);
			layout.setHorizontalGroup(layout.createParallelGroup()
					.addGroup(
							layout.createSequentialGroup().addComponent(insertElementLabel).addComponent(insertElementInput))
					.addGroup(layout.createSequentialGroup().addComponent(insertAttributeLabel)
							.addComponent(insertAttributeInput)));
			layout.setVerticalGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup().addComponent(insertElementLabel).addComponent(insertElementInput, 25,25,25))
					.addGroup(layout.createParallelGroup().addComponent(insertAttributeLabel).addComponent(insertAttributeInput,25,25,25)));
			setLayout(layout);
			repaint();
		}

		/**
		 * Vloží komponenty pro analýzu validity stránky.
		 */
		void setPageValidityInputs() {
			metricType = PAGE_VALIDITY;
			removeAll();
			GroupLayout layout = new GroupLayout(this);
			layout.setAutoCreateGaps(true);
			layout.setHorizontalGroup(layout.createParallelGroup()
					.addGroup(
							layout.createSequentialGroup().addComponent(pageValiditySeverityLabel).addComponent(pageValiditySeverity))
					.addGroup(layout.createSequentialGroup().addComponent(pageValidityRatioLabel)
							.addComponent(pageValidityRatio)));
			layout.setVerticalGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup().addComponent(pageValiditySeverityLabel).addComponent(pageValiditySeverity, 25,25,25))
					.addGroup(layout.createParallelGroup().addComponent(pageValidityRatioLabel).addComponent(pageValidityRatio,25,25,25)));
			setLayout(layout);
			repaint();
		}

		/**
		 * Vloží komponenty pro analýzu výskytů konkrétního elementu.
		 */
		void setSpecificElementInputs() {
			metricType = SPECIFIC_ELEMENT;
			removeAll();
			GroupLayout layout = new GroupLayout(this);
			layout.setAutoCreateGaps(true);
			layout.setHorizontalGroup(layout.createSequentialGroup().addComponent(insertElementLabel)
					.addComponent(insertElementInput));
			layout.setVerticalGroup(layout.createParallelGroup().addComponent(insertElementLabel)
					.addComponent(insertElementInput,25,25,25));
			setLayout(layout);
			repaint();
		}

		/**
		 * Vloží komponenty pro analýzu výskytů specifického atributu.
		 */
		void setSpecificAttributeInputs() {
			metricType = SPECIFIC_ATTRIBUTE;
			removeAll();
			GroupLayout layout = new GroupLayout(this);
			layout.setAutoCreateGaps(true);
			layout.setHorizontalGroup(layout.createSequentialGroup().addComponent(insertAttributeLabel)
					.addComponent(insertAttributeInput));
			layout.setVerticalGroup(layout.createParallelGroup().addComponent(insertAttributeLabel)
					.addComponent(insertAttributeInput,25,25,25));
			setLayout(layout);
			repaint();
		}

		/**
		 * Vloží komponenty pro analýzu výskytů konkrétního fragmentu v textech
		 * (elementech).
		 */
		void setFragmentInputs() {
			metricType = FRAGMENT_OCCURRANCE;
			removeAll();
			GroupLayout layout = new GroupLayout(this);
			layout.setAutoCreateGaps(true);
			layout.setHorizontalGroup(
					layout.createParallelGroup().addComponent(fragmentInputLabel).addComponent(fragmentInput));
			layout.setVerticalGroup(
					layout.createSequentialGroup().addComponent(fragmentInputLabel).addComponent(fragmentInput));
			setLayout(layout);
			repaint();
		}

		/**
		 * Vloží komponenty pro analýzu výskytů konkrétního regulárního výrazu.
		 */
		void setRegularExpressionInputs() {
			metricType = REGULAR_EXPRESSION;
			removeAll();
			GroupLayout layout = new GroupLayout(this);
			layout.setAutoCreateGaps(true);
			layout.setHorizontalGroup(layout.createParallelGroup()
					.addGroup(layout.createParallelGroup().addComponent(insertRegularExpressionLabel)
							.addComponent(regularExpressionListPane))
					.addGroup(layout.createSequentialGroup().addComponent(setRegularExpressionJoinerLabel, 50,50,50).addComponent(regularExpressionJoiners, 55,55,55)
							.addComponent(addRegularExpression, 65,65,65).addComponent(deleteSelectedRegularExpressions, 85,85,85)));
			layout.setVerticalGroup(layout.createSequentialGroup()
					.addGroup(layout.createSequentialGroup().addComponent(insertRegularExpressionLabel)
							.addComponent(regularExpressionListPane, 70, 70, 70))
					.addGroup(layout.createParallelGroup().addComponent(setRegularExpressionJoinerLabel)
							.addComponent(regularExpressionJoiners, 20, 20, 20)
							.addComponent(addRegularExpression, 20, 20, 20)
							.addComponent(deleteSelectedRegularExpressions,20, 20, 20)));
			setLayout(layout);
			repaint();
		}

		/**
		 * Získá vložené regulární výrazy
		 * 
		 * @return Null v případě, že není vložen žádný regulární výraz. Pole typu
		 *         String, kde 1. element je spojovač výrazů a další jsou regulární
		 *         výrazy.
		 */
		Object[] getRegularExpressionInputs() {
			DefaultListModel<String> regexListModel = (DefaultListModel<String>) regularExpressionList.getModel();
			int listSize = regexListModel.getSize();
			// A null return makes proceed show the missing-input error instead of running the
			// analysis.
			if (listSize < 1) {
				return null;
			}
			// One extra slot holds the joiner at index 0. Two expressions give a three-element
			// array such as ["OR", "a+", "b\\d"].
			Object[] inputs = new Object[listSize + 1];
			inputs[0] = regularExpressionJoiners.getSelectedItem();
			for (int i = 0; i < listSize; i++) {
				inputs[i + 1] = regexListModel.getElementAt(i);
			}
			return inputs;
		}

		/**
		 * Vrátí vstupní hodnoty uložené v komponentách daného panelu.
		 * 
		 * @return Vstupní hodnoty pro metriku.
		 */
		Object[] getInputs() {
			switch (metricType) {
			case PAGE_VALIDITY:
				// Unparsable text gives 0. Values above 1 are capped at 1, and negative values
				// pass through unchanged. For example, "1.5" becomes 1.0 and "abc" becomes 0.0.
				float ratio = 0;
				try {
					ratio = Float.parseFloat(pageValidityRatio.getText());
					if (ratio > 1.0f) {
						ratio = 1.0f;
					}
				} catch (NumberFormatException e) {
				}
				// Writes the normalized value back, so the field shows exactly the ratio that is
				// returned.
				pageValidityRatio.setText(Float.toString(ratio));
				// The ratio is boxed as a Float at index 1, after the severity string.
				return new Object[] { pageValiditySeverity.getSelectedItem(), ratio };
			case SPECIFIC_ELEMENT:
				return new Object[] { insertElementInput.getText() };
			case SPECIFIC_ATTRIBUTE:
				return new Object[] { insertAttributeInput.getText() };
			case SPECIFIC_ELEMENT_ATTRIBUTE:
				return new Object[] { insertElementInput.getText(), insertAttributeInput.getText() };
			case FRAGMENT_OCCURRANCE:
				return new Object[] { fragmentInput.getText() };
			case REGULAR_EXPRESSION:
				return getRegularExpressionInputs();
			default:
				// An unknown metric type gives null, which proceed treats as missing input.
				return null;
			}
		}
	}
}
