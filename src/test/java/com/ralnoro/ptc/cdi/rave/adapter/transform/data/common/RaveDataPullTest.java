/*
 * Drives the study-server data-pull transformations, extract and update, through a job editor
 * opened on the sample study's job, and checks their model state and the SAS code the job
 * generates. place opens the editor and returns the job's first transform as the pull model.
 * generate links the sample study, imports its tables and creates a RAVELOG log table, then places
 * the pull, sets its options in the Properties dialog and returns the code. The editor field is
 * shared between place and the @After method, so each test reaches place, directly or through
 * generate, before it ends.
 */
package com.ralnoro.ptc.cdi.rave.adapter.transform.data.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.ptc.cdi.rave.adapter.OptionPaneAnswerer;
import com.ralnoro.ptc.cdi.rave.adapter.RaveTestSupport;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ClinicalStudyRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ODMDocumentArchive;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.CDIMetadataUtils;
import com.ralnoro.ptc.cdi.rave.adapter.ui.properties.ClinicalComponentFolderRavePropertyTab;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.table.RaveConnectedTablesTable;
import com.ralnoro.ptc.rave.api.connect.RaveServerInfo;
import com.ralnoro.wadmin.jobeditor.JobEditor;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

/**
 * The two data-pull transformations placed in the sample study's job through the job editor, with
 * their options set in its Properties dialog, and the code they generate.
 */
public class RaveDataPullTest extends RaveTestSupport {

    /**
     * Set only by place; a later placeTransformation call on it adds a second step to the same
     * job.
     */
    private JobEditor editor;

    @After
    public void closeEditor() {
        // Disposes the editor window that the test opened, so windows do not pile up across tests.
        editor.dispose();
    }

    /**
     * Opens a fresh editor on the job "Load DM", places a transformation of the given type id and
     * returns it as the pull model.
     */
    private ARaveDataPullModel place(String typeID) {
        editor = new JobEditor("A5CDI001.AJ000001", "Load DM");
        // A null adapter fails the test here rather than at the cast below.
        assertNotNull(editor.getAdapter(editor.placeTransformation(editor.getTransformationType(typeID))));
        // The cast assumes the placed transformation is the job's first transform; the
        // incomplete-step test relies on a second placement landing at index 1.
        return (ARaveDataPullModel) editor.getJob().getTransforms().get(0);
    }

    @Test
    public void extractInTheLinkedStudysJobTakesItsStudyAndTablesAndLacksOnlyALogTable() throws Exception {
        // The archive folder is set and updated before the wizards finish and the tables are
        // imported, in the same order generate uses.
        ODMDocumentArchive archive = linkSampleStudy().getODMDocumentArchive();
        archive.setFolderPath("/tmp/odm-archive");
        archive.update();
        finishWizards();
        contextItem(STUDY_FOLDER + "/SDTM", "Import Tables from Study Server...").doClick();

        ARaveDataPullModel model = place("com.ralnoro.ptc.cdi.rave.adapter.transform.data.extract");
        ClinicalStudyRaveWrapper study = model.getContainingRaveStudy();
        model.setSelectedStudy(study);
        // Selecting every study-server table of the containing study leaves one table, AE, which
        // is all the import yields from the sample study.
        model.setSelectedTables(CDIMetadataUtils.getRaveTables(study));
        assertEquals(1, model.getSelectedTables().size());
        // No log table was created in this test, so that is the only reason the extract stays
        // incomplete; generate adds RAVELOG to avoid it.
        assertEquals(Arrays.asList("The study has no log table."), model.getReasonsIncomplete());
    }

    /** Without a containing study the options show the first listed study, and its tables. */
    @Test
    public void optionsWithoutAContainingStudyListTheTablesOfTheStudyShown() throws Exception {
        linkSampleStudy();
        finishWizards();
        contextItem(STUDY_FOLDER + "/SDTM", "Import Tables from Study Server...").doClick();
        ARaveDataPullModel model = place("com.ralnoro.ptc.cdi.rave.adapter.transform.data.extract");
        // The model has no selected study yet; building the options panel, with null as its second
        // argument, fills in the study asserted next.
        RaveDataPullOptionsPanel panel = new RaveDataPullOptionsPanel(model, null);
        assertNotNull(model.getSelectedStudy());
        assertEquals(1, find(panel, RaveConnectedTablesTable.class).getRowCount());
    }

    @Test
    public void updateInAJobOfAnUnlinkedStudyFindsNoStudy() {
        // No study is linked here, so the job has no containing study and the model reports only
        // the missing selection.
        ARaveDataPullModel model = place("com.ralnoro.ptc.cdi.rave.adapter.transform.data.update");
        assertNull(model.getContainingRaveStudy());
        assertEquals(Collections.singletonList("No study is selected."), model.getReasonsIncomplete());
    }

    /**
     * Links the sample study (archive folder, imported table AE, log table RAVELOG), places the data
     * pull in its job, sets its options in the Properties dialog and returns the job's code.
     */
    private String generate(String typeID, boolean notify, boolean skip) throws Exception {
        return generate(typeID, notify, skip, null);
    }

    /** As above, with the study's form of this OID imported instead of its first. */
    private String generate(String typeID, boolean notify, boolean skip, String form) throws Exception {
        ODMDocumentArchive archive = linkSampleStudy().getODMDocumentArchive();
        archive.setFolderPath("/tmp/odm-archive");
        archive.update();
        // The form is handed to the wizards; the comment-form test passes ".COMMENT", so the
        // imported table becomes COMMENT instead of AE.
        finishWizards(form);
        contextItem(STUDY_FOLDER + "/SDTM", "Import Tables from Study Server...").doClick();
        // Names the table that the second New... button creates; index 1 is the log-table button,
        // as RavePropertyTabsTest shows through getLogTables.
        newTableName = "RAVELOG";
        // The answerer, built with YES_OPTION, is open only around the click, so the option pane
        // the button raises gets Yes.
        try (OptionPaneAnswerer answers = new OptionPaneAnswerer(JOptionPane.YES_OPTION)) {
            buttons(propertyTab(STUDY_FOLDER, ClinicalComponentFolderRavePropertyTab.class), "New...").get(1).doClick();
        }
        place(typeID);
        JDialog dialog = editor.createPropertiesDialog(editor.getJob().getTransforms().get(0));
        // Choosing the first rows of the options panel's tables picks the study and its first
        // table.
        selectFirstRows(find(dialog, RaveDataPullOptionsPanel.class));
        RaveDataPullNotificationsPanel notifications = find(dialog, RaveDataPullNotificationsPanel.class);
        // Without this click the code sets _email=false and the address never appears, even though
        // it is typed below.
        if (notify) {
            find(notifications, JCheckBox.class).doClick();
        }
        find(notifications, JTextField.class).setText("dm@example.org");
        for (JRadioButton b : radioButtons(notifications)) {
            // skip picks the radio button with mnemonic S, which the notification test shows
            // yields _stopExtract=true; otherwise it picks the button with mnemonic E.
            if (b.getMnemonic() == (skip ? 'S' : 'E')) {
                b.doClick();
            }
        }
        // buttons returns every OK button in the dialog, and the last one listed is clicked to
        // close the dialog and keep the options.
        List<JButton> ok = buttons(dialog, "OK");
        ok.get(ok.size() - 1).doClick();
        return editor.getCode();
    }

    /**
     * Collects radio buttons depth-first in component order, descending into every nested
     * container; an empty container adds nothing.
     */
    private static List<JRadioButton> radioButtons(Container c) {
        List<JRadioButton> l = new ArrayList<JRadioButton>();
        for (Component child : c.getComponents()) {
            if (child instanceof JRadioButton) {
                l.add((JRadioButton) child);
            } else if (child instanceof Container) {
                l.addAll(radioButtons((Container) child));
            }
        }
        return l;
    }

    @Test
    public void extractGeneratesASnapshotPullOfTheStudysTableIntoTheLogWithoutMail() throws Exception {
        String code = generate("com.ralnoro.ptc.cdi.rave.adapter.transform.data.extract", false, false);
        assertTrue(code.contains("filename out URL 'https://localhost/stubs/rave-server/studies/DEMO01/datasets/regular/AE\""));
        assertTrue(code.contains("%let odmArchiveLocation=%nrquote(/tmp/odm-archive);"));
        assertTrue(code.contains("library=\"SDTM\";\n  table=\"AE\";"));
        assertTrue(code.contains("insert into SDTM.RAVELOG"));
        // An extract writes Snapshot rows and never computes the last processed datetime; update
        // adds that step.
        assertTrue(code.contains("set UpdateType=\"Snapshot\""));
        assertFalse(code.contains("START: Calculate the last datetime"));
        assertTrue(code.contains("%let _email=false;"));
        assertFalse(code.contains("dm@example.org"));
        // every macro the program calls is declared in it (the SAS code resources the generator reads)
        Matcher call = Pattern.compile("%(__\\w+)\\(").matcher(code);
        while (call.find()) {
            assertTrue(call.group(1), code.contains("%macro " + call.group(1) + "("));
        }
    }

    @Test
    public void theJobShowsAFreshlyPlacedExtractsReasonsAndItsCodeOnceItsPropertiesAreSet() throws Exception {
        String code = generate("com.ralnoro.ptc.cdi.rave.adapter.transform.data.extract", false, false);
        // A second extract, with no options set, is placed after the finished one.
        editor.placeTransformation(editor.getTransformationType("com.ralnoro.ptc.cdi.rave.adapter.transform.data.extract"));
        String shown = find(editor, JTextArea.class).getText();
        // The text area shows the first step's code unchanged, followed by a comment block that
        // names the new step and gives its single reason.
        assertEquals(code + "/* Step: " + editor.getJob().getTransforms().get(1).getName() + " is incomplete:\n"
                + " *   No study is selected.\n */\n\n", shown);
    }

    @Test
    public void updateGeneratesATransactionalPullFromTheLastFullyProcessedLogRecord() throws Exception {
        String code = generate("com.ralnoro.ptc.cdi.rave.adapter.transform.data.update", false, false);
        // Update reads back only the log rows for this table and library that are marked fully
        // processed, and sets asOfDatetime from them before pulling Transactional data.
        assertTrue(code.contains("data=SDTM.RAVELOG(where=(table=\"AE\" and library=\"SDTM\" and fullyProcessed=1))"));
        assertTrue(code.contains("call symputx('asOfDatetime',dt2);"));
        assertTrue(code.contains("set UpdateType=\"Transactional\""));
    }

    @Test
    public void notificationsOnMailTheAddressOnAVersionMismatchAndSkipTheTable() throws Exception {
        // notify=true ticks the mail box and skip=true picks the S button, so both options show in
        // the code.
        String code = generate("com.ralnoro.ptc.cdi.rave.adapter.transform.data.extract", true, true);
        assertTrue(code.contains("%let _email=true;"));
        assertTrue(code.contains("filename _mail email  \"dm@example.org\""));
        assertTrue(code.contains("%let _stopExtract=true;"));
        assertTrue(code.contains("The job skipped processing this table's data updates"));
    }

    @Test
    public void aCommentFormIsPulledFromTheCommentFilesWithoutTheVersionCheck() throws Exception {
        String code = generate("com.ralnoro.ptc.cdi.rave.adapter.transform.data.extract", false, false, ".COMMENT");
        assertTrue(code.contains("library=\"SDTM\";\n  table=\"COMMENT\";"));
        // the comments file, snapshot or incremental as the last processed datetime decides at run time
        assertTrue(code.contains("call symputx('commentSnapshot', \"comments-snapshot.odm\", \"G\");"));
        assertTrue(code.contains("call symputx('commentTransactional', \"comments-incremental.odm\", \"G\");"));
        assertTrue(code.contains("%_cmtType();"));
        RaveServerInfo server = sampleStudy().getRaveServer();
        // The URL ends with the macro reference &commentType, so which of the two comment files is
        // fetched is decided at run time, not when the code is generated.
        assertTrue(code.contains("filename out URL '" + server.getProtocol() + server.getHostname()
                + server.getServicesBasePath() + "/datasets/&commentType\""));
        // no clinical view version check and no _readodm wrapper
        assertFalse(code.contains("%__checkMDV(table="));
        assertFalse(code.contains("%macro _readodm("));
    }
}
