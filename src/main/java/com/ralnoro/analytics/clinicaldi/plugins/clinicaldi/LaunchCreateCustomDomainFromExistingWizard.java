/*
 * Starts the wizard that builds a custom domain from an existing domain. It uses the header text
 * and the start folder prepared by the LaunchCreateWizard base class.
 */
package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import com.ralnoro.ptc.cdi.ui.domain.create.CreateCustomDomainFromExistingWizard;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;

/**
 * Launches the CreateCustomDomainFromExisting Wizard
 */
public class LaunchCreateCustomDomainFromExistingWizard extends LaunchCreateWizard {
	
	
	/**
	  * 
	  * @see com.ralnoro.analytics.clinicaldi.plugins.clinicaldi.LaunchCreateWizard#createWizard()
	  */
	protected WAWizardDialog createWizard() {
		// The base actionPerformed resolves the start folder before calling this method: the
		// selected folder, or the user's default folder when none is selected.
		return new CreateCustomDomainFromExistingWizard(Workspace.getWorkspace(), getWizardHeaderText(), getSingleFolderSelection());
	}
	
	/**
	  * 
	  * @see com.ralnoro.analytics.clinicaldi.plugins.clinicaldi.LaunchCreateWizard#getWizardHeaderText()
	  */
	protected String getWizardHeaderText() {
		return("New Custom Domain From Existing Domain");
	}
	
	/**
	  * 
	  * @see com.ralnoro.analytics.clinicaldi.plugins.clinicaldi.LaunchCreateWizard#wizardSpecificChecksPassed()
	  */
	protected boolean wizardSpecificChecksPassed(WAWizardDialog wizDlg) {
		// Adds no checks, so the wizard opens whenever the base class folder write check has
		// passed.
		return(true); 
	}

}
