package com.ralnoro.ptc.cdi.plugin.transformations.compliance;

import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.util.DataModelUtils;
import com.ralnoro.ptc.cdi.ui.util.DataStandardSelectionListener;
import com.ralnoro.ptc.cdi.ui.util.DataStandardTable;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Component;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Tab widget for choosing the data standard for the transformation.
 *
 */
public class ComplianceCheckStandardsPropertyTab extends WAPropertyTab {
    private static final long serialVersionUID = -433610029824495041L;

    // resources
    private static final WAdminResource BUNDLE = WAdminResource.getBundle(ComplianceCheckStandardsPropertyTab.class);

    // the model object
    private ComplianceTransformModel transformModel;

    // the selected standard
    private DataModelBasicInfo selectedStandard;

    // the originally selected standard (for rollback if parent dialog is canceled)
    private DataModelBasicInfo originallySelectedStandard;

    // the standard selection UI component
    private DataStandardTable table;

    // listeners for selection changes
    private List<DataStandardSelectionListener> listeners;

    // flag to determine if the selection is being adjust as a result of rejecting a
    // standard change (to prevent a loop where the listener handles the rejection and
    // sets the selection causing the listener to logically try to change the selection
    // again, but pop-up the message again).
    private boolean rollingBackSelection;



    /**
     * Constructs a data standard selection tab.
     *
     * @param transformModel the associated model
     */
    public ComplianceCheckStandardsPropertyTab(ComplianceTransformModel transformModel) {
        setName(BUNDLE.getString("ComplianceCheckStandardsPropertyTab.name.txt"));
        this.transformModel = transformModel;
        listeners = new ArrayList<DataStandardSelectionListener>();

        initData();
        initUI();
    }

    // initialize internal data (not UI data) for the tab
    protected void initData() {
        selectedStandard = transformModel.getDataStandard();
        originallySelectedStandard = selectedStandard;
    }

    //Cancel changes made by parent dialog.  This method is called when the user hits cancel in the parent dialog
    public void onParentCancel() {
        //reset the Data Standard selection
        transformModel.setDataStandard(originallySelectedStandard);
        super.onParentCancel();
    }

    // initialize the user interface
    protected void initUI() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // label for standards table
        JLabel label = createAndAddTableLabel();

        // standards table
        createAndAddTable();

        // set labelFor relationship
        label.setLabelFor(table);
    }

    /**
     * Adds an <code>DataStandardSelectionListener</code>
     *
     * @param listener the listener to add
     */
    public void addDataStandardSelectionListener(DataStandardSelectionListener listener) {
        listeners.add(listener);
    }

    /**
     * removes an <code>DataStandardSelectionListener</code>
     *
     * @param listener the listener to remove
     */
    public void removeDataStandardSelectionListener(DataStandardSelectionListener listener) {
        listeners.remove(listener);
    }

    // fires notification events to listeners
    protected void fireDataStandardSelectionChanged(DataModelBasicInfo newStandard) {
        // update the mouse cursor
        Cursor oldCursor = getCursor();
        try {
            // Listeners may fetch checks from the metadata server, so a wait cursor is shown, and
            // finally always restores the old cursor.
            setCursor(new Cursor(Cursor.WAIT_CURSOR));

            // notification of listeners
            for (DataStandardSelectionListener listener : listeners) {
                listener.dataStandardSelectionChanged(newStandard);
            }
        } finally {
            setCursor(oldCursor);
        }
    }

    // create and add the label above the table
    protected JLabel createAndAddTableLabel() {
        // label
        JLabel label = new JLabel();
        label.setText(BUNDLE.getString("ComplianceCheckStandardsPropertyTab.table.label.txt"));
        label.setDisplayedMnemonic('S');

        // box to put label across
        Box labelBox = Box.createHorizontalBox();
        labelBox.add(label);
        labelBox.add(Box.createHorizontalGlue());

        add(Box.createVerticalStrut(6));
        add(labelBox);
        add(Box.createVerticalStrut(6));

        return label;
    }

    // create and add the table of standards
    protected void createAndAddTable() {
        Set<DataModelBasicInfo> allStandards = MetaDataServerInterfaceFactory.getServerInterface().getActiveDataModelInfos();

        List<DataModelBasicInfo> standardsWithValidationEnabled = new ArrayList<DataModelBasicInfo>();

        for (DataModelBasicInfo dmbi : allStandards) {
            // Only standards that support validation and have a validation library are listed,
            // because only those can supply compliance checks.
            if (dmbi.isValidationSupported() && (dmbi.getValidationLibrary() != null)) {
                standardsWithValidationEnabled.add(dmbi);
            }
        }

        DataModelUtils.sortDataStandardsList(standardsWithValidationEnabled);

        table = new DataStandardTable(standardsWithValidationEnabled);
        // A single selection is required because the tab holds exactly one standard.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setColumnSelectionAllowed(false);

        // select if present
        if (selectedStandard != null) {
            // The selection is made before the listener is attached, so showing the initial
            // standard does not prompt or fire change events.
            table.selectStandard(selectedStandard);
        }

        // table selection listeners
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // revert the change, if so prompted
                DataModelBasicInfo newStandard = table.getSelectedStandard();
                // The listener also fires during the rollback re-select, and during selection
                // events that do not change the standard; this comparison skips those cases.
                boolean differentStandardSelected = !DataModelUtils.dataStandardsEqual(selectedStandard, newStandard);
                if (differentStandardSelected) {
                    boolean okToChangeStandard = false;

                    // Don't prompt if selectedStandard is null
                    if (selectedStandard == null) {
                        okToChangeStandard = true;
                    }

                    // don't prompt if we're rolling back a prior rejected selection
                    if (!okToChangeStandard && !isRollingBackSelection()) {
                        // prompt for selection based
                        int confirm = JOptionPane.showConfirmDialog(ComplianceCheckStandardsPropertyTab.this, "Changing the data standard selection will reset any check selections made "
                                + "for this transformation. Continue?", "Change Data Standard?", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                        if (JOptionPane.YES_OPTION == confirm) {
                            okToChangeStandard = true;
                        } else {
                            // discard the selection change
                            setRollingBackSelection(true);
                            try {
                                table.selectStandard(selectedStandard);
                            } finally {
                                setRollingBackSelection(false);
                            }
                        }
                    }

                    // fire listener notification events if selection is okay to change
                    if (okToChangeStandard) {
                        // The field is updated before the listeners run, so that any reentrant
                        // selection event sees the new standard as already current.
                        selectedStandard = newStandard;
                        fireDataStandardSelectionChanged(newStandard);
                        applyDataToModel();
                    }
                }
            }
        });

        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        Box tableBox = Box.createHorizontalBox();
        tableBox.add(scrollPane);

        add(tableBox);

        add(Box.createVerticalStrut(6));
    }

    // get dialog parent
    protected JDialog getParentDialog() {
        Component parent = getParent();
        while (parent != null) {
            if (parent instanceof JDialog) {
                return (JDialog) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    // Apply tab settings to the associated model object
    protected void applyDataToModel() {
        transformModel.setDataStandard(selectedStandard);
        // Marks the model changed, so the parent dialog knows there is a new standard to save.
        transformModel.setChanged(true);
    }

    protected boolean isRollingBackSelection() {
        return rollingBackSelection;
    }

    protected void setRollingBackSelection(boolean rollingBackSelection) {
        this.rollingBackSelection = rollingBackSelection;
    }

}
