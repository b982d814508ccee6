package com.ralnoro.ptc.cdi.rave.adapter;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalStudyInterface;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ClinicalStudyRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.CDIMetadataUtils;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.RaveServerUtils;
import com.ralnoro.ptc.rave.api.objects.odm.Study;
import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.wadmin.app.AppPropertiesDialogFactory;
import com.ralnoro.wadmin.visuals.LibraryConnectPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Before;

/** Starts the host stand-in's window over a fresh sample repository for the study-server tests. */
public abstract class RaveTestSupport {
    /**
     * No leading slash, because node joins names with "/" starting at the first named object.
     */
    public static final String STUDY_FOLDER = "Clinical/Studies/CDISC01";
    protected Workspace ws;
    protected InMemoryInformationService repository;

    /** Answers (yes, OK) any option pane shown, so that no test blocks on one; keeps their messages. */
    protected OptionPaneAnswerer unexpectedPanes;

    @Before
    public void startWorkspace() throws Exception {
        // Created before the workspace, so panes shown during startup are answered too.
        unexpectedPanes = new OptionPaneAnswerer(JOptionPane.YES_OPTION);
        // By default every standard dialog is cancelled. finishWizards replaces this driver, and
        // endWorkspace clears it.
        WAStandardDialog.setDriver(new WAStandardDialog.Driver() {
            public void drive(WAStandardDialog dialog) {
                dialog.clickCancel();
            }
        });
        // Turned on before the workspace starts and turned off again in endWorkspace.
        MessageUtil.setRecording(true, JOptionPane.YES_OPTION);
        ws = new Workspace("test");
        repository = InMemoryInformationService.fromSampleRepository();
        ws.setInformationService(repository);
        ws.startConnection(ws, true);
        ws.startupDesktop();
    }

    @After
    public void endWorkspace() {
        unexpectedPanes.close();
        WAStandardDialog.setDriver(null);
        ws.dispose();
        MessageUtil.setRecording(false, 0);
    }

    /** The tree object at the path of names, e.g. "Clinical/Studies/CDISC01/SDTM/DM". */
    protected SimpleObject node(String path) {
        // Breadth-first, so the shallowest node with a matching path wins. A missing path throws
        // rather than returning null.
        Enumeration<?> e = ws.getTreeObject().getFoldersTree().getRootNode().breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
            StringBuilder p = new StringBuilder();
            for (Object o : n.getUserObjectPath()) {
                if (o instanceof SimpleObject) {
                    // Entries that are not SimpleObjects, such as the root, are skipped, so the
                    // path starts at the first named object.
                    p.append(p.length() == 0 ? "" : "/").append(((SimpleObject) o).getName());
                }
            }
            if (p.toString().equals(path)) {
                return (SimpleObject) n.getUserObject();
            }
        }
        throw new AssertionError("No tree object " + path);
    }

    /** The context menu item with this label for the object at the path, or null. */
    protected JMenuItem contextItem(String path, String label) {
        // Refreshed first so the tree shows objects added during the test, such as tables a wizard
        // just made.
        ws.getTreeObject().getFoldersTree().refresh();
        ws.getTreeObject().getFoldersTree().selectObject(node(path));
        JPopupMenu menu = ws.createContextMenu();
        for (Component c : menu.getComponents()) {
            // Exact label match, searching only the menu's top-level items.
            if (c instanceof JMenuItem && label.equals(((JMenuItem) c).getText())) {
                return (JMenuItem) c;
            }
        }
        return null;
    }

    /** The sample study, as the context menu's actions wrap it. */
    protected ClinicalStudyRaveWrapper sampleStudy() throws Exception {
        // The study folder's metadata must be a folder, or the cast fails.
        ClinicalStudyInterface study = CDIMetadataUtils.getContainingClinicalStudy(
                (com.ralnoro.services.information.metadata.FolderInterface) CDIMetadataUtils.getSASMetadataByID(
                        node(STUDY_FOLDER).getID()));
        return new ClinicalStudyRaveWrapper(study);
    }

    /** Links the sample study to the sample server's study DEMO01. */
    protected ClinicalStudyRaveWrapper linkSampleStudy() throws Exception {
        ClinicalStudyRaveWrapper study = sampleStudy();
        // Uses the first configured server.
        CDIMetadataUtils.connectToRave(study, RaveServerUtils.getRaveApiServerInfos().get(0),
                new Study("DEMO01", "DEMO01", "DEMO-PROT-01"));
        return study;
    }

    /** Runs each wizard shown: first rows chosen on each page (and the study's library), Next, then Finish. */
    protected static void finishWizards() {
        finishWizards(null);
    }

    /** As finishWizards, with the row whose first cell is this value chosen where a table has one. */
    protected static void finishWizards(final String row) {
        // Replaces the cancelling driver and stays installed until endWorkspace. Every standard
        // dialog shown after this is cast to a wizard.
        WAStandardDialog.setDriver(new WAStandardDialog.Driver() {
            public void drive(WAStandardDialog dialog) {
                WAWizardDialog wizard = (WAWizardDialog) dialog;
                while (true) {
                    Component page = wizard.getWizardModel().getCurrent().getTab();
                    JTable t = find(page, JTable.class);
                    // The named row is chosen before selectFirstRows, which skips tables that
                    // already have a selection. If no row matches, the first row is taken. If
                    // several match, the last one wins.
                    for (int i = 0; row != null && t != null && i < t.getRowCount(); i++) {
                        if (row.equals(t.getValueAt(i, 0))) {
                            t.setRowSelectionInterval(i, i);
                        }
                    }
                    selectFirstRows(page);
                    selectLibrary(page, "CDISC01 SDTM");
                    // newTableName is read when the wizard runs, not when this is called, so a
                    // test can set it after calling finishWizards.
                    fillEmptyFields(page, newTableName);
                    // Each page, including the last, is filled before Finish is clicked.
                    if (!wizard.getWizardModel().hasNext()) {
                        break;
                    }
                    wizard.clickNext();
                }
                wizard.clickFinish();
            }
        });
    }

    /** The name typed into the empty fields of a new-table wizard. */
    protected static String newTableName = "RAVETAB";

    private static void fillEmptyFields(Component c, String text) {
        // Only editable fields that are still empty are filled. Fields with text are left alone.
        if (c instanceof JTextField && ((JTextField) c).isEditable() && ((JTextField) c).getText().isEmpty()) {
            ((JTextField) c).setText(text);
        } else if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                fillEmptyFields(child, text);
            }
        }
    }

    /** The first component of the class inside c, or null. */
    protected static <T> T find(Component c, Class<T> type) {
        // c itself is checked first. The search is pre-order, so the first match in component
        // order is returned.
        if (type.isInstance(c)) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T t = find(child, type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The buttons with this text inside c, in layout order. */
    protected static List<JButton> buttons(Component c, String text) {
        List<JButton> l = new ArrayList<JButton>();
        // Pre-order, so list indexes follow component order. Callers rely on this when they pick a
        // button by position.
        if (c instanceof JButton && text.equals(((JButton) c).getText())) {
            l.add((JButton) c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                l.addAll(buttons(child, text));
            }
        }
        return l;
    }

    /** The property tab of this class in the object's Properties dialog, or null. */
    protected <T> T propertyTab(String path, Class<T> type) {
        ws.getTreeObject().getFoldersTree().refresh();
        // Builds a new Properties dialog on each call. The returned tab belongs to that dialog.
        for (WAPropertyTab tab : AppPropertiesDialogFactory.getInstance().createPropertiesDialog(ws, node(path)).getTabs()) {
            if (type.isInstance(tab)) {
                return type.cast(tab);
            }
        }
        return null;
    }

    /** The rows of a table of the application server stand-in (libref.table). */
    protected static int rowCount(String table) throws Exception {
        // Opens a separate server connection per call and disposes it even if the query throws.
        // COUNT(*) always yields one row, so next() is not checked.
        WsAppServer server = WsAppServer.createDefaultAppServer();
        server.open();
        try {
            java.sql.ResultSet rs = server.submitSQLStatement("SELECT COUNT(*) FROM " + table);
            rs.next();
            return rs.getInt(1);
        } finally {
            server.dispose();
        }
    }

    private static void selectLibrary(Component c, String name) {
        if (c instanceof LibraryConnectPanel) {
            JComboBox box = ((LibraryConnectPanel) c).getLibraryComboBox();
            for (int i = 0; i < box.getItemCount(); i++) {
                // Substring match. If several items contain the name, the last one is selected.
                if (String.valueOf(box.getItemAt(i)).contains(name)) {
                    box.setSelectedIndex(i);
                }
            }
        } else if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                selectLibrary(child, name);
            }
        }
    }

    /** Selects the first row of each table on the component that has none selected. */
    protected static void selectFirstRows(Component c) {
        if (c instanceof JTable) {
            JTable t = (JTable) c;
            // Leaves tables that are empty or already have a selection unchanged.
            if (t.getRowCount() > 0 && t.getSelectedRowCount() == 0) {
                t.setRowSelectionInterval(0, 0);
            }
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                selectFirstRows(child);
            }
        }
    }
}
