package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.ptc.cdi.admin.ui.AdminTree;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.workspace.Workspace;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * Domains organized by Clinical Component, with folder path information
 * shown for domains which appear more than once
 * 
 */
public class DomainsByClinCompTree extends DomainsByClinCompTreeBase {
    
    /**
     * Returns the appropriate renderer for this tree
     * @return the appropriate renderer for this tree
     */
    protected TreeCellRenderer getDomainTreeCellRenderer() { 
        // A fresh renderer is built on each call.
        return new DomainsByClinCompTreeRenderer();
    }
    
    /**
     * Creates a <code>DefaultMutableTreeNode</code> to use as tree node for the 
     * given object. 
     * 
     * @param nodeObject data to associate with new tree node
     * @return <code>DefaultMutableTreeNode</code> to associate with the give object
     */
    protected DefaultMutableTreeNode createTreeNode(Object nodeObject) { 
        return new DefaultMutableTreeNode(nodeObject);
    }

    /**
     * Renders cells for <code>DomainsByClinCompTree</code>
     * 
     */
    private class DomainsByClinCompTreeRenderer extends DefaultTreeCellRenderer {
        private Icon domainIcon = new ImageIcon(Workspace.class.getResource("res/table.gif"));
    
        /**
         * Default constructor
         */
        public DomainsByClinCompTreeRenderer() {
            ImageIcon folderClosedIcon = new ImageIcon(AdminTree.class.getResource("res/TreeClosed.gif"));
            ImageIcon folderOpenIcon = new ImageIcon(AdminTree.class.getResource("res/TreeOpen.gif"));
            setClosedIcon(folderClosedIcon);
            setOpenIcon(folderOpenIcon);
        }

        /**
         * Renders tree cell, adding parent folder name for domains which
         * have the same name (label in this system) as another domain.
         * 
         * @param tree tree to render for
         * @param value value to render
         * @param sel whether cell is selected
         * @param expanded whether the subtree is currently expanded
         * @param leaf whether value is a leaf
         * @param row row index of row to be rendered
         * @param hasFocus whether tree has focus
         * @return <code>Component</code> used to render value
         */
        public Component getTreeCellRendererComponent(
                            JTree tree,
                            Object value,
                            boolean sel,
                            boolean expanded,
                            boolean leaf,
                            int row,
                            boolean hasFocus) {
            // leaf is passed as false so every node gets the open/closed icons; domain nodes
            // replace them with domainIcon below.
            super.getTreeCellRendererComponent(tree, value, sel, expanded, false, row, hasFocus);
            
            if (value instanceof DefaultMutableTreeNode) { 
                String mainNodeLabel 
                    = ""; 
                String parennedNodeLabel 
                    = "";
                String fullNodeLabel 
                    = "";
                
                // The tree nodes are expected to wrap either DomainInfoWrapper or
                // ClinicalCompBasicInfo; other user objects get an empty label.
                Object userObject = ((DefaultMutableTreeNode)value).getUserObject();
                if (userObject instanceof DomainInfoWrapper) {
                    DomainBasicInfo dbi = ((DomainInfoWrapper)userObject).getDomainInfo();
 
                    setIcon(domainIcon);
                    mainNodeLabel = dbi.getDomainIdentifier();
                    parennedNodeLabel = dbi.getName();
                    
                } else if (userObject instanceof ClinicalCompBasicInfo) {                    
                    mainNodeLabel = ((ClinicalCompBasicInfo)userObject).getName();
                    parennedNodeLabel = ((ClinicalCompBasicInfo)userObject).getDescription();
                }
                
                // An empty or null second part gives a plain label, e.g. "AE" rather than "AE ()".
                if ((parennedNodeLabel != null) && (parennedNodeLabel.length() > 0) 
                        ) { 
                    fullNodeLabel = mainNodeLabel + " (" + parennedNodeLabel + ")";
                } else {
                    fullNodeLabel = mainNodeLabel;
                }
                
                if (userObject instanceof DomainInfoWrapper) {
                    DomainBasicInfo dbi = ((DomainInfoWrapper)userObject).getDomainInfo();
 
                    // Same rule as DomainInfoWrapper.toString: add the folder path only for a
                    // case-insensitive duplicate with a known folder.
                    if (isDomainStringIdenticalToSibling(dbi)
                            && (dbi.getParentFolder() != null)) { 
                        fullNodeLabel = fullNodeLabel + " (" + dbi.getParentFolder().getDisplayPath() + ")";
                    }
                }
                setText(fullNodeLabel);
            }
            return this;
        }
    }
    
    /**
     * @return The list of <code>DomainBasicInfo</code>s which are currently
     * selected in this tree. 
     */
    public List<DomainBasicInfo> getSelectedDomains() {
        List<DomainBasicInfo> returnList = new ArrayList<DomainBasicInfo>();
        
        DefaultMutableTreeNode node 
            = (DefaultMutableTreeNode)getLastSelectedPathComponent();
        if (node != null) { 
            if (node.getUserObject() instanceof DomainInfoWrapper) {
                returnList.add(((DomainInfoWrapper)node.getUserObject()).getDomainInfo());
            }
        }
        return returnList;
    }
}
