/*
 * Read-only table model over its own copy of the given code lists, sorted by name with case
 * ignored when built. Each row shows the name, the OID, the owning study version's OID, the data
 * type text and the item count. Row indices passed to getSelectedCodelist and getCodelistsAt refer
 * to this sorted order, not to the caller's original order.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.util.table;

import com.ralnoro.ptc.rave.api.objects.enums.ODMDataTypes130;
import com.ralnoro.ptc.rave.api.objects.odm.CodeList;
import com.ralnoro.workspace.WAdminResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RaveCodelistsTableModel extends CDIWATableModel {
	private static WAdminResource BUNDLE = WAdminResource.getBundle(RaveCodelistsTableModel.class);
	private static final int COLINDEX_NAME = 0;
	private static final int COLINDEX_OID = 1;
	private static final int COLINDEX_VERSION = 2;
	private static final int COLINDEX_DATATYPE = 3;
	private static final int COLINDEX_ITEMCOUNT = 4;
	private static final int COLWIDTH_NAME = 136;
	private static final int COLWIDTH_OID = 153;
	private static final int COLWIDTH_VERSION = 90;
	private static final int COLWIDTH_DATATYPE = 80;
	private static final int COLWIDTH_ITEMCOUNT = 80;
	
	private List<CodeList> raveCodeLists = new ArrayList<CodeList>();

	
	public RaveCodelistsTableModel(List<CodeList> codelists) {
		// Copying keeps the sort from reordering the caller's list; a null argument throws here.
		raveCodeLists = new ArrayList<CodeList>(codelists);
		
		sortTables();
	}

	protected void sortTables() {
		Collections.sort(raveCodeLists, new Comparator<CodeList>() {
			public int compare(CodeList o1, CodeList o2) {
				// Case is ignored, so "adverse" sorts before "Visits" even though 'V' comes before
				// 'a' in character order.
				return o1.getName().compareToIgnoreCase(o2.getName());
			}
		});
	}
	
	// column widths
	protected int getPreferredColumnWidth(int columnIndex) {
		switch(columnIndex) {
			case COLINDEX_NAME: return COLWIDTH_NAME;
			case COLINDEX_OID: return COLWIDTH_OID;
			case COLINDEX_VERSION: return COLWIDTH_VERSION;
			case COLINDEX_DATATYPE: return COLWIDTH_DATATYPE;
			case COLINDEX_ITEMCOUNT: return COLWIDTH_ITEMCOUNT;
		}
		return 0;
	}

	// column names
	protected String[] getTableColumnNamesArray() {
		return new String[] {
			BUNDLE.getString("RaveCodelistsTableModel.column.name.label.txt"),
			BUNDLE.getString("RaveCodelistsTableModel.column.oid.label.txt"),
			BUNDLE.getString("RaveCodelistsTableModel.column.version.label.txt"),
			BUNDLE.getString("RaveCodelistsTableModel.column.datatype.label.txt"),
			BUNDLE.getString("RaveCodelistsTableModel.column.itemcount.label.txt")
		};
	}
	
	public int getRowCount() {
		if (raveCodeLists != null) {
			return raveCodeLists.size();
		}
		return 0;
	}
	
	public Object getValueAt(int row, int col) {
		CodeList raveCodelistTable = raveCodeLists.get(row);
		switch(col) {
		case COLINDEX_NAME: return raveCodelistTable.getName();
		case COLINDEX_OID: return raveCodelistTable.getOid();
		// The version column shows the OID of the study version that owns the code list, not a
		// version number of the list itself.
		case COLINDEX_VERSION: return raveCodelistTable.getOwningStudyVersion().getOid();
		case COLINDEX_DATATYPE: return ODMDataTypes130.getODMDataTypeString(raveCodelistTable.getDataType());
		// The item count is turned into text to match the String column class that every column
		// reports.
		case COLINDEX_ITEMCOUNT: return ""+raveCodelistTable.getItems().size();
		}
		return "";
	}

	public CodeList getSelectedCodelist(int selectedRowIndex) {
		return raveCodeLists.get(selectedRowIndex);
	}

	/**
	 * This returns the model's own list, not a copy, so changing it changes the rows without
	 * firing any table event.
	 */
	public List<CodeList> getCodelists() {
		return raveCodeLists;
	}

	/**
	 * Indices refer to the sorted order. The result keeps the order of the given array, and a
	 * repeated index gives a repeated entry.
	 */
	public List<CodeList> getCodelistsAt(int[] selectedRows) {
		List<CodeList> returnList = new ArrayList<CodeList>();
		for (int i=0; i<selectedRows.length; ++i) {
			returnList.add(raveCodeLists.get(selectedRows[i]));
		}
		return returnList;
	}
}
