package com.ralnoro.ptc.cdi.rave.adapter;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalStudyInterface;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ClinicalStudyRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.CDIMetadataUtils;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.RaveServerUtils;
import com.ralnoro.ptc.rave.api.objects.odm.Study;
import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.wadmin.visuals.LibraryConnectPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.Component;
import java.awt.Container;
import java.util.Enumeration;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Before;

/** Starts the host stand-in's window over a fresh sample repository for the study-server tests. */
public abstract class RaveTestSupport {
    public static final String STUDY_FOLDER = "Clinical/Studies/CDISC01";
    protected Workspace ws;
    protected InMemoryInformationService repository;

    @Before
    public void startWorkspace() throws Exception {
        MessageUtil.setRecording(true, JOptionPane.YES_OPTION);
        ws = new Workspace("test");
        repository = InMemoryInformationService.fromSampleRepository();
        ws.setInformationService(repository);
        ws.startConnection(ws, true);
        ws.startupDesktop();
    }

    @After
    public void endWorkspace() {
        WAStandardDialog.setDriver(null);
        ws.dispose();
        MessageUtil.setRecording(false, 0);
    }

    /** The tree object at the path of names, e.g. "Clinical/Studies/CDISC01/SDTM/DM". */
    protected SimpleObject node(String path) {
        Enumeration<?> e = ws.getTreeObject().getFoldersTree().getRootNode().breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
            StringBuilder p = new StringBuilder();
            for (Object o : n.getUserObjectPath()) {
                if (o instanceof SimpleObject) {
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
        ws.getTreeObject().getFoldersTree().refresh();
        ws.getTreeObject().getFoldersTree().selectObject(node(path));
        JPopupMenu menu = ws.createContextMenu();
        for (Component c : menu.getComponents()) {
            if (c instanceof JMenuItem && label.equals(((JMenuItem) c).getText())) {
                return (JMenuItem) c;
            }
        }
        return null;
    }

    /** The sample study, as the context menu's actions wrap it. */
    protected ClinicalStudyRaveWrapper sampleStudy() throws Exception {
        ClinicalStudyInterface study = CDIMetadataUtils.getContainingClinicalStudy(
                (com.ralnoro.services.information.metadata.FolderInterface) CDIMetadataUtils.getSASMetadataByID(
                        node(STUDY_FOLDER).getID()));
        return new ClinicalStudyRaveWrapper(study);
    }

    /** Links the sample study to the sample server's study DEMO01. */
    protected ClinicalStudyRaveWrapper linkSampleStudy() throws Exception {
        ClinicalStudyRaveWrapper study = sampleStudy();
        CDIMetadataUtils.connectToRave(study, RaveServerUtils.getRaveApiServerInfos().get(0),
                new Study("DEMO01", "DEMO01", "DEMO-PROT-01"));
        return study;
    }

    /** Runs each wizard shown: first rows chosen on each page (and the study's library), Next, then Finish. */
    protected static void finishWizards() {
        WAStandardDialog.setDriver(new WAStandardDialog.Driver() {
            public void drive(WAStandardDialog dialog) {
                WAWizardDialog wizard = (WAWizardDialog) dialog;
                while (true) {
                    Component page = wizard.getWizardModel().getCurrent().getTab();
                    selectFirstRows(page);
                    selectLibrary(page, "CDISC01 SDTM");
                    if (!wizard.getWizardModel().hasNext()) {
                        break;
                    }
                    wizard.clickNext();
                }
                wizard.clickFinish();
            }
        });
    }

    private static void selectLibrary(Component c, String name) {
        if (c instanceof LibraryConnectPanel) {
            JComboBox box = ((LibraryConnectPanel) c).getLibraryComboBox();
            for (int i = 0; i < box.getItemCount(); i++) {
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
