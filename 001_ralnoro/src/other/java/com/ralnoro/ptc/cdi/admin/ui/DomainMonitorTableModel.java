/*
 * Supplies the rows of the domain monitor table: one row per domain of a clinical component, with
 * name, identifier, description, mapped and validated status, and the locking user. The
 * constructor fetches the domain list from the metadata server interface and defines six string
 * columns. moveDataToModel rebuilds all rows through getClinCompDomainStatus. That method collects
 * metadata IDs, asks the server for source transforms, target transforms and job info keyed by
 * those IDs, and joins the results per domain in list order. The store methods do nothing.
 */
package com.ralnoro.ptc.cdi.admin.ui;

import com.ralnoro.metadata.remote.Root;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsStringTableColumn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
* The table model for the domains of a clinical component.
* 
*/
public class DomainMonitorTableModel extends WsAbstractTableModel {

    /**
     * Resource bundle that supplies the localized column header texts.
     */
    private static WAdminResource BUNDLE = WAdminResource.getBundle(DomainMonitorTableModel.class);


    /**
     * Column indices; getClinCompDomainStatus adds cells in exactly this order, so reordering them
     * means changing both places.
     */
    public static final int NAME_COLUMN = 0;
    public static final int ID_COLUMN    = 1;
    public static final int DESC_COLUMN          = 2;
    public static final int MAPPED_COLUMN        = 3;
    public static final int VALIDATED_COLUMN     = 4;
    public static final int LOCKEDBY_COLUMN      = 5;
   

    /**
     * Two width values per column, passed as the third and fourth arguments of
     * WsStringTableColumn.
     */
    protected static final int NAME_WIDTH = 32;
    protected static final int ID_WIDTH = 32;
    protected static final int MAPPED_WIDTH = 50;
    protected static final int VALIDATED_WIDTH = 48;
    protected static final int DESC_WIDTH = 200;
    protected static final int LOCKEDBY_WIDTH = 50;

    protected static final int NAME_VALUE_WIDTH = 32;
    protected static final int ID_VALUE_WIDTH = 5;
    protected static final int MAPPED_VALUE_WIDTH = 5;
    protected static final int VALIDATED_VALUE_WIDTH = 5;
    protected static final int DESC_VALUE_WIDTH = 200;
    protected static final int LOCKEDBY_VALUE_WIDTH = 25;

    /**
     * Must equal the count of column indices above, because it sizes m_aColumns and bounds the
     * cells copied per row in moveDataToModel.
     */
    protected static final int TOTAL_COLS = 6;
    protected static final int TOTAL_HIDDEN_COLS = 0;

    private ClinicalCompBasicInfo ccInfo;
    private List<DomainBasicInfo> domains;


public  DomainMonitorTableModel (ClinicalCompBasicInfo cc) {
    ccInfo = cc;
    // The domain list is fetched once here and reused by every later refresh, so domains added on
    // the server appear only in a newly built model.
    domains = MetaDataServerInterfaceFactory.getServerInterface().getDomains(ccInfo);
    createColumnDefinitions();
}

public List<DomainBasicInfo> getDomains() {
    return domains;
}

/**
* Create the column metadatas.
*/
protected void createColumnDefinitions() {
// The array length is 6 visible plus 0 hidden columns, and each slot is filled by index below.
m_aColumns = new WsAbstractTableColumn[getColumnCount()+getHiddenColumnCount()];

((WsAbstractTableColumn[])m_aColumns)[NAME_COLUMN] = 
    new WsStringTableColumn(NAME_COLUMN, 
            BUNDLE.getString("DomainMonitorTableModel.Name.txt"), 
            NAME_WIDTH, NAME_VALUE_WIDTH);

((WsAbstractTableColumn[])m_aColumns)[ID_COLUMN] = 
    new WsStringTableColumn(ID_COLUMN, 
            BUNDLE.getString("DomainMonitorTableModel.Id.txt"), 
            ID_WIDTH, ID_VALUE_WIDTH);

((WsAbstractTableColumn[])m_aColumns)[MAPPED_COLUMN] = 
    new WsStringTableColumn(MAPPED_COLUMN, 
            BUNDLE.getString("DomainMonitorTableModel.Mapped.txt"), 
            MAPPED_WIDTH, MAPPED_VALUE_WIDTH);

((WsAbstractTableColumn[])m_aColumns)[VALIDATED_COLUMN] = 
    new WsStringTableColumn(VALIDATED_COLUMN, 
            BUNDLE.getString("DomainMonitorTableModel.Validated.txt"), 
            VALIDATED_WIDTH, VALIDATED_VALUE_WIDTH);

((WsAbstractTableColumn[])m_aColumns)[DESC_COLUMN] = 
    new WsStringTableColumn(DESC_COLUMN, 
            BUNDLE.getString("DomainMonitorTableModel.Desc.txt"), 
            DESC_WIDTH, DESC_VALUE_WIDTH);

((WsAbstractTableColumn[])m_aColumns)[LOCKEDBY_COLUMN] = 
    new WsStringTableColumn(LOCKEDBY_COLUMN, 
            BUNDLE.getString("DomainMonitorTableModel.Lockedby.txt"), 
            LOCKEDBY_WIDTH, LOCKEDBY_VALUE_WIDTH);
}


public void setMetadataObject(Root oData) {
// this method is ignored by this implementation
}

/**
 * No backing metadata object exists, so callers get null.
 */
public Root getMetadataObject() {
return null;
}

public void setRowMappings(int[] aRowMappings) {
// Holds the mapping array in the inherited field; the panel passes null after a save.
m_aRowMappings = aRowMappings;
}


public int[] getRowMappings() {
return m_aRowMappings;
}

public int getColumnCount() {
return TOTAL_COLS;
}

public int getHiddenColumnCount() {
return TOTAL_HIDDEN_COLS; 
}


/**
 * Populates the store; nothing to do for this model.
 */
public void populateStore() {
    // Nothing to do
}


/**
 * Moves the domain status data into the table model.
 */
public void moveDataToModel() {
    // Old rows are cleared and announced with one delete event covering indices 0 to nRows-1; an
    // empty model fires nothing.
    int nRows = m_lData.size();
    if (nRows > 0) {
        m_lData.clear();
        fireTableRowsDeleted(0, nRows-1);
    };

    // Status rows come back in the same order as getDomains, so row i describes domain i.
    List l_domStatus = getClinCompDomainStatus(ccInfo);
   nRows = getDomains().size();
   for (int iRow = 0; iRow < nRows; iRow++)
    {
        // Each cell is cast to String; with 3 domains, rows 0 to 2 are built and one insert event
        // covers 0 to 2.
        List l_row = (List) l_domStatus.get(iRow);
        List alRow = new ArrayList(getColumnCount() + getHiddenColumnCount());
        for (int iCol = 0; iCol < getColumnCount(); iCol++)
        {
            String col = (String)l_row.get(iCol);
            alRow.add(col);
        }
        m_lData.add(alRow);
    }

    if (nRows > 0)
        fireTableRowsInserted(0, nRows-1);

    // Records the row count in the inherited field.
    m_nRowInstances = nRows;
    
}


/**
 * Commits data to the store; nothing to do for this model.
 */
public void moveDataToStore() {
}

public String getToolTipAt(int row, int col){
    // Every column of a row gets the same tooltip: the domain's parent folder path joined to its
    // identifier with a slash. row must be a valid index into the domain list.
    DomainBasicInfo dbi = (DomainBasicInfo)getDomains().get(row);
    return dbi.getParentFolderDisplayPath() + "/" + dbi.getDomainIdentifier(); 
}

/**
 * 
 * A method to get the domain metadata IDs for exactly one Clinical Component
 */
public List<String> getDomainIDs () {
List<String> l_domainIDs = new ArrayList<String>();

for (int i=0; i < getDomains().size(); i++){
String domainID = ((DomainBasicInfo)getDomains().get(i)).getMetadataID();
// Domains without a metadata ID are skipped, so this list can be shorter than the domain list.
if (domainID != null) {
l_domainIDs.add(domainID);
}
}

return l_domainIDs;
}


/**
 * 
 * A method to get basic domain info
 */
public Map<String, HashMap<String, Object>> getDomainInfo (List<String> domainIDs) {
Map<String, HashMap<String, Object>> domainHM = new HashMap<String, HashMap<String, Object>>();

// With no IDs, the server is not called and an empty map is returned.
if (domainIDs.size() < 1) {
return domainHM;
}

String sasName = "";
String name = "";
String desc = "";
String changeState="";
String lockedBy = "";
List ts;
BrowseMetadataInterface person;
IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface();
// Job info for all IDs is fetched in one call and then looked up per ID.
Map<String, List<BrowseMetadataInterface>> domInfo = (HashMap<String, List<BrowseMetadataInterface>>)mdsi.getDomainJobInfo(domainIDs);

for (int h = 0; h < domainIDs.size(); h++){
String key = (String)domainIDs.get(h);
HashMap<String, Object> hm;
String ccName="";
// If the server returns no map or an empty one, no entries are added, and every row's name,
// description and locked-by cells end up null.
if (domInfo != null && domInfo.size() > 0) {

ts = (List)domInfo.get(key);
// Only the first browse object in an ID's list supplies the values.
BrowseMetadataInterface datsSet =(BrowseMetadataInterface)ts.get(0);
name = datsSet.getName();
sasName = (String)datsSet.get("SASName");
desc = (String)datsSet.getDescription();
 changeState = (String)datsSet.get("ChangeState");
// A blank or missing ChangeState gives an empty locked-by; otherwise the LockedBy value is
// resolved to a person, whose Name is shown.
if (changeState != null && changeState.trim().length() > 0) {
    person = (BrowseMetadataInterface)mdsi.getPersonBrowseObject((String)datsSet.get("LockedBy"));
    lockedBy = (String)person.get("Name");
}
else {
    lockedBy = "";
}
 ccName = ccInfo.getName();
hm = new HashMap<String, Object>();
// Key case matters, because getClinCompDomainStatus reads "Name", "Desc" and "lockedBy"; SASName
// and ClinComp are stored but not placed in any cell.
hm.put("Name", name);
hm.put("SASName", sasName);
hm.put("Desc", desc);
hm.put("lockedBy", lockedBy);
hm.put("ClinComp", ccName);
domainHM.put(key, (HashMap<String, Object>)hm);
}
}

return domainHM;
}



/**
 * 
 * A method to get validated status of the domains for exactly one Clinical Component
 */
public  Map<String, String> domainValidatedStatus (List<String> domainIDs) {
Map<String, String> valHM = new HashMap<String, String>();

if (domainIDs.size() < 1) {
return valHM;
}

List ts;
IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface();
Map<String, List<List<BrowseMetadataInterface>>> srcInfo = (HashMap<String, List<List<BrowseMetadataInterface>>>)mdsi.getSrcTransforms(domainIDs);

for (int h = 0; h < domainIDs.size(); h++){
String key = (String)domainIDs.get(h);

// Each ID defaults to "No" and always gets an entry, even when the server returns nothing.
String validationJobAvail = "No";
if (srcInfo != null && srcInfo.size() > 0) {

List dom = (List)srcInfo.get(key);
int numTrans = dom.size();
int k;
for (k = 0; k < numTrans; k++) {
ts = (List<BrowseMetadataInterface>)dom.get(k);
// One non-empty transform list is enough: for a domain whose lists are [] and [t], k=0 is skipped
// and k=1 sets "Yes".
if (ts.size() > 0) {
validationJobAvail = "Yes";
break;
}
}
}
valHM.put(key, validationJobAvail);
}

return valHM;
}

/**
 * 
 * A method to get mapped status of the domains for exactly one Clinical Component
 */
public Map<String, String> domainMappedStatus (List<String> domainIDs) {
Map<String, String> mapHM = new HashMap<String, String>();

if (domainIDs.size() < 1) {
return mapHM;
}

List ts;
IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface();
// Same check as domainValidatedStatus, but over target transforms; the result fills the mapped
// column.
Map<String, List<List<BrowseMetadataInterface>>> trgInfo = (HashMap<String, List<List<BrowseMetadataInterface>>>)mdsi.getTrgTransforms(domainIDs);

for (int h = 0; h < domainIDs.size(); h++){
String key = (String)domainIDs.get(h);

String mapJobAvail = "No";
if (trgInfo != null && trgInfo.size() > 0) {
List dom = (List)trgInfo.get(key);
int numTrans = dom.size();
int k;
for (k = 0; k < numTrans; k++) {
ts = (List<BrowseMetadataInterface>)dom.get(k);
if (ts.size() > 0) {
mapJobAvail = "Yes";
break;
}
}
}

mapHM.put(key, mapJobAvail);
}

return mapHM;
}


/**
 * 
 * A method to get List of Objects to describe this Clinical component's domains in the model.
 */
public List getClinCompDomainStatus (ClinicalCompBasicInfo cc) {
List v_domStatusInfo = new Vector();


// All three lookups use the same ID list and return maps keyed by metadata ID.
List<String> domIDs = getDomainIDs();
Map<String, String> srcInfo = domainValidatedStatus(domIDs);
Map<String, String> trgInfo = domainMappedStatus(domIDs);
Map<String, HashMap<String, Object>> domainInfo = getDomainInfo(domIDs);


String domain = "";
DomainBasicInfo dbi;
String key;
for (int i = 0; i < getDomains().size(); i++) {
dbi = (DomainBasicInfo)getDomains().get(i);
domain = dbi.getDomainIdentifier();
// A null ID finds no entry in any map, so that domain's mapped and validated cells are null as
// well.
key = dbi.getMetadataID();

List l_domStatusInfo = new ArrayList();
// A domain without an entry in the info map, such as one with a null metadata ID, gets null
// name, description and locked-by cells.
HashMap<String, Object> info = domainInfo.get(key);
if (info == null) {
    info = new HashMap<String, Object>();
}
// Cell order follows the column indices: name, identifier, description, mapped, validated, locked
// by.
l_domStatusInfo.add(info.get("Name"));
l_domStatusInfo.add(domain);
l_domStatusInfo.add(info.get("Desc"));
l_domStatusInfo.add(trgInfo.get(key));
l_domStatusInfo.add(srcInfo.get(key));
l_domStatusInfo.add(info.get("lockedBy"));

v_domStatusInfo.add(l_domStatusInfo);
}

return v_domStatusInfo;
}



}
