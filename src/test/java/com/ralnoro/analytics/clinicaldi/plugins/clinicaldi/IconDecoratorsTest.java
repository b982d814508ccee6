/*
 * Checks that the icon decorators registered for the host's folder tree and job canvas put an
 * overlay on clinical folders and tables and leave other objects undecorated. Each test obtains a
 * decorator through its plugin interface, then asks it about real objects from the workspace tree.
 * The object helper finds those objects by walking the tree of the inherited workspace.
 */
package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.wadmin.jobeditor.JobEditor;
import com.ralnoro.workspace.HostWindow;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.plugins.DiagramIconDecoratorPluginInterface;
import com.ralnoro.workspace.plugins.IconDecoratorPluginInterface;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

/**
 * The registered icon decorators, asked for the tree's objects as the host's tree renderer and job
 * canvas ask them: clinical folders and tables get an overlay, other objects none.
 */
public class IconDecoratorsTest extends HostWindow
{
   @Test
   public void studyRootFolderAndStudyDomainAreDecoratedInTheTree()
   {
      // The decorator is looked up by plugin interface and implementing class, then cast to that
      // interface.
      IconDecoratorPluginInterface decorator = (IconDecoratorPluginInterface) registered(IconDecoratorPluginInterface.class,
         IconDecoratorExtensions.class);
      assertNotNull(decorator.getIconDecoration(object("Folder", "CDISC01")));
      assertNotNull(decorator.getIconDecoration(object("Table", "DM")));
      // A folder outside the clinical layout must get null, meaning no overlay.
      assertNull(decorator.getIconDecoration(object("Folder", "Archive")));
   }

   @Test
   public void clinicalDomainIsDecoratedOnTheJobCanvas()
   {
      DiagramIconDecoratorPluginInterface decorator = (DiagramIconDecoratorPluginInterface) registered(
         DiagramIconDecoratorPluginInterface.class, IconDecoratorForJobCanvasExtensions.class);
      Icon icon = decorator.getDiagramIconDecoration(object("Table", "DM"));
      assertNotNull(icon);
   }

   @Test
   public void theJobEditorShowsTheJobsTablesWithTheMarkOnTheClinicalDomainOnly()
   {
      JobEditor editor = new JobEditor("A5CDI001.AJ000001", "Load DM");
      List<String> tables = new ArrayList<String>();
      // Each entry joins the table name with its number of diagram decorations, so "DM1" is DM
      // with one mark and "CODELISTS0" is CODELISTS with none.
      for (IDataObject table : editor.getTables())
         tables.add(table.getName() + editor.getDiagramIconDecorations((SimpleObject) table).size());
      // Disposing before asserting releases the editor even when the assertion fails.
      editor.dispose();
      assertEquals("[DM1, CODELISTS0]", tables.toString());
   }

   /** The tree's object of this public type and name. */
   private SimpleObject object(String publicType, String name)
   {
      // A breadth-first walk returns the shallowest match when a type and name occur more than
      // once.
      Enumeration<?> e = ws.getTreeObject().getFoldersTree().getRootNode().breadthFirstEnumeration();
      while (e.hasMoreElements())
      {
         Object o = ((DefaultMutableTreeNode) e.nextElement()).getUserObject();
         // Nodes whose user object is not a SimpleObject are skipped.
         if (o instanceof SimpleObject && publicType.equals(((SimpleObject) o).getPublicType()) && name.equals(o.toString()))
            return (SimpleObject) o;
      }
      fail("no " + publicType + " " + name);
      // fail always throws, so this return is reached only to satisfy the compiler.
      return null;
   }
}
