/*
 * Menu action that opens the clinical component creation wizard in Study mode, titled from the
 * inherited BUNDLE and rooted at the result of getSingleFolderSelection. Only the header key and
 * the type string differ from the submission launcher.
 */
package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import com.ralnoro.ptc.cdi.ui.clinicalcomponent.create.ClinicalComponentWizard;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;

public class LaunchCreateStudyWizard extends LaunchCreateClinicalComponentWizard
{

    protected String getWizardHeaderText()
    {
        return BUNDLE.getString("LaunchStudyWizard.Header.txt");
    }
    
    @Override
    protected WAWizardDialog createWizard()
    {
        // Display a wizard for entry of metadata for the study
        return new ClinicalComponentWizard(Workspace.getWorkspace(),getWizardHeaderText(),getSingleFolderSelection(),
            "Study",false);
    }
}
