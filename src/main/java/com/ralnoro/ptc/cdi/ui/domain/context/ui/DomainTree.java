/*
 * Builds a check-box tree over a DomainTreeModel, with a renderer that picks icons by node type
 * and then hands drawing to the renderer CheckBoxTree already had. The constructor installs the
 * model, turns on check propagation to children and parents, and clears the check-state icons. It
 * then wraps the existing renderer. For each cell, the wrapper sets open and closed icons on the
 * delegate's inner DefaultTreeCellRenderer by node class, copies the row's check state to the
 * delegate, and returns the delegate's component.
 */
package com.ralnoro.ptc.cdi.ui.domain.context.ui;

import com.ralnoro.ptc.cdi.admin.ui.AdminTree;
import com.ralnoro.ptc.cdi.metadata.util.SASDataTypes;
import com.ralnoro.ptc.cdi.ui.domain.context.core.DomainClinicalColumn;
import com.ralnoro.ptc.cdi.ui.domain.context.core.DomainDefinitionColumn;
import com.ralnoro.ptc.cdi.ui.domain.context.core.DomainDefinitionContainer;
import com.ralnoro.ptc.cdi.ui.util.CheckBoxTree;
import com.ralnoro.ptc.cdi.ui.util.CheckBoxTreeCellRendererWrapper;
import com.ralnoro.workspace.Workspace;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * <code>DomainTree</code> expands on <code>CheckBoxTree</code> and wraps a 
 * <code>DomainTreeModel</code> containing the domains, their columns, and their column properties.
 */
public class DomainTree extends CheckBoxTree {
	
	/**
	 * Constructor for the DomainTree, which is called from
	 * <code>DomainTreePanel</code>.
	 * @param model the <code>TreeModel</code> for the JTree
	 */
    public DomainTree(DomainTreeModel model) {
    	super();
        setModel(model);
        setShowsRootHandles(true);

        // Both flags are set so a check change reaches children and parents alike.
        setCheckBoxShouldCheckChildren(true);
        setCheckBoxShouldCheckParents(true);

        // Every selection-state icon is cleared to null; the only icons set for cells are the open
        // and closed ones chosen below.
        setSomeChildrenSelectedIcon(null);
        setAllChildrenSelectedIcon(null);
        setNodeAndAllChildrenSelectedIcon(null);
        setNodeAndSomeChildrenSelectedIcon(null);
        setNodeSelectedIcon(null);
        setNoneSelectedIcon(null);

        // The cast assumes the renderer CheckBoxTree installed is a
        // CheckBoxTreeCellRendererWrapper, which is kept as the delegate for every cell.
        setCellRenderer(new DomainTreeCellRenderer((CheckBoxTreeCellRendererWrapper) getCellRenderer()));
    }

    public static class DomainTreeCellRenderer extends DefaultTreeCellRenderer {
        private final Icon tableIcon = new ImageIcon(Workspace.class.getResource("res/table.gif")); //$NON-NLS-1$
        private final Icon propertiesIcon = new ImageIcon(Workspace.class.getResource("res/Properties.gif")); //$NON-NLS-1$
        private final Icon typeCharIcon = new ImageIcon(Workspace.class.getResource("res/typeChar.gif"));
        private final Icon typeNumIcon = new ImageIcon(Workspace.class.getResource("res/typeNum.gif"));
        private final CheckBoxTreeCellRendererWrapper renderer;
        
        public DomainTreeCellRenderer(CheckBoxTreeCellRendererWrapper renderer) {
            super();

            ImageIcon folderClosedIcon = new ImageIcon(AdminTree.class.getResource("res/TreeClosed.gif")); //$NON-NLS-1$
            ImageIcon folderOpenIcon = new ImageIcon(AdminTree.class.getResource("res/TreeOpen.gif")); //$NON-NLS-1$
            setClosedIcon(folderClosedIcon);
            setOpenIcon(folderOpenIcon);
            this.renderer = renderer;
        }

        public CheckBoxTreeCellRendererWrapper getRenderer() {
            return renderer;
        }
        
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // Icons go on the delegate's inner renderer, because the delegate builds the returned
            // component; they stay set until a later cell overwrites them.
            DefaultTreeCellRenderer r = (DefaultTreeCellRenderer) renderer.getCellRenderer();

            // A DomainPropertyColumn takes the DomainDefinitionColumn branch, since it is a
            // subclass.
            if (value instanceof DomainDefinitionContainer) {
                r.setOpenIcon(tableIcon);
                r.setClosedIcon(tableIcon);
                // Forcing leaf to false makes a childless node still use the open or closed icon
                // set here.
                leaf = false;
            } else if (value instanceof DomainDefinitionColumn) {
            	r.setOpenIcon(propertiesIcon);
                r.setClosedIcon(propertiesIcon);
                leaf = false;
            } else if (value instanceof DomainClinicalColumn) {
            	DomainClinicalColumn dCon	= (DomainClinicalColumn) value;
            	SASDataTypes sasType = dCon.getDomainColumn().getSasDataType();
            	// A SAS type other than character or numeric leaves whatever icons the previous
            	// cell set.
            	if (sasType.equals(SASDataTypes.CHARACTER)) {
            		r.setOpenIcon(typeCharIcon);
                    r.setClosedIcon(typeCharIcon);
				} else if (sasType.equals(SASDataTypes.NUMERIC)) {
                    r.setOpenIcon(typeNumIcon);
                    r.setClosedIcon(typeNumIcon);
                }
            	leaf = false;
            }

            // One delegate serves every row, so this row's check state, looked up by its tree
            // path, is pushed to it before each render.
            renderer.setCheckedState(((CheckBoxTree)tree).getCheckedState(tree.getPathForRow(row)));
        	
            return renderer.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        }
    }
}
