package com.ralnoro.ptc.cdi.ui.metadata.importer.plugins;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Read-only table model of the domain templates a standard offers. Subclasses supply the rows, one
 * value per entry of COLUMNS and in that order.
 */
public abstract class DomainTemplateAdapter implements TableModel {

	/**
	 * The table column names: identifier, display name, description, class, purpose, archive file,
	 * archive title, structure and the primary key columns.
	 */
	public static final String[] COLUMNS = {"Domain", "Name", "Description", "Class", "Purpose",
			"Archive Location", "Archive Title", "Structure", "Keys"};

	public void addTableModelListener(TableModelListener l) {
		// No implementation
	}

	public Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}

	public int getColumnCount() {
		return COLUMNS.length;
	}

	public String getColumnName(int columnIndex) {
		return COLUMNS[columnIndex];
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
