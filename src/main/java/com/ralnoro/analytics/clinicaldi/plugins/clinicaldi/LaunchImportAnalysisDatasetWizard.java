/*
 * Builds an ImportTableWizard parented to the workspace, using the bundle header text, the
 * inherited folder selection and the type string "ADAM".
 */
package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import com.ralnoro.ptc.cdi.ui.domain.create.ImportTableWizard;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;

public class LaunchImportAnalysisDatasetWizard extends LaunchCreateClinicalComponentWizard {
	protected WAWizardDialog createWizard() {
		return new ImportTableWizard(Workspace.getWorkspace(), getWizardHeaderText(),
			getSingleFolderSelection(), "ADAM");
	}

    @Override
	protected String getWizardHeaderText() {
        return BUNDLE.getString("LaunchImportAnalysisDatasetWizard.Header.txt");
	}
}
