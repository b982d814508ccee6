/*
 * Backs a two-column table of physical tables, name and description, read through remote calls on
 * each cell request. setTables replaces the whole row set and resets cellErrorShown, so a remote
 * failure is shown at most once per data set while every failure is still logged. Rows can be
 * looked up by identifier or by table name, and selected row indexes can be mapped back to table
 * objects.
 */
package com.ralnoro.ptc.cdi.ui.table.util;

import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.workspace.MessageUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class PhysicalTableTableModel extends CDIWATableModel {
	
	private List<PhysicalTableInterface> tables = new ArrayList<PhysicalTableInterface>();
	/** Set once an error from reading cell values has been shown, so repaints do not repeat it. */
	private boolean cellErrorShown = false;
	private static final int COLINDEX_NAME = 0;
	private static final int COLINDEX_DESCRIPTION = 1;
	private static final int COLWIDTH_NAME = 152;
	private static final int COLWIDTH_DESCRIPTION = 414;
	
	public int getRowCount() {
		return tables.size();
	}

	/**
	 * A column outside name and description shows "??". So does a RemoteException, but only after
	 * it is logged and shown to the user, once per data set.
	 */
	public Object getValueAt(int row, int col) {
		Object obj = null;
		// The row lookup sits outside the try, so an out-of-range row throws rather than showing
		// "??".
		PhysicalTableInterface table = tables.get(row);
		try {
			switch (col) {
				case COLINDEX_NAME: {
					return table.getName();
				}
				case COLINDEX_DESCRIPTION: {
					return table.getDescription();
				}
				default: {
					return "??";
				}
			}
		} catch (RemoteException e) {
			ServerConnection.getInstance().getLogger().error(e);
			if (!cellErrorShown) {
				cellErrorShown = true;
				MessageUtil.displayRemoteExceptionMessage(e);
			}
			obj = "??";
		}
		return obj;
	}
	
	public int getRowIndex(PhysicalTableInterface table) throws ServiceException, RemoteException {
		// Linear scan comparing identifiers with equals. It returns the first match, or -1 if none
		// matches.
		for (int i = 0; i < tables.size(); i++) {
			PhysicalTableInterface tableAtRow = tables.get(i);
			if (tableAtRow.getIdentifier().equals(table.getIdentifier())) {
				return i;
			}
		}
		return -1;
	}
	
	
    @Override
    protected int getPreferredColumnWidth(int columnIndex) {
        int w = 0;
		// Any column other than 0 or 1 gets a preferred width of 0.
		switch (columnIndex) {
	        case COLINDEX_NAME: {
	            w = COLWIDTH_NAME;
	            break;
	        }
	        case COLINDEX_DESCRIPTION: {
	            w = COLWIDTH_DESCRIPTION;
	            break;
	        }                
		}
        return w;
    }

    @Override
    protected String[] getTableColumnNamesArray() {
        return new String[]{"Name", "Description"};
    }

	public void setTables(List<PhysicalTableInterface> tablesIn) {
		// The clear, flag reset and refill all happen before fireTableDataChanged. The view then
		// repaints from the new rows, and a new remote failure can be shown again.
		tables.clear();
		cellErrorShown = false;
		tables.addAll(tablesIn);
		fireTableDataChanged();
		
	}

	public List<PhysicalTableInterface> getTablesAt(int[] selectedRows) {
		List<PhysicalTableInterface> returnList = new ArrayList<PhysicalTableInterface>();
		// Each index must be a valid row. The result keeps the order of selectedRows.
		for (int i = 0; i < selectedRows.length; i++) {
			returnList.add(tables.get(selectedRows[i]));
		}
		return returnList;
	}
	

    public int getRowIndex(String selectMe) throws ServiceException, RemoteException {
        for (int i = 0; i < tables.size(); i++) {
            PhysicalTableInterface tableAtRow = tables.get(i);
            // Compares getTableName ignoring case. The first match wins, so names that differ only
            // in case resolve to the lower row index.
            if (tableAtRow.getTableName().equalsIgnoreCase(selectMe)) {
                return i;
            }
        }
        return -1;
    }

}
