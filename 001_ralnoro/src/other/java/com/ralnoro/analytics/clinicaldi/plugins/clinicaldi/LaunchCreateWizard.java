/*
 * Template for menu actions that open a creation wizard. actionPerformed sets the status bar text
 * and resolves the target folder, and it checks write permission only when the user has selected a
 * folder. It then asks the subclass to build the wizard and vet it, and shows the wizard at the
 * preferred size. The resolved folder is stored in initialSelection before createWizard runs, so
 * the subclass reads it through getSingleFolderSelection while building the dialog.
 */
package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.ui.util.DIStudioUIUtils;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleBrowseObject;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public abstract class LaunchCreateWizard implements ActionListener {
    private static final int PREFERRED_WIZARD_WIDTH = 500;
    private static final int PREFERRED_WIZARD_HEIGHT = 400;
    
    /**
     * Rewritten on each actionPerformed call; holds the selected folder's URL, or the user's
     * default folder when there is no single selected folder.
     */
    private PathUrl initialSelection;

    public void actionPerformed(ActionEvent e) {
        Workspace.getWorkspace().getStatusBar().setText(getWizardHeaderText());
        WAWizardDialog wizDlg;
        SimpleBrowseObject selectedFolder = DIStudioUIUtils.getSingleSelectionFolder();
        IMetaDataServerInterface serverInterface = MetaDataServerInterfaceFactory.getServerInterface();
        // With no single folder selected, no write-permission check is made and the default folder
        // is used as is.
        if (selectedFolder == null)
            initialSelection = serverInterface.getCurrentUserDefaultFolder();
        else {
            initialSelection = serverInterface.getFolderUrl(selectedFolder);
            boolean permitted = serverInterface.isUserPermittedToWriteToFolder(selectedFolder);
            // A folder the user cannot write to ends the action after a message, before any wizard
            // is built.
            if (!permitted) {
                JOptionPane.showMessageDialog(Workspace.getWorkspace(), "You do not have permission to write to folder \"" + initialSelection.getDisplayPath() + "\"."); //$NON-NLS-1$ //$NON-NLS-2$
                return;
            }
        }
        
        wizDlg = createWizard();
        // Subclass checks can still veto the wizard after it is built; it is sized and shown only
        // if they pass.
        if (wizardSpecificChecksPassed(wizDlg)) {
            wizDlg.setPreferredSize(new Dimension(getWizardWidth(), getWizardHeight()));
            wizDlg.show();
        }
    }

    protected abstract boolean wizardSpecificChecksPassed(WAWizardDialog wizDlg);
    
    /** Returns an (initially) selected folder of the appropriate type for
     * this wizard for write operations. If no folder is selected, returns
     * the user's default folder.
     */
    protected PathUrl getSingleFolderSelection() {
        return this.initialSelection;
    }
    
    protected abstract WAWizardDialog createWizard();
    protected abstract String getWizardHeaderText();
    /**
     * Width and height default to 500 by 400, and a subclass can override either one.
     */
    protected int getWizardWidth() {
        return PREFERRED_WIZARD_WIDTH;
    }
    protected int getWizardHeight() {
        return PREFERRED_WIZARD_HEIGHT;
    }
}
