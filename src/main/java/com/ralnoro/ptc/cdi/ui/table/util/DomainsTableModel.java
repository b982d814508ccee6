/*
 * Holds a private copy of a list of domains and shows it as three columns: identifier, name, and
 * the model name of the domain's source data standard. Both the constructor and setDomains pass
 * the list to DataModelUtils.sortDomainsList, so row order is decided there and not by the
 * caller's order.
 */
package com.ralnoro.ptc.cdi.ui.table.util;

import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.util.DataModelUtils;

import java.util.ArrayList;
import java.util.List;

public class DomainsTableModel extends CDIWATableModel {

    private static final int COLINDEX_ID = 0;
    private static final int COLINDEX_NAME = 1;
    private static final int COLINDEX_STANDARD = 2;
    private static final int COLWIDTH_ID = 174;
    private static final int COLWIDTH_NAME = 221;
    private static final int COLWIDTH_STANDARD = 221;
    
    private List<DomainBasicInfo> domains;
    
    public DomainsTableModel(List<DomainBasicInfo> domains) {
        this.domains = new ArrayList<DomainBasicInfo>(domains);
        sortTables();
    }
    
    protected void sortTables() {
        DataModelUtils.sortDomainsList(domains);
    }
    
    @Override
    protected int getPreferredColumnWidth(int columnIndex) {
        int w = 0;
        // Column indexes outside 0 to 2 get a preferred width of 0.
        switch (columnIndex) {
            case COLINDEX_ID: {
                w = COLWIDTH_ID;
                break;
            }
            case COLINDEX_NAME: {
                w = COLWIDTH_NAME;
                break;
            }
            case COLINDEX_STANDARD: {
                w = COLWIDTH_STANDARD;
                break;
            }                
        }
        return w;
    }

    @Override
    protected String[] getTableColumnNamesArray() {
        return new String[]{"Identifier", "Name", "Data Standard"};
    }

    @Override
    public int getRowCount() {
        if (domains != null) {
            return domains.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getValueAt(int row, int col) {
        // row must lie within 0 to getRowCount() - 1. A column other than the three defined ones
        // yields an empty string.
        DomainBasicInfo domain = domains.get(row);
        switch (col) {
            case COLINDEX_ID: {
                return domain.getDomainIdentifier();
            }
            case COLINDEX_NAME: {
                return domain.getName();
            }
            case COLINDEX_STANDARD: {
                return domain.getSourceDataModelID().getModelName();
            }
        }
        return "";
    }

    /**
     * Edits made through this returned list change the rows without firing any table event.
     */
    public List<DomainBasicInfo> getDomains() {
        return domains;
    }

    /**
     * Refills the same list object rather than replacing it, so references obtained from
     * getDomains see the new rows. It then re-sorts and fires a full data change so the view
     * redraws.
     */
    public void setDomains(List<DomainBasicInfo> newDomains) {
        domains.clear();
        domains.addAll(newDomains);
        sortTables();
        fireTableDataChanged();
    }

}
