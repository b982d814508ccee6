package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.util.ClinicalComponentDomains;
import com.ralnoro.ptc.cdi.metadata.util.DataModelUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreePath;

/**
 * TreeModel for a tree with checkboxes for each domain, showing domains by clinical component / study
 */
public class DomainsByClinCompCheckboxTreeModel extends AbstractTreeModel {
    
    /**
     * The root node is this string itself. Any parent equal to this text is treated as the root,
     * and getParentObject returns null for it.
     */
    private static final String ROOT = "Domains By Study/Submission";
    
    private List<ClinicalComponentDomains> ccDomainsList;
    
    /**
     * Holds one wrapper per domain key, so getChild and getTreePath return the same node instance
     * each time. DomainInfoWrapper does not override equals, so the tree would otherwise see
     * different nodes. The map is never cleared on refresh, so a domain equal to an earlier one
     * gets its earlier wrapper back.
     */
    private Map<DomainBasicInfo, DomainInfoWrapper> domainInfoDomainWrapperMap;
    
    public DomainsByClinCompCheckboxTreeModel(List<ClinicalComponentDomains> domainsByClinicalComponent) {
        domainInfoDomainWrapperMap = new HashMap<DomainBasicInfo, DomainInfoWrapper>();
        initData(domainsByClinicalComponent);
    }

    /**
     * Updates the underlying domain data
     * @param domainsByClinicalComponent the new domain data
     */
    public void refresh(List<ClinicalComponentDomains> domainsByClinicalComponent) {
        // The caller's list is sorted in place and kept by reference. The event below tells views
        // to rebuild everything from the root.
        initData(domainsByClinicalComponent);
        fireTreeStructureChanged(new TreeModelEvent(this, new Object[] { getRoot() }));
    }
    
    /**
     * Sorts the domain data and stores it
     * @param domainsByClinicalComponent the domain data
     */
    protected void initData(List<ClinicalComponentDomains> domainsByClinicalComponent) {
        // Sorts the caller's lists in place. Child indices follow this sorted order, so the groups
        // and each group's domain list are reordered for the caller too.
        DataModelUtils.sortClinCompsList(domainsByClinicalComponent);
            
        Iterator<ClinicalComponentDomains> groupIterator = domainsByClinicalComponent.iterator();
        
        while (groupIterator.hasNext()) {
            ClinicalComponentDomains curGroup = groupIterator.next();
            List<DomainBasicInfo> domains = curGroup.getDomains();
            DataModelUtils.sortDomainsList(domains);
        }

        // The list is kept by reference, not copied. Later changes to it by the caller reach the
        // tree without any event.
        this.ccDomainsList = domainsByClinicalComponent;
        
    }

    /**
     * Get the root object (String)
     * @return the root
     */
    public Object getRoot() {
        return ROOT;
    }

    /**
     * Get the nth child under the given parent
     * @param parent the parent object
     * @param index the int value of the child desired
     * @return the nth ClinicalComponentBasicInfo (if the parent is the root)
     *  or DomainInfoWrapper (if the parent is a ClinicalComponentBasicInfo)
     */
    public Object getChild(Object parent, int index) {
        if (ROOT.equals(parent)) {
            // The index must lie within 0..size-1, or List.get throws IndexOutOfBoundsException.
            ClinicalComponentDomains ccd = this.ccDomainsList.get(index);
            return ccd.getClinicalCompBasicInfo();
        } else if (parent instanceof ClinicalCompBasicInfo) {
            // A component node is matched to its group by metadata ID, not by identity. A
            // ClinicalCompBasicInfo from elsewhere with the same ID resolves to the same group.
            ClinicalComponentDomains matchingCCDomains = this.getMatchingClinCompDomains((ClinicalCompBasicInfo)parent);
            if (matchingCCDomains != null) {
                return this.getDomainWrapper(matchingCCDomains.getDomains().get(index));
            }
        }
        return null;
    }
    
    /**
     * Find a ClinicalComponentDomains instance that matches the given ClinicalCompBasicInfo
     * @param ccInfo the ClinicalCompBasicInfo to look for
     * @return the matching ClinicalComponentDomains instance 
     *  or null if not found
     */
    protected ClinicalComponentDomains getMatchingClinCompDomains(ClinicalCompBasicInfo ccInfo) {
        // This is a linear scan, and the first group whose metadata ID equals the given one wins.
        // Each listed component must have a non-null metadata ID.
        for (ClinicalComponentDomains curCcd: this.ccDomainsList) {
            ClinicalCompBasicInfo curCC = curCcd.getClinicalCompBasicInfo();
            if (curCC.getMetadataID().equals(ccInfo.getMetadataID())) {
                return curCcd;
            }
        }
        return null;
    }

    /**
     * Get the number of children under the given object
     * @param parent the parent object
     * @return the number of children (0 if the parent is not root
     *  or a ClinicalCompBasicInfo)
     */
    public int getChildCount(Object parent) {
        if (ROOT.equals(parent)) {
            return this.ccDomainsList.size();
        } else if (parent instanceof ClinicalCompBasicInfo) {
            ClinicalComponentDomains matchingCCDomains = this.getMatchingClinCompDomains((ClinicalCompBasicInfo)parent);
            if (matchingCCDomains != null) {
                return matchingCCDomains.getDomains().size();
            }
        }
        return 0;
    }

    /**
     * Get the index of the child under a parent
     * @param parent the parent object
     * @param child the child object
     * @return the index within the parent (0 if the child isn't found)
     */
    public int getIndexOfChild(Object parent, Object child) {
        if (ROOT.equals(parent)) {
            if (child instanceof ClinicalCompBasicInfo) {
                for (int i = 0; i < this.ccDomainsList.size(); i++) {
                    if (this.ccDomainsList.get(i).getClinicalCompBasicInfo().getMetadataID().equals(((ClinicalCompBasicInfo)child).getMetadataID())) {
                        return i;
                    }
                }
            }
        } else if (parent instanceof ClinicalCompBasicInfo &&
                child instanceof DomainInfoWrapper) {
            ClinicalComponentDomains matchingCCDomains = this.getMatchingClinCompDomains((ClinicalCompBasicInfo)parent);
            List<DomainBasicInfo> domains = ((ClinicalComponentDomains)matchingCCDomains).getDomains();
            for (int i = 0; i < domains.size(); i++) {
                // Domains are matched by metadata ID, so the wrapper only needs to carry a domain
                // with the right ID.
                if (domains.get(i).getMetadataID().equals(((DomainInfoWrapper)child).getDomainInfo().getMetadataID())) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Get whether a node is a leaf
     * @return true if it is a DomainInfoWrapper 
     *  or a ClinicalCompBasicInfo with no domains under it
     *  (false in all other cases)
     */
    public boolean isLeaf(Object node) {
        if (node instanceof DomainInfoWrapper) {
            return true;
        } else if (node instanceof ClinicalCompBasicInfo) {
            // A component that is not in the list is reported as a non-leaf, even though
            // getChildCount gives 0 for it.
            ClinicalComponentDomains matchingCCDomains = this.getMatchingClinCompDomains((ClinicalCompBasicInfo)node);
            if (matchingCCDomains != null) {
                return matchingCCDomains.getDomains().isEmpty();
            }
        }
        return false;
    }

    /**
     * Get the parent for a node
     * @param child the child object (DomainInfoWrapper or
     *  ClinicalCompBasicInfo)
     * @return null if the child is the root
     *  root if the child is a ClinicalCompBasicInfo
     *  the ClinicalCompBasicInfo if the child is a DomainInfoWrapper
     */
    public Object getParentObject(Object child) {
        if (ROOT.equals(child)) {
            return null;
        } else if (child instanceof ClinicalCompBasicInfo) {
            return ROOT;
        } else if (child instanceof DomainInfoWrapper) {
            DomainBasicInfo childDomain = ((DomainInfoWrapper)child).getDomainInfo();
            // The first group in sorted order holding a domain with this metadata ID becomes the
            // parent. A wrapper whose domain is in no group gets null.
            for (ClinicalComponentDomains curCCDomains: this.ccDomainsList) {
                List<DomainBasicInfo> curDomains = curCCDomains.getDomains();
                for (DomainBasicInfo curDomain: curDomains) {
                    if (curDomain.getMetadataID().equals(childDomain.getMetadataID())) {
                        return curCCDomains.getClinicalCompBasicInfo();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Get the tree path for a node
     * @param obj the node object (root, ClinicalCompBasicInfo, DomainBasicInfo or DomainInfoWrapper)
     * @return the tree path 
     */
    public TreePath getTreePath(Object obj) {
        // Builds the path bottom-up by prepending each node until getParentObject returns null.
        // For domain D in study S the result is [ROOT, S's listed info, wrapper(D)]. An object of
        // unknown type yields a one-element path.
        List<Object> pathList = new ArrayList<Object>();
        Object curPathNode = obj;
        while (curPathNode != null) {
            if (curPathNode instanceof DomainBasicInfo) {
                // A bare domain is swapped for its cached wrapper, so the path holds the same
                // instance that getChild returns.
                curPathNode = getDomainWrapper((DomainBasicInfo)curPathNode);
            }
            pathList.add(0, curPathNode);
            curPathNode = this.getParentObject(curPathNode);
        }
        
        Object[] pathArray = pathList.toArray(new Object[pathList.size()]);
        return new TreePath(pathArray);
    }

    /**
     * Required method.  Implementation is empty
     */
    public void valueForPathChanged(TreePath path, Object newValue) {
    }
    
    /**
     * Get whether the string representation of a domain is identical
     * to that of any of its siblings
     * @param d the domain
     * @return true if any match (ignoring case), false if none match
     */
    public boolean isDomainStringIdenticalToSibling(DomainBasicInfo d) {
        // If d is in no group, there are no siblings and the result is false.
        List<DomainBasicInfo> sibs = getSiblingDomains(d);
        for (DomainBasicInfo sib: sibs) {
            if (sib.toString().equalsIgnoreCase(d.toString())) {
                return true;
            }
        }
        return false;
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
        // Only the first element equal to d is dropped. An entry with d's metadata ID that is not
        // equal to d stays in the list and can match d itself.
        sibs.remove(d);
        return sibs;
    }
    
    /**
     * Get the clinical component domains within which a given domain is
     * contained
     * @param d the domain
     * @return the containing clinical component domains or null if not found
     */
    protected ClinicalComponentDomains getContainingClinCompDomain(DomainBasicInfo d) {
        // Matches by metadata ID. When an ID occurs in several groups, the first group in sorted
        // order wins.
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
     * Get or create the domain info wrapper corresponding to
     * a domain
     * @param d the domain
     */
    protected DomainInfoWrapper getDomainWrapper(DomainBasicInfo d) {
        DomainInfoWrapper inMap = this.domainInfoDomainWrapperMap.get(d);
        if (inMap == null) {
            DomainInfoWrapper newWrapper = new DomainInfoWrapper(d);
            this.domainInfoDomainWrapperMap.put(d, newWrapper);
            return newWrapper;
        }
        return inMap;
    }
    
    /**
     * Wrapper class for leaf node display in tree
     */
    public class DomainInfoWrapper {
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
            // Each call scans the domain's group, so rendering n siblings costs about n squared
            // comparisons.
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
