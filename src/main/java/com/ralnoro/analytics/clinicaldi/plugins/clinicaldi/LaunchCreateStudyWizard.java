package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import com.ralnoro.ptc.cdi.ui.clinicalcomponent.create.CreateClinicalComponentWizard;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;

/**
 * Wizard to launch the create study component Wizard
 */
public class LaunchCreateStudyWizard extends LaunchCreateClinicalComponentWizard {
	
	/** Denote that this wizard is not a submission */
	private static final boolean IS_A_SUBMISSION = false;
	

	/**
	  * 
	  * @see com.ralnoro.analytics.clinicaldi.plugins.clinicaldi.LaunchCreateWizard#getWizardHeaderText()
	  */
	protected String getWizardHeaderText() {
		// Read from the shared bundle of LaunchCreateClinicalComponentWizard.
		return(BUNDLE.getString("LaunchStudyWizard.Header.txt")); 
	}
	
	/**
	  * 
	  * @see com.ralnoro.analytics.clinicaldi.plugins.clinicaldi.LaunchCreateWizard#createWizard()
	  */
	protected WAWizardDialog createWizard() {
	    // The false flag is what makes this the study variant of the shared wizard.
	    return new CreateClinicalComponentWizard(Workspace.getWorkspace(),
	    				getWizardHeaderText(), getSingleFolderSelection(), IS_A_SUBMISSION);
	}

}
