package com.ralnoro.ptc.cdi.ui.analysisdataset;

import com.ralnoro.ptc.cdi.ui.analysisdataset.compliance.ADAM0000;
import com.ralnoro.ptc.cdi.ui.analysisdataset.compliance.ADAMComplianceCheck;
import com.ralnoro.ptc.cdi.ui.analysisdataset.compliance.ComplianceChecker;
import com.ralnoro.ptc.cdi.ui.analysisdataset.compliance.VariableExclusion;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage;
import com.ralnoro.workspace.Workspace;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A page in the create analysis dataset workflow for selecting
 * the variables from the source datasets. The page has a list
 * of source dataset tables. When one of theses tables is selected,
 * a list of the variables for the table is displayed at the right.
 * Selected source variables can be added to the list of added variables
 * below.
 */
public class SelectVariablesFromSourceDatasetsWizardPage
    extends CDISimpleWizardPage {

    private static final String LINE_SEP =
        System.getProperty("line.separator");

    private static final int STRUT_SIZE = 10;

    private static final ADAM0000 SAME_VAR_NAME_CHECK = new ADAM0000();

    private CreateAnalysisDatasetWizard wizard;
    private JButton complianceButton;
    private JButton addButton;
    private JButton deleteButton;

    /**
     * The list of source datasets that are available to be chosen from.
     */
    private List<DatasetInFolderTree> sourceDatasets;

    /**
     * The table displaying the source dataset names.
     */
    private DatasetTable sourceDatasetsTable;

    /**
     * The currently select dataset to be displayed
     * in the source variables table.
     */
    private DatasetInFolderTree dataset;

    /**
     * The list of variables of the currently selected source dataset.
     */
    private List<GenericVariable> sourceVariables;

    /**
     * The list of the source variables in the source dataset
     * currently selected.
     */
    private GenericVariableTable sourceVariablesTable;

    /**
     * The list of variables that have been selected to become
     * columns in the output dataset.
     */
    private List<GenericVariable> selectedVariables;

    /**
     * The list of the source variables that have been added.
     */
    private AddedSourceVariablesTable selectedVariablesTable;

    /**
     * The int array of the selected source variables from the
     * source variables table.
     */
    private int[] selectedSourceVariables;

    /**
     * A map from a dataset to its variables.
     */
    private Map<DatasetInFolderTree, List<GenericVariable>> datasetVars;

    /**
     * A map from a variable to a list of compliance check
     * rule failures.
     */
    private Map<GenericVariable, List<ADAMComplianceCheck>> compliant;

    /**
     * Convenience number array for indicating that
     * just one source variable need be selected.
     */
    private static int[] JUSTONE = { 0 };

    /**
     * Creates the page.
     */
    SelectVariablesFromSourceDatasetsWizardPage(
        CreateAnalysisDatasetWizard ownerWizard,
        String descr) {
        // The wizard must be stored and every collection created before addComponents runs,
        // because the tables are built from sourceDatasets and selectedVariables during layout.
        super(ownerWizard);
        this.wizard = ownerWizard;
        setDescription(descr);
        sourceDatasets = wizard.getSourceDatasets();

        // This list is handed to wizard.setSelectedSourceVariables in onNext, and
        // setNonComplianceButtonState and reportNonCompliance index it by row of the added
        // variables table.
        selectedVariables = new ArrayList<GenericVariable>();
        datasetVars = new HashMap<DatasetInFolderTree,
            List<GenericVariable>>();
        // A null value (or a missing key) means the variable has no compliance failures, and every
        // check in this class treats a non-null list as "has failures".
        compliant = new HashMap<GenericVariable,
            List<ADAMComplianceCheck>>();
        addComponents();
    }

    /**
     * Adds the components to this page.
     */
    @Override
    public void addComponents() {

        // Set the box layout.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // Add top panel for the source datasets and source variables.
        Box topPanel = Box.createHorizontalBox();
        // The vertical strut between the two panels keeps the dataset and variable tables visually
        // apart from the added variables table and buttons.
        Box bottomPanel = Box.createHorizontalBox();
        add(topPanel);
        add(Box.createVerticalStrut(STRUT_SIZE));
        add(bottomPanel);

        Box topLeft = Box.createVerticalBox();
        Box topRight = Box.createVerticalBox();
        addSourcesList(topLeft);
        addSourceVarsList(topRight);
        topPanel.add(topLeft);
        topPanel.add(Box.createHorizontalStrut(STRUT_SIZE));
        topPanel.add(topRight);

        Box bottomLeft = Box.createVerticalBox();
        // The buttons use a GridBagLayout container so they stack in one column with shared
        // insets, rather than the box layout used elsewhere.
        Container bottomRight = new Container();
        bottomRight.setLayout(new GridBagLayout());
        addSelectedVariablesList(bottomLeft);
        addButtons(bottomRight);
        bottomPanel.add(bottomLeft);
        bottomPanel.add(bottomRight);
    }

    /**
     * Add the dataset list.
     */
    void addSourcesList(Box container) {

        // Add a label.
        JLabel label = new JLabel("Source Datasets:");
        label.setAlignmentX(Component.LEFT_ALIGNMENT);
        container.add(label);

        sourceDatasetsTable = new DatasetTable(sourceDatasets);
        sourceDatasetsTable.setSelectionMode(
            ListSelectionModel.SINGLE_SELECTION);
        sourceDatasetsTable.setCellSelectionEnabled(false);
        sourceDatasetsTable.setRowSelectionAllowed(true);
        sourceDatasetsTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        sourceDatasetsTable.getSelectionModel().addListSelectionListener(
            new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    // The row is -1 when the selection is cleared, for example when the table
                    // elements are replaced, and the current dataset is then kept unchanged.
                    int row = sourceDatasetsTable.getSelectedRow();
                    if (row == -1) {
                        return;
                    }
                    // Table rows are assumed to follow the order of sourceDatasets, so the row
                    // index picks the dataset directly.
                    dataset = sourceDatasets.get(row);
                    setVariableList();
                }
            });

        // Add a scroll pane.
        JScrollPane scrollPane = new JScrollPane(sourceDatasetsTable);
        scrollPane.setVerticalScrollBarPolicy(
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setHorizontalScrollBarPolicy(
            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
        container.add(scrollPane);
    }

    /**
     * Retrieves the compliance failures for the given variable.
     *
     * @param gv the generic variable in question
     * @return the list of compliance failures
     */
    List<ADAMComplianceCheck> getCompliance(GenericVariable gv) {
        return compliant.get(gv);
    }

    /**
     * Sets the variables of the source dataset in the
     * source variables table. This method is called
     * whenever the current
     * dataset selection has changed. The first time a dataset
     * is shown, its variables are checked for compliance.
     */
    void setVariableList() {
        // Variables and their compliance results are cached per dataset, so the checks run only
        // the first time a dataset is shown.
        List<GenericVariable> vars = datasetVars.get(dataset);
        if (vars == null) {
            ComplianceChecker complianceChecker = new ComplianceChecker();
            vars = dataset.getGenericVariables();
            Set<String> templateColumnNames = wizard.getTemplateColumnNames();
            for (GenericVariable gv : vars) {
                List<ADAMComplianceCheck> failures =
                    complianceChecker.checkVariable(gv);
                String variableName = gv.getName();
                // A source name that matches a template column gets the same-name failure, which
                // may create the list when the checker returned null.
                if (templateColumnNames.contains(variableName)) {
                    if (failures == null) {
                        failures = new ArrayList<ADAMComplianceCheck>();
                    }
                    // Inserting at index 0 puts the extra failures ahead of the checker's own.
                    // Because the exclusion check is inserted after this one, it ends up first
                    // when both apply. For example, checker failures [A] become [SAME, A], and
                    // then [EXCL, SAME, A].
                    failures.add(0, SAME_VAR_NAME_CHECK);
                }
                ADAMComplianceCheck check =
                    VariableExclusion.shouldDatasetVariableBeExcluded(
                        wizard.getDatasetType(),
                        variableName);
                if (check != null) {
                    if (failures == null) {
                        failures = new ArrayList<ADAMComplianceCheck>();
                    }
                    failures.add(0, check);
                }
                // This entry is stored even when failures is null, so the map records "checked, no
                // failures" for every variable of the dataset.
                compliant.put(gv, failures);
            }
        }

        // Update the datasetVars and set the list elements.
        datasetVars.put(dataset, vars);
        sourceVariables = vars;
        sourceVariablesTable.setElements(vars);

        // If there is one element make sure it is selected.
        if (vars.size() == 1) {
            sourceVariablesTable.setRowSelectionInterval(0, 0);
            // The selection array is set directly here rather than read from the table, so the Add
            // button acts on row 0 even if no selection event has arrived yet.
            selectedSourceVariables = JUSTONE;
            addButton.setEnabled(true);
            setNonComplianceButtonState();
        }
    }

    /**
     * Add the source variable list section.
     */
    void addSourceVarsList(Box container) {

        // Add a label.
        JLabel label = new JLabel("Source Variables:");
        label.setAlignmentX(Component.LEFT_ALIGNMENT);
        container.add(label);

        sourceVariablesTable = new GenericVariableTable(this);
        sourceVariablesTable.setSelectionMode(
            ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        sourceVariablesTable.setCellSelectionEnabled(false);
        sourceVariablesTable.setRowSelectionAllowed(true);
        sourceVariablesTable.setAutoResizeMode(
            JTable.AUTO_RESIZE_LAST_COLUMN);
        sourceVariablesTable.getSelectionModel().addListSelectionListener(
            new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    // Row indices are kept as-is and resolved against sourceVariables only when
                    // Add is pressed. They therefore rely on the table rows matching the list
                    // order.
                    selectedSourceVariables =
                        sourceVariablesTable.getSelectedRows();
                    addButton.setEnabled(selectedSourceVariables.length > 0);
                    setNonComplianceButtonState();
                }
            });

        // Add a scroll pane.
        JScrollPane scrollPane = new JScrollPane(sourceVariablesTable);
        scrollPane.setVerticalScrollBarPolicy(
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setHorizontalScrollBarPolicy(
            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
        container.add(scrollPane);
    }

    /**
     * Add the selected source variables list section.
     */
    void addSelectedVariablesList(Box container) {

        // Add a label.
        JLabel label = new JLabel("Added Variables:");
        label.setAlignmentX(Component.LEFT_ALIGNMENT);
        container.add(label);

        selectedVariablesTable = new AddedSourceVariablesTable(this);
        // The added variables table is filled from the same list that the row indices in
        // setNonComplianceButtonState, reportNonCompliance and onNext refer to.
        selectedVariablesTable.setElements(selectedVariables);
        selectedVariablesTable.setSelectionMode(
            ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        selectedVariablesTable.getSelectionModel().addListSelectionListener(
            new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    // Remove is only usable while at least one added row is selected. The button
                    // also disables itself after a removal, until the next selection change.
                    deleteButton.setEnabled(
                        selectedVariablesTable.getSelectedRowCount() > 0);
                    setNonComplianceButtonState();
                }
            });

        JScrollPane scrollPane = new JScrollPane(selectedVariablesTable);
        scrollPane.setVerticalScrollBarPolicy(
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setHorizontalScrollBarPolicy(
            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
        container.add(scrollPane);
    }

    /**
     * Sets the enabled state of the Non-Compliance button.
     *
     * If any of the selected variables in the source variables table or
     * added variables table have any compliance check failures,
     * then the button is enabled. Otherwise, it is disabled.
     */
    public void setNonComplianceButtonState() {
        // The button is enabled if any selected row in either table has a failure list. It stops
        // at the first one found, and the source table is checked first.
        int[] sourceVarsSelectedRows =
            sourceVariablesTable.getSelectedRows();
        int[] addedVarsSelectedRows =
            selectedVariablesTable.getSelectedRows();

        for (int i : sourceVarsSelectedRows) {
            List<ADAMComplianceCheck> failures =
                compliant.get(sourceVariables.get(i));
            if (failures != null) {
                complianceButton.setEnabled(true);
                return;
            }
        }

        for (int i : addedVarsSelectedRows) {
            List<ADAMComplianceCheck> failures =
                compliant.get(selectedVariables.get(i));
            if (failures != null) {
                complianceButton.setEnabled(true);
                return;
            }
        }
        complianceButton.setEnabled(false);
    }

    /**
     * Add the buttons for performing the compliance report, add and
     * delete operations.
     */
    void addButtons(Container container) {
        // All three buttons share one constraints object. Only gridy changes, so they stack in
        // column 0 with the same insets.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(0, 10, 15, 0);
        complianceButton = new JButton("\u2717 : Non-Compliance");
        complianceButton.setEnabled(false);
        complianceButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                reportNonCompliance();
            }
        });
        container.add(complianceButton, c);

        container.add(Box.createVerticalStrut(STRUT_SIZE));

        c.gridy = 1;
        addButton = new JButton("Add");
        addButton.setEnabled(false);
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Add is disabled before adding so it cannot be pressed twice for the same
                // selection. It is re-enabled by the next selection change in the source table.
                addButton.setEnabled(false);
                addVariables();
            }
        });
        container.add(addButton, c);

        container.add(Box.createVerticalStrut(STRUT_SIZE));

        c.gridy = 2;
        deleteButton = new JButton("Remove");
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteButton.setEnabled(false);
                selectedVariablesTable.removeSelectedElements();
            }
        });
        container.add(deleteButton, c);

        // The Add and Remove buttons take the compliance button's preferred size so that all three
        // have the same width.
        Dimension dim = complianceButton.getPreferredSize();
        addButton.setPreferredSize(dim);
        deleteButton.setPreferredSize(dim);

        // Capping the maximum size stops the box layout from stretching the button column into the
        // space meant for the added variables table.
        container.setMaximumSize(container.getPreferredSize());
    }

    /**
     * Reports the compliance failures.
     */
    public void reportNonCompliance() {
        int[] selected = selectedVariablesTable.getSelectedRows();
        int[] sourceVars = sourceVariablesTable.getSelectedRows();
        // With nothing selected in either table there is nothing to report, and no dialog is
        // shown.
        if (selected.length == 0 && sourceVars.length == 0) {
            return;
        }
        List<GenericVariable> variables = new ArrayList<GenericVariable>();
        List<List<ADAMComplianceCheck>> failures =
            new ArrayList<List<ADAMComplianceCheck>>();
        // Added variables are listed first. Source variables already present in the list are
        // skipped below, so a variable selected in both tables appears once.
        for (int i = 0; i < selected.length; i++) {
            GenericVariable gv = selectedVariables.get(selected[i]);
            List<ADAMComplianceCheck> fails = compliant.get(gv);
            if (fails != null) {
                variables.add(gv);
                failures.add(fails);
            }
        }
        for (int i = 0; i < sourceVars.length; i++) {
            GenericVariable gv = sourceVariables.get(sourceVars[i]);
            // The failures list stays parallel to variables: entry i holds the failures of
            // variable i, which is the pairing the dialog receives.
            if (!variables.contains(gv)) {
                List<ADAMComplianceCheck> fails = compliant.get(gv);
                if (fails != null) {
                    variables.add(gv);
                    failures.add(fails);
                }
            }
        }

        NonComplianceDialog dialog =
            new NonComplianceDialog(
                wizard,
                "Compliance Check Failures",
                variables,
                failures);
        dialog.show();
    }

    /**
     * Returns true if the given variable has already been added,
     * false otherwise.
     *
     * @param variable the variable to be checked against the list of
     *                 the added variables.
     * @return true if the given variable has already been added,
     *         false otherwise.
     */
    boolean isVariableAddedAlready(GenericVariable variable) {
        // Duplicates are found by name, not by identity, so same-named variables from different
        // source datasets count as the same variable.
        String name = variable.getName();
        for (GenericVariable gv : selectedVariables) {
            if (name.equals(gv.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the variables that are selected in the source dataset variables
     * table to the selected variables table. If the source variable has the
     * same name as one that is already added, then a warning message is
     * displayed.
     */
    void addVariables() {
        List<String> duplicates = new ArrayList<String>();
        List<GenericVariable> varsToAdd = new ArrayList<GenericVariable>();
        // Each selected source variable is either added or reported. A variable whose name is
        // already among the added ones is never added a second time.
        for (int i : selectedSourceVariables) {
            GenericVariable gv = sourceVariables.get(i);
            if (isVariableAddedAlready(gv)) {
                duplicates.add(gv.getName());
            } else {
                varsToAdd.add(gv);
            }
        }

        if (!duplicates.isEmpty()) {
            // The warning pluralises "variable" for more than one name and separates the names
            // with commas. For example, two duplicates AGE and SEX produce "The following
            // variables ... AGE, SEX."
            StringBuffer buffer = new StringBuffer();
            buffer.append("The following variable");
            int dup_size = duplicates.size();
            if (dup_size > 1) {
                buffer.append('s');
            }
            buffer.append(" could not be added because a");
            buffer.append(LINE_SEP);
            buffer.append("variable with the same name has already been added:");
            buffer.append(LINE_SEP);
            int last = dup_size - 1;
            for (int i = 0; i < dup_size; i++) {
                buffer.append(duplicates.get(i));
                if (i < last) {
                    buffer.append(", ");
                }
            }
            buffer.append('.');

            // The warning only reports duplicates. The non-duplicate variables are still added
            // below, whether or not the dialog was shown.
            JOptionPane.showMessageDialog(
                    Workspace.getWorkspace(),
                    buffer.toString(),
                    "Duplicate Variable Name",
                    JOptionPane.WARNING_MESSAGE);
        }

        selectedVariablesTable.addElements(varsToAdd);
    }

    /**
     * Transfers data to and from the page.
     */
    public boolean doDataExchange(boolean saveToModel) {
        if (saveToModel) {
            // There is nothing to do.
        } else {
            // When the page is shown, the source datasets are reloaded from the wizard, because
            // they may have changed on an earlier page.
            sourceDatasets = wizard.getSourceDatasets();
            sourceDatasetsTable.setElements(sourceDatasets);
            // A single source dataset is shown at once. Its variables are loaded before the row is
            // selected, and the selection event that follows finds them in the cache.
            if (sourceDatasets.size() == 1) {
                dataset = sourceDatasets.get(0);
                setVariableList();
                sourceDatasetsTable.setRowSelectionInterval(0, 0);
            }
        }
        return true;
    }

    /**
     * Updates the wizard for this page.
     */
    public void onNext() {
        // The wizard receives this page's list of added variables.
        wizard.setSelectedSourceVariables(selectedVariables);
    }

    /**
     * Validates whatever the user has entered on this page.
     */
    public boolean validateData() {
        // There is nothing to validate on this page.
        return true;
    }

    /**
     * Returns whether this page is valid or not.
     */
    public boolean isPageValid() {
        return true;
    }
}
