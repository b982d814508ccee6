package com.ralnoro.ptc.cdi.ui.metadata.importer.plugins;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Read-only table model of the column templates of domains (or column groups). Each row starts
 * with the domain it belongs to; subclasses supply the rows in the order of columns.
 */
public abstract class DomainColumnTemplateAdapter implements TableModel {

	/**
	 * The table column names
	 */
	protected String[] columns = {"Domain", "Name", "Description", "Order", "Type", "Length", "Core",
			"Origin", "Role", "Term", "Method", "Qualifiers", "XML Data Type", "XML Codelist",
			"Display Format"};

	public void addTableModelListener(TableModelListener l) {
		// No implementation
	}

	public Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}

	public int getColumnCount() {
		return columns.length;
	}

	public String getColumnName(int columnIndex) {
		return columns[columnIndex];
	}

	public abstract int getRowCount();

	public abstract Object getValueAt(int rowIndex, int columnIndex);

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	public void removeTableModelListener(TableModelListener l) {
		// No implementation
	}

	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		// No implementation
	}
}
