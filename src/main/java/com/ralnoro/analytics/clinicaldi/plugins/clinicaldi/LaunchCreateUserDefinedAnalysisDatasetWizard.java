/*
 * Same launch path as the analysis dataset action, but it opens the user-defined analysis dataset
 * wizard with its own fixed header; wizardSpecificChecksPassed returns true unconditionally, so no
 * extra check is applied here.
 */
package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import com.ralnoro.ptc.cdi.ui.analysisdataset.CreateUserDefinedAnalysisDatasetWizard;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;

public class LaunchCreateUserDefinedAnalysisDatasetWizard extends LaunchCreateWizard
{
    protected WAWizardDialog createWizard()
    {
        return new CreateUserDefinedAnalysisDatasetWizard( Workspace.getWorkspace(), getSingleFolderSelection() );
    }

    protected String getWizardHeaderText()
    {
        return "New User-defined Analysis Dataset";      
    }

    protected boolean wizardSpecificChecksPassed( WAWizardDialog wizDlg )
    {
        return true;
    }
}
