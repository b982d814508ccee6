package com.ralnoro.ptc.cdi.admin.term.ui;

import com.ralnoro.ptc.cdi.ui.table.util.CDIWATable;
import com.ralnoro.ptc.cdi.ui.table.util.TableUtils;
import com.ralnoro.services.information.metadata.DataTableInterface;

import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 *  The table used to display a list of Terminology Sets.
 *  Rows can be removed and moved up or down.
 *  
 */
public class TerminologySetTable extends CDIWATable {

	/**
	 * Constructor.
	 */
	protected TerminologySetTable() {            
		super(new TerminologySetTableModel());
		// Sorting is off because row order is user-edited with Move Up/Down, and the view index
		// must equal the model index for those moves and removals.
		enableSorting(false);
	}
	
	public void addTables(List<DataTableInterface> tables) {
		((TerminologySetTableModel)getModel()).addTables(tables);
	}
	
	public List<DataTableInterface> getTables() {
		return ((TerminologySetTableModel)getModel()).getTables();
	}
	
	public void removeTables(int[] selectedRows) {
		((TerminologySetTableModel)getModel()).removeTables(selectedRows);
	}
	
	/**
	 * Moves the selected row up.
	 * @param rowIndex The index of the row to move.
	 */
	public void moveRowUp(int rowIndex) {
		((TerminologySetTableModel)getModel()).moveRowUp(rowIndex);
		((AbstractTableModel)getModel()).fireTableDataChanged();
		// Selection follows the moved row. For row 0 the model does nothing, yet the selection is
		// still set to -1, so callers only move rows above 0.
		getSelectionModel().setSelectionInterval(rowIndex-1, rowIndex-1);
		// Ensure the row that was moved is visible after the update.
		TableUtils.ensureRowVisible(this, rowIndex-1);
	}
	
	public void moveRowDown(int rowIndex) {
		((TerminologySetTableModel)getModel()).moveRowDown(rowIndex);
		((AbstractTableModel)getModel()).fireTableDataChanged();
		DefaultListSelectionModel selectionModel = (DefaultListSelectionModel)getSelectionModel();
		// For the last row the model does nothing, yet the selection is still set one past the
		// end, so callers only move rows that are not last.
		selectionModel.setSelectionInterval(rowIndex+1, rowIndex+1);
		// Ensure the row that was moved is visible after the update.
		TableUtils.ensureRowVisible(this, rowIndex+1);
	}
}
