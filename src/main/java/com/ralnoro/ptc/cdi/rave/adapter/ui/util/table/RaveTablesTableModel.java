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

/**
 * Data model for displaying a list of Rave Tables (FormDef objects) in a table.
 */
public class RaveTablesTableModel extends CDIWATableModel {

    /** All UI strings should come from this bundle */
    private static WAdminResource BUNDLE = WAdminResource.getBundle(RaveTablesTableModel.class);

    /**
     * Column indices must match the order of names in getTableColumnNamesArray and the cases in
     * getValueAt.
     */
    private final static int COLINDEX_OID      = 0;
    private final static int COLINDEX_NAME     = 1;
    private final static int COLINDEX_COLCOUNT = 2;

    private final static int COLWIDTH_OID      = 120;
    private final static int COLWIDTH_NAME     = 300;
    private final static int COLWIDTH_COLCOUNT = 120;

    private RaveServerInfo server;
    private RaveCredentials credentials;

    private Study study;
    private MetaDataVersion studyMDV;

    // Collection to keep the list of all the Rave Tables
    // ...this will be the data model
    private List<FormDef> raveTables = new ArrayList<FormDef>();

    /**
     * A null server leaves credentials unset and the list empty, so the table starts with zero
     * rows until setRaveServerAndStudyAndMDV supplies a server.
     */
    public RaveTablesTableModel(RaveServerInfo server, Study raveStudy, MetaDataVersion raveMDV) throws ServiceException, RemoteException, SasPasswordEncodingException {
        super();

        // Keep the server for the life of this object
        this.server = server;
        // Store the RaveStudy object information
        this.study = raveStudy;
        this.studyMDV = raveMDV;

        if(server!=null){
            // Obtain the user's credentials to get us into the server
            this.credentials = RaveServerUtils.getRaveCredentials(this.server);
            populate();
        }
    }


    /**
     * Alternate constructor which basically populates the model rather than making an ODM request
     * @param forms
     */
    public RaveTablesTableModel(List<FormDef> forms) {
        // Add the tables to our model
        this.raveTables = new ArrayList<FormDef>(forms);
        // Sorts the table
        sortTables();
    }


    /**
     * Repopulates only when all three arguments are non-null and at least one differs from the
     * held value. Passing any null keeps the old server, study and MDV and the old rows, with no
     * event fired.
     */
    public void setRaveServerAndStudyAndMDV(RaveServerInfo newServer, Study newStudy, MetaDataVersion newMDV) throws ServiceException, RemoteException, SasPasswordEncodingException {
        boolean serverHasChanged = false;
        // A change from null to non-null counts as changed; null to null does not. For example, a
        // held server of null and a newServer of null gives false.
        if(server == null){
            serverHasChanged = (newServer != null)?true:false;
        } else {
            serverHasChanged = !server.equals(newServer);
        }
        boolean studyHasChanged = false;
        if(study == null){
            studyHasChanged = (newStudy != null)?true:false;
        } else {
            studyHasChanged = !study.equals(newStudy);
        }
        boolean studyMDVHasChanged = false;
        if(studyMDV == null){
            studyMDVHasChanged = (newMDV != null)?true:false;
        } else {
            studyMDVHasChanged = !studyMDV.equals(newMDV);
        }

        // Credentials are fetched before populate so that fetchTables builds its request with the
        // new server's login.
        if(newServer != null && newStudy != null && newMDV != null &&
            (serverHasChanged || studyHasChanged || studyMDVHasChanged)){
            this.server = newServer;
            this.study = newStudy;
            this.studyMDV = newMDV;
            // Obtain the user's credentials to get us into the server
            this.credentials = RaveServerUtils.getRaveCredentials(this.server);
            // Repopulate the model
            populate();
            // Notify the UI that it needs to update itself
            fireTableDataChanged();
        }
    }


    /**
     * Primary method for populating the model
     * <p>
     * Made protected so that subclasses can use the basic implementation
     */
    protected void populate() {
        // Get the Rave tables
        fetchTables();
        // Sorts the table
        sortTables();
    }


    /**
     * Uses ODM to request a list of tables from the server
     */
    protected void fetchTables() {
        // Drop the previous rows so a failed fetch never shows stale tables
        raveTables.clear();

        // Create an ODM object so that we can pull out the table list
        // Only get the study specific items, i.e. not the vendor extensions
        RaveRequest request = new RaveRequestBuilder(server, credentials).getCRFVersion(study, studyMDV);

        // Make a transaction object so that we can execute the ODM transaction
        RaveTransaction transactionObject;

        // Transaction, IO and parser failures are logged and swallowed, so the model is left
        // with no rows and callers see no exception.
        try {
            transactionObject = RaveTransactionFactory.getTransaction(request);

            try{
                RaveResponse responseObject = transactionObject.execute();

                // A failed response leaves the list empty, since it was cleared above and
                // handleFailure does nothing here.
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


        } catch (RaveTransactionException rtEx) {
            Workspace.getDefaultLogger().error(rtEx);
        }
    }


    /**
     * Invoked when a successful response is received from the server
     * <p>
     * Made protected so that subclasses can use the basic implementation
     *
     *   -- Uses the ODM Miner to get the table list
     *
     * @param responseObject the RaveResponse returned from the server
     * @throws RaveTransactionException
     */
    protected void handleSuccess(RaveResponse responseObject) throws RaveTransactionException{
        // Clear the tables list so we can repopulate
        raveTables.clear();

        // Retrieve the ODM and parse for the table list
        Document doc = responseObject.getResponseDocument();
        // The list is cleared before mining, so an exception thrown by the miner or by
        // getResponseDocument leaves the model with zero rows.
        ODMMiner miner = new ODMMiner(doc);
        // We only want the items contained within forms/tables
        // -- we don't want extensions or things of that nature
        Map<String, FormDef> formDefMap = miner.getFormDefs();
        // Map order carries no meaning here; populate sorts the list afterwards.
        Collection<FormDef> formDefs = formDefMap.values();
        for (FormDef formDef : formDefs) {
            raveTables.add(formDef);
        }
    }


    /**
     * Invoked when a failed response is received from the server
     * <p>
     * Made protected so that subclasses can provide their own handling
     *
     * @param responseObject the RaveResponse returned from the server
     */
    protected void handleFailure(RaveResponse responseObject) {

    }


    /**
     * Sorts our table collection
     */
    protected void sortTables() {
        // Sorting is by name, ignoring case, so "demog" and "Demog" compare equal and keep their
        // relative order because Collections.sort is stable. A FormDef with a null name makes
        // compare throw.
        Collections.sort(raveTables, new Comparator<FormDef>() {
            @Override
            public int compare(FormDef o1, FormDef o2) {
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
        });
    }




    // Widths for columns
    @Override
    protected int getPreferredColumnWidth(int columnIndex) {
        // Unknown column indices get a width of 0.
        int size = 0;

        switch (columnIndex) {
            case COLINDEX_OID:
            size = COLWIDTH_OID;
            break;
            case COLINDEX_NAME:
            size = COLWIDTH_NAME;
            break;
            case COLINDEX_COLCOUNT:
            size = COLWIDTH_COLCOUNT;
            break;
            default:
            size = 0;

        }

        return size;
    }


    /**** TableModel Methods ****************************************/

    // Basic data access methods

    /**
     * Places the OID, name, etc. into an array and gets the correct entry
     * based upon the column required.
     */
    @Override
    protected String[] getTableColumnNamesArray() {
        return new String[] {
                BUNDLE.getString("RaveTablesTableModel.column.oid.label.txt"),
                BUNDLE.getString("RaveTablesTableModel.column.name.label.txt"),
                BUNDLE.getString("RaveTablesTableModel.column.colcount.label.txt")
            };
    }


    /**
     * The null check guards the row count, but getValueAt and the other accessors index the list
     * directly.
     */
    @Override
    public int getRowCount() {
        if (this.raveTables != null) {
            return this.raveTables.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getValueAt(int row, int col) {
        // The row must be a model index between 0 and getRowCount() minus 1; a view index from a
        // sorted or filtered JTable needs converting first.
        FormDef raveTable = this.raveTables.get(row);

        switch (col) {
            case COLINDEX_OID:
            return raveTable.getOid();
            case COLINDEX_NAME:
            return raveTable.getName();
            case COLINDEX_COLCOUNT:
            // The column count is the number of item refs on the form, turned into a string by
            // concatenation, e.g. 12 refs gives "12".
            return "" + raveTable.getAllItemRefs().size();
        }
        return "";
    }

    public FormDef getSelectedTable(int selectedRowIndex) {
        return this.raveTables.get(selectedRowIndex);
    }


    /**
     * Returns the live list rather than a copy, so any change a caller makes shows up in the table
     * without firing an event.
     */
    public List<FormDef> getTables() {
        return raveTables;
    }


    /**
     * Returns a list of tables based upon their indices in the model
     * @param selectedRows - the indices from the Data Model that you are after
     * @return any tables found in the data model
     */
    public List<FormDef> getTablesAt(int[] selectedRows) {
        List<FormDef> list = new ArrayList<FormDef>();

        // Each index must be a valid model row or get throws. Duplicate indices yield duplicate
        // entries, and an empty array yields an empty list.
        for (int i = 0; i < selectedRows.length; i++) {
            list.add(this.raveTables.get(selectedRows[i]));
        }

        return list;
    }

}
