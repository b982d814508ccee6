/*
 * Base table for the CDI table models: rows can be selected in several ranges, but single cells
 * and columns cannot. Columns cannot be reordered, and auto-resize is off so the widths the model
 * gives are kept.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.util.table;

import com.ralnoro.workspace.WATable;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

public abstract class CDIWATable extends WATable {
	protected CDIWATable(CDIWATableModel tableModel) {
		super(tableModel, false, true);
		getTableHeader().setReorderingAllowed(false);
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		setColumnSelectionAllowed(false);
		setCellSelectionEnabled(false);
		setRowSelectionAllowed(true);
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	}
	
	/**
	 * Each added column takes its preferred width from the model by its model index, so the model
	 * must be a CDIWATableModel or this cast fails.
	 */
	public void addColumn(TableColumn column) {
		super.addColumn(column);
		((CDIWATableModel)getModel()).setColumnWidth(column);
	}
}
