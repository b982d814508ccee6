/*
 * Builds an ImportTableWizard parented to the workspace, using the bundle header text, the
 * inherited folder selection and the type string "SDTM".
 */
package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import com.ralnoro.ptc.cdi.ui.domain.create.ImportTableWizard;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;

public class LaunchImportDomainWizard extends LaunchCreateClinicalComponentWizard {
    protected WAWizardDialog createWizard() {
        return new ImportTableWizard(Workspace.getWorkspace(), getWizardHeaderText(),
                getSingleFolderSelection(), "SDTM");
    }
    
    @Override
    protected String getWizardHeaderText() {
        return BUNDLE.getString("LaunchImportDomainWizard.Header.txt");
    }
}
