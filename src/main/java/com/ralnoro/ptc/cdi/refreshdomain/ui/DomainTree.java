/*
 * Shows the domain model as a check box tree in which checking a node also checks its children and
 * parents, with every selection-state icon cleared so only the check box marks what is chosen. The
 * constructor wraps the tree's existing renderer in a DomainTreeCellRenderer. For each row, that
 * renderer sets a type-based icon and the row's checked state on the wrapped renderer, then lets
 * it draw the cell.
 */
package com.ralnoro.ptc.cdi.refreshdomain.ui;

import com.ralnoro.ptc.cdi.admin.ui.AdminTree;
import com.ralnoro.ptc.cdi.metadata.util.SASDataTypes;
import com.ralnoro.ptc.cdi.refreshdomain.core.DomainClinicalColumn;
import com.ralnoro.ptc.cdi.refreshdomain.core.DomainDefinitionColumn;
import com.ralnoro.ptc.cdi.refreshdomain.core.DomainDefinitionContainer;
import com.ralnoro.ptc.cdi.ui.util.CheckBoxTree;
import com.ralnoro.ptc.cdi.ui.util.CheckBoxTreeCellRendererWrapper;
import com.ralnoro.workspace.Workspace;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Check box tree showing domain definitions and their columns.
 */
public class DomainTree extends CheckBoxTree {

  public DomainTree(DomainTreeModel model) {
    super();
    setModel(model);
    setShowsRootHandles(true);
    setCheckBoxShouldCheckChildren(true);
    setCheckBoxShouldCheckParents(true);
    // Nulling all six selection-state icons leaves the check box as the only visual sign of
    // selection.
    setSomeChildrenSelectedIcon(null);
    setAllChildrenSelectedIcon(null);
    setNodeAndAllChildrenSelectedIcon(null);
    setNodeAndSomeChildrenSelectedIcon(null);
    setNodeSelectedIcon(null);
    setNoneSelectedIcon(null);
    // Set the cell renderer
    setCellRenderer(new DomainTreeCellRenderer(
        (CheckBoxTreeCellRendererWrapper)getCellRenderer()));
  }
  
  /**
   * Renderer for the DomainTree
   * 
   */
  public static class DomainTreeCellRenderer extends DefaultTreeCellRenderer {

    /**
     * Loaded once per renderer instance; per row they are copied onto the wrapped renderer's inner
     * DefaultTreeCellRenderer rather than used directly.
     */
    private final Icon tableIcon = new ImageIcon(Workspace.class.getResource("res/table.gif"));
    private final Icon propertiesIcon = new ImageIcon(Workspace.class.getResource("res/Properties.gif"));
    private final Icon typeCharIcon = new ImageIcon(Workspace.class.getResource("res/typeChar.gif"));
    private final Icon typeNumIcon = new ImageIcon(Workspace.class.getResource("res/typeNum.gif"));
    private final CheckBoxTreeCellRendererWrapper renderer;

    public DomainTreeCellRenderer(CheckBoxTreeCellRendererWrapper renderer) {
      super();
      ImageIcon folderClosedIcon = new ImageIcon(AdminTree.class.getResource("res/TreeClosed.gif"));
      ImageIcon folderOpenIcon = new ImageIcon(AdminTree.class.getResource("res/TreeOpen.gif"));
      setClosedIcon(folderClosedIcon);
      setOpenIcon(folderOpenIcon);
      this.renderer = renderer;
    }

    public CheckBoxTreeCellRendererWrapper getRenderer() {
      return renderer;
    }
    
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
        boolean expanded, boolean leaf, int row, boolean hasFocus) {
      // This inner renderer is shared by every row, so its icons keep whatever was last set; each
      // branch below therefore sets both the open and closed icon before the cell is drawn.
      DefaultTreeCellRenderer r = (DefaultTreeCellRenderer)renderer.getCellRenderer();
      if (value instanceof DomainDefinitionContainer) {
        r.setOpenIcon(tableIcon);
        r.setClosedIcon(tableIcon);
        // Forcing leaf to false makes the delegate draw the open or closed icon chosen here
        // instead of its leaf icon, even for a node with no children.
        leaf = false;
      } else if (value instanceof DomainDefinitionColumn ) {
        r.setOpenIcon(propertiesIcon);
        r.setClosedIcon(propertiesIcon);
        leaf = false;
      } else if (value instanceof DomainClinicalColumn) {
        SASDataTypes sasType = ((DomainClinicalColumn)value).getDomainColumn().getSasDataType();
        // A SAS type other than CHARACTER or NUMERIC sets no icon, so that row keeps whichever
        // icon the previously rendered row left on the shared renderer.
        if (sasType.equals(SASDataTypes.CHARACTER)) {
          r.setOpenIcon(typeCharIcon);
          r.setClosedIcon(typeCharIcon);
        } else if (sasType.equals(SASDataTypes.NUMERIC)) {
          r.setOpenIcon(typeNumIcon);
          r.setClosedIcon(typeNumIcon);
        }
        leaf = false;
      }
      // Update the renderer's checked state (so CheckBoxTree can show partially selected objects)
      renderer.setCheckedState(((CheckBoxTree)tree).getCheckedState(tree.getPathForRow(row)));
      return renderer.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
    }
  }
}
