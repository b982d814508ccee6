package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.StandardVersionAndRevision;
import com.ralnoro.ptc.cdi.ui.table.util.CDIWATableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The first column shows the subtype, not a separate standard name, and the version column shows
 * the subtype version.
 */
public class TerminologyVersionTableModel extends CDIWATableModel {


	private static final int COLINDEX_STANDARD = 0;
	private static final int COLINDEX_VERSION = 1;
	private static final int COLINDEX_DESCRIPTION = 2;
	
	private static final int COLWIDTH_STANDARD = 70;
	private static final int COLWIDTH_VERSION = 30;
	private static final int COLWIDTH_DESCRIPTION = 196;
	
	private List<StandardVersionAndRevision> terminologyVersions;
	
	/**
	 * The Table Model for Terminology standards versions.  These versions are passed in as List<StandardVersionAndRevision>
	 * and displayed in the table as given.
	 * 
	 * @param terminologyVersions list of versions to display in the table
	 */
	public TerminologyVersionTableModel(List<StandardVersionAndRevision> terminologyVersions) {
		// The list is kept by reference, and a null list makes getRowCount throw.
		this.terminologyVersions = terminologyVersions;
	}

	@Override
	protected String[] getTableColumnNamesArray() {
		return new String[] {"Standard", "Version", "Description"};
	}

	public int getRowCount() {
		return terminologyVersions.size();
	}

	public Object getValueAt(int row, int col) {
		StandardVersionAndRevision version = terminologyVersions.get(row);
		switch (col) {
		case COLINDEX_STANDARD:
			return version.getStandardSubtype();
		case COLINDEX_VERSION:
			return version.getStandardSubtypeVersion();
		case COLINDEX_DESCRIPTION:
			return version.getStandardSubtypeDescription();
		default:
			return "??"; //$NON-NLS-1$
		}
	}
	
	@Override
	protected int getPreferredColumnWidth(int columnIndex) {
		switch (columnIndex) {
		case COLINDEX_STANDARD:
			return COLWIDTH_STANDARD;
		case COLINDEX_VERSION:
			return COLWIDTH_VERSION;
		case COLINDEX_DESCRIPTION:
			return COLWIDTH_DESCRIPTION;
		default:
			// An unknown column gets a width of zero, unlike the ItemGroupDef model, which falls
			// back to a nonzero width.
			return 0;
		}
	}
	
	/**
	 * Get the list of TerminologyVersions corresponding to the selected rows, in this case this means terminology standard versions selected.
	 * 
	 * @param selectedRows array of integers indicating which rows are currently selected in the JTable
	 * 
	 * @return list of selected terminologies
	 */
	public List<StandardVersionAndRevision> getTerminologyVersions(int[] selectedRows) {
        List<StandardVersionAndRevision> returnList = new ArrayList<StandardVersionAndRevision>();
        for (int i = 0; i < selectedRows.length; i++) {
            // The result follows the order of the indices and keeps duplicates, and an
            // out-of-range index throws.
            returnList.add(terminologyVersions.get(selectedRows[i]));
        }
        return returnList;
	}
	
	/**
	 * Repopulates the tables from the incoming list of versions.
	 * 
	 * @param allItems new list of terminology versions
	 */
	public void repopulate(List<StandardVersionAndRevision> allItems) {
		terminologyVersions = allItems;
		// Existing selection indices may now point at different items, because the list is
		// replaced wholesale.
		fireTableDataChanged();
	}
}
