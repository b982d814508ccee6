/*
 * Table-level counterpart of the column properties launcher: it opens the bulk domain properties
 * wizard with the same inputs, namely the root folder path, the grouped domain map prepared by
 * ALaunchPropertiesWizard, and a header from this class's bundle.
 */
package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import com.ralnoro.ptc.cdi.metadata.smartobjects.server.ServerConnection;
import com.ralnoro.ptc.cdi.ui.properties.bulk.BulkDomainPropertiesWizard;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;

public class LaunchDomainPropertiesWizard extends ALaunchPropertiesWizard
{

    /**
     * Looked up per class, so this header key resolves against this class's own resources.
     */
    protected static final WAdminResource BUNDLE = WAdminResource.getBundle(LaunchDomainPropertiesWizard.class);
        
    public LaunchDomainPropertiesWizard(FolderInterface selectionRootFolder)
    {
        super( selectionRootFolder );
    }

    @Override
    protected WAWizardDialog createWizard()
    {

        // Left null when the path lookup or construction throws; after the message and log entry,
        // the null return stops the parent from sizing or showing a dialog.
        BulkDomainPropertiesWizard wiz = null;
        try
        {
            wiz = new BulkDomainPropertiesWizard(getRootFolder().getPathUrl(), Workspace.getWorkspace(),
                getWizardHeaderText(), getStandardToDomainMap(),false);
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
        return BUNDLE.getString("LaunchDomainPropertiesWizard.Header.txt");
    }

}
