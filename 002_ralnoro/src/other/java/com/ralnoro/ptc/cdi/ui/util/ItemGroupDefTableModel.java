/*
 * Backs a two-column table with a list of ItemGroupDef objects, one row per element in list order.
 * The model keeps the caller's list reference as is, so the view and the selection helpers always
 * index into whatever list was last supplied through the constructor or repopulate.
 */
package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.ptc.cdi.odm.objects.ItemGroupDef;
import com.ralnoro.ptc.cdi.ui.table.util.CDIWATableModel;

import java.util.ArrayList;
import java.util.List;

public class ItemGroupDefTableModel extends CDIWATableModel {

	private static final int COL_INDEX_IDENTIFIER = 0;
	private static final int COL_INDEX_NAME = 1;

	private static final int COL_WIDTH_IDENTIFIER = 96;
	private static final int COL_WIDTH_NAME = 454;
	
	private List<ItemGroupDef> itemGroupDefs;
	
	public ItemGroupDefTableModel(List<ItemGroupDef> itemGroupDefs) {
		this.itemGroupDefs = itemGroupDefs;
	}

	@Override
	protected String[] getTableColumnNamesArray() {
		return new String[] {"Identifier", "Name"};
	}

	public int getRowCount() {
		return itemGroupDefs.size();
	}

	/**
	 * Column 0 (header "Identifier") shows the def's getName() and column 1 (header "Name") shows
	 * its getLabel(). Any other column index yields the placeholder "??".
	 */
	public Object getValueAt(int row, int col) {
		ItemGroupDef itemGroupDef = itemGroupDefs.get(row);
		switch (col) {
		case COL_INDEX_IDENTIFIER:
			return itemGroupDef.getName();
		case COL_INDEX_NAME:
			return itemGroupDef.getLabel();
		default:
			return "??"; //$NON-NLS-1$
		}
	}
	
	@Override
	protected int getPreferredColumnWidth(int columnIndex) {
		switch (columnIndex) {
		case COL_INDEX_IDENTIFIER:
			return COL_WIDTH_IDENTIFIER;
		case COL_INDEX_NAME:
			return COL_WIDTH_NAME;
		default:
			return COL_WIDTH_NAME;
		}
	}
	
	/**
	 * Maps row indices to objects in the order given. For example, [2, 0] returns the third def
	 * and then the first. An empty array gives an empty list, and any index outside 0..size-1
	 * makes list.get throw.
	 */
	public List<ItemGroupDef> getItemGroupDefs(int[] selectedRows){
        List<ItemGroupDef> returnList = new ArrayList<ItemGroupDef>();
        for (int i = 0; i < selectedRows.length; i++) {
            returnList.add(itemGroupDefs.get(selectedRows[i]));
        }
        return returnList;
	}

	/**
	 * Swaps in the new list first and then fires, so the table re-reads the row count and values
	 * from the new list.
	 */
	public void repopulate(List<ItemGroupDef> allItems) {
		itemGroupDefs = allItems;
		fireTableDataChanged();
	}
}
