/*
 * Presents a property tab for generation options and moves values between its Swing widgets and a
 * DefineProductionOptions object. Construction builds the widgets first, and initializeUI then
 * copies the options into them. Nothing flows back until the host dialog calls onParentApply or
 * onParentOK, which run commitToModel. Those two handlers snapshot the options by cloning before
 * the commit. Only when equals reports a difference do they mark the CrtDdsTransformModel changed
 * and fire the old and new snapshots. Radio and check box listeners keep the browse controls
 * enabled in step with the choice they belong to.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.crtdds;

import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.ptc.cdi.ui.util.DIStudioUIUtils;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.Workspace;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DefineExportParamsPanel extends WAPropertyTab {
	
	private static final long serialVersionUID = 4044172045029053983L;
	
	/**
	 * Length limits and sizes handed to BoxLayoutUtils; DEFAULT_WIDGET_HEIGHT is the taller row
	 * height used only while the header comment area is built.
	 */
	private static final int MAXLEN_COMMENT = 200;
	private static final int WIDTH_COMBO = 240;
	private static final int HEIGHT_COMBO = 24;
	private static final int DEFAULT_WIDGET_HEIGHT = 100;
	private static final int MAXLEN_BROWSE_FIELDS = 2000; 
	private static final int WIDTH_BROWSE_FIELDS = 400;
	private static final int HEIGHT_BROWSE_FIELDS = 24;
	
	/**
	 * commitToModel writes the widget values into this same object, which is why the Apply and OK
	 * handlers clone it before committing.
	 */
	private DefineProductionOptions transformParams;

	private JTextArea headerCommentTextArea;
	private JComboBox encodingComboBox;
	private JComboBox logLevelComboBox;

	private JTextField customSourceSheetField;
	private JRadioButton noneRadio;
	private JRadioButton defaultRadio;
	private JRadioButton customRadio;
	private JButton browseButton;

	private JCheckBox saveCheckBox;
	private JButton saveBrowseButton;
	private JTextField saveWorkTablesField;
	
	/**
	 * Set only by the constructor that takes a model; onParentApply and onParentOK report changes
	 * through it.
	 */
	private CrtDdsTransformModel crtDdsTransformModel;


	/**
	 * The chained constructor has already built and filled the widgets by the time the model field
	 * is assigned, so that field is needed only later, on Apply or OK.
	 */
	public DefineExportParamsPanel(CrtDdsTransformModel crtDdsTransformModel) {
		this(crtDdsTransformModel.getProductionOptions());
		this.crtDdsTransformModel = crtDdsTransformModel;
	}

	/**
	 * buildPanel must run first because initializeUI writes into widgets that buildPanel creates.
	 */
	public DefineExportParamsPanel(DefineProductionOptions transformParams) {
		this.transformParams = transformParams;
		buildPanel();
		initializeUI();
		setName("Generation");
	}

	/**
	 * Uses a fresh DefineProductionOptions, so the widgets show its field defaults, for example
	 * log level Warning and encoding UTF-8.
	 */
	public DefineExportParamsPanel() {
		this(new DefineProductionOptions());
		setName("Generation");
	}

	public DefineProductionOptions getTransformParams() {
		return transformParams;
	}

	/**
	 * The clone is taken before commitToModel because the commit overwrites the live options;
	 * comparing the result against the clone detects whether any widget differed. For example,
	 * changing only the log level from Warning to Error makes equals fail on logLevel, so the
	 * model is marked changed and receives the before and after snapshots. With no edits, nothing
	 * is fired.
	 */
	public void onParentApply() {
		DefineProductionOptions oldOptions = 
			(DefineProductionOptions)getTransformParams().clone();
		commitToModel();
		if (!getTransformParams().equals(oldOptions)) {
			crtDdsTransformModel.setChanged(true);
			DefineProductionOptions newOptions = 
				(DefineProductionOptions)getTransformParams().clone();
			crtDdsTransformModel.fireChanged(oldOptions, newOptions);
		}
		super.onParentApply();
	}

	/**
	 * Runs the same snapshot, commit, compare and fire sequence as onParentApply, then the base OK
	 * handling.
	 */
	public void onParentOK() {
		DefineProductionOptions oldOptions = 
			(DefineProductionOptions)getTransformParams().clone();
		commitToModel();
		if (!getTransformParams().equals(oldOptions)) {
			crtDdsTransformModel.setChanged(true);
			DefineProductionOptions newOptions = 
				(DefineProductionOptions)getTransformParams().clone();
			crtDdsTransformModel.fireChanged(oldOptions, newOptions);
		}
		super.onParentOK();
	}

	/**
	 * The three radios collapse into two flags: None gives creating false, Default gives creating
	 * true and usingDefault true, and Custom gives creating true and usingDefault false. The
	 * stylesheet path and header text are trimmed, while the saved tables path is stored as shown.
	 * The log level is stored as the combo index, which follows LOG_LEVEL_STRINGS order, so index
	 * 2 means LOG_LEVEL_ERROR.
	 */
	protected void commitToModel() {

		DefineProductionOptions dpo = getTransformParams();
		dpo.setCreatingDisplayStylesheet(!noneRadio.isSelected());
		dpo.setUsingDefaultDisplayStylesheet(defaultRadio.isSelected());
		dpo.setCustomStylesheetPath(customSourceSheetField.getText().trim());
		dpo.setHeaderCommentText(headerCommentTextArea.getText().trim());
		dpo.setLogLevel(logLevelComboBox.getSelectedIndex());
		dpo.setOutputEncoding(encodingComboBox.getSelectedItem().toString());
		dpo.setSavingWorkTables(saveCheckBox.isSelected());
		dpo.setSavedWorkTablesPath(saveWorkTablesField.getText());
	}



	/**
	 * Lays rows out top to bottom: the header comment, encoding, log level, a titled stylesheet
	 * box holding the radios and a browse row, and a titled box for saving work tables.
	 */
	protected void buildPanel() {

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();

		// The taller preferred height applies only to the header area; restoring the previous
		// value keeps later rows at the helper's usual height.
		int oldHeight = boxLayoutUtils.getPreferredHeight();
		boxLayoutUtils.setPreferredHeight(DEFAULT_WIDGET_HEIGHT);
		headerCommentTextArea = boxLayoutUtils.addTextArea("Header comment:", 
								'H', MAXLEN_COMMENT, this);
		boxLayoutUtils.setPreferredHeight(oldHeight);
		
		headerCommentTextArea.setLineWrap(true);
		headerCommentTextArea.setWrapStyleWord(true);
		boxLayoutUtils.addVerticalSpacer(this);
		encodingComboBox = boxLayoutUtils.addComboBox("Output encoding:", 'e',
									this, DefineProductionOptions.ENCODING_STRINGS);
		encodingComboBox.setPreferredSize(new Dimension(WIDTH_COMBO, HEIGHT_COMBO));
		boxLayoutUtils.addVerticalSpacer(this);
		logLevelComboBox = boxLayoutUtils.addComboBox("Log level:", 'l', this,
				DefineProductionOptions.LOG_LEVEL_STRINGS);
		// The log level is selected here from the options, while the other widgets get their
		// values later in initializeUI.
		logLevelComboBox.setSelectedIndex(transformParams.getLogLevel());
		logLevelComboBox.setPreferredSize(new Dimension(WIDTH_COMBO, HEIGHT_COMBO));
		boxLayoutUtils.addVerticalSpacer(this);
		Box styleBox = Box.createVerticalBox();
		add(styleBox);
		styleBox.setBorder(new TitledBorder("Output Stylesheet"));

		ButtonGroup g = new ButtonGroup();
		noneRadio = new JRadioButton("No output stylesheet");
		noneRadio.setMnemonic('N');
		g.add(noneRadio);
		// None starts selected so the group has a choice before initializeUI applies the stored
		// one.
		g.setSelected(noneRadio.getModel(), true);

		defaultRadio = new JRadioButton("Use default output stylesheet");
		defaultRadio.setMnemonic('D');
		g.add(defaultRadio);

		customRadio = new JRadioButton("Use a custom output stylesheet");
		customRadio.setMnemonic('C');
		g.add(customRadio);
		boxLayoutUtils.addRadioBox("", styleBox, new JRadioButton[] {
											noneRadio, defaultRadio, customRadio});

		boxLayoutUtils.addVerticalSpacer(styleBox);
		Box browseBox = Box.createVerticalBox();
		styleBox.add(browseBox);

		browseButton = new JButton();
		browseButton.setText("Browse...");

		customSourceSheetField = boxLayoutUtils.addTextField("Custom stylesheet location:",
									'u',
									MAXLEN_BROWSE_FIELDS, browseBox, browseButton);
		customSourceSheetField.setPreferredSize(new Dimension(WIDTH_BROWSE_FIELDS,
																HEIGHT_BROWSE_FIELDS));
		// The location can be changed only through the Browse dialog, not by typing.
		customSourceSheetField.setEditable(false);

		browseButton.setMnemonic('B');
		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog offers any file type and opens at the current field text; a null
				// result leaves the field unchanged.
				Map<String, String> fileTypesMap = new HashMap<String, String>();
				fileTypesMap.put("All File Types", "*");
				String path = null;
				String initialPath = DefineExportParamsPanel.this.customSourceSheetField.getText();
				path = DIStudioUIUtils.openRemoteFileDialog(Workspace.getWorkspace(),
						initialPath, fileTypesMap, "Select style sheet");
				if (path != null){
					// Picking a file only shows the path; commitToModel stores the trimmed field
					// text on Apply or OK.
					DefineExportParamsPanel.this.customSourceSheetField.setText(path);
				}
			}
		});


		boxLayoutUtils.addVerticalSpacer(styleBox);

		// Matches the initial None selection, so the field and its button both start disabled.
		customSourceSheetField.setEnabled(customRadio.isSelected());
		browseButton.setEnabled(customRadio.isSelected());

		// Listeners sit only on None and Custom. Picking Default deselects whichever of those two
		// was selected, which fires that button's listener, so every radio transition updates the
		// browse row.
		noneRadio.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				customSourceSheetField.setEnabled(customRadio.isSelected());
				browseButton.setEnabled(customRadio.isSelected());
			}
		});
		customRadio.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				customSourceSheetField.setEnabled(customRadio.isSelected());
				browseButton.setEnabled(customRadio.isSelected());
			}
		});
		Box saveBox = Box.createVerticalBox();
		add(saveBox);
		saveBox.setBorder(new TitledBorder("Save Tables Location"));
		
		saveCheckBox = boxLayoutUtils.addCheckBox(
								"Save work tables to permanent location:", saveBox);
		saveCheckBox.setMnemonic('S');
		// Toggling the box enables or disables only the location's browse button.
		saveCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveBrowseButton.setEnabled(saveCheckBox.isSelected());
			}
		});
		saveBrowseButton = new JButton();
		saveBrowseButton.setText("Browse...");
		saveBrowseButton.setMnemonic('R');
		saveBrowseButton.setEnabled(saveCheckBox.isSelected());
		
		boxLayoutUtils.addVerticalSpacer(saveCheckBox);
		boxLayoutUtils.addVerticalSpacer(saveCheckBox);
		
		saveWorkTablesField 
			= boxLayoutUtils.addTextField("Location", 'L', MAXLEN_BROWSE_FIELDS,
											saveBox, saveBrowseButton);
		saveWorkTablesField.setPreferredSize(new Dimension(WIDTH_BROWSE_FIELDS,
															HEIGHT_BROWSE_FIELDS));
		saveWorkTablesField.setEditable(false);
		
		saveBrowseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Map<String, String> fileTypesMap = new HashMap<String, String>();
				// Opens a folder dialog at the current location; a null result leaves the field
				// unchanged.
				fileTypesMap.put("Folder", "*");
				String path = null;
				String initialPath = DefineExportParamsPanel.this.saveWorkTablesField.getText();
				String dialogText = "Select Path";
				path = DIStudioUIUtils.openRemoteFolderDialog(Workspace.getWorkspace(),
								initialPath, fileTypesMap, dialogText);
				if (path != null) {
					DefineExportParamsPanel.this.saveWorkTablesField.setText(path);
				}
			}
		});
	}


	/**
	 * The radio choice mirrors commitToModel's mapping: the usingDefault flag is consulted only
	 * when creating is true.
	 */
	protected void initializeUI() {

		headerCommentTextArea.setText(transformParams.getHeaderCommentText());
		encodingComboBox.setSelectedItem(transformParams.getOutputEncoding());
				
		if (transformParams.isCreatingDisplayStylesheet()) {
			if (transformParams.isUsingDefaultDisplayStylesheet()) {
				defaultRadio.setSelected(true);
			} else {
				customRadio.setSelected(true);
			}
		} else {
			noneRadio.setSelected(true);
		}

		customSourceSheetField.setText(transformParams.getCustomStylesheetPath());
		browseButton.setEnabled(customRadio.isSelected());
		saveWorkTablesField.setText(transformParams.getSavedWorkTablesPath());
		// The box starts unchecked from buildPanel, so it only ever needs setting here.
		// setSelected does not fire the action listener, hence the explicit enable below.
		if (transformParams.isSavingWorkTables()){
			saveCheckBox.setSelected(true);
		}
		saveBrowseButton.setEnabled(saveCheckBox.isSelected());
	}

}
