package com.ralnoro.ptc.cdi.ui.table.util;

import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;

import java.util.List;

/**
 * Provides a table to show/edit the domains for a given data standard.
 * 
 */
public class DomainsTable extends CDIWATable {
   
    /**
     * The model copies the given list and sorts its copy, so the caller's list is left unchanged.
     */
    public DomainsTable(List<DomainBasicInfo> domains) {
        super(new DomainsTableModel(domains));
    }
    
    /**
     * Sets the domains that should be displayed in the table.
     */
    public void setDomains(List<DomainBasicInfo> domains) {
        ((DomainsTableModel)getModel()).setDomains(domains);
    }
    
    /**
     * Returns the model's live, sorted list of domains, not a copy.
     */
    public List<DomainBasicInfo> getDomains() {
        return ((DomainsTableModel) getModel()).getDomains();
    }

}
