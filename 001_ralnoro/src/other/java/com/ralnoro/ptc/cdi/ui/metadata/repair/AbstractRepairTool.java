package com.ralnoro.ptc.cdi.ui.metadata.repair;

import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdOMIUtil;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalObjectFactory;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.OMIServer;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;

import java.util.List;

import javax.swing.ImageIcon;

/**
 * Base for analyze/repair tools. Return code starts at -1 (not yet analyzed) and becomes 0, 2, 4
 * or 8 through analyze, acceptCancel and fail.
 */
abstract public class AbstractRepairTool implements RepairToolInterface {
	
	private static final ImageIcon ICON = null;
	
	ServerInterface si;
	RepositoryInterface repository;
	int rc = -1;
	boolean isRepairNeeded = false;
	boolean cancelPending = false;
	MdFactory factory;
	MdOMIUtil omiUtil;
	MdObjectStore store;
	ClinicalObjectFactory objectFactory;
	com.ralnoro.workspace.ILogger logger;
	
	/**
	 * Factory constructor: sets the auth server and logger but leaves repository null, so analyze,
	 * repair and getReturnCode throw on an instance built this way.
	 */
	protected AbstractRepairTool()throws com.ralnoro.services.ServiceException, java.rmi.RemoteException {
		si = Workspace.getWorkspace().getUserContext().getAuthServer();
		objectFactory = ClinicalObjectFactory.getInstance();
		logger = Workspace.getWorkspace().getDefaultLogger();
	}
	
	/**
	 * Leaves si, logger and objectFactory null, so any si lookup fails on an instance built this
	 * way.
	 */
	protected AbstractRepairTool(RepositoryInterface repos) {
		repository = repos;
	}

	public void analyze() {
		if (repository == null) {
			throw new IllegalStateException("This method cannot be called without a valid repository");
		}
	}

	public void cancel() {
		synchronized(this) {
			cancelPending = true;
		}
	}

    public void fail(){
    	rc = 8;
    }
    
	public String getDescription() {
		return null;
	}

	public String getGroup() {
		return null;
	}

	public ImageIcon getIcon() {
		return ICON; 
	}

	public String getMnemonic() {
		return null;
	}

	public String getName() {
		return null;
	}

	public RepositoryInterface getRepository() {
		return repository;
	}

	public int getReturnCode() {
		if (repository == null) {
			throw new IllegalStateException("This method cannot be called on a factory instance.");
		}
		return rc;
	}

	public boolean isRepairNeeded() {
		return isRepairNeeded;
	}

	public boolean isRepairSupported() {
		return false;
	}
	
	public void release() {
		releaseObjectStore(); 
		
	}

	public void repair() {
		if (!isRepairSupported()) {
			throw new UnsupportedOperationException("This tool does not support repair.");
		}
		if (repository == null) {
			throw new IllegalStateException("This method cannot be called without a valid repository");
		}	
			
	}
	/* Set the return code to cancelled and clear the pending cancel request
	 */		
	protected void acceptCancel() {
		// Same monitor as cancel, so a cancel request and its acceptance never interleave.
		synchronized(this) {
			cancelPending = false;
			rc = 4;
		}
	}

	protected void createObjectStore() throws com.ralnoro.services.ServiceException, java.rmi.RemoteException {
		//need to get correct OMIServer object since this may require creation of MdObjectStore
		//and MdObjectStore needs to make calls to the OMI server.
		factory = ((OMIServer)repository.getServer()).getMdFactory();
		
		omiUtil = factory.getOMIUtil();
		// Reuses an existing store; a new one is made only after releaseObjectStore has nulled the
		// field.
		if (store == null) {

			store = factory.createObjectStore(null, "AnalyzeRepairStore: " + getName());
		}
	}
	
	protected void releaseObjectStore() {
		try {
			if (store != null) {
				store.dispose();
				// Nulling lets createObjectStore build a fresh store later and keeps a second
				// release from disposing twice.
				store=null;
			}
		} catch (java.rmi.RemoteException e) {
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}

	/**
	 * Default implementation returns null. Subclasses return a list of String objects
	 * used to communicate a summary of an analysis or repair.
	 * @return List of String objects which can be used to communicate a summary. This is often
	 * a list of inconsistencies surfaced from an analysis or a list of actions completed as part
	 * of a repair.
	 */
	public List createSummaryString() {
		return null;
	}
	
	public void dispose() throws ServiceException, java.rmi.RemoteException { 
        // Nothing is flushed when the repository-only constructor was used, because si stays
        // null.
        if (si != null) {
            si.flush();
        }
        
    }
}
