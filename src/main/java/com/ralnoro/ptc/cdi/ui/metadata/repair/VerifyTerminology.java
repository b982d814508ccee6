/*
 * Checks whether a controlled terminology's identifier is shared with other terminologies and can
 * replace it with a new random one. The SimpleObject constructor loads the terminology and its
 * repository. analyze browses by identifier and flags a repair when it finds more than one match.
 * repair runs analyze first if no result exists yet, then writes a UUID identifier. Outcomes are
 * kept in lists read through createSummaryString, getRepairSuccess and getRepairProblems.
 */
package com.ralnoro.ptc.cdi.ui.metadata.repair;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ControlledTerminologyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.MetadataBrowseUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.models.SimpleObject;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class VerifyTerminology extends AbstractRepairTool {

    private ControlledTerminologyInterface terminology = null;
    private List<String> repairSuccessList = null;
    private List<String> badUpdateList = null;

    private static WAdminResource BUNDLE = WAdminResource.getBundle(VerifyTerminology.class);

    /**
     * @param repository
     */
    public VerifyTerminology(RepositoryInterface repository) {
        // Leaves terminology null, and si is not set on this path.
        super(repository);
    }
    
    public VerifyTerminology(SimpleObject term) 
            throws RemoteException, ServiceException {
        // The implicit super() call runs the no-argument base constructor, which sets si before
        // this fetch; the fetch key is the ID, a slash, then the metadata type.
        terminology = (ControlledTerminologyInterface) si.fetch(term.getID() + "/" + term.getMetadataType()); //$NON-NLS-1$
        repository = terminology.getRepository();
    }

    /**
     * @see RepairToolInterface#getDescription()
     */
    @Override
    public String getDescription() {
        return BUNDLE.getString("VerifyTerminology.description.txt"); //$NON-NLS-1$
    }

    /**
     * @see RepairToolInterface#getName()
     */
    @Override
    public String getName() {
        return BUNDLE.getString("VerifyTerminology.name.txt"); //$NON-NLS-1$
    }

    @Override
    public boolean isRepairSupported() {
        return true;
    }

    /**
     * @see RepairToolInterface#analyze()
     */
    @Override
    public void analyze() {
        super.analyze(); // This is here to check for a valid repository.

        try {

            List<BrowseMetadataInterface> termList = MetadataBrowseUtils.browseForTerminology(terminology.getTerminologyIdentifier());
            // For example, a browse returning 2 entries gives WARNING and flags a repair, while 1,
            // 0 or null gives SUCCESS. If an exception is shown instead, rc keeps its earlier
            // value.
            if ((termList != null) && (termList.size() > 1)) {
                rc = WARNING;
                isRepairNeeded = true;
            } else {
                rc = SUCCESS;
            }

        } catch (RemoteException e) {
            MessageUtil.displayRemoteExceptionMessage(e);
        } catch (ServiceException e) {
            MessageUtil.displayServiceExceptionMessage(e);
        }
    }
    
    /**
     * @see RepairToolInterface#repair()
     */
    @Override
    public void repair() {
        super.analyze(); // This is here to check for a valid repository.

        // If analyze failed with an exception, rc stays READY and isRepairNeeded stays false, so
        // the method returns at the next check.
        if (rc == READY) {
            // Call analyze if it hasn't been called.
            analyze();
        }
        if (!this.isRepairNeeded()) {
            return;
        }

        try {
            // A random UUID is used so the new identifier no longer matches the other
            // terminologies found by the browse.
            String identifier = UUID.randomUUID().toString();
            terminology.setTerminologyIdentifier(identifier);
            terminology.update();
            
            // The success list is created and filled only on the first successful repair, so it
            // holds one entry at most.
            if (repairSuccessList == null) {
                repairSuccessList = new ArrayList<String>();
                repairSuccessList.add(terminology.getName() + " Identifier changed."); //$NON-NLS-1$
            }
        } catch (RemoteException e) {
            // Failures are not shown in a dialog and rc is left unchanged; the messages are
            // collected for getRepairProblems.
            if (badUpdateList == null) {
                badUpdateList = new ArrayList<String>();
            }
            badUpdateList.add(e.getLocalizedMessage());
        } catch (ServiceException e) {
            if (badUpdateList == null) {
                badUpdateList = new ArrayList<String>();
            }
            badUpdateList.add(e.getLocalizedMessage());
        }
    }

    /**
     * @see RepairToolInterface#createSummaryString()
     */
    @Override
    public List createSummaryString() {
        // Returns null when no repair is flagged, and a new one-entry list otherwise.
        List analysisResults = null;

        try {
            if (isRepairNeeded()) {
                analysisResults = new ArrayList();
                analysisResults.add(terminology.getName() + " requires a new identifier"); //$NON-NLS-1$
            }
        } catch (RemoteException e) {
            MessageUtil.displayRemoteExceptionMessage(e);
        }

        return analysisResults;
    }

    public List<String> getRepairSuccess(){
        return repairSuccessList;
    }
    
    public List<String> getRepairProblems(){
        return badUpdateList;
    }
}
