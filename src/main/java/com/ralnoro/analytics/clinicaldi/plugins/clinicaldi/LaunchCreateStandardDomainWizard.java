/*
 * Starts the wizard that creates one or more standard domains, using the header text and start
 * folder supplied through the LaunchCreateWizard base class.
 */
package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import com.ralnoro.ptc.cdi.ui.domain.create.CreateStandardDomainWizard;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;

/**
 * Launches the CreateStandardDomain Wizard
 */
public class LaunchCreateStandardDomainWizard extends LaunchCreateWizard {
	
	
	/**
	  * 
	  * @see com.ralnoro.analytics.clinicaldi.plugins.clinicaldi.LaunchCreateWizard#createWizard()
	  */
	protected WAWizardDialog createWizard() {
	    // The start folder is the selected folder if there is one, otherwise the user's default
	    // folder, and it is resolved just before this call.
	    return new CreateStandardDomainWizard(Workspace.getWorkspace(),
	    		getWizardHeaderText(), getSingleFolderSelection());
	}
	
	/**
	  * 
	  * @see com.ralnoro.analytics.clinicaldi.plugins.clinicaldi.LaunchCreateWizard#getWizardHeaderText()
	  */
	protected String getWizardHeaderText() {
		return("New Standard Domain(s)");
	}
	
	/**
	  * 
	  * @see com.ralnoro.analytics.clinicaldi.plugins.clinicaldi.LaunchCreateWizard#wizardSpecificChecksPassed()
	  */
	protected boolean wizardSpecificChecksPassed(WAWizardDialog wizDlg) {
		// Adds no checks, so only the base class folder permission check can stop the wizard.
		return(true); 
	}

}
