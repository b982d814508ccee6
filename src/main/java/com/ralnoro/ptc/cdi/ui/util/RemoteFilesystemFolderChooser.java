package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.workspace.Workspace;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * <code>RemoteFilesystemFolderChooser</code> is a label, text field, and buttons for
 * choosing a folder using the SAS Remote Folder Selector.
 *
 */
public class RemoteFilesystemFolderChooser
{
    /**
     * The ControlPlacement enum defines the placement of the folder location source text
     * box and the browse button.
     * If the values below are not sufficient, it should be proposed that this class be
     * refactored.
     *     
     */
    public static enum ControlPlacement
    {
        /**
         * The remote source field and remote browse button are at the same level
         */
        CONTROLS_RIGHT, 

        /**
         * The remote source field and remote browse button are one below the other.
         * The remote browse button is left justified.
         */
        CONTROLS_BELOW_LEFT,

        /**
         * The remote source field and remote browse button are one below the other.
         * The remote browse button is right justified.
         */
        CONTROLS_BELOW_RIGHT
    }

    /**
     * This interface is implemented by classes that need to be notified when the user
     * changes the folder location target.
     * 
     *
     */
    public static interface FolderLocationUpdateListener 
    {
        /**
         * Respond to the user changing the target folder location
         */
        public void folderLocationUpdated();
    }

    private static final int SPACER_BETWEEN_BROWSE_BUTTONS = 6;
    private static final int SPACER_BETWEEN_LABEL_AND_ENTRY = 0;
    private static final int SPACER_BETWEEN_ENTRY_AND_CONTROLS = 6;
    
    private static final int PREFERRED_TEXTFIELD_WIDTH = 480;
    private static final int PREFERRED_TEXTFIELD_HEIGHT = 24;

    private static final String SELECTOR_TITLE = "Select a Folder";

    private String labelText;

    private JTextField sourceField;
    private JButton remoteBrowseButton;
    private Box component;
    private Box sourceBox;
    private Box controlBox;
    private Box chooserBox;
    private String sourcePath;
    private char browseRemoteMnemonic;
    private int textFieldWidth;
    private ControlPlacement cp;

    private List<FolderLocationUpdateListener> listeners = new ArrayList<FolderLocationUpdateListener>();

    public RemoteFilesystemFolderChooser() 
    {
        this("", 'R', PREFERRED_TEXTFIELD_WIDTH, ControlPlacement.CONTROLS_RIGHT, "Folder:");
    }

    public RemoteFilesystemFolderChooser(final String label)
    {
        this("", 'R', PREFERRED_TEXTFIELD_WIDTH, ControlPlacement.CONTROLS_RIGHT, label);
    }

    public RemoteFilesystemFolderChooser(final String initialPath, final String labelText) 
    {
        this(initialPath, 'R', PREFERRED_TEXTFIELD_WIDTH, ControlPlacement.CONTROLS_RIGHT, labelText);
    }

    public RemoteFilesystemFolderChooser(final String initialPath, ControlPlacement cp, final String labelText) 
    {
        this(initialPath, 'R', PREFERRED_TEXTFIELD_WIDTH, cp, labelText);
    }

    public RemoteFilesystemFolderChooser(final String initialPath, final int textFieldWidth, ControlPlacement cp, final String labelText) 
    {
        this(initialPath, 'R', textFieldWidth, cp, labelText);
    }

    public RemoteFilesystemFolderChooser(final String initialPath, final char browseRemoteMnemonic, final int textFieldWidth, ControlPlacement cp, final String labelText) 
    {
        // The outer box must exist before createAndAddControls runs, because that method adds to
        // it and setTextFieldWidth reads its preferred size.
        component = Box.createVerticalBox();
        this.browseRemoteMnemonic = browseRemoteMnemonic;
        this.textFieldWidth = textFieldWidth;
        this.cp = cp;
        this.labelText = labelText;
        createAndAddControls();

        // The path is set only after createAndAddControls has built sourceField. The initial path
        // is shown as given, without the backslash conversion that setSourcePath does.
        sourcePath = initialPath;
        sourceField.setText(sourcePath);
    }

    public Box getComponent() 
    {
        return component;
    }

    public void setSourcePath(String path)
    {
        if (path == null) {
            path = "";
        }
        // A null path becomes an empty string, and backslashes become forward slashes, so
        // "C:\data\in" is stored and shown as "C:/data/in".
        String newSourcePath = path.replace('\\', '/');
        sourcePath = newSourcePath;
        sourceField.setText(sourcePath);
    }

    public String getSourcePath()
    {
        return sourcePath;
    }

    public void setFolderLocationFieldSize(Dimension sizeDim)
    {
        sourceField.setPreferredSize(sizeDim);
    }

    public void highlightSourceField()
    {
        sourceField.selectAll();
    }
    /**
     * Creates the label, folder location field and browse button.
     */
    protected void createAndAddControls()
    {
        
        sourceField = new JTextField();
        // The field cannot be typed into or focused. The path changes only through the browse
        // dialog or setSourcePath.
        sourceField.setEditable(false);
        sourceField.setEnabled(false);
        sourceBox = Box.createHorizontalBox();
        sourceBox.add(sourceField);

        // Create and add the label
        Box labelBox = Box.createHorizontalBox();
        JLabel label = new JLabel();
        label.setText(labelText);
        label.setLabelFor(sourceField);
        labelBox.add(label);
        labelBox.add(Box.createHorizontalGlue());
        
        // Create and add the remote browse button and add the action listener for it.
        remoteBrowseButton = new JButton();
        remoteBrowseButton.setText("Browse...");
        remoteBrowseButton.setMnemonic(this.browseRemoteMnemonic);
        remoteBrowseButton.addActionListener(new ActionListener() 
        {

            @Override
            public void actionPerformed(ActionEvent e) 
            {
                Map<String, String> fileTypesMap = new HashMap<String, String>();
                fileTypesMap.put("File", "*");
                // The dialog opens at whatever path the field currently shows.
                String initialPath = sourceField.getText();

                String pathSelection = DIStudioUIUtils.openRemoteFolderDialog(Workspace.getWorkspace(), initialPath, fileTypesMap, SELECTOR_TITLE);
                // A null result is treated as no selection. The path is left unchanged and
                // listeners are not notified.
                if (pathSelection != null) 
                {
                    sourceField.setText(pathSelection);
                    // setSourcePath sets the field text again after converting backslashes, so the
                    // field and sourcePath always end up with the same value.
                    setSourcePath(pathSelection);
                    // Listeners run only after sourcePath has been updated, so getSourcePath
                    // inside a listener returns the new folder.
                    fireLocationUpdated();
                }
            }
        }
        );
 

        controlBox = Box.createHorizontalBox();
        controlBox.add(remoteBrowseButton);
        // In CONTROLS_RIGHT the field and button share one row with a 6-pixel strut between them.
        // Trailing glue keeps both at their preferred widths on the left.
        if (cp == ControlPlacement.CONTROLS_RIGHT)
        {
            // Horizontally build the entire browser row 
            chooserBox = Box.createHorizontalBox();
            chooserBox.add(sourceBox);
            chooserBox.add(Box.createHorizontalStrut(SPACER_BETWEEN_BROWSE_BUTTONS));
            chooserBox.add(controlBox);
            chooserBox.add(Box.createHorizontalGlue());
        }
        else
        {
            // Vertical build the browser row
            chooserBox = Box.createVerticalBox();
            // The glue after the field keeps it left-aligned when the column is wider than the
            // field.
            sourceBox.add(Box.createHorizontalGlue());
            if (cp == ControlPlacement.CONTROLS_BELOW_LEFT) 
            {
                // Glue after the button pushes it to the left edge.
                controlBox.add(Box.createHorizontalGlue());
            }
            else
            {
                // Glue inserted at index 0, before the button, pushes the button to the right
                // edge.
                controlBox.add(Box.createHorizontalGlue(), 0);
            }
            
            chooserBox.add(sourceBox);
            chooserBox.add(Box.createVerticalStrut(SPACER_BETWEEN_BROWSE_BUTTONS));
            chooserBox.add(controlBox);
        }
        
        component.add(labelBox);
        component.add(Box.createVerticalStrut(SPACER_BETWEEN_LABEL_AND_ENTRY));
        component.add(chooserBox);
        // This must be the last step, because for the stacked placements it reads the preferred
        // size of the fully built component.
        this.setTextFieldWidth(textFieldWidth);
    }

    /**
     * Set the textfield width.
     * @param width
     */
    public void setTextFieldWidth(final int width)
    {
        // The height is fixed at 24 pixels. Only the width is configurable.
        sourceField.setPreferredSize(new Dimension(width, PREFERRED_TEXTFIELD_HEIGHT));
        if (cp != ControlPlacement.CONTROLS_RIGHT)
        {

            // For the stacked placements the whole component is held to the given width, with the
            // height taken from its current preferred height. In CONTROLS_RIGHT only the field is
            // sized.
            Dimension d = component.getPreferredSize();
            d.setSize(width, d.height);
            component.setSize(d);
            component.setMaximumSize(d);
            component.setPreferredSize(d);

        }


    }


    public void addLocationUpdateListener(FolderLocationUpdateListener l)
    {
        // A listener added twice is notified twice, and each remove drops only one entry.
        listeners.add(l);
    }

    public void removeLocationUpdateListener(FolderLocationUpdateListener l)
    {
        listeners.remove(l);
    }
    protected void fireLocationUpdated()
    {
        // Listeners are notified in the order they were added, on the thread that performed the
        // selection.
        for(FolderLocationUpdateListener l : listeners)
        {
            l.folderLocationUpdated();
        }
    }
}
