package com.ralnoro.ptc.cdi.admin.ui;

import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.ClinicalComponent;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.util.DataModelUtils;
import com.ralnoro.ptc.cdi.ui.util.DataStandardTable;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The class to support the Data Standards tab in a clinical component properties dialog.
 */
public class ClinCompDataStandardsPropertyTab extends WAPropertyTab {

    /**
     * Edits stay in the table until onParentOK, which sends only the differences to the server.
     */
    private ClinicalCompBasicInfo ccInfo;
    private DataStandardTable standardsTable;
    private JButton addButton;
    private JButton removeButton;
    private JDialog ownerDialog;
    private List<DataModelBasicInfo> originallyAssociatedStandards;

    /**
     * Constructor for this tab
     * 
     * @param ccInfo the info object for the component whos properties we are displaying.
     * @param ownerDialog the {@code JDialog} which owns this tab.
     */
    public ClinCompDataStandardsPropertyTab(ClinicalCompBasicInfo ccInfo, JDialog ownerDialog) {
        this.ccInfo = ccInfo;
        this.ownerDialog = ownerDialog;

        setName("Standards");
        addComponents();
    }

    /**
     * Adds all of the gui components associated with this property tab.
     */
    public void addComponents() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        add(Box.createVerticalStrut(6));
        createAndAddStandardsTable();

        add(Box.createVerticalStrut(6));
        createAndAddAddRemoveButtons();

        add(Box.createVerticalGlue());

    }

    /**
     * Create and add the GUI components associated with the Data Standards panel
     */
    protected void createAndAddStandardsTable() {

        // Get the current summary model objects from the server.
        ClinicalComponent fullClinComp = MetaDataServerInterfaceFactory.getServerInterface().getClinicalComponent(ccInfo);
        List<DataModelBasicInfo> standards = fullClinComp.getApplicableDataModels();
        // Copied so later table edits cannot change the baseline used to work out added and
        // removed standards.
        originallyAssociatedStandards = new ArrayList<DataModelBasicInfo>(standards);
        standardsTable = new DataStandardTable(standards);

        // Label
        // -----
        JLabel tableLabel = new JLabel();
        tableLabel.setText("Default Standards:");
        tableLabel.setDisplayedMnemonic('P');
        tableLabel.setLabelFor(standardsTable);

        Box labelBox = Box.createHorizontalBox();
        labelBox.add(tableLabel);
        labelBox.add(Box.createHorizontalGlue());

        // Table
        // -----
        Box tableBox = Box.createHorizontalBox();
        JScrollPane scrollPane = new JScrollPane(standardsTable);

        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        tableBox.add(scrollPane);

        add(labelBox);
        add(Box.createVerticalStrut(6));
        add(tableBox);

        // Add listener that enables and disable remove button as required.
        standardsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                removeButton.setEnabled(standardsTable.getSelectedRowCount() != 0);
            }

        });

    }

    /**
     * Add the buttons which provide the UI functionality for adding or deleting data standards from
     * the component.
     */
    public void createAndAddAddRemoveButtons() {

        Box mainBox = Box.createHorizontalBox();
        mainBox.add(Box.createHorizontalGlue());

        // add button
        addButton = new JButton();
        addButton.setText("Add...");
        addButton.setMnemonic('A');
        mainBox.add(addButton);
        addButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Pop dialog to add assocications with datamodels
                ClinCompDataStandardsAddDialog addDialog = new ClinCompDataStandardsAddDialog(ownerDialog,
                        standardsTable.getShownStandards());
                addDialog.setVisible(true);
                List<DataModelBasicInfo> addedInfos = addDialog.getStandardsToAdd();
                // Adding an empty list from a canceled dialog leaves the table unchanged.
                standardsTable.addStandards(addedInfos);

            }

        });

        mainBox.add(Box.createHorizontalStrut(6));

        // removeButton
        removeButton = new JButton();
        removeButton.setText("Remove");
        removeButton.setMnemonic('R');
        removeButton.setEnabled(false);
        mainBox.add(removeButton);
        removeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                standardsTable.removeSelectedStandards();
            }
        });

        add(mainBox);

    }

    /**
     * If the generate properties dialog is committed, we need to update anything within the tab that
     * has not been committed.
     */
    @Override
    public void onParentOK() {

        // Removals are sent before additions; both lists come from the same diff, so a name
        // appears in at most one of them.
        List<DataModelBasicInfo> shownStandards = standardsTable.getShownStandards();

        // remove any associations that have been removed
        List<DataModelBasicInfo> removedStandards = getRemovedStandards(originallyAssociatedStandards, shownStandards);
        MetaDataServerInterfaceFactory.getServerInterface().removeStandardsFromClinicalComponent(ccInfo, removedStandards);

        // add any associations that have been added
        List<DataModelBasicInfo> addedStandards = getAddedStandards(originallyAssociatedStandards, shownStandards);
        MetaDataServerInterfaceFactory.getServerInterface().addStandardsToClinicalComponent(ccInfo, addedStandards);

        super.onParentOK();
    }

    /**
     * Gets the set of standards that have been removed from the original list of standards. This
     * method will do no changes to the server, it simply reports what should be removed to the caller.
     * 
     * @param originalStandards the list of standards as were used to initialize this dialog.
     * @param selectedStandards the list of standards that curretly appear within the table. This list
     *            may be different from that found on the server.
     * @return a List of those standards tha have been removed.
     */
    protected List<DataModelBasicInfo> getRemovedStandards(List<DataModelBasicInfo> originalStandards,
            List<DataModelBasicInfo> selectedStandards) {

        List<DataModelBasicInfo> returnList = new ArrayList<DataModelBasicInfo>();
        for (DataModelBasicInfo original : originalStandards) {
            if (!DataModelUtils.isDataModelMemberOfList(selectedStandards, original.getModelName())) {
                returnList.add(original);
            }
        }

        return returnList;
    }

    /**
     * Gets the set of standards that have been added to the original list. This method will do no
     * changes to the server, it simply reports what should be added to the caller.
     * 
     * @param originalStandards the list of standards as were used to initialize this dialog.
     * @param selectedStandards the list of standards that curretly appear within the table. This list
     *            may be different from that found on the server.
     * 
     * @return a List of those standards that have been added.
     */
    protected List<DataModelBasicInfo> getAddedStandards(List<DataModelBasicInfo> originalStandards,
            List<DataModelBasicInfo> selectedStandards) {

        List<DataModelBasicInfo> returnList = new ArrayList<DataModelBasicInfo>();
        for (DataModelBasicInfo selected : selectedStandards) {
            if (!DataModelUtils.isDataModelMemberOfList(originalStandards, selected.getModelName())) {
                returnList.add(selected);
            }
        }

        return returnList;
    }
}
