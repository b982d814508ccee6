/*
 * Supplies the terminology-dataset hooks for the LaunchCreateWizard launcher: the import wizard it
 * builds, its header text, and a connection check on that wizard.
 */
package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import com.ralnoro.ptc.cdi.ui.terminology.create.TerminologyImportWizard;
import com.ralnoro.ptc.cdi.ui.util.DIStudioUIUtils;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;

/**
 * Takes its folder from DIStudioUIUtils rather than getSingleFolderSelection as the sibling
 * launchers do.
 */
public class LaunchCreateTerminologyDatasetWizard extends LaunchCreateWizard
{
    protected WAWizardDialog createWizard()
    {
        return new TerminologyImportWizard( Workspace.getWorkspace(), DIStudioUIUtils.getSingleSelectionFolder() );
    }

    protected String getWizardHeaderText()
    {
        return "New Terminology Dataset";  
    }

    protected boolean wizardSpecificChecksPassed( WAWizardDialog wizDlg )
    {
        // The cast assumes wizDlg is the TerminologyImportWizard returned by createWizard; any
        // other dialog type throws ClassCastException.
        return ((TerminologyImportWizard) wizDlg).isConnected();
    }
}
