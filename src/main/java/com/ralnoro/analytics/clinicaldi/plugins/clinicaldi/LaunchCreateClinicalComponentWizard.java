/*
 * Shared base for the study and submission wizard launchers. It gives them one resource bundle for
 * header text and accepts every wizard without extra checks.
 */
package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;

public abstract class LaunchCreateClinicalComponentWizard extends LaunchCreateWizard {
	
	protected static final WAdminResource BUNDLE = WAdminResource.getBundle(LaunchCreateClinicalComponentWizard.class);
	
	/**
	  * 
	  * @see com.ralnoro.analytics.clinicaldi.plugins.clinicaldi.LaunchCreateWizard#wizardSpecificChecksPassed()
	  */
	protected boolean wizardSpecificChecksPassed(WAWizardDialog wizDlg) {
		return(true); 
	}
	
}
