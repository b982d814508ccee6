package com.ralnoro.ptc.cdi.plugin.transformations.compliance.common;

import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.util.DataModelUtils;
import com.ralnoro.ptc.cdi.ui.util.DataStandardSelectionListener;
import com.ralnoro.ptc.cdi.ui.util.DataStandardTable;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 
 * This is the standard/specification properties tab - lets you pick one for the
 * tranform now...
 * 
 */
public class ComplianceCheckDataStandardsPropertyTab extends WAPropertyTab {
    private static final long serialVersionUID = -433610029824495041L;
    // Transform model
    private AComplianceTransformModel transformModel;
    // Currently selected standard.
    private DataModelBasicInfo selectedStandard;
    // Standard that was selected when the property tab was first shown.
    private DataModelBasicInfo originallySelectedStandard;
    // Table to hold the available standards
    private DataStandardTable table;
    // The bundle to lookup resource strings.
    private static final WAdminResource BUNDLE = WAdminResource
            .getBundle(ComplianceCheckDataStandardsPropertyTab.class);
    // List of data standared listeners.
    private List<DataStandardSelectionListener> listeners;
    // Flag that is set when we are rolling back the selected standard
    private boolean rollingBackSelection;
    

    /**
     * Constructor.
     * 
     * @param transformModel
     *            The model for this Compliance Check transform.
     */
    public ComplianceCheckDataStandardsPropertyTab(
            AComplianceTransformModel transformModel) {
        this.setName(BUNDLE.getString("ComplianceCheckStandardsPropertyTab.name.txt"));

        this.transformModel = transformModel;
        this.listeners = new ArrayList<DataStandardSelectionListener>();
        // initData must run before initUI, because the table preselects selectedStandard and the
        // selection listener compares against it.
        initData();
        initUI();
    }

    /**
     * Initialize the data for the property tab.
     */
    protected void initData() {
        selectedStandard = transformModel.getDataStandard();
        // Kept separately so onParentCancel can restore the standard the tab opened with, even
        // after several accepted changes were written to the model.
        originallySelectedStandard = selectedStandard;
    }

    /*
     * Override to roll back changes to our data model.
     * 
     * @see com.ralnoro.workspace.WAPropertyTab#onParentCancel()
     */
    public void onParentCancel() {
        // Rollback the data standard selection to the originally selected
        // standard.
        transformModel.setDataStandard(originallySelectedStandard);
        // The model is rolled back before the parent's cancel handling runs, so that handling
        // already sees the original standard.
        super.onParentCancel();
    }

    /**
     * Initialize the UI for this property tab.
     */
    protected void initUI() {
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        JLabel label = createAndAddTableLabel();
        createAndAddTable();
        // The table only exists once createAndAddTable has run, so the label can be tied to it for
        // its mnemonic only after that call.
        label.setLabelFor(table);
    }

    /**
     * Register a listener on data standard selection changes.
     * 
     * @param l
     *            The listener.
     */
    public void addDataStandardSelectionListener(DataStandardSelectionListener l){
        listeners.add(l);
    }
    
    /**
     * Remove a listener on data standard selections,
     * 
     * @param l
     *            The listener.
     */
    public void removeDataStandardSelectionListener(DataStandardSelectionListener l){
        listeners.remove(l);
    }
    
    /**
     * Notify listeners of any changes to the selection.
     * 
     * @param newStandard
     */
    protected void fireDataStandardSelectionChanged(DataModelBasicInfo newStandard){
        // The wait cursor stays up while every listener runs; the finally block restores the
        // previous cursor even if a listener throws.
        Cursor oldCursor = getCursor();
        try{
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // Listeners are called in the order they were added, and one listener added twice is
            // notified twice.
            for(DataStandardSelectionListener l: listeners){
                l.dataStandardSelectionChanged(newStandard);
            }
        } finally{
            setCursor(oldCursor);
        }
    }
    
    /**
     * @return the label added to the property tab.
     */
    protected JLabel createAndAddTableLabel() {
        JLabel label = new JLabel();
        label.setText(BUNDLE
                .getString("ComplianceCheckStandardsPropertyTab.table.label.txt"));
        label.setDisplayedMnemonic('S');

        Box labelBox = Box.createHorizontalBox();
        labelBox.add(label);
        labelBox.add(Box.createHorizontalGlue());

        add(Box.createVerticalStrut(6));
        add(labelBox);
        add(Box.createVerticalStrut(6));
        return label;
    }

    /**
     * Create and add the data standard table.
     */
    protected void createAndAddTable() {
        String dataStandardType = transformModel
                .getTransformComplianceStandardName();
        // Get all the active data standards from the metadata server
        Set<DataModelBasicInfo> allStandards = MetaDataServerInterfaceFactory
                .getServerInterface().getActiveDataModelInfos();
        List<DataModelBasicInfo> standardsWithValidationEnabled = new ArrayList<DataModelBasicInfo>();
        // Only show ones the base model specified by the trasnform and
        // have compliance validation enabled
        for (DataModelBasicInfo dmbi : allStandards) {
            // The base model name is matched ignoring case, and a standard counts only if
            // validation is supported and it has a validation library.
            if (dmbi.getBaseModelName().equalsIgnoreCase(dataStandardType)
                    && dmbi.isValidationSupported()
                    && dmbi.getValidationLibrary() != null) {
                standardsWithValidationEnabled.add(dmbi);
            }
        }
        // With no matching standards a bold notice is shown above the table, but an empty table is
        // still built and added below it.
        if (standardsWithValidationEnabled.isEmpty()) {
            JLabel label = new JLabel();
            label.setText(BUNDLE
                    .getString("ComplianceCheckNoStandardsPropertyTab.table.label.txt"));
            Font font = label.getFont();
            Font boldFont = font.deriveFont(Font.BOLD);
            label.setFont(boldFont);

            Box labelBox = Box.createHorizontalBox();
            labelBox.add(label);
            labelBox.add(Box.createHorizontalGlue());
            add(labelBox);
        }

        // Sort the data standard list
        DataModelUtils.sortDataStandardsList(standardsWithValidationEnabled);
        // Sorting happens before the table is built, so row order follows DataModelUtils ordering
        // rather than the order of the server's set.
        table = new DataStandardTable(standardsWithValidationEnabled);
         table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
         table.setColumnSelectionAllowed(false);
         // Preselection happens before the selection listener is attached, so restoring the stored
         // standard neither prompts nor fires change events.
         if (selectedStandard != null){
            table.selectStandard(selectedStandard);
        }
         table.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
               public void valueChanged(ListSelectionEvent e) {
                   DataModelBasicInfo newStandard = table.getSelectedStandard();
                   // The comparison goes through DataModelUtils rather than equals, and either
                   // side may be null, such as when the tab opens with no standard.
                   boolean differentStandardSelected = !DataModelUtils.dataStandardsEqual(selectedStandard, newStandard);
                   // Has the selection changed?
                   if (differentStandardSelected){
                       boolean okToChangeStandard = false;
                       // If we don't have a currently selected standard,
                       // then selecting a new one is OK.
                       if (selectedStandard == null){
                           okToChangeStandard = true;
                       }

                       // If a standard is already selected and
                       // we aren't rolling back the selection, prompt the
                       // user before changing the standard
                       if (!okToChangeStandard && !isRollingBackSelection()){
                           // Prompt before changing the standard. 
                           int confirm = JOptionPane.showConfirmDialog(ComplianceCheckDataStandardsPropertyTab.this, 
                                "Changing the data standard selection will reset any selections made for this transformation. Continue?",
                                 "Change Data Standard?", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                           // Only an explicit Yes accepts the change; No, or closing the dialog,
                           // leads to the revert branch.
                           if (JOptionPane.YES_OPTION == confirm){
                               okToChangeStandard = true;
                           } else{
                               // Reselecting the old row fires this listener again; the flag
                               // suppresses a second prompt for that reentrant event.
                               setRollingBackSelection(true);
                               try{
                                   // User clicked no, revert to the previous selection
                                   table.selectStandard(selectedStandard);
                               } finally{
                                   // If we fail to revert back to the selectedStandard we won't try to
                                   // revert again.
                                   setRollingBackSelection(false);
                               }
                           }
                       }
                       // OK to change the selected standard
                       if (okToChangeStandard){
                           // The field is updated before listeners are notified, so any listener
                           // that reads this tab sees the new standard.
                           selectedStandard = newStandard;
                           fireDataStandardSelectionChanged(newStandard);
                           // Every accepted change is written to the model at once and marks it
                           // changed; cancel undoes this through originallySelectedStandard.
                           applyDataToModel();
                       }
                   }
              }
         });

        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane
                .setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane
                .setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        Box tableBox = Box.createHorizontalBox();
        tableBox.add(scrollPane);
        add(tableBox);
        add(Box.createVerticalStrut(6));
    }

    /**
     * @return the closest enclosing JDialog, or null if there is none.
     */
    protected JDialog getParentDialog() {
        // Traverse the parent hierarchy till we find the JDialog
        Component parent = this.getParent();
        // This walks outward through the ancestors and returns the first JDialog found, which is
        // the nearest one.
        while (parent != null) {
            if (parent instanceof JDialog) {
                return (JDialog) parent;
            }
            parent = parent.getParent();
        }
        return null;

    }

    /**
     * Apply the selected standard to the model.
     */
    protected void applyDataToModel() {
        transformModel.setDataStandard(selectedStandard);
        transformModel.setChanged(true);
    }

    /**
     * @return True if we are in the process of rolling back the data standard selection, otherwise false.
     */
    protected boolean isRollingBackSelection() {
        return rollingBackSelection;
    }

    /**
     * Set/clear the flag when we are in the process of rolling back the data standard selection.
     * 
     * @param rollingBackSelection
     */
    protected void setRollingBackSelection(boolean rollingBackSelection) {
        this.rollingBackSelection = rollingBackSelection;
    }

}
