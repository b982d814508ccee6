package com.ralnoro.ptc.cdi.rave.adapter.transform.data.common;

import static org.junit.Assert.assertTrue;

import com.ralnoro.ptc.cdi.rave.adapter.RaveTestSupport;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ClinicalStudyRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ODMDocumentArchive;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.CDIMetadataUtils;
import com.ralnoro.wadmin.jobeditor.JobEditor;

import org.junit.Test;

/** The two data-pull transformations placed in the sample study's job, options set, code generated. */
public class RaveDataPullTest extends RaveTestSupport {

    private String placeAndGenerate(String typeID) throws Exception {
        ODMDocumentArchive archive = linkSampleStudy().getODMDocumentArchive();
        archive.setFolderPath("/tmp/odm-archive");
        archive.update();
        finishWizards();
        contextItem(STUDY_FOLDER + "/SDTM", "Import Tables from Study Server...").doClick();

        JobEditor editor = new JobEditor("A5CDI001.AJ000001", "Load DM");
        try {
            ARaveDataPullModel model = (ARaveDataPullModel) editor.placeTransformation(editor.getTransformationType(typeID));
            ClinicalStudyRaveWrapper study = model.getContainingRaveStudy();
            model.setSelectedStudy(study);
            model.setSelectedTables(CDIMetadataUtils.getRaveTables(study));
            return editor.getCode();
        } finally {
            editor.dispose();
        }
    }

    @Test
    public void extractGeneratesASnapshotPullOfTheStudy() throws Exception {
        String code = placeAndGenerate("com.ralnoro.ptc.cdi.rave.adapter.transform.data.extract");
        System.out.println(code);
        assertTrue(code, code.contains("DEMO01"));
    }

    @Test
    public void updateGeneratesATransactionalPullOfTheStudy() throws Exception {
        String code = placeAndGenerate("com.ralnoro.ptc.cdi.rave.adapter.transform.data.update");
        assertTrue(code, code.contains("DEMO01"));
    }
}
