/*
 * Opens the study-server dialogs from the Tools menu's "Study Server" submenu and records what
 * they show through a WAStandardDialog driver. readDialogs installs a driver that copies each
 * shown dialog's first table into rows, selects the first rows and clicks any Test Connection
 * button. pingFirstServer then opens the servers dialog and returns the single message pane that
 * the ping raised.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.ptc.cdi.rave.adapter.RaveTestSupport;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.OMRDirectory;
import com.ralnoro.workspace.WAStandardDialog;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;

import org.junit.Test;

/** The study-server submenu of the host window's Tools menu. */
public class ToolsMenuExtensionsTest extends RaveTestSupport {

    /**
     * Filled by the driver with one string per table row, across every dialog driven during a
     * test.
     */
    private final List<String> rows = new ArrayList<String>();

    /**
     * Searches only the submenu titled "Study Server"; a missing item fails the test instead of
     * returning null.
     */
    private JMenuItem toolsItem(String label) {
        for (int i = 0; i < ws.getToolsMenu().getItemCount(); i++) {
            JMenuItem m = ws.getToolsMenu().getItem(i);
            if (m instanceof JMenu && "Study Server".equals(m.getText())) {
                for (int j = 0; j < ((JMenu) m).getItemCount(); j++) {
                    if (label.equals(((JMenu) m).getItem(j).getText())) {
                        return ((JMenu) m).getItem(j);
                    }
                }
            }
        }
        throw new AssertionError("No Tools item " + label);
    }

    /** Keeps the first table's rows of each dialog shown; pings the first row's server if offered. */
    private void readDialogs() {
        WAStandardDialog.setDriver(new WAStandardDialog.Driver() {
            public void drive(WAStandardDialog dialog) {
                JTable table = find(dialog, JTable.class);
                for (int r = 0; r < table.getRowCount(); r++) {
                    StringBuilder row = new StringBuilder();
                    for (int c = 0; c < table.getColumnCount(); c++) {
                        // Each cell is followed by a bar, so a row with cells Study Server and
                        // localhost reads "Study Server|localhost|".
                        row.append(table.getValueAt(r, c)).append('|');
                    }
                    rows.add(row.toString());
                }
                selectFirstRows(dialog);
                // A dialog with no Test Connection button, such as the study links one, is only
                // read.
                for (javax.swing.JButton b : buttons(dialog, "Test Connection")) {
                    b.doClick();
                }
            }
        });
    }

    private String pingFirstServer() {
        readDialogs();
        toolsItem("Study Servers...").doClick();
        // Exactly one message pane, the ping's result, must have appeared; if not, the failure
        // message prints the list.
        assertEquals(unexpectedPanes.getMessages().toString(), 1, unexpectedPanes.getMessages().size());
        return unexpectedPanes.getMessages().get(0);
    }

    @Test
    public void serversDialogListsTheServerAndPingsIt() {
        String message = pingFirstServer();
        assertTrue(rows.toString(), rows.get(0).startsWith("Study Server|localhost|"));
        assertTrue(message, message.contains("is live") && message.contains("'raveuser'"));
    }

    @Test
    public void aServerThatDoesNotAnswerIsReported() {
        // Pointing the "Study files" directory at a path with no stub behind it makes the ping
        // fail.
        for (Metadata m : repository.getAllObjects()) {
            if (m instanceof OMRDirectory && "Study files".equals(m.getName())) {
                ((OMRDirectory) m).setDirectoryName("stubs/no-such-server");
            }
        }
        String message = pingFirstServer();
        assertTrue(message, message.contains("could not be contacted"));
    }

    @Test
    public void studyLinksDialogListsTheLinkedStudies() throws Exception {
        linkSampleStudy();
        readDialogs();
        toolsItem("Study Links...").doClick();
        // Only the sample study is linked, so the links dialog holds one row.
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("CDISC01|DEMO01|https://localhost/stubs/rave-server"));
    }
}
