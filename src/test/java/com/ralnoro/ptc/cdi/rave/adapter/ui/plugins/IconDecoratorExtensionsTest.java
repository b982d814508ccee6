/*
 * Finds the registered icon decorator among the workspace plugins and reads the description of the
 * overlay it gives a tree node. It checks the study folder's overlay before and after the sample
 * study is linked, and the table overlays after import.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.plugins;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.ptc.cdi.rave.adapter.RaveTestSupport;
import com.ralnoro.workspace.plugins.IconDecoratorPluginInterface;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.junit.Test;

/** The overlays the registered study-server icon decorator puts on tree objects. */
public class IconDecoratorExtensionsTest extends RaveTestSupport {

    private String overlay(String path) {
        // The folder tree is refreshed first so that the node looked up reflects the latest link
        // and import.
        ws.getTreeObject().getFoldersTree().refresh();
        for (Object p : ws.getPluginLoader().getPlugins(IconDecoratorPluginInterface.class.getName())) {
            if (p instanceof IconDecoratorExtensions) {
                Icon icon = ((IconDecoratorExtensions) p).getIconDecoration(node(path));
                // Null when the decorator gives no overlay; otherwise the icon is cast to
                // ImageIcon, and its description, which ends in the image file name, is compared.
                return icon == null ? null : ((ImageIcon) icon).getDescription();
            }
        }
        throw new AssertionError("Icon decorator not registered");
    }

    @Test
    public void studyFoldersAndImportedTablesGetTheirOverlays() throws Exception {
        assertTrue(overlay(STUDY_FOLDER).endsWith("ClinicalOverlay8x8.gif"));
        linkSampleStudy();
        finishWizards();
        contextItem(STUDY_FOLDER + "/SDTM", "Import Tables from Study Server...").doClick();

        assertTrue(overlay(STUDY_FOLDER).endsWith("RaveConnectedStudy_overlay.gif"));
        assertTrue(overlay(STUDY_FOLDER + "/SDTM/AE").endsWith("RaveImportedTable_overlay.gif"));
        // DM was not imported from the study server, so it gets no overlay.
        assertNull(overlay(STUDY_FOLDER + "/SDTM/DM"));
    }
}
