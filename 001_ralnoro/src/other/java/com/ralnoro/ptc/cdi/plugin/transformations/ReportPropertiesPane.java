/*
 * Builds a Swing form that edits a ReportProperties object in place: where the report goes, its
 * file name and format, a record limit, and which sections it includes. The constructor registers
 * itself with the properties and then builds every control through initUI, seeding each control
 * from the properties. Each control writes back through its own listener, so the properties always
 * hold the last committed value rather than a copy made at the end. The three text fields only
 * commit on Enter (the record limit also on focus loss), which is why getTextFieldValues exists to
 * pull their current text before the properties are read. The "generate report" check box switches
 * all other controls on or off as a group.
 */
package com.ralnoro.ptc.cdi.plugin.transformations;

import com.ralnoro.ptc.cdi.ui.util.DIStudioUIUtils;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ReportPropertiesPane {
	private static final String SUMMARY = "Report Summary Panel";
	private static final String INPUTS_OUTPUTS = "Process Inputs/Outputs Panel";
	private static final String METRICS = "Process Metrics Panel";
	private static final String GENERAL = "General Process Reporting Panel";
	private static final String RESULTS = "Process Results Panel";
	private static final String INFO_MSGS = "Info messages";
	private static final String REPORT_INCLUDE = "The report should include the following:";
	private static final String OUTPUT_FILE_STR = "Browse to Folder:";
	private static final String SERVER_FOLDER = "Server Folder:";
	private static final String BROWSE_TEXT = "Browse...";
	private static final String OUTPUT_FORMAT = "Report Format:";
	private static final String NUM_RESULT_RECS = "Limit # of records to:";	
	private static final String OUTPUT_FILE_PROMPT = "Report File Name:";
	private static final String RPT_OUTPUT_HTML_LABEL = "HTML";
    private static final String RPT_OUTPUT_PDF_LABEL = "PDF";
    private static final String RPT_OUTPUT_RTF_LABEL = "RTF";
	private static final String RPT_OUTPUT_HTML = "html";
	private static final String RPT_OUTPUT_PDF = "pdf";
	private static final String RPT_OUTPUT_RTF = "rtf";

	/**
	 * Text field that filters typed characters for the record limit. Only key events pass through
	 * here; text given through setText is not checked.
	 */
	static class IntegerTextField extends JTextField {
		private static final int MAXDIGITS_RECORDSLIMIT = 6; // highest number of digits for the records limit
		private static final long serialVersionUID = 1L;
		static final String BADCHARS = "-`~!@#$%^&*()_+=\\|\"':;?/>.<, ";

		@Override
		public void processKeyEvent(KeyEvent ev) {
			char c = ev.getKeyChar();
			// A key is dropped when it is a letter typed without Alt, any character in BADCHARS,
			// or a digit once the text is already longer than MAXDIGITS_RECORDSLIMIT. Because the
			// test is "> 6", a digit is still accepted at length 6, so up to 7 digits can be
			// entered: at 6 characters the next digit is taken, at 7 the next one is consumed.
			// Alt-letter combinations are let through so they still reach the normal key handling.
			if ((Character.isLetter(c) && !ev.isAltDown())
					|| BADCHARS.indexOf(c) > -1
					|| (Character.isDigit(c) && this.getText()
							.length() > MAXDIGITS_RECORDSLIMIT)) {
				// Consuming the event and returning without calling super keeps the character from
				// being inserted.
				ev.consume();
				return;
			}
			super.processKeyEvent(ev);
		}
	}

	private static final Dimension VERTICAL_SPACE_5 = new Dimension(0, 5);
	private static final Dimension VERTICAL_SPACE_20 = new Dimension(0, 10);
	private static final Map<String, String> FILE_TYPES_MAP = new HashMap<String, String>();

	static {
		FILE_TYPES_MAP.put("Folder", "*");
	}

	private static final int FOLDER_PATH_TEXTFIELD_SIZE = 25;
	private static final int REPORT_FILENAME_TEXTFIELD_SIZE = 20;
	private static final int NUMRECS_TEXTFIELD_SIZE = 6;
	private static final int INSET_HORIZONTAL = 4;


	/**
	 * Fixed order built at the end of initUI, used by setCheckbox to address boxes by index.
	 */
	private JCheckBox[] checkBoxes;
	private ReportProperties properties;
	private boolean generateReport;
	private Box pane;
	private String header;
	private String generateMsg;
	private JTextField folderTextField;
	private JTextField outputFile;
	private IntegerTextField numRecsFld;
	private JCheckBox generateReportCheckBox;
	private JButton selectOutput;
	private JCheckBox includeSummary;
	private JCheckBox includeIO;
	private JCheckBox includeMetrics;
	private JCheckBox includeGeneral;
	private JCheckBox includeResults;
	private JCheckBox includeInfo;
	private JRadioButton chooseHTML, choosePDF, chooseRTF;
	private ButtonGroup outputFormatGroup;
	/**
	 * When false, includeMetrics stays null; every use of it is guarded by this flag.
	 */
	private boolean includeMetricsOption;
	/**
	 * When false, includeResults stays null; every use of it is guarded by this flag.
	 */
	private boolean includeProcessResultsOption;


	public ReportPropertiesPane(
			ReportProperties props, 
			Box pane,
			String header,
			String generateMsg, 
			boolean leftPanel, 
			boolean includeMetricsOption,
			boolean includeProcessResultsOption) {
		this.properties = props;
		// Gives the properties a back-reference to this pane before any control exists.
		properties.setReportPropertiesPane( this );
		this.pane = pane;
		this.header = header;
		this.generateMsg = generateMsg;
		this.includeMetricsOption = includeMetricsOption;
		this.includeProcessResultsOption = includeProcessResultsOption;
		// initUI must run first: setEnabledOnControls dereferences the controls it creates.
		initUI();
		// The generateReport field is not set here; it only changes when the check box fires, so
		// the initial enabled state comes straight from the properties.
		setEnabledOnControls(properties.getGenerateReport());
	}

	private void initUI() {
		if (header != null) {
			pane.add(new JLabel(header));
		}
		pane.add(Box.createRigidArea(VERTICAL_SPACE_5));

		generateReportCheckBox = new JCheckBox(generateMsg, properties.getGenerateReport());
		generateReportCheckBox.setMnemonic('G');
		
		// The generate box is the only control left enabled in both states, so the user can always
		// turn the other controls back on.
		generateReportCheckBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent ev) {
				generateReport = generateReportCheckBox.isSelected();
				properties.setGenerateReport(generateReport);
				if (generateReport) {
					setEnabledOnControls(true);
				} else {
					setEnabledOnControls(false);
				}
			}
		});
		pane.add(generateReportCheckBox);

		Box outerAlignedControlsBox = Box.createHorizontalBox();
		outerAlignedControlsBox.setAlignmentX(Component.LEFT_ALIGNMENT);
		outerAlignedControlsBox.setAlignmentY(Component.TOP_ALIGNMENT);

		JPanel controlPanel = new JPanel();
		controlPanel.setLayout(new GridBagLayout());
		controlPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		controlPanel.setAlignmentY(Component.TOP_ALIGNMENT);

		outerAlignedControlsBox.add(controlPanel);
		pane.add(controlPanel);

		// One constraints object is reused for every cell; only gridx, gridy and anchor change, so
		// the right-hand inset applies to all cells. Column 0 holds labels anchored east, column 1
		// the matching controls anchored west, in rows 0 to 4.
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(0, 0, 0, INSET_HORIZONTAL);

		JLabel label_Browse = new JLabel(OUTPUT_FILE_STR);
		label_Browse.setDisplayedMnemonic('B');
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.EAST;
		controlPanel.add(label_Browse, c);
		
		JLabel label_Folder = new JLabel(SERVER_FOLDER);
		label_Folder.setDisplayedMnemonic('F');
		c.gridx = 0;
		c.gridy = 1;
		c.anchor = GridBagConstraints.EAST;
		controlPanel.add(label_Folder, c);

		JLabel label_File = new JLabel(OUTPUT_FILE_PROMPT);
		label_File.setDisplayedMnemonic('N');
		c.gridx = 0;
		c.gridy = 2;
		c.anchor = GridBagConstraints.EAST;
		controlPanel.add(label_File, c);
		
		JLabel label_Format = new JLabel(OUTPUT_FORMAT);
		c.gridx = 0;
		c.gridy = 3;
		c.anchor = GridBagConstraints.EAST;
		controlPanel.add(label_Format, c);

		JLabel label_NumRecs = new JLabel(NUM_RESULT_RECS);
		label_NumRecs.setDisplayedMnemonic('L');
		c.gridx = 0;
		c.gridy = 4;
		c.anchor = GridBagConstraints.EAST;
		controlPanel.add(label_NumRecs, c);

		selectOutput = new JButton(BROWSE_TEXT);
		label_Browse.setLabelFor(selectOutput);	

		selectOutput.addActionListener(new SelectFolderAction());
		c.gridx = 1;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		controlPanel.add(selectOutput, c);

		folderTextField = new JTextField(FOLDER_PATH_TEXTFIELD_SIZE);
		label_Folder.setLabelFor(folderTextField);
		folderTextField.setText(properties.getFolder());
		folderTextField.setAlignmentX(Component.LEFT_ALIGNMENT);
		folderTextField.setMaximumSize(folderTextField.getPreferredSize());
		
		// Fires only on Enter; typed text that is not confirmed reaches the properties through
		// getTextFieldValues or the browse action.
		folderTextField.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent ev) {
				String value = folderTextField.getText();
				properties.setFolder(value);
			}
		});
		c.gridx = 1;
		c.gridy = 1;
		c.anchor = GridBagConstraints.WEST;
		controlPanel.add(folderTextField, c);

		outputFile = new JTextField(
				REPORT_FILENAME_TEXTFIELD_SIZE);
		label_File.setLabelFor(outputFile);
		outputFile.setText(properties.getReportFileName());
		outputFile.setMaximumSize(outputFile.getPreferredSize());
		outputFile.setMinimumSize(outputFile.getPreferredSize());
		
		// Like the folder field, this commits only on Enter.
		outputFile.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				String value = outputFile.getText();
				properties.setReportFileName(value);
			}

		});
		c.gridx = 1;
		c.gridy = 2;
		c.anchor = GridBagConstraints.WEST;
		controlPanel.add(outputFile, c);
		
		JPanel outputFormat = getOutputFormatControl();
		label_Format.setLabelFor(outputFormat);	
		c.gridx = 1;
		c.gridy = 3;
		c.anchor = GridBagConstraints.WEST;
		controlPanel.add(outputFormat, c);

		Box numRecsBox = getNumRecsField();
		// The label points at the text field itself rather than the box that wraps it, so its
		// mnemonic moves focus into the field.
		label_NumRecs.setLabelFor(numRecsFld);	
		c.gridx = 1;
		c.gridy = 4;
		c.anchor = GridBagConstraints.WEST;
		controlPanel.add(numRecsBox, c);
		// Capping the maximum size at the preferred size stops the grid panel from stretching
		// inside the vertical Box.
		controlPanel.setMaximumSize(controlPanel.getPreferredSize());
		
		pane.add(Box.createRigidArea(VERTICAL_SPACE_20));

		pane.add(new JLabel(REPORT_INCLUDE));

		includeSummary = new JCheckBox(SUMMARY,	properties.getSummaryPanel());
		includeSummary.setMnemonic('S');
		includeSummary.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				boolean newValue = includeSummary.isSelected();
				properties.setSummaryPanel(newValue);
			}
		});

		pane.add(includeSummary);

		includeIO = new JCheckBox(INPUTS_OUTPUTS,
				properties.getIOPanel());
		includeIO.setMnemonic('O');
		includeIO.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				boolean newValue = includeIO.isSelected();
				properties.setIOPanel(newValue);
			}
		});
		pane.add(includeIO);

		// The metrics box is only created and added when the option is offered.
		if ( includeMetricsOption ) {
			includeMetrics = new JCheckBox(METRICS,
					properties.getMetricsPanel());
			includeMetrics.setMnemonic('M');
			includeMetrics.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent ev) {
					boolean newValue = includeMetrics.isSelected();
					properties.setMetricsPanel(newValue);
				}
			});
			pane.add(includeMetrics);
		}

		includeGeneral = new JCheckBox(GENERAL,
				properties.getGeneralProcessPanel());
		includeGeneral.setMnemonic('c');
		includeGeneral.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				boolean newValue = includeGeneral.isSelected();
				properties.setGeneralProcessPanel(newValue);
			}
		});
		pane.add(includeGeneral);

		// The results box is only created and added when the option is offered.
		if ( includeProcessResultsOption ) {
			includeResults = new JCheckBox(RESULTS,
					properties.getResultsPanel());
			includeResults.setMnemonic('e');
			includeResults.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent ev) {
					boolean newValue = includeResults.isSelected();
					properties.setResultsPanel(newValue);
				}
			});
			pane.add(includeResults);
		}

		includeInfo = new JCheckBox(INFO_MSGS, properties.getInfoMsgs());
		includeInfo.setMnemonic('I');
		includeInfo.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent ev) {
				boolean newValue = includeInfo.isSelected();
				properties.setInfoMsgs(newValue);
			}
		});

		pane.add(includeInfo);
		// Positions are fixed whatever the options: 0 generate, 1 summary, 2 I/O, 3 metrics, 4
		// general, 5 results, 6 info. Entries 3 and 5 hold null when their option is off.
		checkBoxes = new JCheckBox[] {generateReportCheckBox, includeSummary, includeIO, includeMetrics, includeGeneral, includeResults, includeInfo};
		pane.add(Box.createVerticalGlue());
	}

	/**
	 * Sets the check box at the index, in the order of the report properties' flags: generate,
	 * summary, I/O, metrics, general, results, info (metrics and results only where offered).
	 */
	void setCheckbox(int checkBoxIndex, boolean value) {
		JCheckBox checkBox = checkBoxes[checkBoxIndex];
		checkBox.setSelected(value);
	}

	/**
	 * Has no effect when the metrics option is off. A later call to setEnabledOnControls, as
	 * happens when the generate box is toggled, sets this box's enabled state again.
	 */
	public void disableMetricsCheckbox() {
		if ( includeMetricsOption ) includeMetrics.setEnabled( false );
	}

	/**
	 * Shared by the three format buttons: it compares the event source by identity. Any source
	 * other than the HTML or PDF button is stored as "rtf".
	 */
	class FormatActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent ev) {
			JRadioButton button = (JRadioButton)ev.getSource();
			if ( button == chooseHTML ) {
				properties.setReportFormat( RPT_OUTPUT_HTML);
			} else if ( button == choosePDF ) {
				properties.setReportFormat( RPT_OUTPUT_PDF );
			} else {
				properties.setReportFormat( RPT_OUTPUT_RTF );
			}			 
		}
	}

	private JPanel getOutputFormatControl() {
		// Each button starts selected only if the stored format equals its lower-case value, so a
		// format matching none of the three leaves no button selected.
		String fmt = properties.getReportFormat();
		chooseHTML = new JRadioButton(RPT_OUTPUT_HTML_LABEL, RPT_OUTPUT_HTML.equals( fmt ) );
		chooseHTML.setMnemonic( 'T' );
		choosePDF = new JRadioButton(RPT_OUTPUT_PDF_LABEL, RPT_OUTPUT_PDF.equals( fmt ) );
		choosePDF.setMnemonic( 'P' );
		chooseRTF = new JRadioButton(RPT_OUTPUT_RTF_LABEL, RPT_OUTPUT_RTF.equals( fmt ) );
		chooseRTF.setMnemonic( 'R' );
		
		// The group makes the three buttons mutually exclusive once one is chosen.
		outputFormatGroup = new ButtonGroup();
		outputFormatGroup.add( chooseHTML );
		outputFormatGroup.add( choosePDF );
		outputFormatGroup.add( chooseRTF );
		
		JPanel panel = new JPanel();
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		chooseHTML.setAlignmentX(Component.LEFT_ALIGNMENT);
		panel.setLayout( new FlowLayout() );
		panel.add( chooseHTML );
		panel.add( choosePDF );
		panel.add( chooseRTF );

		FormatActionListener fal = new FormatActionListener();
		chooseHTML.addActionListener( fal );
		choosePDF.addActionListener( fal );
		chooseRTF.addActionListener( fal );

		return panel;
	}

	
	private Box getNumRecsField() {
		Box numRecsBox = Box.createHorizontalBox();
		numRecsBox.setAlignmentX(Component.LEFT_ALIGNMENT);
		numRecsBox.setAlignmentY(Component.TOP_ALIGNMENT);
		
		// The stored value is a string. A null value or "0" is shown as an empty field; anything
		// else is shown as it stands.
		String nrecs = properties.getNumRecords();
		if (nrecs == null || nrecs.equals("0")) {
			nrecs = ""; // "0" is shown as blank
		}
		numRecsFld = new IntegerTextField();
		numRecsFld.setText(nrecs);
		numRecsFld.setColumns(NUMRECS_TEXTFIELD_SIZE);
		numRecsFld.setMaximumSize(numRecsFld.getPreferredSize());
		numRecsFld.setMinimumSize(numRecsFld.getPreferredSize());
		// The limit is saved both on Enter and on focus loss, so moving to another control also
		// commits it. An empty field is stored as an empty string, not "0".
		numRecsFld.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				properties.setNumRecords(numRecsFld.getText());
			}
		});
		numRecsFld.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent fe) {
			}
			public void focusLost(FocusEvent fe) {
				properties.setNumRecords(numRecsFld.getText());
			}
		});
		numRecsBox.add(numRecsFld);

		return numRecsBox;
	}

	public ReportProperties getReportProperties() {
		return properties;
	}

	/**
	 * Copies the current text of the folder, file name and record-limit fields into the
	 * properties. Call it before reading the properties, since those fields may hold edits never
	 * confirmed with Enter.
	 */
	public void getTextFieldValues() {
		properties.setFolder(folderTextField.getText());
		properties.setReportFileName(outputFile.getText());
		properties.setNumRecords(numRecsFld.getText());
	}

	/**
	 * Applies one enabled state to every input except the generate box; the optional boxes are
	 * skipped when not offered.
	 */
	private void setEnabledOnControls(boolean b) {
		folderTextField.setEnabled(b);
		selectOutput.setEnabled(b);
		outputFile.setEnabled(b);
		chooseHTML.setEnabled( b );
		choosePDF.setEnabled( b );
		chooseRTF.setEnabled( b );
		numRecsFld.setEnabled(b);
		includeSummary.setEnabled(b);
		includeIO.setEnabled(b);
		if ( includeMetricsOption ) includeMetrics.setEnabled(b);
		includeGeneral.setEnabled(b);
		if ( includeProcessResultsOption ) includeResults.setEnabled(b);
		includeInfo.setEnabled(b);
	}
	
	/**
	 * Opens a remote folder chooser through DIStudioUIUtils and stores the chosen path in both the
	 * folder field and the properties.
	 */
	class SelectFolderAction extends WsAbstractAction {

		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent e) {
			Map<String, String> fileTypesMap = new HashMap<String, String>();
			fileTypesMap.put("Folder", "*");

			String initialPath = properties.getFolder();

			// Text typed into the folder field without pressing Enter is committed here first, so
			// the dialog opens where the field points.
			String currentPath = folderTextField.getText(); // Check if user has changed the path
			if (!initialPath.equals(currentPath)) { 
				properties.setFolder(currentPath);
				initialPath = currentPath;
			}

			// A trailing slash is added so the path names a folder, e.g. "/data/out" becomes
			// "/data/out/".
			if (!initialPath.endsWith("/")) {
				initialPath += "/";
			}
			String dialogText = "Select Path";
			String folderPath = DIStudioUIUtils.openRemoteFolderDialog(Workspace.getWorkspace(), initialPath, 
					fileTypesMap, dialogText);
			// A null result leaves both the field and the properties as they were.
			if (folderPath != null) {
				folderTextField.setText(folderPath);
				properties.setFolder( folderPath );
			}
		}
	}

}
