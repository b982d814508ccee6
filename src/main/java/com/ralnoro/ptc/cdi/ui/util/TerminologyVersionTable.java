package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.StandardVersionAndRevision;
import com.ralnoro.ptc.cdi.ui.table.util.CDIWATable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.plaf.basic.BasicTableUI;

/**
 * Custom SAS Table for displaying versions of a standard
 */
public class TerminologyVersionTable extends CDIWATable {
	/**
	 * The UI is replaced only after the list-based constructor has finished configuring the table.
	 */
	public TerminologyVersionTable() {
		this(new ArrayList<StandardVersionAndRevision>());
		setUI(new BasicTableUI());
	}

	/**
	 * The list is held by the model, not copied.
	 */
	public TerminologyVersionTable(List<StandardVersionAndRevision> versions) {
		super(new TerminologyVersionTableModel(versions));
		getTableHeader().setReorderingAllowed(false);
		setColumnSelectionAllowed(false);
		setCellSelectionEnabled(false);
		setRowSelectionAllowed(true);
		setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
	}
	
	/**
     * Get the selected TerminologyVersions
     * 
     * @return the terminology versions associated with the selected rows
     */
	public List<StandardVersionAndRevision> getSelectedTerminologyVersions() {
		// Row indices come from the view and are used directly as model indices.
		int[] selectedRows = getSelectedRows();
        return ((TerminologyVersionTableModel) getModel()).getTerminologyVersions(selectedRows);
	}
	
	/**
	 * repopulates the table with the supplied list.
	 * 
	 * @param allItems new list of terminology versions
	 */
	public void repopulate(List<StandardVersionAndRevision> allItems) {
		((TerminologyVersionTableModel)getModel()).repopulate(allItems);
	}


}
