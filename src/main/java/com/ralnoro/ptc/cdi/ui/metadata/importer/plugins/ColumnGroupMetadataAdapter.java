package com.ralnoro.ptc.cdi.ui.metadata.importer.plugins;

import com.ralnoro.ptc.cdi.ui.metadata.importer.data.ColumnGroupData;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Read-only table model for column groups. Subclasses supply the rows, and the three columns are
 * fixed by the final column methods.
 */
public abstract class ColumnGroupMetadataAdapter implements TableModel {

	/**
	 * The table column names
	 */
	protected String[] columns = {"Group Name", "Description", "Order"};
	/**
	 * The Order column is Integer, so subclasses must return Integer values in position 2 for the
	 * table's Integer handling to apply.
	 */
	protected Class[] columnClass = {String.class, String.class, Integer.class};
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#addTableModelListener(javax.swing.event.TableModelListener)
	 */
	public void addTableModelListener(TableModelListener l) {
		// No implementation
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public Class<?> getColumnClass(int columnIndex) {
		return columnClass[columnIndex];
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public final int getColumnCount() {
		return columns.length;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public final String getColumnName(int columnIndex) {
		return columns[columnIndex];
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public abstract int getRowCount();

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public abstract Object getValueAt(int rowIndex, int columnIndex);

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// No cell is ever editable, so setValueAt below is never expected to run.
		return false;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#removeTableModelListener(javax.swing.event.TableModelListener)
	 */
	public void removeTableModelListener(TableModelListener l) {
		// No implementation
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		// No implementation
	}

	/**
	 * The column groups of the rows, by name and description.
	 */
	public List<ColumnGroupData> getColumnGroupData() {
		List<ColumnGroupData> cglist = new ArrayList<ColumnGroupData>();
		int rowCount = this.getRowCount();
		for (int row = 0; row < rowCount; row++) {
			ColumnGroupData cg = new ColumnGroupData();
			cg.name = (String) getValueAt(row, 0);
			cg.description = (String) getValueAt(row, 1);
			cglist.add(cg);
		}
		return cglist;
	}
}
