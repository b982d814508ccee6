/*
 * Builds the extra right-click menu entries for a single selected metadata object, choosing them
 * by the object's public type. A Table that the metadata server reports as a domain gets Refresh
 * and Repair entries, a column group gets only Repair, a ControlledTerminology object gets Repair
 * Terminology, and a Folder holding clinical content gets Register Content. Each entry is wired to
 * a launcher ActionListener that holds the selected object, so the real work happens only when the
 * user clicks. Any other selection yields no entries.
 */
package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.MetadataBrowseUtils;
import com.ralnoro.ptc.cdi.util.ClassloaderResolver;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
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
 * Add context menus.
 */
public class ContextMenuExtensions implements ContextMenuPluginInterface {

    /**
     * Set only in the Table branch of getContextMenuItems and read within that same call.
     */
    private IMetaDataServerInterface mdi;
    /**
     * Static bundle shared by all instances; every menu label is looked up from it by key.
     */
    private static WAdminResource Bundle = WAdminResource.getBundle(ContextMenuExtensions.class);
        
    
    public ContextMenuExtensions() {
        super();
        // Runs once per plugin instance at construction, before the host asks for any menu items.
        ClassloaderResolver.resolve(this);
    }

    /**
     * Returns the menu items for the current selection, or null when nothing applies. The list is
     * created lazily, so callers get null rather than an empty list when there are no entries.
     */
    public List getContextMenuItems(WsActionContextInterface context) {
        Object[] aSelectedObjects = context.getSelectedObjects();
        List<JMenuItem> menuList = null;

        // Exactly one selected object is needed. With none, with two or more, or with one that is
        // not a SimpleObject, no branch runs and the method returns null.
        if (aSelectedObjects.length == 1 && aSelectedObjects[0] instanceof SimpleObject) {

            SimpleObject simpleObject = (SimpleObject) aSelectedObjects[0];
            
            // if this table is a domain
            if (simpleObject.getPublicType().equals("Table")) {   // $NON-NLS-1$
                // The domain test runs before the column group test, so an ID the server reports
                // as both gets the domain entries.
                mdi = MetaDataServerInterfaceFactory.getServerInterface();
                
                if (mdi.isDomain(simpleObject.getID())) {
                    if(menuList == null) {
                        menuList = new ArrayList<>();
                    }
                    // Refresh and Repair share the R mnemonic, and each listener keeps its own
                    // reference to the selected object.
                    JMenuItem refreshDomainMenuItem = new JMenuItem(Bundle.getString("ContentMenuExtensions.RefreshDomain.Menu.txt"), KeyEvent.VK_R);
                    ActionListener refreshDomainAction = new LaunchRefreshDomain(simpleObject);
                    refreshDomainMenuItem.addActionListener(refreshDomainAction);
                    menuList.add(refreshDomainMenuItem);
                    
                    JMenuItem repairDomainMenuItem = new JMenuItem(Bundle.getString("ContentMenuExtensions.RepairDomain.Menu.txt"), KeyEvent.VK_R);
                    repairDomainMenuItem.addActionListener(new LaunchRepairDomain(simpleObject));
                    menuList.add(repairDomainMenuItem);
                } else if (mdi.isColumnGroup(simpleObject.getID())) { //If it's a column group
                    if(menuList == null) {
                        menuList = new ArrayList<>();
                    }
                    JMenuItem repairDomainMenuItem = new JMenuItem(Bundle.getString("ContentMenuExtensions.RepairDomain.Menu.txt"), KeyEvent.VK_R);
                    repairDomainMenuItem.addActionListener(new LaunchRepairDomain(simpleObject));
                    menuList.add(repairDomainMenuItem);
                }
            } else if (simpleObject.getPublicType().equals("ControlledTerminology")) { // $NON-NLS-1$
                if(menuList == null) {
                    menuList = new ArrayList<>();
                }
                JMenuItem repairDomainMenuItem = new JMenuItem(Bundle.getString("ContentMenuExtensions.RepairTerminology.Menu.txt"), KeyEvent.VK_R);
                repairDomainMenuItem.addActionListener(new LaunchRepairTerminology(simpleObject));
                menuList.add(repairDomainMenuItem);
            } else if (simpleObject.getPublicType().equals("Folder")) // //$NON-NLS-1$
            {
            	// get the clinical component child if it is one
            	List<BrowseMetadataInterface> objects;
            	try {
            		objects = MetadataBrowseUtils.browseFolderForContent(simpleObject, "ClinicalComponent");
            		if(objects == null || objects.size() == 0) {
            			// Only when the ClinicalComponent lookup returns null or an empty list is
            			// the folder searched for a ClinicalDataStandard, so a folder holding both
            			// yields the component.
            			objects = MetadataBrowseUtils.browseFolderForContent(simpleObject, "ClinicalDataStandard");
            		}
            		// if there is a clinical component in this folder
                	if(objects != null && objects.size() > 0) {
                		if(menuList == null) {
                            menuList = new ArrayList<>();
                        }
                		JMenuItem registerContentMenuItem = new JMenuItem(Bundle.getString("ContentMenuExtensions.RegisterContent.Menu.txt"), KeyEvent.VK_M);
                        // Only the first match is passed to the register wizard; any further
                        // matches in the folder are not used.
                        registerContentMenuItem.addActionListener(new LaunchRegisterContentWizard(simpleObject, objects.get(0)));
                        menuList.add(registerContentMenuItem);
                	}
            	} catch (ServiceException e) {
            		// A browse failure is logged and shown to the user. Because the entry is added
            		// only after both lookups succeed, a Folder selection then returns null.
            		ServerConnection.getInstance().getLogger().error(e);
			    	MessageUtil.displayServiceExceptionMessage(e);
				} catch (RemoteException e) {
					// Remote failures follow the same path but show the remote-specific message.
					ServerConnection.getInstance().getLogger().error(e);
		       		MessageUtil.displayRemoteExceptionMessage(e);
				}
            }    
        }
        return menuList;
    }

    /**
     * These plugin lifecycle and descriptor methods do nothing or return null, so the plugin gives
     * no name, icon or description of its own.
     */
    public void dispose() {
    }

    public String getDescription() {
        return null;
    }

    public Icon getIcon() {
        return null;
    }

    public String getName() {
        return null;
    }

    public void initPlugin() {
    }
}
