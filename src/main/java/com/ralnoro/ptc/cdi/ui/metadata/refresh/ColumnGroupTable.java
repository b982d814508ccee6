/*
 * Shows a list of column groups in a two-column Swing table, name then description. The nested
 * TableModel serves values from the list it is given, and the inner ColumnModel supplies the two
 * table columns. The table owns one of each and forwards setElements and change notifications to
 * the model.
 */
package com.ralnoro.ptc.cdi.ui.metadata.refresh;

import com.ralnoro.ptc.cdi.ui.metadata.importer.data.ColumnGroupData;
import com.ralnoro.ptc.cdi.ui.util.CDITableColumnModel;

import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class ColumnGroupTable extends JTable {
    /**
     * Model column indexes used by getValueAt. They must match the order of the addColumn calls in
     * ColumnModel.buildModel.
     */
    private static final int 
        COL_NAME = 0,
        COL_DESCR = 1;
    
    static class TableModel extends AbstractTableModel {
        private List<ColumnGroupData> elements = null;
        
        public TableModel() {}
        
        /**
         * Keeps the caller's list itself rather than a copy, so later changes to that list appear
         * only after fireTableDataChanged is called.
         */
        public void setElements(List<ColumnGroupData> elements) {
            this.elements = elements;
            fireTableDataChanged();
        }
        
        public List<ColumnGroupData> getElements() {
            return elements;
        }
        
        @Override
        public int getRowCount() {
            // A null list counts as an empty table, so the table can be shown before any groups
            // are set.
            return elements == null ? 0 : elements.size();
        }
        
        @Override
        public int getColumnCount() {
            return ColumnModel.COLUMN_COUNT;
        }
        
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            ColumnGroupData dcg = elements.get(rowIndex);
            
            // value for the requested column
            if (columnIndex == COL_NAME) { return dcg.name; }
            if (columnIndex == COL_DESCR) { return dcg.description; }
            
            // Any index beyond the two known columns yields an empty string.
            return "";
        }
    }
    
    class ColumnModel extends CDITableColumnModel {
        static final String
            NAME = "Name",
            DESCR = "Description";
        
        /**
         * Must equal the number of addColumn calls in buildModel, because the table model reports
         * it as its column count.
         */
        static final int COLUMN_COUNT = 2;
        
        public ColumnModel() {}
        
        @Override
        protected void buildModel() {
            addColumn(NAME);                
            addColumn(DESCR);                
        }
    }
    
    private TableModel model;
    private ColumnModel colModel;
    
    public ColumnGroupTable() {
        // The table model goes in first. Installing the column model afterwards replaces the
        // columns JTable created from the model with the ones built here.
        setModel(model = new TableModel());
        setColumnModel(colModel = new ColumnModel());
    }
    
    public void setElements(List<ColumnGroupData> elements) {
        model.setElements(elements);
    }
    
    public void fireTableDataChanged() {
        model.fireTableDataChanged();
    }
}
