/*
 * Exposes a domain hierarchy to Swing, rooted at a DomainDefinitionContainer whose children are
 * its columns, while DomainDefinitionColumn and DomainClinicalColumn nodes take their children
 * from getChildren. Each query method branches on the node's runtime type and reads the live
 * lists, so the tree sees whatever those lists hold at the moment it asks. Any other object is
 * answered as a childless leaf.
 */
package com.ralnoro.ptc.cdi.refreshdomain.ui;

import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.refreshdomain.core.DomainClinicalColumn;
import com.ralnoro.ptc.cdi.refreshdomain.core.DomainDefinitionColumn;
import com.ralnoro.ptc.cdi.refreshdomain.core.DomainDefinitionContainer;
import com.ralnoro.ptc.cdi.ui.util.AbstractTreeModel;

import javax.swing.tree.TreePath;

/**
 * The DomainTreeModel is the data model to be used by the domain tree
 * 
 */
public class DomainTreeModel extends AbstractTreeModel {

  /**
   * Represents column order and metadata info in a single object
   * 
   */
  public static class ColumnData {
    private DomainColumn dc;
    /**
     * Stays 0 until setColumnOrder is called.
     */
    private int order;
    
    public ColumnData(DomainColumn domainColumn) {
      super();
      this.dc = domainColumn;
    }
    
    /**
     * DomainColumn metadata object
     */
    protected DomainColumn getColumn() {
      return dc;
    } 
    /**
     * Row index or column order
     */
    protected void setColumnOrder(int order) {
      this.order = order;
    }
    /**
     * Row index or column order
     */
    protected int getColumnOrder() {
      return order;
    }
  }
  
  /**
   * Returned by getRoot; no setter replaces it, so the root is fixed for the model's lifetime.
   */
  private DomainDefinitionContainer rootDomain;

  /**
   * Creates a new model with a provided root node
   */
  public DomainTreeModel(DomainDefinitionContainer root) {
    super();
    this.rootDomain = root;
  }

  @Override
  public Object getChild(Object parent, int index) {
    if (parent instanceof DomainDefinitionContainer) {
      // The index goes straight to List.get, so a value outside 0 to size-1 throws
      // IndexOutOfBoundsException.
      return ((DomainDefinitionContainer)parent).getColumns().get(index);
    } else if (parent instanceof DomainDefinitionColumn) {
      return ((DomainDefinitionColumn)parent).getChildren().get(index);
    } else if (parent instanceof DomainClinicalColumn) {
      return ((DomainClinicalColumn)parent).getChildren().get(index);
    }
    return null;
  }

  @Override
  public int getChildCount(Object parent) {
    if (parent instanceof DomainDefinitionContainer) {
      return ((DomainDefinitionContainer)parent).getColumns().size();
    } else if (parent instanceof DomainDefinitionColumn) {
      return ((DomainDefinitionColumn)parent).getChildren().size();
    } else if (parent instanceof DomainClinicalColumn) {
      return ((DomainClinicalColumn)parent).getChildren().size();
    }
    return 0;
  }

  @Override
  public int getIndexOfChild(Object parent, Object child) {
    if (parent instanceof DomainDefinitionContainer) {
      // List.indexOf gives -1 for a child not in the list, while a parent of an unhandled type
      // falls through to 0.
      return ((DomainDefinitionContainer)parent).getColumns().indexOf(child);
    } else if (parent instanceof DomainDefinitionColumn) {
      return ((DomainDefinitionColumn)parent).getChildren().indexOf(child);
    }  else if (parent instanceof DomainClinicalColumn) {
      return ((DomainClinicalColumn)parent).getChildren().indexOf(child);
    }
    return 0;
  }

  @Override
  public Object getRoot() {
    return rootDomain;
  }

  @Override
  public boolean isLeaf(Object node) {
    if (node instanceof DomainDefinitionContainer) {
      // Leaf status agrees with getChildCount: a handled node is a leaf exactly when its list is
      // empty, e.g. a container with no columns.
      return ((DomainDefinitionContainer)node).getColumns().size() == 0;
    } else if (node instanceof DomainDefinitionColumn) {
      return ((DomainDefinitionColumn)node).getChildren().size() == 0;
    } else if (node instanceof DomainClinicalColumn) {
      return ((DomainClinicalColumn)node).getChildren().size() == 0;
    }
    return true;
  }

  /**
   * Empty body: edited values passed back from the tree are discarded and no listeners are
   * notified.
   */
  @Override
  public void valueForPathChanged(TreePath path, Object newValue) {
  }
}
