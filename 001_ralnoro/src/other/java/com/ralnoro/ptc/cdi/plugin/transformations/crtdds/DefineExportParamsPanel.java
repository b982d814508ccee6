/*
 * Builds a Swing property tab that shows one DefineProductionOptions object as form controls. The
 * controls cover the header comment, version, encoding, log level, the define.pdf and hyperlink
 * checkboxes, the output stylesheet choice and the work-table save location. Construction runs
 * buildPanel, which lays out the widgets and wires the listeners that enable, clear or restore
 * dependent controls, then initializeUI, which loads the stored options into them. On Apply or OK,
 * commitToModel writes the widgets back into that same options object. If the result differs from
 * a snapshot taken just before, the owning transform model is marked changed and sent the old and
 * new values.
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
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DefineExportParamsPanel extends WAPropertyTab {
    private static final long serialVersionUID = 4044172045029053983L;
    private static final int MAXLEN_COMMENT = 200;
    private static final int WIDTH_COMBO = 200;
    private static final int HEIGHT_COMBO = 24;
    private static final int SPACER_COMBO = 8;
    /**
     * Preferred height used only while the header text area is added; buildPanel puts the previous
     * height back right after.
     */
    private static final int DEFAULT_WIDGET_HEIGHT = 100;
    private static final int MAXLEN_BROWSE_FIELDS = 2000;
    private static final int WIDTH_BROWSE_FIELDS = 400;
    private static final int HEIGHT_BROWSE_FIELDS = 24;
    private static final int BORDER_FIVE = 5;
    private static final int BORDER_FIFTEEN = 15;
    private static final int BORDER_TWENTY = 20;

    /**
     * Options object that initializeUI reads and commitToModel writes; it is edited in place and
     * never replaced.
     */
    private DefineProductionOptions transformParams;

    private JTextArea headerCommentTextArea;
    private JComboBox versionComboBox;
    private JComboBox encodingComboBox;
    private JComboBox logLevelComboBox;

    private JTextField customSourceSheetField;

    private JRadioButton noneRadio;
    private JRadioButton defaultRadio;
    private JRadioButton customRadio;

    private JButton browseButton;
    private JCheckBox defineCheckBox;
    private JCheckBox hyperlinksCheckBox;
    private JCheckBox saveCheckBox;
    private JButton saveBrowseButton;
    private JTextField saveWorkTablesField;

    /**
     * Set only by the constructor that takes a model; onParentApply and onParentOK call it
     * whenever the options have changed.
     */
    private CrtDdsTransformModel crtDdsTransformModel;

    //The define.pdf options are disabled while 2.0 is selected; these hold their state until the version changes
    private boolean defineOnePDFCheckedState;
    private boolean defineOneHyperlinksState;

    public DefineExportParamsPanel(CrtDdsTransformModel crtDdsTransformModel) {
        // Delegating first builds and fills the widgets from the model's options, and only then
        // stores the model.
        this(crtDdsTransformModel.getProductionOptions());
        this.crtDdsTransformModel = crtDdsTransformModel;
    }

    public DefineExportParamsPanel(DefineProductionOptions transformParams) {
        this.transformParams = transformParams;

        buildPanel();
        initializeUI();
        setName("Generation");
    }

    public DefineExportParamsPanel() {
        this(new DefineProductionOptions());
        setName("Generation");
    }

    public DefineProductionOptions getTransformParams() {
        return transformParams;
    }


    public void onParentApply() {
        // The snapshot must come before commitToModel, which writes into the very object
        // getTransformParams returns; taken afterwards, it would always compare equal.
        DefineProductionOptions oldOptions = (DefineProductionOptions) getTransformParams().clone();
        commitToModel();
        //check to see if the settings have changed
        if (!getTransformParams().equals(oldOptions)) {
            crtDdsTransformModel.setChanged(true);
            //update the model with the new settings
            DefineProductionOptions newOptions = (DefineProductionOptions) getTransformParams().clone();
            crtDdsTransformModel.fireChanged(oldOptions, newOptions);
        }
        super.onParentApply();
    }

    public void onParentOK() {
        // Same sequence as onParentApply, ending in the parent's OK handling instead.
        DefineProductionOptions oldOptions = (DefineProductionOptions) getTransformParams().clone();
        commitToModel();
        //check to see if the settings have changed
        if (!getTransformParams().equals(oldOptions)) {
            crtDdsTransformModel.setChanged(true);
            //update the model with the new settings
            DefineProductionOptions newOptions = (DefineProductionOptions) getTransformParams().clone();
            crtDdsTransformModel.fireChanged(oldOptions, newOptions);
        }
        super.onParentOK();
    }


    protected void commitToModel() {
        DefineProductionOptions dpo = getTransformParams();
        dpo.setCreatingDefinePDF(defineCheckBox.isSelected());
        dpo.setCreatingInternalPDFHyperlinks(hyperlinksCheckBox.isSelected());
        // The three radios map onto two flags: none gives creating=false; default gives
        // creating=true and default=true; custom gives creating=true and default=false.
        dpo.setCreatingDisplayStylesheet(!noneRadio.isSelected());
        dpo.setUsingDefaultDisplayStylesheet(defaultRadio.isSelected());
        // Text values are trimmed, except the saved work-tables path, which is stored exactly as
        // shown.
        dpo.setCustomStylesheetPath(customSourceSheetField.getText().trim());
        dpo.setHeaderCommentText(headerCommentTextArea.getText().trim());
        dpo.setStandardVersion(versionComboBox.getSelectedItem().toString());
        // The log level is stored as the combo index, matching setSelectedIndex(getLogLevel()) in
        // buildPanel, so the order of LOG_LEVEL_STRINGS fixes the stored numbers.
        dpo.setLogLevel(logLevelComboBox.getSelectedIndex());
        dpo.setOutputEncoding(encodingComboBox.getSelectedItem().toString());

        dpo.setSavingWorkTables(saveCheckBox.isSelected());
        dpo.setSavedWorkTablesPath(saveWorkTablesField.getText());
    }

    /**
     * Build the panel and wire up its action listeners.
     */

    protected void buildPanel() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();

        // ----------- Header Text Area ----------//

        int oldHeight = boxLayoutUtils.getPreferredHeight();
        // Raised only for the text area, so the combos and fields added later keep the usual
        // height.
        boxLayoutUtils.setPreferredHeight(DEFAULT_WIDGET_HEIGHT);

        headerCommentTextArea = boxLayoutUtils.addTextArea("Header comment:", 'H', MAXLEN_COMMENT, this);

        boxLayoutUtils.setPreferredHeight(oldHeight);
        headerCommentTextArea.setLineWrap(true);
        headerCommentTextArea.setWrapStyleWord(true);

        boxLayoutUtils.addVerticalSpacer(this);

        // ----------- Version, Encoding, and Log Level ----------//

        Box elBox = Box.createHorizontalBox();
        add(elBox);

        versionComboBox = boxLayoutUtils.addComboBox("Define version:", 'v', elBox,
                DefineProductionOptions.VERSION_STRINGS);
        // The stored version is selected before the listener below is added, so this does not
        // trigger it; initializeUI applies the 2.0 restrictions instead.
        versionComboBox.setSelectedItem(transformParams.getStandardVersion());
        versionComboBox.setPreferredSize(new Dimension(WIDTH_COMBO, HEIGHT_COMBO));
        versionComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // Choosing 2.0 remembers both checkbox values, then clears and disables them.
                // Leaving 2.0 for another version restores the define value. Hyperlinks are re-enabled
                // and restored only if define was remembered as checked. Both remembered values
                // start false.
                if (versionComboBox.getSelectedItem().toString().equals("2.0")) {
                    defineOnePDFCheckedState = defineCheckBox.isSelected();
                    defineCheckBox.setSelected(false);
                    defineCheckBox.setEnabled(false);

                    defineOneHyperlinksState = hyperlinksCheckBox.isSelected();
                    hyperlinksCheckBox.setSelected(false);
                    hyperlinksCheckBox.setEnabled(false);
                } else if (!defineCheckBox.isEnabled()) {
                    defineCheckBox.setEnabled(true);
                    defineCheckBox.setSelected(defineOnePDFCheckedState);

                    //only enable hyperlinks if defineOne is selected and restore their value
                    if (defineOnePDFCheckedState) {
                        hyperlinksCheckBox.setEnabled(true);
                        hyperlinksCheckBox.setSelected(defineOneHyperlinksState);
                    }

                }

            }
        });

        elBox.add(Box.createHorizontalStrut(SPACER_COMBO));

        encodingComboBox = boxLayoutUtils.addComboBox("Output encoding:", 'e', elBox,
                DefineProductionOptions.ENCODING_STRINGS);
        encodingComboBox.setPreferredSize(new Dimension(WIDTH_COMBO, HEIGHT_COMBO));

        elBox.add(Box.createHorizontalStrut(SPACER_COMBO));

        logLevelComboBox = boxLayoutUtils.addComboBox("Log level:", 'l', elBox,
                        DefineProductionOptions.LOG_LEVEL_STRINGS);

        // The log level is chosen here by index, while the encoding is set later, in initializeUI.
        logLevelComboBox.setSelectedIndex(transformParams.getLogLevel());
        logLevelComboBox.setPreferredSize(new Dimension(WIDTH_COMBO, HEIGHT_COMBO));

        elBox.add(Box.createHorizontalGlue());

        boxLayoutUtils.addVerticalSpacer(this);

        // ----------- Define checkbox ----------//

        Box defineBox = Box.createVerticalBox();
        add(defineBox);

        defineBox.setBorder(new TitledBorder("Define.pdf"));

        defineCheckBox = boxLayoutUtils.addCheckBox("Create define.pdf file", defineBox);
        defineCheckBox.setMnemonic('D');
        defineCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Unchecking define disables hyperlinks without clearing it, so commitToModel
                // still saves the hyperlinks selection.
                hyperlinksCheckBox.setEnabled(defineCheckBox.isSelected());
            }
        });

        Box defineOptionsBox = Box.createVerticalBox();
        defineOptionsBox.setBorder(new EmptyBorder(0, BORDER_FIFTEEN, 0, 0));
        defineBox.add(defineOptionsBox);

        hyperlinksCheckBox = boxLayoutUtils.addCheckBox("Create internal PDF hyperlinks", defineOptionsBox);
        hyperlinksCheckBox.setMnemonic('H');
        // Define is still unchecked at this point, so hyperlinks starts disabled.
        hyperlinksCheckBox.setEnabled(defineCheckBox.isSelected());

        boxLayoutUtils.addVerticalSpacer(this);

        // ----------- Output stylesheet section ----------//

        Box styleBox = Box.createVerticalBox();
        add(styleBox);

        styleBox.setBorder(new TitledBorder("Output Stylesheet"));

        ButtonGroup g = new ButtonGroup();
        noneRadio = new JRadioButton("No output stylesheet");
        noneRadio.setMnemonic('N');
        g.add(noneRadio);
        // None is the starting choice until initializeUI selects the stored one.
        g.setSelected(noneRadio.getModel(), true);

        defaultRadio = new JRadioButton("Use default output stylesheet");
        defaultRadio.setMnemonic('D');
        g.add(defaultRadio);

        customRadio = new JRadioButton("Use a custom output stylesheet");
        customRadio.setMnemonic('C');
        g.add(customRadio);

        boxLayoutUtils.addRadioBox("", styleBox, new JRadioButton[]{noneRadio, defaultRadio, customRadio});

        Box browseBox = Box.createVerticalBox();
        browseBox.setBorder(new EmptyBorder(BORDER_FIVE, BORDER_TWENTY, 0, 0));
        styleBox.add(browseBox);

        browseButton = new JButton();
        browseButton.setText("Browse...");

        customSourceSheetField = boxLayoutUtils.addTextField("Custom stylesheet location:", 'u',
                MAXLEN_BROWSE_FIELDS, browseBox, browseButton);
        customSourceSheetField.setPreferredSize(new Dimension(WIDTH_BROWSE_FIELDS, HEIGHT_BROWSE_FIELDS));
        // Not editable, so the path changes only through the browse dialog or initializeUI.
        customSourceSheetField.setEditable(false);

        browseButton.setMnemonic('B');
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Map<String, String> fileTypesMap = new HashMap<String, String>();
                fileTypesMap.put("All File Types", "*");
                String initialPath = customSourceSheetField.getText();
                String path = DIStudioUIUtils.openRemoteFileDialog(Workspace.getWorkspace(),
                                                                    initialPath,
                                                                    fileTypesMap,
                                                                    "Select style sheet");
                // A null path means the dialog was cancelled, and the old path is kept. A chosen
                // path is shown in the field and reaches transformParams through commitToModel
                // on Apply or OK.
                if (path != null) {
                    customSourceSheetField.setText(path);
                }
            }
        });
        // With none selected, both start disabled.
        customSourceSheetField.setEnabled(customRadio.isSelected());
        browseButton.setEnabled(customRadio.isSelected());

        // Only none and custom have listeners, and that is enough: any change among the three
        // grouped radios selects or deselects at least one of them. Example: going from custom to
        // default deselects custom, whose listener then disables the field and button.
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
        // ----------- Save Work tables ----------//

        boxLayoutUtils.addVerticalSpacer(this);

        Box saveBox = Box.createVerticalBox();
        add(saveBox);

        saveBox.setBorder(new TitledBorder("Save Tables Location"));

        saveCheckBox = boxLayoutUtils.addCheckBox("Save work tables to permanent location:", saveBox);
        saveCheckBox.setMnemonic('S');

        // Only the browse button follows the checkbox; the location text is kept and committed
        // whether or not saving is on.
        saveCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveBrowseButton.setEnabled(saveCheckBox.isSelected());
            }
        });

        Box saveBrowseBox = Box.createVerticalBox();
        saveBrowseBox.setBorder(new EmptyBorder(BORDER_FIVE, BORDER_TWENTY, 0, 0));
        saveBox.add(saveBrowseBox);

        saveBrowseButton = new JButton();
        saveBrowseButton.setText("Browse...");
        saveBrowseButton.setMnemonic('R');
        saveBrowseButton.setEnabled(saveCheckBox.isSelected());

        saveWorkTablesField = boxLayoutUtils.addTextField("Location", 'L', MAXLEN_BROWSE_FIELDS, saveBrowseBox,
                saveBrowseButton);
        saveWorkTablesField.setPreferredSize(new Dimension(WIDTH_BROWSE_FIELDS, HEIGHT_BROWSE_FIELDS));
        saveWorkTablesField.setEditable(false);

        saveBrowseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Map<String, String> fileTypesMap = new HashMap<String, String>();
                fileTypesMap.put("Folder", "*");
                String initialPath = saveWorkTablesField.getText();
                String dialogText = "Select Path";
                String path = DIStudioUIUtils.openRemoteFolderDialog(Workspace.getWorkspace(),
                                                                     initialPath,
                                                                     fileTypesMap,
                                                                     dialogText);
                // Cancel (null) keeps the previous location. A chosen path goes into
                // transformParams on Apply or OK, as with the stylesheet path.
                if (path != null) {
                    saveWorkTablesField.setText(path);
                }
            }
        });
    }

    protected void initializeUI() {
        headerCommentTextArea.setText(transformParams.getHeaderCommentText());
        encodingComboBox.setSelectedItem(transformParams.getOutputEncoding());
        // A stored 2.0 only disables define: define stays unchecked, hyperlinks stays disabled
        // from buildPanel, and both remembered values stay false.
        if(transformParams.getStandardVersion().equals("2.0")) {
            defineCheckBox.setEnabled(false);
        } else {            
            // When define is off, both checkboxes keep their build-time state: unchecked, with
            // hyperlinks disabled.
            if (transformParams.isCreatingDefinePDF()) {
                defineCheckBox.setSelected(true);
                // Enabled here by hand because setSelected does not fire the define checkbox's
                // action listener.
                hyperlinksCheckBox.setEnabled(true);
                hyperlinksCheckBox.setSelected(transformParams.isCreatingInternalPDFHyperlinks());
            }            
        }

        if (transformParams.isCreatingDisplayStylesheet()) {
            if (transformParams.isUsingDefaultDisplayStylesheet()) {
                // Selecting default or custom fires the radio change listeners, which set the
                // enabled state of the custom path field.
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

        // Save is only ever checked here, never cleared, because the panel starts with it
        // unchecked.
        if (transformParams.isSavingWorkTables()) {
            saveCheckBox.setSelected(true);
        }
        // Synced by hand because setSelected does not fire the action listener that otherwise
        // keeps the button in step.
        saveBrowseButton.setEnabled(saveCheckBox.isSelected());
    }

}
