package com.ralnoro.ptc.cdi.ui.analysisdataset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralnoro.analytics.clinicaldi.plugins.clinicaldi.NewMenu;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.ui.analysisdataset.compliance.ADAMComplianceCheck;
import com.ralnoro.ptc.cdi.ui.analysisdataset.compliance.ComplianceChecker;
import com.ralnoro.ptc.cdi.ui.util.CheckBoxTree;
import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.OMRProperty;
import com.ralnoro.services.information.metadata.OMRPropertySet;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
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
 * The two analysis-dataset jobs of the New menu, run as the host runs a New-menu item: the item's
 * action (the launcher) is performed on the folder selected in the tree, the wizard it opens is
 * driven page by page to Finish, and the metadata server stand-in then holds the ADaM table.
 */
public class AnalysisDatasetJobsTest
{
   private Workspace ws;
   private InMemoryInformationService repo;
   /** Texts of the message boxes answered during the test. */
   private final List<String> messages = new ArrayList<String>();
   /** Ids of the objects the sample repository starts with. */
   private final List<String> sample = new ArrayList<String>();
   /** Class names of the wizard pages passed, for failure messages. */
   private final List<String> pages = new ArrayList<String>();
   /** Message boxes seen showing at the last tick: answered at the next one, once their modal loop runs. */
   private final List<Window> seen = new ArrayList<Window>();
   private final Timer answerer = new Timer(50, new ActionListener()
   {
      public void actionPerformed(ActionEvent e)
      {
         for (Window w : Window.getWindows())
            if (w instanceof Dialog && w.isShowing() && ((Dialog) w).isModal())
            {
               JOptionPane pane = find(w, JOptionPane.class);
               if (pane != null && !seen.contains(w))
                  seen.add(w);
               else if (pane != null)
               {
                  // the pane closes its dialog itself once it has a value
                  messages.add(String.valueOf(pane.getMessage()));
                  pane.setValue(JOptionPane.OK_OPTION);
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
      for (Metadata m : repo.getAllObjects())
         sample.add(m.getIdentifier());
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
   public void analysisDatasetIsCreatedWithTheChosenSourceVariables()
   {
      useAnalysisStandard();
      select("ADaM");
      runWizard(NewMenu.item(ws, "Analysis Dataset..."), "ADAE", "DM", "SEX");
      Metadata table = stored("PhysicalTable", "ADAE");
      assertNotNull(pages + " " + messages + " " + names(), table);
      assertEquals("[USUBJID, TRT01A, TRT02A, SEX]", columns(table));
      assertEquals("ADAE", property(table, "DomainIdentifier"));
      assertEquals("ADAM-2.1", property(table, "DataStandardIdentifier"));
   }

   @Test
   public void userDefinedAnalysisDatasetGetsTheTemplateColumns()
   {
      useAnalysisStandard();
      select("ADaM");
      runWizard(NewMenu.item(ws, "User-defined Analysis Dataset..."), "ADCM", null, null);
      Metadata table = stored("PhysicalTable", "ADCM");
      assertNotNull(pages + " " + messages + " " + names(), table);
      assertEquals("[USUBJID, CMSEQ, CMTRT]", columns(table));
      assertEquals("USUBJID CMSEQ", property(table, "DomainKeys"));
   }

   // ------------------------------------------------------------------ the rules

   @Test
   public void aDatasetNameTakenIsRefused()
   {
      useAnalysisStandard();
      select("ADaM");
      // the study has its ADSL already: that type cannot be chosen
      runWizard(NewMenu.item(ws, "Analysis Dataset..."), "ADSL", null, null);
      assertEquals("DatasetTypeSelectionWizardPage", pages.get(pages.size() - 1));
      runWizard(NewMenu.item(ws, "Analysis Dataset..."), "ADAE", null, null);
      runWizard(NewMenu.item(ws, "Analysis Dataset..."), "ADAE", null, null);
      assertTrue(pages + " " + messages, messages.toString().contains("already exists in folder"));
      assertEquals(1, made("PhysicalTable", "ADAE"));
   }

   @Test
   public void theFolderMustBeInAStudyUsingAnAnalysisStandard()
   {
      select("Data Standards");
      runWizard(NewMenu.item(ws, "User-defined Analysis Dataset..."), "ADCM", null, null);
      select("ADaM");
      runWizard(NewMenu.item(ws, "User-defined Analysis Dataset..."), "ADCM", null, null);
      assertEquals(2, messages.size());
      assertTrue(messages.get(0), messages.get(0).contains("is not within a study or submission"));
      assertTrue(messages.get(1), messages.get(1).contains("'CDISC01' is not associated with"));
      assertNull(stored("PhysicalTable", "ADCM"));
   }

   @Test
   public void variablesBreakingTheAnalysisRulesAreFlagged()
   {
      ComplianceChecker checker = new ComplianceChecker();
      assertNull(checker.checkVariable(variable("TRTSDT", "Date of First Exposure", "DATE9.")));
      assertEquals("[ADAM0013, ADAM0015]", ids(checker.checkVariable(variable("TRT01-DOSE", "Dose", null))));
      assertEquals("[ADAM0014, ADAM0041]", ids(checker.checkVariable(variable("1STDT", "First date", ""))));
      assertEquals("[ADAM0016]", ids(checker.checkVariable(variable("AVALC", "Analysis value in character form as given", null))));
   }

   // ------------------------------------------------------------------ helpers

   /** The sample study takes the ADaM standard too, as an administrator adds it. */
   private void useAnalysisStandard()
   {
      IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface();
      for (ClinicalCompBasicInfo cc : mdsi.getAllClinicalStudies())
         if ("CDISC01".equals(cc.getName()))
            mdsi.addStandardsToClinicalComponent(cc, Arrays.asList(mdsi.getDataModelInfo("ADAM-2.1")));
   }

   private static GenericVariable variable(String name, String label, String format)
   {
      DomainColumn col = new DomainColumn();
      col.setName(name);
      col.setLabel(label);
      col.setLength(8);
      col.setDisplayFormat(format);
      return new DomainVariable(null, col);
   }

   private static String ids(List<ADAMComplianceCheck> checks)
   {
      List<String> l = new ArrayList<String>();
      for (ADAMComplianceCheck c : checks)
         l.add(c.getCheckID());
      return l.toString();
   }

   /**
    * Performs the New-menu item's action and drives its wizard to Finish: the type page gets the
    * template pick, the basic-info page the identifier, the source tree the source dataset checked,
    * the source-variables page the variable added and a parameter page its first two values; then
    * Next, until the last page.
    */
   private void runWizard(ActionListener launcher, final String template, final String source, final String variable)
   {
      WAStandardDialog.setDriver(new WAStandardDialog.Driver()
      {
         public void drive(WAStandardDialog dialog)
         {
            WAWizardDialog wiz = (WAWizardDialog) dialog;
            for (int i = 0; i < 20; i++)
            {
               Container page = currentPage(wiz);
               pages.add(page.getClass().getSimpleName());
               fill(page, template, source, variable);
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
      // on the event thread, as a menu click runs it: the option panes it opens are answered there
      final ActionListener action = launcher;
      try
      {
         javax.swing.SwingUtilities.invokeAndWait(new Runnable()
         {
            public void run()
            {
               action.actionPerformed(new ActionEvent(ws, ActionEvent.ACTION_PERFORMED, "New"));
            }
         });
      }
      catch (Exception e)
      {
         throw new RuntimeException(e);
      }
   }

   private static void fill(Container page, String template, String source, String variable)
   {
      if (page instanceof DatasetTypeSelectionWizardPage)
         selectRow(find(page, JTable.class), template);
      else if (page instanceof BasicInfoWizardPage)
      {
         for (JTextField f : findAll(page, JTextField.class))
            if (f.isEditable() && "AD".equals(f.getText()))
               f.setText(template);
      }
      else if (page instanceof SelectSourceDatasetsWizardPage && source != null)
      {
         CheckBoxTree tree = find(page, CheckBoxTree.class);
         for (int r = 0; r < tree.getRowCount(); r++)
            if (source.equals(String.valueOf(tree.getPathForRow(r).getLastPathComponent())))
               tree.checkPath(tree.getPathForRow(r), true, true);
      }
      else if (page instanceof VariableParameterSelectionWizardPage)
      {
         // periods 01 and 02 for the xx variable
         find(page, JList.class).setSelectedIndices(new int[] { 0, 1 });
         findButton(page, "Assign").doClick();
      }
      else if (page instanceof SelectVariablesFromSourceDatasetsWizardPage && variable != null)
      {
         selectRow(find(page, GenericVariableTable.class), variable);
         findButton(page, "Add").doClick();
      }
   }

   private static void selectRow(JTable t, String pick)
   {
      for (int r = 0; r < t.getRowCount(); r++)
         for (int c = 0; c < t.getColumnCount(); c++)
            if (pick.equals(String.valueOf(t.getValueAt(r, c))))
            {
               t.setRowSelectionInterval(r, r);
               return;
            }
      fail("no row " + pick);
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

   /** The object of this type and name the test made (not one of the sample's). */
   private Metadata stored(String type, String name)
   {
      for (Metadata m : repo.getAllObjects())
         if (type.equals(m.getMetadataType()) && name.equals(m.getName()) && !sample.contains(m.getIdentifier()))
            return m;
      return null;
   }

   private int made(String type, String name)
   {
      int n = 0;
      for (Metadata m : repo.getAllObjects())
         if (type.equals(m.getMetadataType()) && name.equals(m.getName()) && !sample.contains(m.getIdentifier()))
            n++;
      return n;
   }

   private static String property(Metadata object, String name)
   {
      for (Object set : object.association("PropertySets"))
         for (Object p : ((Metadata) set).association(OMRPropertySet.PROPERTIES))
            if (name.equals(((Metadata) p).getName()))
               return ((OMRProperty) p).getValue();
      return null;
   }

   private static String columns(Metadata table)
   {
      List<String> l = new ArrayList<String>();
      for (Object c : table.association("Columns"))
         l.add(((Metadata) c).getName());
      return l.toString();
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
      for (Component k : c.getComponents())
      {
         if (kind.isInstance(k))
            found.add(kind.cast(k));
         if (k instanceof Container)
            found.addAll(findAll((Container) k, kind));
      }
      return found;
   }
}
