/*
 * Lists column groups by joining work.class_domains to the work.lookup rows whose column is
 * "table". Table names are matched without regard to case, and rows are sorted by the lookup
 * order. The constructor loads the rows at once, and each getter reads one field of a row by its
 * fixed index.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer.toolkit;

import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ColumnGroupMetadataAdapter;
import com.ralnoro.workspace.WsAppServer;

public class ColumnGroupsModel extends ColumnGroupMetadataAdapter {

	private static final int COL_COLUMNGROUPNAME = 0;
	private static final int COL_DESCRIPTION = 1;
	private static final int COL_CLASS = 2;
	private static final int COL_ORDER = 3;

	private final String[] columns = { "Group Name", "Description", "Observation Class", "Order" };

	private final Class<?>[] columnClass = { String.class, String.class, String.class, Integer.class };

	/**
	 * The inner join leaves out a group whose table has no lookup entry and repeats one that has
	 * two.
	 */
	private final String query =
			"select cl.table, cl.label, cl.class, look.order from work.class_domains as cl, work.lookup as look where upcase(cl.table) = upcase(look.value) and look.column=\"table\" order by look.order;";

	public ColumnGroupsModel(WsAppServer appServer) {
		super(appServer);
		queryForData();
	}

	@Override
	public String getQuery()
	{
		return query;
	}

	@Override
	public String getColumnGroupName(int row) {
		return getValueAt(row, COL_COLUMNGROUPNAME).toString();
	}

	@Override
	public String getDescription(int row) {
		return getValueAt(row, COL_DESCRIPTION).toString();
	}

	@Override
	public String getObservationClass(int row) {
		return getValueAt(row, COL_CLASS).toString();
	}

	@Override
	public int getOrder(int row) {
		// Going through toString accepts a numeric or a text cell; a non-numeric value throws
		// NumberFormatException.
		return Integer.parseInt(getValueAt(row, COL_ORDER).toString());
	}

	public Class<?> getColumnClass(int columnIndex) {
		return columnClass[columnIndex];
	}

	public final String getColumnName(int columnIndex) {
		return columns[columnIndex];
	}

	@Override
	public int getColumnCount() {
		return columns.length;
	}
}
