package com.ralnoro.ptc.cdi.rave.adapter.ui.util;

import com.ralnoro.ptc.cdi.rave.adapter.ui.util.table.RaveServersTable;
import com.ralnoro.ptc.rave.api.connect.RaveServerInfo;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class represents a panel showing a table of Rave servers together with
 * a button that tests the connection to the selected server.
 */
public class RaveServersPanel extends JPanel {
    private static WAdminResource BUNDLE = WAdminResource
            .getBundle(RaveServersPanel.class);
    /**
     * These defaults apply only with the one-argument constructor, which also leaves
     * extraTableWidth at 0.
     */
    private static final int DEFAULT_TABLEPANE_WIDTH = 540;
    private static final int DEFAULT_TABLEPANE_HEIGHT = 128;
    private int tablepaneWidth = DEFAULT_TABLEPANE_WIDTH;
    private int tablepaneHeight = DEFAULT_TABLEPANE_HEIGHT;
    private RaveServersTable table;
    private int extraTableWidth;
    private Collection<RaveServerInfo> servers;
    private JButton testConnectionButton;

    /**
     * Creates a new instance given a collection of Rave servers which the Rave
     * servers panel will be initializing itself to display.
     * 
     * @param servers
     *            collection of Rave servers which this dialog is initialized to
     *            show to the user
     */
    public RaveServersPanel(Collection<RaveServerInfo> servers) {
        this.servers = servers;
        addComponents();
    }

    /**
     * Creates a new instance given a collection of Rave servers which the Rave
     * servers panel will be initializing itself to display. Use this version of
     * the method if you wish to override the default size of the table.
     * 
     * @param servers
     *            collection of Rave servers which this dialog is initialized to
     *            show to the user
     * @param tableWidth
     *            the width for the table
     * @param tableHeight
     *            the height for the table
     * @param extraTableWidth
     *            extra width for the table if needed
     */
    public RaveServersPanel(Collection<RaveServerInfo> servers,
            int tableWidth, int tableHeight, int extraTableWidth) {
        tablepaneWidth = tableWidth;
        tablepaneHeight = tableHeight;
        this.servers = servers;
        this.extraTableWidth = extraTableWidth;
        // Every field the table uses must be set before addComponents runs, because the table is
        // built from them here.
        addComponents();
    }

    /**
     * Initializes and places the components on this page, as well as laying
     * them out.
     */
    public void addComponents() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        createAndAddTable();
        add(Box.createVerticalStrut(6));
        // The table is created first, since the button's initial enablement reads the table's
        // selection.
        createAndAddTestButton();
        add(Box.createVerticalGlue());
    }

    /**
     * Getter for the RaveServersTable.
     * 
     * @return the underlying RaveServersTable instance.
     */
    public RaveServersTable getTable() {
        return table;
    }

    /**
     * Creates, adds and supplies a label for the RaveServersTable.
     */
    protected void createAndAddTable() {
        table = new RaveServersTable(servers, extraTableWidth);
        table.setRowSelectionAllowed(true);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // The selection listener calls into the button, which createAndAddTable does not
                // create. Selection changes therefore need createAndAddTestButton to have run
                // first.
                updateButtonEnablement();
            }
        });
        JScrollPane pane = new JScrollPane(table);
        JLabel tableLabel = new JLabel();
        tableLabel.setText(BUNDLE.getString("RaveServersPanel.table.label.txt"));
        tableLabel.setDisplayedMnemonic('R');
        tableLabel.setLabelFor(table);
        Box labelBox = Box.createHorizontalBox();
        labelBox.add(tableLabel);
        labelBox.add(Box.createHorizontalGlue());
        Box tableBox = Box.createHorizontalBox();
        tableBox.add(pane);
        tableBox.add(Box.createHorizontalGlue());
        // Preferred and maximum size are set to the same value, which stops BoxLayout stretching
        // the table pane beyond the chosen size.
        pane.setPreferredSize(new Dimension(tablepaneWidth, tablepaneHeight));
        pane.setMaximumSize(new Dimension(tablepaneWidth, tablepaneHeight));
        add(labelBox);
        add(Box.createVerticalStrut(6));
        add(tableBox);
    }

    /**
     * Does nothing.
     */
    public void applyData() {
    }

    /**
     * Returns true.
     * 
     * @return true
     */
    public boolean isPageValid() {
        return true;
    }

    /**
     * Performs the work of adding the Test Connection button and the listener
     * that fires ping requests on behalf of this panel.
     */
    protected void createAndAddTestButton() {
        testConnectionButton = new JButton();
        testConnectionButton
                .setText(BUNDLE.getString("RaveOptionsTab.testconnection.button.txt"));
        testConnectionButton.setMnemonic('T');
        // With no row selected at start-up, the button begins disabled.
        updateButtonEnablement();
        testConnectionButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                testConnection();
            }
        });
        Box bBox = Box.createHorizontalBox();
        bBox.add(Box.createHorizontalGlue());
        bBox.add(testConnectionButton);
        add(bBox);
    }

    /**
     * Initiates the ping operation against the selected Rave server in the
     * table of Rave servers. This is done synchronously and will throw up the
     * appropriate warning/error dialogs in case of problems or a success dialog
     * if everything goes off without a hitch. The operation will not return
     * until the operation successfully has completed or reported an error, but
     * prior to this point will set the cursor in this panel to be the
     * hourglass/wait cursor, to indicate to the user we're waiting for a
     * response.
     */
    protected void testConnection() {
        Cursor oldCursor;

        oldCursor = getCursor();
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // A null selection skips the ping. The cursor is still restored in finally.
            RaveServerInfo serverInfo = table.getSelectedServerInfo();
            if (serverInfo != null) {
                RaveServerPingAction pingAction = new RaveServerPingAction(this,
                        serverInfo);
                // The ping runs synchronously on the calling thread, normally the event thread, so
                // the UI stays blocked until its dialog closes.
                pingAction.run();
            }
        } finally {
            setCursor(oldCursor);
        }
    }

    /**
     * Enables the test connection button only when exactly one row of the
     * table is selected.
     */
    protected void updateButtonEnablement() {
        // Enabled only when exactly one row is selected; single-selection mode also caps the count
        // at one.
        testConnectionButton.setEnabled(table.getSelectedRowCount() == 1);
    }
}
