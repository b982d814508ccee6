/*
 * Base for menu actions that open bulk properties wizards over the clinical tables beneath one
 * folder. On activation it walks the folder tree, keeps the tables the server reports as domains,
 * and groups them by data standard identifier. Subclasses read that map through
 * getStandardToDomainMap when createWizard builds the dialog. The lookup and grouping must finish
 * before createWizard runs, because the map is null until then. Server failures and an empty
 * result both end the action with a message and no wizard.
 */
package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalDomainImpl;
import com.ralnoro.ptc.cdi.metadata.smartobjects.server.ServerConnection;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

@SuppressWarnings("serial")
public abstract class ALaunchPropertiesWizard extends LaunchCreateWizard
{

    /**
     * Stores the root folder that getAllDomains starts from; the subclass wizards also read its
     * path through getRootFolder.
     */
    protected ALaunchPropertiesWizard(FolderInterface selectionRootFolder)
    {
        super();
        rootFolder = selectionRootFolder;
    }
    private static final int PREFERRED_WIZARD_WIDTH = 500;
    private static final int PREFERRED_WIZARD_HEIGHT = 400;

    private FolderInterface rootFolder;
    /**
     * Null until gatherStandardToDomainMap runs, and replaced with a new map on each run, so it
     * reflects only the latest activation.
     */
    private Map<String,Collection<PhysicalTableInterface>> standardToDomainMap;
    

    protected FolderInterface getRootFolder()
    {
        return rootFolder;
    }
    
    protected Map<String,Collection<PhysicalTableInterface>>  getStandardToDomainMap()
    {
        return standardToDomainMap;
    }
    
    /**
     * This method is invoked perhaps via the JMenu the user has clicked
     */
    public void actionPerformed( ActionEvent e )
    {
        Workspace.getWorkspace().getStatusBar().setText( getWizardHeaderText() );
        try {

            List<PhysicalTableInterface> allDomains = getAllDomains(rootFolder);
            // An empty result shows an information message and returns before createWizard, so the
            // wizards never receive a null map.
            if (allDomains.isEmpty()) {
                MessageUtil.displayMessage(
                        "No clinical tables were found in the selected folder.",
                        "No Clinical Tables Found",
                        JOptionPane.INFORMATION_MESSAGE );
                return;
            } else {
                gatherStandardToDomainMap(allDomains);
            }          
        }catch (ServiceException se) {
            MessageUtil.displayServiceExceptionMessage( se );
            ServerConnection.getInstance().getLogger().error( se );
            return;
        } catch (RemoteException se) {
            MessageUtil.displayRemoteExceptionMessage( se );
            ServerConnection.getInstance().getLogger().error( se );
            return;
        }
        // Subclasses return null from createWizard when construction fails;
        // wizardSpecificChecksPassed rejects null, so nothing is sized or shown in that case.
        WAWizardDialog wizDlg = createWizard();
        if( wizardSpecificChecksPassed( wizDlg ) )
        {
              wizDlg.setPreferredSize( new Dimension( getWizardWidth(), getWizardHeight() ) );
              wizDlg.show();
        }
    }
    
    
    /**
     * Groups tables by the data standard identifier read through ClinicalDomainImpl, keeping input
     * order within each group. Example: tables A and B with identifier S1 and table C with S2 give
     * {S1: [A, B], S2: [C]}. A null identifier is allowed by HashMap and collects its tables under
     * the null key.
     */
    protected void gatherStandardToDomainMap(List<PhysicalTableInterface> allDomains) throws RemoteException, ServiceException {
        
        standardToDomainMap = new HashMap<String, Collection<PhysicalTableInterface>> ();

            for (PhysicalTableInterface pt : allDomains)
            {
                ClinicalDomainInterface dom = new ClinicalDomainImpl(pt);
                String standardIdentifier = dom.getDataStandardIdentifier();
                
                Collection<PhysicalTableInterface> fetchedDomains = standardToDomainMap.get(standardIdentifier);
                if (fetchedDomains == null) {
                    fetchedDomains = new ArrayList<PhysicalTableInterface>();
                    standardToDomainMap.put(standardIdentifier, fetchedDomains);
                }
                
                fetchedDomains.add(pt);
            }
        
        
    }

    /**
     * Depth-first walk: tables are kept only when the server calls their identifier a domain,
     * nested folders are searched recursively with their results appended in child order, and
     * other children are ignored. A folder with null children yields an empty list rather than
     * failing.
     */
    public List<PhysicalTableInterface> getAllDomains(FolderInterface fi) throws ServiceException, RemoteException
    {
        List<PhysicalTableInterface> returnList = new ArrayList<PhysicalTableInterface>();
        List children = fi.getChildren();
        if (children != null) {
            for (Object o : children)
            {
                if (o instanceof PhysicalTableInterface)
                {
                    PhysicalTableInterface physTable = (PhysicalTableInterface) o;
                    String id = physTable.getIdentifier();
                    if(MetaDataServerInterfaceFactory.getServerInterface().isDomain(id) )
                        returnList.add(physTable);
                }
                else if (o instanceof FolderInterface)
                {
                    FolderInterface folderChild = (FolderInterface) o;
                    returnList.addAll(getAllDomains(folderChild));
                }
    
            }
        }
        return returnList;
    }
    

    @Override
    protected boolean wizardSpecificChecksPassed( WAWizardDialog wizDlg )
    {
        return wizDlg != null;
    }
    
    @Override
    protected int getWizardWidth()
    {
        return PREFERRED_WIZARD_WIDTH;
    }

    @Override
    protected int getWizardHeight()
    {
        return PREFERRED_WIZARD_HEIGHT;
    }
}
