/*
 * Lists the forms of a Rave study version as rows with OID, name and item count, sorted by name.
 * Rows come either from a supplied list or from the server. For the server, a CRF version request
 * for the study and metadata version is executed with credentials looked up for that server, and
 * on success every form definition in the response document becomes a row.
 * setRaveServerAndStudyAndMDV repeats that fetch when the selection changes and notifies
 * listeners. Request errors are logged and unsuccessful responses are ignored, so such failures
 * leave the table empty rather than raising an error.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.util.table;

import com.ralnoro.ptc.cdi.rave.adapter.core.util.RaveServerUtils;
import com.ralnoro.ptc.rave.api.auth.RaveCredentials;
import com.ralnoro.ptc.rave.api.connect.RaveRequest;
import com.ralnoro.ptc.rave.api.connect.RaveRequestBuilder;
import com.ralnoro.ptc.rave.api.connect.RaveResponse;
import com.ralnoro.ptc.rave.api.connect.RaveServerInfo;
import com.ralnoro.ptc.rave.api.connect.RaveTransaction;
import com.ralnoro.ptc.rave.api.connect.RaveTransactionException;
import com.ralnoro.ptc.rave.api.connect.RaveTransactionFactory;
import com.ralnoro.ptc.rave.api.objects.odm.FormDef;
import com.ralnoro.ptc.rave.api.objects.odm.MetaDataVersion;
import com.ralnoro.ptc.rave.api.objects.odm.Study;
import com.ralnoro.ptc.rave.api.odm.ODMMiner;
import com.ralnoro.services.ServiceException;
import com.ralnoro.util.SasPasswordEncodingException;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

public class RaveTablesTableModel extends CDIWATableModel {

    /**
     * Bundle for i18n lookup
     */
    private static WAdminResource BUNDLE = WAdminResource.getBundle(RaveTablesTableModel.class);

    /**
     * Column properties
     */
    private static final int COLINDEX_OID = 0;
    private static final int COLINDEX_NAME = 1;
    private static final int COLINDEX_COLCOUNT = 2;
    private static final int COLWIDTH_OID = 137;
    private static final int COLWIDTH_NAME = 300;
    private static final int COLWIDTH_COLCOUNT = 120;

    /**
     * Server of the current rows; null when the list constructor was used or no server was given.
     */
    private RaveServerInfo server;
    private RaveCredentials credentials;
    private Study study;
    private MetaDataVersion studyMDV;
    /**
     * Row list, created by both constructors and sorted by name after each load.
     */
    private List<FormDef> raveTables;

    public RaveTablesTableModel(RaveServerInfo server, Study raveStudy, MetaDataVersion studyMDV) throws ServiceException,
            RemoteException, SasPasswordEncodingException {
        raveTables = new ArrayList<FormDef>();

        this.server = server;
        this.study = raveStudy;
        this.studyMDV = studyMDV;

        // Without a server no request is made and the table starts empty, but the study and
        // version are kept for comparison in a later change.
        if (server != null) {
            credentials = RaveServerUtils.getRaveCredentials(this.server);
            populate();
        }
    }

    public RaveTablesTableModel(List<FormDef> forms) {
    	// Copies the caller's list, so later changes to that list don't affect the rows; only the
    	// copy is sorted.
    	raveTables = new ArrayList<FormDef>(forms);
    	sortTables();
    }

    public void setRaveServerAndStudyAndMDV(RaveServerInfo newServer, Study newStudy, MetaDataVersion newMDV)
            throws ServiceException, RemoteException, SasPasswordEncodingException {
        boolean serverHasChanged = false;
        // Null-safe change check: old null and new null counts as unchanged, while old null and
        // new non-null counts as changed.
        if (server == null)
            serverHasChanged = (newServer != null);
        else
            serverHasChanged = !server.equals(newServer);

        boolean studyHasChanged = false;
        if (study == null)
            studyHasChanged = (newStudy != null);
        else
            studyHasChanged = !study.equals(newStudy);

        boolean studyMDVHasChanged = false;
        if (studyMDV == null)
            studyMDVHasChanged = (newMDV != null);
        else
            studyMDVHasChanged = !studyMDV.equals(newMDV);

        // Reloads only when all three new values are present and at least one differs. For
        // example, the same server and study with a new version reloads, while any null argument
        // leaves the current rows as they are.
        if (newServer != null && newStudy != null && newMDV != null && (serverHasChanged || studyHasChanged || studyMDVHasChanged)) {
            server = newServer;
            study = newStudy;
            studyMDV = newMDV;
            // Credentials are looked up again for the new server; a failure here throws before the
            // rows are cleared.
            credentials = RaveServerUtils.getRaveCredentials(server);
            // Rows of the previous study are dropped, so a failed reload leaves the table empty.
            raveTables.clear();
            populate();
            // Listeners are notified once, after clearing and reloading, so the view shows either
            // the new rows or none.
            fireTableDataChanged();
        }
    }

    protected void populate() {
        // Sorting after the fetch gives name order whatever order the response used.
        fetchTables();
        sortTables();
    }

    /**
     * Every failure is only logged; the caller clears the list first, so on any error the table is
     * left empty.
     */
    protected void fetchTables() {
        RaveRequestBuilder builder = new RaveRequestBuilder(server, credentials);
        // Request for the case report form definitions of this study and metadata version.
        RaveRequest request = builder.getCRFVersion(study, studyMDV);
        RaveTransaction transactionObject;
        try {
            transactionObject = RaveTransactionFactory.getTransaction(request);

            RaveResponse responseObject;
            try {
                responseObject = transactionObject.execute();
                if (!responseObject.success()) {
                    handleFailure(responseObject);
                } else {
                    handleSuccess(responseObject);
                }
            } catch (IOException e) {
                Workspace.getDefaultLogger().error(e);
            } catch (ParserConfigurationException e) {
                Workspace.getDefaultLogger().error(e);
            }
        } catch (RaveTransactionException e) {
            Workspace.getDefaultLogger().error(e);
        }
    }

    protected void handleSuccess(RaveResponse responseObject) throws RaveTransactionException {
        // Clearing here as well means the list holds only this response's forms, even if populate
        // is called without a prior clear.
        raveTables.clear();

        Document doc = responseObject.getResponseDocument();
        // Only the values of the miner's form map are used, so the rows keep the map's order until
        // sortTables runs.
        ODMMiner miner = new ODMMiner(doc);

        Map<String, FormDef> formDefMap = miner.getFormDefs();
        Collection<FormDef> formDefs = formDefMap.values();
        for (FormDef formDef : formDefs) {
            raveTables.add(formDef);
        }
    }

    protected void handleFailure(RaveResponse responseObject) {
        // Failures are ignored.
    }

    protected void sortTables() {
        Collections.sort(raveTables, new Comparator<FormDef>() {
            public int compare(FormDef o1, FormDef o2) {
                // Case-insensitive name order; for example, "ae" sorts before "DM".
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
        });
    }

    @Override
    protected int getPreferredColumnWidth(int columnIndex) {
        switch (columnIndex) {
        case COLINDEX_OID:
            return COLWIDTH_OID;
        case COLINDEX_NAME:
            return COLWIDTH_NAME;
        case COLINDEX_COLCOUNT:
            return COLWIDTH_COLCOUNT;
        default:
            return 0;
        }
    }

    @Override
    protected String[] getTableColumnNamesArray() {
        return new String[]{BUNDLE.getString("RaveTablesTableModel.column.oid.label.txt"),
                            BUNDLE.getString("RaveTablesTableModel.column.name.label.txt"),
                            BUNDLE.getString("RaveTablesTableModel.column.colcount.label.txt")};
    }

    @Override
    public int getRowCount() {
        if(raveTables != null)
            return raveTables.size();
        else
            return 0;
    }

    public Object getValueAt(int row, int col) {
        FormDef raveTable = raveTables.get(row);
        switch (col) {
        case COLINDEX_OID:
            return raveTable.getOid();
        case COLINDEX_NAME:
            return raveTable.getName();
        case COLINDEX_COLCOUNT:
            // The column count is the number of item refs on the form, returned as text.
            return "" + raveTable.getAllItemRefs().size();
        default:
            return "";
        }
    }
    /**
     * The index is a position in this model's sorted list.
     */
    public FormDef getSelectedTable(int selectedRowIndex) {
        return raveTables.get(selectedRowIndex);
    }

    /**
     * Returns the model's own list, not a copy, so changes made through it alter the rows without
     * notifying listeners.
     */
    public List<FormDef> getTables() {
        return raveTables;
    }

    public List<FormDef> getTablesAt(int[] selectedRows){
        List<FormDef> returnList = new ArrayList<FormDef>();
        
        // Forms are returned in the order of the given indexes; an index outside the list throws.
        for(int i = 0; i< selectedRows.length;i++){
            returnList.add(raveTables.get(selectedRows[i]));
        }
        
        return returnList;
    }

}
