/*
 * These tests start the host's main window over the sample repository through HostWindow's default
 * constructor, so no option panes are answered. One test checks that the folders tree shows the
 * repository's objects and that plug-in icon decorations appear on one folder but not on another.
 * The other collects what the registered plug-ins add: New and Tools menu items, options and
 * properties dialog tabs, main tabs and context-menu items. The helpers walk the tree breadth
 * first from its root, and a selection made through setSelectionPath is what ws.getSelectedObject
 * returns to later calls. The final check relies on the message recording that startHost turned
 * on: no message box may appear during the whole run.
 */
package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

import com.ralnoro.wadmin.app.AppPropertiesDialogFactory;
import com.ralnoro.workspace.models.SimpleObject;

/** The start: the main window over the sample repository, with the registered plug-ins' items. */
public class WorkspaceStartTest extends HostWindow
{
   /** The item texts of a menu, a submenu's items after the submenu's own text. */
   private static List<String> labels(Component[] items)
   {
      // A JMenu is also a JMenuItem, so a submenu's own text is added first and its items follow
      // through recursion; separators and other non-item components are skipped.
      List<String> l = new ArrayList<String>();
      for (Component c : items)
         if (c instanceof JMenuItem)
         {
            l.add(((JMenuItem) c).getText());
            if (c instanceof JMenu)
               l.addAll(labels(((JMenu) c).getMenuComponents()));
         }
      return l;
   }

   /** The tree's objects as "public type:name". */
   private List<String> treeObjects()
   {
      List<String> l = new ArrayList<String>();
      // Nodes whose user object is not a SimpleObject, such as a plain root, are left out of the
      // list.
      Enumeration<?> e = ws.getTreeObject().getFoldersTree().getRootNode().breadthFirstEnumeration();
      while (e.hasMoreElements())
      {
         Object o = ((DefaultMutableTreeNode) e.nextElement()).getUserObject();
         if (o instanceof SimpleObject)
            l.add(((SimpleObject) o).getPublicType() + ":" + ((SimpleObject) o).getName());
      }
      return l;
   }

   /**
    * This selects the first breadth-first node matching both public type and name; with no match
    * it returns without failing, and the current selection stays as it was.
    */
   private void selectObject(String publicType, String name)
   {
      Enumeration<?> e = ws.getTreeObject().getFoldersTree().getRootNode().breadthFirstEnumeration();
      while (e.hasMoreElements())
      {
         DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
         Object o = n.getUserObject();
         if (o instanceof SimpleObject && ((SimpleObject) o).getPublicType().equals(publicType)
             && ((SimpleObject) o).getName().equals(name))
         {
            ws.getTreeObject().getFoldersTree().setSelectionPath(new TreePath(n.getPath()));
            return;
         }
      }
   }

   @Test
   public void treeShowsTheRepositoryWithThePluginsIconDecorations()
   {
      List<String> objects = treeObjects();
      assertTrue(objects.toString(), objects.contains("Folder:Studies"));
      assertTrue(objects.toString(), objects.contains("Table:DM"));
      assertTrue(objects.toString(), objects.contains("Job:Load DM"));

      selectObject("Folder", "CDISC01");
      // CDISC01 must get at least one decoration from the plug-ins, while Archive gets none.
      assertFalse(ws.getIconDecorations((SimpleObject) ws.getSelectedObject()).isEmpty());
      selectObject("Folder", "Archive");
      assertEquals(0, ws.getIconDecorations((SimpleObject) ws.getSelectedObject()).size());
   }

   @Test
   public void registeredPluginsPutTheirItemsInTheWindow()
   {
      List<String> create = labels(ws.getNewMenu().getMenuComponents());
      assertTrue(create.toString(), create.contains("Study..."));

      List<String> tools = labels(ws.getToolsMenu().getMenuComponents());
      assertTrue(tools.toString(), tools.contains("Study Servers..."));
      assertTrue(tools.toString(), tools.contains("Study Links..."));

      List<String> options = new ArrayList<String>();
      for (WAPropertyTab tab : ws.createOptionsDialog().getTabs())
         options.add(tab.getTitle());
      assertTrue(options.toString(), options.contains("Clinical"));

      List<String> tabs = new ArrayList<String>();
      for (int i = 0; i < ws.getMainTabs().getTabCount(); i++)
         tabs.add(ws.getMainTabs().getTitleAt(i));
      assertTrue(tabs.toString(), tabs.contains("Clinical Administration"));

      selectObject("Folder", "CDISC01");
      // The context menu is built for the current selection, so the CDISC01 folder is selected
      // first.
      List<String> context = labels(ws.createContextMenu().getComponents());
      assertTrue(context.toString(), context.contains("Link to Study Server Study..."));
      assertTrue(context.toString(), context.contains("Register Copied Content..."));

      List<String> properties = new ArrayList<String>();
      SimpleObject folder = (SimpleObject) ws.getSelectedObject();
      // The properties dialog is built for the selected folder and must include the plug-in's
      // Study tab.
      for (WAPropertyTab tab : AppPropertiesDialogFactory.getInstance().createPropertiesDialog(ws, folder).getTabs())
         properties.add(tab.getTitle());
      assertTrue(properties.toString(), properties.contains("Study"));
      // Recording began in startHost, so an empty list means no message box appeared anywhere in
      // this test.
      assertTrue(MessageUtil.getRecordedMessages().toString(), MessageUtil.getRecordedMessages().isEmpty());
   }
}
