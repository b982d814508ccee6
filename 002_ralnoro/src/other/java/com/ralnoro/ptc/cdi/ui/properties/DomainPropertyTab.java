package com.ralnoro.ptc.cdi.ui.properties;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.Domain;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

/**
 * A custom property tab pane which displays Name, Data Model Identifier, Study/Submission, and Properties Table fields.
 */
public class DomainPropertyTab extends WAPropertyTab {
    /** Used by the BoxLayoutUtils class to determine what the height of all widget components should be. */
    private static final int PREFERRED_WIDGET_HEIGHT = 20;

    /** Used to determine the preferred width of the tab item. */
    private static final int TAB_WIDTH = 480;
    /** Used to determine the preferred height of the tab item. */
    private static final int TAB_HEIGHT = 480;
    /** Used to determine the preferred width of the properties table. */
    private static final int PROPTABLE_WIDTH = 400;
    /** Used to determined the preferred height of the properties table. */
    private static final int PROPTABLE_HEIGHT = 300;

    /**
     * The table used to show the properties in this tab.
     */
    private ClinicalPropertyTableETL propertiesTable;

    /**
     * The list of properties to be excluded from the domain property display.
     */
    private List<String> propertyExclusionList;

    /**
     * The list of properties to be displayed as read-only on the domain property display.
     */
    private List<String> propertyReadOnlyList;

    /**
     * Construct a {@code DomainPropertyTab} for {@code obj}.
     * 
     * @param obj the Domain object whose properties are being displayed in this tab.
     */
    public DomainPropertyTab(IComplexPersistableObject obj) {
        // Set the basic box layout.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // Get the domain info for the object.
        DomainBasicInfo basicInfo = MetaDataServerInterfaceFactory.getServerInterface().getDomainInfo(obj);
        // Get the full domain from the MetaData Server so we can get
        // the owning clinical component.
        Domain theFullDomain = MetaDataServerInterfaceFactory.getServerInterface().getDomain(basicInfo);

        // --------------------------------------------------
        // Create a utility that will simplify setting up proper layouts.
        // --------------------------------------------------

        BoxLayoutUtils layoutUtils = new BoxLayoutUtils(PROPTABLE_WIDTH, PREFERRED_WIDGET_HEIGHT);

        // --------------------------------------------------
        // Domain Name field.
        // --------------------------------------------------

        layoutUtils.addVerticalSpacer(this);

        // The field is read-only; the name is shown for reference and is never written back from
        // this tab.
        JTextField nameField = layoutUtils.addTextFieldHoriz("Domain Name:", 'D', this);
        nameField.setText(basicInfo.getName());
        nameField.setEditable(false);

        // --------------------------------------------------
        // Data Model Identifier field.
        // --------------------------------------------------

        layoutUtils.addVerticalSpacer(this);
        JTextField dataModelField = layoutUtils.addTextFieldHoriz("Data Standard:", 'M', this);
        // Only the identifier and name are tested here, so a null source data model ID would still
        // fail on the next line.
        if ((basicInfo.getDomainIdentifier() != null) && (basicInfo.getName() != null)) {
            dataModelField.setText(basicInfo.getSourceDataModelID().getDisplayString());
        }
        dataModelField.setEditable(false);

        // --------------------------------------------------
        // Owning Clinical Component field.
        // --------------------------------------------------

        layoutUtils.addVerticalSpacer(this);

        // Stays empty when the full domain or its owning component cannot be found, so the field
        // is always set to a non-null string.
        JTextField ownerClinCompField = layoutUtils.addTextFieldHoriz("Study/Submission:", 'L', this);
        String ccString = "";
        if (theFullDomain != null) {
            ClinicalCompBasicInfo owningClinicalComponent = theFullDomain.getOwningClinicalComponent();

            if (owningClinicalComponent != null) {
                // Shown as "name (type)", for example "Study1 (Study)".
                ccString =
                        owningClinicalComponent.getName() + " (" + owningClinicalComponent.getType().getValue() + ")";
            }
        }
        ownerClinCompField.setText(ccString);
        ownerClinCompField.setEditable(false);

        // --------------------------------------------------
        // Properties Table field.
        // --------------------------------------------------

        layoutUtils.addVerticalSpacer(this);
        // Added last so the table box sits below the three text fields in the vertical box layout.
        createAndAddPropertiesTable(obj);

        // Maximum, preferred and current size are all set to the same 480 by 480 so the layout
        // neither grows nor shrinks the tab.
        setMaximumSize(new Dimension(TAB_WIDTH, TAB_HEIGHT));
        setPreferredSize(new Dimension(TAB_WIDTH, TAB_HEIGHT));
        setSize(new Dimension(TAB_WIDTH, TAB_HEIGHT));
    }

    /**
     * Create and add the properties table to the tab item.
     * 
     * @param obj the object to retrieve the properties from.
     */
    protected void createAndAddPropertiesTable(IComplexPersistableObject obj) {
        // Initialize the exclusion list, add "UsesTemplate", "IsSplit" to it.
        propertyExclusionList = new ArrayList<String>();

        // Properties with these keys are left out of the table entirely.
        propertyExclusionList.add("UsesTemplate");
        propertyExclusionList.add("IsSplit");
        
        // Initialize the read only list, and add "IsCustom" to it.
        propertyReadOnlyList = new ArrayList<String>();
        // This property is listed but cannot be edited in the table.
        propertyReadOnlyList.add("IsCustom");

        // Construct the property table, so we can add it to the ETL
        // pane.
        propertiesTable = new ClinicalPropertyTableETL(obj, propertyExclusionList, propertyReadOnlyList);

        JLabel tableLabel = new JLabel();
        tableLabel.setText("Properties:");
        tableLabel.setDisplayedMnemonic('P');
        // Pressing Alt+P moves focus to the table through this label.
        tableLabel.setLabelFor(propertiesTable);

        // Add the label to Horizontal Box to force left-justification.
        Box labelBox = Box.createHorizontalBox();
        labelBox.add(tableLabel);
        labelBox.add(Box.createHorizontalGlue());

        // Create and populate the table's Horizontal Box.
        Box tableBox = Box.createHorizontalBox();
        JScrollPane scrollPane = new JScrollPane(propertiesTable);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        // With horizontal scrolling off, the table's columns have to fit the scroll pane width.
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // Caps the table at 400 by 300 so it does not take over the rest of the tab.
        scrollPane.setMaximumSize(new Dimension(PROPTABLE_WIDTH, PROPTABLE_HEIGHT));
        tableBox.add(scrollPane);

        // The glue takes up spare width so the table stays left-aligned.
        tableBox.add(Box.createHorizontalGlue());

        // Add the label and table Boxes to the main tab Box.
        add(labelBox);
        // A 6 pixel gap between the label and the table.
        add(Box.createVerticalStrut(6));
        add(tableBox);
    }

    /**
     * Overridden from WAPropertyTab.
     * Called when a user selects the OK button.
     */
    @Override
    public void onParentOK() {
        // Table edits are kept pending until OK and are committed before the parent dialog
        // finishes closing.
        propertiesTable.commit();
        super.onParentOK();
    }

    /**
     * Overridden from WAPropertyTab.
     * Called when a user selects the CANCEL button.
     */
    @Override
    public void onParentCancel() {
        // Pending table edits are discarded so Cancel leaves the object unchanged.
        propertiesTable.rollback();
        super.onParentCancel();
    }
}
