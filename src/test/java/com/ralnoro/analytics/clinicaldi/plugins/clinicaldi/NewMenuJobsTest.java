package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralnoro.ptc.cdi.ui.util.CheckBoxTree;
import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.plugins.NewMenuPluginInterface;
import com.ralnoro.workspace.visuals.tree.FoldersTree;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The New-menu jobs, run as the host stand-in runs them: the registered New-menu plug-in's item is
 * clicked, the wizard it opens is driven page by page to Finish, and the metadata server stand-in
 * then holds the new objects.
 */
public class NewMenuJobsTest
{
   private Workspace ws;
   private InMemoryInformationService repo;
   /** Texts of the message boxes answered during the test. */
   private final List<String> messages = new ArrayList<String>();
   private final Timer answerer = new Timer(50, new ActionListener()
   {
      public void actionPerformed(ActionEvent e)
      {
         for (Window w : Window.getWindows())
            if (w instanceof Dialog && w.isShowing() && ((Dialog) w).isModal())
            {
               JOptionPane pane = find(w, JOptionPane.class);
               if (pane != null)
               {
                  messages.add(String.valueOf(pane.getMessage()));
                  pane.setValue(JOptionPane.OK_OPTION);
                  w.dispose();
               }
            }
      }
   });

   @Before
   public void start() throws Exception
   {
      MessageUtil.setRecording(true, 0);
      ws = new Workspace("test");
      repo = InMemoryInformationService.fromSampleRepository();
      ws.setInformationService(repo);
      ws.startConnection(ws, true);
      ws.startupDesktop();
      answerer.start();
   }

   @After
   public void end()
   {
      answerer.stop();
      WAStandardDialog.setDriver(null);
      ws.dispose();
      MessageUtil.setRecording(false, 0);
   }

   // ------------------------------------------------------------------ the jobs

   @Test
   public void newStudyIsStoredWithItsRootFolder()
   {
      runWizard("Study...", "CDISC02", null);
      assertNotNull(names(), stored("ClinicalComponent.Study", "CDISC02"));
      assertNotNull(names(), stored("Tree", "CDISC02"));
      select("CDISC02");
   }

   @Test
   public void newSubmissionIsStored()
   {
      runWizard("Submission...", "SUB01", null);
      assertNotNull(names(), stored("ClinicalComponent.Submission", "SUB01"));
   }

   @Test
   public void standardDomainIsCreatedFromTheChosenTemplate()
   {
      select("SDTM");
      runWizard("Standard Domain(s)...", null, "AE");
      assertEquals(names(), 2, count("PhysicalTable", "AE"));
   }

   @Test
   public void customDomainIsCreatedWithTheChosenColumns()
   {
      select("SDTM");
      runWizard("Custom Domain...", "XX", null);
      assertNotNull(names(), stored("PhysicalTable", "XX"));
   }

   @Test
   public void customDomainFromAnExistingOneCopiesIt()
   {
      select("SDTM");
      runWizard("Custom Domain From Existing...", "DMCOPY", "DM");
      assertNotNull(names(), stored("PhysicalTable", "DMCOPY"));
   }

   // ------------------------------------------------------------------ the rules

   @Test
   public void aFolderTheUserMayNotWriteToOpensNoWizard()
   {
      select("Archive");
      final boolean[] shown = { false };
      WAStandardDialog.setDriver(new WAStandardDialog.Driver()
      {
         public void drive(WAStandardDialog dialog)
         {
            shown[0] = true;
         }
      });
      item("Study...").doClick();
      assertFalse(shown[0]);
      assertTrue(messages.toString(), messages.toString().contains("permission to write"));
   }

   @Test
   public void aStudyNameAlreadyTakenIsRefused()
   {
      select("Studies");
      runWizard("Study...", "CDISC01", null);
      assertTrue(messages.toString(), messages.toString().contains("already exists"));
      assertEquals(1, count("ClinicalComponent.Study", null));
   }

   @Test
   public void aStandardDomainWhoseIdentifierIsTakenInTheFolderIsRefused()
   {
      select("SDTM");
      runWizard("Standard Domain(s)...", null, "DM");
      assertTrue(messages.toString(), messages.toString().contains("already exists in folder"));
      assertEquals(names(), 2, count("PhysicalTable", "DM"));
   }

   @Test
   public void aStandardDomainNeedsADataStandard()
   {
      select("SDTM");
      final Boolean[] nextEnabled = new Boolean[1];
      WAStandardDialog.setDriver(new WAStandardDialog.Driver()
      {
         public void drive(WAStandardDialog dialog)
         {
            WAWizardDialog wiz = (WAWizardDialog) dialog;
            wiz.clickNext();
            JTable table = find(currentPage(wiz), JTable.class);
            table.clearSelection();
            nextEnabled[0] = Boolean.valueOf(button(wiz, "Next >").isEnabled());
            dialog.dispose();
         }
      });
      item("Standard Domain(s)...").doClick();
      assertEquals(Boolean.FALSE, nextEnabled[0]);
   }

   // ------------------------------------------------------------------ helpers

   /**
    * Clicks the New-menu item and drives its wizard to Finish: on each page, empty text fields (all of
    * them on a page filled from the pick) get the name, tables with nothing selected get the row naming the pick (all rows when there is no
    * pick), check-box trees get the pick checked, column trees move their first group over; then
    * Next, until the last page.
    */
   private void runWizard(String label, final String name, final String pick)
   {
      WAStandardDialog.setDriver(new WAStandardDialog.Driver()
      {
         public void drive(WAStandardDialog dialog)
         {
            WAWizardDialog wiz = (WAWizardDialog) dialog;
            for (int i = 0; i < 12; i++)
            {
               fill(currentPage(wiz), name, pick);
               Object before = wiz.getWizardModel().getCurrent();
               if (button(wiz, "Next >").isEnabled())
                  wiz.clickNext();
               if (wiz.getWizardModel().getCurrent() == before)
                  break;
            }
            wiz.clickFinish();
            dialog.dispose();
         }
      });
      item(label).doClick();
   }

   private static Container currentPage(WAWizardDialog wiz)
   {
      return (Container) wiz.getWizardModel().getCurrent().getTab();
   }

   private static void fill(Container page, String name, String pick)
   {
      List<JTextField> fields = findAll(page, JTextField.class);
      boolean prefilledFromPick = false;
      for (JTextField f : fields)
         prefilledFromPick |= f.getText().equals(pick);
      for (JTextField f : fields)
         if (name != null && f.isEditable() && (f.getText().length() == 0 || prefilledFromPick))
            f.setText(name);
      for (JTable t : findAll(page, JTable.class))
         if (t.getRowCount() > 0 && t.getSelectedRowCount() == 0)
         {
            int row = pick == null ? -1 : rowNaming(t, pick);
            if (row >= 0)
               t.setRowSelectionInterval(row, row);
            else
               t.selectAll();
         }
      for (JTree t : findAll(page, JTree.class))
      {
         for (int r = 0; r < t.getRowCount(); r++)
            t.expandRow(r);
         if (t instanceof CheckBoxTree)
         {
            for (int r = 0; r < t.getRowCount(); r++)
               if (pick != null && pick.equals(String.valueOf(t.getPathForRow(r).getLastPathComponent())))
                  ((CheckBoxTree) t).checkPath(t.getPathForRow(r), true, true);
         }
         else if (t.getRowCount() > 1 && t.getSelectionCount() == 0)
         {
            t.setSelectionRow(1);
            JButton add = findButton(page, "Add\u25ba");
            if (add != null && add.isEnabled())
               add.doClick();
         }
      }
   }

   private static int rowNaming(JTable t, String pick)
   {
      for (int r = 0; r < t.getRowCount(); r++)
         for (int c = 0; c < t.getColumnCount(); c++)
            if (pick.equals(String.valueOf(t.getValueAt(r, c))))
               return r;
      return -1;
   }

   private JMenuItem item(String label)
   {
      for (Object o : ws.getPluginLoader().getPlugins(NewMenuPluginInterface.class.getName()))
         for (JMenuItem i : ((NewMenuPluginInterface) o).getNewMenuItems())
            if (i != null && label.equals(i.getText()))
               return i;
      fail("no New-menu item " + label);
      return null;
   }

   /** Selects the tree node of the folder with this name (fails when the tree does not show it). */
   private void select(String folder)
   {
      FoldersTree tree = ws.getTreeObject().getFoldersTree();
      Enumeration<?> e = tree.getRootNode().breadthFirstEnumeration();
      while (e.hasMoreElements())
      {
         DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
         if (n.getUserObject() instanceof SimpleObject && folder.equals(n.getUserObject().toString())
             && "Folder".equals(((SimpleObject) n.getUserObject()).getPublicType()))
         {
            tree.setSelectionPath(new TreePath(n.getPath()));
            return;
         }
      }
      fail("no folder " + folder);
   }

   private Metadata stored(String type, String name)
   {
      for (Metadata m : repo.getAllObjects())
         if (type.equals(m.getMetadataType()) && name.equals(m.getName()))
            return m;
      return null;
   }

   private int count(String type, String name)
   {
      int n = 0;
      for (Metadata m : repo.getAllObjects())
         if (type.equals(m.getMetadataType()) && (name == null || name.equals(m.getName())))
            n++;
      return n;
   }

   private String names()
   {
      List<String> l = new ArrayList<String>();
      for (Metadata m : repo.getAllObjects())
         l.add(m.getMetadataType() + ":" + m.getName());
      return l.toString();
   }

   private static JButton button(WAWizardDialog wiz, String text)
   {
      return findButton(wiz.getRootPane(), text);
   }

   private static JButton findButton(Container c, String text)
   {
      for (JButton b : findAll(c, JButton.class))
         if (text.equals(b.getText()))
            return b;
      return null;
   }

   private static <T> T find(Container c, Class<T> kind)
   {
      List<T> all = findAll(c, kind);
      return all.isEmpty() ? null : all.get(0);
   }

   private static <T> List<T> findAll(Container c, Class<T> kind)
   {
      List<T> found = new ArrayList<T>();
      for (Component child : c.getComponents())
      {
         if (kind.isInstance(child))
            found.add(kind.cast(child));
         if (child instanceof Container)
            found.addAll(findAll((Container) child, kind));
      }
      return found;
   }
}
