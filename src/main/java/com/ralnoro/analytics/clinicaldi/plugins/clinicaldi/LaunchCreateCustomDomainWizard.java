/*
 * Starts the wizard that creates a new custom domain in the folder chosen by the
 * LaunchCreateWizard base class, with a fixed header text.
 */
package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import com.ralnoro.ptc.cdi.ui.domain.create.CreateCustomDomainWizard;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;

/**
 * Launches the CreateCustomDomain Wizard
 */
public class LaunchCreateCustomDomainWizard extends LaunchCreateWizard {

	
	/**
	  * 
	  * @see com.ralnoro.analytics.clinicaldi.plugins.clinicaldi.LaunchCreateWizard#createWizard()
	  */
	protected WAWizardDialog createWizard() {
	    // The base class sets the folder passed here before it calls createWizard, so it is never
	    // left over from an earlier click.
	    return new CreateCustomDomainWizard(Workspace.getWorkspace(), getWizardHeaderText(), getSingleFolderSelection());
	}
	
	/**
	  * 
	  * @see com.ralnoro.analytics.clinicaldi.plugins.clinicaldi.LaunchCreateWizard#getWizardHeaderText()
	  */
	protected String getWizardHeaderText() {
		return("New Custom Domain");
	}
	
	/**
	  * 
	  * @see com.ralnoro.analytics.clinicaldi.plugins.clinicaldi.LaunchCreateWizard#wizardSpecificChecksPassed()
	  */
	protected boolean wizardSpecificChecksPassed(WAWizardDialog wizDlg) {
		// Always true, so the wizard opens once the base class write permission check has passed.
		return(true); 
	}

}
