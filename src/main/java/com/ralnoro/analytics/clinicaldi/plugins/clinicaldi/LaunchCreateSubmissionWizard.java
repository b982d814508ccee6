package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import com.ralnoro.ptc.cdi.ui.clinicalcomponent.create.CreateClinicalComponentWizard;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;

/**
 * Wizard to launch the create Submission component Wizard
 */
public class LaunchCreateSubmissionWizard extends LaunchCreateClinicalComponentWizard {
	
	/** Denote that this wizard is a submission */
	private static final boolean ISASUBMISSION = true;

	/**
	  * 
	  * @see com.ralnoro.analytics.clinicaldi.plugins.clinicaldi.LaunchCreateWizard#getWizardHeaderText()
	  */
	protected String getWizardHeaderText() {
		// Header comes from the shared base bundle.
		return(BUNDLE.getString("LaunchSubmissionWizard.Header.txt")); 
	}
	
	/**
	  * 
	  * @see com.ralnoro.analytics.clinicaldi.plugins.clinicaldi.LaunchCreateWizard#createWizard()
	  */
	protected WAWizardDialog createWizard() {
		// The true flag makes the shared wizard build a submission instead of a study.
		return new CreateClinicalComponentWizard(Workspace.getWorkspace(),
				getWizardHeaderText(), getSingleFolderSelection(), ISASUBMISSION);
	}

}
