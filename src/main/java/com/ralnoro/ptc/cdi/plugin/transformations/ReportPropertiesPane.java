/*
 * Builds the report options section into a caller-supplied Box and keeps a ReportProperties object
 * in step with it. The constructor links the pane to the properties, builds each control from the
 * current property values, then enables or disables them by the generate-report flag. Check boxes
 * and radio buttons write to the properties as soon as they change. The three text fields write
 * only on Enter, on focus loss (record limit only), or when getTextFieldValues is called. Callers
 * can push check box values back through setCheckbox, which indexes the boxes in a fixed order.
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

public class ReportPropertiesPane
{

    /**
     * Maps the clicked radio button to the lowercase format code stored in the properties. Any
     * source that is neither the HTML nor the PDF button is treated as RTF, so only the three
     * format buttons may register this listener.
     */
    class FormatActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ev)
        {
                JRadioButton button = ((JRadioButton)ev.getSource());
                if(button == chooseHTML)
                {
                        properties.setReportFormat(RPT_OUTPUT_HTML);
                }
                else if(button == choosePDF)
                {
                        properties.setReportFormat(RPT_OUTPUT_PDF);
                }
                else
                {
                        properties.setReportFormat(RPT_OUTPUT_RTF);
                }
        }
    }

    /**
     * Opens the server folder chooser at the folder currently shown. On a choice it writes the
     * path to both the text field and the properties.
     */
    class SelectFolderAction extends WsAbstractAction
    {
        private static final long serialVersionUID = 1L;

        public void actionPerformed(ActionEvent e)
        {
            Map<String,String> fileTypesMap = new HashMap<String,String>();
            fileTypesMap.put( "Folder", "*" );

            // Text typed into the folder field is committed only on Enter, so it is copied into
            // the properties here first; the dialog then opens at what the user sees rather than
            // at an older stored value.
            String initialPath = properties.getFolder();
            String currentPath = folderTextField.getText();
            
            if (!initialPath.equals(currentPath))
            {
                properties.setFolder(currentPath);
                initialPath = currentPath;
            }

            // The dialog is given a path ending in a slash, e.g. /data/reports becomes
            // /data/reports/, while a path that already ends in one is left unchanged.
            if ( !initialPath.endsWith("/") )
            {
                initialPath += "/";
            }
            
            String dialogText = "Select Path";
            String folderPath = DIStudioUIUtils.openRemoteFolderDialog( Workspace.getWorkspace(), initialPath, fileTypesMap, dialogText );

            // A null result means the dialog closed without a choice; the field and properties
            // keep the path synced above.
            if ( folderPath != null )
            {
                folderTextField.setText(folderPath);
                properties.setFolder(folderPath);
            }
        }
    }
    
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
    private final static String OUTPUT_FILE_PROMPT = "Report File Name:";

    
    private static final String RPT_OUTPUT_HTML_LABEL = "HTML";
    private static final String RPT_OUTPUT_PDF_LABEL = "PDF";
    private static final String RPT_OUTPUT_RTF_LABEL = "RTF";

    /**
     * Format codes kept in the properties; the radio buttons compare them with equals, so case and
     * spelling must match the stored value exactly.
     */
    private static final String RPT_OUTPUT_HTML = "html";
    private static final String RPT_OUTPUT_PDF = "pdf";
    private static final String RPT_OUTPUT_RTF = "rtf";

    private static final Dimension VERTICAL_SPACE_5 = new Dimension(0, 5);
    private static final Dimension VERTICAL_SPACE_10 = new Dimension(0, 10);

    /**
     * Indexed by setCheckbox in the order assigned near the end of initUI.
     */
    private JCheckBox[] checkBoxes;
    private ReportProperties properties;
    /**
     * Last value read from the generate check box by its listener.
     */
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

    private JRadioButton chooseHTML;

    private JRadioButton choosePDF;

    private JRadioButton chooseRTF;

    private ButtonGroup outputFormatGroup;

    /**
     * Set once by the constructor; when false the matching check box is never created and its
     * field stays null.
     */
    private boolean includeMetricsOption;
    private boolean includeProcessResultsOption;
    
    private static final Map<String,String> FILE_TYPES_MAP;

    static
    {
        FILE_TYPES_MAP = new HashMap<String,String>();
        FILE_TYPES_MAP.put( "Folder", "*" );
    }

    public ReportPropertiesPane(ReportProperties props,
                                Box pane, 
                                String header, 
                                String generateMsg,
                                boolean leftPanel,
                                boolean includeMetricsOption,
                                boolean includeProcessResultsOption)
    {
        this.properties = props;
        // Gives the properties a reference back to this pane; this happens before initUI builds
        // any control.
        properties.setReportPropertiesPane(this);

        this.pane = pane;
        this.header = header;
        this.generateMsg = generateMsg;
        this.includeMetricsOption = includeMetricsOption;
        this.includeProcessResultsOption = includeProcessResultsOption;
        
        // The controls must exist before setEnabledOnControls, which calls methods on each of
        // them.
        initUI();
        
        // Controls start enabled only if the stored generate flag is set. The generate check box
        // itself is never disabled, so the user can always switch generation back on.
        setEnabledOnControls(properties.getGenerateReport());
    }

    /**
     * Adds rows to pane from top to bottom, so the order of the add calls is the on-screen order.
     * Each control starts from its current property value and gets a listener that writes changes
     * back.
     */
    private void initUI()
    {
        // row 1 contains the panel's header
        if (header != null) {
            pane.add(new JLabel(header)
                     );
        }
        
        // row 2 contains a blank line
        pane.add(Box.createRigidArea(VERTICAL_SPACE_5));
        
        // row 3 contains panel select
        generateReportCheckBox = new JCheckBox(generateMsg, properties.getGenerateReport());
        generateReportCheckBox.setMnemonic('G');
        // Turning generation off disables every other control but leaves their values in the
        // properties untouched.
        generateReportCheckBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev)
                {
                    generateReport = generateReportCheckBox.isSelected();
                    properties.setGenerateReport(generateReport);
                    if (generateReport) {
                        setEnabledOnControls(true);
                    } else {
                        setEnabledOnControls(false);
                    }
                }
            }
        );
        pane.add(generateReportCheckBox
                 );
        
        // rows 4 - 8 contain output setup
        Box outerAlignedControlsBox = Box.createHorizontalBox();
        outerAlignedControlsBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        outerAlignedControlsBox.setAlignmentY(Component.TOP_ALIGNMENT);
                                           // Need a plain JPanel to use GridBagLayout
        JPanel controlPanel = new JPanel();
        // Two-column grid: labels in column 0 anchored right and controls in column 1 anchored
        // left, so each label sits against its field.
        controlPanel.setLayout(new GridBagLayout());
        controlPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        controlPanel.setAlignmentY(Component.TOP_ALIGNMENT);
        outerAlignedControlsBox.add(controlPanel);
        pane.add(controlPanel);
        GridBagConstraints c = new GridBagConstraints();
        // One constraints object is reused for every cell, which is why each add below sets gridx,
        // gridy and anchor again. The 4-pixel right inset applies to all cells.
        c.insets = new Insets(0,0,0,INSET_HORIZONTAL);
        
        
        // ROW 4 label
        JLabel label_Browse = new JLabel(OUTPUT_FILE_STR);
        label_Browse.setDisplayedMnemonic('B');
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.EAST;
        controlPanel.add(label_Browse, c);

        // ROW 5 label
        JLabel label_Folder = new JLabel(SERVER_FOLDER);
        label_Folder.setDisplayedMnemonic('F');
        c.gridx = 0;
        c.gridy = 1;
        c.anchor = GridBagConstraints.EAST;
        controlPanel.add(label_Folder, c);

        // ROW 6 label
        JLabel label_File = new JLabel(OUTPUT_FILE_PROMPT);
        label_File.setDisplayedMnemonic('N');
        c.gridx = 0;
        c.gridy = 2;
        c.anchor = GridBagConstraints.EAST;
        controlPanel.add(label_File, c);

        // ROW 7 label
        JLabel label_Format = new JLabel(OUTPUT_FORMAT);
        c.gridx = 0;
        c.gridy = 3;
        c.anchor = GridBagConstraints.EAST;
        controlPanel.add(label_Format, c);

        // ROW 8 label
        JLabel label_NumRecs = new JLabel(NUM_RESULT_RECS);
        label_NumRecs.setDisplayedMnemonic('L');
        c.gridx = 0;
        c.gridy = 4;
        c.anchor = GridBagConstraints.EAST;
        controlPanel.add(label_NumRecs,c);
        
        // ROW 4 (cont)
        selectOutput = new JButton(BROWSE_TEXT);
        // With setLabelFor, the label's B mnemonic moves focus to the Browse button.
        label_Browse.setLabelFor(selectOutput);
        selectOutput.addActionListener(new SelectFolderAction());
        c.gridx = 1;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        controlPanel.add(selectOutput, c);
        
        // ROW 5 (cont.)
        folderTextField = new JTextField(FOLDER_PATH_TEXTFIELD_SIZE);
        label_Folder.setLabelFor(folderTextField);
        folderTextField.setText(properties.getFolder());
        folderTextField.setAlignmentX(Component.LEFT_ALIGNMENT);
        folderTextField.setMaximumSize(folderTextField.getPreferredSize());
        // Fires only on Enter, so typed text reaches the properties only then, through
        // getTextFieldValues, or when Browse is pressed.
        folderTextField.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev)
                {
                    String value = folderTextField.getText();
                    properties.setFolder(value);
                }
            }
        );
        c.gridx = 1;
        c.gridy = 1;
        c.anchor = GridBagConstraints.WEST;
        controlPanel.add(folderTextField, c);
        
        // ROW 6 (cont.)
        outputFile = new JTextField(REPORT_FILENAME_TEXTFIELD_SIZE);
        label_File.setLabelFor(outputFile);
        outputFile.setText(properties.getReportFileName());
        outputFile.setMaximumSize(outputFile.getPreferredSize());
        outputFile.setMinimumSize(outputFile.getPreferredSize());
        // Like the folder field, the file name is committed only on Enter or by
        // getTextFieldValues.
        outputFile.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev)
                {
                    String value = outputFile.getText();
                    properties.setReportFileName(value);
                }
            }
        );
        c.gridx = 1;
        c.gridy = 2;
        c.anchor = GridBagConstraints.WEST;
        controlPanel.add(outputFile, c);

        // ROW 7 (cont.)
        JPanel outputFormat = getOutputFormatControl();
        label_Format.setLabelFor(outputFormat);
        c.gridx = 1;
        c.gridy = 3;
        c.anchor = GridBagConstraints.WEST;
        controlPanel.add(outputFormat, c);

        // ROW 8 (cont.)
        Box numRecsBox = getNumRecsField();
        label_NumRecs.setLabelFor(numRecsFld);
        c.gridx = 1;
        c.gridy = 4;
        c.anchor = GridBagConstraints.WEST;
        controlPanel.add(numRecsBox, c);

        // pane is a Box, and its layout honours maximum size, so this stops the grid from growing
        // past its preferred size when the pane is resized.
        controlPanel.setMaximumSize(controlPanel.getPreferredSize());

        
        // row 9 contains a blank line
        pane.add(Box.createRigidArea(VERTICAL_SPACE_10));

        // row 10 is the report include label
        pane.add(new JLabel(REPORT_INCLUDE)
                 );

        // row 11a is the summary panel check box
        includeSummary = new JCheckBox(SUMMARY, properties.getSummaryPanel());
        includeSummary.setMnemonic('S');
        includeSummary.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev)
                {
                    boolean newValue = includeSummary.isSelected();
                    properties.setSummaryPanel(newValue);

                }
            }
        );
        pane.add(includeSummary
                 );

        // row 11b is the i/o panel check box
        includeIO = new JCheckBox(INPUTS_OUTPUTS, properties.getIOPanel());
        includeIO.setMnemonic('O');
        includeIO.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev)
                {
                    boolean newValue = includeIO.isSelected();
                    properties.setIOPanel(newValue);
                }
            }
        );
        pane.add(includeIO
                 );

        // row 11c is the metrics panel check box
        if(includeMetricsOption) {
            // Created only when the caller offers the metrics option; otherwise the row is absent.
            includeMetrics = new JCheckBox(METRICS, properties.getMetricsPanel());
            includeMetrics.setMnemonic('M');
            includeMetrics.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev)
                {
                    boolean newValue = includeMetrics.isSelected();
                    properties.setMetricsPanel(newValue);
                }
            }
            );
            pane.add(includeMetrics
            );
        }        

        // row 11d is the general panel check box
        includeGeneral = new JCheckBox(GENERAL, properties.getGeneralProcessPanel());
        includeGeneral.setMnemonic('c');
        includeGeneral.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev)
                {
                    boolean newValue = includeGeneral.isSelected();
                    properties.setGeneralProcessPanel(newValue);
                }
            }
        );
        pane.add(includeGeneral
                 );

        //add row for process results panel check box
        if(includeProcessResultsOption) {
          includeResults = new JCheckBox(RESULTS, properties.getResultsPanel());
          includeResults.setMnemonic('e');
          includeResults.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent ev)
                  {
                      boolean newValue = includeResults.isSelected();
                      properties.setResultsPanel(newValue);

                  }
              }
          );
          pane.add(includeResults
                   );
        }
        // row 11e is the info check box
        includeInfo = new JCheckBox(INFO_MSGS, properties.getInfoMsgs());
        includeInfo.setMnemonic('I');
        includeInfo.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev)
                {
                    boolean newValue = includeInfo.isSelected();
                    properties.setInfoMsgs(newValue);
                }
            }
        );
        pane.add(includeInfo
                 );
        // Slots 3 and 5 stay in the array, holding null when metrics or results are not offered.
        // This keeps the index of every later box the same in each layout, e.g. info is always 6.
        checkBoxes = new JCheckBox[] {generateReportCheckBox, includeSummary, includeIO, includeMetrics, includeGeneral, includeResults, includeInfo};

        
        // Glue takes up spare height so the rows stay packed at the top.
        pane.add(Box.createVerticalGlue());
    }

    /**
     * Sets the check box at the index, in the order of the report properties' flags: generate,
     * summary, I/O, metrics, general, results, info (metrics and results only where offered).
     */
    void setCheckbox(int checkBoxIndex, boolean value)
    {
        // setSelected fires no action event, so this changes only the box and not the properties.
        // For index 0 it also leaves the enabled state of the other controls as it was.
        JCheckBox checkBox = checkBoxes[checkBoxIndex];
        checkBox.setSelected(value);
    }

    /**
     * disableMetricsCheckbox - turn off the show metrics checkbox.
     */
    public void disableMetricsCheckbox()
    {
        // includeMetrics exists only when the option is on. A later setEnabledOnControls(true), as
        // from the generate check box, enables it again.
        if (includeMetricsOption)
        {
            includeMetrics.setEnabled(false);
        }
    }
    
    private JPanel getOutputFormatControl()
    {
        // Each button starts selected only if its code equals the stored format. For example,
        // "pdf" selects PDF, while "PDF" or null selects no button; the constant is on the left,
        // so a null format does not fail.
        String fmt = properties.getReportFormat();

        chooseHTML = new JRadioButton(RPT_OUTPUT_HTML_LABEL, RPT_OUTPUT_HTML.equals(fmt));
        chooseHTML.setMnemonic('T');
        choosePDF = new JRadioButton(RPT_OUTPUT_PDF_LABEL, RPT_OUTPUT_PDF.equals(fmt));
        choosePDF.setMnemonic('P');
        chooseRTF = new JRadioButton(RPT_OUTPUT_RTF_LABEL, RPT_OUTPUT_RTF.equals(fmt));
        chooseRTF.setMnemonic('R');

        // The group keeps at most one format selected. It adds no listener, so the properties
        // change only through FormatActionListener.
        outputFormatGroup = new ButtonGroup();
        outputFormatGroup.add(chooseHTML);
        outputFormatGroup.add(choosePDF);
        outputFormatGroup.add(chooseRTF);

        JPanel panel = new JPanel();              // need plain JPanel to use FlowLayout
        panel.setAlignmentX(Component.LEFT_ALIGNMENT);
        chooseHTML.setAlignmentX(Component.LEFT_ALIGNMENT);
        panel.setLayout(new FlowLayout());
        panel.add(chooseHTML);
        panel.add(choosePDF);
        panel.add(chooseRTF);

        FormatActionListener fal = new FormatActionListener();
        chooseHTML.addActionListener(fal);
        choosePDF.addActionListener(fal);
        chooseRTF.addActionListener(fal);

        return panel;
    }

    static class IntegerTextField extends JTextField
    {
        private static final long serialVersionUID = 1L;
        /**
         * Characters that processKeyEvent rejects in addition to letters.
         */
        final static String BADCHARS = "-`~!@#$%^&*()_+=\\|\"':;?/>.<, ";
        private static final int MAXDIGITS_RECORDSLIMIT = 6;
        
        /**
         * Filters key events before the field sees them. Letters are dropped unless Alt is held,
         * so Alt combinations still reach the normal key handling. Characters in BADCHARS are
         * dropped, and so are digits once the text is longer than 6 characters. With 6 characters
         * a digit still goes through, which makes 7 the longest typed entry; keys such as
         * Backspace always pass.
         */
        @Override
        public void processKeyEvent(KeyEvent ev)
        {
            char c = ev.getKeyChar();
            boolean noMatch = ((Character.isLetter(c) && !ev.isAltDown()) || BADCHARS.indexOf(c) > -1) || (Character.isDigit(c) && getText().length()>MAXDIGITS_RECORDSLIMIT) ;
                            
            if (noMatch) 
            {
                ev.consume();
                return;
            }
            super.processKeyEvent(ev);
        }
    }


    private Box getNumRecsField()
    {
        Box numRecsBox = Box.createHorizontalBox();
        numRecsBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        numRecsBox.setAlignmentY(Component.TOP_ALIGNMENT);

        // A stored 0 or null is shown as an empty field. The listeners below write the raw text
        // back, so an empty field stores an empty string rather than 0.
        String nrecs = properties.getNumRecords();
        if (nrecs == null || nrecs.equals("0"))
        {
            nrecs = "";
        }
        numRecsFld = new IntegerTextField();
        numRecsFld.setText(nrecs);
        // Columns are set after construction because IntegerTextField declares no constructor and
        // so has only the default one.
        numRecsFld.setColumns(NUMRECS_TEXTFIELD_SIZE);
        numRecsFld.setMaximumSize(numRecsFld.getPreferredSize());
        numRecsFld.setMinimumSize(numRecsFld.getPreferredSize());
        numRecsFld.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev)
                {
                    properties.setNumRecords(numRecsFld.getText());
                }
        });

        // Unlike the other two text fields, the record limit is also committed on focus loss, so
        // leaving it by Tab or mouse stores the value too.
        numRecsFld.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent fe) {}
                public void focusLost(FocusEvent fe) 
                { 
                    properties.setNumRecords(numRecsFld.getText());
                }
            }
        );
        
        numRecsBox.add(numRecsFld
                       );

        return numRecsBox;
    }

    public ReportProperties getReportProperties()
    {
        return properties;
    }

    /**
     * Copies the text field values into the report properties.
     */
    public void getTextFieldValues()
    {
        // Callers need this before reading the properties, because the folder and file name fields
        // otherwise commit only on Enter.
        properties.setFolder(folderTextField.getText());
        properties.setReportFileName(outputFile.getText());
        properties.setNumRecords(numRecsFld.getText());
    }

    private static final int FOLDER_PATH_TEXTFIELD_SIZE = 25;
    private static final int REPORT_FILENAME_TEXTFIELD_SIZE = 20;
    private static final int NUMRECS_TEXTFIELD_SIZE = 6;
    private static final int INSET_HORIZONTAL = 4;

	/**
	 * Enables or disables every control except the generate check box. The optional metrics and
	 * results boxes are touched only if they were created.
	 */
	private void setEnabledOnControls(boolean b) {
		folderTextField.setEnabled(b);
		selectOutput.setEnabled(b);
		outputFile.setEnabled(b);
		chooseHTML.setEnabled(b);
		choosePDF.setEnabled(b);
		chooseRTF.setEnabled(b);
		numRecsFld.setEnabled(b);
        includeSummary.setEnabled(b);
        includeIO.setEnabled(b);
        if (includeMetricsOption)
        {
            includeMetrics.setEnabled(b);
        }
        includeGeneral.setEnabled(b);
        if (includeProcessResultsOption)
        {
            includeResults.setEnabled(b);
        }
        includeInfo.setEnabled(b);
	}
}
