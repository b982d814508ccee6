/*
 * Runs the two analysis-dataset items of the New menu end to end and checks the ADaM table each
 * stores, then tests single parts of the jobs: the compliance checker, the variables table's
 * source-derivation editor and the check-box tree's renderer. runWizard registers a filler with
 * NewMenu.driveToFinish before performing the launcher, so fill supplies each wizard page as it is
 * reached; pages and messages gather what happened for failure messages. The template, source and
 * variable arguments steer fill, and a null source or variable leaves those pages as the wizard
 * built them.
 */
package com.ralnoro.ptc.cdi.ui.analysisdataset;

import static com.ralnoro.analytics.clinicaldi.plugins.clinicaldi.NewMenu.useAnalysisStandard;
import static com.ralnoro.workspace.Swing.find;
import static com.ralnoro.workspace.Swing.findAll;
import static com.ralnoro.workspace.Swing.findButton;
import static com.ralnoro.workspace.Swing.selectRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.analytics.clinicaldi.plugins.clinicaldi.NewMenu;
import com.ralnoro.ptc.cdi.metadata.ADAMDomainColumn;
import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.ui.analysisdataset.compliance.ADAMComplianceCheck;
import com.ralnoro.ptc.cdi.ui.analysisdataset.compliance.ComplianceChecker;
import com.ralnoro.ptc.cdi.ui.util.CheckBoxTree;
import com.ralnoro.ptc.cdi.ui.util.CheckBoxTreeCellRendererWrapper;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.workspace.HostWindow;
import com.ralnoro.workspace.WAWizardDialog;

import java.awt.Container;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The two analysis-dataset jobs of the New menu, run as the host runs a New-menu item: the item's
 * action (the launcher) is performed on the folder selected in the tree, the wizard it opens is
 * driven page by page to Finish, and the metadata server stand-in then holds the ADaM table.
 */
public class AnalysisDatasetJobsTest extends HostWindow
{
   /** Texts of the message boxes answered during the test. */
   private final List<String> messages = answerer.messages;
   /** Class names of the wizard pages passed, for failure messages. */
   private final List<String> pages = new ArrayList<String>();

   public AnalysisDatasetJobsTest()
   {
      super(true);
   }

   // ------------------------------------------------------------------ the jobs

   @Test
   public void analysisDatasetIsCreatedWithTheChosenSourceVariables()
   {
      // The analysis standard is set up and the ADaM folder selected before the launcher runs,
      // since the launcher acts on the folder selected in the tree.
      useAnalysisStandard();
      select("ADaM");
      // ADAE is the template and the identifier, DM the source dataset checked in the tree, and
      // SEX the variable added from it.
      runWizard(NewMenu.item(ws, "Analysis Dataset..."), "ADAE", "DM", "SEX");
      Metadata table = stored("PhysicalTable", "ADAE");
      // The failure message joins the pages passed, the answered messages and names(), so a
      // missing table shows where the wizard stopped.
      assertNotNull(pages + " " + messages + " " + names(), table);
      // SEX comes last, after the columns the template and the parameter page give, as it is added
      // on the source-variables page.
      assertEquals("[USUBJID, TRT01A, TRT02A, SEX]", columns(table));
      assertEquals("ADAE", property(table, "DomainIdentifier"));
      assertEquals("ADAM-2.1", property(table, "DataStandardIdentifier"));
      assertEquals("Analysis", property(table, "DomainPurpose"));
      assertEquals("OCCDS", property(table, "DomainClassification"));
   }

   @Test
   public void userDefinedAnalysisDatasetGetsTheTemplateColumns()
   {
      useAnalysisStandard();
      select("ADaM");
      // With null source and variable, fill leaves the source tree and the source-variables page
      // untouched, so only the template's columns are expected.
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
      // The last page passed is the type page: with ADSL taken the wizard got no further than the
      // template choice.
      assertEquals("DatasetTypeSelectionWizardPage", pages.get(pages.size() - 1));
      // The first ADAE run makes the table, the second is refused, and made counts a single ADAE
      // table.
      runWizard(NewMenu.item(ws, "Analysis Dataset..."), "ADAE", null, null);
      runWizard(NewMenu.item(ws, "Analysis Dataset..."), "ADAE", null, null);
      assertTrue(pages + " " + messages, messages.toString().contains("already exists in folder"));
      assertEquals(1, made("PhysicalTable", "ADAE"));
   }

   @Test
   public void theFolderMustBeInAStudyUsingAnAnalysisStandard()
   {
      // The Data Standards folder lies outside any study, which gives the first message;
      // useAnalysisStandard is not called in this test, so the ADaM folder's study gives the
      // second.
      select("Data Standards");
      runWizard(NewMenu.item(ws, "User-defined Analysis Dataset..."), "ADCM", null, null);
      select("ADaM");
      runWizard(NewMenu.item(ws, "User-defined Analysis Dataset..."), "ADCM", null, null);
      assertEquals(2, messages.size());
      assertTrue(messages.get(0), messages.get(0).contains("is not within a study or submission"));
      assertTrue(messages.get(1), messages.get(1).contains("'CDISC01' is not associated with"));
      // Neither refusal stores a table.
      assertNull(stored("PhysicalTable", "ADCM"));
   }

   @Test
   public void variablesBreakingTheAnalysisRulesAreFlagged()
   {
      // checkVariable gives null for a variable that breaks no rule, else the failed checks, which
      // ids turns into their IDs in order.
      ComplianceChecker checker = new ComplianceChecker();
      assertNull(checker.checkVariable(variable("TRTSDT", "Date of First Exposure", "DATE9.")));
      // A hyphen in the name with no format, then a leading digit with an empty format, then a
      // long label: each case yields its own set of check IDs.
      assertEquals("[ADAM0013, ADAM0015]", ids(checker.checkVariable(variable("TRT01-DOSE", "Dose", null))));
      assertEquals("[ADAM0014, ADAM0041]", ids(checker.checkVariable(variable("1STDT", "First date", ""))));
      assertEquals("[ADAM0016]", ids(checker.checkVariable(variable("AVALC", "Analysis value in character form as given", null))));
   }

   @Test
   public void theSourceDerivationOfAVariableIsEditedAsText()
   {
      ADAMDomainColumn column = new ADAMDomainColumn();
      AllVariablesTable table = new AllVariablesTable();
      table.setElements(Arrays.asList(column));
      // editCellAt returns true only if the source-derivation column is editable for this row, so
      // a false here fails before the editor is cast.
      assertTrue(table.editCellAt(0, AllVariablesTable.SRC_SOURCEDERIVATION));
      ((JTextField) table.getEditorComponent()).setText("AVAL * 2");
      // stopCellEditing commits the editor's text into the ADAMDomainColumn the row wraps, which
      // the next line reads back.
      table.getCellEditor().stopCellEditing();
      assertEquals("AVAL * 2", column.getSourceDerivation());
   }

   @Test
   public void aCheckedRowOfTheSourceTreeDrawsACheckedBox()
   {
      CheckBoxTree tree = new CheckBoxTree();
      tree.checkPath(tree.getPathForRow(0), true, false);
      CheckBoxTreeCellRendererWrapper renderer = (CheckBoxTreeCellRendererWrapper) tree.getCellRenderer();
      // The renderer is asked for the first row's component before the image is read, because the
      // check image is read only after a render of a checked row.
      renderer.getTreeCellRendererComponent(tree, tree.getPathForRow(0).getLastPathComponent(), false, true, false, 0, false);
      assertNotNull(renderer.getCheckStateImage());
   }

   // ------------------------------------------------------------------ helpers

   private static GenericVariable variable(String name, String label, String format)
   {
      // A plain DomainColumn with length 8 carries the name, label and format under test, and
      // DomainVariable wraps it as the checker's input.
      DomainColumn col = new DomainColumn();
      col.setName(name);
      col.setLabel(label);
      col.setLength(8);
      col.setDisplayFormat(format);
      return new DomainVariable(null, col);
   }

   private static String ids(List<ADAMComplianceCheck> checks)
   {
      // Keeps the order the checker returned, so the expected strings above depend on that order.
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
      // The filler is registered before the launcher runs, so every page the opened wizard shows
      // is handed to fill on its way to Finish.
      NewMenu.driveToFinish(pages, new NewMenu.Filler()
      {
         public void fill(WAWizardDialog wiz, Container page)
         {
            AnalysisDatasetJobsTest.fill(page, template, source, variable);
         }
      });
      // on the event thread, as a menu click runs it: the option panes it opens are answered there
      NewMenu.perform(ws, launcher);
   }

   private static void fill(Container page, String template, String source, String variable)
   {
      // The page's class picks what is filled; a page matching no branch is passed with its
      // defaults.
      if (page instanceof DatasetTypeSelectionWizardPage)
         selectRow(find(page, JTable.class), template);
      else if (page instanceof BasicInfoWizardPage)
      {
         // Only an editable field still holding the default AD is overwritten, so read-only fields
         // or ones already changed keep their text.
         for (JTextField f : findAll(page, JTextField.class))
            if (f.isEditable() && "AD".equals(f.getText()))
               f.setText(template);
      }
      else if (page instanceof SelectSourceDatasetsWizardPage && source != null)
      {
         CheckBoxTree tree = find(page, CheckBoxTree.class);
         // Checks every tree row whose label equals the source name, so the path is found by its
         // displayed text.
         for (int r = 0; r < tree.getRowCount(); r++)
            if (source.equals(String.valueOf(tree.getPathForRow(r).getLastPathComponent())))
               tree.checkPath(tree.getPathForRow(r), true, true);
      }
      else if (page instanceof VariableParameterSelectionWizardPage)
      {
         // periods 01 and 02 for the xx variable
         find(page, JList.class).setSelectedIndices(new int[] { 0, 1 });
         // Two entries are selected before Assign, so the parameter page assigns both at once.
         findButton(page, "Assign").doClick();
      }
      else if (page instanceof SelectVariablesFromSourceDatasetsWizardPage && variable != null)
      {
         // The variable row is selected by its shown name, then Add moves it to the new dataset.
         selectRow(find(page, GenericVariableTable.class), variable);
         findButton(page, "Add").doClick();
      }
   }
}
