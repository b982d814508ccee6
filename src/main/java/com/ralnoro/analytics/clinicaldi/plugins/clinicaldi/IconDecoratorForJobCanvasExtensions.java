/*
 * Picks the overlay for nodes on a job diagram. Only a Table that the metadata server reports as a
 * domain gets the clinical overlay, and every other node gets null.
 */
package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import com.ralnoro.etl.models.data.impl.BasePhysicalTable;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.util.ClassloaderResolver;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.plugins.DiagramIconDecoratorPluginInterface;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Extends Job Designer job flows by adding a clinical overlay on select nodes.
 */
public class IconDecoratorForJobCanvasExtensions implements DiagramIconDecoratorPluginInterface {

    public IconDecoratorForJobCanvasExtensions() {
        ClassloaderResolver.resolve(this);
    }
    
	public Icon getDiagramIconDecoration(SimpleObject simpleObject) {

	    String publicType = simpleObject.getPublicType();
	    
	    // Table
	    if ("Table".equals(publicType) && isClinicalDomain(simpleObject)) {	    	
	    	// Uses the 9x9 image here, where the tree decorator uses the 8x8 one.
	    	return (new ImageIcon(getClass().getResource("res/ClinicalOverlay9x9.gif")));	    
	    } 
	    		
		return null;
	}
	
	
	/**
	 * Handles two kinds of node: browse objects are checked by object, and physical tables on the
	 * diagram are checked by their ID. Anything else returns false without a server call.
	 */
	protected boolean isClinicalDomain(SimpleObject simpleObject) {
		if (simpleObject instanceof SimpleBrowseObject) {
			SimpleBrowseObject sbo = (SimpleBrowseObject) simpleObject;
			if (MetaDataServerInterfaceFactory.getServerInterface().isDomain(sbo)) {
			    return(true);
			} else {
			    return(false);
			}
		}
		else if (simpleObject instanceof BasePhysicalTable) {
			// Reached only for objects that are not SimpleBrowseObject; the table's ID goes to the
			// ID-based isDomain overload.
			BasePhysicalTable bpt = (BasePhysicalTable) simpleObject;
			
		    String id = bpt.getID();
			if (MetaDataServerInterfaceFactory.getServerInterface().isDomain(id)) {
			    return(true);
			} else {
			    return(false);
			}
		}
		return (false);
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

	/**
	 * @see com.ralnoro.workspace.plugins.WorkspacePluginInterface#initPlugin()
	 */
	public void initPlugin() {
		
	}
    
	
	
}
