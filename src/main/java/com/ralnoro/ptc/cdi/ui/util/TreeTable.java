/*
 * Shows a tree inside a table. One JTree renders the tree column and also gives the row count, and
 * the model adapter maps each table row to the node on that tree row. The tree is laid out over
 * the full table height and shifted per row when painted. Presses in the tree column reach the
 * tree through the editor, and each expand or collapse refreshes the table.
 */
package com.ralnoro.ptc.cdi.ui.util;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

/**
 * A table whose rows are the visible rows of a tree: the column of class TreeTableModel shows the
 * tree (expand and collapse there), the other columns show the TreeTableModel's values of each
 * row's node.
 */
public class TreeTable extends JTable {

    /**
     * Shared by the renderer, the editor and the model adapter; its visible rows are the table's
     * rows.
     */
    private final TreeTableCellRenderer tree;

    public TreeTable(final TreeTableModel treeTableModel) {
        // The tree is built after super() and handed to the adapter, because the adapter reads the
        // row count and the nodes from it.
        super();
        tree = new TreeTableCellRenderer(treeTableModel);
        super.setModel(new TreeTableModelAdapter(treeTableModel, tree));
        // Tree rows must be as tall as table rows, or the paint shift below would land on the
        // wrong tree row.
        tree.setRowHeight(getRowHeight());
        setDefaultRenderer(TreeTableModel.class, tree);
        setDefaultEditor(TreeTableModel.class, new TreeTableCellEditor());
        setShowGrid(false);
    }

    /**
     * The tree shown in the tree column.
     */
    public JTree getTree() {
        return tree;
    }

    @Override
    public void setRowHeight(int rowHeight) {
        super.setRowHeight(rowHeight);
        // JTable's own constructor sets a row height before tree is assigned, so tree can still be
        // null here; the comparison avoids needless resets.
        if (tree != null && tree.getRowHeight() != rowHeight) {
            tree.setRowHeight(rowHeight);
        }
    }

    /** The tree painted as the renderer of one row at a time. */
    private class TreeTableCellRenderer extends JTree implements TableCellRenderer {
        private int visibleRow;

        TreeTableCellRenderer(TreeTableModel model) {
            super(model);
        }

        @Override
        public void setBounds(int x, int y, int w, int h) {
            // Whatever bounds the table gives, the tree sits at y 0 with the full table height, so
            // it lays out all its rows at once.
            super.setBounds(x, 0, w, TreeTable.this.getHeight());
        }

        @Override
        public void paint(Graphics g) {
            // Shifts the tree up so that the rendered row lands in the cell: row 3 with height 16
            // paints from tree y 48.
            g.translate(0, -visibleRow * getRowHeight());
            super.paint(g);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            visibleRow = row;
            return this;
        }
    }

    /** Passes clicks in the tree column on to the tree, so that its nodes open and close. */
    private class TreeTableCellEditor extends AbstractCellEditor implements TableCellEditor {
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                int r, int c) {
            return tree;
        }

        public Object getCellEditorValue() {
            return null;
        }

        @Override
        public boolean isCellEditable(EventObject e) {
            // Forwards a mouse event to the tree and always returns false, so no edit session
            // starts and the tree itself opens or closes the node.
            if (e instanceof MouseEvent) {
                MouseEvent me = (MouseEvent) e;
                // Columns are searched from the last one down, and only the first of class
                // TreeTableModel found gets the event.
                for (int col = getColumnCount() - 1; col >= 0; col--) {
                    if (getColumnClass(col) == TreeTableModel.class) {
                        // X is made relative to the tree by the tree column's left edge: a press
                        // at 135 in a column starting at 120 reaches the tree at 15. Y is kept
                        // because the tree starts at 0.
                        MouseEvent newME = new MouseEvent(tree, me.getID(), me.getWhen(), me.getModifiers(),
                                me.getX() - getCellRect(0, col, true).x, me.getY(), me.getClickCount(),
                                me.isPopupTrigger());
                        tree.dispatchEvent(newME);
                        break;
                    }
                }
            }
            return false;
        }
    }

    /** Table model over the tree's visible rows. */
    private static class TreeTableModelAdapter extends AbstractTableModel {
        private final JTree tree;
        private final TreeTableModel treeTableModel;

        TreeTableModelAdapter(TreeTableModel treeTableModel, JTree tree) {
            this.tree = tree;
            this.treeTableModel = treeTableModel;
            // Expanding or collapsing changes the number of visible rows, so the whole table is
            // told that its data changed.
            tree.addTreeExpansionListener(new TreeExpansionListener() {
                public void treeExpanded(TreeExpansionEvent event) {
                    fireTableDataChanged();
                }

                public void treeCollapsed(TreeExpansionEvent event) {
                    fireTableDataChanged();
                }
            });
        }

        public int getColumnCount() {
            return treeTableModel.getColumnCount();
        }

        @Override
        public String getColumnName(int column) {
            return treeTableModel.getColumnName(column);
        }

        @Override
        public Class getColumnClass(int column) {
            return treeTableModel.getColumnClass(column);
        }

        public int getRowCount() {
            return tree.getRowCount();
        }

        private Object nodeForRow(int row) {
            TreePath treePath = tree.getPathForRow(row);
            // Rows past the tree's visible rows have no path and give a null node.
            return treePath == null ? null : treePath.getLastPathComponent();
        }

        public Object getValueAt(int row, int column) {
            Object node = nodeForRow(row);
            return node == null ? null : treeTableModel.getValueAt(node, column);
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // With an AbstractTreeTableModel only the tree column answers true, which lets the
            // editor above receive presses there.
            return treeTableModel.isCellEditable(nodeForRow(row), column);
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            treeTableModel.setValueAt(value, nodeForRow(row), column);
        }
    }
}
