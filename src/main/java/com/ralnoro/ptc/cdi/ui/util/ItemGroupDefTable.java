package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.ptc.cdi.odm.objects.base.AbstractItemGroupDef;
import com.ralnoro.ptc.cdi.ui.table.util.CDIWATable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.plaf.basic.BasicTableUI;

/**
 * This class provides for a table showing only the ItemGroupDef name and label
 * attributes for each of a collection of ItemGroupDefs.  It allows for select
 * multiple as well.
 */
public class ItemGroupDefTable extends CDIWATable {

    /**
     * Make a table with no contents.
     */
    public ItemGroupDefTable() {
        // Starts with an empty, mutable list that repopulate can later replace.
        this(new ArrayList<AbstractItemGroupDef>());
        // Replaces whatever UI the superclass installed with the basic Swing table UI, for the
        // empty-table constructor only.
        setUI(new BasicTableUI());
    }

    /**
     * Make a table based on a list of ItemGroupDefs.
     * 
     * @param itemGroupDefs - the ItemGroupDefs to show, one per row
     */
    public ItemGroupDefTable(List<AbstractItemGroupDef> itemGroupDefs) {
        super(new ItemGroupDefTableModel(itemGroupDefs));
        // Column reordering is blocked so view column indexes match the model's fixed column
        // indexes.
        getTableHeader().setReorderingAllowed(false);
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setColumnSelectionAllowed(false);
        setCellSelectionEnabled(false);
        setRowSelectionAllowed(true);
        setAutoResizeMode(AUTO_RESIZE_ALL_COLUMNS);
    }

    /**
     * Row indexes go straight to the model, so they are correct only while no sorter reorders the
     * view.
     */
    public List<AbstractItemGroupDef> getSelectedItemGroupDefs() {
        int[] selectedRows = getSelectedRows();
        return ((ItemGroupDefTableModel) getModel()).getItemGroupDefs(selectedRows);
    }

    public void repopulate(List<AbstractItemGroupDef> allItemGroupDefs) {
        ((ItemGroupDefTableModel) getModel()).repopulate(allItemGroupDefs);
    }
}
