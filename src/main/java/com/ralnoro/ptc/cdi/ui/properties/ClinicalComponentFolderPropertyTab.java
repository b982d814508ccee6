/*
 * Builds a property tab for the clinical component found through a folder's metadata ID. The
 * constructor fetches the component's basic info from the metadata server, lays out a disabled
 * type field, a disabled properties table and a disabled terminology field, and then fills the two
 * text fields. The fetched info is kept so the tab title can show the component type. Layout must
 * run before populating, because populating writes into fields that the layout creates. When the
 * parent closes, OK commits the properties table and Cancel rolls it back, and then each event is
 * passed to the superclass.
 */
package com.ralnoro.ptc.cdi.ui.properties;

import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

public class ClinicalComponentFolderPropertyTab extends WAPropertyTab
{

    private static final int PREFERRED_WIDGET_HEIGHT =   20;
    private static final int TAB_WIDTH               =  360;
    private static final int TAB_HEIGHT              =  120;

    /**
     * The table width matches the tab width, so the scroll pane's maximum width is also 360.
     */
    private static final int TABLE_WIDTH             =  TAB_WIDTH;
    private static final int TABLE_HEIGHT            =  240;

    private static final int BOTTOM_STRUT_HEIGHT     =  200;

    private JTextField typeField;
                
    private ClinicalPropertyTable propertiesTable;
       
    private JTextField terminologyPackageField;

    /**
     * Fetched once in the constructor and reused by getTitle, so it must be set before the tab is
     * asked for its title.
     */
    private ClinicalCompBasicInfo ccInfo;
    
    public ClinicalComponentFolderPropertyTab(String folderMetadataID)
    {
        // The fetch comes first because layoutUI builds the properties table from this info's
        // metadata ID.
        ccInfo = MetaDataServerInterfaceFactory.getServerInterface().getClinicalComponentInfoFromFolder(folderMetadataID);
        layoutUI(ccInfo);
        // Must follow layoutUI: populateFields writes into typeField and terminologyPackageField,
        // which stay null until the layout creates them.
        populateFields(ccInfo);        
    }

    //----------------------------------------------------------------------------------
    
    protected void layoutUI(ClinicalCompBasicInfo ccInfo)
    {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        
        // instantiate utility to set widths and heights for entry fields using the preferred height
        BoxLayoutUtils layoutUtils = new BoxLayoutUtils(400, PREFERRED_WIDGET_HEIGHT);

        // add spacing at the top before first leading label
        add(Box.createVerticalStrut(6));
        
        // add component type as read-only text field
        typeField = layoutUtils.addTextFieldHoriz("Component Type:", 'T', this);
        // The field is both non-editable and disabled, so the type can be neither changed nor
        // focused.
        typeField.setEditable(false);
        typeField.setEnabled(false);

        layoutUtils.addVerticalSpacer(this);

        // add properties table
        createAndAddPropertiesTable(ccInfo.getMetadataID());

        layoutUtils.addVerticalSpacer(this);

        createAndAddTerminologyField(ccInfo);

        // push everything to the top
        add(Box.createVerticalGlue());
        
        // provide extra padding at the bottom
        add(Box.createVerticalStrut(BOTTOM_STRUT_HEIGHT));
        
        // fixed tab size
        setMaximumSize(new Dimension(TAB_WIDTH, TAB_HEIGHT));
        setPreferredSize(new Dimension(TAB_WIDTH, TAB_HEIGHT));
        setSize(new Dimension(TAB_WIDTH, TAB_HEIGHT));
    }

    //----------------------------------------------------------------------------------

    protected void createAndAddTerminologyField(ClinicalCompBasicInfo ccInfo)
    {
        // read-only terminology package field
        BoxLayoutUtils layoutUtils = new BoxLayoutUtils(400, PREFERRED_WIDGET_HEIGHT);

        terminologyPackageField = layoutUtils.addTextFieldHoriz("Terminology Package:", 'm', this);
        terminologyPackageField.setEditable(false);
        terminologyPackageField.setEnabled(false);

        layoutUtils.addVerticalSpacer(this);
    }

    //----------------------------------------------------------------------------------
    
    protected void createAndAddPropertiesTable(String clinCompMetadataID)
    {
        // The table is keyed by the component's own metadata ID, not by the folder ID passed to
        // the constructor, and it is disabled just below.
        propertiesTable = new ClinicalPropertyTable(clinCompMetadataID, false);
        propertiesTable.setEnabled(false);
        
        JLabel tableLabel = new JLabel();
        tableLabel.setText("Properties:");
        tableLabel.setDisplayedMnemonic('P');
        // Ties the P mnemonic to the table, so the shortcut moves focus to it.
        tableLabel.setLabelFor(propertiesTable);

        Box labelBox = Box.createHorizontalBox();
        labelBox.add(tableLabel);
        labelBox.add(Box.createHorizontalGlue());
        
        Box tableBox = Box.createHorizontalBox();
        JScrollPane scrollPane = new JScrollPane(propertiesTable); 
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        // With no horizontal scroll bar, columns must fit the 360-pixel cap, and a vertical bar
        // appears only when rows exceed 240 pixels.
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setMaximumSize(new Dimension(TABLE_WIDTH, TABLE_HEIGHT));
        tableBox.setAlignmentY(Box.BOTTOM_ALIGNMENT);
        tableBox.add(scrollPane);         
        tableBox.add(Box.createHorizontalGlue());
                
        add(labelBox);
        add(Box.createVerticalStrut(6));
        add(tableBox);        
    }

    //----------------------------------------------------------------------------------
    
    protected void populateFields(ClinicalCompBasicInfo ccInfo)
    {
        // put values into fields
        typeField.setText(ccInfo.getType().getValue());
        
        // A missing terminology clears both the text and the tooltip instead of calling getName on
        // null.
        boolean isTermSpecified = ccInfo.getTerminology() != null;
        if(isTermSpecified)
        {
            terminologyPackageField.setText(ccInfo.getTerminology().getName());
            terminologyPackageField.setToolTipText(ccInfo.getTerminology().getDescription());
        } 
        else
        {
            terminologyPackageField.setText("");
            terminologyPackageField.setToolTipText(null);
        }      
    }
    
    //----------------------------------------------------------------------------------
    
    @Override
    public String getTitle()
    {
      // The title uses the same type value that populateFields puts in the type field.
      return ccInfo.getType().getValue();
    }
    
    @Override
    public void onParentOK()
    {
        // Table changes are committed before the OK event is passed on to the superclass.
        propertiesTable.commit();
        super.onParentOK();
    }

    @Override
    public void onParentCancel()
    {
        propertiesTable.rollback();
        super.onParentCancel();
    }

}
