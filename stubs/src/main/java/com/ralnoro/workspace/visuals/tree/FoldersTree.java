/* Stand-in for the host program's FoldersTree: the repository's folders and objects; refresh
   reloads them through the loader the workspace sets (not the real host). */
package com.ralnoro.workspace.visuals.tree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class FoldersTree extends JTree
{
   /** Fills the root node with the repository's folders and objects. */
   public interface Loader
   {
      void load(DefaultMutableTreeNode root);
   }

   private final Loader loader;

   public FoldersTree(Loader loader)
   {
      super(new DefaultTreeModel(new DefaultMutableTreeNode("Folders")));
      this.loader = loader;
      setRootVisible(false);
      setShowsRootHandles(true);
      refresh();
   }

   public DefaultMutableTreeNode getRootNode()
   {
      return (DefaultMutableTreeNode) getModel().getRoot();
   }

   public void refresh()
   {
      DefaultMutableTreeNode root = getRootNode();
      root.removeAllChildren();
      loader.load(root);
      ((DefaultTreeModel) getModel()).reload();
   }

   /** The repository objects of the selected nodes. */
   public Object[] getSelectedObjects()
   {
      List<Object> l = new ArrayList<Object>();
      TreePath[] paths = getSelectionPaths();
      if (paths != null)
         for (TreePath p : paths)
            l.add(((DefaultMutableTreeNode) p.getLastPathComponent()).getUserObject());
      return l.toArray();
   }
}
