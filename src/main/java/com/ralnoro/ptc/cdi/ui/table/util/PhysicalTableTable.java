/*
 * Table of a library's physical tables whose selection can be read or set as table objects or as
 * table names. Row indexes pass straight to PhysicalTableTableModel, which does the lookups. The
 * select methods add to the current selection rather than replacing it.
 */
package com.ralnoro.ptc.cdi.ui.table.util;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides a table for displaying tables from a library.  
 * 
 */
public class PhysicalTableTable extends CDIWATable  {
   

	public PhysicalTableTable() {
		super(new PhysicalTableTableModel());
	}
	
	public void setTables(List<PhysicalTableInterface> tables) {
		((PhysicalTableTableModel)getModel()).setTables(tables);
	}

	public List<PhysicalTableInterface> getSelectedTables() {
		int[] selectedRows = getSelectedRows();
		return ((PhysicalTableTableModel)getModel()).getTablesAt(selectedRows);
	}
	
	/**
	 * Names come out in ascending row order, the order getSelectedRows returns.
	 */
	public List<String> getSelectedTableNames() throws ServiceException, RemoteException {
	    List<String> selectedTableNames = new ArrayList<String>();
	    for (PhysicalTableInterface pti: getSelectedTables()) {
	        selectedTableNames.add(pti.getTableName());
	    }
	    return selectedTableNames;
	}
	
	public void selectTables(List<PhysicalTableInterface> selectTheseTables) throws ServiceException, RemoteException {
		for (PhysicalTableInterface selectMe: selectTheseTables) {
			// Rows are matched by identifier. The model returns the first matching row, or -1 when
			// none matches.
			int rowIndex = ((PhysicalTableTableModel)getModel()).getRowIndex(selectMe);
			getSelectionModel().addSelectionInterval(rowIndex, rowIndex);
		}
	}
	
	public void selectTableNames(List<String> sourceTableNames) throws ServiceException, RemoteException {
	    for (String selectMe: sourceTableNames) {
	        // Names are matched ignoring case, so "ae" and "AE" select the same row.
	        int rowIndex = ((PhysicalTableTableModel)getModel()).getRowIndex(selectMe);
	        getSelectionModel().addSelectionInterval(rowIndex, rowIndex);
	    }
	}

}
