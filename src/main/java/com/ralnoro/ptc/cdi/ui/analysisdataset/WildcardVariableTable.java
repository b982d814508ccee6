package com.ralnoro.ptc.cdi.ui.analysisdataset;

import com.ralnoro.ptc.cdi.ui.util.CDITableColumnModel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Widget to display wildcard variables
 */
public class WildcardVariableTable extends JTable {
    /**
     * Table model holding the wildcard variables for display
     */
    class WildcardVariableTableModel extends AbstractTableModel {
        private List<WildcardVariable> elements;

        /**
         * Creates empty table model
         */
        public WildcardVariableTableModel() {
            elements = new ArrayList<WildcardVariable>();
        }

        /**
         * Sets elements in table model
         *
         * @param elements list of wildcard variables
         */
        public void setElements(List<WildcardVariable> elements) {
            this.elements = elements;
        }

        /**
         * Returns elements in the table model
         *
         * @return elements in the table model
         */
        public List<WildcardVariable> getElements() {
            return elements;
        }

        @Override
        public int getRowCount() {
            return elements.size();
        }

        @Override
        public int getColumnCount() {
            return WildcardVariableColumnModel.COLUMN_COUNT;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            WildcardVariable variable = elements.get(rowIndex);
            if (columnIndex == 0) {
                return variable.getName();
            } else {
                // description
                return variable.getDescription();
            }
        }
    }

    /**
     * Column model with the name and description columns and their widths
     */
    class WildcardVariableColumnModel extends CDITableColumnModel {
        // names of column
        private static final String NAME = "Name";
        private static final String DESCR = "Description";

        /**
         * Column count used by the model
         */
        final static int COLUMN_COUNT = 2;

        private static final int NAME_LEN = 60;
        private static final int DESCR_LEN = 180;

        /**
         * Creates model with default names and column sizes
         */
        public WildcardVariableColumnModel() {
            super();
        }

        @Override
        protected void buildModel() {
            addColumn(NAME, NAME_LEN);
            addColumn(DESCR, DESCR_LEN);
        }
    }

    /**
     * Kept as fields so later calls reach this model and this column model directly, without going
     * through JTable's getters.
     */
    private WildcardVariableTableModel model;
    private WildcardVariableColumnModel colModel;

    /**
     * Creates empty table
     */
    public WildcardVariableTable() {
        super();
        // The model is set before the column model, so the columns used are the ones from
        // buildModel.
        setModel(model = new WildcardVariableTableModel());
        setColumnModel(colModel = new WildcardVariableColumnModel());
        TableColumn col = colModel.getColumn(0);
        TableCellRenderer cellRenderer = col.getCellRenderer();
        if (cellRenderer == null) {
            cellRenderer = new DefaultTableCellRenderer();
        }
        // Column 0 is sized to the rendered width of eight "M" characters, a wide sample matching
        // the eight-character name limit.
        Component rendererComponent =
                cellRenderer.getTableCellRendererComponent(this, "MMMMMMMM",
                        false, false, 0, 0);
        int maxWidth = rendererComponent.getPreferredSize().width;
        // Equal min and max fix the width, so the name column never resizes.
        col.setMinWidth(maxWidth);
        col.setMaxWidth(maxWidth);
        // Refreshes any view of the empty list.
        model.fireTableDataChanged();
    }

    /**
     * Sets elements in the table.
     *
     * @param elements - wildcard variables for display
     */
    public void setElements(List<WildcardVariable> elements) {
        model.setElements(elements);

        // A single row is selected for the user. An empty list here gives no selection, and a null
        // list throws.
        if(elements.size() == 1) {
            this.setRowSelectionInterval(0, 0);
        }
    }

    /**
     * Sets column 0 width parameters.
     *
     * @param width width to set
     */
    public void setColumn0Width(int width) {
        TableColumn col = colModel.getColumn(0);
        col.setMinWidth(width);
        col.setMaxWidth(width);
        // A data change is fired after the width change so that views refresh, keeping the columns.
        model.fireTableDataChanged();
    }

    /**
     * Fire that there have been table data changes.
     */
    public void fireTableDataChanged() {
        model.fireTableDataChanged();
    }
}
