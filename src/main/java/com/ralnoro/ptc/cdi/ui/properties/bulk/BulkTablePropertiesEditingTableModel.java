/*
 * Supplies rows and cells for bulk-editing the properties of whole tables. setDomains clears the
 * old rows, then wraps each selected table as a clinical domain, giving one row per table. Column
 * 0 shows the table name. Each later column shows one property value, looked up from the parent's
 * property names after subtracting STATIC_COLUMN_COUNT. Remote and service errors during a cell
 * read are logged, and the cell shows "??". getPropertiesAtRows returns the property objects of
 * one property column for the selected rows.
 */
package com.ralnoro.ptc.cdi.ui.properties.bulk;

import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalPropertyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalDomainImpl;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Table model for bulk domain properties editing operation.
 */
public class BulkTablePropertiesEditingTableModel extends ABulkPropertiesEditingTableModel
{
    /**
     * The same list instance is kept for the model's life. setDomains clears and refills it.
     */
    private List<ClinicalDomainInterface> domains = new ArrayList<ClinicalDomainInterface>();
    
    private static final int COLINDEX_DOMAIN_ID = 0;
    
    /**
     * With one fixed column, model column 1 maps to property name index 0, column 2 to index 1,
     * and so on.
     */
    public static final int STATIC_COLUMN_COUNT = 1;
    
    // Column width design params
    private static final int COLWIDTH_DOMAIN_ID = 128;
    /**
     * Used for every property column, including the single "Value" column.
     */
    private static final int COLWIDTH_PROPS = 340;
    
    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        return domains.size();
    }
    
    /**
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int row, int col) {
        ClinicalDomainInterface table = domains.get(row);
        try
        {
            switch (col)
            {
                case COLINDEX_DOMAIN_ID:
                    return table.getName();
                default:
                {
                    // A column past the end of the property names throws
                    // IndexOutOfBoundsException, which neither catch handles.
                    String propertyName = getPropertyNames().get(col - STATIC_COLUMN_COUNT);
                    ClinicalPropertyInterface property = table.getClinicalProperty(propertyName);
                    if (property != null) {
                        return property.getValue();
                    }
                    else {
                        // We get null if the property isn't defined for this table.
                        return "??";
                    }
                }
            }
        }
        catch (RemoteException e)
        {
            // The error is only logged. Control falls through to the final "??" return.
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
            case COLINDEX_DOMAIN_ID: return COLWIDTH_DOMAIN_ID;
            // Else...
            default: return COLWIDTH_PROPS;
        }
    }
    
    /**
     * @see com.ralnoro.ptc.cdi.ui.properties.bulk.ABulkPropertiesEditingTableModel#getTableColumnNamesArray()
     */
    @Override
    protected String[] getTableColumnNamesArray() {
        // Populate the name of the first column.
        List<String> allColumnNames = new ArrayList<String>();
        // This is the only fixed header, matching STATIC_COLUMN_COUNT. Adding a fixed column means
        // changing both, plus getValueAt.
        allColumnNames.add("Table");
        
        // Finally, populate the names of the property columns requested.
        if (isShowingValueLabel()) {
            // In value-label mode a single property header stands for all property columns.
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
    public void setDomains(DomainStandardList domainSelection) throws RemoteException, ServiceException {
        // If wrapping a table throws partway, the rows added so far remain and the exception
        // propagates before fireTableDataChanged runs.
        domains.clear();
        List<PhysicalTableInterface> tables = domainSelection.getAllDomains();
        for (PhysicalTableInterface t : tables) {
            // A new ClinicalDomainImpl wrapper is made for each table on every call.
            domains.add(new ClinicalDomainImpl(t));
        }
        fireTableDataChanged();
    }
    
    /**
     * @see com.ralnoro.ptc.cdi.ui.properties.bulk.ABulkPropertiesEditingTableModel#getPropertiesAtRows(int[], int)
     */
    @Override
    public List<ClinicalPropertyInterface> getPropertiesAtRows(int[] selectedRows, int colindex) throws RemoteException, ServiceException {
        List<ClinicalPropertyInterface> returnList = new ArrayList<ClinicalPropertyInterface>();
        
        for (int i : selectedRows) {
            ClinicalDomainInterface domain = domains.get(i);
            // colindex is used directly as the property-name position, with no STATIC_COLUMN_COUNT
            // offset.
            String propertyName = getPropertyNames().get(colindex);
            ClinicalPropertyInterface property = domain.getClinicalProperty(propertyName);
            // A missing property adds null, so there is one entry per selected row, in selection
            // order.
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
