/*
 * Abstract JTree that groups domains under their clinical components. populate builds a hidden
 * root, one node per ClinicalComponentDomains and one leaf per domain, then installs the result in
 * the tree's DefaultTreeModel. Subclasses decide the node type, the rendering and how selections
 * map to domains. The list passed to populate is kept so leaf labels can look up sibling domains.
 * When two domains in one group show the same text, ignoring case, each label gets its parent
 * folder's display path appended.
 */
package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.util.ClinicalComponentDomains;
import com.ralnoro.ptc.cdi.metadata.util.DataModelUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

public abstract class DomainsByClinCompTreeBase extends JTree {

    private static final String ROOT_OBJECT = "Domains By Study/Submission";

    /**
     * Set by populate and read by the sibling lookups, so those lookups need populate to have been
     * called first.
     */
    private List<ClinicalComponentDomains> ccDomainsList;
    
    protected DomainsByClinCompTreeBase() {
        super();
        setRootVisible(false);
        setShowsRootHandles(true);
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // The subclass renderer is requested while this constructor is still running, before any
        // subclass field initializers have executed.
        setCellRenderer(getDomainTreeCellRenderer());
        
    }
    
    protected abstract TreeCellRenderer getDomainTreeCellRenderer();
    
    protected abstract DefaultMutableTreeNode createTreeNode(Object userObject);
    
    public abstract List<DomainBasicInfo> getSelectedDomains();
    
    public void populate(List<ClinicalComponentDomains> domainsByClinicalComponent) {
        // The list is passed to DataModelUtils.sortClinCompsList before it is stored and walked,
        // so the tree order follows the list as that call leaves it.
        DataModelUtils.sortClinCompsList(domainsByClinicalComponent);
        ccDomainsList = domainsByClinicalComponent;
        
        Iterator<ClinicalComponentDomains> groupIterator = domainsByClinicalComponent.iterator();
        DefaultMutableTreeNode root = createTreeNode(ROOT_OBJECT);
        // do groups
        while (groupIterator.hasNext()) {
            ClinicalComponentDomains curGroup = groupIterator.next();
            DefaultMutableTreeNode clinCompNode = createTreeNode(curGroup.getClinicalCompBasicInfo());
            root.add(clinCompNode);
            
            List<DomainBasicInfo> domains = curGroup.getDomains();
            DataModelUtils.sortDomainsList(domains);
            
            Iterator<DomainBasicInfo> domainIterator = domains.iterator();
            // do members
            while (domainIterator.hasNext()) {
                DomainBasicInfo curDomain = domainIterator.next();
                // Leaves hold wrappers rather than the domains themselves, so their displayed text
                // comes from DomainInfoWrapper.toString.
                DomainInfoWrapper wrapper = new DomainInfoWrapper(curDomain);
                
                DefaultMutableTreeNode leafNode = createTreeNode(wrapper);
                clinCompNode.add(leafNode);
            }
        }
        DefaultTreeModel model = (DefaultTreeModel) getModel();
        DefaultMutableTreeNode oldRoot = (DefaultMutableTreeNode) model.getRoot();
        // When the current root was built by an earlier populate call, the model's root is first
        // set to null before the new one is installed.
        if (ROOT_OBJECT.equals(oldRoot.getUserObject())) {
            model.setRoot(null);
        }
        model.setRoot(root);
        
        // reload tells listeners that the whole structure changed, so the tree redraws from the
        // new root.
        model.reload();       
    }
    
    /**
     * Get the CC whose domain list contains this Domain.  Uses the metadataID for comparison.
     * 
     * @param d
     * @return The CC (or null if not found)
     */
    protected ClinicalComponentDomains getContainingClinCompDomain(DomainBasicInfo d) {
        // Returns the first group, in list order, that holds a domain with an equal metadataID, so
        // d need not be the same instance as the stored domain.
        for (ClinicalComponentDomains curCcd : ccDomainsList) {
            List<DomainBasicInfo> curDomains = curCcd.getDomains();
            for (DomainBasicInfo curDom : curDomains) {
                if (curDom.getMetadataID().equals(d.getMetadataID())) {
                    return curCcd;
                }
            }
        }
        return null;
    }
    
    protected List<DomainBasicInfo> getSiblingDomains(DomainBasicInfo d) {
        
        ClinicalComponentDomains ccd = getContainingClinCompDomain(d);
        if (ccd == null) {
            return new ArrayList<DomainBasicInfo>();
        }
        // A copy is made so that removing d leaves the group's own list intact; remove drops only
        // the first element equal to d.
        List<DomainBasicInfo> sibs = new ArrayList<DomainBasicInfo>(ccd.getDomains());
        sibs.remove(d);
        return sibs;
    }
    
    /**
     * Whether another domain in the same CC has the same display string (ignoring case).
     * 
     * @param d
     * @return true if a sibling's string matches
     */
    public boolean isDomainStringIdenticalToSibling(DomainBasicInfo d) {
        List<DomainBasicInfo> sibs = getSiblingDomains(d);
        
        for (DomainBasicInfo sib : sibs) {
            // The comparison ignores case; for example, "AE" and "ae" count as identical.
            if (sib.toString().equalsIgnoreCase(d.toString())) {
                return true;
            }
        }
        // no match
        return false;
    }
    
    protected class DomainInfoWrapper {
        private DomainBasicInfo domainInfo;
        
        /**
         * Private, so wrappers are created only inside this tree class.
         */
        private DomainInfoWrapper(DomainBasicInfo d) {
            this.domainInfo = d;
        }
        
        /* (non-Javadoc)
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString() {
            
            String base = domainInfo.toString();
            // For two domains in one group that both show "DM", each label becomes "DM (" plus its
            // own parent folder's display path plus ")". A domain without a parent folder keeps
            // its plain text.
            if (isDomainStringIdenticalToSibling(domainInfo) &&
                domainInfo.getParentFolder() != null) {
                base += " (" + domainInfo.getParentFolder().getDisplayPath() + ")";
            }
            return base;
        }
        
        /**
         * Access this wrapper's inner BasicInfo object.
         * 
         * @return Underlying BasicInfo object.
         */
        public DomainBasicInfo getDomainInfo() {
            return domainInfo;
        }
    }

}
