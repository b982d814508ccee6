/*
 * Launcher that opens the clinical component wizard with the import-study header, the current
 * single folder selection and the component type "Study".
 */
package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import com.ralnoro.ptc.cdi.ui.clinicalcomponent.create.ClinicalComponentWizard;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;

public class LaunchImportStudyWizard extends LaunchCreateClinicalComponentWizard
{
	protected String getWizardHeaderText()
	{
		return BUNDLE.getString("LaunchImportStudyWizard.Header.txt");
	}

	protected WAWizardDialog createWizard()
	{
		// The header text comes from getWizardHeaderText(), which reads it from BUNDLE.
		return new ClinicalComponentWizard(Workspace.getWorkspace(), getWizardHeaderText(), getSingleFolderSelection(), "Study", true);
	}
}
