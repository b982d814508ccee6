/* Stand-in for the host program's FoldersTree: the repository's folders and objects (each node's
   object a SimpleObject); refresh (F5) reloads them through the tree's loader (not the real host). */
package com.ralnoro.workspace.visuals.tree;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JTree;
import javax.swing.KeyStroke;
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
   /** Fills the root node. */
   public interface Loader
   {
      void load(DefaultMutableTreeNode root);
   }

   private final Loader loader;

   public FoldersTree(Loader loader)
   {
      super(new DefaultTreeModel(new DefaultMutableTreeNode("Folders"), true));
      this.loader = loader;
      setRootVisible(false);
      setShowsRootHandles(true);
      refresh();
      // F5 reloads the tree, as the host's View > Refresh does (tables a job made then show)
      getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "refresh");
      getActionMap().put("refresh", new AbstractAction()
      {
         public void actionPerformed(ActionEvent e)
         {
            refresh();
         }
      });
   }

   /** Loads the workspace's repository: its top folders with their contents (folders only if asked). */
   public static Loader repositoryLoader(final boolean foldersOnly)
   {
      return new Loader()
      {
         public void load(DefaultMutableTreeNode root)
         {
            InformationServiceInterface is = Workspace.getWorkspace().getInformationService();
            if (!(is instanceof InMemoryInformationService))
               return;
            try
            {
               for (FolderInterface f : ((InMemoryInformationService) is).getRootFolders())
                  root.add(node(f, foldersOnly));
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
