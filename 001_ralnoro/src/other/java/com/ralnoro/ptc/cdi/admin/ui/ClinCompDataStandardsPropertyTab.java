/*
 * Lets a user view and edit which data standards a clinical component is linked to, and sends the
 * changes to the server only when the owning dialog's OK runs. When the tab is built, it loads the
 * full component from the metadata server, sorts its applicable data models, keeps a separate copy
 * as the original set and shows the list in a table. Add and Remove change only the table. On OK
 * the table contents are compared with the original set by model name: removals go to the server
 * first, then additions, then the parent's OK handling runs.
 */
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
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Tab shown in the edit dialog of a Clinical Component to view/change what the clinical component is associated to.
 */
public class ClinCompDataStandardsPropertyTab extends WAPropertyTab {

    /**
     * Holds the working list of standards; edits stay here until onParentOK commits them.
     */
    private DataStandardTable standardsTable;

    private JButton addButton;

    /**
     * Enabled only while at least one table row is selected.
     */
    private JButton removeButton;

    /**
     * Used as the parent of the Add picker dialog.
     */
    private JDialog ownerDialog;

    private ClinicalCompBasicInfo ccInfo;
    
    /**
     * Snapshot of the standards as loaded, kept in its own list so later changes to the table's
     * list cannot alter it; onParentOK compares it with the table contents.
     */
    private List<DataModelBasicInfo> originallyAssociatedStandards;

    public ClinCompDataStandardsPropertyTab(ClinicalCompBasicInfo ccInfo, JDialog ownerDialog) {
        this.ccInfo = ccInfo;
        this.ownerDialog = ownerDialog;
        setName("Standards"); //$NON-NLS-1$
        addComponents();
    }

    public void addComponents() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(Box.createVerticalStrut(6));
        // The selection listener registered here reads removeButton, which is assigned only in the
        // next step, so no selection change may happen before both steps have run.
        createAndAddStandardsTable();
        add(Box.createVerticalStrut(6));

        createAndAddAddRemoveButtons();
        add(Box.createVerticalGlue());
    }

    protected void createAndAddStandardsTable() {
        
    	// A server round trip made while the tab is being constructed, to get the component's
    	// applicable data models.
    	ClinicalComponent fullClinComp = MetaDataServerInterfaceFactory.getServerInterface().getClinicalComponent(ccInfo);
        List<DataModelBasicInfo> standards = fullClinComp.getApplicableDataModels();
        // Sorted in place before the snapshot is taken, so the original set and the shown list
        // start in the same order.
        DataModelUtils.sortDataStandardsList(standards);
        this.originallyAssociatedStandards = new ArrayList<DataModelBasicInfo>(standards);
        standardsTable = new DataStandardTable(standards);

        JLabel tableLabel = new JLabel();
        tableLabel.setText("Default Standards:"); //$NON-NLS-1$
        // Alt+P moves focus to the table, because setLabelFor ties the label to it.
        tableLabel.setDisplayedMnemonic(KeyEvent.VK_P);
        tableLabel.setLabelFor(standardsTable);
        Box labelBox = Box.createHorizontalBox();
        labelBox.add(tableLabel);
        labelBox.add(Box.createHorizontalGlue());

        Box tableBox = Box.createHorizontalBox();
        JScrollPane scrollPane = new JScrollPane(standardsTable);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        tableBox.add(scrollPane);

        add(labelBox);
        add(Box.createVerticalStrut(6));
        add(tableBox);

        standardsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Selecting two rows enables Remove; clearing the selection gives a count of 0 and
                // disables it again.
                removeButton.setEnabled(standardsTable.getSelectedRowCount() != 0);

            }

        });
    }

    /**
     * Builds a right-aligned button row: the leading glue pushes Add and Remove to the right edge.
     */
    public void createAndAddAddRemoveButtons() {
        Box mainBox = Box.createHorizontalBox();
        mainBox.add(Box.createHorizontalGlue());

        addButton = new JButton();
        addButton.setText("Add..."); //$NON-NLS-1$
        addButton.setMnemonic(KeyEvent.VK_A);
        mainBox.add(addButton);

        addButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The picker receives the standards currently in the table, and its result is read
                // as soon as setVisible returns.
                ClinCompDataStandardsAddDialog addDialog = new ClinCompDataStandardsAddDialog(ownerDialog, standardsTable.getShownStandards());
                addDialog.setVisible(true);
                List<DataModelBasicInfo> addedInfos = addDialog.getStandardsToAdd();
                standardsTable.addStandards(addedInfos);
            }

        });

        mainBox.add(Box.createHorizontalStrut(6));

        removeButton = new JButton();
        removeButton.setText("Remove"); //$NON-NLS-1$
        removeButton.setMnemonic(KeyEvent.VK_R);
        // Starts disabled because nothing is selected when the tab opens.
        removeButton.setEnabled(false);
        mainBox.add(removeButton);

        removeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Changes only the table; the server is updated later, in onParentOK.
                standardsTable.removeSelectedStandards();
            }

        });

        add(mainBox);
    }

    /**
     * If a user removes a model and then adds it back, its name appears in both the original and
     * the shown list, so it lands in neither diff and no server call is made for it.
     */
    @Override
    public void onParentOK() {
        List<DataModelBasicInfo> shownStandards = standardsTable.getShownStandards();
        
        List<DataModelBasicInfo> removedStandards = getRemovedStandards(originallyAssociatedStandards, shownStandards);
        MetaDataServerInterfaceFactory.getServerInterface().removeStandardsFromClinicalComponent(ccInfo, removedStandards);
        
        List<DataModelBasicInfo> addedStandards = getAddedStandards(originallyAssociatedStandards, shownStandards);
        MetaDataServerInterfaceFactory.getServerInterface().addStandardsToClinicalComponent(ccInfo, addedStandards);

        super.onParentOK();
    }
    
    
    /**
     * Keeps each original whose model name is not in the shown list, matching by name rather than
     * by object. For example, original [A,B] and shown [B,C] give [A]; an empty original list
     * gives an empty result.
     */
    protected List<DataModelBasicInfo> getRemovedStandards(List<DataModelBasicInfo> originalStandards, List<DataModelBasicInfo> selectedStandards) {
        List<DataModelBasicInfo> returnList = new ArrayList<DataModelBasicInfo>();
    
        for (DataModelBasicInfo original : originalStandards) {
            if (!DataModelUtils.isDataModelMemberOfList(selectedStandards,original.getModelName())) {
                returnList.add(original);
            }
        }
        
        return returnList;
    }

    /**
     * The mirror of getRemovedStandards: original [A,B] and shown [B,C] give [C], the shown
     * entries whose names are missing from the original list.
     */
    protected List<DataModelBasicInfo> getAddedStandards(List<DataModelBasicInfo> originalStandards, List<DataModelBasicInfo> selectedStandards) {
        List<DataModelBasicInfo> returnList = new ArrayList<DataModelBasicInfo>();
    
        for (DataModelBasicInfo selected : selectedStandards) {
            if (!DataModelUtils.isDataModelMemberOfList(originalStandards,selected.getModelName())) {
                returnList.add(selected);
            }
        }
        
        return returnList;
    }
    
}
