package com.ralnoro.ptc.cdi.rave.adapter.ui.util.table;

import com.ralnoro.workspace.WATableModel;

import javax.swing.table.TableColumn;

public abstract class CDIWATableModel extends WATableModel {
	// must be implemented by subclasses to return array of table column names
	protected abstract String[] getTableColumnNamesArray();
	
	// column names come from the subclass's column names array
	public String getColumnName(int col) {
		// Throws ArrayIndexOutOfBoundsException when col is outside the names array.
		return getTableColumnNamesArray()[col];
	}

	// must be implemented by subclasses to return preferred column widths
	protected abstract int getPreferredColumnWidth(int columnIndex);
	
	// one column per entry in the column names array
	public int getColumnCount() {
		return getTableColumnNamesArray().length;
	}
	
	// by default, all columns will be of type String
	public Class<String> getColumnClass(int c) {
		return String.class;
	}
	
	// columns aren't editable
	public boolean isCellEditable(int row, int col) {
		return false;
	}
	
	public void setColumnWidth(TableColumn column) {
		int index = column.getModelIndex();
		// An index with no entry in the subclass switch gets width 0.
		column.setPreferredWidth(getPreferredColumnWidth(index));
	}
}
