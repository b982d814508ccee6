/*
 * Shows SASLibrary objects in a read-only JTable with three fixed columns: Name, Libref and
 * Description. A custom column model and a plain AbstractTableModel are built together and share
 * column indices 0 to 2, because each column's model index is the order in which it was added.
 * Rows come from a list handed in through setLibraries, and that call has to happen before the
 * table asks for rows, since the list starts unset. The selection helpers turn row indices into
 * library objects, or library names back into selected rows.
 */
package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.ptc.cdi.metadata.SASLibrary;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Displays a table of libraries from the MetaData server represented as
 * {@link com.ralnoro.ptc.cdi.metadata.SASLibrary} objects.
 */
public class SASLibraryTable extends JTable {
	/**
	 * The column model is created first and passed to the table model, so getColumnCount follows
	 * it. setColumnModel runs after setModel so that these sized columns replace any columns
	 * JTable built from the model.
	 */
	public SASLibraryTable() {
		DefaultTableColumnModel columnModel = new LibraryColumnModel();
		setModel(new LibraryTableModel(columnModel));
		setColumnModel(columnModel);
	}
    /**
     * Stores the list reference, then fires a full data change so the table re-reads row count and
     * cells.
     */
    public void setLibraries(List<SASLibrary> libs) {
        ((LibraryTableModel) getModel()).setLibraries(libs);
        ((AbstractTableModel) getModel()).fireTableDataChanged();
	}
    
    /**
     * Each library is matched by name against column 0, and only the first row with an equal name
     * is added. A library with no matching row is skipped. A null name in the input throws on
     * equals.
     */
    public void selectLibraries(List<SASLibrary> libraries) {
    	//first clear selections
    	getSelectionModel().clearSelection();
    	int rowCount = getModel().getRowCount();
    	for (SASLibrary library : libraries) {
    		String libraryName = library.getName();
    		for (int i=0; i < rowCount; i++) {
    			// Column 0 returns getName(), which is assigned to a String in setValueAt, so the
    			// cast holds for this model.
    			String curRowName = (String)getModel().getValueAt(i, 0);
    			if (libraryName.equals(curRowName)){
    				addRowSelectionInterval(i, i);
    				break;
    			}
    		}
    	}
    	
    }

	/**
	 * Column widths 150, 80 and 334 give a preferred total of 564 pixels.
	 */
	static class LibraryColumnModel extends DefaultTableColumnModel {
		private static final int WIDTH_NAME_COLUMN = 150;
		private static final int WIDTH_LIBREF_COLUMN = 80;
		private static final int WIDTH_DESC_COLUMN = 334;

		public LibraryColumnModel() {
			buildModel();
		}

		protected void buildModel() {
			addColumn(
		            "Name",
		            WIDTH_NAME_COLUMN);
		    addColumn(
		            "Libref",
		            WIDTH_LIBREF_COLUMN);
		    addColumn(
		            "Description",
		            WIDTH_DESC_COLUMN);
		}

		/**
		 * Using the current column count as the model index numbers the columns 0, 1 and 2 in the
		 * order buildModel adds them. This matches the COLUMNINDEX constants.
		 */
		public TableColumn addColumn(String headerValue) {
		    TableColumn col = new TableColumn(getColumnCount());
		    col.setHeaderValue(headerValue);
		    addColumn(col);
		    return col;
		}
		
		public TableColumn addColumn(String headerValue, int preferredWidth) {
		    TableColumn col = addColumn(headerValue);
		    col.setPreferredWidth(preferredWidth);
		    return col;
		}
		
	}
	public static class LibraryTableModel extends AbstractTableModel {
		protected static final int COLUMNINDEX_NAME = 0;

		protected static final int COLUMNINDEX_LIBREF = 1;

		protected static final int COLUMNINDEX_DESC = 2;

		private TableColumnModel columnModel;

		private List<SASLibrary> libraries;

		public LibraryTableModel(TableColumnModel columnModel) {
			this.columnModel = columnModel;
		}

		public int getColumnCount() {
			return columnModel.getColumnCount();
		}

		public List<SASLibrary> getLibraries() {
			return libraries;
		}

		public int getRowCount() {
			return libraries.size();
		}

		/**
		 * A column index outside 0 to 2 yields null.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object value = null;
			SASLibrary library = libraries.get(rowIndex);
			switch (columnIndex) {
			case COLUMNINDEX_NAME:
				value = library.getName();
				break;
			case COLUMNINDEX_LIBREF:
				value = library.getLibref();
				break;
			case COLUMNINDEX_DESC:
				value = library.getDescription();
				break;
			}
			return value;
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		/**
		 * Writes straight into the SASLibrary held in the list, so the caller's object changes
		 * too. Unknown columns go to AbstractTableModel.setValueAt, and a cell-updated event fires
		 * in both cases.
		 */
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			SASLibrary library = libraries.get(rowIndex);
			switch (columnIndex) {
			case COLUMNINDEX_NAME:
				library.setName((String) value);
				break;
			case COLUMNINDEX_LIBREF:
				library.setLibref((String) value);
				break;
			case COLUMNINDEX_DESC:
				library.setDescription((String) value);
				break;
			default:
				super.setValueAt(value, rowIndex, columnIndex);
			}
			fireTableCellUpdated(rowIndex, columnIndex);
		}

		protected void setLibraries(List<SASLibrary> libraries) {
			this.libraries = libraries;
		}
		
		public List<SASLibrary> getLibraries(int[] indices) {
			List<SASLibrary> returnList = new ArrayList<SASLibrary>();
			for (int i = 0; i < indices.length; i++) {
				returnList.add(libraries.get(indices[i]));
			}
			return returnList;
		}

	}
	
	/**
	 * The indices from getSelectedRows are passed straight to the model, so they are used as model
	 * row numbers.
	 */
	public List<SASLibrary> getSelectedLibraries() {
		int[] selectedRows = getSelectedRows();
		return ((LibraryTableModel) getModel()).getLibraries(selectedRows);
	}

}
