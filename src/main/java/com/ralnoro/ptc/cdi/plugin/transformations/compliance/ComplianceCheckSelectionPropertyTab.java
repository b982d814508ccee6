package com.ralnoro.ptc.cdi.plugin.transformations.compliance;

import com.ralnoro.ptc.cdi.compliance.ComplianceCheck;
import com.ralnoro.ptc.cdi.compliance.ComplianceException;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.ui.table.util.TableSelectAllWidget;
import com.ralnoro.ptc.cdi.ui.util.DataStandardSelectionListener;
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
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Tab widget for choosing the compliance checks for the transformation.
 *
 */
public class ComplianceCheckSelectionPropertyTab extends WAPropertyTab implements DataStandardSelectionListener{
    private static final long serialVersionUID = -6709793644548328382L;

    private static final String NO_STANDARD_WARNING = "Select a standard to make checks available.";

    private static final int WARNING_LABEL_WIDTH = 272;
    private static final int WARNING_LABEL_HEIGHT = 14;

    private ComplianceTransformModel transformModel;

    // All the available checks based on the data standard
    private List<ComplianceCheck> allChecks;

    // All the compliance checks already selected internally
    private List<ComplianceCheck> alreadySelectedChecks;

    // The check table
    private ComplianceChecksTable table;

    private TableSelectAllWidget selectAllWidget;

    private JCheckBox showDetailsCheckBox;

    // Whether "Show details" was on in the last "Add" dialog
    private boolean addDialogShowsDetails;

    // Buttons
    private JButton addButton;
    private JButton removeButton;

    private JLabel warningLabel;

    /**
     * Constructs a check selection tab
     *
     * @param transformModel the model object to use
     */
    public ComplianceCheckSelectionPropertyTab(ComplianceTransformModel transformModel) {
        setName("Checks");
        this.transformModel = transformModel;
        initData();
        initUI();
    }

    // initialize internal data (not UI data) for the dialog
    protected void initData() {
        // With no data standard there is no source of checks, so an empty list is used and the Add
        // button reports that nothing is available.
        DataModelBasicInfo dataStandard = transformModel.getDataStandard();

        if (dataStandard != null) {
            // use the compliance get checks
            allChecks = transformModel.getAllChecks();
        } else {
            allChecks = new ArrayList<ComplianceCheck>();
        }

        alreadySelectedChecks = transformModel.getSelectedChecks();
        addDialogShowsDetails = transformModel.getShowDetailsAdd();
    }

    /**
     * Returns a new list holding only the non-draft checks, in input order; the input list is not
     * changed.
     */
    protected List<ComplianceCheck> getChecksNoDraft(List<ComplianceCheck> checksIn){

        List<ComplianceCheck> returnList = new ArrayList<ComplianceCheck>();

        for (ComplianceCheck check:checksIn) {
            if (check.isDraft() == false){
                returnList.add(check);
            }
        }

        return returnList;
    }

    // initialize the user interface
    protected void initUI() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // label for selected checks table
        JLabel label = createAndAddTableLabel();

        // selected checks table
        createAndAddTable();

        // set labelFor relationship
        label.setLabelFor(table);

        // warning label when no standard is selected
        createAndAddWarningLabel();

        // select / deselect buttons
        createAndAddSelectionButtons();

        // add / remove buttons
        createAddRemoveButtons();

        // update button enablement
        updateButtonEnablement();
    }

    protected void createAndAddWarningLabel() {

        Box noLibrariesLabelBox = Box.createHorizontalBox();

        warningLabel = new JLabel();

        if (transformModel.getDataStandard() != null){
            warningLabel.setText("");
        }else{
            warningLabel.setText(NO_STANDARD_WARNING);
        }

        Font font = warningLabel.getFont();
        Font boldFont = font.deriveFont( Font.BOLD );
        warningLabel.setFont(boldFont);

        noLibrariesLabelBox.add(warningLabel);
        // A fixed size keeps the layout from shifting when the warning text is set or cleared.
        warningLabel.setMinimumSize(new Dimension(WARNING_LABEL_WIDTH, WARNING_LABEL_HEIGHT));
        warningLabel.setMaximumSize(new Dimension(WARNING_LABEL_WIDTH, WARNING_LABEL_HEIGHT));

        add(noLibrariesLabelBox);

        add(Box.createVerticalStrut(6));
    }

    // create and add the label above the table
    protected JLabel createAndAddTableLabel() {
        // label
        JLabel label = new JLabel();
        label.setText("Selected compliance checks:");
        label.setDisplayedMnemonic('c');

        // box to put label across
        Box labelBox = Box.createHorizontalBox();
        labelBox.add(label);
        labelBox.add(Box.createHorizontalGlue());

        // "show details" checkbox
        showDetailsCheckBox = new JCheckBox();
        showDetailsCheckBox.setText("Show details");
        showDetailsCheckBox.setMnemonic('w'); // Sho_w details
        showDetailsCheckBox.setSelected(transformModel.getShowDetailsSelection());
        showDetailsCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // sync the check box selection with the table model
                ((ComplianceChecksTableModel)table.getModel()).setBasicInfoOnly(!showDetailsCheckBox.isSelected());

                // cache the selected rows
                int[] selectedRows = table.getSelectedRows();

                // notify model structure changed
                ((ComplianceChecksTableModel)table.getModel()).fireTableStructureChanged();

                // reselect rows (ensure inside invokeLater block)
                SwingUtilities.invokeLater(new Runnable() {
                    // Runs after the structure-change event has been handled, so the selection
                    // that the rebuild clears is restored afterwards rather than wiped again.
                    public void run() {
                        // Marking the selection as adjusting groups the re-added intervals, so
                        // listeners see one final change instead of one per row.
                        table.getSelectionModel().setValueIsAdjusting(true);

                        for (int i = 0; i < selectedRows.length; i++) {
                            table.getSelectionModel().addSelectionInterval(selectedRows[i], selectedRows[i]);
                        }

                        table.getSelectionModel().setValueIsAdjusting(false);
                    }
                });
            }
        });
        labelBox.add(showDetailsCheckBox);

        add(Box.createVerticalStrut(6));
        add(labelBox);
        add(Box.createVerticalStrut(6));

        return label;
    }

    //  create and add the table of checks
    protected void createAndAddTable() {
        // The table is built on the same list object as alreadySelectedChecks, so that list tracks
        // the table's adds and removes, and applyDataToModel can pass it straight to the model.
        table = new ComplianceChecksTable(alreadySelectedChecks, showDetailsCheckBox.isSelected());
        // table selection listeners
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                updateButtonEnablement();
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

    // create select / deselect buttons
    protected void createAndAddSelectionButtons() {
        selectAllWidget = new TableSelectAllWidget(table) {

            @Override
            protected void onSelectAll() {
                super.onSelectAll();
                updateButtonEnablement();
            }

            @Override
            protected void onDeselectAll() {
                super.onDeselectAll();
                updateButtonEnablement();
            }

        };
        // add to panel
        add(selectAllWidget.getUnifiedWidget());

        add(Box.createVerticalStrut(6));
    }

    //  create Add / Remove buttons
    protected void createAddRemoveButtons() {

        // Add button
        addButton = new JButton();
        addButton.setText("Add...");
        addButton.setMnemonic('A');
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // An empty list means either no standard is chosen or the standard has no checks;
                // both cases show the same message.
                if (allChecks.size() == 0) {
                    // all checks empty
                    JOptionPane.showMessageDialog(ComplianceCheckSelectionPropertyTab.this, "The associated standard does not have any validation checks.", "No Checks Exist",
                            JOptionPane.INFORMATION_MESSAGE);
                }else if (isCheckAdditionAvailable()) {

                    // display the add compliance check dialog
                    ComplianceCheckAdditionDialog addDialog = new ComplianceCheckAdditionDialog(getParentDialog(), allChecks, alreadySelectedChecks, addDialogShowsDetails);
                    addDialog.setModal(true);
                    addDialog.setVisible(true);

                    // add selected compliance checks
                    table.addChecks(addDialog.getChecksToAdd());

                    // store state of show details for next time
                    addDialogShowsDetails = addDialog.getShowsDetails();

                    // The table now has more rows, so the select-all and deselect-all controls may
                    // need to change their enabled state.
                    selectAllWidget.updateEnablement();

                    // push selected checks into internal backing object
                    applyDataToModel();
                } else {
                    // all checks already added
                    JOptionPane.showMessageDialog(ComplianceCheckSelectionPropertyTab.this, "All available checks are already part of the selection for this transformation.",
                            "No Checks Available for Addition", JOptionPane.INFORMATION_MESSAGE);
                }
            }
        });
        // Without a data standard there are no checks to add, so Add starts disabled;
        // dataStandardSelectionChanged updates it later.
        addButton.setEnabled(transformModel.getDataStandard() != null);

        // Remove Button
        removeButton = new JButton();
        removeButton.setText("Remove");
        removeButton.setMnemonic('R');
        removeButton.addActionListener(new RemoveSelectionAction(this, table));

        // box for buttons
        Box buttonBox = Box.createHorizontalBox();
        buttonBox.add(Box.createHorizontalGlue());
        buttonBox.add(addButton);
        buttonBox.add(Box.createHorizontalStrut(6));
        buttonBox.add(removeButton);

        add(buttonBox);
    }

    /**
     * Determines if additional checks are available.
     *
     * @return <code>true</code> if additional checks are available.
     */
    protected boolean isCheckAdditionAvailable() {
        // This compares counts only, so it relies on the selected checks being drawn from
        // allChecks without duplicates; the Add dialog is only offered while some check is still
        // unselected.
        return (alreadySelectedChecks.size() < allChecks.size());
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

    // update enablement of the remove button
    protected void updateButtonEnablement() {
        // Remove is enabled only while at least one row is selected; this runs from the selection
        // listener, select-all and deselect-all, and at the end of initUI.
        removeButton.setEnabled(table.getSelectedRowCount() != 0);
    }


    // remove selection action listener
    private class RemoveSelectionAction implements ActionListener {

        // the component to be used as the parent for the confirmation dialog
        private Component dialogParent;

        // the associated table
        private ComplianceChecksTable table;


        /**
         * Constructs a remove selection action
         *
         * @param dialogParent the parent to use for confirmation dialogs
         * @param table the table from which to remove the selection
         */
        public RemoveSelectionAction(Component dialogParent, ComplianceChecksTable table) {
            this.dialogParent = dialogParent;
            this.table = table;
        }


        // handle removing selected elements from table
        public void actionPerformed(ActionEvent e) {
            // The count picks between the singular and plural message; the button is disabled when
            // nothing is selected, so the count is at least one here.
            int selectionCount = table.getSelectedRowCount();

            String message = "Are you sure you want to remove the selected check?";
            if (selectionCount > 1) {
                message = "Are you sure you want to remove the " + selectionCount + " selected checks?";
            }

            int confirm = JOptionPane.showConfirmDialog(dialogParent, message, "Confirm Removal", JOptionPane.YES_NO_OPTION);
            if (confirm == JOptionPane.YES_OPTION) {
                table.removeSelectedChecks();

                // push selected checks into backing object
                applyDataToModel();
            }
        }
    }

    //  apply settings to underlying model object
    protected void applyDataToModel() {

        // This stores the selected list together with both "Show details" flags, so the next
        // dialog reopens with the same view state.
        transformModel.setSelectedChecks(alreadySelectedChecks);

        transformModel.setShowDetailsSelection(showDetailsCheckBox.isSelected());
        transformModel.setShowDetailsAdd(addDialogShowsDetails);
    }

    /**
     * Handles a change of the data standard selection by resetting the selected checks
     * and reloading the checks available for the new standard.
     */
    @Override
    public void dataStandardSelectionChanged(DataModelBasicInfo newStandard) {

        if (newStandard == null) {
            warningLabel.setText(NO_STANDARD_WARNING);
        }else{
            warningLabel.setText("");
        }

        addButton.setEnabled(newStandard != null);

        // clear selected checks - new standard chosen
        alreadySelectedChecks.clear();
        table.clearSelection();
        table.clearChecks();

        // allChecks is cleared and refilled in place rather than replaced, so it stays empty if
        // the fetch fails and the Add button then shows the no-checks message.
        allChecks.clear();

        if (newStandard != null) {
            try {

                List<ComplianceCheck> fetchedChecks = new ArrayList<ComplianceCheck>();

                // Administrators of the standard are offered every check, and other users only the
                // active ones.
                boolean isStandardAdministrator = MetaDataServerInterfaceFactory.getServerInterface().isAdministrator(newStandard);

                if (isStandardAdministrator) {
                    fetchedChecks = MetaDataServerInterfaceFactory.getComplianceInterface().getComplianceChecks(newStandard);
                } else {
                    fetchedChecks = MetaDataServerInterfaceFactory.getComplianceInterface().getActiveComplianceChecks(newStandard);
                }

                allChecks.addAll(fetchedChecks);

            } catch (ComplianceException e) {
                // If the fetch fails, the old selection has already been cleared, so the user is
                // left with an empty check list for the new standard.
                Workspace.getWorkspace();
                Workspace.getDefaultLogger().debug(e.getMessage());
                JOptionPane.showMessageDialog(Workspace.getWorkspace(), e.getLocalizedMessage(), "Error retrieving Compliance Checks for Standard", JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }
}
