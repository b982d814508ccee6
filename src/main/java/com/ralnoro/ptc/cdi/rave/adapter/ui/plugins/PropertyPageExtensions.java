/*
 * Contributes extra property tabs for metadata connected to the external study system, through two
 * plugin routes. createTabs handles physical tables and columns, and getPropertyTabs handles
 * folders in the older metadata model. Each route re-fetches the object by its ID, wraps it, and
 * adds a tab only when the wrapper reports a connection. Remote and service errors are logged and
 * shown to the user, and the tabs gathered so far are returned.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.plugins;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalStudyInterface;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ClinicalStudyRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.TableColumnRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.TableRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.CDIMetadataUtils;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.ClassloaderResolver;
import com.ralnoro.ptc.cdi.rave.adapter.ui.properties.ClinicalComponentFolderRavePropertyTab;
import com.ralnoro.ptc.cdi.rave.adapter.ui.properties.PhysicalTableRavePropertyTab;
import com.ralnoro.ptc.cdi.rave.adapter.ui.properties.TableColumnRavePropertyTab;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.ColumnInterface;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.wadmin.app.PropertyTabFactoryPluginInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.plugins.MetadataVisualsPluginInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Adds new Property Tabs to the SAS metadata for Rave interaction.
 * 
 */
public class PropertyPageExtensions implements PropertyTabFactoryPluginInterface, MetadataVisualsPluginInterface 
{

    /**
     * Runs the class loader resolution once, when the plugin is created.
     */
    public PropertyPageExtensions()
    {
    	ClassloaderResolver.resolve(this);
    }

    
    /**
     * Creates the Rave property tabs for Column and PhysicalTable objects.
     */
    public WAPropertyTab[] createTabs(IComplexPersistableObject obj) {
        // Stays empty for a null object, for other metadata types, for unconnected objects, and
        // when an error occurs.
        List <WAPropertyTab> tabList = new ArrayList <WAPropertyTab> ();
        
        try {
            if (obj != null) {
                
                // The type match ignores case, so "physicaltable" and "PhysicalTable" both select
                // the table branch.
                String metadataType = obj.getMetadataType();
                
                // Add the Rave tab only if this physical table is connected to Rave
                if ("PhysicalTable".equalsIgnoreCase(metadataType)) {
                    
                    // The editor object is not used directly. Its ID is resolved to full metadata
                    // so that the wrapper can read the connection details.
                    PhysicalTableInterface physicalTable = (PhysicalTableInterface)CDIMetadataUtils.getSASMetadataByID(obj.getID());
                    
                    TableRaveWrapper raveWrapper = new TableRaveWrapper(physicalTable);
                    // An unconnected table gets no tab at all, rather than an empty one.
                    if (raveWrapper.isConnectedToRave()) {
                        
                        WAPropertyTab newTab = new PhysicalTableRavePropertyTab(raveWrapper);
                        tabList.add(newTab);
                    }
                } else if ("Column".equalsIgnoreCase(metadataType)) {
                    // Columns follow the same steps as tables, with their own wrapper and tab
                    // type.
                    ColumnInterface column = (ColumnInterface)CDIMetadataUtils.getSASMetadataByID(obj.getID());
                    
                    TableColumnRaveWrapper raveWrapper = new TableColumnRaveWrapper(column);
                    if (raveWrapper.isConnectedToRave()) {
                        
                        WAPropertyTab newTab = new TableColumnRavePropertyTab(raveWrapper);
                        tabList.add(newTab);
                    }
                }
                
                
            }
   
        } catch (RemoteException e) {
            // The error is shown and then swallowed, so the property dialog still opens without
            // the extra tab.
            Workspace.getDefaultLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);          
        } catch (ServiceException e) {
            Workspace.getDefaultLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);           
        }
        
        // The list is converted to a correctly sized array. The result is never null: no match
        // gives a zero-length array.
        return tabList.toArray(new WAPropertyTab[tabList.size()]);
    }
    
    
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


    //METHODS FOR TRADITIONAL (OLD) SAS METADATA////////////////////////////////////////////////////////////////
    
    public ImageIcon getIcon(CMetadata metadata) {
        // The older metadata model gets no icon or menu items from this class. Only property tabs
        // are contributed for it.
        return null;
    }


    public ArrayList getMenuItems(CMetadata metadata) {
        return null;
    }

    
    /**
     * Creates the Rave property tab for folders holding a Rave connected clinical study
     */
    public ArrayList getPropertyTabs (CMetadata metadata) 
    {
        // A raw list is used because the interface returns an untyped ArrayList. It holds at most
        // one tab.
        ArrayList tabs = new ArrayList();

        try {
            
            if (metadata != null) {
                
                String metadataType = metadata.getCMetadataType();
              
                //Only folders can be marked as clinical components.
                
                if ("Tree".equalsIgnoreCase(metadataType)) {
                    
                    // In the older model a folder has type "Tree". A null study means the folder
                    // does not hold a clinical study, and no tab is added.
                    ClinicalStudyInterface cdiStudy = CDIMetadataUtils.getClinicalStudyFromFolder(metadata.getId());
                    
                    if (cdiStudy != null) {
                        ClinicalStudyRaveWrapper raveWrapper = new 
                                ClinicalStudyRaveWrapper(cdiStudy);
    
                        // Only a connected study gets the folder tab.
                        if (raveWrapper.isConnectedToRave()) {
                            WAPropertyTab newTab = new ClinicalComponentFolderRavePropertyTab(raveWrapper);
                            tabs.add(newTab);
                        }
                    }
  
                }
            }
        } catch (RemoteException e) {
            Workspace.getDefaultLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);          
        } catch (ServiceException e) {
            Workspace.getDefaultLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);           
        }

        return tabs;
    }

}
