package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.metadata.WsMetadataUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * This class presents a reusable text field/browse dialog control for
 * selecting a folder to hold a newly imported table (or tables).  Optionally
 * receive notifications when the location is updated.
 */
public class FolderLocationChooser {

    private static final int SPACER_BETWEEN_FIELD_AND_BUTTON = 6;
    private static final int SPACER_BETWEEN_LABEL_AND_ENTRY = 6;
    private static final int PREFERRED_TEXTFIELD_WIDTH = 308;
    private static final int PREFERRED_TEXTFIELD_HEIGHT = 60;

    // this is the actual PathUrl object
    private PathUrl selectedLocation;

    // these are the widgets that will be displayed in the user interface
    private JTextField folderLocationField;

    private JButton folderBrowseButton;

    private Box component;

    private char fieldMnemonic;
    private char browseMnemonic;

    private List<FolderLocationUpdateListener> listeners = new ArrayList<FolderLocationUpdateListener>();

    public interface FolderLocationUpdateListener {

        public void folderLocationUpdated();

    }

    /**
     * Constructor
     * 
     * @param initialLocation - the initialLocation to use
     */
    public FolderLocationChooser(PathUrl initialLocation) {

        this(initialLocation, 'L', 's');
    }

    /**
     * Constructor
     * @param fieldMnemonic - mnemonic/hotkey for the type-in text field
     * @param browseMnemonic - mnemonic/hotkey for browse button 
     */
    public FolderLocationChooser(PathUrl initialLocation, char fieldMnemonic, char browseMnemonic) {

        component = Box.createVerticalBox();

        this.fieldMnemonic = fieldMnemonic;
        this.browseMnemonic = browseMnemonic;

        // create the controls
        createAndAddFolderLocationControls();

        // if the initial location is null, we get the default logon folder
        if (initialLocation == null) {

            IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface();
            initialLocation = mdsi.getCurrentUserDefaultFolder();
        }

        selectedLocation = initialLocation;
        // Fails if the default-folder lookup also returned null.
        folderLocationField.setText(initialLocation.getDisplayPath());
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
     * Returns the selected PathUrl location.
     * 
     * @return the location reference
     */
    public PathUrl getLocation() {

        return selectedLocation;
    }

    /**
     * Set the dimensions of the folder location field. This method is used primarily to
     * size this custom control to be the same size as others on a dialog.
     * 
     * @param sizeDim - the Dimension indicating the size.
     */
    public void setFolderLocationFieldSize(Dimension sizeDim) {

        folderLocationField.setPreferredSize(sizeDim);
        folderLocationField.setMaximumSize(sizeDim);
    }

    /**
     * Selects the text in folderLocationField.
     * 
     * @see javax.swing.text.JTextComponent#selectAll()
     */
    public void highlightFolderLocationField() {

        folderLocationField.selectAll();
    }

    /**
     * Creates the controls for this custom control.
     */
    protected void createAndAddFolderLocationControls() {

        folderLocationField = new WATextField();
        // Read-only and disabled; only SelectGroupAction changes the location.
        folderLocationField.setEditable(false);
        folderLocationField.setEnabled(false);
        folderLocationField.setMaximumSize(new Dimension(PREFERRED_TEXTFIELD_WIDTH,
                PREFERRED_TEXTFIELD_HEIGHT));
        folderLocationField.setPreferredSize(new Dimension(PREFERRED_TEXTFIELD_WIDTH,
                PREFERRED_TEXTFIELD_HEIGHT));
        
        Box labelBox = Box.createHorizontalBox();

        // create the static label
        JLabel label = new JLabel();
        label.setText("Location:");
        label.setDisplayedMnemonic(fieldMnemonic);
        label.setLabelFor(folderLocationField);

        labelBox.add(label);
        labelBox.add(Box.createHorizontalGlue());
        
        folderBrowseButton = new JButton();
        folderBrowseButton.setText("Browse...");
        folderBrowseButton.setMnemonic(browseMnemonic);
        folderBrowseButton.addActionListener(new SelectGroupAction());
        
        // add to the main panel
        Box controlBox = Box.createHorizontalBox();
        controlBox.add(folderLocationField);
        controlBox.add(Box.createHorizontalStrut(SPACER_BETWEEN_FIELD_AND_BUTTON));
        controlBox.add(folderBrowseButton);
        controlBox.add(Box.createHorizontalGlue());
        
        component.add(labelBox);
        component.add(Box.createVerticalStrut(SPACER_BETWEEN_LABEL_AND_ENTRY));
        component.add(controlBox);
    }

    /**
     * This class handles the action of selecting a parent folder from any other
     * folder in the Metadata repository.
     */
    class SelectGroupAction extends WsAbstractAction {

        public void actionPerformed(ActionEvent e) {

            // get existing path
            String fullpath = getLocation().toString();

            // launch parent selector dialog
            PathUrl url =
                    WsMetadataUtil.promptForPathUrl(fullpath, false);

            IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface();

            // A null url means the dialog was cancelled; nothing changes and no listeners are
            // told.
            if (url != null) {

                // validate the selection with Metadata
                boolean validForWrite = mdsi.isUserPermittedToWriteToFolder(url);

                // When write access is refused, the message is shown, the previous location stays
                // and no event fires.
                if (validForWrite != true) {

                    JOptionPane.showMessageDialog(Workspace.getWorkspace(),
                            "You do not have permission to write to folder \""
                                    + url.getDisplayPath() + "\".");

                }
                else {
                    
                    // update the location field
                    folderLocationField.setText(url.getDisplayPath());
                    // update the selected PathUrl object
                    selectedLocation = url;
                    // fire the event to our listeners
                    fireLocationUpdated();
                }
            }
        } // end actionPerformed
    }

    public void addLocationUpdateListener(FolderLocationUpdateListener l) {

        listeners.add(l);
    }

    public void removeLocationUpdateListener(FolderLocationUpdateListener l) {

        listeners.remove(l);
    }

    /**
     * Notifies listeners in the order they were added.
     */
    protected void fireLocationUpdated() {

        for (FolderLocationUpdateListener l : listeners) {

            l.folderLocationUpdated();
        }
    }
}
