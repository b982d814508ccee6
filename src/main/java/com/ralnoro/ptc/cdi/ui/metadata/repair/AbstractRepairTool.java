package com.ralnoro.ptc.cdi.ui.metadata.repair;

import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdOMIUtil;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalObjectFactory;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.OMIServer;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * This class provides the common implementation for a repair tool. Each subtype
 * of RepairToolInterface is responsible for supplying a set of algorithms that will
 * support the analysis, and optional repair of a specific class of metadata
 * objects.
 * 
 * AbstractRepairTool has the common functionality for things like
 * setting up MdFactory and holding the state that is reported by
 * createSummaryString after invoking analyze or repair.
 * 
 */
public abstract class AbstractRepairTool implements RepairToolInterface {

    /**
     * Left null so getIcon returns null unless a subclass overrides it.
     */
    private static final ImageIcon ICON = null;

	ServerInterface si;
    RepositoryInterface repository;
    /**
     * Starts at READY so getReturnCode can show that neither analyze nor repair has run yet.
     */
    int rc = READY;
    boolean isRepairNeeded = false;
    boolean cancelPending = false;

    // shared state
    MdFactory factory;
    MdOMIUtil omiUtil;
    MdObjectStore store;
    
    ClinicalObjectFactory objectFactory;

    LoggerInterface logger;

    /**
     * Creates a tool bound to the authentication server of the current user
     * context. The repository is not set by this constructor.
     * 
     * @throws ServiceException
     * @throws RemoteException
     */
    protected AbstractRepairTool() throws ServiceException, RemoteException {
        si = Workspace.getWorkspace().getUserContext()
                .getAuthServer();
        objectFactory = ClinicalObjectFactory.getInstance();
        
        logger = Workspace.getDefaultLogger();
    }

    /**
     * Constructor.
     * 
     * @param repository
     */
    protected AbstractRepairTool(RepositoryInterface repository) {
        this.repository = repository;
    }

    /**
     * Checks that a valid repository is set. Subclasses perform the actual
     * analysis and set the rc and isRepairNeeded fields.
     * 
     * Any messages added during an analysis can be accessed via
     * <code>createSummaryString</code>
     */
    public void analyze() {

        // A repository is required; an instance without one acts only as a factory that supplies
        // name and description.
        if (repository == null) {
            throw new IllegalStateException(
                    "This method cannot be called without a valid repository"); //$NON-NLS-1$
        }
    }

    /**
     * This operation requests cancellation of a pending operation by setting
     * the cancel flag.
     * 
     * Implementing <code>cancel</code> is optional.
     */
    public void cancel() {

        // Synchronized on the same lock as acceptCancel, so a cancel request and its acceptance do
        // not interleave.
        synchronized (this) {
            cancelPending = true;
        }
    }

    /**
     * This operation will force the result of repair to be FAILURE.
     * 
     * Implementing <code>fail</code> is optional.
     */
    public void fail() {
        // Not synchronized, so a concurrent analyze or repair can still overwrite this FAILURE.
        rc = FAILURE;
    }

    /**
     * Returns the description of this tool.
     */
    public String getDescription() {

        return null;
    }

    /**
     * Returns the group to which this tool belongs. Implementing <code>getGroup</code>  is optional. 
     */
    
    public String getGroup() {

        return null;
    }
    
    /**
     * Default implementation returns null; subclasses can override to provide
     * useful icons.
     */
    public ImageIcon getIcon() {
        return ICON;
    }

    /**
     * Default implementation returns null; subclasses can override to provide
     * useful mnemonics.
     */
    public String getMnemonic() {

        return null;
    }

    /**
     * Returns the name of this tool.
     */
    public String getName() {

        return null;
    }

    /**
     * This operation will provide access to the repository that this tool
     * operates on.
     */
    public RepositoryInterface getRepository() {
        return this.repository;
    }

    /**
     * This operation will return the result of the last analysis or repair
     * operation. If there is no return code, it will be READY. This
     * operation may be called after
     * 
     * <ul>
     * <li>analyze</li>
     * <li>repair</li>
     * <li>cancel</li>
     * <li>fail</li>
     * </ul>
     * 
     * to ascertain if the operation succeeded or not. Any other value
     * indicates some error happened, and a description of the situation can be
     * found by calling <code>createSummaryString</code>.
     * 
     * ReadyState
     * <ul>
     * <li><code>READY == -1</code> Indicates neither analyze nor repair has
     * been invoked.
     * <li><code>SUCCESS == 0</code> Analysis or repair was completed
     * successfully without errors or warning.
     * <li><code>WARNING == 2</code> Analysis or repair completed, but some
     * warnings were produced. Additional detail can be obtained by calling
     * createSummaryString.
     * <li><code>CANCELLED == 4</code> An analysis or repair operation was
     * cancelled.
     * <li><code>FAILURE == 8</code> An error prevented the successful
     * completion of an analysis or repairing operation. Additional detail can
     * be obtained by calling createSummaryString.
     * </ul>
     * 
     * @return the return code from the last attempted analysis or repair
     *         operation.
     */

    public int getReturnCode() {

        // Factory instances have no repository and therefore no result to report.
        if (repository == null) {
            throw new IllegalStateException(
                    "This method cannot be called on a factory instance."); //$NON-NLS-1$
        }
        return rc;
    }

    public boolean isRepairNeeded() {

        return isRepairNeeded;
    }

    /**
     * Default implementation returns false; subclasses can override to allow
     * their defect to be repaired.
     */
    public boolean isRepairSupported() {

        return false;
    }

    /**
     * Releases the object store held by this tool.
     */

    public void release() {

        releaseObjectStore();
    }

    /**
     * Checks that repair is supported and that a valid repository is set.
     * Subclasses perform the actual repair.
     */
    public void repair() {

        // if this method is called, then isRepairSupported must be overriden
        // and must return true for this repair to succeed

        if (!isRepairSupported()) {
            // Subclasses that support repair call this first, so isRepairSupported must be
            // overridden to return true.
            throw new UnsupportedOperationException(
                    "This tool does not support repair."); //$NON-NLS-1$
        }

        if (repository == null) {
            throw new IllegalStateException(
                    "This method cannot be called without a valid repository"); //$NON-NLS-1$
        }
    }

    /**
     * Sets the cancel flag to false and sets the return code to CANCELLED.
     */

    protected void acceptCancel() {
        // Clears the request so a later operation is not cancelled at once, and records CANCELLED
        // as the result.
        synchronized (this) {
            cancelPending = false;
            rc = CANCELLED;
        }
    }

    /**
     * A tool needs to have an MdObjectStore in order to examine full properties
     * of metadata. This method provides a basic instance for any tool to use.
     * This method should only be called for tool that will need to examine
     * properties of metadata objects and it is expected that releaseObjectStore
     * has been called.
     * 
     * @throws RemoteException
     * @throws ServiceException
     */
    protected void createObjectStore() throws ServiceException, RemoteException {

        // The factory and OMI utility are refreshed on every call, but an existing store is
        // reused.
        factory = ((OMIServer) repository.getServer()).getMdFactory();
        omiUtil = factory.getOMIUtil();

        if (store == null) {

            // The store name includes the tool name, so a tool whose getName returns null gets the
            // name "AnalyzeRepairStore: null".
            store = factory.createObjectStore(null, "AnalyzeRepairStore: " //$NON-NLS-1$
                    + getName());
        }

    }

    /**
     * Release ObjectStore owned by this abstract implementation.
     */
    protected void releaseObjectStore() {

        try {
            // Nulled after dispose so a later createObjectStore builds a new store and a second
            // release does nothing.
            if (store != null) {
                store.dispose();
                store = null;
            }
        } catch (RemoteException e) {
            MessageUtil.displayRemoteExceptionMessage(e);
        }
    }

    public List createSummaryString() {
        return null;
    }

    /**
     * Flushes the authentication server.
     */
    public void dispose() throws ServiceException, RemoteException {
        
    	// Nothing is flushed when the tool was built with the repository constructor,
    	// since si is then unset.
    	if (si != null) {
    	    si.flush();
    	}

    }
}
