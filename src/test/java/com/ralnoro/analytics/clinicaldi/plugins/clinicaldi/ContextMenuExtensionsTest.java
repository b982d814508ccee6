package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Dialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ralnoro.ptc.cdi.ui.domain.context.ui.DomainTree;
import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.services.information.metadata.ColumnInterface;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PropertyInterface;
import com.ralnoro.services.information.metadata.PropertySetInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.tree.FoldersTree;

public class ContextMenuExtensionsTest
{
   private Workspace ws;
   private InMemoryInformationService repository;

   @Before
   public void start() throws Exception
   {
      MessageUtil.setRecording(true, 0);
      repository = InMemoryInformationService.fromSampleRepository();
      ws = new Workspace("test");
      ws.setInformationService(repository);
      ws.startConnection(ws, true);
      ws.startupDesktop();
   }

   @After
   public void end()
   {
      ws.dispose();
      MessageUtil.setRecording(false, 0);
   }

   /** Selects the tree nodes whose path (names joined by "/") ends with the given text. */
   private void select(String... pathEnds)
   {
      FoldersTree tree = ws.getTreeObject().getFoldersTree();
      List<TreePath> paths = new ArrayList<TreePath>();
      Enumeration<?> e = tree.getRootNode().breadthFirstEnumeration();
      while (e.hasMoreElements())
      {
         DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
         StringBuilder sb = new StringBuilder();
         for (Object o : n.getUserObjectPath())
            sb.append('/').append(o);
         for (String end : pathEnds)
            if (sb.toString().endsWith(end))
               paths.add(new TreePath(n.getPath()));
      }
      tree.setSelectionPaths(paths.toArray(new TreePath[paths.size()]));
   }

   private List<JMenuItem> items()
   {
      JPopupMenu menu = ws.createContextMenu();
      List<JMenuItem> l = new ArrayList<JMenuItem>();
      for (Component c : menu.getComponents())
         if (c instanceof JMenuItem)
            l.add((JMenuItem) c);
      return l;
   }

   private JMenuItem item(String label)
   {
      for (JMenuItem i : items())
         if (label.equals(i.getText()))
            return i;
      return null;
   }

   /** The stored column of the study's DM table. */
   private Metadata studyColumn(String name) throws Exception
   {
      for (Metadata m : repository.getAllObjects())
         if ("Column".equals(m.getMetadataType()) && name.equals(m.getName())
               && "A5CDI001.AT000101".equals(((ColumnInterface) m).getTable().getIdentifier()))
            return m;
      return null;
   }

   private static String property(MetadataInterface m, String name) throws Exception
   {
      for (Object ps : m.getPropertySets())
         for (Object p : ((PropertySetInterface) ps).getObjectProperties())
            if (name.equals(((PropertyInterface) p).getName()))
               return ((PropertyInterface) p).getValue();
      return null;
   }

   @Test
   public void refreshDomainAppliesTheCheckedTemplatePropertiesToTheStudyDomain() throws Exception
   {
      select("/CDISC01/SDTM/DM");
      assertNull(property(studyColumn("STUDYID"), "Origin"));
      ModalAnswers answers = new ModalAnswers(new ModalAnswers.Step()
      {
         public boolean apply(Dialog dialog)
         {
            // check the whole template tree (the left one) of the differences view
            DomainTree template = null;
            for (DomainTree t : trees(dialog))
               if (template == null || t.getLocationOnScreen().x < template.getLocationOnScreen().x)
                  template = t;
            template.checkPath(template.getPathForRow(0), true, true);
            return true;
         }
      }, ModalAnswers.press("Apply Checked"), ModalAnswers.press("Close"));
      item("Refresh Domain...").doClick();
      assertTrue(answers.done());
      assertEquals("CRF", property(studyColumn("STUDYID"), "Origin"));
   }

   private static List<DomainTree> trees(Container c)
   {
      List<DomainTree> l = new ArrayList<DomainTree>();
      for (Component child : c.getComponents())
      {
         if (child instanceof DomainTree && child.isShowing())
            l.add((DomainTree) child);
         else if (child instanceof Container)
            l.addAll(trees((Container) child));
      }
      return l;
   }
}
