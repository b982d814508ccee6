package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.workspace.Workspace;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * This class presents a reusable text field/browse dialog control for selecting
 * a file to use as a source for a metadata operation.  Optionally receive
 * notifications when the location is updated.
 */
public class FileLocationChooser {

    private static final int SPACER_BETWEEN_BROWSE_BUTTONS = 6;
    private static final int SPACER_BETWEEN_LABEL_AND_ENTRY = 6;
    private static final int SPACER_BETWEEN_ENTRY_AND_CONTROLS = 6;
    private static final int PREFERRED_TEXTFIELD_WIDTH = 308;
    private static final int PREFERRED_TEXTFIELD_HEIGHT = 60;
    
    private static final String FILE_SELECTOR_TITLE = "Select a File";

    // these are the widgets that will be displayed in the user interface
    private JTextField sourceField;

    private JButton localBrowseButton;
    private JButton remoteBrowseButton;

    private Box component;

    private Box sourceBox;

    private Box controlBox;

    private Box fileChooserBox;

    private String sourcePath;

    private char fieldMnemonic;
    private char browseLocalMnemonic;
    private char browseRemoteMnemonic;
    
    private int textFieldWidth;
    
    /**
     * Read by createAndAddControls and setTextFieldWidth, so it must be set before
     * createAndAddControls runs.
     */
    private ControlPlacement cp;

    private List<FileLocationUpdateListener> listeners = new ArrayList<FileLocationUpdateListener>();
    
    public interface FileLocationUpdateListener {
        
        public void folderLocationUpdated();

    }

    public enum ControlPlacement {
        CONTROLS_RIGHT,
        CONTROLS_BELOW_LEFT,
        CONTROLS_BELOW_RIGHT
    }
    
    public FileLocationChooser() {
        this("", 'l', 'w', 'R', PREFERRED_TEXTFIELD_WIDTH, ControlPlacement.CONTROLS_RIGHT);
    }

    public FileLocationChooser(String initialPath) {
        this(initialPath, 'l', 'w', 'R', PREFERRED_TEXTFIELD_WIDTH, ControlPlacement.CONTROLS_RIGHT);
    }
    
    public FileLocationChooser(String initialPath, ControlPlacement cp) {
        this(initialPath, 'l', 'w', 'R', PREFERRED_TEXTFIELD_WIDTH, cp);
    }
    
    public FileLocationChooser(String initialPath, int textFieldWidth, ControlPlacement cp) {
        this(initialPath, 'l', 'w', 'R', textFieldWidth, cp);
    }

    /**
     * Constructor
     * @param fieldMnemonic - mnemonic/hotkey for the type-in text field
     * @param browseLocalMnemonic - mnemonic/hotkey for local browse button 
     * @param browseRemoteMnemonic - mnemonic/hotkey for remote browse button
     */
    public FileLocationChooser(String initialPath, char fieldMnemonic, char browseLocalMnemonic, char browseRemoteMnemonic, int textFieldWidth, ControlPlacement cp) {
        // The outer box must exist before createAndAddControls, which adds the label and chooser
        // rows to it.
        component = Box.createVerticalBox();

        this.fieldMnemonic = fieldMnemonic;
        this.browseLocalMnemonic = browseLocalMnemonic;
        this.browseRemoteMnemonic = browseRemoteMnemonic;
        
        // Stored before the controls are built because createAndAddControls ends by applying this
        // width.
        this.textFieldWidth = textFieldWidth;
        this.cp = cp;

        // create the controls
        createAndAddControls();
        
        // initialize source path
        sourcePath = initialPath;
        // The field is filled after createAndAddControls because that method is what creates
        // sourceField.
        sourceField.setText(sourcePath);
    }

    /**
     * Returns the top level widget for placement into an interface.
     * 
     * @return the top level widget
     */
    public Box getComponent() {

        return component;
    }
    
    /**
     * Backslashes become forward slashes, so "C:\data\a.txt" is stored as "C:/data/a.txt". The
     * text field keeps the path as it was given.
     */
    private void setSourcePath(String path) {
        String newSourceFile = path.replace('\\', '/');
        sourcePath = newSourceFile;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    /**
     * Set the dimensions of the source field. This method is used primarily to
     * size this custom control to be the same size as others on a dialog.
     * 
     * @param sizeDim - the Dimension indicating the size.
     * 
     */
    public void setFolderLocationFieldSize(Dimension sizeDim) {
        sourceField.setPreferredSize(sizeDim);
        sourceField.setMaximumSize(sizeDim);
    }

    /**
     * Selects the text in the source field.
     * 
     * @see javax.swing.text.JTextComponent#selectAll()
     */
    public void highlightSourceField() {

        sourceField.selectAll();
    }

    /**
     * Creates the controls for this custom control.
     */
    protected void createAndAddControls()
    {
        sourceField = new JTextField();
        // The field is read-only and disabled; the path changes only through the two browse
        // buttons.
        sourceField.setEditable(false);
        sourceField.setEnabled(false);
        sourceBox = Box.createHorizontalBox();
        sourceBox.add(sourceField);
        
        Box labelBox = Box.createHorizontalBox();

        // create the static label
        JLabel label = new JLabel();
        label.setText("File:");
        // The mnemonic is shown on the label but moves focus to the field, which stays disabled.
        label.setDisplayedMnemonic(fieldMnemonic);
        label.setLabelFor(sourceField);

        labelBox.add(label);
        labelBox.add(Box.createHorizontalGlue());
        
        localBrowseButton = new JButton();
        localBrowseButton.setText("Browse Local...");
        localBrowseButton.setMnemonic(browseLocalMnemonic);
        localBrowseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Opens in the directory named by the current text; an empty field gives the
                // chooser's default directory.
                JFileChooser fc = new JFileChooser(sourceField.getText());
                fc.setDialogTitle(FILE_SELECTOR_TITLE);
                int returnVal = fc.showOpenDialog(localBrowseButton);
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    File file = fc.getSelectedFile();
                    sourceField.setText(file.getAbsolutePath());
                    // The field shows the native absolute path, while sourcePath stores the
                    // slash-normalized form.
                    setSourcePath(file.getAbsolutePath());
                    fireLocationUpdated();
                }
            }
        });
        
        
        remoteBrowseButton = new JButton();
        remoteBrowseButton.setText("Browse Remote...");
        remoteBrowseButton.setMnemonic(browseRemoteMnemonic);
        remoteBrowseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                Map<String,String> fileTypesMap = new HashMap<String,String>();
                // A single entry labelled "File" with pattern "*", so every file type is offered.
                fileTypesMap.put("File", "*");

                // start the remote dialog in the directory of the current path
                String initialPath = sourceField.getText();
                // Trims the path to its directory, keeping the trailing backslash, e.g.
                // "C:\a\b.txt" gives "C:\a\". A path with no backslash becomes "" since
                // lastIndexOf returns -1.
                if (!initialPath.equals(""))
                    initialPath = initialPath.substring(0, initialPath.lastIndexOf('\\') + 1);
                String filePath = DIStudioUIUtils.openRemoteFileDialog(Workspace.getWorkspace(), 
                		initialPath, fileTypesMap, FILE_SELECTOR_TITLE);
                // A null result means nothing was chosen, so the field, path and listeners are
                // left unchanged.
                if(filePath != null) {
                    sourceField.setText(filePath);
                    setSourcePath(filePath);
                    fireLocationUpdated();
                }

            }
        });
        
        controlBox = Box.createHorizontalBox();
        controlBox.add(localBrowseButton);
        controlBox.add(Box.createHorizontalStrut(SPACER_BETWEEN_BROWSE_BUTTONS));
        controlBox.add(remoteBrowseButton);
        
        // add to the main panel
        if (cp == ControlPlacement.CONTROLS_RIGHT) {
            fileChooserBox = Box.createHorizontalBox();
            fileChooserBox.add(sourceBox);
            fileChooserBox.add(Box.createHorizontalStrut(SPACER_BETWEEN_ENTRY_AND_CONTROLS));
            fileChooserBox.add(controlBox);
            fileChooserBox.add(Box.createHorizontalGlue());
        }
        else {
            fileChooserBox = Box.createVerticalBox();
            // Trailing glue keeps the field at the left of its row in the stacked layouts.
            sourceBox.add(Box.createHorizontalGlue());
            // Glue after the buttons pushes them left; glue inserted at index 0 pushes them right.
            if (cp == ControlPlacement.CONTROLS_BELOW_LEFT)
                controlBox.add(Box.createHorizontalGlue());
            else
                controlBox.add(Box.createHorizontalGlue(), 0);
                
            fileChooserBox.add(sourceBox);
            fileChooserBox.add(Box.createVerticalStrut(SPACER_BETWEEN_ENTRY_AND_CONTROLS));
            fileChooserBox.add(controlBox);
        }
            
        component.add(labelBox);
        component.add(Box.createVerticalStrut(SPACER_BETWEEN_LABEL_AND_ENTRY));
        component.add(fileChooserBox);
        
        // Called last because for the stacked placements it reads the preferred size of the fully
        // built component.
        setTextFieldWidth(textFieldWidth);
    }
    
    /**
     * Sets the text field width.
     * 
     * @param width - the width of the field in the control
     */
    public void setTextFieldWidth(int width) {
        sourceField.setMaximumSize(new Dimension(width, PREFERRED_TEXTFIELD_HEIGHT));
        sourceField.setPreferredSize(new Dimension(width, PREFERRED_TEXTFIELD_HEIGHT));
        
        // Only the stacked layouts clamp the whole component to the field width, keeping the
        // height from its current preferred size.
        if (cp != ControlPlacement.CONTROLS_RIGHT) {
            Dimension d = component.getPreferredSize();
            d.setSize(width, d.height);
            component.setSize(d);
            component.setMaximumSize(d);
            component.setPreferredSize(d);
        }
    }

    public void addLocationUpdateListener(FileLocationUpdateListener l) {

        listeners.add(l);
    }

    public void removeLocationUpdateListener(FileLocationUpdateListener l) {

        listeners.remove(l);
    }

    /**
     * Called after every successful browse, on the thread that handled the button event.
     */
    protected void fireLocationUpdated() {

        for (FileLocationUpdateListener l : listeners) {

            l.folderLocationUpdated();
        }
    }
}
