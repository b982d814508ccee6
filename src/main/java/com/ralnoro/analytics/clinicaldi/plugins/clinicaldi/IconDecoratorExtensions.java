/*
 * Picks an overlay icon for metadata tree nodes, returning null for no overlay. Folders that the
 * metadata server reports as clinical component roots get a submission, Rave-connected study or
 * generic clinical overlay, checked in that order. Tables the server reports as domains get the
 * generic clinical overlay. The protected helpers query the server only for SimpleBrowseObject
 * instances, so any other SimpleObject gets no overlay.
 */
package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.util.ClassloaderResolver;
import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.plugins.IconDecoratorPluginInterface;

import java.rmi.RemoteException;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Extends the tree by adding a clinical overlay on select nodes.
 */
public class IconDecoratorExtensions implements IconDecoratorPluginInterface {

    public IconDecoratorExtensions() {
        ClassloaderResolver.resolve(this);
    }
    
	/**
	 * Each call builds a new ImageIcon from a resource under res/ next to this class.
	 */
	public Icon getIconDecoration(SimpleObject simpleObject) {
	    String publicType = simpleObject.getPublicType();
	    
	    // Folder
	    if ("Folder".equals(publicType) 
	    		&& isClinicalComponentRootFolder(simpleObject)) {
		    // The submission check comes first, so a root folder that is also Rave-connected shows
		    // the submission overlay.
		    if (isSubmissionRootFolder(simpleObject)) {
			    return (new ImageIcon(getClass().getResource("res/SubmissionOverlay.gif")));
		    } else {						    	
		    	// If the Folder is a Rave-Connected Study Root Folder
		    	boolean isRaveStudy = false;		    	
		    	
		    	// A failed Rave lookup is only logged; isRaveStudy stays false, and the folder
		    	// falls back to the generic clinical overlay.
		    	try {
		    		isRaveStudy = MetaDataServerInterfaceFactory.getServerInterface().isRaveConnectedStudyRootFolder(simpleObject);		    		
				} catch (ServiceException e) {					
					ServerConnection.getInstance().getLogger().error(e);
				} catch (RemoteException e) {
					ServerConnection.getInstance().getLogger().error(e);
				}
		    	
		    	if(isRaveStudy) {
		    		return (new ImageIcon(getClass().getResource("res/RaveConnectedStudy_overlay.gif")));
		    	}
			    return (new ImageIcon(getClass().getResource("res/ClinicalOverlay8x8.gif")));
		    }
	    
	    // Table
	    } else if ("Table".equals(publicType) 
	    		&& isClinicalDomain(simpleObject)) {	    	
	    	return (new ImageIcon(getClass().getResource("res/ClinicalOverlay8x8.gif")));	    
	    } 
	    		
		// Reached for any other public type, and for Folders or Tables the server does not flag.
		return null;
	}
	
	
	/**
	 * Returns false without a server call when the object is not a SimpleBrowseObject; otherwise
	 * returns the server's isDomain answer for that browse object.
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
		return (false);
	}
	
	/**
	 * Uses the same pattern as isClinicalDomain, but with the server's clinical component root
	 * folder test.
	 */
	protected boolean isClinicalComponentRootFolder(SimpleObject simpleObject) {
		if (simpleObject instanceof SimpleBrowseObject) {
			SimpleBrowseObject sbo = (SimpleBrowseObject) simpleObject;
			if (MetaDataServerInterfaceFactory.getServerInterface().isClinicalComponentRootFolder(sbo)) {
			    return(true);
			} else {
			    return(false);
			}
		} 
		return (false);
	}
	

	/**
	 * Uses the same pattern again, with the server's submission root folder test.
	 */
	protected boolean isSubmissionRootFolder(SimpleObject simpleObject) {
		if (simpleObject instanceof SimpleBrowseObject) {
			SimpleBrowseObject sbo = (SimpleBrowseObject)simpleObject;		
			if (MetaDataServerInterfaceFactory.getServerInterface().isSubmissionRootFolder(sbo)) {
			    return(true);
			} else {
			    return(false);
			}
		}
		return(false);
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
