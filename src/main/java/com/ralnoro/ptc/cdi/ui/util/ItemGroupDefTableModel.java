/*
 * Presents a list of item group definitions as a two-column table, one row per list element,
 * reading cells straight from the held list. Because row index equals list index, selected row
 * numbers map directly back to definitions, and repopulate swaps in a new list and tells the table
 * to redraw.
 */
package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.ptc.cdi.odm.objects.base.AbstractItemGroupDef;
import com.ralnoro.ptc.cdi.ui.table.util.CDIWATableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * This class models the data-view of an ItemGroupDefTable.  It shows only the
 * name and label of each of the ItemGroupDefs in the table, one ItemGroupDef per
 * row.
 */
public class ItemGroupDefTableModel extends CDIWATableModel {

    private static final int COL_INDEX_IDENTIFIER = 0;
    private static final int COL_INDEX_NAME = 1;

    private static final int COL_WIDTH_IDENTIFIER = 96;
    private static final int COL_WIDTH_NAME = 454;

    /**
     * Held by reference rather than copied, so row numbers used by getValueAt and getItemGroupDefs
     * are positions in this list.
     */
    private List<AbstractItemGroupDef> itemGroupDefs;

    public ItemGroupDefTableModel(List<AbstractItemGroupDef> itemGroupDefs) {
        super();

        this.itemGroupDefs = itemGroupDefs;
    }

    @Override
    protected String[] getTableColumnNamesArray() {

        return new String[] { "Identifier", "Name" };
    }

    @Override
    public int getRowCount() {

        return itemGroupDefs.size();
    }

    public Object getValueAt(int row, int col) {
        AbstractItemGroupDef itemGroupDef = itemGroupDefs.get(row);

        switch (col) {
        // The Identifier column shows the name and the Name column shows the label, matching the
        // header order above.
        case COL_INDEX_IDENTIFIER:
            return itemGroupDef.getName();
        case COL_INDEX_NAME:
            return itemGroupDef.getLabel();
        default:
            return "??";
        }
    }

    @Override
    protected int getPreferredColumnWidth(int columnIndex) {

        switch (columnIndex) {
        case COL_INDEX_IDENTIFIER:
            return COL_WIDTH_IDENTIFIER;
        case COL_INDEX_NAME:
            return COL_WIDTH_NAME;
        // Any other column index falls back to the wider name width.
        default:
            return COL_WIDTH_NAME;
        }
    }

    /**
     * Returns definitions in the order of the given indexes, e.g. rows {2, 0} yield element 2 then
     * element 0; an empty array gives an empty list.
     */
    public List<AbstractItemGroupDef> getItemGroupDefs(int[] selectedRows) {
        List<AbstractItemGroupDef> returnList = new ArrayList<AbstractItemGroupDef>();
        for (int i = 0; i < selectedRows.length; i++) {

            returnList.add(itemGroupDefs.get(selectedRows[i]));
        }
        return returnList;
    }
    
    public void repopulate(List<AbstractItemGroupDef> allItems) {
        itemGroupDefs = allItems;
        // Makes the table re-read the row count and every cell from the new list.
        fireTableDataChanged();
    }
}
