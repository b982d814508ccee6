package com.ralnoro.ptc.cdi.rave.adapter.ui.plugins;

import com.ralnoro.ptc.cdi.rave.adapter.core.util.CDIMetadataUtils;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.ClassloaderResolver;
import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.plugins.IconDecoratorPluginInterface;

import java.rmi.RemoteException;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * IconDecorator extensions for Rave related studies and tables
 */
public class IconDecoratorExtensions implements IconDecoratorPluginInterface {
	
	private ImageIcon iconRaveStudy;
	private ImageIcon iconPlainCDIStudy;
	private ImageIcon iconRaveLogTable;
	private ImageIcon iconRaveCodelistTable;
	private ImageIcon iconRaveDataTable;
	
	/**
     *  Sets the Classloader to this object so all resources are loaded correctly 
     *
     */
    public IconDecoratorExtensions() {
        ClassloaderResolver.resolve(this);
        
        //Loads the icons from the res folder
        iconRaveStudy = new ImageIcon(this.getClass().getResource("res/RaveConnectedStudy_overlay.gif"));
        iconPlainCDIStudy = new ImageIcon(this.getClass().getResource("res/ClinicalOverlay8x8.gif"));
        iconRaveLogTable = new ImageIcon(this.getClass().getResource("res/RaveLog_overlay.gif"));
        iconRaveCodelistTable = new ImageIcon(this.getClass().getResource("res/RaveCodeList_overlay.gif"));
        iconRaveDataTable = new ImageIcon(this.getClass().getResource("res/RaveImportedTable_overlay.gif"));
    }

    public void dispose() {

    }

    public String getDescription() {
        return null;
    }

    public Icon getIcon() {
        return null;
    }

    /**
     * Checks the metadata type and returns the corresponding image icon to be displayed on metadata node
     * 
     */
    public Icon getIconDecoration(SimpleObject simpleObject) {
        // The type is read before the try block, so a failure here is not caught.
        String publicType = simpleObject.getPublicType();
    	try {
    		
    		// if folder then check if it is the root folder of a Rave connected SMART clinical component
    		if("Folder".equals(publicType)) {
    			if(CDIMetadataUtils.isRaveConnectedStudyRootFolder(simpleObject)) {
    				return iconRaveStudy;
    			} else if(CDIMetadataUtils.isClinicalStudyRootFolder(simpleObject)) {
    				/* Display an overlay on a plain CDI study root folder */
    				return iconPlainCDIStudy; 
    			} else {
    				return null;
    			}
    			
    		// if table then distinguish the table type of the metadata
    		} else if("Table".equals(publicType)) {
    			// Checks run in order and the first match wins, so a table that matches several
    			// types gets the log table icon first.
    			if(CDIMetadataUtils.isRaveLogTable(simpleObject)) {
    				return iconRaveLogTable;
    			} else if(CDIMetadataUtils.isRaveCodelistTable(simpleObject)) {
    				return iconRaveCodelistTable;
    			} else if(CDIMetadataUtils.isRaveImportedTable(simpleObject)) {
    				return iconRaveDataTable;
    			} else {
    				return null;
    			}
    		}
		}
		catch (ServiceException ex) {
			// Lookup failures are logged only, with no dialog, and the node shows no overlay.
			Workspace.getDefaultLogger().error(ex);
		}
		catch (RemoteException ex) {
			Workspace.getDefaultLogger().error(ex);
		}
		
		// Reached for types other than folder and table, or after an exception.
		return null;
    }

    public String getName() {
        return null;
    }

    public void initPlugin() {

    }

}
