/*
 * Launches the import domain wizard on the result of getSingleFolderSelection, reusing the
 * clinical component launcher's base class and its inherited BUNDLE for the header text.
 */
package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import com.ralnoro.ptc.cdi.ui.domain.create.ImportDomainWizard;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;

public class LaunchImportDomainWizard  extends LaunchCreateClinicalComponentWizard  
{
    @Override
    protected WAWizardDialog createWizard()
    {
       return new ImportDomainWizard( Workspace.getWorkspace(),getWizardHeaderText(),getSingleFolderSelection() );
    }

    protected String getWizardHeaderText()
    {
        return BUNDLE.getString("LaunchImportDomainWizard.Header.txt");
    }
    
}
