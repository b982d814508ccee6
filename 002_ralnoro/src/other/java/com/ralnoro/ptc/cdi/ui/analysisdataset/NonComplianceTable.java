package com.ralnoro.ptc.cdi.ui.analysisdataset;

import com.ralnoro.ptc.cdi.ui.util.CDITableColumnModel;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * NonComplianceTable is a JTable that shows the results of a data
 * compliance test (check) on ADAM variables; it contains a NonComplianceTableModel and a
 * NonComplianceColumnModel.
 */
public class NonComplianceTable extends JTable
{
    private final static int COL_VARIABLE = 0;
    private final static int COL_CHECKID = 1;

    private NonComplianceColumnModel colModel;

    /**
     * NonComplianceTableModel represents a simple model, answering questions about cell count
     * and objects contained.
     */
    static class NonComplianceTableModel extends AbstractTableModel
    {
        private String[][] data;

        /**
         * Constructor for NonComplianceTableModel; data should be two-dimensional, containing
         * the variable name, the check ID and the message for each row.
         * @param data
         */
        public NonComplianceTableModel(String[][] data)
        {
            this.data = data;
        }

        public int getRowCount()
        {
            return data.length;
        }

        public int getColumnCount()
        {
            // The column count is fixed at 3, so every data row must have at least three entries.
            return NonComplianceColumnModel.COLUMN_COUNT;
        }

        public Object getValueAt(int rowIndex, int columnIndex)
        {
            return data[rowIndex][columnIndex];
        }
    }

    /**
     * NonComplianceColumnModel represents a TableColumnModel for this particular table, allowing
     * several important characteristics to be assigned universally to the table. (For example, if
     * column header renderers or column header values need to be changed, they are best changed
     * here.)
     */
    static class NonComplianceColumnModel extends CDITableColumnModel
    {
        private final static String VARIABLE = "Name";
        private final static String CHECKID = "Check ID";
        private final static String MESSAGE = "Message";
        final static int COLUMN_COUNT = 3;

        @Override
        protected void buildModel()
        {
            // use addColumn to add new columns
            addColumn(VARIABLE);
            addColumn(CHECKID);
            addColumn(MESSAGE);
            }
    }

    public NonComplianceTable(String[][] data)
    {
        setModel(new NonComplianceTableModel(data));
        // The column model must be installed before the widths below are set, because getColumn
        // reads from colModel.
        setColumnModel(colModel = new NonComplianceColumnModel());

        // Now fix the widths of the two narrow columns.
        TableColumn col = colModel.getColumn(COL_VARIABLE);
        // Columns usually have no renderer of their own, so a default renderer is used for
        // measuring.
        TableCellRenderer cellRenderer = col.getCellRenderer();
        if (cellRenderer == null)
        {
            cellRenderer = new DefaultTableCellRenderer();
        }
        // The column is fixed to the width of ten "M" characters in the table's font, which suits
        // names of up to about ten wide characters; longer names are cut off.
        Component rendererComponent = cellRenderer.getTableCellRendererComponent(this, "MMMMMMMMMM", false,
                                                                                 false, 0, 0);
        int maxWidth = rendererComponent.getPreferredSize().width;
        col.setMinWidth(maxWidth);
        col.setMaxWidth(maxWidth);

        col = colModel.getColumn(COL_CHECKID);
        cellRenderer = col.getCellRenderer();
        if (cellRenderer == null)
        {
            cellRenderer = new DefaultTableCellRenderer();
        }
        // The check ID column is measured with eight "M" characters.
        rendererComponent = cellRenderer.getTableCellRendererComponent(this, "MMMMMMMM", false,
                                                                                 false, 0, 0);
        maxWidth = rendererComponent.getPreferredSize().width;
        col.setMinWidth(maxWidth);
        col.setMaxWidth(maxWidth);
    }
}
