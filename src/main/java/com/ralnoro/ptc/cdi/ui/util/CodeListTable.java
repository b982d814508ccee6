package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.ptc.cdi.odm.objects.CodeList;
import com.ralnoro.ptc.cdi.ui.table.util.CDIWATable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.plaf.basic.BasicTableUI;

/**
 * <p>
 * A class which implements a table UI for {@link CodeList}s.
 * <p>
 * A table model consisting of CodeLists is set to a list of CodeList objects passed in at construction
 */
public class CodeListTable extends CDIWATable {

    /**
     * Creates an empty CodeListTable.
     */
    public CodeListTable() {
        // The empty list is the model's own list; it is replaced by repopulate rather than added
        // to.
        this(new ArrayList());
        //Constructors and UI elements shouldn't be tightly coupled: constructors should setup
        //a basic model and make content changes like setUI available afterwards.
        setUI(new BasicTableUI());
    }

    /**
     * Creates a CodeListTable with a model built from a set of CodeLists
     * 
     * @param codeLists
     */
    public CodeListTable(List<CodeList> codeLists) {
        // The list is kept by reference, so outside changes to it show in the table only after a
        // table event fires.
        super(new CodeListTableModel(codeLists));
        // Fixed column order keeps view indexes equal to the model's COLINDEX constants.
        getTableHeader().setReorderingAllowed(false);
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setColumnSelectionAllowed(false);
        // Only whole rows are selectable, so getSelectedRows maps straight to code lists.
        setCellSelectionEnabled(false);
        setRowSelectionAllowed(true);
        // set column widths properly
        setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    }

    /**
     * Gets a list of all the CodeLists selected
     */
    public List<CodeList> getSelectedCodeLists() {
        int[] selectedRows = getSelectedRows();

        // Row indexes are used as model indexes unconverted; this holds only while the table is
        // neither sorted nor filtered.
        return ((CodeListTableModel) getModel()).getCodeLists(selectedRows);
    }

    /**
     * Repopulates this table's existing model with the codeLists passed in.
     * 
     */
    public void repopulate(List<CodeList> allCodeLists) {
        ((CodeListTableModel) getModel()).repopulate(allCodeLists);
    }
}
