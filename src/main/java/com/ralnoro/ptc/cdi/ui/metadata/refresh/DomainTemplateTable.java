/*
 * Shows domain templates in a two-column Swing table: the abbreviation under the Name header, then
 * the description. The nested TableModel reads from the list handed to it, and the inner
 * ColumnModel builds the two visible columns. The table creates one of each and passes setElements
 * and refresh calls through to the model.
 */
package com.ralnoro.ptc.cdi.ui.metadata.refresh;

import com.ralnoro.ptc.cdi.ui.metadata.importer.data.DomainTemplateData;
import com.ralnoro.ptc.cdi.ui.util.CDITableColumnModel;

import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class DomainTemplateTable extends JTable {
    /**
     * Model column indexes read by getValueAt, in the same order as the columns added in
     * buildModel.
     */
    private static final int 
        COL_NAME = 0,
        COL_DESCR = 1;
    
    static class TableModel extends AbstractTableModel {
        private List<DomainTemplateData> elements = null;
        
        public TableModel() {}
        
        /**
         * Stores the given list itself and fires a full data change, so the view redraws with the
         * new rows.
         */
        public void setElements(List<DomainTemplateData> elements) {
            this.elements = elements;
            fireTableDataChanged();
        }
        
        public List<DomainTemplateData> getElements() { return elements; }
        
        /**
         * A null list shows as zero rows.
         */
        @Override
        public int getRowCount() { return (elements == null ? 0 : elements.size()); }
        
        @Override
        public int getColumnCount() { return ColumnModel.COLUMN_COUNT; }
        
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // The Name column shows the template's abbreviation, not its name field. Column
            // indexes other than 0 and 1 give an empty string.
            DomainTemplateData dcg = elements.get(rowIndex);
            
            // value for the requested column
            if (columnIndex == COL_NAME) { return dcg.abbreviation; }
            if (columnIndex == COL_DESCR) { return dcg.description; }
            
            return "";
        }
    }
    
    class ColumnModel extends CDITableColumnModel {
        static final String
            NAME = "Name",
            DESCR = "Description";
        
        /**
         * Reported by the table model as its column count, so it must match the two columns built
         * below.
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
    
    public DomainTemplateTable() {
        // Setting the column model after the table model swaps out the default columns JTable
        // generated for this custom pair.
        setModel(model = new TableModel());
        setColumnModel(colModel = new ColumnModel());
    }
    
    public void setElements(List<DomainTemplateData> elements) {
        model.setElements(elements);
    }
    
    public void fireTableDataChanged() {
        model.fireTableDataChanged();
    }
}
