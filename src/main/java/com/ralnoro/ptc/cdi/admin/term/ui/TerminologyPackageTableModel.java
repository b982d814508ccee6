/*
 * Table model that shows each ControlledTerminology in its list as one row with name, version and
 * description columns. Rows are only ever appended, through addTerminologies, which then refreshes
 * the view; getTerminology and getIndexOf map between row indices and packages for the table's
 * selection.
 */
package com.ralnoro.ptc.cdi.admin.term.ui;

import com.ralnoro.ptc.cdi.metadata.ControlledTerminology;
import com.ralnoro.ptc.cdi.ui.table.util.CDIWATableModel;

import java.util.ArrayList;
import java.util.List;

public class TerminologyPackageTableModel extends CDIWATableModel {

	private static final int COLINDEX_NAME = 0;
	private static final int COLINDEX_VERSION = 1;
	private static final int COLINDEX_DESCRIPTION = 2;
	private static final int COLWIDTH_NAME = 118;
	private static final int COLWIDTH_VERSION = 118;
	private static final int COLWIDTH_DESCRIPTION = 212;
	/**
	 * The constructor stores the list it is given, and getTerminologies returns that same list, so
	 * changes made outside show up as rows without firing a change event.
	 */
	private List<ControlledTerminology> terminologyPackages;

	public TerminologyPackageTableModel() {
		this(new ArrayList<ControlledTerminology>());
	}

	public TerminologyPackageTableModel(List<ControlledTerminology> terms) {
		if (terms == null) {
			terms = new ArrayList<ControlledTerminology>();
		}
		terminologyPackages = terms;
	}

	@Override
	protected String[] getTableColumnNamesArray() {
		return new String[] { "Name", "Version", "Description" };
	}

	public int getRowCount() {
		return terminologyPackages.size();
	}

	public Object getValueAt(int row, int col) {
		ControlledTerminology t = terminologyPackages.get(row);
		switch (col) {
		case COLINDEX_NAME:
			return t.getName();
		case COLINDEX_VERSION:
			// A package with no version shows an empty cell, not "null".
			if (t.getTerminologyPackageVersion() == null) {
				return "";
			}
			return t.getTerminologyPackageVersion();
		case COLINDEX_DESCRIPTION:
			return t.getDescription();
		default:
			// Column indices other than 0 to 2 display "??".
			return "??";
		}
	}

	@Override
	protected int getPreferredColumnWidth(int columnIndex) {

		switch (columnIndex) {
		case COLINDEX_NAME:
			return COLWIDTH_NAME;
		case COLINDEX_VERSION:
			return COLWIDTH_VERSION;
		case COLINDEX_DESCRIPTION:
			return COLWIDTH_DESCRIPTION;
		default:
			return 0;
		}
	}

	public void addTerminologies(List<ControlledTerminology> terms) {
		terminologyPackages.addAll(terms);
		fireTableDataChanged();
	}
	
	public List<ControlledTerminology> getTerminologies() {
		return terminologyPackages;
	}

	public ControlledTerminology getTerminology(int selIndex) {
		return terminologyPackages.get(selIndex);
	}
	   
	/**
	 * Matches with equals, so ct must not be null; a package not in the list gives -1.
	 */
	public int getIndexOf(ControlledTerminology ct) {
		for (int i = 0; i < terminologyPackages.size(); i++) {
			if (ct.equals(terminologyPackages.get(i))) {
				return i;
			}
		}
		return -1;
	}
}
