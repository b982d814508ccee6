package com.ralnoro.ptc.cdi.admin.ui;

import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.ControlledTerminology;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.ui.properties.ClinicalPropertyTable;
import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.ptc.cdi.ui.util.ClinicalCompTerminologyPanel;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextField;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

/**
 * Clinical component general properties, specific to clinical components.
 *
 *
 */
public class ClinicalCompGeneralPropertyTab extends WAPropertyTab {

    private JDialog ownerDialog;
    private ClinicalCompBasicInfo ccInfo;
    private ControlledTerminology originalTerminology;
    private JTextField folderLocationField;
    private ClinicalPropertyTable clinicalPropertiesTable;

    private ClinicalCompTerminologyPanel terminologySelector;

    public ClinicalCompGeneralPropertyTab(JDialog ownerDialog, ClinicalCompBasicInfo ccInfo) {

        this.ownerDialog = ownerDialog;

        // Cloned so that restoring on cancel returns the state from before the dialog opened, even
        // if the terminology panel edited the object the info holds.
        ControlledTerminology t = ccInfo.getTerminology();
        if (t != null) {
            originalTerminology = (ControlledTerminology) t.clone();
        }

        setName(ccInfo.getTypeUppercase());
        // Must be set before addComponents, whose helpers read this.ccInfo.
        this.ccInfo = ccInfo;
        addComponents();
    }

    /**
     * Constructa all of the components associated with this tab and adds them to the panel.
     */
    public void addComponents() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();

        add(Box.createVerticalStrut(6));
        createAndAddFolderLocationField();

        boxLayoutUtils.addVerticalSpacer(this);
        createAndAddPropertiesTable();

        boxLayoutUtils.addVerticalSpacer(this);
        // The helper ignores its parameter and uses the field.
        createAndAddTerminologyField(ccInfo);

        add(Box.createVerticalGlue());
    }

    /**
     * Constructs and aggregates all of the GUI components associated with this tabs properties GUI.
     */
    protected void createAndAddPropertiesTable() {

        clinicalPropertiesTable = new ClinicalPropertyTable(ccInfo.getMetadataID());

        // Label
        // -----
        JLabel tableLabel = new JLabel();
        tableLabel.setText("Properties:");
        tableLabel.setDisplayedMnemonic('P');
        tableLabel.setLabelFor(clinicalPropertiesTable);

        Box labelBox = Box.createHorizontalBox();
        labelBox.add(tableLabel);
        labelBox.add(Box.createHorizontalGlue());

        // Table
        // -----
        Box tableBox = Box.createHorizontalBox();
        JScrollPane scrollPane = new JScrollPane(clinicalPropertiesTable);

        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        tableBox.add(scrollPane);

        add(labelBox);
        add(Box.createVerticalStrut(6));
        add(tableBox);

    }

    /**
     * Adds the display field that describes the location of the root folder.
     */
    protected void createAndAddFolderLocationField() {
        Box labelBox = Box.createHorizontalBox();
        // Name label
        JLabel label = new JLabel();
        label.setText("Root folder:");
        label.setDisplayedMnemonic('f');

        labelBox.add(label);
        labelBox.add(Box.createHorizontalGlue());

        Box fieldBox = Box.createHorizontalBox();
        folderLocationField = new WATextField();
        label.setLabelFor(folderLocationField);

        fieldBox.add(folderLocationField);

        // Either the path or its display text may be null; the field is then left empty.
        PathUrl rootFolderPath = ccInfo.getRootFolderPath();
        if (rootFolderPath != null) {
            String initialPath = rootFolderPath.getDisplayPath();
            if (initialPath != null) {
                folderLocationField.setText(initialPath);
            }
        }

        // Display only; the root folder cannot be changed from this tab.
        folderLocationField.setEditable(false);
        folderLocationField.setEnabled(false);

        add(labelBox);
        add(Box.createVerticalStrut(6));
        add(fieldBox);
    }

    /**
     * Adds the gui panel thats allows terminology assignments for this clinical component.
     * 
     * @param ccInfo object that describes the clinical component
     */
    protected void createAndAddTerminologyField(ClinicalCompBasicInfo ccInfo) {
        // Create a new ClinicalCompTerminologyPanel to put on the general tab.
        terminologySelector = new ClinicalCompTerminologyPanel(ownerDialog, this.ccInfo);

        add(terminologySelector);
    }

    /**
     * Get the info object of the associated clinical component.
     * 
     * @return the clinical component info represented by this tab.
     */
    public ClinicalCompBasicInfo getClinicalCompInfo() {
        return ccInfo;
    }

    /**
     * If the generate properties dialog is committed, we need to update anything within the tab that
     * has not been committed.
     */
    @Override
    public void onParentOK() {
        clinicalPropertiesTable.commit();

        // Saves whatever terminology the info object now holds, as set through the terminology
        // panel.
        MetaDataServerInterfaceFactory.getServerInterface().updateClinCompTerminology(ccInfo);

        super.onParentOK();
    }

    @Override
    public void onParentCancel() {
        clinicalPropertiesTable.rollback();
        // originalTerminology may be null, which restores a component that had no terminology.
        ccInfo.setTerminology(originalTerminology);

        super.onParentCancel();
    }
}
