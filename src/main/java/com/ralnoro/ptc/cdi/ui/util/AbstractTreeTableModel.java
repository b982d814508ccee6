package com.ralnoro.ptc.cdi.ui.util;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Base of a tree-table model: holds the root and the tree listeners, finds a child's index through
 * getChild/getChildCount, and makes only the tree column editable (so the tree in it can expand).
 */
public abstract class AbstractTreeTableModel implements TreeTableModel {

    /**
     * Set once by the constructor. Every other method reads the root through getRoot.
     */
    protected Object root;
    protected EventListenerList listenerList = new EventListenerList();

    public AbstractTreeTableModel(Object root) {
        this.root = root;
    }

    public Object getRoot() {
        return root;
    }

    /**
     * A node with no children counts as a leaf, so an empty parent node also shows as a leaf.
     */
    public boolean isLeaf(Object node) {
        return getChildCount(node) == 0;
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    /**
     * Linear scan that compares with equals, so of two equal children the first index is returned.
     * Returns -1 when the child is not found.
     */
    public int getIndexOfChild(Object parent, Object child) {
        for (int i = 0; i < getChildCount(parent); i++) {
            if (getChild(parent, i).equals(child)) {
                return i;
            }
        }
        return -1;
    }

    public void addTreeModelListener(TreeModelListener l) {
        listenerList.add(TreeModelListener.class, l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        listenerList.remove(TreeModelListener.class, l);
    }

    /**
     * Tells the listeners that the structure below the given path changed.
     */
    protected void fireTreeStructureChanged(Object source, Object[] path) {
        // The path runs from the root to the node whose subtree changed.
        TreeModelEvent e = new TreeModelEvent(source, path);
        for (TreeModelListener l : listenerList.getListeners(TreeModelListener.class)) {
            l.treeStructureChanged(e);
        }
    }

    public Class getColumnClass(int column) {
        return Object.class;
    }

    public boolean isCellEditable(Object node, int column) {
        // The default getColumnClass returns Object for every column, so nothing is editable until
        // a subclass reports TreeTableModel.class for its tree column.
        return getColumnClass(column) == TreeTableModel.class;
    }

    public void setValueAt(Object aValue, Object node, int column) {
    }
}
