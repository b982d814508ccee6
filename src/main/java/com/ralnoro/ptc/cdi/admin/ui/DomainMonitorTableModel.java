/*
 * Builds a read-only monitor table of the domains in one clinical component, showing each domain's
 * name, identifier, description, mapped and validated status and lock holder. The constructor
 * fetches the domain list once from the metadata server and defines six string columns, and
 * moveDataToModel then rebuilds the rows. It calls getClinCompDomainStatus, which collects the
 * domains' non-null metadata IDs and makes three batched server queries (target transforms, source
 * transforms, job info), each answered as a map keyed by ID. It then builds one six-cell list per
 * domain in domain-list order, and the cell positions must follow the column index constants.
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

public class DomainMonitorTableModel extends WsAbstractTableModel {
	/**
	 * Resource bundle that supplies the localized header text for every column.
	 */
	private static WAdminResource BUNDLE = WAdminResource.getBundle(DomainMonitorTableModel.class);

	/**
	 * Column indexes; getClinCompDomainStatus adds the cells of each row in exactly this order, so
	 * changing a value here means reordering the cells there too.
	 */
	public static final int NAME_COLUMN = 0;
	public static final int ID_COLUMN = 1;
	public static final int DESC_COLUMN = 2;
	public static final int MAPPED_COLUMN = 3;
	public static final int VALIDATED_COLUMN = 4;
	public static final int LOCKEDBY_COLUMN = 5;

	/**
	 * Each width here is paired with a value width below, and each pair goes to one column's
	 * constructor as its third and fourth arguments.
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
	 * With no hidden columns, the column array and each row hold exactly six entries.
	 */
	protected static final int TOTAL_COLS = 6;
	protected static final int TOTAL_HIDDEN_COLS = 0;

	private ClinicalCompBasicInfo ccInfo;
	private List<DomainBasicInfo> domains;

	/**
	 * The domain list is fetched only here; moveDataToModel reuses it, so domains added on the
	 * server afterwards appear only in a newly built model.
	 */
	public DomainMonitorTableModel(ClinicalCompBasicInfo cc) {
		ccInfo = cc;
		domains = MetaDataServerInterfaceFactory.getServerInterface().getDomains(ccInfo);
		createColumnDefinitions();
	}

	public List<DomainBasicInfo> getDomains() {
		return domains;
	}


	protected void createColumnDefinitions() {
		// allocate the array of column defs
		m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];

		m_aColumns[NAME_COLUMN] = new WsStringTableColumn(NAME_COLUMN, BUNDLE.getString("DomainMonitorTableModel.Name.txt"), NAME_WIDTH, NAME_VALUE_WIDTH);
		m_aColumns[ID_COLUMN] = new WsStringTableColumn(ID_COLUMN, BUNDLE.getString("DomainMonitorTableModel.Id.txt"), ID_WIDTH,	ID_VALUE_WIDTH);
		m_aColumns[MAPPED_COLUMN] = new WsStringTableColumn(MAPPED_COLUMN, BUNDLE.getString("DomainMonitorTableModel.Mapped.txt"), MAPPED_WIDTH, MAPPED_VALUE_WIDTH);
		m_aColumns[VALIDATED_COLUMN] = new WsStringTableColumn(VALIDATED_COLUMN, BUNDLE.getString("DomainMonitorTableModel.Validated.txt"), VALIDATED_WIDTH, VALIDATED_VALUE_WIDTH);
		m_aColumns[DESC_COLUMN] = new WsStringTableColumn(DESC_COLUMN, BUNDLE.getString("DomainMonitorTableModel.Desc.txt"), DESC_WIDTH, DESC_VALUE_WIDTH);
		m_aColumns[LOCKEDBY_COLUMN] = new WsStringTableColumn(LOCKEDBY_COLUMN, BUNDLE.getString("DomainMonitorTableModel.Lockedby.txt"), LOCKEDBY_WIDTH, LOCKEDBY_VALUE_WIDTH);

	}

	// Interface implementation
	public void setMetadataObject(Root oData) {
	}

	/**
	 * No metadata object backs this model, so callers always get null.
	 */
	public Root getMetadataObject() {
		return null;
	}

	public void setRowMappings(int[] aRowMappings) {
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


	public void populateStore() {
	}


	/**
	 * The old rows are cleared and their removal is reported first (rows 0 to 4 when five were
	 * shown) before new rows are added, so views never mix stale and fresh rows. The row count
	 * comes from the domain list, which matches the status list because that list gets one entry
	 * per domain.
	 */
	public void moveDataToModel() {
		int nRows = m_lData.size();
		if (nRows > 0) {
			// data has changed
			m_lData.clear();
			fireTableRowsDeleted(0, nRows - 1);
		}

		List l_domStatus = getClinCompDomainStatus(ccInfo);
		nRows = getDomains().size();
		List<String> alRow;
		String col;
		List l_row;
		for (int iRow = 0; iRow < nRows; iRow++) {
			l_row = (List) l_domStatus.get(iRow);
			// Each cell is cast to String; the mapped and validated cells are "Yes" or "No", and
			// the other cells may be null when the server returned nothing for that domain.
			alRow = new ArrayList<>(getColumnCount() + getHiddenColumnCount());
			for (int iCol = 0; iCol < getColumnCount(); iCol++) {
				col = (String)l_row.get(iCol);
				alRow.add(col);
			}
			m_lData.add(alRow);
		}
		// An empty domain list fires no insert event, since its range would run from 0 to -1.
		if (nRows > 0) {
			fireTableRowsInserted(0, nRows - 1);
		}
		m_nRowInstances = nRows;
	}


	/**
	 * Domains whose metadata ID is null are skipped, so this list can be shorter than the domain
	 * list; the status maps are keyed by these IDs.
	 */
	public List<String> getDomainIDs()
	{
		List<String> l_domainIDs = new ArrayList<String>();
		for (int i=0;i<getDomains().size();i++)
		{
			String domainID = getDomains().get(i).getMetadataID();
			if (domainID != null) {
				l_domainIDs.add(domainID);
			}

		}

		return l_domainIDs;
	}


	/**
	 * Returns, for each ID, a map with the keys "Name", "SASName", "Desc", "lockedBy" and
	 * "ClinComp"; getClinCompDomainStatus reads the lower-case "lockedBy" key. An empty ID list
	 * returns an empty map without a server call, and a null or empty server reply also leaves the
	 * result empty.
	 */
	public Map<String, HashMap<String, Object>> getDomainInfo(List<String> domainIDs) {
		Map<String, HashMap<String, Object>> domainHM = new HashMap<String, HashMap<String, Object>>();
		if (domainIDs.size() < 1) return domainHM;
		String sasName = "";
		String name = "";
		String desc = "";
		String changeState = "";
		String lockedBy = "";

		IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface();
		// For each domain in domainIDs, poll...
		Map<String, List<BrowseMetadataInterface>> domInfo = (HashMap)mdsi.getDomainJobInfo(domainIDs);
		// The key is the domainID; the first entry of its list is used
		for (int h = 0; h < domainIDs.size(); h++) {
			String key = domainIDs.get(h);
			if ((domInfo != null) && (domInfo.size() > 0)) {
				BrowseMetadataInterface ts = domInfo.get(key).get(0);
				name = ts.getName();
				sasName = (String)ts.get("SASName");
				desc = ts.getDescription();
				changeState = (String)ts.get("ChangeState");
				// A non-blank ChangeState marks the domain as locked, and the LockedBy value is
				// resolved to that person's Name; a ChangeState of " " trims to empty and gives an
				// empty lockedBy.
				if ((changeState != null) && (changeState.trim().length() > 0)) {
					BrowseMetadataInterface person = mdsi.getPersonBrowseObject((String)ts.get("LockedBy"));
					lockedBy = (String)person.get("Name");
				}
				else {
					// The variable is shared across loop passes, so it has to be reset here or it
					// would keep the previous domain's lock holder.
					lockedBy = "";
				}
				String ccName = ccInfo.getName();
				Map<String, Object> hm = new HashMap<String, Object>();
				hm.put("Name", name);
				hm.put("SASName", sasName);
				hm.put("Desc", desc);
				hm.put("lockedBy", lockedBy);
				hm.put("ClinComp", ccName);
				domainHM.put(key, (HashMap)hm);
			}
		}

		return domainHM;
	}

	// "Yes" for each domain that has at least one non-empty source transform entry, else "No"
	public Map<String, String> domainValidatedStatus(List<String> domainIDs)
	{
		// An empty ID list returns an empty map without querying the server. If the server reply
		// is null or empty, every ID maps to "No". For example, a domain whose entry is [[], [t]]
		// becomes "Yes" at the second inner list, while [[], []] stays "No".
		Map<String, String> valHM = new HashMap<String, String>();
		if (domainIDs.size() < 1) return valHM;
		IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface();
		// For each domain in domainIDs, poll...
		Map<String, List<List<BrowseMetadataInterface>>> srcInfo = (HashMap)mdsi.getSrcTransforms(domainIDs);
		// The key is the domainID
		for (int h = 0; h < domainIDs.size(); h++) {
			String key = domainIDs.get(h);
			String validationJobAvail = "No";
			if ((srcInfo != null) && (srcInfo.size() > 0)) {
				List dom = srcInfo.get(key);
				int numTrans = dom.size();
				for (int k = 0; k < numTrans; k++) {
					List<BrowseMetadataInterface> ts = (List)dom.get(k);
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



	// "Yes" for each domain that has at least one non-empty target transform entry, else "No"
	public Map<String, String> domainMappedStatus(List<String> domainIDs)
	{
		// The scan is the same as in domainValidatedStatus but runs over target transforms, and
		// its result fills the mapped column.
		Map<String, String> mapHM = new HashMap<String, String>();
		if (domainIDs.size() < 1) return mapHM;
		IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface();
		// For each domain in domainIDs, poll...
		Map<String, List<List<BrowseMetadataInterface>>> trgInfo = (HashMap)mdsi.getTrgTransforms(domainIDs);
		// The key is the domainID
		for (int h = 0; h < domainIDs.size(); h++) {
			String key = domainIDs.get(h);
			String mapJobAvail = "No";
			if ((trgInfo != null) && (trgInfo.size() > 0)) {
				List dom = trgInfo.get(key);
				int numTrans = dom.size();
				for (int k = 0; k < numTrans; k++) {
					List<BrowseMetadataInterface> ts = (List)dom.get(k);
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

	// Logic to determine whether a domain is in "validated" and/or "mapped" status
	public List getClinCompDomainStatus(ClinicalCompBasicInfo cc)
	{
		List v_domStatusInfo = new Vector();

		// Get all domain IDs for a Clinical Component
		List<String> domIDs = getDomainIDs();

		Map<String, String> srcInfo = domainValidatedStatus(domIDs);
		Map<String, String> trgInfo = domainMappedStatus(domIDs);
		Map<String, HashMap<String, Object>> domainInfo = getDomainInfo(domIDs);
		String domain = "";
		List l_domStatusInfo;
		// A row is built for every domain in domain-list order, even when the metadata ID is null:
		// lookups by a null key find nothing, so every cell except the identifier is null.
		for (int i=0;i<getDomains().size();i++)
		{
			DomainBasicInfo dbi = getDomains().get(i);
			domain = dbi.getDomainIdentifier();
			String key = dbi.getMetadataID();
			// A domain that is missing from the job info result gets an empty map, so its name,
			// description and lock cells become null instead of causing a failure.
			Map<String, Object> info = domainInfo.get(key);
			if (info == null) {
				info = new HashMap<String, Object>();
			}
			// Create a granular list for each domain
			l_domStatusInfo = new ArrayList();
			l_domStatusInfo.add(info.get("Name"));
			l_domStatusInfo.add(domain);  // Domain id
			l_domStatusInfo.add(info.get("Desc"));
			l_domStatusInfo.add(trgInfo.get(key));
			l_domStatusInfo.add(srcInfo.get(key));
			l_domStatusInfo.add(info.get("lockedBy"));
			v_domStatusInfo.add(l_domStatusInfo);
		}

		return v_domStatusInfo;

	}

	public void moveDataToStore() {
	}
	
	/**
	 * The row is used directly as an index into the domain list. The tip is the parent folder's
	 * display path, a slash, then the identifier, so "/Studies/A" and "DM" give "/Studies/A/DM".
	 */
	public String getToolTipAt(int row, int col) {
		DomainBasicInfo dbi = getDomains().get(row);
		return dbi.getParentFolder().getDisplayPath() + "/" + dbi.getDomainIdentifier();
	}
	
}
