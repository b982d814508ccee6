/*
 * Opens the bulk column properties wizard for the clinical tables that ALaunchPropertiesWizard
 * gathers under the chosen folder, passing the folder path, the standard-to-domain map and a
 * header from this class's bundle.
 */
package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import com.ralnoro.ptc.cdi.metadata.smartobjects.server.ServerConnection;
import com.ralnoro.ptc.cdi.ui.properties.bulk.BulkColumnPropertiesWizard;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;

public class LaunchDomainColumnPropertiesWizard extends ALaunchPropertiesWizard
{
    
    /**
     * Bundle keyed to this class, so the header key is resolved from this class's own resources.
     */
    protected static final WAdminResource BUNDLE = WAdminResource.getBundle(LaunchDomainColumnPropertiesWizard.class);
    
    
    public LaunchDomainColumnPropertiesWizard(FolderInterface selectionRootFolder)
    {
        super(selectionRootFolder);
    }



    @Override
    protected WAWizardDialog createWizard()
    {

        // Stays null if the folder path lookup or the wizard's construction throws; the error is
        // shown and logged here, and the null return makes the parent's check skip showing a
        // dialog.
        BulkColumnPropertiesWizard wiz = null;
        try
        {
            wiz = new BulkColumnPropertiesWizard(getRootFolder().getPathUrl(), Workspace.getWorkspace(), getWizardHeaderText(), getStandardToDomainMap(),false);
        } catch (ServiceException se) 
        { 
            MessageUtil.displayServiceExceptionMessage( se );
            ServerConnection.getInstance().getLogger().error( se );
        } catch (RemoteException se1) 
        { 
            MessageUtil.displayRemoteExceptionMessage( se1 );
            ServerConnection.getInstance().getLogger().error( se1 );
        }
        return wiz;
    }

    @Override
    protected String getWizardHeaderText()
    {
        return BUNDLE.getString("LaunchDomainColumnPropertiesWizard.Header.txt");
    }

}
