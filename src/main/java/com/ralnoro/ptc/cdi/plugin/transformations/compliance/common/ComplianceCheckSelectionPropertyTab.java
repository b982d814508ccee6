/*
 * Provides a Swing property tab where the user edits which compliance checks a transform model
 * carries. The constructor loads the model's available checks, selected checks and details flags.
 * It then builds, in order, a heading with a details checkbox, the table over the selected checks,
 * a warning label, select-all controls and Add/Remove buttons. Add opens a modal dialog over the
 * available checks, and Remove deletes the selected rows after confirmation; both then write the
 * selection and both details flags back through applyDataToModel. A change of data standard
 * empties both check lists and the table, then refetches the available checks from the metadata
 * server.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.compliance.common;

import com.ralnoro.ptc.cdi.compliance.ComplianceCheck;
import com.ralnoro.ptc.cdi.compliance.ComplianceException;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.ui.table.util.TableSelectAllWidget;
import com.ralnoro.ptc.cdi.ui.util.DataStandardSelectionListener;
import com.ralnoro.ptc.cdi.plugin.transformations.compliance.ComplianceChecksTable;
import com.ralnoro.ptc.cdi.plugin.transformations.compliance.ComplianceChecksTableModel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.Workspace;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A tab that allows the user to add and/or remove ComplianceCheck definitions
 * from a transformation.
 */
public class ComplianceCheckSelectionPropertyTab extends WAPropertyTab implements DataStandardSelectionListener {
    /** Version UID for an instance of this class. */
    private static final long     serialVersionUID       = -6709793644548328382L;

    /**
     * Shown in bold in the warning label whenever no data standard is set, both at construction
     * and after the standard changes to null.
     */
    private static final String   NO_STANDARD_WARNING    = "Select a standard to make checks available.";
    /**
     * Pixel size used as both the minimum and maximum of the warning label, so the box layout
     * keeps it fixed whether its text is empty or the warning.
     */
    private static final int      WARNING_LABEL_WIDTH    = 272;
    private static final int      WARNING_LABEL_HEIGHT   = 14;

    /**
     * Source of the initial state and target of every applyDataToModel write.
     */
    private AComplianceTransformModel    transformModel;

    /**
     * Pool of checks the Add dialog offers; empty while no standard is set, and refilled in place
     * on each standard change.
     */
    private List<ComplianceCheck> allChecks;
    /**
     * Checks currently chosen for the transformation; this list is handed to the table at
     * construction and written back to the model.
     */
    private List<ComplianceCheck> alreadySelectedChecks;

    private ComplianceChecksTable table;
    private TableSelectAllWidget  selectAllWidget;

    private JCheckBox             showDetailsCheckBox;
    /**
     * Remembers the Add dialog's details toggle between openings and is saved to the model along
     * with the selection.
     */
    private boolean               addDialogShowsDetails;

    private JButton               addButton;
    private JButton               removeButton;

    private JLabel                warningLabel;

    /**
     * Instantiate a new instance of this class.
     * 
     * @param transformModel
     *            the transformation model this property tab should manipulate
     */
    public ComplianceCheckSelectionPropertyTab(final AComplianceTransformModel transformModel) {
        super();
        setName("Checks");
        this.transformModel = transformModel;
        // initData must run before initUI because the table, warning label and Add button read the
        // fields it sets up.
        this.initData();
        this.initUI();
    }

    protected void initData() {
        // Show only selected checks if there is no data standard selected.
        final DataModelBasicInfo cachedStandard = this.transformModel.getDataStandard();
        if (cachedStandard != null) {
            this.allChecks = this.transformModel.getAllChecks();
        } else {
            this.allChecks = new ArrayList<>();
        }
        // Selected checks are loaded even without a standard, so previously chosen checks still
        // appear in the table.
        this.alreadySelectedChecks = this.transformModel.getSelectedChecks();
        this.addDialogShowsDetails = this.transformModel.getShowDetailsAdd();
    }

    /**
     * Returns a new list holding the checks of checksIn whose isDraft is false, in their original
     * order, and leaves checksIn unchanged. For input [A draft, B, C draft] the result is [B]; an
     * empty input yields an empty list.
     */
    protected List<ComplianceCheck> getChecksNoDraft(final List<ComplianceCheck> checksIn) {
        final List<ComplianceCheck> returnList = new ArrayList<>();
        for (final ComplianceCheck c : checksIn) {
            if (!c.isDraft()) {
                returnList.add(c);
            }
        }
        return returnList;
    }

    /**
     * Sets up the UI for this WAPropertyTab.
     */
    protected void initUI() {
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // The heading must be built before the table, because createAndAddTable reads the details
        // checkbox created here to choose the table's initial column mode.
        final JLabel label = this.createAndAddTableLabel();
        this.createAndAddTable();
        // Links the label's mnemonic to the table, so the 'c' key combination moves focus to it.
        label.setLabelFor(this.table);

        this.createAndAddWarningLabel();

        this.createAndAddSelectionButtons();
        this.createAddRemoveButtons();

        // Runs last because it needs removeButton, which only exists once createAddRemoveButtons
        // has run; with no rows selected at start, Remove begins disabled.
        this.updateButtonEnablement();
    }

    protected void createAndAddWarningLabel() {
        final Box noLibrariesLabelBox = Box.createHorizontalBox();
        warningLabel = new JLabel();
        // The initial text mirrors the model's standard; dataStandardSelectionChanged keeps it
        // current afterwards.
        if (this.transformModel.getDataStandard() != null) {
            warningLabel.setText("");
        } else {
            warningLabel.setText(NO_STANDARD_WARNING);
        }
        final Font font = warningLabel.getFont();
        Font boldFont = font.deriveFont(Font.BOLD);
        warningLabel.setFont(boldFont);
        noLibrariesLabelBox.add(warningLabel);
        warningLabel.setMinimumSize(new Dimension(WARNING_LABEL_WIDTH, WARNING_LABEL_HEIGHT));
        warningLabel.setMaximumSize(new Dimension(WARNING_LABEL_WIDTH, WARNING_LABEL_HEIGHT));
        this.add(noLibrariesLabelBox);
        this.add(Box.createVerticalStrut(6));
    }

    /**
     * Create and format the mnemonic label, and add it to this PropertyTab.
     * 
     * @return The label object that was added, so that it can be set to display
     *         the target as its "Label For".
     */
    protected JLabel createAndAddTableLabel() {
        final JLabel label = new JLabel();
        label.setText("Selected compliance checks:");
        label.setDisplayedMnemonic('c');

        final Box labelBox = Box.createHorizontalBox();
        labelBox.add(label);
        labelBox.add(Box.createHorizontalGlue());
        this.showDetailsCheckBox = new JCheckBox();
        this.showDetailsCheckBox.setText("Show details");
        this.showDetailsCheckBox.setMnemonic('w');
        // Restores the last saved details state from the model; the toggle itself is only written
        // back when applyDataToModel runs.
        this.showDetailsCheckBox.setSelected(this.transformModel.getShowDetailsSelection());
        this.showDetailsCheckBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                ((ComplianceChecksTableModel) ComplianceCheckSelectionPropertyTab.this.table.getModel())
                        .setBasicInfoOnly(!ComplianceCheckSelectionPropertyTab.this.showDetailsCheckBox.isSelected());
                // The model has just been switched between basic and detailed columns. Row indexes
                // are captured before the structure change because JTable clears its selection
                // when the model reports a structure change.
                final int[] selectedRows = ComplianceCheckSelectionPropertyTab.this.table.getSelectedRows();
                ((ComplianceChecksTableModel) ComplianceCheckSelectionPropertyTab.this.table.getModel())
                        .fireTableStructureChanged();
                // Selection is restored on a later event-queue pass, after the table has rebuilt
                // its columns. With rows 1 and 3 selected, the captured array [1, 3] is re-added
                // as the intervals 1–1 and 3–3, so the same rows stay selected.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        // Marking the selection as adjusting while the rows are re-added lets
                        // listeners treat the restore as one change instead of reacting to each
                        // row.
                        ComplianceCheckSelectionPropertyTab.this.table.getSelectionModel().setValueIsAdjusting(true);
                        for (int i = 0; i < selectedRows.length; i++) {
                            ComplianceCheckSelectionPropertyTab.this.table.getSelectionModel()
                                    .addSelectionInterval(selectedRows[i], selectedRows[i]);
                        }
                        ComplianceCheckSelectionPropertyTab.this.table.getSelectionModel().setValueIsAdjusting(false);
                    }

                });
            }

        });
        labelBox.add(this.showDetailsCheckBox);
        this.add(Box.createVerticalStrut(6));
        this.add(labelBox);
        this.add(Box.createVerticalStrut(6));

        return label;
    }

    /**
     * Create and format the table, and add it within a scroll pane to this
     * PropertyTab.
     */
    protected void createAndAddTable() {
        // create the table
        this.table = new ComplianceChecksTable(this.alreadySelectedChecks, this.showDetailsCheckBox.isSelected());
        // Any selection change refreshes the Remove button. The listener relies on removeButton,
        // which is created later in initUI; no selection occurs before then.
        this.table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(final ListSelectionEvent e) {
                updateButtonEnablement();
            }
        });
        // Scroll bars appear only when the table outgrows the tab.
        final JScrollPane scrollPane = new JScrollPane(this.table);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        // add the table to this layout
        final Box tableBox = Box.createHorizontalBox();
        tableBox.add(scrollPane);
        this.add(tableBox);
        this.add(Box.createVerticalStrut(6));
    }

    /**
     * Create and layout the {@link TableSelectAllWidget} and associated labels
     * and prompts, and add it to this PropertyTab.
     */
    protected void createAndAddSelectionButtons() {
        // create and add the Select All/Deselect All widget
        this.selectAllWidget = new TableSelectAllWidget(this.table) {
            @Override
            protected void onSelectAll() {
                super.onSelectAll();
                // After the widget changes the selection, the Remove button is refreshed at once
                // to match the new row count.
                ComplianceCheckSelectionPropertyTab.this.updateButtonEnablement();
            }

            @Override
            protected void onDeselectAll() {
                super.onDeselectAll();
                // Same refresh as for select all, so Remove is disabled once no row is selected.
                ComplianceCheckSelectionPropertyTab.this.updateButtonEnablement();
            }
        };
        this.add(this.selectAllWidget.getUnifiedWidget());

        // add some more space before the buttons
        this.add(Box.createVerticalStrut(6));
    }

    /**
     * Create and format the button to add and remove selections.
     */
    protected void createAddRemoveButtons() {
        this.addButton = new JButton();
        this.addButton.setText("Add...");
        this.addButton.setMnemonic('A');
        this.addButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                // Disallow addition if there are no checks
                if (ComplianceCheckSelectionPropertyTab.this.allChecks.size() == 0) {
                    JOptionPane.showMessageDialog(ComplianceCheckSelectionPropertyTab.this,
                            "The associated standard does not have any validation checks.", "No Checks Exist",
                            JOptionPane.INFORMATION_MESSAGE);

                }
                // Disallow addition if all checks are already present
                else if (ComplianceCheckSelectionPropertyTab.this.isCheckAdditionAvailable()) {
                    // isCheckAdditionAvailable compares counts only: with 5 checks available and 4
                    // selected the dialog opens, and with 5 and 5 the message below is shown
                    // instead.
                    final ComplianceCheckAdditionDialog addDialog = new ComplianceCheckAdditionDialog(
                            ComplianceCheckSelectionPropertyTab.this.getParentDialog(),
                            ComplianceCheckSelectionPropertyTab.this.allChecks,
                            ComplianceCheckSelectionPropertyTab.this.alreadySelectedChecks,
                            ComplianceCheckSelectionPropertyTab.this.addDialogShowsDetails);
                    addDialog.setModal(true);
                    // Because the dialog is modal, setVisible blocks until it closes, so the
                    // checks read next are the user's final choice.
                    addDialog.setVisible(true);
                    // Chosen checks go into the table, and the dialog's details toggle is kept for
                    // its next opening. The select-all controls are then refreshed for the new
                    // rows, and the result is saved to the model.
                    ComplianceCheckSelectionPropertyTab.this.table.addChecks(addDialog.getChecksToAdd());
                    ComplianceCheckSelectionPropertyTab.this.addDialogShowsDetails = addDialog.getShowsDetails();
                    ComplianceCheckSelectionPropertyTab.this.selectAllWidget.updateEnablement();
                    ComplianceCheckSelectionPropertyTab.this.applyDataToModel();
                } else {
                    JOptionPane.showMessageDialog(ComplianceCheckSelectionPropertyTab.this,
                            "All available checks are already part of the selection for this transformation.",
                            "No Checks Available for Addition", JOptionPane.INFORMATION_MESSAGE);

                }

            }
        });
        // Add starts enabled only when the model already has a data standard;
        // dataStandardSelectionChanged updates it afterwards.
        this.addButton.setEnabled(this.transformModel.getDataStandard() != null);

        this.removeButton = new JButton();
        this.removeButton.setText("Remove");
        this.removeButton.setMnemonic('R');
        // Removal goes through RemoveSelectionAction, which asks for confirmation with this tab as
        // the parent of the prompt.
        this.removeButton.addActionListener(new RemoveSelectionAction(this, this.table));

        final Box buttonBox = Box.createHorizontalBox();
        // Leading glue pushes both buttons to the right edge of the row.
        buttonBox.add(Box.createHorizontalGlue());
        buttonBox.add(this.addButton);
        buttonBox.add(Box.createHorizontalStrut(6));
        buttonBox.add(this.removeButton);
        this.add(buttonBox);
    }

    /**
     * True when fewer checks are selected than are available; it compares list sizes only, not
     * which checks each list holds.
     */
    protected boolean isCheckAdditionAvailable() {
        return alreadySelectedChecks.size() < allChecks.size();
    }

    /**
     * Walks up the component hierarchy and returns the nearest enclosing JDialog, which becomes
     * the Add dialog's owner; returns null if the tab is not inside a dialog.
     */
    protected JDialog getParentDialog() {
        Component parent = this.getParent();
        while (parent != null) {
            if (parent instanceof JDialog) {
                return (JDialog) parent;
            } else {
                parent = parent.getParent();
            }
        }
        return null;
    }

    /**
     * Change the visibility and enablement of buttons and other UI elements as
     * appropriate.
     */
    protected void updateButtonEnablement() {
        // Remove is enabled exactly when at least one table row is selected.
        this.removeButton.setEnabled((this.table.getSelectedRowCount() != 0));
    }

    /**
     * Prompts then removes user-selected checks.
     */
    private class RemoveSelectionAction implements ActionListener {
        /**
         * Parent component for the confirmation prompt.
         */
        private Component            dialogParent;
        private ComplianceChecksTable table;

        public RemoveSelectionAction(final Component dialogParent, final ComplianceChecksTable table) {
            this.dialogParent = dialogParent;
            this.table = table;
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            // The prompt is singular unless more than one row is selected; with 3 rows selected it
            // reads "remove the 3 selected checks?".
            final int selectionCount = this.table.getSelectedRowCount();
            String message = "Are you sure you want to remove the selected check?";
            if (selectionCount > 1) {
                message = "Are you sure you want to remove the " + selectionCount + " selected checks?";
            }
            final int confirm = JOptionPane
                    .showConfirmDialog(this.dialogParent, message, "Confirm Removal", JOptionPane.YES_NO_OPTION);
            // Only an explicit Yes removes anything; No, or closing the prompt, leaves the table
            // and the model untouched.
            if (confirm == JOptionPane.YES_OPTION) {
                this.table.removeSelectedChecks();
                // Saves the reduced selection to the model right after removal.
                ComplianceCheckSelectionPropertyTab.this.applyDataToModel();
            }
        }
    }

    /**
     * Pushes the selected-check list, the table's details toggle and the Add dialog's details
     * toggle into the transform model; called after each addition and each confirmed removal.
     */
    protected void applyDataToModel() {
        this.transformModel.setSelectedChecks(this.alreadySelectedChecks);
        this.transformModel.setShowDetailsSelection(this.showDetailsCheckBox.isSelected());
        this.transformModel.setShowDetailsAdd(this.addDialogShowsDetails);
    }

    @Override
    public void dataStandardSelectionChanged(final DataModelBasicInfo newStandard) {
        // Both the warning text and the Add button's enablement follow whether a standard is now
        // set.
        if (newStandard == null) {
            warningLabel.setText(NO_STANDARD_WARNING);
        } else {
            warningLabel.setText("");
        }
        this.addButton.setEnabled(newStandard != null);
        // Both lists are emptied in place rather than replaced, and the table's rows and selection
        // are cleared, since checks from the previous standard no longer apply.
        this.alreadySelectedChecks.clear();
        this.table.clearSelection();
        this.table.clearChecks();
        this.allChecks.clear();
        if (newStandard != null) {
            try {
                List<ComplianceCheck> tmpChecks = new ArrayList<>();
                // Administrators of the new standard get the list from getComplianceChecks, and
                // all other users get it from getActiveComplianceChecks.
                boolean isStandardAdministrator = MetaDataServerInterfaceFactory
                        .getServerInterface().isAdministrator(newStandard);
                if (isStandardAdministrator) {
                    tmpChecks = MetaDataServerInterfaceFactory.getComplianceInterface()
                            .getComplianceChecks(newStandard);
                } else {
                    tmpChecks = MetaDataServerInterfaceFactory.getComplianceInterface()
                            .getActiveComplianceChecks(newStandard);
                }
                this.allChecks.addAll(tmpChecks);
            } catch (final ComplianceException e) {
                // On a ComplianceException the message is logged at debug level and shown to the
                // user. allChecks stays empty, so Add then reports that the standard has no
                // checks.
                Workspace.getWorkspace().getDefaultLogger().debug(e.getMessage());
                JOptionPane.showMessageDialog(Workspace.getWorkspace(), e.getLocalizedMessage(),
                        "Error retrieving Compliance Checks for Standard", JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }
}
