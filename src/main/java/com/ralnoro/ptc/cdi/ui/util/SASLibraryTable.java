/*
 * A read-only Swing table lists SAS libraries in three columns: name, libref and description.
 * LibraryColumnModel creates the columns with model indices 0, 1 and 2, which match the
 * COLUMNINDEX constants that LibraryTableModel uses to pick each cell from a SASLibrary. The table
 * model takes its column count from that shared column model and its rows from a list handed in
 * through setLibraries. Selection works in both directions by row position: selectLibraries
 * matches rows by library name, and getSelectedLibraries maps the selected rows back to list
 * entries.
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
 * <code>SASLibraryTable</code> is a table component used to view and select SAS Libraries.
 * 
 *
 */
public class SASLibraryTable extends JTable 
{
    static class LibraryColumnModel extends DefaultTableColumnModel 
    {
        //********************************************************************************
        // Private constants

        private static final int WIDTH_NAME_COLUMN = 150;
        /**
         * The three preferred widths add up to 150 + 80 + 334 = 564 pixels for the whole table.
         */
        private static final int WIDTH_LIBREF_COLUMN = 80;
        private static final int WIDTH_DESC_COLUMN = 334;

        //********************************************************************************
        // Constructor(s)

        public LibraryColumnModel() 
        {
            buildModel();
        }

        //********************************************************************************
        // Methods

        /**
         * Configure the model for this table.
         */
        protected void buildModel() 
        {
            this.addColumn("Name", WIDTH_NAME_COLUMN);
            this.addColumn("Libref", WIDTH_LIBREF_COLUMN);
            this.addColumn("Description", WIDTH_DESC_COLUMN);
        }

        /**
         * Adds a new model column and initializes all properties.
         * @param headerValue   Value to display
         * @return  The new column
         */
        public TableColumn addColumn(String headerValue) 
        {
            TableColumn col;

            // The model index is the number of columns already present, so the first column added
            // gets 0, then 1, then 2. Adding columns in a different order would break the link to
            // the COLUMNINDEX constants.
            col = new TableColumn(this.getColumnCount());
            col.setHeaderValue(headerValue);
            this.addColumn(col);
            return col;
        }

        /**
         * Adds a new model column and initializes all properties.
         * @param headerValue   Value to display in header
         * @param preferredWidth    Preferred width of new column
         * @return  The new column
         */
        public TableColumn addColumn(String headerValue, int preferredWidth) 
        {
            TableColumn col;

            // The width is set after the column is already in the model.
            col = this.addColumn(headerValue);
            col.setPreferredWidth(preferredWidth);
            return col;
        }
    }

    public static class LibraryTableModel extends AbstractTableModel  
    {
        //********************************************************************************
        // Protected constants

        protected static final int COLUMNINDEX_NAME = 0;
        protected static final int COLUMNINDEX_LIBREF = 1;
        protected static final int COLUMNINDEX_DESC = 2;

        //********************************************************************************
        // Private properties

        private TableColumnModel columnModel;
        private List<SASLibrary> libraries;

        //********************************************************************************
        // Constructor(s)

        public LibraryTableModel(TableColumnModel columnModel) 
        {
            // The column model is kept by reference, so the table model's width always follows
            // whatever columns that model holds.
            this.columnModel = columnModel;
            return;
        }

        //********************************************************************************
        // Methods

        /* (non-Javadoc)
         * @see javax.swing.table.TableModel#getColumnCount()
         */
        public int getColumnCount()
        {
            // A column added to the column model beyond index 2 is counted here, but getValueAt
            // returns null for it.
            return this.columnModel.getColumnCount();
        }

        /**
         * The model data associated with this set of SAS libraries.
         * @return  Library metadata
         */
        public List<SASLibrary> getLibraries() 
        {
            return this.libraries;
        }

        /* (non-Javadoc)
         * @see javax.swing.table.TableModel#getRowCount()
         */
        public int getRowCount() 
        {
            return this.libraries.size();
        }

        /* (non-Javadoc)
         * @see javax.swing.table.TableModel#getValueAt(int, int)
         */
        public Object getValueAt(int rowIndex, int columnIndex) 
        {
            Object value;
            SASLibrary lw;

            value = null;
            // The row index is used directly as a position in the list, so an index out of range
            // throws from List.get.
            lw = this.libraries.get(rowIndex);
            switch (columnIndex) 
            {
            case COLUMNINDEX_NAME:
                value = lw.getName();
                break;
            case COLUMNINDEX_LIBREF:
                value = lw.getLibref();
                break;
            case COLUMNINDEX_DESC:
                value = lw.getDescription();
                break;
            // Any column index other than 0, 1 or 2 leaves the value as null.
            default:
                break;
            }
            return value;
        }

        /**
         * Whether the table cell is editable (always false).
         * @param rowIndex  Row index of the cell (unused)
         * @param columnIndex   Column index of the cell (unused)
         * @return  Returns false
         */
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            // Because no cell is editable, JTable never starts an editor, and setValueAt runs only
            // when code calls it.
            return(false);
        }

        public void setValueAt(Object value, int rowIndex, int columnIndex)
        {
            SASLibrary lw;

            // The change is written straight into the SASLibrary object held in the list, so
            // anyone holding that object sees it.
            lw = this.libraries.get(rowIndex);
            switch (columnIndex) 
            {
            case COLUMNINDEX_NAME:
                lw.setName((String)value);
                break;
            case COLUMNINDEX_LIBREF:
                lw.setLibref((String)value);
                break;
            case COLUMNINDEX_DESC:
                lw.setDescription((String)value);
                break;
            default:
                // AbstractTableModel.setValueAt does nothing, so an unknown column changes no data
                // but still fires a cell update below.
                super.setValueAt(value, rowIndex, columnIndex);
                break;
            }
            this.fireTableCellUpdated(rowIndex, columnIndex);
        }

        protected void setLibraries(List<SASLibrary> libraries)
        {
            // The caller's list is kept as given, not copied. SASLibraryTable.setLibraries fires
            // the data-changed event that makes the view reread it.
            this.libraries = libraries;
        }

        public List<SASLibrary> getLibraries(int[] indices)
        {
            List<SASLibrary> returnList;
            returnList = new ArrayList<SASLibrary>();
            for(int i = 0; i < indices.length; i++)
            {
                // Each index must be a valid model row. For example, {0, 2} returns the first and
                // third libraries in that order.
                returnList.add(this.libraries.get(indices[i]));
            }
            return returnList; 
        }
    }

    public SASLibraryTable()
    {
        LibraryColumnModel m;
        
        m = new LibraryColumnModel();
        // The model is set first; setColumnModel then replaces any columns JTable created from it
        // with the named, sized columns.
        this.setModel(new LibraryTableModel(m));
        this.setColumnModel(m);
    }
    
    /**
     * Replaces the row list and fires a full data change so the view reloads every row and resets
     * its row count.
     */
    public void setLibraries(List<SASLibrary> libs)
    {
        ((LibraryTableModel)this.getModel()).setLibraries(libs);
        ((AbstractTableModel)this.getModel()).fireTableDataChanged();
    }

    public void selectLibraries(List<SASLibrary> libraries)
    {
        // Clearing first makes the selection exactly the matched rows, with nothing left from
        // earlier selections.
        this.getSelectionModel().clearSelection();
        int rowCount = this.getModel().getRowCount();
        for(SASLibrary library : libraries)
        {
            String libraryName = library.getName();
            // Each library scans all rows, so the work is the number of libraries times the number
            // of rows. A name that matches no row is skipped.
            for(int i=0; i<rowCount; i++)
            {
                String curRowName = (String)this.getModel().getValueAt(i, LibraryTableModel.COLUMNINDEX_NAME);
                if(libraryName.equals(curRowName))
                {
                    // This adds to the selection rather than replacing it. If names match rows 1
                    // and 4, both end up selected. The break means only the first row with a
                    // duplicate name is selected.
                    this.addRowSelectionInterval(i, i);
                    break;
                }
            }
        }
    }

    public List<SASLibrary> getSelectedLibraries()
    {
        // JTable returns the selected row indices in ascending order, so the libraries come back
        // in table order.
        int[] selectedRows = this.getSelectedRows();
        return ((LibraryTableModel)this.getModel()).getLibraries(selectedRows);
    }
}
