package com.ralnoro.ptc.cdi.ui.table.util;

import com.ralnoro.services.information.metadata.DataTableInterface;

import java.util.List;

public class DataTableTable extends CDIWATable
{
    /**
     * Create the table.
     */
	public DataTableTable()
	{
        // Starts with an empty list of tables; call setTables to fill it.
        super(new DataTableTableModel());
	}

    /**
     * Defines the list of tables (DataTableInterface objects) that shall be displayed by this widget. 
     */
	public void setTables(List<DataTableInterface> tables)
	{
		((DataTableTableModel) getModel()).setTables(tables);
	}
	
	
	
	/**
	 * Gets the currently selected <code>DataTables</code>. 
	 */
	public List<DataTableInterface> getSelectedTables()
	{
		// An empty selection gives an empty list, not null.
		int[] selectedRows = getSelectedRows();
		return ((DataTableTableModel) getModel()).getTablesAt(selectedRows);
	}
	

	/** 
	 * List of Tables that shall be excluded from displaying. 
	 */
	public void setExcludedTables(List<DataTableInterface> dontShowTheseTables)
	{
		((DataTableTableModel) getModel()).setExcludedTables(dontShowTheseTables);
	}

}
