/*
 * Menu action that opens the analysis dataset creation wizard on the result of
 * getSingleFolderSelection with a fixed English header; it adds no checks of its own, so
 * wizardSpecificChecksPassed always returns true.
 */
package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import com.ralnoro.ptc.cdi.ui.analysisdataset.CreateAnalysisDatasetWizard;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;

public class LaunchCreateAnalysisDatasetWizard extends LaunchCreateWizard
{
    protected WAWizardDialog createWizard()
    {
        return new CreateAnalysisDatasetWizard( Workspace.getWorkspace(), getSingleFolderSelection() );
    }

    protected String getWizardHeaderText()
    {
        return "New Analysis Dataset";
    }

    protected boolean wizardSpecificChecksPassed( WAWizardDialog wizDlg )
    {
        return true;
    }
}
