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
 * <code>AbstractTreeModel</code> which organizes 
 * <code>{@link com.ralnoro.ptc.cdi.metadata.DomainBasicInfo}</code>s by clinical component. 
 * This means the tree nodes below the root represent the clinical components
 * that contain the passed in domains.
 * 
 */
public class DomainsByClinCompCheckboxTreeModel extends AbstractTreeModel { 

    private List<ClinicalComponentDomains> ccDomainsList;

    /**
     * Caches one wrapper per domain so repeated getChild calls return the same node, keeping tree
     * paths and checked state stable.
     */
    private Map<DomainBasicInfo, DomainInfoWrapper> domainInfoDomainWrapperMap 
        = new HashMap<DomainBasicInfo, DomainInfoWrapper>();
    
    /**
     * The root of the tree returned by <code>getRoot</code>. 
     */
    private static final String ROOT = "Domains By Study/Submission"; 

    /**
     * Creates a new <code>DomainsByClinCompCheckboxTreeModel</code>. 
     * @param domainsByClinicalComponent The <code>{@link ClinicalComponentDomains}</code>
     * which should be organized and displayed in this tree.
     */
    public DomainsByClinCompCheckboxTreeModel(List<ClinicalComponentDomains> domainsByClinicalComponent) {
        // The constructor and refresh share this setup so both sort the input the same way.
        initData(domainsByClinicalComponent);
    }

    /**
     * Reloads this model with the updated information.
     * @param domainsByClinicalComponent The latest domains available.
     */
    public void refresh(List<ClinicalComponentDomains> domainsByClinicalComponent) {
        initData(domainsByClinicalComponent);
        // A structure change from the root makes listeners reload the whole tree.
        fireTreeStructureChanged(new TreeModelEvent(this, new Object[]{getRoot()}));
    }

    /**
     * Constructor helper method - just initializes data structure
     * @param domainsByClinicalComponent The list of <code>{@link ClinicalComponentDomains}</code>
     * which should be organized and displayed in this tree.
     */
    protected void initData(List<ClinicalComponentDomains> domainsByClinicalComponent) {
        // Sorts the caller's list and each domain list in place, so the caller sees the new order.
        DataModelUtils.sortClinCompsList(domainsByClinicalComponent);
        
        // Now sort the domains in each group
        for (Iterator groupIterator = domainsByClinicalComponent.iterator(); 
                groupIterator.hasNext();) { 
            ClinicalComponentDomains curGroup 
                = (ClinicalComponentDomains)groupIterator.next();
            List domains = curGroup.getDomains();
            DataModelUtils.sortDomainsList(domains);
        }
        // The sorted list is stored by reference, not copied.
        ccDomainsList = domainsByClinicalComponent;
    }

    /**
     * Root of the tree hierarchy
     * @return root
     */ 
    public Object getRoot() { 
        return ROOT;
    }

    /**
     * Returns the child of parent at index 'index' in the parent's child array. parent must have 
     * been produced by this tree data source. 
     * This is where the <code>{@link ClinicalComponentDomains}</code>
     * and <code>{@link DomainBasicInfo}</code> objects are actually wrapped into tree nodes. 
     * @param parent Assumed to be only ROOT (list of <code>{@link ClinicalCompBasicInfo}</code>s)
     * or a <code>ClinicalCompBasicInfo</code> node
     * @param index The index of the child of the parent
     * @return childId
     */
    public Object getChild(Object parent, int index) {
        if (ROOT.equals(parent)) { 
            // Components are returned unwrapped, so they are matched by metadata ID across
            // refreshes.
            ClinicalComponentDomains ccd = ccDomainsList.get(index);
            return ccd.getClinicalCompBasicInfo();
        } else if (parent instanceof ClinicalCompBasicInfo) { 
            ClinicalComponentDomains matchingCCDomains 
                = getMatchingClinCompDomains((ClinicalCompBasicInfo)parent);
            
            if (matchingCCDomains != null) { 
                // Domains are always returned wrapped, so renderers and listeners see
                // DomainInfoWrapper, not DomainBasicInfo.
                return getDomainWrapper(
                        matchingCCDomains.getDomains().get(index)
                        );
            } else {
                return null;
            }
        } else { 
            return null;
        }
    }

    /**
     * Returns the <code>{@link ClinicalComponentDomains}</code> which 
     * matches the input <code>{@link ClinicalCompBasicInfo}</code>. 
     */
    protected ClinicalComponentDomains getMatchingClinCompDomains(
            ClinicalCompBasicInfo ccInfo) {
        for (int i = 0; i < ccDomainsList.size(); i++) { 
            ClinicalComponentDomains curCcd = ccDomainsList.get(i); 
            ClinicalCompBasicInfo curCC = curCcd.getClinicalCompBasicInfo();
            // Matches by metadata ID rather than identity, so an equal-ID info from another source
            // still finds its group.
            if (curCC.getMetadataID().equals(ccInfo.getMetadataID())) { 
                return curCcd;
            }
        }
        return null;
    }

    /**
     * Returns the number of children the parent has. 
     * @param parent Assumed to be only ROOT (list of <code>{@link ClinicalCompBasicInfo}</code>s)
     * or a <code>ClinicalCompBasicInfo</code> node
     * @return childCount
     */
    public int getChildCount(Object parent) {
        if (ROOT.equals(parent)) {
            return ccDomainsList.size();
        } else if (parent instanceof ClinicalCompBasicInfo) { 
            ClinicalComponentDomains matchingCCDomains 
                = getMatchingClinCompDomains((ClinicalCompBasicInfo) parent);
            if (matchingCCDomains != null) {
                return matchingCCDomains.getDomains().size();
            }
        }
        return 0;
    }

    /**
     * Returns the index of child in parent. 
     * @param parent Assumed to be only ROOT (list of <code>{@link ClinicalCompBasicInfo}</code>s)
     * or a <code>ClinicalCompBasicInfo</code> node
     * @param child <code>ClinicalCompBasicInfo</code> or <code>{@link DomainInfoWrapper}</code>
     * @return index
     */
    public int getIndexOfChild(Object parent, Object child) {
        if (ROOT.equals(parent)) {
            if (child instanceof ClinicalCompBasicInfo) { 
                for (int i = 0; i < ccDomainsList.size(); i++) {
                    if ((ccDomainsList.get(i).
                            getClinicalCompBasicInfo().getMetadataID()).
                            equals(((ClinicalCompBasicInfo)child).getMetadataID())) {
                        return i;
                    }   
                }
            }
        } else if ((parent instanceof ClinicalCompBasicInfo) &&
                (child instanceof DomainInfoWrapper)) {
            ClinicalComponentDomains matchingCCDomains 
                = getMatchingClinCompDomains((ClinicalCompBasicInfo)parent);
            // Assumes the parent is present; an unknown component would throw NullPointerException
            // here.
            List domains = matchingCCDomains.getDomains();
            for (int i = 0; i < domains.size(); i++) {
                if (((DomainBasicInfo)domains.get(i)).
                        getMetadataID().equals(((DomainInfoWrapper)child).getDomainInfo().getMetadataID())) {
                    return i;
                }   
            }
        }
        // An unmatched child reports index 0 rather than -1, so callers cannot tell "not found"
        // from "first".
        return 0;
    }

    /**
     * Returns true if node is a leaf. 
     * @param node Assumed to be only <code>{@link ClinicalCompBasicInfo}</code>, or 
     * <code>{@link DomainInfoWrapper}</code>
     * @return isLeaf
     */
    public boolean isLeaf(Object node) {
        // Domains are always leaf nodes; clinical components only when empty 
        if (node instanceof DomainInfoWrapper) {
            return true;
        } else if (node instanceof ClinicalCompBasicInfo) { 
            ClinicalComponentDomains matchingCCDomains 
            = getMatchingClinCompDomains((ClinicalCompBasicInfo) node);
            if (matchingCCDomains != null) {
                return matchingCCDomains.getDomains().isEmpty();
            }
        }
        // An unknown component is treated as a non-leaf.
        return false;
    }

    /**
     * Returns the parent of the given node. 
     * This method will be called when building tree paths to nodes.
     *
     * @param child Assumed to be only ROOT, <code>{@link ClinicalCompBasicInfo}</code>, 
     * or <code>{@link DomainInfoWrapper}</code> 
     *
     * @return the parent node, or <code>null</code> if there is none
     */
    public Object getParentObject(Object child) {
        if (ROOT.equals(child)) {
            return null;
        } else if (child instanceof ClinicalCompBasicInfo) {
            return ROOT;
        } else if (child instanceof DomainInfoWrapper) {
            DomainBasicInfo childDomain = ((DomainInfoWrapper)child).getDomainInfo();
            
            Iterator ccDomainsIt = ccDomainsList.iterator();
            while(ccDomainsIt.hasNext()) {

                ClinicalComponentDomains curCCDomains 
                    = (ClinicalComponentDomains)ccDomainsIt.next();
                List curDomains = curCCDomains.getDomains();
                Iterator curDomainsIt = curDomains.iterator();

                while(curDomainsIt.hasNext()) {

                    DomainBasicInfo curDomain = (DomainBasicInfo)curDomainsIt.next();
                    // Returns the first component holding a domain with that ID; a domain in two
                    // components always maps to the first.
                    if (curDomain.getMetadataID().equals(childDomain.getMetadataID())){
                        return curCCDomains.getClinicalCompBasicInfo();
                    }
                }

            }
        }
        return null;
    }

    /**
     * Returns the path to the specified object as a TreePath. 
     * @param obj Assumed to be only <code>{@link ClinicalCompBasicInfo}</code>s, or 
     * <code>{@link DomainBasicInfo}</code>.
     * @return path from root to node 
     */
    public TreePath getTreePath(Object obj) {
        List<Object> pathList = new ArrayList<Object>();
        Object curPathNode = obj;
        while (curPathNode != null) {
            if (curPathNode instanceof DomainBasicInfo) { 
                // A DomainBasicInfo becomes its cached wrapper so the path matches the nodes
                // getChild returns.
                curPathNode = getDomainWrapper((DomainBasicInfo)curPathNode);
            }
            // Nodes are put at the front, so the array runs from root to node, for example ROOT,
            // component, wrapper.
            pathList.add(0, curPathNode);
            curPathNode = getParentObject(curPathNode);
        }
        Object[] pathArray = pathList.toArray(new Object[pathList.size()]);
        return new TreePath(pathArray);
    }
    
    /**
     * Called when the user has altered the value for the item identified by path to newValue. 
     * This is not a functional tree - no changes allowed
     * @param path The path to the node being changed (unused)
     * @param newValue The new value for the node being changed (unused)
     */
    public void valueForPathChanged(TreePath path, Object newValue) { 
        // Do nothing, no changes allowed
    }

    /**
     * Returns true if the result of <code>d.toString</code> is identical
     * to at least one sibling's <code>toString</code> result.
     * Both comparisons are made ignoring case.
     * @param d The domain whose <code>toString</code> value is being 
     * checked against those of its siblings.
     */
    public boolean isDomainStringIdenticalToSibling(DomainBasicInfo d) { 
        
        List<DomainBasicInfo> sibs = getSiblingDomains(d);
        for (Iterator sibIt = sibs.iterator(); sibIt.hasNext();) { 
            if (((DomainBasicInfo)sibIt.next()).toString()
                    .equalsIgnoreCase(d.toString())) { 
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the list of <code>DomainBasicInfo</code>s which are
     * under the same parent Clinical Component. 
     */
    protected List<DomainBasicInfo> getSiblingDomains(DomainBasicInfo d) { 
        ClinicalComponentDomains ccd = getContainingClinCompDomain(d);
        if (ccd == null) { 
            return new ArrayList<DomainBasicInfo>();
        }
        List<DomainBasicInfo> sibs = new ArrayList<DomainBasicInfo>(ccd.getDomains());
        // remove uses equals, so the domain itself drops out before siblings are compared.
        sibs.remove(d);
        return sibs;
    }

    /**
     * Returns the <code>ClinicalComponentDomains</code> which
     * contains the input <code>DomainBasicInfo</code>.
     * If no match is found, returns null.
     */
    protected ClinicalComponentDomains getContainingClinCompDomain(DomainBasicInfo d) {
        Iterator ccdIt = ccDomainsList.iterator();
        while(ccdIt.hasNext()) { 
            ClinicalComponentDomains curCcd = (ClinicalComponentDomains)ccdIt.next();
            List<DomainBasicInfo> curDomains = curCcd.getDomains();
            for (DomainBasicInfo curDom : curDomains) { 
                if (curDom.getMetadataID().equals(d.getMetadataID())) { 
                    return curCcd;
                }
            }
        }
        return null;
    }

    /**
     * Returns the new (or previously) created domain wrapper for the
     * passed in <code>DomainBasicInfo</code>
     */
    protected DomainInfoWrapper getDomainWrapper(DomainBasicInfo d) {
        // Lookup uses the domain's equals/hashCode, so a new info equal to a cached one reuses
        // that wrapper.
        DomainInfoWrapper inMap = domainInfoDomainWrapperMap.get(d);
        if (inMap == null) { 
            DomainInfoWrapper newWrapper = new DomainInfoWrapper(d);
            domainInfoDomainWrapperMap.put(d, newWrapper);
            return newWrapper;
        } else { 
            return inMap; 
        }
    }
    
    /**
     * Wrapper for a <code>{@link DomainBasicInfo}</code>, overrides the <code>toString()</code>
     * method for cases where at least one sibling shares the same 
     * <code>toString()</code> representation. This new representation
     * includes the folder path. 
     */
    public class DomainInfoWrapper { 
        
        private DomainBasicInfo domainInfo; 
        
        private DomainInfoWrapper(DomainBasicInfo d) { 
            this.domainInfo = d;
        }
        
        public String toString() {
            String base = domainInfo.toString();
            // The folder suffix appears only when a sibling has the same text ignoring case and a
            // parent folder exists.
            if (isDomainStringIdenticalToSibling(domainInfo)
                    && (domainInfo.getParentFolder() != null)) { 
                base = base + " (" + domainInfo.getParentFolder().getDisplayPath() + ")";
            } 
            return base;
        }
        
        public DomainBasicInfo getDomainInfo() { 
            return this.domainInfo;
        }
    }
}
