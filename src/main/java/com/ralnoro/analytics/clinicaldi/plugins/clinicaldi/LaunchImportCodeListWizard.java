/*
 * Launches the code list import wizard on the result of getSingleFolderSelection, with a header
 * from the inherited BUNDLE; like the import domain action, it reuses the clinical component
 * launcher's base class.
 */
package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import com.ralnoro.ptc.cdi.ui.codelist.create.ImportCodeListWizard;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;

public class LaunchImportCodeListWizard extends LaunchCreateClinicalComponentWizard
{
    

    @Override
    protected WAWizardDialog createWizard()
    {
       return new ImportCodeListWizard(  Workspace.getWorkspace(),getWizardHeaderText(),getSingleFolderSelection()); 
    }


    @Override
    protected String getWizardHeaderText()
    {
        return BUNDLE.getString("LaunchImportCodeListWizard.Header.txt");
    }
}
