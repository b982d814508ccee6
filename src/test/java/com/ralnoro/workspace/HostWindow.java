package com.ralnoro.workspace;

import static org.junit.Assert.fail;

import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.OMRProperty;
import com.ralnoro.services.information.metadata.OMRPropertySet;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.tree.FoldersTree;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;

/**
 * Test helper, the base of the tests that run the host: before each test the host's workspace
 * starts with its main window over a fresh sample repository (message boxes recorded and answered,
 * option panes answered too where the test asks for it), after it the window closes. Finds the
 * registered plug-ins and the tree's folders, and what the repository then holds.
 */
public abstract class HostWindow
{
   protected Workspace ws;
   protected InMemoryInformationService repo;
   /** Ids of the objects the sample repository starts with. */
   protected List<String> sample;
   /** Answers the option panes while the window runs; null where the test does not ask for it. */
   protected final OptionPaneTimer answerer;

   /**
    * By default option panes are not answered.
    */
   protected HostWindow()
   {
      this(false);
   }

   /** @param answering whether option panes are answered while the window runs */
   protected HostWindow(boolean answering)
   {
      answerer = answering ? new OptionPaneTimer() : null;
   }

   @Before
   public void startHost() throws Exception
   {
      // A fresh sample repository for each test. Its ids are taken before the workspace starts, so
      // anything startup adds counts as made by the test.
      repo = InMemoryInformationService.fromSampleRepository();
      sample = new ArrayList<String>();
      for (Metadata m : repo.getAllObjects())
         sample.add(m.getIdentifier());
      // Recording starts before the workspace, so message boxes shown during startup are recorded
      // too.
      MessageUtil.setRecording(true, 0);
      ws = new Workspace("test");
      ws.setInformationService(repo);
      ws.startConnection(ws, true);
      ws.startupDesktop();
      if (answerer != null)
         answerer.start();
   }

   @After
   public void endHost()
   {
      if (answerer != null)
         answerer.stop();
      // Clears any driver a test left, so the next test's dialogs are not driven by it.
      WAStandardDialog.setDriver(null);
      ws.dispose();
      MessageUtil.setRecording(false, 0);
   }

   /** The plug-in of this class that the host loaded for the interface. */
   protected Object registered(Class<?> pluginInterface, Class<?> pluginClass)
   {
      // The first loaded instance of the class wins. fail throws, so the null return is never
      // reached.
      for (Object o : ws.getPluginLoader().getPlugins(pluginInterface.getName()))
         if (pluginClass.isInstance(o))
            return o;
      fail(pluginClass.getName() + " is not registered");
      return null;
   }

   /** Selects the tree node of the folder with this name (fails when the tree does not show it). */
   protected void select(String folder)
   {
      select(folder, null);
   }

   /** Selects the tree node of the folder with this name and this parent folder (any: null). */
   protected void select(String folder, String parent)
   {
      FoldersTree tree = ws.getTreeObject().getFoldersTree();
      Enumeration<?> e = tree.getRootNode().breadthFirstEnumeration();
      while (e.hasMoreElements())
      {
         DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
         // The breadth-first walk makes the shallowest matching folder win. The parent is compared
         // by the String.valueOf text of its user object.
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

   /** The object of this type and name the test made (not one of the sample's). */
   protected Metadata stored(String type, String name)
   {
      // The first match outside the sample, or null.
      for (Metadata m : repo.getAllObjects())
         if (type.equals(m.getMetadataType()) && name.equals(m.getName()) && !sample.contains(m.getIdentifier()))
            return m;
      return null;
   }

   /** How many objects of this type and name (any name: null) the repository holds, the sample's among them. */
   protected int count(String type, String name)
   {
      return count(type, name, false);
   }

   /** How many objects of this type and name the test made. */
   protected int made(String type, String name)
   {
      return count(type, name, true);
   }

   private int count(String type, String name, boolean madeOnly)
   {
      int n = 0;
      for (Metadata m : repo.getAllObjects())
         if (type.equals(m.getMetadataType()) && (name == null || name.equals(m.getName()))
             && !(madeOnly && sample.contains(m.getIdentifier())))
            n++;
      return n;
   }

   /** The objects the test made, as "type:name". */
   protected String names()
   {
      List<String> l = new ArrayList<String>();
      for (Metadata m : repo.getAllObjects())
         if (!sample.contains(m.getIdentifier()))
            l.add(m.getMetadataType() + ":" + m.getName());
      return l.toString();
   }

   /** The value of the object's property with this name. */
   protected static String property(Metadata object, String name)
   {
      // The first property with the name across all property sets, or null.
      for (Object set : object.association("PropertySets"))
         for (Object p : ((Metadata) set).association(OMRPropertySet.PROPERTIES))
            if (name.equals(((Metadata) p).getName()))
               return ((OMRProperty) p).getValue();
      return null;
   }

   /** The names of the table's columns. */
   protected static String columns(Metadata table)
   {
      List<String> l = new ArrayList<String>();
      for (Object c : table.association("Columns"))
         l.add(((Metadata) c).getName());
      return l.toString();
   }
}
