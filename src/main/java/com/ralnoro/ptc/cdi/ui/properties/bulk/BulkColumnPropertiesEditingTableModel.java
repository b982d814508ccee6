/*
 * Supplies the rows and cells of the bulk-editing grid for domain columns. There is one row per
 * column taken from the selected domains. Each row has two fixed cells, the table name and the
 * column name, followed by one cell per property name held by the parent model. setDomains
 * replaces the row list and fires a data-changed event, so the other methods see the new rows only
 * after it has run. A remote or service failure while reading a cell is logged and the cell shows
 * "??". getPropertiesAtRows returns one property object per selected row, in row order.
 */
package com.ralnoro.ptc.cdi.ui.properties.bulk;

import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainColumnInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalPropertyInterface;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Table model for bulk domain column properties editing operation.
 */
public class BulkColumnPropertiesEditingTableModel extends ABulkPropertiesEditingTableModel
{
    /**
     * Starts empty, so getRowCount returns 0 until setDomains runs. setDomains swaps in a new list
     * rather than filling this one.
     */
    private List<ClinicalDomainColumnInterface> columns = new ArrayList<ClinicalDomainColumnInterface>();
    
    private static final int COLINDEX_DOMAIN_NAME = 0;
    private static final int COLINDEX_COLUMN_NAME = 1;
    
    /**
     * Gives the number of leading columns that are not property columns, and getStaticColumnCount
     * returns it.
     */
    public static final int STATIC_COLUMN_COUNT = 2;
    
    // Column width design params
    private static final int COLWIDTH_DOMAIN_NAME = 128;
    private static final int COLWIDTH_COLUMN_NAME = 128;
    /**
     * Used for every column after the two fixed ones, including the single "Value" column.
     */
    private static final int COLWIDTH_PROPS = 360;
    
    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        return columns.size();
    }
    
    /**
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int row, int col) {
        // The row is read before the try block, so an out-of-range row throws from List.get and is
        // not caught here.
        ClinicalDomainColumnInterface column = columns.get(row);
        try
        {
            switch (col)
            {
                case COLINDEX_DOMAIN_NAME:
                    return column.getTable().getName();
                case COLINDEX_COLUMN_NAME:
                    return column.getName();
                default:
                {
                    // Turns the model column into a position in the property names. For example,
                    // model column 3 minus 2 gives property name index 1.
                    String propertyName = getPropertyNames().get(col - STATIC_COLUMN_COUNT);
                    ClinicalPropertyInterface property = column.getClinicalProperty(propertyName);
                    if (property != null) {
                        return property.getValue();
                    }
                    else {
                        // We get null if the property isn't defined for this column.
                        return "??";
                    }
                }
            }
        }
        catch (RemoteException e)
        {
            // The error is only logged. Control then falls through to the final "??" return, so
            // the grid still renders.
            ServerConnection.getInstance().getLogger().error(e);
        }
        catch (ServiceException e)
        {
            ServerConnection.getInstance().getLogger().error(e);
        }
        
        // No intelligent return here; just bail with something generic.
        return "??";
    }
    
    /**
     * @see com.ralnoro.ptc.cdi.ui.properties.bulk.ABulkPropertiesEditingTableModel#getPreferredColumnWidth(int)
     */
    @Override
    protected int getPreferredColumnWidth(int columnIndex) {
        switch (columnIndex)
        {
            case COLINDEX_DOMAIN_NAME: return COLWIDTH_DOMAIN_NAME;
            case COLINDEX_COLUMN_NAME: return COLWIDTH_COLUMN_NAME;
            // Else...
            default: return COLWIDTH_PROPS;
        }
    }
    
    /**
     * @see com.ralnoro.ptc.cdi.ui.properties.bulk.ABulkPropertiesEditingTableModel#getTableColumnNamesArray()
     */
    @Override
    protected String[] getTableColumnNamesArray() {
        // Populate the name of the first pair of columns.
        List<String> allColumnNames = new ArrayList<String>();
        // These headers must stay in the same order as COLINDEX_DOMAIN_NAME and
        // COLINDEX_COLUMN_NAME, because getValueAt chooses cells by position.
        allColumnNames.add("Table");
        allColumnNames.add("Column");
        
        // Finally, populate the names of the property columns requested.
        if (isShowingValueLabel()) {
            // In value-label mode only one property header is added, however many property names
            // exist.
            allColumnNames.add("Value");
        }
        else {
            allColumnNames.addAll(getPropertyLabels());
        }
        
        // Strings it up and return Return!
        return allColumnNames.toArray(new String[allColumnNames.size()]);
    }
    
    /**
     * @see com.ralnoro.ptc.cdi.ui.properties.bulk.ABulkPropertiesEditingTableModel#setDomains(DomainStandardList)
     */
    @Override
    public void setDomains(DomainStandardList domainSelection) {
        try {
            // If fetching the columns fails, the old rows are kept and no change event fires.
            this.columns = domainSelection.getAllDomainColumns();
            fireTableDataChanged();
        }
        catch (RemoteException e)
        {
            ServerConnection.getInstance().getLogger().error(e);
        }
        catch (ServiceException e)
        {
            ServerConnection.getInstance().getLogger().error(e);
        }
    }
    
    /**
     * @see com.ralnoro.ptc.cdi.ui.properties.bulk.ABulkPropertiesEditingTableModel#getPropertiesAtRows(int[], int)
     */
    @Override
    public List<ClinicalPropertyInterface> getPropertiesAtRows(int[] selectedRows, int colindex) throws RemoteException, ServiceException {
        List<ClinicalPropertyInterface> returnList = new ArrayList<ClinicalPropertyInterface>();
        
        for (int i : selectedRows) {
            ClinicalDomainColumnInterface column = columns.get(i);
            // Unlike getValueAt, this uses colindex directly as the property-name position, with
            // no STATIC_COLUMN_COUNT offset.
            String propertyName = getPropertyNames().get(colindex);
            ClinicalPropertyInterface property = column.getClinicalProperty(propertyName);
            // A column lacking the property adds null. The result therefore has one entry per
            // selected row, in selection order.
            returnList.add(property);
        }
        
        return returnList;
    }
    
    /**
     * @see com.ralnoro.ptc.cdi.ui.properties.bulk.ABulkPropertiesEditingTableModel#getStaticColumnCount()
     */
    @Override
    public int getStaticColumnCount() {
        return STATIC_COLUMN_COUNT;
    }
}
