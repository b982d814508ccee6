package com.ralnoro.ptc.cdi.rave.adapter.ui.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.ptc.cdi.rave.adapter.OptionPaneAnswerer;
import com.ralnoro.ptc.cdi.rave.adapter.RaveTestSupport;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.CDIMetadataUtils;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.etl.models.data.impl.BaseColumn;
import com.ralnoro.etl.models.data.impl.BasePhysicalTable;
import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.wadmin.app.PropertyTabFactoryPluginInterface;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.wadmin.app.AppPropertiesDialogFactory;

import java.awt.Window;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import javax.swing.JOptionPane;

import org.junit.Test;

/** The study-server property tabs: a linked study's folder (its code list and log tables), imported tables and their columns. */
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

    /** The tabs the registered table/column tab factory makes for a model object of the stored object. */
    private WAPropertyTab[] tabsFor(IComplexPersistableObject object) {
        for (Object p : ws.getPluginLoader().getPlugins(PropertyTabFactoryPluginInterface.class.getName())) {
            if (p instanceof com.ralnoro.ptc.cdi.rave.adapter.ui.plugins.PropertyPageExtensions) {
                return ((PropertyTabFactoryPluginInterface) p).createTabs(object);
            }
        }
        throw new AssertionError("Property tab factory not registered");
    }

    @Test
    public void anImportedTableAndItsColumnsShowTheirStudyServerTabs() throws Exception {
        linkSampleStudy();
        finishWizards();
        contextItem(STUDY_FOLDER + "/SDTM", "Import Tables from Study Server...").doClick();
        PhysicalTableInterface ae = null;
        PhysicalTableInterface dm = null;
        for (Object o : ((FolderInterface) CDIMetadataUtils.getSASMetadataByID(node(STUDY_FOLDER + "/SDTM").getID())).getChildren()) {
            if ("AE".equals(((MetadataInterface) o).getName())) {
                ae = (PhysicalTableInterface) o;
            } else if ("DM".equals(((MetadataInterface) o).getName())) {
                dm = (PhysicalTableInterface) o;
            }
        }
        BaseModel model = new BaseModel();
        WAPropertyTab[] tableTabs = tabsFor(new BasePhysicalTable(ae.getIdentifier(), model));
        assertTrue(tableTabs.length == 1 && tableTabs[0] instanceof PhysicalTableRavePropertyTab);
        MetadataInterface aeterm = (MetadataInterface) ae.getColumns().get(7);
        WAPropertyTab[] columnTabs = tabsFor(new BaseColumn(aeterm.getIdentifier(), model));
        assertTrue(columnTabs.length == 1 && columnTabs[0] instanceof TableColumnRavePropertyTab);
        assertEquals(0, tabsFor(new BasePhysicalTable(dm.getIdentifier(), model)).length);
    }

    @Test
    public void archivePathChosenInTheTabIsStoredOnOK() throws Exception {
        linkSampleStudy();
        WAPropertyDialog dialog = AppPropertiesDialogFactory.getInstance().createPropertiesDialog(ws, node(STUDY_FOLDER));
        ClinicalComponentFolderRavePropertyTab tab = null;
        for (WAPropertyTab t : dialog.getTabs()) {
            if (t instanceof ClinicalComponentFolderRavePropertyTab) {
                tab = (ClinicalComponentFolderRavePropertyTab) t;
            }
        }
        Thread chooser = new Thread(new Runnable() {
            public void run() {
                while (true) {
                    for (Window w : Window.getWindows()) {
                        final JFileChooser fc = w.isShowing() ? find(w, JFileChooser.class) : null;
                        if (fc != null) {
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    fc.setSelectedFile(new File("/tmp"));
                                    fc.approveSelection();
                                }
                            });
                            return;
                        }
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        chooser.setDaemon(true);
        chooser.start();
        final ClinicalComponentFolderRavePropertyTab folderTab = tab;
        WAStandardDialog.setDriver(new WAStandardDialog.Driver() {
            public void drive(WAStandardDialog shown) {
                buttons(folderTab, "Browse...").get(0).doClick();
                shown.clickOK();
            }
        });
        dialog.show();
        assertEquals("/tmp", sampleStudy().getODMDocumentArchive().getFolderPath());
    }
}
