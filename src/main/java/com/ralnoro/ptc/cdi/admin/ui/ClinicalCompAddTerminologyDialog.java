/*
 * Shows a dialog with a table of every controlled terminology the metadata server returns,
 * preselects the one passed in, and lets the user choose one package. initUI builds the table and
 * its scroll pane, and initData must run after it because it fills that table and sets the
 * selection. The dialog's data counts as valid only while exactly one row is selected, and
 * getSelectedTerminology then reads that row from the table.
 */
package com.ralnoro.ptc.cdi.admin.ui;

import com.ralnoro.ptc.cdi.admin.term.ui.TerminologyPackageTable;
import com.ralnoro.ptc.cdi.metadata.ControlledTerminology;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.ui.util.CDIStandardDialog;

import java.awt.Dimension;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog for selecting a new terminology package be assigned to a clinical component.
 *
 *
 */
public class ClinicalCompAddTerminologyDialog extends CDIStandardDialog {

    private static final int BORDER_SIZE = 12;
    private static final int DIALOG_WIDTH = 480;
    private static final int DIALOG_HEIGHT = 240;
    private static final int TABLE_WIDTH = 360;
    private static final int TABLE_HEIGHT = 180;

    /**
     * The terminology to highlight once the table is loaded; it is kept so initData can select it
     * after the rows are added.
     */
    private ControlledTerminology previouslySelectedTerminology = null;

    private TerminologyPackageTable table = null;

    public ClinicalCompAddTerminologyDialog(JDialog parent, ControlledTerminology previouslySelectedTerminology) {
        super(parent, "Available Terminology Packages");

        this.previouslySelectedTerminology = previouslySelectedTerminology;

        initUI();
        initData();
    }
    
    protected void initUI() {
        // This is a preferred size, not a fixed size, so it takes effect when the dialog is
        // packed.
        setPreferredSize(new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));

        Box outerBox = Box.createVerticalBox();
        outerBox.setBorder(BorderFactory.createEmptyBorder(BORDER_SIZE, BORDER_SIZE, BORDER_SIZE, BORDER_SIZE));

        table = new TerminologyPackageTable();

        JScrollPane pane = new JScrollPane(table);

        // The listener is registered before initData runs, so the preselection made there also
        // reaches updateButtonEnablement if it changes the selection.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                updateButtonEnablement();
            }

        });

        pane.setPreferredSize(new Dimension(TABLE_WIDTH, TABLE_HEIGHT));

        /**
         * Add a label, and link it to the table.
         */
        JLabel tableLabel = new JLabel();
        tableLabel.setText("Select a terminology package:");
        tableLabel.setDisplayedMnemonic('S');

        tableLabel.setLabelFor(table);

        Box labelBox = Box.createHorizontalBox();
        labelBox.add(tableLabel);
        labelBox.add(Box.createHorizontalGlue());

        /**
         * Lay out the table itself.
         */
        Box tableBox = Box.createHorizontalBox();
        tableBox.add(pane);

        outerBox.add(labelBox);
        outerBox.add(Box.createVerticalStrut(6));
        outerBox.add(tableBox);

        add(outerBox);
    }

    protected void initData() {
        List<ControlledTerminology> terms = MetaDataServerInterfaceFactory.getServerInterface().getAllControlledTerminologies();
        table.addTerminologies(terms);
        table.selectTerminology(previouslySelectedTerminology);
    }

    /**
     * With zero rows selected, or several if the table allows it, this is false; one selected row
     * is the only valid state.
     */
    @Override
    protected boolean isDataValid() {
        // ensure that a row is selected.
        return (table.getSelectedRowCount() == 1);
    }
    
    public ControlledTerminology getSelectedTerminology() {
        return table.getSelectedTerminology();
    }

}
