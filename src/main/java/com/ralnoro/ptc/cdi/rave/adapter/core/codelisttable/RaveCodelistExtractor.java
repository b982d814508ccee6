/*
 * Collects the code lists of a Rave study. It first asks the server for the study's in-use CRF
 * versions, then fetches each version's code lists. run resolves the server, credentials and study
 * from the wrapper, fills studyVersions, rebuilds raveCodeLists and finally drops lists with no
 * items. As a Runnable, run takes and returns nothing, so all state lives in fields and results
 * are read afterwards through getRaveCodeLists. Errors are logged, most are shown to the user, and
 * none escape run.
 */
package com.ralnoro.ptc.cdi.rave.adapter.core.codelisttable;

import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ClinicalStudyRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.RaveServerUtils;
import com.ralnoro.ptc.rave.api.auth.RaveCredentials;
import com.ralnoro.ptc.rave.api.connect.RaveRequest;
import com.ralnoro.ptc.rave.api.connect.RaveRequestBuilder;
import com.ralnoro.ptc.rave.api.connect.RaveResponse;
import com.ralnoro.ptc.rave.api.connect.RaveServerInfo;
import com.ralnoro.ptc.rave.api.connect.RaveTransaction;
import com.ralnoro.ptc.rave.api.connect.RaveTransactionException;
import com.ralnoro.ptc.rave.api.connect.RaveTransactionFactory;
import com.ralnoro.ptc.rave.api.objects.odm.CodeList;
import com.ralnoro.ptc.rave.api.objects.odm.MetaDataVersion;
import com.ralnoro.ptc.rave.api.objects.odm.Study;
import com.ralnoro.ptc.rave.api.odm.ODMMiner;
import com.ralnoro.services.ServiceException;
import com.ralnoro.util.SasPasswordEncodingException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

public class RaveCodelistExtractor implements Runnable
{
    private ClinicalStudyRaveWrapper raveClinComp;
    private RaveServerInfo server;
    private RaveCredentials credentials;
    private Study study;
    /**
     * Both lists are created once and reused: handleGetVersionsSuccess clears and refills
     * studyVersions, and run clears raveCodeLists before each extraction.
     */
    private List<MetaDataVersion> studyVersions = new ArrayList<MetaDataVersion>();
    private List<CodeList> raveCodeLists = new ArrayList<CodeList>();

    public RaveCodelistExtractor(ClinicalStudyRaveWrapper raveClinComp)
    {
        this.raveClinComp = raveClinComp;
    }

    public void run()
    {
        try
        {
            server = raveClinComp.getRaveServer();
            if (server != null)
            {
                credentials = RaveServerUtils.getRaveCredentials(server);
            }

            study = raveClinComp.getRaveStudy();

            // fetch the study versions, then the code lists of each version

            if (getStudyVersions())
            {
                // Cleared only after the version lookup succeeds, so a failed lookup leaves the
                // code lists from any earlier run in place.
                raveCodeLists.clear();
                for (MetaDataVersion mdv : studyVersions)
                {
                    // A failure for one version is logged inside fetchCodeLists and the loop moves
                    // on, so the result may hold code lists from only some versions.
                    fetchCodeLists(mdv);
                }
                removeEmptyCodelists();
            }
        }
        catch (RemoteException ex)
        {
            Workspace.getDefaultLogger().error(ex);
            MessageUtil.displayRemoteExceptionMessage(ex);
        }
        catch (ServiceException ex)
        {
            Workspace.getDefaultLogger().error(ex);
            MessageUtil.displayServiceExceptionMessage(ex);
        }
        catch (SasPasswordEncodingException ex)
        {
            // Password encoding failures are only logged; no message is shown.
            Workspace.getDefaultLogger().error(ex);
        }
    }

    /**
     * Returns the internal list itself, not a copy, so it reflects later runs and any changes the
     * caller makes.
     */
    public List<CodeList> getRaveCodeLists()
    {
        return raveCodeLists;
    }

    /**
     * Rebuilds the list only when at least one empty code list was found; lists with 3, 0 and 2
     * items leave the two non-empty ones in their original order.
     */
    protected void removeEmptyCodelists()
    {
        List<CodeList> nonEmptyLists = new ArrayList<CodeList>();
        boolean modified = false;

        for (CodeList cl : raveCodeLists)
        {
            if (cl.getItems().size() != 0)
            {
                nonEmptyLists.add(cl);
            }
            else
            {
                modified = true;
            }
        }
        if (modified)
        {
            raveCodeLists.clear();
            raveCodeLists.addAll(nonEmptyLists);
        }
    }

    /**
     * Returns false when the server answers with a failure. IO, parser and transaction
     * exceptions are logged and shown and also return false, leaving studyVersions as it was.
     */
    protected boolean getStudyVersions()
    {
        // The request is built from the fields set in run, so this must be called after server,
        // credentials and study are assigned.
        RaveRequest request = new RaveRequestBuilder(server, credentials).getInUseCRFVersions(study);

        try
        {
            RaveTransaction transactionObject = RaveTransactionFactory.getTransaction(request);

            try
            {
                RaveResponse responseObject = transactionObject.execute();
                if (responseObject.success())
                {
                    handleGetVersionsSuccess(responseObject);
                }
                else
                {
                    handleFailure(responseObject);
                    return false;
                }
            }
            catch (IOException e)
            {
                Workspace.getDefaultLogger().error(e);
                MessageUtil.displayChainedExceptionMessage(e, e.getLocalizedMessage(), JOptionPane.WARNING_MESSAGE);
                return false;
            }
            catch (ParserConfigurationException e)
            {
                Workspace.getDefaultLogger().error(e);
                MessageUtil.displayChainedExceptionMessage(e, e.getLocalizedMessage(), JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }
        catch (RaveTransactionException e)
        {
            Workspace.getDefaultLogger().error(e);
            MessageUtil.displayChainedExceptionMessage(e, e.getLocalizedMessage(), JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    protected void fetchCodeLists(MetaDataVersion mdv)
    {
        // Same request pattern as getStudyVersions, but a failure only skips this version and
        // reports nothing back to the caller.
        RaveRequest request = new RaveRequestBuilder(server, credentials).getCRFVersion(study, mdv);
        try
        {
            RaveTransaction transactionObject = RaveTransactionFactory.getTransaction(request);

            try
            {
                RaveResponse responseObject = transactionObject.execute();
                if (!responseObject.success())
                {
                    handleFailure(responseObject);
                }
                else
                {
                    handleGetCodelistSuccess(mdv, responseObject);
                }
            }
            catch (IOException e)
            {
                Workspace.getDefaultLogger().error(e);
                MessageUtil.displayChainedExceptionMessage(e, e.getLocalizedMessage(), JOptionPane.WARNING_MESSAGE);
            }
            catch (ParserConfigurationException e)
            {
                Workspace.getDefaultLogger().error(e);
                MessageUtil.displayChainedExceptionMessage(e, e.getLocalizedMessage(), JOptionPane.WARNING_MESSAGE);
            }
        }
        catch (RaveTransactionException e)
        {
            Workspace.getDefaultLogger().error(e);
            MessageUtil.displayChainedExceptionMessage(e, e.getLocalizedMessage(), JOptionPane.WARNING_MESSAGE);
        }
    }

    protected void handleGetVersionsSuccess(RaveResponse responseObject) throws RaveTransactionException
    {
        // Clears before adding so each successful call replaces the versions instead of appending
        // to them.
        studyVersions.clear();
        Document doc = responseObject.getResponseDocument();
        ODMMiner miner = new ODMMiner(doc);
        studyVersions.addAll(miner.getMetaDataVersions());
    }

    protected void handleGetCodelistSuccess(MetaDataVersion mdv, RaveResponse responseObject)
            throws RaveTransactionException
    {
        Document doc = responseObject.getResponseDocument();
        ODMMiner miner = new ODMMiner(doc);
        // Only the map's values are used; each code list is tagged with the version it came from
        // so CodelistTableFiller can read that version's OID.
        Map<String, CodeList> codelistMap = miner.getCodeLists();
        Collection<CodeList> codelists = codelistMap.values();

        for (CodeList clist : codelists)
        {
            clist.setOwningStudyVersion(mdv);
            raveCodeLists.add(clist);
        }
    }

    protected void handleFailure(RaveResponse responseObject)
    {

    }
}
