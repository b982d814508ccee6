/*
 * Runs the workspace's tree context-menu items end to end. Each test loads a fresh sample
 * in-memory repository, selects tree nodes by type and path end, clicks a menu item by its label,
 * and answers any dialogs it opens. It then reads properties and associations back from the
 * repository. User messages are recorded, so tests compare their exact text and order. Dialogs are
 * answered either by a WAStandardDialog driver, which is cleared after each test, or by
 * DialogDriver steps whose completion is asserted.
 */
package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ralnoro.ptc.cdi.admin.ui.DialogDriver;
import com.ralnoro.ptc.cdi.ui.util.CheckBoxTree;
import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PropertyInterface;
import com.ralnoro.services.information.metadata.PropertySetInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.tree.FoldersTree;

/**
 * The context-menu jobs as the host window runs them: the objects selected in its tree, the items
 * the registered ContextMenuExtensions gives for them, the item clicked, its dialog answered;
 * the result is read back from the metadata server stand-in.
 */
public class ContextMenuExtensionsTest
{
   /**
    * Repository key of the study's DM table, looked up directly by several tests and by
    * studyColumn.
    */
   static final String STUDY_DM = "A5CDI001.AT000101";

   /**
    * Both are set anew in start before every test; the workspace reads this same repository, so
    * changes made through menu items can be read back from it.
    */
   Workspace ws;
   InMemoryInformationService repository;

   @Before
   public void start() throws Exception
   {
      // Recording starts before the connection, so messages from startup and from the test are
      // kept. Tests call setRecording(true, 0) again mid-test to compare only the messages of a
      // later action.
      MessageUtil.setRecording(true, 0);
      repository = InMemoryInformationService.fromSampleRepository();
      // The workspace returned here is given this test's fresh repository before its connection
      // and desktop start, so its tree shows that repository.
      ws = Workspace.getWorkspace();
      ws.setInformationService(repository);
      ws.startConnection(ws, true);
      ws.startupDesktop();
   }

   @After
   public void end()
   {
      // Clears any driver a test installed, so that it cannot answer the dialogs of a later test,
      // and stops recording.
      WAStandardDialog.setDriver(null);
      MessageUtil.setRecording(false, 0);
   }

   /** Selects the tree nodes of the given type whose path (names joined by "/") ends with one of the texts. */
   void select(String publicType, String... pathEnds)
   {
      FoldersTree tree = ws.getTreeObject().getFoldersTree();
      // Refreshed first, so that objects copied or changed in the repository during the test have
      // nodes.
      tree.refresh();
      List<TreePath> paths = new ArrayList<TreePath>();
      Enumeration<?> e = tree.getRootNode().breadthFirstEnumeration();
      while (e.hasMoreElements())
      {
         DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
         StringBuilder sb = new StringBuilder();
         // Builds the path text as "/" plus each user object's text: a node under A, CDISC01 and
         // SDTM named DM gives "/A/CDISC01/SDTM/DM", which ends with "/CDISC01/SDTM/DM".
         for (Object o : n.getUserObjectPath())
            sb.append('/').append(o);
         // Ends are plain text matches, so "/Templates/DM" matches a DM under any Templates
         // folder. The public type check separates a folder from a table that has the same path
         // end.
         for (String end : pathEnds)
            if (sb.toString().endsWith(end) && n.getUserObject() instanceof SimpleObject
                  && publicType.equals(((SimpleObject) n.getUserObject()).getPublicType()))
               paths.add(new TreePath(n.getPath()));
      }
      // Replaces the whole selection; if nothing matched, the selection becomes empty.
      tree.setSelectionPaths(paths.toArray(new TreePath[paths.size()]));
   }

   /** The items of the right-click menu, as the host builds it for the selection. */
   List<String> labels()
   {
      List<String> l = new ArrayList<String>();
      // A new menu is built for the current selection on each call, and only JMenuItem children
      // are listed.
      JPopupMenu menu = ws.createContextMenu();
      for (Component c : menu.getComponents())
         if (c instanceof JMenuItem)
            l.add(((JMenuItem) c).getText());
      return l;
   }

   void click(String label)
   {
      // Clicks the first item whose text equals the label, in a freshly built menu. If there is
      // none, it fails and lists the labels that were offered.
      for (Component c : ws.createContextMenu().getComponents())
         if (c instanceof JMenuItem && label.equals(((JMenuItem) c).getText()))
         {
            ((JMenuItem) c).doClick();
            return;
         }
      throw new AssertionError(label + " not in " + labels());
   }

   Metadata stored(String type, String name)
   {
      // Linear search by metadata type and name; the first match in getAllObjects order wins, and
      // null is returned if nothing matches.
      for (Metadata m : repository.getAllObjects())
         if (type.equals(m.getMetadataType()) && name.equals(m.getName()))
            return m;
      return null;
   }

   static PropertyInterface property(MetadataInterface m, String name) throws Exception
   {
      // Searches the property sets in turn and returns the first property with the name. value
      // then gives null both for a missing property and for a null value.
      for (Object ps : m.getPropertySets())
         for (Object p : ((PropertySetInterface) ps).getObjectProperties())
            if (name.equals(((PropertyInterface) p).getName()))
               return (PropertyInterface) p;
      return null;
   }

   static String value(MetadataInterface m, String name) throws Exception
   {
      PropertyInterface p = property(m, name);
      return p == null ? null : p.getValue();
   }

   Metadata studyColumn(String name) throws Exception
   {
      // Finds a DM column by name in the table's column list, or gives null.
      for (Object c : ((com.ralnoro.services.information.metadata.PhysicalTableInterface) repository.lookup(STUDY_DM)).getColumns())
         if (name.equals(((MetadataInterface) c).getName()))
            return (Metadata) c;
      return null;
   }

   @Test
   public void aCustomDomainOrAStandardAnalysisDatasetIsNotRefreshed() throws Exception
   {
      // With DM marked custom, the refresh must stop with the recorded message.
      property(repository.lookup(STUDY_DM), "IsCustom").setValue("true");
      select("Table", "/CDISC01/SDTM/DM");
      click("Refresh Domain...");
      assertEquals(Arrays.asList("The selected domain is custom, and has no domain template in the data standard."), MessageUtil.getRecordedMessages());
      // Origin is still unset, which shows that no column was refreshed.
      assertNull(value(studyColumn("STUDYID"), "Origin"));
      // of ADaM datasets only the user-defined ones are refreshed
      MessageUtil.setRecording(true, 0);
      // Second case, on a fresh message list: the ADaM dataset ADSL is refused with its own
      // message.
      select("Table", "/CDISC01/ADaM/ADSL");
      click("Refresh Domain...");
      assertEquals(Arrays.asList("The selected user-defined ADaM dataset is not user-defined, and cannot be refreshed against the data standard."),
            MessageUtil.getRecordedMessages());
   }

   @Test
   public void repairDomainRestoresItsLinkToTheComponentContents() throws Exception
   {
      // a domain that lost its relationships (as a copied table does)
      Metadata dm = repository.lookup(STUDY_DM);
      // Strips every TargetTransformations link, so Repair must ask, report success and restore
      // exactly one link, named SDTM-312.
      for (Object o : dm.getAssociatedObjects("TargetTransformations"))
         dm.removeAssociation("TargetTransformations", (MetadataInterface) o);
      select("Table", "/CDISC01/SDTM/DM");
      click("Repair Clinical Metadata...");
      assertEquals(Arrays.asList("Problems were found with the clinical metadata. Do you want to repair?",
            "Repair completed successfully"), MessageUtil.getRecordedMessages());
      List<String> names = new ArrayList<String>();
      for (Object o : dm.getAssociatedObjects("TargetTransformations"))
         names.add(((MetadataInterface) o).getName());
      assertEquals(Arrays.asList("SDTM-312"), names);
   }

   @Test
   public void aDomainWithItsRelationshipsHasNothingToRepair() throws Exception
   {
      // With its links intact, DM gives only the no-problems message.
      select("Table", "/CDISC01/SDTM/DM");
      click("Repair Clinical Metadata...");
      assertEquals(Arrays.asList("No problems found"), MessageUtil.getRecordedMessages());
   }

   @Test
   public void aStandardsDomainTemplateWithoutOwnersHasNothingToRepair() throws Exception
   {
      // A domain template under the standard also has nothing to repair.
      select("Table", "/SDTM-312/Templates/DM");
      click("Repair Clinical Metadata...");
      assertEquals(Arrays.asList("No problems found"), MessageUtil.getRecordedMessages());
   }

   @Test
   public void repairTerminologyGivesACopiedTerminologyANewIdentifier() throws Exception
   {
      Metadata ct = stored("ControlledTerminology", "CDISC Terminology 2011");
      // The copy starts with the original's identifier. Repair Terminology must give the copy a
      // different one and leave the original's CT-2011 as it was.
      ct.copyTo(ct.getParent(), "CT copy").update();
      select("ControlledTerminology", "/CT copy");
      click("Repair Terminology...");
      String copied = value(stored("ControlledTerminology", "CT copy"), "TerminologyIdentifier");
      // The copied value is the assertion message, so a failure shows what it was.
      assertFalse(copied, "CT-2011".equals(copied));
      assertEquals("CT-2011", value(ct, "TerminologyIdentifier"));
   }

   @Test
   public void registerCopiedContentGivesTheCopiedStudyANewIdentifier() throws Exception
   {
      Metadata study = stored("ClinicalComponent.Study", "CDISC01");
      // The study is copied into a new folder beside its own, with the same name CDISC01.
      FolderInterface copyFolder = study.getParent().getParent().makeSubfolder("CDISC01 copy");
      study.copyTo(copyFolder, "CDISC01").update();
      select("Folder", "/Studies/CDISC01 copy");
      // The driver is installed before the click because the click opens the wizard. It types a
      // new name into the first editable field and then presses Next and Finish.
      WAStandardDialog.setDriver(new WAStandardDialog.Driver()
      {
         public void drive(WAStandardDialog dialog)
         {
            // the copy is registered under a name of its own
            textField(dialog).setText("CDISC02");
            ((WAWizardDialog) dialog).clickNext();
            ((WAWizardDialog) dialog).clickFinish();
         }
      });
      click("Register Copied Content...");
      String original = value(study, "ComponentIdentifier");
      String copied = null;
      // Scans the copy folder for the study item and reads its identifier, which must exist and
      // differ from the original.
      for (Object o : copyFolder.getItems())
         if (o instanceof MetadataInterface && "ClinicalComponent.Study".equals(((MetadataInterface) o).getMetadataType()))
            copied = value((MetadataInterface) o, "ComponentIdentifier");
      assertNotNull(copied);
      // The recorded messages are the assertion message, to show any error the registration
      // reported.
      assertFalse(MessageUtil.getRecordedMessages().toString(), copied.equals(original));
      // The name typed in the wizard becomes the stored study's name.
      assertEquals("CDISC02", stored("ClinicalComponent.Study", "CDISC02").getName());
      // The original keeps the identifier it has in the sample repository.
      assertEquals("0b6f1a52-8c37-4f0e-9c54-4a3e2a6c0001", original);
   }

   static JTextField textField(Container c)
   {
      // Depth-first search for the first editable JTextField. A container that holds one is
      // searched twice, once to test it and once to return the result.
      for (Component child : c.getComponents())
      {
         if (child instanceof JTextField && ((JTextField) child).isEditable())
            return (JTextField) child;
         if (child instanceof Container && textField((Container) child) != null)
            return textField((Container) child);
      }
      return null;
   }

   @Test
   public void severalSelectedObjectsGetNoItems()
   {
      // The two path ends select two tables; the count check confirms both matched before the menu
      // is expected to be empty.
      select("Table", "/CDISC01/SDTM/DM", "/Templates/DM");
      assertEquals(2, ws.getTreeObject().getFoldersTree().getSelectedObjects().length);
      assertTrue(labels().toString(), labels().isEmpty());
   }

   /** Checks the whole standard template tree of the refresh dialog (its first tree) and applies it. */
   static DialogDriver.Step applyTheWholeTemplate()
   {
      return new DialogDriver.Step()
      {
         public boolean apply(Dialog dialog)
         {
            // Returns false while the dialog has no CheckBoxTree, leaving it unanswered.
            CheckBoxTree template = PropertyPageExtensionsTest.find(dialog, CheckBoxTree.class);
            if (template == null)
               return false;
            // Checks the path on the first visible row together with every path below it, then
            // presses Apply Checked.
            template.checkPath(template.getPathForRow(0), true, true);
            return DialogDriver.press("Apply Checked").apply(dialog);
         }
      };
   }

   @Test
   public void refreshDomainAppliesTheCheckedTemplatePropertiesToTheDomain() throws Exception
   {
      assertNull(value(studyColumn("STUDYID"), "Origin"));
      select("Table", "/CDISC01/SDTM/DM");
      // The first step applies the template, and the second closes the dialog.
      DialogDriver driver = DialogDriver.answer(applyTheWholeTemplate(), DialogDriver.press("Close"));
      click("Refresh Domain...");
      driver.stop();
      // done must be true after stop, or some dialog was not answered.
      assertTrue(driver.done());
      // STUDYID and USUBJID were unset before and now carry the template's Origin values.
      assertEquals("CRF", value(studyColumn("STUDYID"), "Origin"));
      assertEquals("Derived", value(studyColumn("USUBJID"), "Origin"));
   }

   static AbstractButton button(Container c, String text)
   {
      // Finds the first button with the exact text, depth first, in the same way as textField.
      for (Component child : c.getComponents())
      {
         if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
            return (AbstractButton) child;
         if (child instanceof Container && button((Container) child, text) != null)
            return button((Container) child, text);
      }
      return null;
   }

   @Test
   public void aUserWhoMayNotWriteTheDomainGetsTheRefreshDialogViewOnly() throws Exception
   {
      // Without WriteMetadata on DM, the refresh first asks a question, which is answered Yes and
      // whose text is kept.
      repository.lookup(STUDY_DM).denyPermission("WriteMetadata");
      select("Table", "/CDISC01/SDTM/DM");
      final List<Object> seen = new ArrayList<Object>();
      DialogDriver driver = DialogDriver.answer(new DialogDriver.Step()
      {
         public boolean apply(Dialog dialog)
         {
            seen.add(PropertyPageExtensionsTest.find(dialog, JOptionPane.class).getMessage());
            return DialogDriver.press("Yes").apply(dialog);
         }
      }, new DialogDriver.Step()
      {
         public boolean apply(Dialog dialog)
         {
            // the differences view and Apply are locked: only the whole of both domains is shown
            seen.add(button(dialog, "View Differences").isEnabled());
            seen.add(button(dialog, "Apply Checked").isEnabled());
            return DialogDriver.press("Close").apply(dialog);
         }
      });
      click("Refresh Domain...");
      driver.stop();
      assertTrue(driver.done());
      assertTrue(seen.toString(), seen.get(0).toString().startsWith("You do not have Write Metadata authorization"));
      // seen holds the question text first and then the two states, which must both be false.
      assertEquals(Arrays.asList(false, false), seen.subList(1, 3));
   }

   /**
    * Runs a bulk-properties item on the study's SDTM folder: all its tables are kept, the property is
    * picked, every row is selected and given the value (Update...), then Finish.
    */
   /** The choices the value dialog of the last bulk edit offered (none for a free-text property). */
   private final List<String> lookupChoices = new ArrayList<String>();

   List<String> bulkEdit(String item, final String property, final String newValue)
   {
      select("Folder", "/CDISC01/SDTM");
      final List<String> offered = new ArrayList<String>();
      WAStandardDialog.setDriver(new WAStandardDialog.Driver()
      {
         public void drive(WAStandardDialog dialog)
         {
            // The static driver is cleared, so it is not run again for other WAStandardDialogs
            // that open during this edit.
            WAWizardDialog wiz = (WAWizardDialog) dialog;
            // shown, not modal: the Update... dialog places itself over the wizard
            WAStandardDialog.setDriver(null);
            wiz.setModal(false);
            wiz.setVisible(true);
            // Next moves to the property page. The first JComboBox on it lists the properties, and
            // every item is recorded in offered before the wanted one is picked.
            wiz.clickNext();
            Container page = (Container) wiz.getWizardModel().getCurrent().getTab();
            JComboBox properties = PropertyPageExtensionsTest.find(page, JComboBox.class);
            for (int i = 0; i < properties.getItemCount(); i++)
               offered.add(String.valueOf(properties.getItemAt(i)));
            properties.setSelectedItem(property);
            // Every row is selected, so the update applies to all the listed objects.
            PropertyPageExtensionsTest.find(page, JTable.class).selectAll();
            DialogDriver driver = DialogDriver.answer(new DialogDriver.Step()
            {
               public boolean apply(Dialog d)
               {
                  // a property with lookup values is given one of its choices
                  JComboBox choices = PropertyPageExtensionsTest.find(d, JComboBox.class);
                  // A value dialog with a combo box has its choices kept in lookupChoices and the
                  // value selected; without one, the value is typed into the first editable field.
                  for (int i = 0; choices != null && i < choices.getItemCount(); i++)
                     lookupChoices.add(String.valueOf(choices.getItemAt(i)));
                  if (choices != null)
                     choices.setSelectedItem(newValue);
                  else
                     textField(d).setText(newValue);
                  return DialogDriver.press("OK").apply(d);
               }
            });
            // Update... opens the value dialog that the step above answers.
            button(page, "Update...").doClick();
            driver.stop();
            assertTrue("the value was not confirmed", driver.done());
            // Finish runs the update, and the driver's work ends there.
            wiz.clickFinish();
         }
      });
      // The click opens the wizard that the driver drives; the property names seen on the page are
      // returned.
      click(item);
      return offered;
   }

   @Test
   public void bulkColumnPropertiesGiveEverySelectedColumnTheValue() throws Exception
   {
      // a property whose model sets no maximum length takes text up to the default one
      List<String> offered = bulkEdit("Clinical Column Properties...", "ComputationalMethod", "Copied from the CRF");
      // Role must be offered among the column properties.
      assertTrue(offered.toString(), offered.contains("Role"));
      // Each of the three named columns has the new value.
      for (String column : new String[] { "STUDYID", "USUBJID", "SEX" })
         assertEquals(column, "Copied from the CRF", value(studyColumn(column), "ComputationalMethod"));
      // Exactly one message is recorded, and it reports the count of 3.
      assertEquals(Arrays.asList("Update complete. Number of properties updated: 3"), MessageUtil.getRecordedMessages());
   }

   @Test
   public void bulkColumnPropertiesOfferALookupPropertysValuesAsChoices() throws Exception
   {
      bulkEdit("Clinical Column Properties...", "Core", "Exp");
      // JUnit makes a new test instance for each test, so lookupChoices holds only this run's
      // choices, in the order the dialog offered them.
      assertEquals(Arrays.asList("Req", "Exp", "Perm"), lookupChoices);
      assertEquals("Exp", value(studyColumn("SEX"), "Core"));
   }

   @Test
   public void bulkTablePropertiesGiveEverySelectedTableTheValue() throws Exception
   {
      // DomainKeys must be offered among the table properties, and DM takes the new
      // DomainStructure value.
      List<String> offered = bulkEdit("Clinical Table Properties...", "DomainStructure", "One record per subject per visit");
      assertTrue(offered.toString(), offered.contains("DomainKeys"));
      assertEquals("One record per subject per visit", value(repository.lookup(STUDY_DM), "DomainStructure"));
   }

   @Test
   public void repairOfAStandardsColumnGroupGivesItTheStandardsClinicalProperties() throws Exception
   {
      Metadata group = repository.lookup("A5CDI001.AG000001");
      Metadata studyid = (Metadata) ((com.ralnoro.services.information.metadata.PhysicalTableInterface) group).getColumns().get(0);
      // Before the repair, the group's first column has no Core property at all.
      assertNull(property(studyid, "Core"));
      select("Table", "/ColumnGroups/Identifiers");
      click("Repair Clinical Metadata...");
      assertEquals(Arrays.asList("Problems were found with the clinical metadata. Do you want to repair?",
            "Repair completed successfully"), MessageUtil.getRecordedMessages());
      // the standard's column model, with its defaults
      assertEquals("Perm", value(studyid, "Core"));
      // A fresh message list, so that the second repair's result is checked alone.
      MessageUtil.setRecording(true, 0);
      click("Repair Clinical Metadata...");
      assertEquals(Arrays.asList("No problems found"), MessageUtil.getRecordedMessages());
      // a column group without its clinical property set gets one from the standard's domain model
      Metadata occds = repository.lookup("A5CDI001.AG000003");
      // A second column group has no DomainPurpose before its repair.
      assertNull(property(occds, "DomainPurpose"));
      select("Table", "/ColumnGroups/OCCDS Variables");
      click("Repair Clinical Metadata...");
      // After its repair it has DomainPurpose set to Analysis.
      assertEquals("Analysis", value(occds, "DomainPurpose"));
      // and its table name as its identifier
      assertEquals("OCCDS Variables", value(occds, "DomainIdentifier"));
   }
}
