/*
 * Shows code lists in a table where whole rows can be selected, backed by a CodeListTableModel.
 * Callers read the selected rows back as code lists and replace the whole list through repopulate,
 * which passes it to the model.
 */
package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.ptc.cdi.odm.objects.base.AbstractCodeList;
import com.ralnoro.ptc.cdi.ui.table.util.CDIWATable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.plaf.basic.BasicTableUI;

public class CodeListTable extends CDIWATable {

	public CodeListTable() {
		this( new ArrayList<AbstractCodeList>());
		
		// Only the no-argument constructor installs a plain BasicTableUI, and it does so after the
		// delegated constructor has set up the model and the selection rules.
		this.setUI( new BasicTableUI());
	}

	public CodeListTable(List<AbstractCodeList> codeLists) {
		super( new CodeListTableModel( codeLists));
		
		getTableHeader().setReorderingAllowed( false);
		setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		setColumnSelectionAllowed( false);
		setCellSelectionEnabled( false);
		setRowSelectionAllowed( true);
		
		setAutoResizeMode( JTable.AUTO_RESIZE_ALL_COLUMNS);
	}
	
	/**
	 * Selected row indexes go straight to the model as list indexes, in the ascending order JTable
	 * returns them. With nothing selected the array is empty and so is the returned list.
	 */
	public List<AbstractCodeList> getSelectedCodeLists() {
		int[] selectedRows = getSelectedRows();
		return ((CodeListTableModel)getModel()).getCodeLists(selectedRows);
	}
	
	public void repopulate(List<AbstractCodeList> allCodeLists) {
		((CodeListTableModel)getModel()).repopulate(allCodeLists);
	}
}
