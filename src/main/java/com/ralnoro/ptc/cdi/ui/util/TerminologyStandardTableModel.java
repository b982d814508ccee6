/*
 * Displays a map from standard name to a value list as a three-column table: standard, revision,
 * comments. Row order comes from a key list copied from the map's key set, which row indices and
 * selection rely on. The key list and map must therefore always be replaced together, as
 * repopulate does.
 */
package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.ptc.cdi.ui.table.util.CDIWATableModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TerminologyStandardTableModel extends CDIWATableModel {


	private static final int COLINDEX_STANDARD = 0;
	private static final int COLINDEX_REVISION = 1;
	private static final int COLINDEX_COMMENTS = 2;
	
	private static final int COLWIDTH_STANDARD = 70;
	private static final int COLWIDTH_REVISION = 30;
	private static final int COLWIDTH_COMMENTS = 196;
	
	private Map<String, List<String>> terminologyStandards;
	private List<String> keys; //keep index of keys in synch with JTable

	
	/**
	 * Rows follow the map's key-set iteration order at the moment of the copy. With a HashMap that
	 * order is not sorted.
	 */
	public TerminologyStandardTableModel(Map<String, List<String>> terminologyStandards) {
		this.terminologyStandards = terminologyStandards;
		keys = new ArrayList<String>(terminologyStandards.keySet());
	}

	@Override
	protected String[] getTableColumnNamesArray() {
		return new String[] {"Standard", "Revision", "Comments"};
	}

	public int getRowCount() {
		return terminologyStandards.size();
	}

	/**
	 * Each value list needs at least two entries: index 0 is shown as the revision and index 1 as
	 * the comments. For example, key K with ["2", "note"] renders the row K, 2, note. A shorter
	 * list makes get throw.
	 */
	public Object getValueAt(int row, int col) {
		List<String> versionInfo = terminologyStandards.get(keys.get(row));
		switch (col) {
		case COLINDEX_STANDARD:
			return keys.get(row);
		case COLINDEX_REVISION:
			return versionInfo.get(0);
		case COLINDEX_COMMENTS:
			return versionInfo.get(1);
		default:
			return "??"; //$NON-NLS-1$
		}
	}
	
	@Override
	protected int getPreferredColumnWidth(int columnIndex) {
		switch (columnIndex) {
		case COLINDEX_STANDARD:
			return COLWIDTH_STANDARD;
		case COLINDEX_REVISION:
			return COLWIDTH_REVISION;
		case COLINDEX_COMMENTS:
			return COLWIDTH_COMMENTS;
		default:
			// Unknown columns get a preferred width of 0.
			return 0;
		}
	}
	
	/**
	 * get the currently selected terminologyStandard names
	 * 
	 * @param selectedRows indices of selected rows
	 *
	 * @return list of the selected terminologyStandard names to import
	 */
	public List<String> getTerminologyStandards(int[] selectedRows) {
        // Returns the standard names (map keys) for the selected rows, not their value lists.
        List<String> returnList = new ArrayList<String>();
        for (int i = 0; i < selectedRows.length; i++) {
            returnList.add(keys.get(selectedRows[i]));
        }
        return returnList;
	}
	
	/**
	 * repopulate the table with the supplied map.
	 * 
	 * @param allItems the map of standard versions
	 *
	 */
	public void repopulate(Map<String, List<String>> allItems) {
		// Map and key list are reset before the event fires, so cells re-read after the event
		// resolve keys against the new map.
		terminologyStandards = allItems;
		keys = new ArrayList<String>(allItems.keySet());
		fireTableDataChanged();
	}
}
