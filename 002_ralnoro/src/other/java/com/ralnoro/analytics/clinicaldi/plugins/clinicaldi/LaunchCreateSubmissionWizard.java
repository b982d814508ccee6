/*
 * Opens the same clinical component wizard as the study launcher, but with the type string
 * Submission and a submission header taken from the inherited BUNDLE; the final false argument is
 * the same in both.
 */
package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import com.ralnoro.ptc.cdi.ui.clinicalcomponent.create.ClinicalComponentWizard;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;

public class LaunchCreateSubmissionWizard extends LaunchCreateClinicalComponentWizard
{

    protected String getWizardHeaderText()
    {
        return BUNDLE.getString("LaunchSubmissionWizard.Header.txt");
    }
    
    @Override
    protected WAWizardDialog createWizard()
    {
        // Display a wizard for entry of metadata for the submission
        return new ClinicalComponentWizard( Workspace.getWorkspace(),getWizardHeaderText(), getSingleFolderSelection(),
            "Submission",false);
    }
}
