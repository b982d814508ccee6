package com.ralnoro.ptc.cdi.ui.analysisdataset;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * ItemInFolderTree is the base class for an item shown in a folder tree.
 * It holds the path, the name, the icon and the DefaultMutableTreeNode of
 * the item; this class implements the Comparable interface so that items
 * can be sorted by path, then by name.
 */
public abstract class ItemInFolderTree implements Comparable<ItemInFolderTree>
{
    private String path;
    private String name;
    private Icon icon;
    private DefaultMutableTreeNode node;

    protected ItemInFolderTree(String path, String name, Icon icon)
    {
        this.path = path;
        this.name = name;
        this.icon = icon;
        // The node stays null until setNode is called, so getNode can return null.
        node = null;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public Icon getIcon() {
        return icon;
    }

    @Override
    public String toString()
    {
        return name;
    }

    /**
     * setNode() records the DefaultMutableTreeNode associated with
     * this item.
     * 
     * @param node DefaultMutableTreeNode for this item.
     */
    public void setNode(DefaultMutableTreeNode node)
    {
        this.node = node;
    }

    /**
     * getNode() returns the DefaultMutableTreeNode associated 
     * with this item.
     * 
     * @return DefaultMutableTreeNode for this item.
     */
    public DefaultMutableTreeNode getNode()
    {
        return node;
    }

    /**
     * Items order by path, then by name, each compared with String.compareTo, so the order is
     * case-sensitive. Two items with equal path and name count as equal only when they hold the
     * very same Icon instance; otherwise the result is 1.
     */
    public int compareTo(ItemInFolderTree dataset)
    {
        int pcmp = path.compareTo(dataset.path); 
        if (pcmp < 0) return -1;
        if (pcmp > 0) return 1;
        pcmp = name.compareTo(dataset.name);
        if (pcmp < 0) return -1;
        if (pcmp > 0) return 1;
        // Icons are compared by reference, not by content.
        if (icon == dataset.icon) return 0;
        // This returns 1 whichever side is the receiver, so a.compareTo(b) and b.compareTo(a) can
        // both be 1. Sorted collections may then keep both items in an order that depends on
        // insertion.
        return 1; 
    }
}
