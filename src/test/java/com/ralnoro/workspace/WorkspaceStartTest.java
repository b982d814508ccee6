package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.workspace.models.SimpleObject;

/** The start: the main window over the sample repository, with the registered plug-ins' items. */
public class WorkspaceStartTest
{
   private Workspace ws;

   @Before
   public void start() throws Exception
   {
      MessageUtil.setRecording(true, 0);
      ws = new Workspace("test");
      ws.setInformationService(InMemoryInformationService.fromSampleRepository());
      ws.startConnection(ws, true);
      ws.startupDesktop();
   }

   @After
   public void end()
   {
      ws.dispose();
      MessageUtil.setRecording(false, 0);
   }

   private static List<String> labels(JMenu menu)
   {
      List<String> l = new ArrayList<String>();
      for (int i = 0; i < menu.getItemCount(); i++)
         if (menu.getItem(i) != null)
            l.add(menu.getItem(i).getText());
      return l;
   }

   @Test
   public void treeShowsTheRepositoryFoldersAndObjects()
   {
      List<String> paths = new ArrayList<String>();
      Enumeration<?> e = ws.getTreeObject().getFoldersTree().getRootNode().breadthFirstEnumeration();
      while (e.hasMoreElements())
      {
         DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
         if (n.getUserObject() instanceof SimpleObject)
            paths.add(((SimpleObject) n.getUserObject()).getPublicType() + ":" + n.getUserObject());
      }
      assertTrue(paths.toString(), paths.contains("Folder:Studies"));
      assertTrue(paths.toString(), paths.contains("Table:DM"));
      assertTrue(paths.toString(), paths.contains("Job:Load DM"));
   }

   @Test
   public void menusHoldTheOptionsAndTheMainTabsTheFolders()
   {
      assertTrue(labels(ws.getToolsMenu()).contains("Options..."));
      assertEquals("Folders", ws.getMainTabs().getTitleAt(0));
   }
}
