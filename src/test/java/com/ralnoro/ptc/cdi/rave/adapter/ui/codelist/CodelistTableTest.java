/*
 * Builds a code list table for the linked sample study through the study folder's property tab,
 * then checks its rows, how it is registered, and how the folder tree's context menu fills it
 * again. Each test starts from the shared support class: linkSampleStudy and finishWizards prepare
 * the study and the dialogs, and newCodelistTable is the common path that makes the table named
 * RAVECL. Row counts are read from SDTM.RAVECL, so the rows are checked in the database and not
 * only in the metadata.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.codelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.ptc.cdi.rave.adapter.OptionPaneAnswerer;
import com.ralnoro.ptc.cdi.rave.adapter.RaveTestSupport;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.CDIMetadataUtils;
import com.ralnoro.ptc.cdi.rave.adapter.ui.properties.ClinicalComponentFolderRavePropertyTab;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WsAppServer;

import javax.swing.JOptionPane;

import org.junit.Test;

/** Code list tables of a linked study: made from the folder's property tab, refreshed from the context menu. */
public class CodelistTableTest extends RaveTestSupport {

    private static final String REFRESH = "Refresh Code Lists from Study Server";

    /** Every decode of the study's non-empty code lists of both versions: 2 + (2 + 3 + 2). */
    private static final int ROWS = 9;

    /**
     * Links the study before the property tab is read, and sets newTableName before the click,
     * because the tests later find the new table as SDTM.RAVECL and as STUDY_FOLDER/RAVECL.
     */
    private void newCodelistTable() throws Exception {
        linkSampleStudy();
        finishWizards();
        newTableName = "RAVECL";
        ClinicalComponentFolderRavePropertyTab tab = propertyTab(STUDY_FOLDER, ClinicalComponentFolderRavePropertyTab.class);
        // Option panes are answered with OK only while the click runs; closing the answerer right
        // after it ends the answering before any assertion runs.
        try (OptionPaneAnswerer answers = new OptionPaneAnswerer(JOptionPane.OK_OPTION)) {
            buttons(tab, "New...").get(0).doClick();
        }
    }

    @Test
    public void newCodelistTableHoldsTheStudyCodeLists() throws Exception {
        newCodelistTable();
        assertEquals(ROWS, rowCount("SDTM.RAVECL"));
        assertEquals(1, CDIMetadataUtils.getCodelistTables(sampleStudy()).size());
    }

    @Test
    public void aStudyFileTheServerCannotReadIsShownNotTakenForNoCodeLists() throws Exception {
        // The unreadable file is written only after linking, so linking itself does not meet it;
        // the finally block deletes it even if making the table throws, so the stub folder is as
        // before for the following tests.
        java.io.File broken = new java.io.File("stubs/rave-server/BROKEN.xml");
        linkSampleStudy();
        // An unclosed root element, so the file cannot be parsed as XML.
        java.nio.file.Files.write(broken.toPath(), "<ODM>".getBytes("UTF-8"));
        try {
            newCodelistTable();
        } finally {
            broken.delete();
        }
        // The recorded messages double as the failure text, so a failing run shows what was
        // actually reported.
        assertTrue(MessageUtil.getRecordedMessages().toString(),
                MessageUtil.getRecordedMessages().toString().contains("BROKEN.xml"));
    }

    @Test
    public void refreshReplacesTheTableRows() throws Exception {
        newCodelistTable();
        // Empties the table through the app server, outside the UI, so only the refresh can bring
        // rows back; the zero count checked next shows the delete took effect, so the final count
        // of ROWS cannot come from the old rows.
        WsAppServer server = WsAppServer.createDefaultAppServer();
        server.open();
        server.submitSQLStatement("DELETE FROM SDTM.RAVECL");
        server.dispose();
        assertEquals(0, rowCount("SDTM.RAVECL"));

        // YES answers the refresh's confirmation for as long as the click runs.
        try (OptionPaneAnswerer answers = new OptionPaneAnswerer(JOptionPane.YES_OPTION)) {
            contextItem(STUDY_FOLDER + "/RAVECL", REFRESH).doClick();
        }
        assertEquals(ROWS, rowCount("SDTM.RAVECL"));
    }

    @Test
    public void aTableThatIsNotACodelistTableOffersNoRefresh() throws Exception {
        linkSampleStudy();
        // Only the link is made and no code list table: the plain DM table gets no refresh item,
        // and contextItem gives null for an item that is absent.
        assertNull(contextItem(STUDY_FOLDER + "/SDTM/DM", REFRESH));
    }
}
