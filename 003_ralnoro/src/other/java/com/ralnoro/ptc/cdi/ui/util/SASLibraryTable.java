/*
 * Shows a read-only, three-column table of SASLibrary objects: Name, Libref and Description. A
 * custom column model fixes the columns and their widths. The table model takes its column count
 * from that same column model, so both agree on three columns. setLibraries swaps the backing list
 * and refreshes the view, and getSelectedLibraries maps the selected rows back to library objects.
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

public class SASLibraryTable extends JTable {

    public SASLibraryTable() {
        super();
        // The column model is created first because the table model needs it to report its column
        // count; installing it after setModel makes these three columns the table's columns.
        DefaultTableColumnModel columnModel = new LibraryColumnModel();
        setModel(new LibraryTableModel(columnModel));
        setColumnModel(columnModel);
    }

    /**
     * Stores the given list without copying, then fires a data-changed event so the row count and
     * cells are read again.
     */
    public void setLibraries(List<SASLibrary> libs) {
        ( (LibraryTableModel) getModel()).setLibraries(libs);
        ( (AbstractTableModel) getModel()).fireTableDataChanged();
    }

    static class LibraryColumnModel
        extends DefaultTableColumnModel {
        private static final int WIDTH_NAME_COLUMN = 150;
        private static final int WIDTH_LIBREF_COLUMN = 80;
        private static final int WIDTH_DESC_COLUMN = 334;

        public LibraryColumnModel() {
            super();
            buildModel();
        }

        protected void buildModel() {
            addColumn("Name", WIDTH_NAME_COLUMN);
            addColumn("Libref", WIDTH_LIBREF_COLUMN);
            addColumn("Description", WIDTH_DESC_COLUMN);
        }

        /**
         * The column's model index is the current column count, so the three calls in buildModel
         * give Name index 0, Libref 1 and Description 2, matching the COLUMNINDEX constants in
         * LibraryTableModel.
         */
        public TableColumn addColumn(String headerValue) {
            TableColumn col = new TableColumn(this.getColumnCount());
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

    public static class LibraryTableModel
        extends AbstractTableModel {
        protected static final int COLUMNINDEX_NAME = 0;
        protected static final int COLUMNINDEX_LIBREF = 1;
        protected static final int COLUMNINDEX_DESC = 2;

        private TableColumnModel columnModel;
        private List<SASLibrary> libraries;

        public LibraryTableModel(TableColumnModel columnModel) {
            super();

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
         * Any column index other than the three known ones yields null.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object value = null;
            SASLibrary lw = libraries.get(rowIndex);
            switch (columnIndex) {
                case COLUMNINDEX_NAME:
                    value = lw.getName();
                    break;
                case COLUMNINDEX_LIBREF:
                    value = lw.getLibref();
                    break;
                case COLUMNINDEX_DESC:
                    value = lw.getDescription();
                    break;
                default:
                    break;
            }
            return value;
        }

        /**
         * No cell is editable from the table, so setValueAt runs only when called directly.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        /**
         * Values are cast to String before being written to the library. A cell-updated event
         * fires on every call, including for unknown columns, which are passed to
         * AbstractTableModel.setValueAt.
         */
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            SASLibrary lw = libraries.get(rowIndex);
            switch (columnIndex) {
                case COLUMNINDEX_NAME:
                    lw.setName((String) value);
                    break;
                case COLUMNINDEX_LIBREF:
                    lw.setLibref((String) value);
                    break;
                case COLUMNINDEX_DESC:
                    lw.setDescription((String) value);
                    break;
                default:
                    super.setValueAt(value, rowIndex, columnIndex);
                    break;
            }

            fireTableCellUpdated(rowIndex, columnIndex);
        }

        protected void setLibraries(List<SASLibrary> libraries) {
            this.libraries = libraries;
        }

        /**
         * Builds a new list in the order of the given indices; for example, indices {2, 0} give
         * the third library, then the first.
         */
        public List<SASLibrary> getLibraries(int[] indices) {
            List<SASLibrary> returnList = new ArrayList<SASLibrary>();
            for (int i = 0; i < indices.length; i++) {
                returnList.add(libraries.get(indices[i]));
            }
            return returnList;
        }
    }

    public List<SASLibrary> getSelectedLibraries() {
        // Selected row indices are used directly as indices into the model's library list.
        int[] selectedRows = getSelectedRows();
        return ( (LibraryTableModel) getModel()).getLibraries(selectedRows);
    }
}
