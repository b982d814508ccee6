package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import static com.ralnoro.analytics.clinicaldi.plugins.clinicaldi.NewMenu.currentPage;
import static com.ralnoro.workspace.Swing.button;
import static com.ralnoro.workspace.Swing.find;
import static com.ralnoro.workspace.Swing.selectRowContaining;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.workspace.HostWindow;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAWizardDialog;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

/**
 * New study from a define file: the launcher is run as the New-menu item runs it, its wizard is
 * driven page by page (the define file picked through Browse Local...), and the metadata server
 * stand-in then holds the study the define file named.
 */
public class ImportStudyWizardTest extends HostWindow
{
   /** Texts of the message boxes answered during the test. */
   private final List<String> messages = answerer.messages;

   public ImportStudyWizardTest()
   {
      super(true);
   }

   /** The file chooser is answered with the sample define file. */
   @Before
   public void pickTheSampleDefineFile() throws Exception
   {
      // This runs before each test, so every test starts with the sample file from the classpath.
      // aFileThatIsNoDefineFileIsRefused replaces it afterwards.
      answerer.setFile(new File(getClass().getResource("/samples/define.xml").toURI()));
   }

   @Test
   public void studyFromADefineFileIsStoredWithTheDefineFilesStudyTheChosenStandardAndFolderTemplate() throws Exception
   {
      select("Studies");
      // A null name keeps the study name the define file gave, SAMPLE01.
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
      // Index 1 is "Source Data" in the order asserted just above, and it holds Lab.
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

      // Cleared so that get(0) below is the first message of the second run.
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
      // A new empty temp file, which cannot be read as a define file. It is deleted when the JVM
      // exits.
      File pickedFile = File.createTempFile("notdefine", ".xml");
      pickedFile.deleteOnExit();
      answerer.setFile(pickedFile);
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
      // A one-element array, so the anonymous driver can hand the page back to this method.
      final String[] last = new String[1];
      WAStandardDialog.setDriver(new WAStandardDialog.Driver()
      {
         public void drive(WAStandardDialog dialog)
         {
            WAWizardDialog wiz = (WAWizardDialog) dialog;
            // Browse Local is clicked once, on the first page, before any Next.
            button(currentPage(wiz), "Browse Local...").doClick();
            // At most ten pages. The loop ends when a pass leaves the page's tab name unchanged.
            for (int i = 0; i < 10; i++)
            {
               String id = wiz.getWizardModel().getCurrent().getTabName();
               if (id.equals("GENERAL") && name != null)
                  find(currentPage(wiz), JTextField.class).setText(name);
               if (id.equals("GENERAL"))
                  find(currentPage(wiz), JComboBox.class).setSelectedItem("Phase I Study");
               if (id.equals("DATASTANDARDS"))
                  selectRowContaining(find(currentPage(wiz), JTable.class), "CDISC-SDTM");
               if (button(wiz.getRootPane(), "Next >").isEnabled())
                  wiz.clickNext();
               if (wiz.getWizardModel().getCurrent().getTabName().equals(id))
                  break;
            }
            // Read before Finish, so it names the page the wizard stopped on.
            last[0] = wiz.getWizardModel().getCurrent().getTabName();
            wiz.clickFinish();
            dialog.dispose();
         }
      });
      // Called directly, not through NewMenu.perform, so the click runs on the test thread.
      NewMenu.item(ws, "Study From Define...").actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "import"));
      return last[0];
   }
}
