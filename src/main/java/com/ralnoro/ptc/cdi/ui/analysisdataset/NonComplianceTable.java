/*
 * Shows rows of a two-dimensional string array in a three-column table: Name, Check ID and
 * Message. The constructor installs the data and column models, then pins the first two columns to
 * fixed pixel widths. Each width is measured by rendering a sample string of wide characters, so
 * only the Message column can change width.
 */
package com.ralnoro.ptc.cdi.ui.analysisdataset;

import com.ralnoro.ptc.cdi.ui.util.CDITableColumnModel;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A JTable for displaying non-compliant derived variables.
 */
public class NonComplianceTable extends JTable {
    /** Variable column index */
    private static final int COL_VARIABLE = 0;

    /** Check ID column index */
    private static final int COL_CHECKID = 1;

    private NonComplianceColumnModel colModel;

    static class NonComplianceTableModel extends AbstractTableModel {
        /**
         * Each row must hold at least COLUMN_COUNT entries, because getValueAt indexes the array
         * directly and never checks bounds.
         */
        private String[][] data;

        public NonComplianceTableModel(String[][] data) {
            this.data = data;
        }

        public int getRowCount() {
            return data.length;
        }

        public int getColumnCount() {
            // The count comes from the column model's constant, so the data model and the column
            // model stay in step at three columns.
            return NonComplianceColumnModel.COLUMN_COUNT;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            return (data[rowIndex][columnIndex]);
        }
    }

    static class NonComplianceColumnModel extends CDITableColumnModel {
        private static final String VARIABLE = "Name";

        private static final String CHECKID = "Check ID";

        private static final String MESSAGE = "Message";

        static final int COLUMN_COUNT = 3;

        /**
         * A non compliance column model.
         */
        public NonComplianceColumnModel() {
        }

        @Override
        protected void buildModel() {
            // The order of these calls sets the column indexes, and COL_VARIABLE (0) and
            // COL_CHECKID (1) rely on it.
            addColumn(VARIABLE);
            addColumn(CHECKID);
            addColumn(MESSAGE);
        }
    }

    /**
     * Constructor for this non compliance table.
     * 
     * @param data
     * The non compliance data to display as a table.
     */
    public NonComplianceTable(String[][] data) {
        // Set the table and column models
        setModel(new NonComplianceTableModel(data));
        setColumnModel(colModel = new NonComplianceColumnModel());

        // column 0 is up to 10 characters
        TableColumn col = colModel.getColumn(COL_VARIABLE);
        TableCellRenderer cellRenderer = col.getCellRenderer();
        // A column with no renderer of its own would give null here, so a default renderer is used
        // just to measure the width.
        if (null == cellRenderer) {
            cellRenderer = new DefaultTableCellRenderer();
        }
        // Ten 'M' characters, a wide glyph, give a width that fits names of up to ten characters.
        Component rendererComponent =
            cellRenderer.getTableCellRendererComponent(this, "MMMMMMMMMM",
                false, false, 0, 0);
        int maxWidth = rendererComponent.getPreferredSize().width;
        // Setting the minimum and maximum to the same value fixes the column's width.
        col.setMinWidth(maxWidth);
        col.setMaxWidth(maxWidth);

        // column 1 is 8 characters
        col = colModel.getColumn(COL_CHECKID);
        cellRenderer = col.getCellRenderer();
        if (null == cellRenderer) {
            cellRenderer = new DefaultTableCellRenderer();
        }
        rendererComponent =
            cellRenderer.getTableCellRendererComponent(this, "MMMMMMMM", false,
                false, 0, 0);
        maxWidth = rendererComponent.getPreferredSize().width;
        col.setMinWidth(maxWidth);
        col.setMaxWidth(maxWidth);
    }
}
