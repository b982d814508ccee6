/*
 * Drives the study-server items of the folder tree's context menu (link, unlink and import) by
 * clicking the JMenuItem that contextItem finds for a node path and label, then checks the stored
 * study and table metadata. Linking and unlinking swap which of the two items is offered, the
 * import item is used on a folder of a study already linked, and a user without the Administer
 * permission sees the items disabled. One test builds the study chooser wizard page directly to
 * show that its study list is loaded again after a first load fails on unreadable credentials.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.ptc.cdi.rave.adapter.OptionPaneAnswerer;
import com.ralnoro.ptc.cdi.rave.adapter.RaveTestSupport;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.TableRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.CDIMetadataUtils;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.RaveServerUtils;
import com.ralnoro.ptc.cdi.rave.adapter.ui.studyconnect.ConnectStudyStudyChooserWizardPage;
import com.ralnoro.ptc.cdi.rave.adapter.ui.studyconnect.ConnectStudyWizard;
import com.ralnoro.ptc.rave.api.connect.RaveServerInfo;
import com.ralnoro.services.user.UserContext;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ClinicalStudyRaveWrapper;

import java.util.Arrays;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.junit.Test;

/** The study-server items of the context menu, as the host window builds and runs them. */
public class ContextMenuExtensionsTest extends RaveTestSupport {

    /**
     * Menu labels as contextItem matches them; a changed label in the menu makes these lookups
     * return null.
     */
    private static final String LINK = "Link to Study Server Study...";
    private static final String UNLINK = "Unlink from Study Server Study";
    private static final String IMPORT = "Import Tables from Study Server...";

    @Test
    public void linkStudyStoresTheServerAndTheServerStudy() throws Exception {
        // finishWizards is called before each click here that opens a wizard, as in the import
        // test below.
        finishWizards();
        JMenuItem link = contextItem(STUDY_FOLDER, LINK);
        assertTrue(link.isEnabled());
        link.doClick();

        ClinicalStudyRaveWrapper study = sampleStudy();
        assertTrue(study.isConnectedToRave());
        assertEquals("DEMO01", study.getRaveStudy().getOid());
        assertEquals("Study Server", study.getRaveServer().getName());
        // Once linked, the unlink item is offered and the link item is not: the two are never
        // offered together.
        assertNotNull(contextItem(STUDY_FOLDER, UNLINK));
        assertNull(contextItem(STUDY_FOLDER, LINK));
    }

    @Test
    public void unlinkStudyRemovesTheLink() throws Exception {
        linkSampleStudy();
        // YES answers the unlink confirmation only while the click runs.
        try (OptionPaneAnswerer answers = new OptionPaneAnswerer(JOptionPane.YES_OPTION)) {
            contextItem(STUDY_FOLDER, UNLINK).doClick();
        }
        assertFalse(sampleStudy().isConnectedToRave());
        assertNotNull(contextItem(STUDY_FOLDER, LINK));
    }

    @Test
    public void importTablesCreatesTheChosenFormAsATableWithItsItems() throws Exception {
        linkSampleStudy();
        finishWizards();
        // The import is run on the SDTM folder of the linked study, not on the study folder
        // itself.
        contextItem(STUDY_FOLDER + "/SDTM", IMPORT).doClick();

        MetadataInterface ae = null;
        // Scans the SDTM folder's children in the metadata for the table named AE; if several
        // match, the last one is kept.
        for (Object o : ((FolderInterface) CDIMetadataUtils.getSASMetadataByID(node(STUDY_FOLDER + "/SDTM").getID())).getChildren()) {
            if ("AE".equals(((MetadataInterface) o).getName())) {
                ae = (MetadataInterface) o;
            }
        }
        // The wrapper reads the study-server link from the table's metadata, so these checks show
        // that the import stored the form's OID and clinical view version on the new table.
        TableRaveWrapper table = new TableRaveWrapper((PhysicalTableInterface) ae);
        assertTrue(table.isConnectedToRave());
        assertEquals("AE", table.getRaveFormDefShallow().getOid());
        assertEquals("102", table.getRaveClinicalViewVersion());
        assertEquals(7 + 3, ((PhysicalTableInterface) ae).getColumns().size());
    }

    @Test
    public void theStudyPageLoadsTheStudiesAgainAfterItsFirstLoadFailed() throws Exception {
        // Uses the first configured study server for both loads of the page.
        RaveServerInfo server = RaveServerUtils.getRaveApiServerInfos().get(0);
        UserContext user = (UserContext) ws.getUserContext();
        // the study server credentials cannot be read while the page is built
        user.addIdentity("StudyServerAuth", "raveuser", "{sas002}not base64!");
        ConnectStudyStudyChooserWizardPage page = new ConnectStudyStudyChooserWizardPage(
                new ConnectStudyWizard(ws, Arrays.asList(server)), server);
        // Building the page tries to load the studies and fails; the failure is recorded by
        // unexpectedPanes, whose text is the assertion's message.
        page.addComponents();
        assertTrue(unexpectedPanes.getMessages().toString(), unexpectedPanes.getMessages().toString().contains("could not be retrieved"));
        // The identity is replaced with a readable credential, and setRaveServer then makes the
        // page load its studies again instead of keeping the empty result of the failed first
        // load.
        user.addIdentity("StudyServerAuth", "raveuser", "{sas002}c3NhcGV2YXI=");
        page.setRaveServer(server);
        assertEquals(1, page.getStudies().size());
    }

    @Test
    public void itemsAreDisabledForAUserWhoDoesNotAdministerTheStudy() throws Exception {
        // Permission is denied on a single repository object before any menu is built, so both
        // checks below see the restricted user.
        repository.lookup("A5CDI001.AK000001").denyPermission("Administer");
        assertFalse(contextItem(STUDY_FOLDER, LINK).isEnabled());
        // The study is linked after the first check, so the import item, used only on a linked
        // study in these tests, is present for the second check.
        linkSampleStudy();
        assertFalse(contextItem(STUDY_FOLDER + "/SDTM", IMPORT).isEnabled());
    }
}
