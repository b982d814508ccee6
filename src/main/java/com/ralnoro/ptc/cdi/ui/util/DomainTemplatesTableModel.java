package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.ptc.cdi.metadata.DomainTemplateBasicInfo;
import com.ralnoro.ptc.cdi.ui.table.util.CDIWATableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>CDIWATableModel</code> to manage <code>{@link DomainTemplateBasicInfo}</code>s. 
 * 
 */
public class DomainTemplatesTableModel extends CDIWATableModel {
    
    /**
     * These indexes must match the order of getTableColumnNamesArray: 0 is "Identifier", 1 is
     * "Name".
     */
    private static final int COL_INDEX_IDENTIFIER  = 0; 
    private static final int COL_INDEX_NAME        = 1;
    
    /**
     * Preferred widths in pixels; together 96 + 454 = 550.
     */
    private static final int COL_WIDTH_IDENTIFIER  = 96; 
    private static final int COL_WIDTH_NAME        = 454;
    
    private List<DomainTemplateBasicInfo> domainTemplateInfos;
    
    /**
     * Creates a new <code>DomainTemplatesTableModel</code>. 
     * @param domainInfos The initial list of <code>{@link DomainTemplateBasicInfo}</code>s
     * to display.
     */
    public DomainTemplatesTableModel(List<DomainTemplateBasicInfo> domainInfos) {
        // The list is held by reference, not copied, so outside changes show up without a change
        // event.
        this.domainTemplateInfos = domainInfos;
    }

    /**
     * @return An array of the column names.
     */
    protected String[] getTableColumnNamesArray() {
        return new String[]{
                "Identifier",
                "Name"
        };
    }

    /**
     * Returns the number of rows in this model.
     */
    public int getRowCount() {
        return domainTemplateInfos.size();
    }

    /**
     * Return the value represented by the <code>DomainTemplateBasicInfo</code>
     * at the specified row/column for display in table
     * Note: Columns are zero based.
     * @param row The row index of the <code>DomainTemplateBasicInfo</code> of interest
     * @param col The column index of the <code>DomainTemplateBasicInfo</code> for the data 
     * element of interest
     */
    public Object getValueAt(int row, int col) {
        // An out-of-range row raises IndexOutOfBoundsException from the list.
        DomainTemplateBasicInfo domainInfo = domainTemplateInfos.get(row);        
        
        switch (col) { 
            case COL_INDEX_IDENTIFIER:
                return domainInfo.getDomainIdentifier();
            case COL_INDEX_NAME:
                return domainInfo.getName();
            default: 
                // Placeholder shown for any column outside the two defined ones.
                return "??";
        }
    }

    /**
     * Returns preferred column width for the specified table column
     * @param columnIndex column index
     * @return preferred column width in pixels
     */
    protected int getPreferredColumnWidth(int columnIndex) {
        switch (columnIndex) { 
            case COL_INDEX_IDENTIFIER:
                return COL_WIDTH_IDENTIFIER;
            case COL_INDEX_NAME:
                return COL_WIDTH_NAME;
            default:
                // Unknown columns fall back to the Name column's width.
                return COL_WIDTH_NAME;
        }
    }

    /**
     * Returns the list of <code>DomainTemplateBasicInfo</code>s which correspond to the 
     * rows represented by the input array of row indexes.
     * @param selectedRows The rows of interest
     * @return The list of <code>DomainTemplateBasicInfo</code>s which correspond
     * to the rows represented by the input array of row indexes. 
     */
    public List<DomainTemplateBasicInfo> getDomainTemplates(int[] selectedRows) {
        // Results keep the order of selectedRows; a repeated index yields the same template twice.
        List<DomainTemplateBasicInfo> returnList = new ArrayList<DomainTemplateBasicInfo>(); 
        
        for (int i = 0; i < selectedRows.length; i++) { 
            returnList.add(domainTemplateInfos.get(selectedRows[i]));
        }
        
        return returnList;
    }

    /**
     * Replaces the displayed templates and calls <code>fireTableDataChanged()</code>
     * which will notify all listeners that all cell values in the table
     * may have changed. 
     * @param allTemplates The list of all available domain templates. 
     */
    public void repopulate(List<DomainTemplateBasicInfo> allTemplates) {
        // The new list replaces the old by reference; the fire call makes the table re-query every
        // row and cell.
        this.domainTemplateInfos = allTemplates;
        this.fireTableDataChanged();
    }

}
