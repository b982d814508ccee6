package com.ralnoro.ptc.cdi.plugin.transformations.compliance;

import com.ralnoro.ptc.cdi.compliance.ComplianceCheck;
import com.ralnoro.ptc.cdi.ui.table.util.CDIWATable;
import com.ralnoro.ptc.cdi.ui.table.util.CDIWATableModel;

import java.awt.Component;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableCellRenderer;

/**
 * Table for display of compliance checks used in a transformation.
 *
 */
public class ComplianceChecksTable extends CDIWATable {
    private static final long serialVersionUID = -7079882709676644647L;

    /**
     * Constructs a table containing the compliance checks.
     *
     * @param checksToShow the list of checks to be shown in the table.
     * @param showDetails whether the table shows detail columns
     */
    public ComplianceChecksTable(List<ComplianceCheck> checksToShow, boolean showDetails) {
        super(new ComplianceChecksTableModel(checksToShow, showDetails));
        
        // A plain BasicTableUI is set in place of the inherited look-and-feel UI; both
        // constructors do this.
        setUI(new BasicTableUI());
        setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN); 
    }

   
    
    /**
     * Constructs a table from a table model
     * @param tableModel the table model
     */
    protected ComplianceChecksTable(CDIWATableModel tableModel) {
        super(tableModel);
        
        setUI(new BasicTableUI());        

        setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    }

    /**
     * Removes the selected checks from the table.
     */
    public void removeSelectedChecks() {
        int[] selectedTableRows = getSelectedRows();
        // View rows are used directly as model rows, which is only correct while the table is
        // neither sorted nor filtered.
        int[] selectedModelRows = selectedTableRows;
        ((ComplianceChecksTableModel) getModel()).removeChecks(selectedModelRows);        
    }

    /**
     * Gets the compliance checks represented by the selected rows in the table.
     *
     * @return the selected compliance checks.
     */
    public List<ComplianceCheck> getSelectedChecks() {
        int[] selectedTableRows = getSelectedRows();

        return ((ComplianceChecksTableModel) getModel()).getComplianceChecksAtRows(selectedTableRows);
    }

    /**
     * Adds the list of checks to the table.
     *
     * @param checks the compliance checks to add to the table.
     */
    public void addChecks(List<ComplianceCheck> checks) {
        ((ComplianceChecksTableModel) getModel()).addChecks(checks);
    }
    
    public void updateChecks(List<ComplianceCheck> checks) {
        ((ComplianceChecksTableModel) getModel()).updateChecks(checks);
    }

    /**
     * Clears the checks from the table.
     */
    public void clearChecks() {
        ((ComplianceChecksTableModel) getModel()).clearChecks();
    }

    /**
     * Sets the tooltip of each rendered cell to the check description of its row.
     * @param renderer the cell renderer
     * @param row the row of the cell
     * @param column the column of the cell
     * @return the prepared renderer component
     */
    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component c = super.prepareRenderer(renderer, row, column);
        if (c instanceof JComponent) {
            JComponent jc = (JComponent) c;
            // The tooltip text is read from the description column for every rendered cell, so the
            // model must report a valid description column whether or not details are shown.
            int col = ((ComplianceChecksTableModel) getModel()).getDescriptionIndex();
            String tooltip = (String) getValueAt(row,col);
            jc.setToolTipText(tooltip);
        }
        return c;
    }

}
