package com.ralnoro.ptc.cdi.ui.analysisdataset;

import com.ralnoro.ptc.cdi.ui.util.CheckBoxTree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Check box tree of the datasets of a study: the study at the root, a node per folder (by the
 * datasets' paths relative to the study's folder) and the datasets as leaves. Checking a folder
 * checks the datasets under it.
 */
public class DatasetsInFoldersCheckboxTree extends CheckBoxTree
{
    /**
     * Builds the tree at once. Both lists are iterated, so passing null for either throws.
     */
    public DatasetsInFoldersCheckboxTree(List<ItemInFolderTree> datasets,
        List<DatasetInFolderTree> selectedDatasets, ItemInFolderTree rootItem)
    {
        super();
        setRootVisible(true);
        setShowsRootHandles(true);
        setCheckBoxShouldCheckChildren(true);
        refresh(datasets, selectedDatasets, rootItem);
    }

    /**
     * Rebuilds the tree from the items (sorted by path, then name) and checks the selected ones.
     */
    public void refresh(List<ItemInFolderTree> datasets,
        List<DatasetInFolderTree> selectedDatasets, ItemInFolderTree rootItem)
    {
        // Without a root item the root shows an empty string, and folders and items still hang
        // from it.
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(rootItem == null ? "" : rootItem);
        if (rootItem != null)
            rootItem.setNode(root);
        Map<String, DefaultMutableTreeNode> folders = new HashMap<String, DefaultMutableTreeNode>();
        // The empty path maps to the root, so items with path "" sit directly under it.
        folders.put("", root);
        // A copy is sorted so the caller's list keeps its order.
        List<ItemInFolderTree> sorted = new ArrayList<ItemInFolderTree>(datasets);
        Collections.sort(sorted);
        for (ItemInFolderTree item : sorted)
        {
            // false forbids children, so every item is a leaf.
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(item, false);
            // The node is stored on the item so the checked state can be restored below through
            // getNode.
            item.setNode(node);
            folderNode(folders, item.getPath()).add(node);
        }
        setModel(new DefaultTreeModel(root));
        // Runs after the new model is set, so no checked path from the previous tree remains.
        getCheckedModel().clearSelection();
        // getRowCount grows as rows expand, so folders revealed by an earlier expansion are
        // expanded too.
        for (int i = 0; i < getRowCount(); i++)
            expandRow(i);
        for (DatasetInFolderTree ds : selectedDatasets)
        {
            if (ds.getNode() != null)
                getCheckedModel().addSelectionPath(new TreePath(ds.getNode().getPath()));
        }
    }

    // The node of a folder path such as "a/b", made with its parents when first asked for.
    private DefaultMutableTreeNode folderNode(Map<String, DefaultMutableTreeNode> folders, String path)
    {
        DefaultMutableTreeNode node = folders.get(path);
        if (node == null)
        {
            // For "a/b/c" the parent is "a/b", then "a", then "" (the root). With no slash, slash
            // is -1 and the whole path becomes the node name.
            int slash = path.lastIndexOf('/');
            DefaultMutableTreeNode parent = folderNode(folders, slash < 0 ? "" : path.substring(0, slash));
            node = new DefaultMutableTreeNode(path.substring(slash + 1));
            parent.add(node);
            folders.put(path, node);
        }
        return node;
    }

    /**
     * The datasets whose rows are checked, in tree order.
     */
    public List<DatasetInFolderTree> getCheckedDatasets()
    {
        List<DatasetInFolderTree> checked = new ArrayList<DatasetInFolderTree>();
        for (Object o : getCheckedObjects())
        {
            // Root and folder nodes hold other objects and are skipped, so only datasets are
            // returned.
            Object item = ((DefaultMutableTreeNode) o).getUserObject();
            if (item instanceof DatasetInFolderTree)
                checked.add((DatasetInFolderTree) item);
        }
        return checked;
    }
}
