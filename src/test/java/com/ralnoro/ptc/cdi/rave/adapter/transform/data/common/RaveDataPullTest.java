package com.ralnoro.ptc.cdi.rave.adapter.transform.data.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ralnoro.ptc.cdi.rave.adapter.RaveTestSupport;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ClinicalStudyRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ODMDocumentArchive;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.CDIMetadataUtils;
import com.ralnoro.wadmin.jobeditor.JobEditor;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;

/**
 * The two data-pull transformations placed in the sample study's job through the job editor, with
 * their options set. (Their code is not generated here: the shared SAS code resources that the
 * generator reads are in no part.)
 */
public class RaveDataPullTest extends RaveTestSupport {

    private JobEditor editor;

    @After
    public void closeEditor() {
        editor.dispose();
    }

    private ARaveDataPullModel place(String typeID) {
        editor = new JobEditor("A5CDI001.AJ000001", "Load DM");
        assertNotNull(editor.getAdapter(editor.placeTransformation(editor.getTransformationType(typeID))));
        return (ARaveDataPullModel) editor.getJob().getTransforms().get(0);
    }

    @Test
    public void extractInTheLinkedStudysJobTakesItsStudyAndTablesAndLacksOnlyALogTable() throws Exception {
        ODMDocumentArchive archive = linkSampleStudy().getODMDocumentArchive();
        archive.setFolderPath("/tmp/odm-archive");
        archive.update();
        finishWizards();
        contextItem(STUDY_FOLDER + "/SDTM", "Import Tables from Study Server...").doClick();

        ARaveDataPullModel model = place("com.ralnoro.ptc.cdi.rave.adapter.transform.data.extract");
        ClinicalStudyRaveWrapper study = model.getContainingRaveStudy();
        model.setSelectedStudy(study);
        model.setSelectedTables(CDIMetadataUtils.getRaveTables(study));
        assertEquals(1, model.getSelectedTables().size());
        assertEquals(Arrays.asList("The study has no log table."), model.getReasonsIncomplete());
    }

    @Test
    public void updateInAJobOfAnUnlinkedStudyFindsNoStudy() {
        ARaveDataPullModel model = place("com.ralnoro.ptc.cdi.rave.adapter.transform.data.update");
        assertNull(model.getContainingRaveStudy());
        assertEquals(Collections.singletonList("No study is selected."), model.getReasonsIncomplete());
    }
}
