package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.tree.FoldersTree;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * New study from a define file: the launcher is run as the New-menu item runs it, its wizard is
 * driven page by page (the define file picked through Browse Local...), and the metadata server
 * stand-in then holds the study the define file named.
 */
public class ImportStudyWizardTest
{
   private Workspace ws;
   private InMemoryInformationService repo;
   /** The file the file chooser is answered with. */
   private File pickedFile;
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
               JFileChooser chooser = find(w, JFileChooser.class);
               if (pane != null)
               {
                  messages.add(String.valueOf(pane.getMessage()));
                  pane.setValue(JOptionPane.OK_OPTION);
                  w.dispose();
               }
               else if (chooser != null)
               {
                  chooser.setSelectedFile(pickedFile);
                  chooser.approveSelection();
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
      pickedFile = new File(getClass().getResource("/samples/define.xml").toURI());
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

   @Test
   public void studyFromADefineFileIsStoredWithTheDefineFilesStudyTheChosenStandardAndFolderTemplate() throws Exception
   {
      select("Studies");
      String page = runWizard(null);
      assertEquals("SUMMARY", page);
      Metadata study = stored("ClinicalComponent.Study", "SAMPLE01");
      assertNotNull(messages.toString(), study);
      assertEquals("Sample study for define import", study.getDescription());
      List<String> standards = new ArrayList<String>();
      for (MetadataInterface m : study.association("DataStandards"))
         standards.add(m.getName());
      assertEquals("[CDISC-SDTM 3.1.2]", standards.toString());
      FolderInterface root = study.getParent();
      assertEquals("[Analysis, Source Data]", subfolders(root).toString());
      assertEquals("[Lab]", subfolders((FolderInterface) root.getSubfolders().get(1)).toString());
   }

   private static List<String> subfolders(FolderInterface folder) throws Exception
   {
      List<String> names = new ArrayList<String>();
      for (Object f : folder.getSubfolders())
         names.add(((FolderInterface) f).getName());
      return names;
   }

   @Test
   public void theGeneralPageRefusesATakenNameAndAStudyInsideAStudy()
   {
      select("Studies");
      assertEquals("GENERAL", runWizard("CDISC01"));
      assertTrue(messages.toString(), messages.get(0).contains("already exists"));

      messages.clear();
      select("CDISC01");
      assertEquals("GENERAL", runWizard(null));
      assertTrue(messages.toString(), messages.get(0).contains("A Study exists at parent folder"));
      assertNull(stored("ClinicalComponent.Study", "SAMPLE01"));
   }

   @Test
   public void aFileThatIsNoDefineFileIsRefused() throws Exception
   {
      select("Studies");
      pickedFile = File.createTempFile("notdefine", ".xml");
      pickedFile.deleteOnExit();
      assertEquals("SOURCE", runWizard(null));
      assertTrue(messages.toString(), messages.get(0).contains("could not be read as a define file"));
   }

   /**
    * Runs the launcher and drives its wizard: the define file is picked on the first page, the
    * study name (when given) typed over the one the define file gave, the sample folder template
    * and the SDTM standard chosen;
    * then Next until the wizard stops, and Finish. Returns the page the wizard stopped on.
    */
   private String runWizard(final String name)
   {
      final String[] last = new String[1];
      WAStandardDialog.setDriver(new WAStandardDialog.Driver()
      {
         public void drive(WAStandardDialog dialog)
         {
            WAWizardDialog wiz = (WAWizardDialog) dialog;
            button(currentPage(wiz), "Browse Local...").doClick();
            for (int i = 0; i < 10; i++)
            {
               String id = wiz.getWizardModel().getCurrent().getTabName();
               if (id.equals("GENERAL") && name != null)
                  find(currentPage(wiz), JTextField.class).setText(name);
               if (id.equals("GENERAL"))
                  find(currentPage(wiz), JComboBox.class).setSelectedItem("Phase I Study");
               if (id.equals("DATASTANDARDS"))
                  selectRowNaming(find(currentPage(wiz), JTable.class), "CDISC-SDTM");
               if (button(wiz.getRootPane(), "Next >").isEnabled())
                  wiz.clickNext();
               if (wiz.getWizardModel().getCurrent().getTabName().equals(id))
                  break;
            }
            last[0] = wiz.getWizardModel().getCurrent().getTabName();
            wiz.clickFinish();
            dialog.dispose();
         }
      });
      NewMenu.item(ws, "Study From Define...").actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "import"));
      return last[0];
   }

   private static void selectRowNaming(JTable t, String text)
   {
      for (int r = 0; r < t.getRowCount(); r++)
         for (int c = 0; c < t.getColumnCount(); c++)
            if (String.valueOf(t.getValueAt(r, c)).contains(text))
            {
               t.setRowSelectionInterval(r, r);
               return;
            }
      fail("no row " + text);
   }

   private static Container currentPage(WAWizardDialog wiz)
   {
      return (Container) wiz.getWizardModel().getCurrent().getTab();
   }

   /** Selects the tree node of the folder with this name. */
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

   private static AbstractButton button(Container c, String text)
   {
      for (AbstractButton b : findAll(c, AbstractButton.class))
         if (text.equals(b.getText()))
            return b;
      fail("no button " + text);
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
