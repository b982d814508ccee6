package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.ptc.cdi.admin.ui.AdminTree;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.util.ClinicalComponentDomains;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.workspace.Workspace;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * JTree which is used to select <code>{@link DomainBasicInfo}</code>s. 
 * The domains are displayed by <code>{@link ClinicalComponentDomains}</code>
 * (using <code>{@link ClinicalCompBasicInfo}</code> for the grouping node labels)
 * and allows multiple selection. 
 * These trees are checkbox trees. 
 * 
 */
public class DomainsByClinCompCheckboxTree extends CheckBoxTree
    implements CheckboxTreeCheckListener {
        
    /**
     * Creates a new <code>DomainsByClinCompCheckboxTree</code>. 
     * @param domainsByClinicalComponent The data to use in this new tree.
     * @param initiallySelectedDomains The domains which should be checked initially
     */
    public DomainsByClinCompCheckboxTree(
            List<ClinicalComponentDomains> domainsByClinicalComponent, 
            List<DomainBasicInfo> initiallySelectedDomains
            ) { 
        super();
        
        // The model must be installed before applyInitialSelections, which casts getModel() to
        // this model type.
        setModel(new DomainsByClinCompCheckboxTreeModel(domainsByClinicalComponent));
        
        setShowsRootHandles(true);
        // The root string is hidden, so clinical components appear as the top-level rows with
        // expand handles.
        setRootVisible(false);
        
        // Checking a node cascades to its children and up to its parents; unchecking is handled
        // separately in checkedStateChanged.
        setCheckBoxShouldCheckChildren(true);
        setCheckBoxShouldCheckParents(true);
        
        // Clearing every state icon leaves the renderer below to provide node icons.
        setSomeChildrenSelectedIcon(null);
        setAllChildrenSelectedIcon(null);
        setNodeAndAllChildrenSelectedIcon(null);
        setNodeAndSomeChildrenSelectedIcon(null);
        setNodeSelectedIcon(null);
        setNoneSelectedIcon(null);

        // Wraps the renderer the superclass installed, so this must follow super() and any setup
        // that replaces it.
        setCellRenderer(new DomainTreeCellRenderer((CheckBoxTreeCellRendererWrapper)getCellRenderer()));
        
        // Selections are applied before the listener is added, so initial checks never trigger
        // checkedStateChanged.
        applyInitialSelections(initiallySelectedDomains);
        
        addCheckListener(this);
        // Setting a non-null tip registers the tree with the tooltip manager so
        // getToolTipText(MouseEvent) gets called.
        setToolTipText("");
        
    }
    
    /**
     * Returns the tool tip text to use for this tree based on the input event. 
     * For a clinical component node the tool tip shows its root folder path.
     * @param evt The event that characterized the mouse-press
     * @return The tool tip to use for mouse hovering over row in this check tree. 
     */
    public String getToolTipText(MouseEvent evt) {
        // -1 means the pointer is over no row, so no tooltip is shown.
        if (getRowForLocation(evt.getX(), evt.getY()) == -1) { 
            return null;
        } else { 

            TreePath curPath = getPathForLocation(evt.getX(), evt.getY());
            Object hoveredObject = curPath.getLastPathComponent();
            if (hoveredObject instanceof ClinicalCompBasicInfo) { 
                ClinicalCompBasicInfo ccInfo = (ClinicalCompBasicInfo)hoveredObject;
                PathUrl rootFolderPath = ccInfo.getRootFolderPath();
                if (rootFolderPath != null) {
                    return rootFolderPath.getDisplayPath(); 
                } else {
                    return null;
                }
            } else { 
                // An empty string, unlike null, keeps tooltip handling active while showing
                // nothing for domain nodes.
                return "";
            }

        }
    }
    
    /**
     * Refreshes this tree with the updated source data.
     * @param domainsByClinicalComponent The updated data.
     * @param initiallySelectedDomains The domains which should be checked initially
     */
    public void refresh(
            List<ClinicalComponentDomains> domainsByClinicalComponent, 
            List<DomainBasicInfo> initiallySelectedDomains
            ) { 
        ((DomainsByClinCompCheckboxTreeModel)this.getModel()).refresh(domainsByClinicalComponent);
        applyInitialSelections(initiallySelectedDomains);
    }
    
    /**
     * @return The list of domains whose check boxes are checked. 
     */
    public List<DomainBasicInfo> getCheckedDomains() {
        List<DomainBasicInfo> returnList = new ArrayList<DomainBasicInfo>();
        
        Object[] checked = getCheckedObjects();
        for (int i = 0; i < checked.length; i++) {
            // Only domain wrappers are collected; checked clinical components and the root are
            // skipped.
            if (checked[i] instanceof DomainsByClinCompCheckboxTreeModel.DomainInfoWrapper) {
                returnList.add(((DomainsByClinCompCheckboxTreeModel.DomainInfoWrapper)checked[i]).getDomainInfo());
            }
        }
        
        return returnList;
    }

    /**
     * Selects the corresponding nodes for each domain in the input list
     * @param initiallySelectedDomains The domains which should be checked initially
     */
    protected void applyInitialSelections(List<DomainBasicInfo> initiallySelectedDomains) {
        DomainsByClinCompCheckboxTreeModel treeModel 
            = ((DomainsByClinCompCheckboxTreeModel)getModel());
        
        for (DomainBasicInfo curSelectedDomain : initiallySelectedDomains)  {
            // Each domain is mapped to its wrapper path; a domain missing from the model still
            // yields a one-node path.
            TreePath p = treeModel.getTreePath(curSelectedDomain);
            checkPath(p, true, true);
        }
    }

    /**
     * Renders tree cells for the <code>DomainsByClinCompCheckboxTree</code> - Set the 
     * correct icon depending on the type of node. 
     * 
     */
    public static class DomainTreeCellRenderer extends DefaultTreeCellRenderer {
        private final Icon tableIcon 
            = new ImageIcon(Workspace.class.getResource("res/table.gif"));
        private final CheckBoxTreeCellRendererWrapper renderer;
        
        public DomainTreeCellRenderer(final CheckBoxTreeCellRendererWrapper renderer) {
            ImageIcon folderClosedIcon = new ImageIcon(AdminTree.class.getResource("res/TreeClosed.gif"));
            ImageIcon folderOpenIcon = new ImageIcon(AdminTree.class.getResource("res/TreeOpen.gif"));
            setClosedIcon(folderClosedIcon);
            setOpenIcon(folderOpenIcon);
            this.renderer = renderer;
        }
        
        public CheckBoxTreeCellRendererWrapper getRenderer() {
            return renderer;
        }
        
        public Component getTreeCellRendererComponent(
                            JTree tree,
                            Object value,
                            boolean sel,
                            boolean expanded,
                            boolean leaf,
                            int row,
                            boolean hasFocus) {

        
            // Icons are set on the wrapped inner renderer, since that is the one that actually
            // draws.
            DefaultTreeCellRenderer r 
                = (DefaultTreeCellRenderer)renderer.getCellRenderer();
            
           // Assign the appropriate icon
            if (value instanceof DomainBasicInfo) {  
                r.setOpenIcon(tableIcon);
                r.setClosedIcon(tableIcon);
                // Forcing leaf to false makes the inner renderer use the open/closed icons, both
                // set to the table icon for domains.
                leaf = false;
            } else if (value instanceof ClinicalCompBasicInfo) {              
                // Component nodes reuse the folder icons this renderer received in its
                // constructor.
                r.setOpenIcon(super.getOpenIcon());
                r.setClosedIcon(super.getClosedIcon());
            }

            renderer.setCheckedState(
                ((CheckBoxTree)tree).getCheckedState(tree.getPathForRow(row)));
            
            return renderer.getTreeCellRendererComponent(
                                       tree,
                                       value,
                                       sel,
                                       expanded,
                                       leaf,
                                       row,
                                       hasFocus);
            
        }
    }

    /**
     * <code>TreePath</code> was just checked or unchecked. When a path is 
     * unchecked and none of its parent's children remain checked, the parent
     * is unchecked as well.
     * @param checkedPath The path whose check state was just toggled.
     * @param checked Whether or not the passed in path is currently checked (true)
     *  or not (false)
     */
    public void checkedStateChanged(TreePath checkedPath, boolean checked) {
        
        // Unchecking of child items may cause their parents to become unchecked as well
        if (! checked) { 
            int pathLength = checkedPath.getPathCount();
            // A one-node path is the root, which has no parent to update.
            if (pathLength > 1) { 
                // Not at the root level - This means we might need to uncheck parent

                // If no children of the unchecked object's parent 
                // remain checked, uncheck the parent
                TreePath uncheckedObjectParentPath 
                    = TreeUtils.getParentPath(checkedPath);
                int checkedChildrenCount 
                    = getCheckedChildren(uncheckedObjectParentPath).size();
                if (checkedChildrenCount == 0) {
                    // Unchecking the parent does not cascade to its children, which are already
                    // unchecked.
                    checkPath(uncheckedObjectParentPath, false, false);
                }
            } 
        }
    }

    /**
     * Returns the list of objects under the passed in path which are checked
     * @param parentPath The path whose children (children TreePaths)
     *  you wish to check 
     * @return The list of objects under the passed in path which are checked
     */
    public List<Object> getCheckedChildren(TreePath parentPath) { 
        List<Object> returnList = new ArrayList<Object>();
        
        Object parentObject = parentPath.getLastPathComponent();
        
        // Child paths are rebuilt from the model, so checked state is tested per path and not by
        // object identity alone.
        int allKidsCount = getModel().getChildCount(parentObject);
        for (int i = 0; i < allKidsCount; i++) { 
            Object childObject = getModel().getChild(parentObject, i);
            TreePath kidPath = parentPath.pathByAddingChild(childObject);
            if (getCheckedModel().isPathSelected(kidPath)) { 
                returnList.add(childObject);
            }
        }
        return returnList;
    }
    
}
