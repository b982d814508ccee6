package com.ralnoro.ptc.cdi.rave.adapter.ui.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ralnoro.ptc.cdi.rave.adapter.OptionPaneAnswerer;
import com.ralnoro.ptc.cdi.rave.adapter.RaveTestSupport;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.CDIMetadataUtils;

import javax.swing.JOptionPane;

import org.junit.Test;

/** The study-server property tab of linked studies' folders: the study's code list and log tables. */
public class RavePropertyTabsTest extends RaveTestSupport {

    private ClinicalComponentFolderRavePropertyTab studyTab() {
        return propertyTab(STUDY_FOLDER, ClinicalComponentFolderRavePropertyTab.class);
    }

    @Test
    public void onlyALinkedStudyFolderHasTheStudyServerTab() throws Exception {
        assertNull(studyTab());
        linkSampleStudy();
        assertNotNull(studyTab());
    }

    @Test
    public void newLogTableIsCreatedAndRemoveDetachesIt() throws Exception {
        linkSampleStudy();
        finishWizards();
        newTableName = "RAVELOG";
        try (OptionPaneAnswerer answers = new OptionPaneAnswerer(JOptionPane.YES_OPTION)) {
            buttons(studyTab(), "New...").get(1).doClick();
            assertEquals(0, rowCount("SDTM.RAVELOG"));
            assertEquals(1, CDIMetadataUtils.getLogTables(sampleStudy()).size());

            buttons(studyTab(), "Remove").get(1).doClick();
        }
        assertEquals(0, CDIMetadataUtils.getLogTables(sampleStudy()).size());
    }

    @Test
    public void removeCodelistTableDetachesIt() throws Exception {
        linkSampleStudy();
        finishWizards();
        newTableName = "RAVECL";
        try (OptionPaneAnswerer answers = new OptionPaneAnswerer(JOptionPane.YES_OPTION)) {
            buttons(studyTab(), "New...").get(0).doClick();
            assertEquals(1, CDIMetadataUtils.getCodelistTables(sampleStudy()).size());

            buttons(studyTab(), "Remove").get(0).doClick();
        }
        assertEquals(0, CDIMetadataUtils.getCodelistTables(sampleStudy()).size());
    }
}
