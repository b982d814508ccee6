package com.ralnoro.ptc.cdi.ui.domain.context.ui;

import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.ui.domain.context.core.DomainClinicalColumn;
import com.ralnoro.ptc.cdi.ui.domain.context.core.DomainDefinitionColumn;
import com.ralnoro.ptc.cdi.ui.domain.context.core.DomainDefinitionContainer;
import com.ralnoro.ptc.cdi.ui.util.AbstractTreeModel;

import javax.swing.tree.TreePath;

/**
 * <code>DomainTreeModel</code> provides the tree's children and leaves
 * for the metadata tables.
 */
public class DomainTreeModel extends AbstractTreeModel {
	private DomainDefinitionContainer rootDomain;

	/**
	 * Constructor for the DomainTreeModel.
	 * @param root <code>DomainDefinitionContainer</code> instance
	 */
	public DomainTreeModel(DomainDefinitionContainer root) {
		this.rootDomain = root;
	}

	/**
	 * Returns the child of <code>parent</code> at index <code>index</code>
     * in the parent's child array.
	 */
	public Object getChild(Object parent, int index) {
		// Containers take their children from the column list; every other node type takes them
		// from getChildren.
		if (parent instanceof DomainDefinitionContainer) {
			return ((DomainDefinitionContainer)parent).getColumns().get(index);
		} else if (parent instanceof DomainDefinitionColumn) {
			return ((DomainDefinitionColumn)parent).getChildren().get(index);
		} else if (parent instanceof DomainClinicalColumn) {
			return ((DomainClinicalColumn)parent).getChildren().get(index);
		} else {
			// Unknown node types have no children, matching the zero count and leaf result below.
			return null;
		}
	}
	
	/***
	 * Returns the number of children of <code>parent</code>.
	 */
	public int getChildCount(Object parent) {
		if (parent instanceof DomainDefinitionContainer) {
			return ((DomainDefinitionContainer)parent).getColumns().size();
		} else if (parent instanceof DomainDefinitionColumn) {
			return ((DomainDefinitionColumn)parent).getChildren().size();
		} else if (parent instanceof DomainClinicalColumn) {
			return ((DomainClinicalColumn)parent).getChildren().size();
		} else {
			return 0;
		}
	}

	/**
	 * Returns the index of child in <code>parent</code>.
	 */
	public int getIndexOfChild(Object parent, Object child) {
		if (parent instanceof DomainDefinitionContainer) {
			return ((DomainDefinitionContainer)parent).getColumns().indexOf(child);
		} else if (parent instanceof DomainDefinitionColumn) {
			return ((DomainDefinitionColumn)parent).getChildren().indexOf(child);
		} else if (parent instanceof DomainClinicalColumn) {
			return ((DomainClinicalColumn)parent).getChildren().indexOf(child);
		} else {
			// Unknown parents report index 0 rather than -1, unlike indexOf on a missing child.
			return 0;
		}
	}

	/**
	 * Returns the root of the tree.
	 */
	public Object getRoot() {
		return rootDomain;
	}
	
	/**
	 * Returns true if <code>node</code> is a leaf.
	 */
	public boolean isLeaf(Object node) {
		if (node instanceof DomainDefinitionContainer) {
			return ((DomainDefinitionContainer)node).getColumns().size() == 0;
		} else if (node instanceof DomainDefinitionColumn) {
			return ((DomainDefinitionColumn)node).getChildren().size() == 0;
		} else if (node instanceof DomainClinicalColumn) {
			return ((DomainClinicalColumn)node).getChildren().size() == 0;
		} else {
			// Any node not of the three branch types, such as a property wrapper, is a leaf.
			return true;
		}
	}
	
	/**
	 * Messaged when the user has altered the value for the item identified
	 * by <code>path</code> to <code>newValue</code>; changes are ignored.
	 */
	public void valueForPathChanged(TreePath path, Object newValue) {}
	
	
	/**
	 * Pairs a domain column with an order value that starts at 0 until setColumnOrder is called.
	 */
	static public class ColumnData {
	    private DomainColumn dc;

	    private int order;

	    public ColumnData(DomainColumn domainColumn) {
	        this.dc = domainColumn;
	    }

	    protected DomainColumn getColumn() {
	        return dc;
	    }

	    protected void setColumnOrder(int order) {
	        this.order = order;
	    }

	    protected int getColumnOrder() {
	        return order;
	    }
	}

}
