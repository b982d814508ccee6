/*
 * Supplies the pieces the base tree leaves open: plain DefaultMutableTreeNode nodes, a renderer
 * that labels study and domain nodes, and lookup of the selected domain. The base class fills the
 * nodes with ClinicalCompBasicInfo objects under a hidden root and DomainInfoWrapper leaves under
 * those. The renderer reads those user objects back and uses the base's sibling check to decide
 * when a domain label needs its folder path to tell it apart from another domain.
 */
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

public class DomainsByClinCompTree extends DomainsByClinCompTreeBase {

    protected TreeCellRenderer getDomainTreeCellRenderer() {
        // The renderer is an inner class, so its sibling checks run against the domain data this
        // tree was last populated with.
        return new DomainsByClinCompTreeRenderer();
    }
    
    /**
     * Creates a DefaultMutableTreeNode for use in the tree.  
     * @param nodeObject  The object out of which the node details should be derived
     * @return A tree node implementation
     */
    protected DefaultMutableTreeNode createTreeNode(Object nodeObject) {
        return new DefaultMutableTreeNode(nodeObject);
    }

    /**
     * Tree cell renderer for the clinical component and domain nodes
     */
    private class DomainsByClinCompTreeRenderer extends DefaultTreeCellRenderer {
        private Icon domainIcon;
        
        public DomainsByClinCompTreeRenderer() {
            domainIcon = new ImageIcon(Workspace.class.getResource("res/table.gif"));
            
            // override with our own folder icons
            ImageIcon folderClosedIcon = new ImageIcon(AdminTree.class.getResource("res/TreeClosed.gif"));
            ImageIcon folderOpenIcon = new ImageIcon(AdminTree.class.getResource("res/TreeOpen.gif"));
            
            this.setClosedIcon(folderClosedIcon);
            this.setOpenIcon(folderOpenIcon);
        }

        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
        {
            // Passing false for leaf makes the default renderer pick the open or closed folder
            // icon for every node, leaves included; domain nodes then swap in the table icon
            // below. The text the super call sets from value.toString() is replaced at the end for
            // tree-node values.
            super.getTreeCellRendererComponent(tree, value, sel, expanded, false, row, hasFocus);
            if (value instanceof DefaultMutableTreeNode) {
                String fullNodeLabel = "";
                String mainNodeLabel = "";
                String parennedNodeLabel = "";
                
                Object userObject = ((DefaultMutableTreeNode)value).getUserObject();
                if (userObject instanceof DomainInfoWrapper) {
                    DomainBasicInfo dbi = ((DomainInfoWrapper)userObject).getDomainInfo();
                    this.setIcon(domainIcon);
                    mainNodeLabel = dbi.getDomainIdentifier();
                    parennedNodeLabel = dbi.getName();
                } else if (userObject instanceof ClinicalCompBasicInfo) {
                    mainNodeLabel = ((ClinicalCompBasicInfo)userObject).getName();
                    parennedNodeLabel = ((ClinicalCompBasicInfo)userObject).getDescription();
                }
                // A null or empty second part drops the parentheses: identifier AE with name
                // Adverse Events gives "AE (Adverse Events)", but with an empty name just "AE".
                if (parennedNodeLabel != null && parennedNodeLabel.length() > 0) {
                    fullNodeLabel = mainNodeLabel + " (" + parennedNodeLabel + ")";
                } else {
                    fullNodeLabel = mainNodeLabel;
                }

                // When two domains under one study have toString values that match ignoring case,
                // each gets its parent folder path appended as a further parenthesised part; a
                // null path leaves the label as it is.
                if (userObject instanceof DomainInfoWrapper) {
                    DomainBasicInfo dbi = ((DomainInfoWrapper)userObject).getDomainInfo();
                    // append the parent folder path when a sibling has the same description
                    if (isDomainStringIdenticalToSibling(dbi) && dbi.getParentFolderDisplayPath() != null) {
                        fullNodeLabel += " (" + dbi.getParentFolderDisplayPath() + ")";
                    }
                }
                this.setText(fullNodeLabel);
            }            
            
            return this;
        }
    }

    /**
     * Get the currently selected domains
     * @return list of domains (size is always 0 or 1)
     */
    public List<DomainBasicInfo> getSelectedDomains() {
        List<DomainBasicInfo> returnList = new ArrayList<DomainBasicInfo>();
        // The base sets single-selection mode, so only the last selected node matters; selecting a
        // study node, or nothing, gives an empty list. The cast relies on nodes coming from
        // createTreeNode.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) this.getLastSelectedPathComponent();
        if (node != null) {
            if (node.getUserObject() instanceof DomainInfoWrapper) {
                returnList.add(((DomainInfoWrapper)node.getUserObject()).getDomainInfo());
            }
        }
        return returnList;
    }
    

}
