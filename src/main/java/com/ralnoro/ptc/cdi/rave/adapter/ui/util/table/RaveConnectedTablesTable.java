/*
 * Table of the Rave tables linked to one study. The study can be swapped, and the selection can be
 * read or set as wrapper objects, which are mapped to rows through the model's sorted order.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.util.table;

import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ClinicalStudyRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.TableRaveWrapper;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

import javax.swing.plaf.basic.BasicTableUI;

public class RaveConnectedTablesTable extends CDIWATable {
	public RaveConnectedTablesTable(ClinicalStudyRaveWrapper studyWrapper) throws ServiceException, RemoteException {
		super(new RaveConnectedTablesTableModel(studyWrapper));
		// Installs Swing's basic table UI on this table in place of the one set up by the
		// constructor chain.
		setUI(new BasicTableUI());
	}
	
	public List<TableRaveWrapper> getSelectedTables() {
		int[] selectedRowIndices = getSelectedRows();
		return ((RaveConnectedTablesTableModel)getModel()).getTables(selectedRowIndices);
	}
	
	public void setRaveStudy(ClinicalStudyRaveWrapper studyWrapper) throws ServiceException, RemoteException {
		((RaveConnectedTablesTableModel)getModel()).setRaveStudy(studyWrapper);
	}

	/**
	 * The current selection is cleared first. Each given table is then found by identifier and its
	 * row is added, so several rows end up selected together.
	 */
	public void setSelectedTables(List<TableRaveWrapper> selectedTables) throws ServiceException, RemoteException {
		clearSelection();
		for (TableRaveWrapper table: selectedTables) {
			int index = ((RaveConnectedTablesTableModel)getModel()).getIndex(table);
			getSelectionModel().addSelectionInterval(index, index);
		}
	}
}
