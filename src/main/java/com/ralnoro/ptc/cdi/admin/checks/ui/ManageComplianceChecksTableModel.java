/*
 * Supplies the column names, cell values and preferred column widths for compliance checks, one
 * check per row. The superclass's isShowingBasicInfoOnly chooses between a basic layout (Check ID,
 * Description) and a detailed nine-column layout. getTableColumnNamesArray, getValueAt,
 * getPreferredColumnWidth and getDescriptionIndex must use the same column order, so changing one
 * means changing all four.
 */
package com.ralnoro.ptc.cdi.admin.checks.ui;

import com.ralnoro.ptc.cdi.compliance.ComplianceCheck;
import com.ralnoro.ptc.cdi.plugin.transformations.compliance.ComplianceChecksTableModel;

import java.util.List;

public class ManageComplianceChecksTableModel extends
		ComplianceChecksTableModel {

	/**
	 * Column indices
	 */

	private static final int COL_INDEX_CHECKID = 0;
	/**
	 * These indices follow the detailed column order; the basic layout shares only index 0 and
	 * puts the description at 1.
	 */
	private static final int COL_INDEX_TYPE = 1;
	private static final int COL_INDEX_SEVERITY = 2;
	private static final int COL_INDEX_SOURCE = 3;
	private static final int COL_INDEX_STATUS = 4;
	private static final int COL_INDEX_DOMAINS = 5;
	private static final int COL_INDEX_COLUMNS = 6;
	private static final int COL_INDEX_CONTROLLEDTERM = 7;
	private static final int COL_INDEX_DESCRIPTION_DETAIL = 8;

	/**
	 * Column widths
	 */

	private static final int COL_WIDTH_CONTROLLEDTERM = 72;
	/**
	 * Width given to every basic-layout column after the check ID.
	 */
	protected static final int COL_WIDTH_DESCRIPTION_BASIC = 666;

	public ManageComplianceChecksTableModel(List<ComplianceCheck> checksToShow,
			boolean showDetails) {
		super(checksToShow, showDetails);
	}

	protected String[] getTableColumnNamesArray() {
		if (isShowingBasicInfoOnly()) {
			return new String[] { "Check ID", "Description" };
		} else {
			return new String[] { "Check ID", "Type", "Severity", "Source",
					"Status", "Domain(s)", "Column(s)", "Terminology?",
					"Description" };
		}
	}

	/**
	 * The row indexes getComplianceChecks directly; any column outside the current layout shows
	 * "??".
	 */
	public Object getValueAt(int row, int col) {
		ComplianceCheck check = getComplianceChecks().get(row);
		if (isShowingBasicInfoOnly()) {
			switch (col) {
			case COL_INDEX_CHECKID:
				return check.getCheckID();
			case 1:
				return check.getDescription();
			default:
				return "??";
			}
		} else {
			switch (col) {
			case COL_INDEX_CHECKID:
				return check.getCheckID();
			case COL_INDEX_TYPE:
				return check.getCheckType();
			case COL_INDEX_SEVERITY:
				return check.getCheckSeverity();
			case COL_INDEX_SOURCE:
				return check.getCheckSource();
			case COL_INDEX_STATUS:
				// Status text comes from the draft flag: draft checks show Draft and all others
				// show Active.
				String status = "Active";
				if (check.isDraft()) {
					status = "Draft";
				}

				return status;
			case COL_INDEX_DOMAINS:
				return check.getTableScope();
			case COL_INDEX_COLUMNS:
				return check.getColumnScope();
			case COL_INDEX_CONTROLLEDTERM:
				boolean isCT = check.isControlledTermCheck();
				if (isCT) {
					return "Yes";
				} else {
					return "No";
				}
			case COL_INDEX_DESCRIPTION_DETAIL:
				return check.getDescription();
			default:
				return "??";
			}
		}
	}

	/**
	 * Detailed widths add up to 64+80+50+54+54+80+80+72+512 = 1046, and basic widths to 64+666 =
	 * 730; unknown indices get the description width.
	 */
	protected int getPreferredColumnWidth(int columnIndex) {
		if (isShowingBasicInfoOnly()) {
			switch (columnIndex) {
			case COL_INDEX_CHECKID:
				return 64;
			default:
				return COL_WIDTH_DESCRIPTION_BASIC;
			}
		} else {
			switch (columnIndex) {
			case COL_INDEX_CHECKID:
				return 64;
			case COL_INDEX_TYPE:
				return 80;
			case COL_INDEX_SEVERITY:
				return 50;
			case COL_INDEX_SOURCE:
				return 54;
			case COL_INDEX_STATUS:
				return 54;
			case COL_INDEX_DOMAINS:
				return 80;
			case COL_INDEX_COLUMNS:
				return 80;
			case COL_INDEX_CONTROLLEDTERM:
				return COL_WIDTH_CONTROLLEDTERM;
			case COL_INDEX_DESCRIPTION_DETAIL:
				return 512;
			default:
				return 512;
			}

		}

	}

	/**
	 * The description sits at column 1 in the basic layout and at column 8 in the detailed one.
	 */
	protected int getDescriptionIndex() {
		if (isShowingBasicInfoOnly()) {
			return 1;
		} else {
			return COL_INDEX_DESCRIPTION_DETAIL;
		}
	}
}
