package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.ptc.cdi.ui.table.util.CDIWATable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.plaf.basic.BasicTableUI;

/**
 * Custom SAS Table for displaying Standard versions
 */
public class TerminologyStandardTable extends CDIWATable {
	/**
	 * The UI is set after the delegated constructor's configuration has run.
	 */
	public TerminologyStandardTable() {
		this(new HashMap<String,List<String>>());
		setUI(new BasicTableUI());
	}

	/**
	 * Without a setSelectionMode call, the selection mode stays at the JTable default.
	 */
	public TerminologyStandardTable(Map<String,List<String>> standardVersions) {
		super(new TerminologyStandardTableModel(standardVersions));
		getTableHeader().setReorderingAllowed(false);
		setColumnSelectionAllowed(false);
		setCellSelectionEnabled(false);
		setRowSelectionAllowed(true);
		setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
	}
	/**
     * Get the currently selected standard versions to import
     * 
     * @return the list of terminology standard versions to import
     */
	public List<String> getSelectedTerminologyStandards() {
		// The method returns standard names, the map keys, rather than their version info.
		int[] selectedRows = getSelectedRows();
        return ((TerminologyStandardTableModel) getModel()).getTerminologyStandards(selectedRows);
	}
	
	/**
	 * repopulates the table with the supplied map.
	 * 
	 * @param allItems map of standard names to their revision and comments
	 */
	public void repopulate(Map<String, List<String>> allItems) {
		((TerminologyStandardTableModel)getModel()).repopulate(allItems);
	}
}
