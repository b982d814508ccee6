/*
 * Builds a labeled, read-only folder location field with a Browse button, stacked in a vertical
 * Box that callers place through getComponent. The chosen PathUrl starts as the given location or,
 * when none is given, the current user's default folder from the metadata server interface. Browse
 * opens a path prompt and checks write permission on the picked folder. Only when that check
 * passes does it update the field, then the stored location, then each registered listener. The
 * field cannot be typed into, so Browse is the only path by which the location changes after
 * construction.
 */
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
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class FolderLocationChooser {
    private final static int SPACER_BETWEEN_FIELD_AND_BUTTON = 6;

    private final static int SPACER_BETWEEN_LABEL_AND_ENTRY = 6;

    private final static int PREFERRED_TEXTFIELD_WIDTH = 308;
    private final static int PREFERRED_TEXTFIELD_HEIGHT = 60;

    private JTextField folderLocationField;
    private JButton folderBrowseButton;

    private Box component;

    /**
     * Holds the value returned by getLocation and is kept in step with folderLocationField, which
     * shows its display path.
     */
    private PathUrl selectedLocation;

    private char fieldMnemonic;

    private char browseMnemonic;

    /**
     * Notified in registration order by fireLocationUpdated; a listener added twice is called
     * twice.
     */
    private List<FolderLocationUpdateListener> listeners;

    public FolderLocationChooser(PathUrl initialLocation) {
        this(initialLocation, 'L', 's');
    }

    /**
     * The mnemonics are stored before the controls are built because
     * createAndAddFolderLocationControls reads them, and the controls must exist before the
     * initial text is set below.
     */
    public FolderLocationChooser(PathUrl initialLocation, char fieldMnemonic, char browseMnemonic) {
        super();

        listeners = new ArrayList<FolderLocationUpdateListener>();

        component = Box.createVerticalBox();
        this.fieldMnemonic = fieldMnemonic;
        this.browseMnemonic = browseMnemonic;
        createAndAddFolderLocationControls();

        // A null location is replaced with the server-supplied default folder before it is stored
        // and displayed.
        if (initialLocation == null) {
            IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface();
            initialLocation = mdsi.getCurrentUserDefaultFolder();
        }

        selectedLocation = initialLocation;
        folderLocationField.setText(initialLocation.getDisplayPath());

    }

    public Box getComponent() {
        return component;
    }

    public PathUrl getLocation() {
        return selectedLocation;
    }

    /**
     * Replaces the 308 by 60 preferred and maximum size given at creation; setting the maximum as
     * well keeps the horizontal Box from stretching the field past this size.
     */
    public void setFolderLocationFieldSize(Dimension sizeDim) {
        folderLocationField.setPreferredSize(sizeDim);
        folderLocationField.setMaximumSize(sizeDim);
    }

    protected void createAndAddFolderLocationControls() {

        folderLocationField = new WATextField();
        // Both disabled and not editable, so a user can change the location only through the
        // Browse button.
        folderLocationField.setEditable(false);
        folderLocationField.setEnabled(false);
        folderLocationField.setMaximumSize(new Dimension(PREFERRED_TEXTFIELD_WIDTH,
                                                         PREFERRED_TEXTFIELD_HEIGHT));
        folderLocationField.setPreferredSize(new Dimension(PREFERRED_TEXTFIELD_WIDTH,
                                                           PREFERRED_TEXTFIELD_HEIGHT));

        Box labelBox = Box.createHorizontalBox();
        JLabel label = new JLabel();
        label.setText("Location:");
        label.setDisplayedMnemonic(fieldMnemonic);
        label.setLabelFor(folderLocationField);

        labelBox.add(label);
        labelBox.add(Box.createHorizontalGlue());

        folderBrowseButton = new JButton();
        folderBrowseButton.setText("Browse...");
        folderBrowseButton.setMnemonic(browseMnemonic);
        // Browse handling lives in SelectGroupAction, which updates this instance's field,
        // location and listeners.
        folderBrowseButton.addActionListener(new SelectGroupAction());

        Box controlBox = Box.createHorizontalBox();

        controlBox.add(folderLocationField);
        controlBox.add(Box.createHorizontalStrut(SPACER_BETWEEN_FIELD_AND_BUTTON));
        controlBox.add(folderBrowseButton);
        // Trailing glue takes up extra width, so the field and button keep their sizes and stay
        // left-aligned.
        controlBox.add(Box.createHorizontalGlue());

        // add the label, a spacer, and then the field with its browse button
        component.add(labelBox);
        component.add(Box.createVerticalStrut(SPACER_BETWEEN_LABEL_AND_ENTRY));
        component.add(controlBox);
    }

    public static interface FolderLocationUpdateListener {
        public void folderLocationUpdated();
    }

    /**
     * Action class called when user clicks the button to browse for a server folder.
     */
    class SelectGroupAction extends WsAbstractAction {
        public void actionPerformed(ActionEvent e) {
            // The prompt opens at the currently selected location.
            String fullpath = getLocation().toString();

            PathUrl url = WsMetadataUtil.promptForPathUrl(fullpath, false);

            IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory
                .getServerInterface();

            boolean validForWrite;

            // A null result leaves everything unchanged, with no permission check and no message.
            if (url != null) {

                validForWrite = mdsi.isUserPermittedToWriteToFolder(url);

                // A folder the user may not write to is reported in a dialog and rejected, so the
                // previous location stays selected.
                if (!validForWrite) {
                    JOptionPane.showMessageDialog(Workspace.getWorkspace(),
                                                  "You do not have permission to write to folder \""
                                                      + url.getDisplayPath() + "\".");
                } else {
                    folderLocationField.setText(url.getDisplayPath());
                    selectedLocation = url;
                    // Listeners run after selectedLocation is assigned, so a listener that calls
                    // getLocation sees the new folder.
                    fireLocationUpdated();
                }
            }
        }
    }


    public void addLocationUpdateListener(FolderLocationUpdateListener l) {
        listeners.add(l);
    }

    public void removeLocationUpdateListener(FolderLocationUpdateListener l) {
        // Removes only the first occurrence of the listener.
        listeners.remove(l);
    }

    protected void fireLocationUpdated() {
        Iterator<FolderLocationUpdateListener> i = listeners.iterator();
        while (i.hasNext()) {
            FolderLocationUpdateListener l = i.next();
            l.folderLocationUpdated();
        }
    }
}
