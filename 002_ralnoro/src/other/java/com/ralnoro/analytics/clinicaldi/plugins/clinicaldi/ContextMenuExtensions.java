/*
 * Builds the right-click menu items for a single selected metadata object, choosing them by the
 * object's public type. A Table gets refresh and repair items when the server reports it as a
 * domain, or only a repair item when it is a column group. A ControlledTerminology gets a
 * repair-terminology item. A Folder gets a register-content item when it holds clinical content,
 * and two bulk properties items when it sits inside a clinical component. Each item is wired to a
 * Launch action listener that receives the selected object or its folder metadata, and the list is
 * rebuilt on every call.
 */
package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.MetadataBrowseUtils;
import com.ralnoro.ptc.cdi.util.ClassloaderResolver;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.plugins.ContextMenuPluginInterface;

import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuItem;

public class ContextMenuExtensions
implements ContextMenuPluginInterface
{

    /**
     * Server interface fetched afresh on each Table selection and kept between calls; it is only
     * read inside that same branch, right after being assigned, so a value from an earlier call is
     * never consulted.
     */
    private IMetaDataServerInterface  mdi;
    /**
     * Resource bundle for this class, shared by all instances and used for the localized menu
     * labels built below.
     */
    private static WAdminResource Bundle = WAdminResource.getBundle( ContextMenuExtensions.class );

    public ContextMenuExtensions()
    {
        // Make sure the classloaders are all set up.
        ClassloaderResolver.resolve(this);
    }

    /**
     * Returns an empty list unless exactly one object is selected and it is a SimpleObject, so
     * multi-selection and empty selection add no items. The public type comparisons below call
     * equals on getPublicType, so that value must not be null.
     */
    public List getContextMenuItems( WsActionContextInterface context )
    {

        Object[] aSelectedObjects = context.getSelectedObjects();

        List<JMenuItem> menuList  = new ArrayList<JMenuItem>();

        if ( aSelectedObjects.length == 1 && aSelectedObjects[ 0 ] instanceof SimpleObject )
        {
            SimpleObject simpleObject = (SimpleObject) aSelectedObjects[0];


            if ( simpleObject.getPublicType().equals( "Table" ) )
            {

                mdi = MetaDataServerInterfaceFactory.getServerInterface();

                // Domain is tested before column group, so a Table that is a domain gets both
                // refresh and repair items and never reaches the column-group branch.
                if ( mdi.isDomain( simpleObject.getID() ) )
                {

                    JMenuItem refreshDomainMenuItem = new JMenuItem( Bundle.getString("ContentMenuExtensions.RefreshDomain.Menu.txt")
                        ,KeyEvent.VK_R );
                    // register listener to the refresh domain menu item
                    ActionListener refreshDomainAction = new LaunchRefreshDomain( simpleObject );
                    refreshDomainMenuItem.addActionListener( refreshDomainAction );


                    menuList.add( refreshDomainMenuItem );

                // Added repair domain

                        JMenuItem repairDomainMenuItem = new
                            JMenuItem( Bundle.getString("ContentMenuExtensions.RepairDomain.Menu.txt")
                            ,KeyEvent.VK_R );
                        // register listener to the repair domain menu item

                        repairDomainMenuItem.addActionListener( new LaunchRepairDomain( simpleObject ) );
                        menuList.add( repairDomainMenuItem );

                    } else if  ( mdi.isColumnGroup( simpleObject.getID() ) ) {
                    // Added repair domain

                      

                        JMenuItem repairDomainMenuItem = new 
                            JMenuItem( Bundle.getString("ContentMenuExtensions.RepairDomain.Menu.txt")
                            ,KeyEvent.VK_R );
                        // register listener to the repair domain menu item

                        repairDomainMenuItem.addActionListener( new LaunchRepairDomain( simpleObject ) );
                        menuList.add( repairDomainMenuItem );
                    

                }


            } else if ( simpleObject.getPublicType().equals( "ControlledTerminology" ) )
            {

                // Reuses the repair mnemonic but takes its label from the terminology key and
                // launches LaunchRepairTerminology instead of the domain repair.
                JMenuItem repairDomainMenuItem = new
                    JMenuItem( Bundle.getString("ContentMenuExtensions.RepairTerminology.Menu.txt")
                    ,KeyEvent.VK_R );
                
                repairDomainMenuItem.addActionListener( new LaunchRepairTerminology( simpleObject ) );
                menuList.add( repairDomainMenuItem );

            }
            
            else if ( simpleObject.getPublicType().equals( "Folder" ) )
            {
                
                try 
                {
                    // Check for clinical component, then for a clinical data standard.
                    List<BrowseMetadataInterface> objects = MetadataBrowseUtils.browseFolderForContent( 
                            simpleObject, "ClinicalComponent");
                    // ClinicalComponent content wins; ClinicalDataStandard content is searched
                    // only when the first browse returned null or nothing. Example: a folder
                    // holding no component but one data standard ends with a one-element list from
                    // the second browse.
                    if (  objects == null || objects.size() == 0 )
                    {
                        objects = MetadataBrowseUtils.browseFolderForContent( 
                            simpleObject, "ClinicalDataStandard");
                    }
                    if (  objects != null        )
                    {
                        // Only the first found object is handed to the register-content wizard,
                        // even when the browse returns several.
                        if ( objects.size() > 0) 
                        {
                            // we found a clinical component or data standard, lets create the register content menu item
                            JMenuItem registerContentMenuItem = new 
                                JMenuItem( Bundle.getString("ContentMenuExtensions.RegisterContent.Menu.txt")
                                ,KeyEvent.VK_M );
                            // register listener to the register content menu item
                            registerContentMenuItem.addActionListener( new LaunchRegisterContentWizard( simpleObject, 
                                objects.get( 0 )) );
                            menuList.add( registerContentMenuItem );
                            }
                        }
                    // Runs whether or not register content was offered, so a Folder can get the
                    // properties items alone. Both lookups go through a freshly fetched server
                    // interface rather than the mdi field.
                    FolderInterface fi = (FolderInterface)MetaDataServerInterfaceFactory.getServerInterface().getSASMetadataByID( simpleObject.getID() );
                    // Not sure if getContainingClinicalComponent will return a study or submission
                    ClinicalCompBasicInfo ccInfo = MetaDataServerInterfaceFactory.getServerInterface().getContainingClinicalComponent( fi );
                    // Null means the folder is not inside a clinical component, and the two
                    // properties items are left out. Both launchers receive the same
                    // FolderInterface as their root.
                    if ( ccInfo != null   )
                    {
                        
                        JMenuItem domainColumnPropertiesMenuItem = new JMenuItem("Clinical Column Properties...",KeyEvent.VK_O);
                        domainColumnPropertiesMenuItem.addActionListener(new LaunchDomainColumnPropertiesWizard(fi));
                        
                        menuList.add(domainColumnPropertiesMenuItem);
                        
                        JMenuItem domainPropertiesMenuItem = new JMenuItem("Clinical Table Properties...",KeyEvent.VK_D);
                        domainPropertiesMenuItem.addActionListener(new LaunchDomainPropertiesWizard(fi));
                        
                        menuList.add(domainPropertiesMenuItem);
                    }
                    
                } catch ( ServiceException se )
                {
                    // On a server failure, items added earlier in this branch stay in the returned
                    // list; for example, a register-content item survives when the later folder
                    // lookup throws. The error is logged and shown to the user, and the menu is
                    // still returned.
                    ServerConnection.getInstance().getLogger().error( se );
                    MessageUtil.displayServiceExceptionMessage( se );
                } catch ( RemoteException se )
                {
                    ServerConnection.getInstance().getLogger().error( se );
                    MessageUtil.displayRemoteExceptionMessage( se );
                }
                
            }

        }  
        // Return the menu items provided by this plugin
        return menuList;

    }

    public void dispose()
    {
    }

    public String getDescription()
    {
        return null;
    }

    public Icon getIcon()
    {
        return null;
    }

    public String getName()
    {
        return null;
    }

    public void initPlugin()
    {
    }

}
