/*
 * Builds a modal, resizable dialog that lists the active data models from the metadata server that
 * are not yet in the caller's list, so the user can pick some to add. The constructor computes the
 * addable list from the server first and only then builds the layout, since the table is created
 * from that list. After the modal dialog closes, callers read getStandardsToAdd, which yields the
 * table selection unless the dialog was canceled.
 */
package com.ralnoro.ptc.cdi.admin.ui;

import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.util.DataModelUtils;
import com.ralnoro.ptc.cdi.ui.util.CDIStandardDialog;
import com.ralnoro.ptc.cdi.ui.util.DataStandardTable;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * 
 * Displays an add existing data standard(s) to a Clinical Component dialog
 *
 */
public class ClinCompDataStandardsAddDialog extends CDIStandardDialog {

    private static final int WIDTH = 400;
    private static final int HEIGHT = 300;

    private DataStandardTable table;
    private List<DataModelBasicInfo> addableStandards;

    public ClinCompDataStandardsAddDialog(JDialog owner, List<DataModelBasicInfo> alreadyCreatedStandards)
            {
        super(owner, "Add Standard(s)");
        setModal(true);
        setResizable(true);

        setSize(new Dimension(WIDTH, HEIGHT));
        // Must come before uiLayout: createAndAddTable builds the table from addableStandards,
        // which is null until this call.
        calculateAddableStandards(alreadyCreatedStandards);
        uiLayout();
    }

    /**
     * Compare all standards with the list of standards that have alread been created and aggregate the
     * ones which have not been created into this dialogs internal list.
     * 
     * @param alreadyCreatedStandards list of info objects denoting standards that have been created
     *            already.
     */
    protected void calculateAddableStandards(List<DataModelBasicInfo> alreadyCreatedStandards)
     {

        // Matching is by model name only, so a server entry counts as already created when any
        // entry in the given list has the same name; for example, active {A, B, C} with {B}
        // already created leaves {A, C}, which is then sorted.
        addableStandards = new ArrayList<DataModelBasicInfo>();

        Set<DataModelBasicInfo> allStandards = MetaDataServerInterfaceFactory.getServerInterface()
                .getActiveDataModelInfos();
        for (DataModelBasicInfo std : allStandards) {
            if (!DataModelUtils.isDataModelMemberOfList(alreadyCreatedStandards, std.getModelName())) {
                addableStandards.add(std);
            }
        }

        // sort the addable standards
        DataModelUtils.sortDataStandardsList(addableStandards);
    }

    /**
     * Defines the layout of the component dialog UI.
     */
    protected void uiLayout() {

        Box mainBox = Box.createVerticalBox();
        mainBox.add(Box.createVerticalStrut(6));
        JLabel tableLabel = createAndAddLabel(mainBox);
        mainBox.add(Box.createVerticalStrut(6));
        createAndAddTable(mainBox);
        // The label is linked only here because the table field is set by createAndAddTable, so
        // the mnemonic 's' can move focus to the table.
        tableLabel.setLabelFor(table);
        mainBox.add(Box.createVerticalStrut(6));

        add(mainBox);

    }

    protected JLabel createAndAddLabel(Box mainBox) {

        // Label
        // -----
        JLabel label = new JLabel();
        label.setText("Available standards:");
        label.setDisplayedMnemonic('s');

        Box labelBox = Box.createHorizontalBox();
        labelBox.add(label);
        labelBox.add(Box.createHorizontalGlue());
        mainBox.add(labelBox);

        return label;

    }

    protected void createAndAddTable(Box mainBox) {

        table = new DataStandardTable(addableStandards);
        JScrollPane scrollPane = new JScrollPane(table);

        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        Box tableBox = Box.createHorizontalBox();
        tableBox.add(scrollPane);
        mainBox.add(tableBox);

    }

    /**
     * Reads the table selection directly, whether or not the dialog was canceled.
     */
    public List<DataModelBasicInfo> getSelectedStandards() {
        return table.getSelectedStandards();
    }

    /**
     * Returns a new list on each call; it is empty when the dialog was canceled, so the caller can
     * add the result without checking.
     */
    public List<DataModelBasicInfo> getStandardsToAdd() {
        List<DataModelBasicInfo> returnList = new ArrayList<DataModelBasicInfo>();

        if (!wasCanceled()) { // only when the user did not cancel the dialog
            returnList.addAll(table.getSelectedStandards());
        }

        return returnList;
    }

}
