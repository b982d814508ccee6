package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.ptc.cdi.odm.objects.ItemGroupDef;
import com.ralnoro.ptc.cdi.ui.table.util.CDIWATable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.plaf.basic.BasicTableUI;

/**
 * Custom SAS Table for ItemGroupDefs
 */
public class ItemGroupDefTable extends CDIWATable{
	/**
	 * The UI is replaced only after the delegated constructor has finished configuring the table,
	 * so settings it made through the UI delegate may be reset.
	 */
	public ItemGroupDefTable() {
		this(new ArrayList<ItemGroupDef>());
		setUI(new BasicTableUI());
	}

	/**
	 * The list is held by the model, not copied, so later changes to it show up only after a table
	 * data-changed event.
	 */
	public ItemGroupDefTable(List<ItemGroupDef> itemGroupDefs) {
		super(new ItemGroupDefTableModel(itemGroupDefs));
		getTableHeader().setReorderingAllowed(false);
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		setColumnSelectionAllowed(false);
		setCellSelectionEnabled(false);
		setRowSelectionAllowed(true);
		setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
	}
	
	/**
     * Get the ItemGroupDefs for the selected rows
     * 
     * @return the list of ItemGroupDefs for the selected rows
     */
	public List<ItemGroupDef> getSelectedItemGroupDefs() {
		// Row indices are view indices, and they match model rows only while no sorter or filter
		// is installed.
		int[] selectedRows = getSelectedRows();
        return ((ItemGroupDefTableModel) getModel()).getItemGroupDefs(selectedRows);
	}
	
	/**
	 * repopulates the table with the supplied list.
	 * 
	 * @param allItemGroupDefs a complete list of ItemGroupDefs to display in the table
	 */
	public void repopulate(List<ItemGroupDef> allItemGroupDefs) {
		((ItemGroupDefTableModel)getModel()).repopulate(allItemGroupDefs);
	}

}
