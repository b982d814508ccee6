/* Stand-in for the host program's FoldersTree: the repository's folders and objects (each node's
   object a SimpleObject); refresh reloads them through the tree's loader, a folder opened its contents (not the real host). */
package com.ralnoro.workspace.visuals.tree;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;

public class FoldersTree extends JTree
{
   /** Fills the root node, or a folder's node with the folder's contents. */
   public interface Loader
   {
      void load(DefaultMutableTreeNode node);
   }

   private final Loader loader;

   public FoldersTree(Loader loader)
   {
      super(new DefaultTreeModel(new DefaultMutableTreeNode("Folders"), true));
      this.loader = loader;
      setRootVisible(false);
      setShowsRootHandles(true);
      refresh();
      // a folder opened shows the objects made in it since the last load too
      addTreeWillExpandListener(new TreeWillExpandListener()
      {
         public void treeWillExpand(TreeExpansionEvent e)
         {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
            List<String> shown = new ArrayList<String>();
            for (int i = 0; i < n.getChildCount(); i++)
               shown.add(((SimpleObject) ((DefaultMutableTreeNode) n.getChildAt(i)).getUserObject()).getID());
            DefaultMutableTreeNode loaded = new DefaultMutableTreeNode(n.getUserObject());
            FoldersTree.this.loader.load(loaded);
            while (loaded.getChildCount() > 0)
            {
               DefaultMutableTreeNode child = (DefaultMutableTreeNode) loaded.getChildAt(0);
               loaded.remove(0);
               if (!shown.contains(((SimpleObject) child.getUserObject()).getID()))
                  ((DefaultTreeModel) getModel()).insertNodeInto(child, n, n.getChildCount());
            }
         }

         public void treeWillCollapse(TreeExpansionEvent e)
         {
         }
      });
   }

   /** Loads the workspace's repository: its top folders, or a folder's objects, with their contents (folders only if asked). */
   public static Loader repositoryLoader(final boolean foldersOnly)
   {
      return new Loader()
      {
         public void load(DefaultMutableTreeNode node)
         {
            InformationServiceInterface is = Workspace.getWorkspace().getInformationService();
            if (!(is instanceof InMemoryInformationService))
               return;
            try
            {
               Object o = node.getUserObject();
               if (o instanceof SimpleObject)
               {
                  MetadataInterface folder = ((InMemoryInformationService) is).lookup(((SimpleObject) o).getID());
                  DefaultMutableTreeNode loaded = folder == null ? node : node(folder, foldersOnly);
                  while (loaded != node && loaded.getChildCount() > 0)
                     node.add((DefaultMutableTreeNode) loaded.getChildAt(0));
                  return;
               }
               for (FolderInterface f : ((InMemoryInformationService) is).getRootFolders())
                  node.add(node(f, foldersOnly));
            }
            catch (ServiceException e)
            {
               MessageUtil.displayServiceExceptionMessage(e);
            }
            catch (RemoteException e)
            {
               MessageUtil.displayRemoteExceptionMessage(e);
            }
         }
      };
   }

   private static DefaultMutableTreeNode node(MetadataInterface m, boolean foldersOnly) throws ServiceException, RemoteException
   {
      boolean folder = m instanceof FolderInterface;
      DefaultMutableTreeNode n = new DefaultMutableTreeNode(
         new SimpleObjectImpl(m.getName(), m.getIdentifier(), m.getMetadataType(), m.getType()), folder);
      if (folder)
         for (Object child : foldersOnly ? ((FolderInterface) m).getSubfolders() : ((FolderInterface) m).getChildren())
            n.add(node((MetadataInterface) child, foldersOnly));
      return n;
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

   /** The objects of the selected nodes. */
   public Object[] getSelectedObjects()
   {
      List<Object> l = new ArrayList<Object>();
      TreePath[] paths = getSelectionPaths();
      if (paths != null)
         for (TreePath p : paths)
            l.add(((DefaultMutableTreeNode) p.getLastPathComponent()).getUserObject());
      return l.toArray();
   }

   /** Selects (and shows) the node of the object with the same id; false when there is none. */
   public boolean selectObject(SimpleObject so)
   {
      Enumeration<?> e = getRootNode().breadthFirstEnumeration();
      while (e.hasMoreElements())
      {
         DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
         if (n.getUserObject() instanceof SimpleObject && ((SimpleObject) n.getUserObject()).getID().equals(so.getID()))
         {
            TreePath path = new TreePath(n.getPath());
            setSelectionPath(path);
            scrollPathToVisible(path);
            return true;
         }
      }
      return false;
   }
}
