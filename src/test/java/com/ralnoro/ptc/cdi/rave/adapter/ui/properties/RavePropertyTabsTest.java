/*
 * Exercises the study-server property tabs of a linked study's folder, an imported table and a
 * table column, mostly through the host's Properties dialog. Dialogs shown modally are worked by a
 * WAStandardDialog driver. tab builds a dialog without showing it, and shown reads a tab's
 * properties table into a map. On the folder tab the New... and Remove buttons come in pairs:
 * index 0 for the code list table and index 1 for the log table. The archive-path test also runs a
 * polling thread that answers the file chooser opened by the Browse... button.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.ptc.cdi.rave.adapter.OptionPaneAnswerer;
import com.ralnoro.ptc.cdi.rave.adapter.RaveTestSupport;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.CDIMetadataUtils;

import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.wadmin.app.AppPropertiesDialogFactory;

import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import javax.swing.JOptionPane;

import org.junit.Test;

/** The study-server property tabs: a linked study's folder (its code list and log tables), imported tables and their columns. */
public class RavePropertyTabsTest extends RaveTestSupport {

    /**
     * Null until the study folder is linked, as the first test shows.
     */
    private ClinicalComponentFolderRavePropertyTab studyTab() {
        return propertyTab(STUDY_FOLDER, ClinicalComponentFolderRavePropertyTab.class);
    }

    @Test
    public void onlyALinkedStudyFolderHasTheStudyServerTab() throws Exception {
        assertNull(studyTab());
        linkSampleStudy();
        assertNotNull(studyTab());
    }

    /** The host's Properties dialog opens large enough to show the tab's code list and log table controls. */
    @Test
    public void theStudyServerTabShowsItsControlsInTheOpenedDialog() throws Exception {
        linkSampleStudy();
        final List<Rectangle> shown = new ArrayList<Rectangle>();
        WAStandardDialog.setDriver(new WAStandardDialog.Driver() {
            public void drive(WAStandardDialog dialog) {
                ClinicalComponentFolderRavePropertyTab tab = find(dialog, ClinicalComponentFolderRavePropertyTab.class);
                // The tab is selected and the dialog validated so that layout is done before the
                // visible rectangles are read.
                find(dialog, JTabbedPane.class).setSelectedComponent(tab);
                dialog.validate();
                for (JButton b : buttons(tab, "New...")) {
                    shown.add(b.getVisibleRect());
                }
                // Cancel closes the dialog without storing anything.
                dialog.clickCancel();
            }
        });
        contextItem(STUDY_FOLDER, "Properties").doClick();
        // Two New... buttons, one for the code list table and one for the log table, and each must
        // be more than 10 pixels tall in view.
        assertEquals(2, shown.size());
        for (Rectangle r : shown) {
            assertTrue(r.toString(), r.height > 10);
        }
    }

    @Test
    public void newLogTableIsCreatedAndRemoveDetachesIt() throws Exception {
        linkSampleStudy();
        finishWizards();
        newTableName = "RAVELOG";
        // Yes answers the panes raised by both the New... and the Remove clicks inside this block.
        try (OptionPaneAnswerer answers = new OptionPaneAnswerer(JOptionPane.YES_OPTION)) {
            buttons(studyTab(), "New...").get(1).doClick();
            // The newly created RAVELOG table starts with no rows.
            assertEquals(0, rowCount("SDTM.RAVELOG"));
            assertEquals(1, CDIMetadataUtils.getLogTables(sampleStudy()).size());

            // Remove detaches the table, after which the study lists no log table.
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
            // Index 0 is the code-list button, and RAVECL names the table it creates.
            buttons(studyTab(), "New...").get(0).doClick();
            assertEquals(1, CDIMetadataUtils.getCodelistTables(sampleStudy()).size());

            buttons(studyTab(), "Remove").get(0).doClick();
        }
        assertEquals(0, CDIMetadataUtils.getCodelistTables(sampleStudy()).size());
    }

    /** The property tab of this class in the host's Properties dialog of the object, or null. */
    private <T> T tab(SimpleObject object, Class<T> type) {
        // Builds a new Properties dialog for the object on each call, without showing it, and
        // returns the first tab of the class.
        for (WAPropertyTab tab : AppPropertiesDialogFactory.getInstance().createPropertiesDialog(ws, object).getTabs()) {
            if (type.isInstance(tab)) {
                return type.cast(tab);
            }
        }
        return null;
    }

    /** The name/value rows of the tab's properties table. */
    private static Map<Object, Object> shown(WAPropertyTab tab) {
        // Column 0 holds the property name and column 1 its value; if a name repeats, its last
        // value is kept.
        JTable table = find(tab, JTable.class);
        Map<Object, Object> rows = new HashMap<Object, Object>();
        for (int r = 0; r < table.getRowCount(); r++) {
            rows.put(table.getValueAt(r, 0), table.getValueAt(r, 1));
        }
        return rows;
    }

    @Test
    public void anImportedTableAndItsColumnsShowTheirStoredStudyServerProperties() throws Exception {
        linkSampleStudy();
        finishWizards();
        contextItem(STUDY_FOLDER + "/SDTM", "Import Tables from Study Server...").doClick();
        // Refreshed so that the imported AE node can be found.
        ws.getTreeObject().getFoldersTree().refresh();
        SimpleObject ae = node(STUDY_FOLDER + "/SDTM/AE");
        Map<Object, Object> table = shown(tab(ae, PhysicalTableRavePropertyTab.class));
        assertEquals("AE", table.get("Form OID"));
        assertEquals("102", table.get("Clinical view version"));
        MetadataInterface aeterm = null;
        // Scans the table's columns by name, and the last column named AETERM is kept.
        for (Object c : ((PhysicalTableInterface) CDIMetadataUtils.getSASMetadataByID(ae.getID())).getColumns()) {
            if ("AETERM".equals(((MetadataInterface) c).getName())) {
                aeterm = (MetadataInterface) c;
            }
        }
        // The column is given to the dialog as a SimpleObjectImpl built from its name and
        // identifier, with type Column.
        Map<Object, Object> column = shown(tab(new SimpleObjectImpl("AETERM", aeterm.getIdentifier(), "Column", "Column"),
                TableColumnRavePropertyTab.class));
        assertEquals("AE.AETERM", column.get("Item OID"));
        assertEquals("AE", column.get("Item group OID"));
        // DM was not imported, so it has no study-server table tab.
        assertNull(tab(node(STUDY_FOLDER + "/SDTM/DM"), PhysicalTableRavePropertyTab.class));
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
        // Polls every 100 ms for a showing window that holds a JFileChooser, then selects /tmp and
        // approves it on the event thread once and stops; an interrupt also ends it.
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
        // As a daemon, the thread cannot keep the JVM running while it still polls.
        chooser.setDaemon(true);
        chooser.start();
        // Copied into a final local because tab is reassigned and the anonymous driver can only
        // capture a final variable.
        final ClinicalComponentFolderRavePropertyTab folderTab = tab;
        WAStandardDialog.setDriver(new WAStandardDialog.Driver() {
            public void drive(WAStandardDialog shown) {
                // Browse... opens the file chooser that the polling thread answers; OK then stores
                // the chosen path.
                buttons(folderTab, "Browse...").get(0).doClick();
                shown.clickOK();
            }
        });
        dialog.show();
        // The archive's folder path is read after show returns.
        assertEquals("/tmp", sampleStudy().getODMDocumentArchive().getFolderPath());
    }
}
