package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;

/**
 * A <code>{@link ListOrderingDialog}</code> sub-class which
 * allows the ordering of domains. 
 * 
 */
public class DomainOrderDialog extends ListOrderingDialog {

    private static final int VIEWPORT_WIDTH = 160; 
    
    private static final int VIEWPORT_HEIGHT = 120; 

    private List<DomainBasicInfo> domainList;
    
    /**
     * Creates a new <code>DomainOrderDialog</code>.
     * @param owner The owner of this dialog.
     * @param domainList The list of domains to order. This list will 
     * be appropriately reordered and modified as users interact with this dialog, however
     * the list will only be modified in-memory - not persistently
     */
    public DomainOrderDialog(JDialog owner, List<DomainBasicInfo> domainList) {
        // The same list is passed to the superclass to populate the visible items and kept here to
        // be rewritten by applyOrdering.
        super(owner, domainList, "Order Domains", VIEWPORT_WIDTH, VIEWPORT_HEIGHT);
        this.domainList = domainList;
    }

    /**
     * New order received, apply the new ordering to the list of domains to order
     *  
     */
    protected void applyOrdering() {

        // The copy keeps every domain findable while the caller's list is cleared and rebuilt in
        // place, so the caller's reference sees the new order.
        List<DomainBasicInfo> domainsListCopy = new ArrayList<DomainBasicInfo>(domainList);
        domainList.clear();
        
        // Domains whose display text matches no list item are dropped from the list; the result
        // holds only matched entries, in list order.
        for (int i = 0; i < getListSize(); i++) {
            // Items are compared by their display string, so this relies on list items being the
            // toString() text of each domain.
            String domainText  = getListItemAt(i);
            
            DomainBasicInfo matchingInfo = findMatchingDomain(domainsListCopy, domainText);
            if (matchingInfo != null) {
                domainList.add(matchingInfo);
            }
        }
    }
    
    /**
     * Search the list for domain based on display string
     * 
     * @param domainDefList The domains to search
     * @param domainText The display string to match
     * @return The first matching domain, or <code>null</code> if none matches
     */
    protected DomainBasicInfo findMatchingDomain(List<DomainBasicInfo> domainDefList, String domainText) { 
        
        // Returns the first match only, so two domains with the same toString() both resolve to
        // the first one and the second is lost.
        for(int i=0; i<domainDefList.size();i++){
            DomainBasicInfo curInfo 
                = domainDefList.get(i);
            if (domainText.equals(curInfo.toString())){
                return curInfo;
            }
        }
        
        return null;
    }
}
