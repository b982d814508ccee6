package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import static com.ralnoro.analytics.clinicaldi.plugins.clinicaldi.NewMenu.currentPage;
import static com.ralnoro.workspace.Swing.find;
import static com.ralnoro.workspace.Swing.findAll;
import static com.ralnoro.workspace.Swing.findButton;
import static com.ralnoro.workspace.Swing.rowNaming;
import static com.ralnoro.workspace.Swing.selectRowContaining;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.Domain;
import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.ui.util.CheckBoxTree;
import com.ralnoro.ptc.cdi.ui.util.ColumnTable;
import com.ralnoro.workspace.HostWindow;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAWizardDialog;

import java.awt.Container;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.Test;

/**
 * The New-menu jobs, run as the host stand-in runs them: the registered New-menu plug-in's item is
 * clicked, the wizard it opens is driven page by page to Finish, and the metadata server stand-in
 * then holds the new objects.
 */
public class NewMenuJobsTest extends HostWindow
{
   /** The component identifier of the sample study. */
   private static final String STUDY_ID = "0b6f1a52-8c37-4f0e-9c54-4a3e2a6c0001";
   /** Texts of the message boxes answered during the test. */
   private final List<String> messages = answerer.messages;

   public NewMenuJobsTest()
   {
      super(true);
   }

   // ------------------------------------------------------------------ the jobs

   @Test
   public void newStudyIsStoredWithItsRootFolder()
   {
      // No folder is selected first, and with no pick, fill selects every row of each table left
      // without a selection; that is how all the default libraries end up chosen.
      runWizard("Study...", "CDISC02", null);
      assertNotNull(names(), stored("ClinicalComponent.Study", "CDISC02"));
      assertNotNull(names(), stored("Tree", "CDISC02"));
      // the default libraries for studies, all chosen
      assertEquals("SDTM", stored("SASLibrary", "CDISC02 SDTM").getAttribute("Libref"));
      assertNotNull(names(), stored("SASLibrary", "CDISC02 ADaM"));
      select("CDISC02");
   }

   @Test
   public void aStandardDeselectedAfterGoingBackIsNotGivenToTheNewStudy()
   {
      select("Studies");
      // A one-element array lets the anonymous filler flip the flag; the test reads it afterwards
      // to prove the Back path ran.
      final boolean[] back = { false };
      NewMenu.driveToFinish(null, new NewMenu.Filler()
      {
         public void fill(WAWizardDialog wiz, Container page)
         {
            // Only the first visit to the properties page goes back; on the later visit the flag
            // is set, so the page is filled normally and the wizard goes on.
            if (!back[0] && page.getClass().getSimpleName().endsWith("PropertiesWizardPage"))
            {
               // back to the data standards, all chosen on the first pass, to keep SDTM only
               back[0] = true;
               wiz.clickBack();
               // This replaces the all-rows selection of the first pass with the SDTM row; fill
               // skips any table that already has a selection, so this choice survives the second
               // pass.
               selectRowContaining(find(currentPage(wiz), JTable.class), "SDTM");
               // Returning here keeps fill off the standards page that Back just showed.
               return;
            }
            NewMenuJobsTest.fill(page, "CDISC03", null);
         }
      });
      NewMenu.menuItem(ws, "Study...").doClick();
      IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface();
      // The check runs only for the study named CDISC03; the stored-study assertion below makes
      // sure such a study was made, so the loop cannot pass by finding nothing.
      for (ClinicalCompBasicInfo cc : mdsi.getAllClinicalStudies())
         if ("CDISC03".equals(cc.getName()))
            assertEquals(1, mdsi.getActiveDataStandardsUsedByClinicalComponent(cc).size());
      assertTrue(back[0]);
      assertNotNull(names(), stored("ClinicalComponent.Study", "CDISC03"));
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
      // With no name, text fields keep their text; the pick selects the AE row in tables without a
      // selection and checks AE in check-box trees.
      runWizard("Standard Domain(s)...", null, "AE");
      assertEquals(names(), 2, count("PhysicalTable", "AE"));
      // owned by the study of its folder, as Repair checks
      assertEquals(STUDY_ID, property(stored("PhysicalTable", "AE"), "ClinicalComponentIdentifier"));
   }

   @Test
   public void customDomainIsCreatedWithTheChosenColumns()
   {
      select("SDTM");
      // With no pick, every table gets all its rows selected and each plain tree moves its first
      // group over with Add►.
      runWizard("Custom Domain...", "XX", null);
      assertEquals(STUDY_ID, property(stored("PhysicalTable", "XX"), "ClinicalComponentIdentifier"));
   }

   @Test
   public void customDomainFromAnExistingOneCopiesIt()
   {
      select("SDTM");
      // DM is picked as the source; once a field shows DM it counts as prefilled from the pick, so
      // every editable field is overwritten with DMCOPY, not only the empty ones.
      runWizard("Custom Domain From Existing...", "DMCOPY", "DM");
      assertNotNull(names(), stored("PhysicalTable", "DMCOPY"));
   }

   @Test
   public void goingBackToTheSameSourceDomainKeepsTheNameTyped()
   {
      select("SDTM");
      final int[] basics = { 0 };
      NewMenu.driveToFinish(null, new NewMenu.Filler()
      {
         public void fill(WAWizardDialog wiz, Container page)
         {
            String kind = page.getClass().getSimpleName();
            // The post-increment runs on every basics visit, because && evaluates it whenever the
            // page kind matches: the first visit (0 to 1) types DMCOPY, and a later visit only
            // counts and falls to the else branch, whose null name keeps the typed text.
            if (kind.startsWith("CreateCustomDomainBasics") && basics[0]++ == 0)
               NewMenuJobsTest.fill(page, "DMCOPY", "DM");
            else if (kind.startsWith("CreateCustomDomainProperties") && basics[0] == 1)
            {
               // back to the source domain page, then on again with the same domain
               basics[0]++;
               // Reached on the properties page while the counter is 1, that is, after the first
               // basics visit; raising it to 2 makes this happen once, and the two Backs lead past
               // the basics page to the source domain page.
               wiz.clickBack();
               wiz.clickBack();
            }
            else
               NewMenuJobsTest.fill(page, null, "DM");
         }
      });
      NewMenu.menuItem(ws, "Custom Domain From Existing...").doClick();
      // 3 means the basics page was shown exactly twice, around one trip back: 1 after the first
      // visit, 2 on going back, 3 on the return.
      assertEquals(3, basics[0]);
      assertNotNull(names(), stored("PhysicalTable", "DMCOPY"));
   }

   // ------------------------------------------------------------------ the rules

   @Test
   public void aFolderTheUserMayNotWriteToOpensNoWizard()
   {
      select("Archive");
      final boolean[] shown = { false };
      // Any standard dialog, wizard or not, sets the flag, so the refusal must come only as a
      // message.
      WAStandardDialog.setDriver(new WAStandardDialog.Driver()
      {
         public void drive(WAStandardDialog dialog)
         {
            shown[0] = true;
         }
      });
      NewMenu.menuItem(ws, "Study...").doClick();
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
      // The count stays at the two DM tables already there, so the refused wizard added none.
      assertEquals(names(), 2, count("PhysicalTable", "DM"));
   }

   @Test
   public void aStandardDomainNeedsADataStandard()
   {
      select("SDTM");
      // The array stays null until the driver runs, so the assertion also fails if the wizard
      // never opened.
      final Boolean[] nextEnabled = new Boolean[1];
      WAStandardDialog.setDriver(new WAStandardDialog.Driver()
      {
         public void drive(WAStandardDialog dialog)
         {
            WAWizardDialog wiz = (WAWizardDialog) dialog;
            // One Next reaches the page with the standards table, whose selection is then cleared
            // before the Next button is read.
            wiz.clickNext();
            JTable table = find(currentPage(wiz), JTable.class);
            table.clearSelection();
            nextEnabled[0] = Boolean.valueOf(findButton(wiz.getRootPane(), "Next >").isEnabled());
            // Disposing ends the wizard here without going on to another page.
            dialog.dispose();
         }
      });
      NewMenu.menuItem(ws, "Standard Domain(s)...").doClick();
      assertEquals(Boolean.FALSE, nextEnabled[0]);
   }

   @Test
   public void aCustomDomainColumnsLengthTypedAsNoNumberIsNotTaken()
   {
      // the custom domain wizard's column table, with its Length cell (column 3) edited
      Domain domain = new Domain();
      DomainColumn column = new DomainColumn();
      column.setLength(8);
      column.getCore().setValue("Perm");
      domain.getMemberColumns().add(column);
      ColumnTable table = new ColumnTable();
      table.setDomain(domain);
      // The Length cell of row 0 must be editable for the typed text to reach the editor at all.
      assertTrue(table.editCellAt(0, 3));
      ((JTextField) table.getEditorComponent()).setText("eight");
      // stopCellEditing must end the edit even though the text is no number; the column's length
      // then stays at the 8 set above.
      table.getCellEditor().stopCellEditing();
      assertFalse(table.isEditing());
      assertEquals(8, column.getLength());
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
      NewMenu.driveToFinish(null, new NewMenu.Filler()
      {
         public void fill(WAWizardDialog wiz, Container page)
         {
            NewMenuJobsTest.fill(page, name, pick);
         }
      });
      NewMenu.menuItem(ws, label).doClick();
   }

   private static void fill(Container page, String name, String pick)
   {
      List<JTextField> fields = findAll(page, JTextField.class);
      // Set when any field already shows the pick, for example DM copied in as the default name
      // when DM is the source; then every editable field takes the name.
      boolean prefilledFromPick = false;
      for (JTextField f : fields)
         prefilledFromPick |= f.getText().equals(pick);
      for (JTextField f : fields)
         if (name != null && f.isEditable() && (f.getText().length() == 0 || prefilledFromPick))
            f.setText(name);
      // Only tables that have rows and no selection are touched, so rows chosen earlier, for
      // example on a page visited again, stay as they are.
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
         // Rows are expanded first, and getRowCount is read again on each pass, so nodes revealed
         // by one expansion are expanded too and are counted by the loops below.
         for (int r = 0; r < t.getRowCount(); r++)
            t.expandRow(r);
         if (t instanceof CheckBoxTree)
         {
            // A node matches when its text equals the pick; a null pick checks nothing.
            for (int r = 0; r < t.getRowCount(); r++)
               if (pick != null && pick.equals(String.valueOf(t.getPathForRow(r).getLastPathComponent())))
                  ((CheckBoxTree) t).checkPath(t.getPathForRow(r), true, true);
         }
         else if (t.getRowCount() > 1 && t.getSelectionCount() == 0)
         {
            // Row 1 is the first row under row 0; the move happens only when the Add► button is
            // there and enabled.
            t.setSelectionRow(1);
            JButton add = findButton(page, "Add\u25ba");
            if (add != null && add.isEnabled())
               add.doClick();
         }
      }
   }
}
