package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import static com.ralnoro.analytics.clinicaldi.plugins.clinicaldi.NewMenu.useAnalysisStandard;
import static com.ralnoro.workspace.Swing.find;
import static com.ralnoro.workspace.Swing.findButton;
import static com.ralnoro.workspace.Swing.selectRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizard;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.wadmin.visuals.LibraryConnectPanel;
import com.ralnoro.workspace.HostWindow;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WsAppServer;

import java.awt.Container;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The New-menu jobs that import from a define file or the standards toolkit: the item's action
 * (the launcher) is performed on the folder selected in the tree as the host runs it, its wizard is
 * driven page by page to Finish, and the metadata server stand-in then holds what it made.
 */
public class ImportJobsTest extends HostWindow
{
   /** The sample define file, chosen in the file dialog of the define-file imports. */
   private static final String DEFINE = new File("stubs/src/main/resources/samples/define.xml").getAbsolutePath();
   /** Texts of the message boxes answered during the test (option panes and recorded messages). */
   private final List<String> messages = answerer.messages;
   private final List<String> pages = new ArrayList<String>();

   /** What a test does on a page of the wizard before Next. */
   private interface Filler
   {
      void fill(Container page);
   }

   public ImportJobsTest()
   {
      super(true);
      answerer.setFile(new File(DEFINE));
   }

   // ------------------------------------------------------------------ the jobs

   @Test
   public void terminologyDatasetIsRegisteredWithTheToolkitStandard() throws Exception
   {
      select("Controlled Terminology");
      runWizard(NewMenu.item(ws, "Terminology Data Set..."), terminology());
      Metadata table = stored("PhysicalTable", "SDTM_201101_TERMS");
      assertNotNull(pages + " " + messages() + " " + names(), table);
      assertEquals("Controlled Terminology", ((Metadata) table.getParent()).getName());
      assertEquals("CDISC-TERMINOLOGY", property(table, "CDI_ToolkitTerm_Standard"));
      assertEquals("CDISC-SDTM, 201101", property(table, "CDI_ToolkitTerm_Standard_Version"));
      assertEquals("[]", messages().toString());
      // the toolkit's terminology table, copied into the chosen library
      assertEquals("[CODELIST, CODELISTNAME, CODEDVALUE, DECODE, ORDER]", columns(table));
      assertEquals("[AESEV 3, NY 2, SEX 3]", rows("select codelist, count(*) from CT2011.SDTM_201101_TERMS group by codelist order by 1", 1, 2));
   }


   @Test
   public void domainsAreImportedFromADefineFile()
   {
      select("SDTM", "CDISC01");
      runWizard(NewMenu.item(ws, "Domain(s) From Define..."), tables("AE", "CDISC01 SDTM"));
      Metadata table = stored("PhysicalTable", "AE");
      assertNotNull(pages + " " + messages() + " " + names(), table);
      assertEquals("SDTM", ((Metadata) table.getParent()).getName());
      assertEquals("[STUDYID, USUBJID, AESEQ, AETERM, AEDUR]", columns(table));
      assertEquals("AE", property(table, "DomainIdentifier"));
      assertEquals("SDTM-312", property(table, "DataStandardIdentifier"));
      assertEquals("Events", property(table, "DomainClassification"));
      assertEquals("ae.xpt", property(table, "DomainArchiveFilename"));
   }

   @Test
   public void analysisDatasetsAreImportedFromADefineFile()
   {
      useAnalysisStandard();
      select("CDISC01", "Studies");
      runWizard(NewMenu.item(ws, "Analysis Dataset(s) from Define..."), tables("ADSL", "CDISC01 ADaM"));
      Metadata table = stored("PhysicalTable", "ADSL");
      assertNotNull(pages + " " + messages() + " " + names(), table);
      assertEquals("[STUDYID, USUBJID, AGE]", columns(table));
      assertEquals("ADSL", property(table, "DomainIdentifier"));
      assertEquals("ADAM-2.1", property(table, "DataStandardIdentifier"));
   }

   @Test
   public void codeListTableIsImportedFromADefineFile() throws Exception
   {
      select("SDTM", "CDISC01");
      runWizard(NewMenu.item(ws, "Codelist Table From Define..."), codeLists("CODES"));
      Metadata table = stored("PhysicalTable", "CODES");
      assertNotNull(pages + " " + messages() + " " + names(), table);
      assertEquals("SDTM", ((Metadata) table.getParent()).getName());
      assertEquals("Sex codes of the study", table.getDescription());
      assertTrue(columns(table), columns(table).contains("CodedValueChar"));
      assertEquals("[F Female, M Male]", rows("select * from SDTM.CODES order by 7", 7, 9));
   }

   // ------------------------------------------------------------------ the rules

   @Test
   public void aTableIdentifierTakenInTheFolderIsRefused()
   {
      useAnalysisStandard();
      select("ADaM", "CDISC01");
      // the folder has its ADSL already
      runWizard(NewMenu.item(ws, "Analysis Dataset(s) from Define..."), tables("ADSL", "CDISC01 ADaM"));
      assertEquals("ImportTableSelectionWizardPage", pages.get(pages.size() - 1));
      assertTrue(messages().toString(), messages().toString().contains("A table with identifier 'ADSL' already exists in folder"));
      assertNull(stored("PhysicalTable", "ADSL"));
   }

   @Test
   public void tablesAreImportedOnlyWithAStandardOfTheirKindInAStudy()
   {
      // the study uses no analysis standard: none to choose, the wizard cannot go on
      select("CDISC01", "Studies");
      runWizard(NewMenu.item(ws, "Analysis Dataset(s) from Define..."), tables("ADSL", "CDISC01 ADaM"));
      assertEquals("ImportTableDataStandardWizardPage", pages.get(pages.size() - 1));
      // a folder outside any study
      select("Controlled Terminology");
      runWizard(NewMenu.item(ws, "Domain(s) From Define..."), tables("AE", "CDISC01 SDTM"));
      assertEquals("ImportTableGeneralWizardPage", pages.get(pages.size() - 1));
      assertTrue(messages().toString(), messages().toString().contains("is not within a study or submission"));
      assertNull(stored("PhysicalTable", "ADSL"));
      assertNull(stored("PhysicalTable", "AE"));
   }

   @Test
   public void aCodeListTableNameTakenInTheLibraryIsRefused() throws Exception
   {
      select("SDTM", "CDISC01");
      // the library holds DM already
      runWizard(NewMenu.item(ws, "Codelist Table From Define..."), codeLists("DM"));
      assertEquals("ImportCodeListTableAndLibraryWizardPage", pages.get(pages.size() - 1));
      assertTrue(messages().toString(), messages().toString().contains("An object with the supplied name already exists in the selected library."));
      assertNull(stored("PhysicalTable", "DM"));
   }

   @Test
   public void aTerminologyDatasetAlreadyInTheLibraryIsOnlyUpdatedWhenTheUserAgrees()
   {
      select("Controlled Terminology");
      runWizard(NewMenu.item(ws, "Terminology Data Set..."), terminology());
      // asked whether to update the data set there: no keeps the wizard on the library page
      MessageUtil.setRecording(true, 1);
      runWizard(NewMenu.item(ws, "Terminology Data Set..."), terminology());
      assertEquals("TerminologyLibraryPropertyPage", pages.get(pages.size() - 1));
      assertTrue(messages().toString(), messages().toString().contains("The library already holds this data set (folder /Products/Clinical Standards/Controlled Terminology)"));
      // yes updates it: registered again, its properties not added twice
      MessageUtil.setRecording(true, 0);
      runWizard(NewMenu.item(ws, "Terminology Data Set..."), terminology());
      assertEquals(1, made("PhysicalTable", "SDTM_201101_TERMS"));
      assertEquals(1, made("PropertySet", "terminologyproperties"));
   }

   @Test
   public void theTerminologyWizardIsNotShownWhenTheToolkitCannotBeReached() throws Exception
   {
      select("Controlled Terminology");
      // the toolkit's standards table is missing: connecting to the toolkit fails
      sql("ALTER TABLE WORK.MODELS RENAME TO MODELS_AWAY");
      try
      {
         runWizard(NewMenu.item(ws, "Terminology Data Set..."), terminology());
      }
      finally
      {
         sql("ALTER TABLE WORK.MODELS_AWAY RENAME TO MODELS");
      }
      assertEquals("[]", pages.toString());
      assertTrue(messages().toString(), messages().contains("Unable to connect to Clinical Data Standards Toolkit"));
   }

   @Test
   public void aTerminologyDatasetThatCannotBeReadFromTheToolkitIsNeitherCopiedNorRegistered() throws Exception
   {
      select("Controlled Terminology");
      // the toolkit's terminology table is missing
      sql("ALTER TABLE _CST.CTERMS RENAME TO CTERMS_AWAY");
      try
      {
         runWizard(NewMenu.item(ws, "Terminology Data Set..."), terminology());
      }
      finally
      {
         sql("ALTER TABLE _CST.CTERMS_AWAY RENAME TO CTERMS");
      }
      assertTrue(messages().toString(), messages().toString().contains("The standard is incomplete"));
      assertNull(stored("PhysicalTable", "SDTM_201101_TERMS"));
   }

   // ------------------------------------------------------------------ helpers

   private static void sql(String statement)
   {
      WsAppServer server = WsAppServer.createDefaultAppServer();
      server.open();
      server.submitSQLStatement(statement);
      server.close();
   }

   /** The pages of the define-file table import: the file, the tables picked, the library. */
   private static Filler tables(final String table, final String library)
   {
      return new Filler()
      {
         public void fill(Container page)
         {
            String name = page.getClass().getSimpleName();
            if (name.equals("ImportTableGeneralWizardPage"))
               findButton(page, "Browse Local...").doClick();
            else if (name.equals("ImportTableSelectionWizardPage"))
               selectRow(find(page, JTable.class), table);
            else if (name.equals("ImportTableLibraryWizardPage"))
               selectRow(find(page, JTable.class), library);
         }
      };
   }

   /** The pages of the terminology data set: the toolkit's terminology, its SDTM subtype, the terminology library. */
   private static Filler terminology()
   {
      return new Filler()
      {
         public void fill(Container page)
         {
            String name = page.getClass().getSimpleName();
            if (name.equals("TerminologyStandardPage"))
               selectRow(find(page, JTable.class), "CDISC-TERMINOLOGY");
            else if (name.equals("TerminologyVersionPage"))
               selectRow(find(page, JTable.class), "201101");
            else if (name.equals("TerminologyLibraryPropertyPage"))
               pickLibrary(page, "CDISC Terminology 2011");
         }
      };
   }

   /** The pages of the code-list table import: the file, the Sex code list, the table name and the study's library. */
   private static Filler codeLists(final String table)
   {
      return new Filler()
      {
         public void fill(Container page)
         {
            String name = page.getClass().getSimpleName();
            if (name.equals("ImportCodeListGeneralWizardPage"))
               findButton(page, "Browse Local...").doClick();
            else if (name.equals("ImportCodeListSelectionWizardPage"))
               selectRow(find(page, JTable.class), "Sex");
            else if (name.equals("ImportCodeListTableAndLibraryWizardPage"))
            {
               find(page, JTextField.class).setText(table);
               find(page, JTextArea.class).setText("Sex codes of the study");
               selectRow(find(page, JTable.class), "CDISC01 SDTM");
            }
         }
      };
   }

   /** The rows the application server stand-in's query gives, each as the values of these columns. */
   private static String rows(String sql, int first, int second) throws Exception
   {
      WsAppServer server = WsAppServer.createDefaultAppServer();
      server.open();
      MVAResultSet rs = server.submitSQLStatement(sql);
      List<String> l = new ArrayList<String>();
      while (rs.next())
         l.add(rs.getString(first).trim() + " " + rs.getString(second).trim());
      server.close();
      return l.toString();
   }

   private List<String> messages()
   {
      List<String> l = new ArrayList<String>(messages);
      l.addAll(MessageUtil.getRecordedMessages());
      return l;
   }

   /** Performs the New-menu item's action and drives its wizard: the page is filled, then Next, until the last page; then Finish. */
   private void runWizard(ActionListener launcher, final Filler filler)
   {
      NewMenu.driveToFinish(pages, new NewMenu.Filler()
      {
         public void fill(WAWizardDialog wiz, Container page)
         {
            filler.fill(page);
            ((CDISimpleWizard) wiz).updateNavigationButtons();
         }
      });
      NewMenu.perform(ws, launcher);
   }

   private static void pickLibrary(Container page, String library)
   {
      WAComboBox libraries = find(page, LibraryConnectPanel.class).getLibraryComboBox();
      for (int i = 0; i < libraries.getItemCount(); i++)
         if (String.valueOf(libraries.getItemAt(i)).equals(library))
            libraries.setSelectedIndex(i);
   }
}
