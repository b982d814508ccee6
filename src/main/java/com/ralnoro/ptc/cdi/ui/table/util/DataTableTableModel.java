package com.ralnoro.ptc.cdi.ui.table.util;

import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.DataTableInterface;
import com.ralnoro.workspace.MessageUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * CDI: DataTableTableModel.java
 */
public class DataTableTableModel extends CDIWATableModel
{
	/* 
	 * Fields
	 */
	private List<DataTableInterface> tables = new ArrayList<DataTableInterface>();
	
	/**
	 * Set once an error from reading cell values has been shown, so repaints do not repeat it.
	 */
	private boolean cellErrorShown = false;
	
	
	/**
	 * List of Tables that shall NOT be shown in this dialog.
	 */
	List<DataTableInterface> excludedTables;


		
	/*
	 * Column indexes
	 */
	private static final int COLINDEX_NAME = 0;
	private static final int COLINDEX_DESCRIPTION = 1;
	
	
	/**
	 * Preferred column widths.
	 */	
	private static final int COLWIDTH_NAME = 152;
	private static final int COLWIDTH_DESCRIPTION = 414;

	
	
	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount()
	{
		// Never null: the list is created with the field and only cleared or refilled afterwards.
		return tables.size();
	}
	

	
    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int row, int col)
    {    	
    	DataTableInterface table = tables.get(row);
    	// A RemoteException is logged and shown to the user once per data set, then the cell shows "??".
    	try {
	        switch (col)
	        {
	            case COLINDEX_NAME: 
	            	return table.getName();
	            case COLINDEX_DESCRIPTION: 
	            	return table.getDescription();            	
	            default:
	            	return "??";
	        }
    	} catch (RemoteException e) {
			ServerConnection.getInstance().getLogger().error(e);
			if (!cellErrorShown) {
				cellErrorShown = true;
				MessageUtil.displayRemoteExceptionMessage(e);
			}
    	} catch (ServiceException e) {
			ServerConnection.getInstance().getLogger().error(e);
			if (!cellErrorShown) {
				cellErrorShown = true;
				MessageUtil.displayServiceExceptionMessage(e);
			}
    	}
    	return "??";
    }
	

	
	/* (non-Javadoc)
	 * @see com.ralnoro.ptc.cdi.ui.table.util.CDIWATableModel#getPreferredColumnWidth(int)
	 */
	protected int getPreferredColumnWidth(int columnIndex)
	{
		switch (columnIndex)
		{
			case COLINDEX_NAME: 
				return COLWIDTH_NAME; 
			case COLINDEX_DESCRIPTION: 
				return COLWIDTH_DESCRIPTION; 
			default:
				return 0;
		}
	}
	
	
	
	/* (non-Javadoc)
	 * @see com.ralnoro.ptc.cdi.ui.table.util.CDIWATableModel#getTableColumnNamesArray()
	 */
	@Override
	protected String[] getTableColumnNamesArray()
	{
        return new String[] {"Name", "Description"};
	}

	
	
	/**
	*  Defines the list of Tables that shall be displayed by this widget. 
	*/
	public void setTables(List<DataTableInterface> tablesIn)
	{
		tables.clear();
		cellErrorShown = false;
		// Excluded tables are filtered once, here; calling setExcludedTables later does not change
		// rows already shown.
		tables.addAll(filterExcludedTables(tablesIn));
		fireTableDataChanged();
	}
	
	
	
	/**
	 * Gets the <code>DataTables</code> that correspond to the selectedRows.
	 * @param selectedRows
	 * @return The list of tables corresponding to the rows.
	 */
	public List<DataTableInterface> getTablesAt(int[] selectedRows)
	{
		List<DataTableInterface> returnList = new ArrayList<DataTableInterface>();
		for (int i=0; i<selectedRows.length; i++) {
			returnList.add(tables.get(selectedRows[i])); 	
		}
		return returnList;
	}
	
	
	
	/**
	 * Utility method that filters out the excluded tables from the Input list.
	 * @param tablesIn
	 * @return <code>List</code> of tables (after filtering out the ones to be excluded)
	 */
	protected List<DataTableInterface> filterExcludedTables(List<DataTableInterface> tablesIn)
	{
		// With no exclusion list, a copy of the input is returned unchanged.
		if (excludedTables == null) 
			return new ArrayList<DataTableInterface>(tablesIn);

		List<DataTableInterface> returnList = new ArrayList<DataTableInterface>();		
		try {
    		for (DataTableInterface tin : tablesIn) {
    			boolean exclude = false;
    			String tinID = tin.getIdentifier();
    			for (DataTableInterface excl : excludedTables) {
    				// Compared by identifier; both getIdentifier calls may reach the server.
    				if (excl.getIdentifier().equals(tinID)) {
    					exclude = true;
    					break;
    				}
    			}
    			if (!exclude) 
    				returnList.add(tin);
    		}			
		} catch (RemoteException e) {
			ServerConnection.getInstance().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		} catch (ServiceException e) {
			ServerConnection.getInstance().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		}
		return returnList;
	}

	

	/**
	 * List of tables that shall be excluded from displaying. Can e.g. be used to filter out the tables that
	 * Have already been chosen by the user.
	 * 
	 * @param dontShowTheseTables
	 */
	public void setExcludedTables(List<DataTableInterface> dontShowTheseTables)
	{
		// Stores the caller's list itself; it takes effect on the next setTables call.
		excludedTables = dontShowTheseTables;
	}

}
