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

/**
 * Presents a JTree representation of domains in a project, organized by clinical component (study)
 */
public abstract class DomainsByClinCompTreeBase extends JTree {
    
    /**
     * This has the same text as the model's root. populate uses it to recognise a root that it
     * built earlier.
     */
    private static final String ROOT_OBJECT = "Domains By Study/Submission";
    /**
     * This stays null until populate runs, so the domain lookup methods below need populate to
     * have been called first.
     */
    private List<ClinicalComponentDomains> ccDomainsList;
    
    /**
     * The constructor calls the overridable getDomainTreeCellRenderer before subclass fields are
     * initialised. An implementation must not rely on its own instance fields.
     */
    protected DomainsByClinCompTreeBase() {
        // With the root hidden and root handles shown, clinical components appear as top-level
        // expandable nodes.
        this.setRootVisible(false);
        this.setShowsRootHandles(true);
        
        // getSelectedDomains relies on this mode to return at most one domain.
        this.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        this.setCellRenderer(getDomainTreeCellRenderer());
    }
    
    /**
     * Get the cell renderer; implemented by the concrete subclass.
     */
    protected abstract TreeCellRenderer getDomainTreeCellRenderer();
    
    /**
     * Creates a DefaultMutableTreeNode for use in the tree.  
     * @param nodeObject  The object out of which the node details should be derived
     * @return A tree node implementation
     */
    protected abstract DefaultMutableTreeNode createTreeNode(Object nodeObject);
    
    /**
     * (Re-)populate the tree
     * @param domainsByClinicalComponent the clinical component domain groupings
     */
    public void populate(List<ClinicalComponentDomains> domainsByClinicalComponent) {
        // The caller's list and each group's domain list are sorted in place and kept by
        // reference.
        DataModelUtils.sortClinCompsList(domainsByClinicalComponent);
        this.ccDomainsList = domainsByClinicalComponent;
        
        Iterator<ClinicalComponentDomains> groupIterator = domainsByClinicalComponent.iterator();
        DefaultMutableTreeNode root = createTreeNode(ROOT_OBJECT);
        
        while (groupIterator.hasNext()) {
            ClinicalComponentDomains curGroup = groupIterator.next();
            DefaultMutableTreeNode clinCompNode = createTreeNode(curGroup.getClinicalCompBasicInfo());
            root.add(clinCompNode);
            
            List<DomainBasicInfo> domains = curGroup.getDomains();
            DataModelUtils.sortDomainsList(domains);
            Iterator<DomainBasicInfo> domainIterator = domains.iterator();
            while (domainIterator.hasNext()) {
                DomainBasicInfo curDomain = domainIterator.next();
                // A fresh wrapper is made for each domain on every populate, so node identity does
                // not carry over between calls.
                DomainInfoWrapper wrapper = new DomainInfoWrapper(curDomain);
                DefaultMutableTreeNode leafNode = createTreeNode(wrapper);
                clinCompNode.add(leafNode);
            }
        }
        
        // JTree's default constructor installs a DefaultTreeModel with a DefaultMutableTreeNode
        // root, so both casts and getUserObject hold. On the first call that root is the default
        // sample root, which is replaced directly.
        DefaultTreeModel model = (DefaultTreeModel)this.getModel();
        DefaultMutableTreeNode oldRoot = (DefaultMutableTreeNode)model.getRoot();
        
        // If a previously populated root is being replaced, clear it first
        // so that listeners are notified of its removal
        if (ROOT_OBJECT.equals(oldRoot.getUserObject())) {
            model.setRoot(null);
        }
        model.setRoot(root);
        model.reload();
    }
    
    /**
     * Gets the list of currently selected domains; either zero or one domains
     * @return the domains
     */
    public abstract List<DomainBasicInfo> getSelectedDomains();
    
    
    /**
     * Get the clinical component domains within which a given domain is
     * contained
     * @param d the domain
     * @return the containing clinical component domains or null if not found
     */
    protected ClinicalComponentDomains getContainingClinCompDomain(DomainBasicInfo d) {
        // Matches by metadata ID, and the first group in sorted order wins.
        for (ClinicalComponentDomains curCcd: this.ccDomainsList) {
            List<DomainBasicInfo> curDomains = curCcd.getDomains();
            for (DomainBasicInfo curDom: curDomains) {
                if (curDom.getMetadataID().equals(d.getMetadataID())) {
                    return curCcd;
                }
            }
        }
        return null;
    }
    

    /**
     * Get the sibling domains of a domain
     * @param d the domain
     * @return the sibling domains
     */
    protected List<DomainBasicInfo> getSiblingDomains(DomainBasicInfo d) {
        ClinicalComponentDomains ccd = this.getContainingClinCompDomain(d);
        if (ccd == null) {
            return new ArrayList<DomainBasicInfo>();
        }
        List<DomainBasicInfo> sibs = new ArrayList<DomainBasicInfo>(ccd.getDomains());
        // Only the first element equal to d is dropped. An entry with d's ID that is not equal to
        // d can still match d.
        sibs.remove(d);
        return sibs;
    }
    
    /**
     * Get whether the string representation of a domain is identical
     * to that of any of its siblings
     * @param d the domain
     * @return true if any match (ignoring case), false if none match
     */
    public boolean isDomainStringIdenticalToSibling(DomainBasicInfo d) {
        List<DomainBasicInfo> sibs = getSiblingDomains(d);
        for (DomainBasicInfo sib: sibs) {
            if (sib.toString().equalsIgnoreCase(d.toString())) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Wrapper class for leaf node display in tree
     */
    protected class DomainInfoWrapper {
        private DomainBasicInfo domainInfo;
        
        private DomainInfoWrapper(DomainBasicInfo d) {
            this.domainInfo = d;
        }

        /**
         * Gets a string description of the domain
         * (same as description of the DomainBasicInfo, followed by its
         * parent folder path in parentheses if a sibling has the same description)
         */
        public String toString() {
            String base = this.domainInfo.toString();

            // Disambiguate domains whose description matches a sibling's (ignoring case)
            if (isDomainStringIdenticalToSibling(this.domainInfo) &&
                    this.domainInfo.getParentFolderDisplayPath() != null) {
                base += " (" + this.domainInfo.getParentFolderDisplayPath() + ")";
            }
            return base; 
        }
        
        public DomainBasicInfo getDomainInfo() {
            return domainInfo;
        }
    }

}
