/*
 * Table model that shows a list of compliance checks in one of two layouts: a basic layout with a
 * check ID and description, or a detailed layout with nine columns. The showingBasicInfoOnly flag
 * picks the column names, the cell values and the preferred widths, so these three must keep the
 * same column order. The model works directly on the list it was given, and every add, remove,
 * clear or replace edits that list and then fires the matching table event so the view refreshes.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.compliance;

import com.ralnoro.ptc.cdi.compliance.ComplianceCheck;
import com.ralnoro.ptc.cdi.ui.table.util.CDIWATableModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ComplianceChecksTableModel extends CDIWATableModel {

	private static final long serialVersionUID = -5365979716663910521L;

	/**
	 * Column positions for the detailed layout; the cases in getValueAt and
	 * getPreferredColumnWidth depend on these matching the order of the names in
	 * getTableColumnNamesArray.
	 */
	private static final int COL_INDEX_CHECKID = 0;
	private static final int COL_INDEX_STANDARD = 1;
	private static final int COL_INDEX_TYPE = 2;
	private static final int COL_INDEX_SEVERITY = 3;
	private static final int COL_INDEX_SOURCE = 4;
	private static final int COL_INDEX_STATUS = 5;
	private static final int COL_INDEX_DOMAINS = 6;
	private static final int COL_INDEX_COLUMNS = 7;
	private static final int COL_INDEX_DESCRIPTION_DETAIL = 8;

	protected static final int COL_WIDTH_CHECKID = 64;
	protected static final int COL_WIDTH_STANDARD = 100;
	protected static final int COL_WIDTH_TYPE = 80;
	protected static final int COL_WIDTH_SEVERITY = 50;
	protected static final int COL_WIDTH_SOURCE = 54;
	protected static final int COL_WIDTH_STATUS = 54;
	protected static final int COL_WIDTH_DOMAINS = 80;
	protected static final int COL_WIDTH_COLUMNS = 80;
	protected static final int COL_WIDTH_DESCRIPTION_DETAIL = 512;

	/**
	 * In the basic layout the description moves to position 1, which is the same number as
	 * COL_INDEX_STANDARD in the detailed layout.
	 */
	protected static final int COL_INDEX_DESCRIPTION_BASIC = 1;
	protected static final int COL_WIDTH_DESCRIPTION_BASIC = 600;

	/**
	 * The caller's list, used without copying, so changes made here are seen by anyone else
	 * holding that list.
	 */
	private List<ComplianceCheck> complianceChecks;
	private boolean showingBasicInfoOnly;

	public ComplianceChecksTableModel(List<ComplianceCheck> checksToShow, boolean showDetails) {

		this.complianceChecks = checksToShow;
		this.showingBasicInfoOnly = !showDetails;
		// The constructor sets the layout flag before firing the structure event, so any listener
		// that reads the column names gets the correct set.
		fireTableStructureChanged();
	}

	@Override
	protected String[] getTableColumnNamesArray() {

		if (showingBasicInfoOnly) {
			return new String[] { "Check ID", "Description" };
		} else {
			return new String[] { "Check ID", "Standard", "Type", "Severity", "Source", "Status", "Domain(s)",
					"Column(s)", "Description" };
		}
	}

	@Override
	public int getRowCount() {

		return complianceChecks.size();
	}

	@Override
	public Object getValueAt(int row, int col) {

		// The row number is used directly as a list index, so an out-of-range row throws from the
		// list rather than giving a placeholder; an unknown column gives "??".
		ComplianceCheck check = complianceChecks.get(row);

		if (showingBasicInfoOnly) {
			switch (col) {
			case COL_INDEX_CHECKID:
				return check.getCheckID();
			case COL_INDEX_DESCRIPTION_BASIC:
				return check.getDescription();
			default:
				return "??";
			}
		} else {
			switch (col) {
			case COL_INDEX_CHECKID:
				return check.getCheckID();
			case COL_INDEX_STANDARD:
				String modelVersion = check.getStandardVersion();
				// A version of "***" is shown as blank, so standard "X" with version "***" appears
				// as "X " and with version "2" appears as "X 2".
				if ("***".equals(modelVersion)) {
					modelVersion = "";
				}
				return check.getStandard() + " " + modelVersion;
			case COL_INDEX_TYPE:
				return check.getCheckType();
			case COL_INDEX_SEVERITY:
				return check.getCheckSeverity();
			case COL_INDEX_SOURCE:
				return check.getCheckSource();
			case COL_INDEX_STATUS:
				// The status column does not store text; it is taken from the draft flag, "Draft"
				// when it is set and "Active" otherwise.
				String status = "Active";
				if (check.isDraft())
					status = "Draft";
				return status;
			case COL_INDEX_DOMAINS:
				return check.getTableScope();
			case COL_INDEX_COLUMNS:
				return check.getColumnScope();
			case COL_INDEX_DESCRIPTION_DETAIL:
				return check.getDescription();
			default:
				return "??";
			}
		}
	}

	/**
	 * This sorts the caller's array in place. Removing from the highest index down stops earlier
	 * removals from shifting later ones: for rows {1,3}, row 3 goes first, whereas removing row 1
	 * first would move old row 3 to index 2.
	 */
	public void removeChecks(int[] checkIndices) {

		// Sort the indices so that we remove the model values from the list
		// from highest index to lowest index

		Arrays.sort(checkIndices);

		for (int i = checkIndices.length - 1; i >= 0; i--) {
			// The argument is a primitive int, so List.remove deletes by position, not by matching
			// an object.
			complianceChecks.remove(checkIndices[i]);
			fireTableRowsDeleted(checkIndices[i], checkIndices[i]);
		}
	}

	public void clearChecks() {

		complianceChecks.clear();
		fireTableDataChanged();
	}

	public void removeCheck(int checkIndex) {

		complianceChecks.remove(checkIndex);
		fireTableRowsDeleted(checkIndex, checkIndex);
	}

	public List<ComplianceCheck> getComplianceChecksAtRows(int[] checkIndices) {

		// The result follows the order of the given indices, and a repeated index puts the same
		// check in the list more than once.
		List<ComplianceCheck> returnList = new ArrayList<ComplianceCheck>(checkIndices.length);

		for (int i = 0; i < checkIndices.length; i++) {
			returnList.add(complianceChecks.get(checkIndices[i]));
		}
		return returnList;
	}

	public void addChecks(List<ComplianceCheck> checks) {
		// The new rows go on the end: with 5 existing checks and 3 added, rows 5 to 7 are reported
		// as inserted.
		int insertStartIndex = complianceChecks.size();

		complianceChecks.addAll(checks);

		int insertEndIndex = complianceChecks.size() - 1;

		fireTableRowsInserted(insertStartIndex, insertEndIndex);
	}

	public void addCheck(ComplianceCheck check, int atIndex) {
		complianceChecks.add(atIndex, check);
		fireTableRowsInserted(atIndex, atIndex);
	}

	@Override
	protected int getPreferredColumnWidth(int columnIndex) {
		if (showingBasicInfoOnly) {
			switch (columnIndex) {
			case COL_INDEX_CHECKID:
				return COL_WIDTH_CHECKID;
			default:
				return COL_WIDTH_DESCRIPTION_BASIC;
			}
		} else {
			switch (columnIndex) {
			case COL_INDEX_CHECKID:
				return COL_WIDTH_CHECKID;
			case COL_INDEX_STANDARD:
				return COL_WIDTH_STANDARD;
			case COL_INDEX_TYPE:
				return COL_WIDTH_TYPE;
			case COL_INDEX_SEVERITY:
				return COL_WIDTH_SEVERITY;
			case COL_INDEX_SOURCE:
				return COL_WIDTH_SOURCE;
			case COL_INDEX_STATUS:
				return COL_WIDTH_SOURCE;
			case COL_INDEX_DOMAINS:
				return COL_WIDTH_DOMAINS;
			case COL_INDEX_COLUMNS:
				return COL_WIDTH_COLUMNS;
			case COL_INDEX_DESCRIPTION_DETAIL:
				return COL_WIDTH_DESCRIPTION_DETAIL;
			default:
				return COL_WIDTH_DESCRIPTION_DETAIL;
			}
		}
	}

	public List<ComplianceCheck> getComplianceChecks() {
		return complianceChecks;
	}

	public boolean isBasicInfoOnly() {
		return showingBasicInfoOnly;
	}

	public void setBasicInfoOnly(boolean basicInfoOnly) {
		this.showingBasicInfoOnly = basicInfoOnly;
	}

	protected int getDescriptionIndex() {
		if (showingBasicInfoOnly) {
			return COL_INDEX_DESCRIPTION_BASIC;
		} else {
			return COL_INDEX_DESCRIPTION_DETAIL;
		}
	}

	/**
	 * The tooltip is the description cell of the current layout, cast to String.
	 */
	public String getToolTipText(int row) {
		return (String) getValueAt(row, getDescriptionIndex());
	}

	public boolean isShowingBasicInfoOnly() {
		return showingBasicInfoOnly;
	}

	public void setShowingBasicInfoOnly(boolean showingBasicInfoOnly) {
		this.showingBasicInfoOnly = showingBasicInfoOnly;
	}

	/**
	 * Changes the table to now refer to the newly updated checks provided. this
	 * will update the table to refresh any changes.
	 * 
	 * @param newChecks
	 *            - list of all the checks to replace the ones in the table model
	 */
	public void updateChecks(List<ComplianceCheck> newChecks) {

		// The new list is copied first because newChecks may be the same list as complianceChecks,
		// and clearing it would then empty the source before addAll runs.
		List<ComplianceCheck> refreshedChecks = new ArrayList<ComplianceCheck>(newChecks);

		// dump the old list
		this.complianceChecks.clear();

		// replace it with the new refreshed list
		this.complianceChecks.addAll(refreshedChecks);

		// let the table know that there are new checks in town so that it can go
		// grab them
		this.fireTableDataChanged();
	}
}
