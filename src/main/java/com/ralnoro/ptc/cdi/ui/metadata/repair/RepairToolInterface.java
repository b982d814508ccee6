package com.ralnoro.ptc.cdi.ui.metadata.repair;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;

import java.rmi.RemoteException;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * RepairToolInterface describes a tool that analyzes, and optionally
 * repairs, metadata.
 */
public interface RepairToolInterface {

    /**
     * This is the error code returned to indicate that no attempt
     * has been made to analyze or repair the defect.
     */
    public static final int READY = -1;
    /**
     * This is the error code returned to indicate a successful repair operation.
     */
    public static final int SUCCESS = 0;
    /**
     * This is the error code returned to indicate a warning was encountered during
     * the repair operation.
     */
    public static final int WARNING = 2;
    /**
     * This is the error code returned to indicate that the operation was canceled
     * during the analysis or repair operation.
     */
    public static final int CANCELLED = 4;
    /**
     * This is the error code returned to indicate that the operation failed during
     * the analysis or repair operation.
     */
    public static final int FAILURE = 8;
    
    /**
     * Returns the name of this tool. This is a required attribute of this
     * interface.
     * 
     * @return The name of this tool.
     */
    public String getName();
    
    /**
     * Returns the icon associated with this tool. This is an optional attribute of this
     * interface, but strongly recommended.
     * 
     * @return The icon associated with this tool.
     */
    public ImageIcon getIcon();

    /**
     * Provides a single character as a one-character string that can then be
     * used to provide a key accelerator for this tool within the operator
     * interface. This is an optional attribute for this interface.
     * 
     * @return The mnemonic that will be used to reference this tool in the
     *         operator interface.
     */

    public String getMnemonic();

    /**
     * Returns the description or help message for this tool. This is an
     * optional attribute for this interface, but is strongly recommended.
     * 
     * @return A description of this tool.
     */
    public String getDescription();

    /**
     * Returns the group or category that this tool is classified in. The
     * group can be null.
     * 
     * @return The category classification of this tool, or null.
     */
    public String getGroup();

    /**
     * Returns whether this tool is able to repair the defects it finds.
     * 
     * @return true if repair is supported.
     */
    public boolean isRepairSupported();

    /**
     * Returns the repository that this tool operates on.
     * 
     * @return The repository of this tool, or null for a factory instance.
     */
    public RepositoryInterface getRepository();

    /**
     * This operation begins the analysis phase for this tool. The
     * rc and isRepairNeeded fields will be modified (if necessary).
     * 
     * If something prevents the ability to complete the analysis, a
     * ServiceException can be thrown. This is intended to be a blocking method.
     * 
     * Any messages added during an analysis can be accessed via
     * <code>createSummaryString</code>
     * 
     * @throws ServiceException
     * @throws RemoteException
     */
    public void analyze() throws ServiceException, RemoteException;

    /**
     * Returns a boolean indicating whether or not the last analysis operation
     * determined a repair was necessary.
     */

    public boolean isRepairNeeded();

    /**
     * This operation begins the repair phase for this tool.
     * <p>
     * If something prevents the ability to complete the repair, a
     * ServiceException can be thrown. This is intended to be a blocking method.
     * </p>
     * @throws ServiceException
     * @throws RemoteException
     */
    public void repair() throws ServiceException, RemoteException;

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
    public int getReturnCode();

    /**
     * Releases resources held by this tool.
     */
    public void release();

    /**
     * Requests cancellation of a pending analysis or repair operation.
     */
    public void cancel();

    /**
     * This operation will set the rc field to FAILURE.
     */
    public void fail();

    /**
     * Get a summary of the analysis or repair operation.
     * @throws RemoteException
     * @throws ServiceException
     */
    public List createSummaryString() throws RemoteException, ServiceException;

}
