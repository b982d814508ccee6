/*
 * Supplies the right-click menu entries for one selected folder or table. getContextMenuItems
 * looks up the selection's metadata, wraps any clinical study or codelist table it finds, and adds
 * one icon-bearing menu item per case that applies, wiring each to its action. A folder can pass
 * both folder checks, so it may get an import item and a connect or disconnect item together.
 * Every item is added to the list even when the user is not a clinical component administrator; it
 * is then shown disabled. Service and remote failures are logged and shown to the user, and the
 * items built so far are still returned.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.plugins;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalStudyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.server.ServerConnection;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.MetadataBrowseUtils;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ClinicalStudyRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.CodelistTableRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.CDIMetadataUtils;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.ClassloaderResolver;
import com.ralnoro.ptc.cdi.rave.adapter.ui.codelist.UpdateCodelistsAction;
import com.ralnoro.ptc.cdi.rave.adapter.ui.studyconnect.ConnectStudyAction;
import com.ralnoro.ptc.cdi.rave.adapter.ui.studyconnect.DisconnectStudyAction;
import com.ralnoro.ptc.cdi.rave.adapter.ui.tableimporter.ImportTablesAction;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.plugins.ContextMenuPluginInterface;

import java.awt.event.KeyEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

/**
 * Context menu extensions for Rave related studies, folders and tables
 */
public class ContextMenuExtensions implements ContextMenuPluginInterface 
{
	/**
	 * Loaded once per class. Each menu label below is read from it by key, so a missing key shows
	 * up only when that menu is built.
	 */
	private static WAdminResource BUNDLE = WAdminResource.getBundle(ContextMenuExtensions.class);
	
    /**
     *  Sets the Classloader to this object so all resources are loaded correctly 
     *
     */
    public ContextMenuExtensions()
    {
    	ClassloaderResolver.resolve(this);
    }
    
    /**
     * Returns a list of JMenuItems present in this object 
     *
     */
    public List getContextMenuItems(WsActionContextInterface context) 
    {
        // The list is built fresh on every call, and nothing is cached between calls, so each menu
        // reflects the metadata state at the moment it opens.
        Object[] selectedObjects = context.getSelectedObjects();
        List<JMenuItem> menuList = new ArrayList<JMenuItem>();
        try
        {
        	// Multi-selection, an empty selection or a non-SimpleObject selection skips every
        	// check and returns an empty list.
        	if (selectedObjects.length == 1 && selectedObjects[0] instanceof SimpleObject)
        	{
	    		SimpleObject simpleObject = (SimpleObject) selectedObjects[0];
	    		
	        	if ("Folder".equals(simpleObject.getPublicType())) {
	        		/* This extension will be added to folders under the Study object. We verify we are right below/under the Study's
	        		 * root node by ensuring that the currently selected folder is a subfolder of a clinical component. */
	    			String folderID = simpleObject.getID();
	    			// The folder is fetched by its ID so that its containing clinical study can be
	    			// found. A null study means the folder is not under a study, and no import
	    			// item is offered.
	    			FolderInterface fi = (FolderInterface)CDIMetadataUtils.getSASMetadataByID(folderID);
	    			ClinicalStudyInterface study = CDIMetadataUtils.getContainingClinicalStudy(fi);
	    			JMenuItem raveMenuItem = null;
	    			// Two conditions gate the import item: the folder must lie under a study, and
	    			// that study must be connected. A study that is not connected gets nothing
	    			// here; connect and disconnect are offered only by the later folder check.
	    			if(study !=null) {
	    				ClinicalStudyRaveWrapper raveClinComp = new ClinicalStudyRaveWrapper(study);
	    				//Add the Rave menu item only if connected to a Rave server
	    				if(raveClinComp.isConnectedToRave()) {
			            	raveMenuItem = new JMenuItem(BUNDLE.getString("ContextMenuExtensions.menu.importRaveTables.label.txt"), KeyEvent.VK_R);
			            	ImageIcon menuIcon = new ImageIcon(this.getClass().getResource("res/MedidataRave_16.gif"));
			                raveMenuItem.addActionListener(new ImportTablesAction(raveClinComp, folderID));
			                raveMenuItem.setIcon(menuIcon);
			                // The item is added before its enabled state is set.
			                // Non-administrators still see it, greyed out.
			                menuList.add(raveMenuItem);
			                //disable if not clinical component administrator for the study
			                raveMenuItem.setEnabled(CDIMetadataUtils.isClinicalComponentAdministrator(study));
	    					
	    				}
	    			}
	        	}
	        	
	        	// Only browse objects are considered, because the table is looked up again by its
	        	// ID to reach its physical-table metadata. Metadata of any other type is skipped
	        	// silently.
	        	if ("Table".equals(simpleObject.getPublicType()) && (simpleObject instanceof SimpleBrowseObject)){
	                SimpleBrowseObject sbo = (SimpleBrowseObject)simpleObject;
	                //display the codelist update menu item only if it is a valid codelist table
	                MetadataInterface mi = CDIMetadataUtils.getSASMetadataByID(sbo.getID()); 
	                if(mi instanceof PhysicalTableInterface){
	                	PhysicalTableInterface pt = (PhysicalTableInterface)mi;
	                	CodelistTableRaveWrapper wrapper = new CodelistTableRaveWrapper(pt);
	                	if(wrapper.isRaveCodelistTable()) {
	    	            	ImageIcon menuIcon = new ImageIcon(this.getClass().getResource("res/MedidataRave_16.gif"));
	                	    JMenuItem raveMenuItem = new JMenuItem(BUNDLE.getString("ContextMenuExtensions.menu.importCodelist.label.txt"), KeyEvent.VK_U);
	                	    raveMenuItem.setIcon(menuIcon);
	                	    menuList.add(raveMenuItem);
	                	    ClinicalStudyInterface study = CDIMetadataUtils.getContainingClinicalStudy(pt.getParent());
	                	    // With no containing study, for example a codelist table outside any
	                	    // study folder, the item is always enabled. Otherwise it is enabled
	                	    // only for an administrator of that study. The same study, possibly
	                	    // null, is handed to the action.
	                	    raveMenuItem.setEnabled((study == null) || CDIMetadataUtils.isClinicalComponentAdministrator(study));
	                	    raveMenuItem.addActionListener(new UpdateCodelistsAction(wrapper,study));
	                	 }
	                }
	        	}
	        	
	        	// This is a folder, see if it represents an clinical component
	        	if (simpleObject.getPublicType().equals("Folder"))
	        	{
	        		// This second folder check is separate from the first. Here the folder's own
	        		// content is searched for clinical components, so it fires on the study's root
	        		// folder itself rather than on a folder below it.
	        		List <BrowseMetadataInterface> objects = MetadataBrowseUtils.browseFolderForContent(simpleObject, "ClinicalComponent");
	        		
	        		if (objects != null && objects.size() > 0)
	        		{
	        			// Only the first component found is examined. Any others in the same
	        			// folder are ignored.
	        			BrowseMetadataInterface cc = objects.get(0);
	        			
	        			String soType = cc.getSmartType();
	        			ServerInterface si = Workspace.getWorkspace().getUserContext().getAuthServer();
	        			// Only components of study type get a connect or disconnect item. Other
	        			// clinical component types fall through with no item.
	        			if ("ClinicalComponent.Study".equals(soType)) 
	        			{
	        				// Offer disconnect for a Rave connected study, connect otherwise
	        				ClinicalStudyInterface component = (ClinicalStudyInterface)si.fetch(cc.getISEntityKey());
	        				ClinicalStudyRaveWrapper raveClinComp = new ClinicalStudyRaveWrapper(component);
	    	                
	        					JMenuItem raveMenuItem = null; 
				            	ImageIcon menuIcon = new ImageIcon(this.getClass().getResource("res/MedidataRave_16.gif"));
				                // Exactly one of the two items is created. A connected study
				                // offers disconnect, any other study offers connect, and both use
				                // the same mnemonic.
				                if (raveClinComp.isConnectedToRave()) {
				                    raveMenuItem = new JMenuItem(BUNDLE.getString("ContextMenuExtensions.menu.disconnect.label.txt"), KeyEvent.VK_R);
				                    raveMenuItem.addActionListener(new DisconnectStudyAction(raveClinComp));
				                } else {
				            		raveMenuItem = new JMenuItem(BUNDLE.getString("ContextMenuExtensions.menu.connect.label.txt"), KeyEvent.VK_R);
				                    raveMenuItem.addActionListener(new ConnectStudyAction(raveClinComp));
				                }
				                raveMenuItem.setIcon(menuIcon);
				                menuList.add(raveMenuItem);
				                raveMenuItem.setEnabled(CDIMetadataUtils.isClinicalComponentAdministrator(component));
	        			}
	        		}
	        	}
        	}

        } catch (ServiceException e) {
            // Either failure ends the remaining checks. Items added earlier in this call stay in
            // the list, so the user can see a partial menu along with the error message.
            ServerConnection.getInstance().getLogger().error(e);
            com.ralnoro.workspace.MessageUtil.displayServiceExceptionMessage(e);
        } catch (RemoteException e) {
            ServerConnection.getInstance().getLogger().error(e);
            com.ralnoro.workspace.MessageUtil.displayRemoteExceptionMessage(e);
        }
        // Never null. An empty list means no entry applies to the selection.
        return menuList;
    }

    /**
     * Holds no per-instance state, so there is nothing to release.
     */
    public void dispose() 
    {
    	
    }

    /**
     * The remaining plugin hooks return null or do nothing.
     */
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
