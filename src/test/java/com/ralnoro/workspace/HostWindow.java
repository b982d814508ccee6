package com.ralnoro.workspace;

import static org.junit.Assert.fail;

import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.tree.FoldersTree;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Test helper: the host's main window started over a repository (message boxes recorded and
 * answered), its plug-ins, and the folders of its tree.
 */
public final class HostWindow
{
   private HostWindow()
   {
   }

   /** Starts the host's workspace over the repository, with its main window, as the host's start does. */
   public static Workspace start(InMemoryInformationService repo) throws Exception
   {
      MessageUtil.setRecording(true, 0);
      Workspace ws = new Workspace("test");
      ws.setInformationService(repo);
      ws.startConnection(ws, true);
      ws.startupDesktop();
      return ws;
   }

   /** Closes the workspace; dialogs and message boxes show again. */
   public static void end(Workspace ws)
   {
      WAStandardDialog.setDriver(null);
      ws.dispose();
      MessageUtil.setRecording(false, 0);
   }

   /** The plug-in of this class that the host loaded for the interface. */
   public static Object registered(Workspace ws, Class<?> pluginInterface, Class<?> pluginClass)
   {
      for (Object o : ws.getPluginLoader().getPlugins(pluginInterface.getName()))
         if (pluginClass.isInstance(o))
            return o;
      fail(pluginClass.getName() + " is not registered");
      return null;
   }

   /** Selects the tree node of the folder with this name (and this parent folder, if given); fails when the tree does not show it. */
   public static void select(Workspace ws, String folder, String parent)
   {
      FoldersTree tree = ws.getTreeObject().getFoldersTree();
      Enumeration<?> e = tree.getRootNode().breadthFirstEnumeration();
      while (e.hasMoreElements())
      {
         DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
         if (n.getUserObject() instanceof SimpleObject && folder.equals(n.getUserObject().toString())
             && "Folder".equals(((SimpleObject) n.getUserObject()).getPublicType())
             && (parent == null || parent.equals(String.valueOf(((DefaultMutableTreeNode) n.getParent()).getUserObject()))))
         {
            tree.setSelectionPath(new TreePath(n.getPath()));
            return;
         }
      }
      fail("no folder " + folder);
   }
}
