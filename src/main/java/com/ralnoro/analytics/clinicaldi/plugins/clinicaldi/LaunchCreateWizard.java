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

/**
 * Base class for launching wizards.
 * This base class includes a few things used by many of the wizards, such as 
 * default folder location, wizard width and height.
 * 
 * Sub-classes are responsible for the pre-checks needed before showing the wizard,
 * creating the wizard, and the wizard title.
 */
public abstract class LaunchCreateWizard implements ActionListener {
	
	/** Size of the Wizard Dialog, will be used as the preferred size */
	private static final int PREFERRED_WIZARD_WIDTH = 500;
	/**
	 * Preferred size 500x400 for every wizard unless a subclass overrides the getters.
	 */
	private static final int PREFERRED_WIZARD_HEIGHT = 400;
		
	/** The initial folder selection.  If there is not one already, default to the current user's default folder */
	private PathUrl initialSelection;
	
	/**
	  * 
	  * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	  */
	public void actionPerformed(ActionEvent e) {
		Workspace.getWorkspace().getStatusBar().setText(getWizardHeaderText());
		// With no folder selected, the user's default folder is used and the write check is
		// skipped.
		SimpleBrowseObject selectedFolder = DIStudioUIUtils.getSingleSelectionFolder();
		
		IMetaDataServerInterface serverInterface = MetaDataServerInterfaceFactory.getServerInterface();

		if (selectedFolder == null) {
			initialSelection = serverInterface.getCurrentUserDefaultFolder();
		} else {
			initialSelection = serverInterface.getFolderUrl(selectedFolder);
			
			//check if current user is permitted to write to selected folder
			boolean permitted = serverInterface.isUserPermittedToWriteToFolder(selectedFolder);
			// The user is told and nothing is built when they cannot write to the selected folder.
			if(!permitted) {
				JOptionPane.showMessageDialog (Workspace.getWorkspace(), "You do not have permission to write to folder \"" + initialSelection.getDisplayPath() + "\".");
				return;
			}
		}
		
		// Must follow the folder resolution, because subclasses read initialSelection while
		// building.
		WAWizardDialog wizDlg = createWizard();
		
		// if there are no special issues, show the wizard 
		if (wizardSpecificChecksPassed(wizDlg)) {
			// The preferred size is set only after the checks pass, just before showing.
			wizDlg.setPreferredSize(new Dimension(getWizardWidth(), 
					getWizardHeight()));
			
			wizDlg.show();
		}
	}

	/**
	 * Function to do any checks before the wizard is shown
	 * @param wizDlg  The wizard itself
	 * @return true if the wizard should be shown
	 */
	protected abstract boolean wizardSpecificChecksPassed(WAWizardDialog wizDlg); 
	
	/**
	 * Returns a folder selection
	 * @return a folder selection 
	 */
	protected PathUrl getSingleFolderSelection() {
		// Is null until actionPerformed has run; valid only during or after that call.
		return(initialSelection);
	}

	/**
	 * Creates the wizard.
	 * @return the wizard dialog to display to the user.
	 */
	protected abstract WAWizardDialog createWizard(); 

	/**
	 * Get the title of the dialog.
	 * @return the dialog title.
	 */
	protected abstract String getWizardHeaderText();

	/**
	 * Returns the PREFERRED_WIZARD_WIDTH. 
	 * @return PREFERRED_WIZARD_WIDTH
	 */
	protected int getWizardWidth() {
		return PREFERRED_WIZARD_WIDTH;
	}

	/**
	 * Returns the PREFERRED_WIZARD_HEIGHT. 
	 * @return PREFERRED_WIZARD_HEIGHT
	 */
	protected int getWizardHeight() {
		return PREFERRED_WIZARD_HEIGHT;
	}
}
