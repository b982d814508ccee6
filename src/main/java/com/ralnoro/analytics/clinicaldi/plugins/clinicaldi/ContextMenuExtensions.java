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

/**
 * Clinical DI Context Menu Extension
 *
 **/
public class ContextMenuExtensions implements ContextMenuPluginInterface {
    
    /**
     * Resolves classloading for this plugin instance before any menu is built, so classes used
     * later load through the resolver.
     */
    public ContextMenuExtensions() {
        ClassloaderResolver.resolve(this);
    }
    
    /** The mdi to use to interact with the metadata server.
     */
    private IMetaDataServerInterface mdi;
    
    /** The bundle from which to pull strings.
     */
    private static WAdminResource Bundle = WAdminResource.getBundle(ContextMenuExtensions.class);
    
    /** Builds a List of JMenuItems to add to the context menu provided.
     * @param context the WsActionContextInterface representing the context.
     * @return a list of JMenuItems, possibly empty.
     */
    public List getContextMenuItems(WsActionContextInterface context) {
        // Only a single selected SimpleObject gets items; any other selection returns the empty
        // list.
        Object[] aSelectedObjects = context.getSelectedObjects();
        
        // Instantiate the list of menu items.
        List<JMenuItem> menuList = new ArrayList();
        
        // If multiple objects are selected, or if the sole object selected is not a SimpleObject, don't do anything.
        if (aSelectedObjects.length == 1 && aSelectedObjects[0] instanceof SimpleObject) {
            // Get what object we have selected and, if it's a table, check to see if it is a domain.
            SimpleObject simpleObject = (SimpleObject)aSelectedObjects[0];
            // Public type decides the menu. Table and ControlledTerminology get repair actions,
            // Folder gets content actions, and every other type gets nothing.
            if (simpleObject.getPublicType().equals("Table")) {
                // The server interface is fetched again on each call and kept in the field, so the
                // field holds whichever instance was used last.
                mdi = MetaDataServerInterfaceFactory.getServerInterface();
                // A domain gets both refresh and repair. A column group that is not a domain gets
                // repair only.
                if (mdi.isDomain(simpleObject.getID())) {
                    // We have a domain selected.
                    // Add a menu item for refreshing a domain
                    JMenuItem refreshDomainMenuItem = new JMenuItem(Bundle.getString("ContentMenuExtensions.RefreshDomain.Menu.txt"), KeyEvent.VK_R);	//$NON-NLS-1$
                    // The listener holds the selected object, so the action targets this selection
                    // even if the selection changes later.
                    ActionListener refreshDomainAction = new LaunchRefreshDomain(simpleObject);
                    refreshDomainMenuItem.addActionListener(refreshDomainAction);
                    menuList.add(refreshDomainMenuItem);
                    
                    // Add a menu item for "repairing" a domain.
                    JMenuItem repairDomainMenuItem = new JMenuItem(Bundle.getString("ContentMenuExtensions.RepairDomain.Menu.txt"), KeyEvent.VK_R);	//$NON-NLS-1$
                    repairDomainMenuItem.addActionListener(new LaunchRepairDomain(simpleObject));
                    menuList.add(repairDomainMenuItem);
                    
                } else if (mdi.isColumnGroup(simpleObject.getID())) {
                    // Add a menu item for "repairing" a domain.
                    JMenuItem repairDomainMenuItem = new JMenuItem(Bundle.getString("ContentMenuExtensions.RepairDomain.Menu.txt"), KeyEvent.VK_R);	//$NON-NLS-1$
                    repairDomainMenuItem.addActionListener(new LaunchRepairDomain(simpleObject));
                    menuList.add(repairDomainMenuItem); 
                }
             } else if (simpleObject.getPublicType().equals("ControlledTerminology")) {
                        // Add a menu item for "repairing" a terminology.
                        JMenuItem repairDomainMenuItem = new JMenuItem(Bundle.getString("ContentMenuExtensions.RepairTerminology.Menu.txt"), KeyEvent.VK_R);	//$NON-NLS-1$
                        repairDomainMenuItem.addActionListener(new LaunchRepairTerminology(simpleObject));
                        menuList.add(repairDomainMenuItem);  
            } else if (simpleObject.getPublicType().equals("Folder")) {
                try {
                    // Looks for a ClinicalComponent first and falls back to a ClinicalDataStandard
                    // only when none is found. Only the first object found is passed to the
                    // wizard.
                    List< BrowseMetadataInterface > objects = MetadataBrowseUtils.browseFolderForContent(simpleObject, "ClinicalComponent");
                    if (objects == null || objects.size() == 0) {
                        objects = MetadataBrowseUtils.browseFolderForContent(simpleObject, "ClinicalDataStandard");
                    }
                    if (objects != null && objects.size() > 0) {
                                // Add a menu item for registering clinical content in a folder.
                        JMenuItem registerContentMenuItem = new JMenuItem(Bundle.getString("ContentMenuExtensions.RegisterContent.Menu.txt"), KeyEvent.VK_M);	//$NON-NLS-1$
                        registerContentMenuItem.addActionListener(new LaunchRegisterContentWizard(simpleObject, objects.get(0)));
                        menuList.add(registerContentMenuItem); 
                    }
                          
                    // Runs even when no registerable content was found, so column and table
                    // property items depend only on whether the folder sits within a clinical
                    // component.
                    FolderInterface fi = (FolderInterface)MetaDataServerInterfaceFactory.getServerInterface().
                    getSASMetadataByID(simpleObject.getID());
                    ClinicalCompBasicInfo ccInfo = MetaDataServerInterfaceFactory.getServerInterface().getContainingClinicalComponent(fi);
                    if (ccInfo != null) {
                        // Add a menu item for column properties if folder is within a clinical component.
                        JMenuItem domainColumnPropertiesMenuItem = new JMenuItem("Clinical Column Properties...", KeyEvent.VK_O);
                        domainColumnPropertiesMenuItem.addActionListener(new LaunchDomainColumnPropertiesWizard(fi));
                        menuList.add(domainColumnPropertiesMenuItem); 
                        
                        // Add a menu item for table properties if folder is within a clinical component.
                        JMenuItem domainPropertiesMenuItem = new JMenuItem("Clinical Table Properties...", KeyEvent.VK_D);
                        domainPropertiesMenuItem.addActionListener(new LaunchDomainPropertiesWizard(fi));
                        menuList.add(domainPropertiesMenuItem);                            
                    }
                } catch (ServiceException e) {
                    // On a server failure the error is logged and shown. Items added before the
                    // failure are still returned.
                    ServerConnection.getInstance().getLogger().error(e);
                    MessageUtil.displayServiceExceptionMessage(e);
                } catch (RemoteException e) {
                    ServerConnection.getInstance().getLogger().error(e);
                    MessageUtil.displayRemoteExceptionMessage(e);
                }   
            }
        }
        
        // Never null. An empty list means no items for this selection.
        return menuList;
    }
    
    /** Invoked when the plugin is about to be unloaded.
     */
    public void dispose() {
    }
    
    /** Returns the description of the plugin.
     */
    public String getDescription() {
        return null;
    }
    
    /** Returns an icon for the plugin.
     */
    public Icon getIcon() {
        return null;
    }
    
    /** Returns the name of the plugin.
     */
    public String getName() {
        return null;
    }
    
    /** Invoked when the plugin is loaded.
     */
    public void initPlugin() {
    }
}
