/*
 * Reads column groups by joining the class_domains table with the lookup table, and exposes them
 * as a four-column table model. The constructor loads the rows through the inherited queryForData.
 * The per-row getters read cells by COL_ position. getColumnGroupData walks every loaded row
 * through those getters to build ColumnGroupData objects.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer.toolkit;

import com.ralnoro.ptc.cdi.ui.metadata.importer.data.ColumnGroupData;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ColumnGroupMetadataAdapter;
import com.ralnoro.workspace.WsAppServer;

import java.util.ArrayList;
import java.util.List;

public class ColumnGroupsModel extends ColumnGroupMetadataAdapter
{
	/**
	 * These positions follow the query's select order: table, label, class, then the lookup order.
	 */
	private static final int COL_COLUMNGROUPNAME = 0;
	private static final int COL_DESCRIPTION = 1;
	private static final int COL_CLASS = 2;
	private static final int COL_ORDER = 3;
	
	private final String[] columns = {"Group Name", "Description", "Observation Class", "Order"};
	private final Class<?>[] columnClass = 
		{String.class, String.class, String.class, Integer.class};
	
	/**
	 * The inner join keeps only tables that have a lookup row with column "table", matching names
	 * without regard to case. Rows arrive sorted by look.order.
	 */
	private final String query = "select cl.table, cl.label, cl.class, look.order from work.class_domains as cl, work.lookup as look where upcase(cl.table) = upcase(look.value) and look.column=\"table\" order by look.order;";
	
	public ColumnGroupsModel(WsAppServer appServer)
	{
		super(appServer);
		queryForData();
	}
	
	@Override
	public String getQuery() 
	{
		return query;
	}
	
	@Override
	public String getColumnGroupName(int row) 
	{
		return this.getValueAt(row, COL_COLUMNGROUPNAME).toString();
	}

	@Override
	public String getDescription(int row) 
	{
		return this.getValueAt(row, COL_DESCRIPTION).toString();
	}

	@Override
	public String getObservationClass(int row) 
	{
		return this.getValueAt(row, COL_CLASS).toString();
	}

	@Override
	public int getOrder(int row)
	{
		// Parsing the cell's text works whether the cell holds an Integer or a String. A
		// non-numeric value throws NumberFormatException, and a null cell throws
		// NullPointerException.
		return Integer.parseInt(this.getValueAt(row, COL_ORDER).toString());
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) 
	{				
		return columnClass[columnIndex];
	}

	@Override
	public final String getColumnName(int columnIndex) 
	{
		return columns[columnIndex];
	}

	@Override
	public int getColumnCount()
	{
		return columns.length;
	}
	
	@Override
	public List<ColumnGroupData> getColumnGroupData ()
	{
		// The list keeps the table's row order, which is the lookup order. The order value itself
		// is not copied into ColumnGroupData.
		List<ColumnGroupData> cglist = new ArrayList<ColumnGroupData>();
		int rowCount = this.getRowCount();
		for (int row = 0; row < rowCount; row++)
		{
			ColumnGroupData cg = new ColumnGroupData();
			cg.name = getColumnGroupName(row);
			cg.description = getDescription(row);
			cg.observationClass = getObservationClass(row);
			cglist.add(cg);
		}
		return cglist;
	}

}
