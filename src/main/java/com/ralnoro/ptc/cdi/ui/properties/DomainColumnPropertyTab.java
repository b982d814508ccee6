/*
 * Shows a tab for a clinical domain column: a disabled label field holding the column's
 * description and a table of the column's clinical properties. Widgets are laid out only when the
 * passed object is a BaseColumn. Otherwise the tab gets only its fixed size and the table stays
 * null, which is why the OK and Cancel handlers check for null. For a new column, the property
 * table is taken from the column if one is already stored there. If none is stored, it is built
 * from the domain column property model of the data standard behind the column's table and then
 * stored on the column. For an existing column, the table is loaded by the column's metadata ID.
 * OK commits the table and Cancel rolls it back.
 */
package com.ralnoro.ptc.cdi.ui.properties;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.etl.models.data.impl.BaseColumn;
import com.ralnoro.ptc.cdi.etl.models.impl.BaseClinicalColumn;
import com.ralnoro.ptc.cdi.etl.models.impl.BaseClinicalColumnPropertyImpl;
import com.ralnoro.ptc.cdi.etl.models.impl.BaseClinicalPhysicalTable;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalDomainImpl;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.PropertySpecification;
import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.Container;
import java.awt.Dimension;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

public class DomainColumnPropertyTab extends WAPropertyTab
{

    private static final int PREFERRED_WIDGET_HEIGHT =  20;
    private static final int TAB_WIDTH               = 480;
    private static final int TAB_HEIGHT              = 480;

    private static final int PROPTABLE_WIDTH         = 400;
    private static final int PROPTABLE_HEIGHT        = 300;

    /**
     * Stays null when the object is not a BaseColumn, so populateFields checks it before writing.
     */
    private JTextField labelField;

    /**
     * Metadata ID of the column whose properties the table holds; each branch of
     * createPropertiesTable sets it.
     */
    private String columnMetadataID;
        
    /**
     * Null when no layout ran, or when building a new column's table hit a caught service or
     * remote error.
     */
    private ClinicalPropertyTable propertiesTable;
    
    //----------------------------------------------------------------------------------
        
    public DomainColumnPropertyTab(IComplexPersistableObject columnObject)
    {
        setName("Clinical Column");
        layoutUI(columnObject);
        populateFields(columnObject);        
    }    
    
    //----------------------------------------------------------------------------------
    
    protected void populateFields(IComplexPersistableObject columnObject)
    {  
        // The column's description is shown as its label; a null description leaves the field
        // empty.
        String label = columnObject.getDescription();
        
        if(label != null && labelField != null)
        {
            labelField.setText(label);
        }
        
    }

    //----------------------------------------------------------------------------------
    
    protected void layoutUI(IComplexPersistableObject columnObject)
    {
        // Objects that are not a BaseColumn skip every widget and receive only the fixed size
        // below.
        if(columnObject instanceof BaseColumn)
        {
            BaseColumn baseColumn = (BaseColumn) columnObject;
        
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            
            // instantiate utility to set widths and heights for entry fields using the preferred height and table width
            BoxLayoutUtils layoutUtils = new BoxLayoutUtils(PROPTABLE_WIDTH, PREFERRED_WIDGET_HEIGHT);
                          
            layoutUtils.addVerticalSpacer(this);
                       
              
            // column descriptive label
            labelField = layoutUtils.addTextFieldHoriz("Label:", 'L', this);
            labelField.setEditable(false);
            labelField.setEnabled(false);
            
            layoutUtils.addVerticalSpacer(this);
           
            // properties table
            createPropertiesTable(baseColumn);
            // The table must exist first, because addPropertiesTable labels propertiesTable and
            // wraps it in a scroll pane.
            addPropertiesTable(this);
        }
        
        // fixed tab size
        setMaximumSize(new Dimension(TAB_WIDTH, TAB_HEIGHT));
        setPreferredSize(new Dimension(TAB_WIDTH, TAB_HEIGHT));
        setSize(new Dimension(TAB_WIDTH, TAB_HEIGHT));
    }

    //----------------------------------------------------------------------------------
    
    
    private void createPropertiesTable(BaseColumn column)
    {
        
        // For a new column, the table is kept on the column object, so a later tab for the same
        // column reuses it instead of building another.
        if(column.isNew())
        {
            // first check whether the column already has a properties table
            
            BaseClinicalColumn bcc = (BaseClinicalColumn) column;
            
            ClinicalPropertyTable clinicalPropertyTable = bcc.getClinicalPropertyTable();
            
            if(clinicalPropertyTable == null)
            { 
                // otherwise build one from the data standard's domain column property model
                
                try 
                {
                    // get the information and persistent object representation
                    BaseClinicalPhysicalTable table = (BaseClinicalPhysicalTable)bcc.getTable();
                    // Fetches the table's metadata by its ID so the domain, and through it the
                    // data standard, can be reached.
                    PhysicalTableInterface pti = (PhysicalTableInterface)MetaDataServerInterfaceFactory.getServerInterface().getSASMetadataByID(table.getID());
                    ClinicalDomainImpl domain = new ClinicalDomainImpl(pti);
                    
                    ClinicalDataStandardInterface dataStandard = domain.getDataStandard();
                    Map<String, PropertySpecificationInterface> propertySpecMap = dataStandard.getDomainColumnPropertyModel();
                    Map<String, PropertySpecificationInterface> newPropertySpecMap = null;
                    
                        
                    {
                        // the table needs its own map and its own property objects
                        
                        newPropertySpecMap = new HashMap<String, PropertySpecificationInterface>(propertySpecMap.size());

                        // Copies each entry under the same key, replacing the specification with a
                        // column property bound to bcc. A model of 5 specifications yields a map
                        // of 5 column properties, and an empty model yields an empty map.
                        Set<Map.Entry<String, PropertySpecificationInterface>> entries = propertySpecMap.entrySet();
                        Iterator<Map.Entry<String, PropertySpecificationInterface>> iter = entries.iterator();
                        while(iter.hasNext())
                        {
                            Map.Entry<String, PropertySpecificationInterface> entry = iter.next();
                            String key = entry.getKey();
                            PropertySpecificationInterface psi = entry.getValue();
                            // The cast requires every value in the model to be a
                            // PropertySpecification; any other implementation throws
                            // ClassCastException here.
                            PropertySpecification propSpec = (PropertySpecification)psi;
                            
                            BaseClinicalColumnPropertyImpl bccpi = new BaseClinicalColumnPropertyImpl(propSpec, bcc);

                            ((Map) newPropertySpecMap).put(key, bccpi);
                        }
                    }
                 
                    
                    clinicalPropertyTable = new ClinicalPropertyTable(newPropertySpecMap, true, false);
                    // Storing the table on the column lets the next call for this column take the
                    // earlier branch and reuse it.
                    bcc.setClinicalPropertyTable(clinicalPropertyTable);
                }
                catch (ServiceException e) 
                {
                    // On either failure, the error is logged and shown to the user, and
                    // clinicalPropertyTable stays null, so propertiesTable ends up null.
                    ServerConnection.getInstance().getLogger().error(e);
                    MessageUtil.displayServiceExceptionMessage(e);
                }
                catch (RemoteException e) 
                {
                    ServerConnection.getInstance().getLogger().error(e);
                    MessageUtil.displayRemoteExceptionMessage(e);
                }
            }
            // set the field
            columnMetadataID = bcc.getID();
            
            // Both a reused table and a freshly built one arrive here; the value is null if
            // building failed.
            propertiesTable = clinicalPropertyTable;
        }
        else
        {        
            // An existing column gets a table loaded by its metadata ID, with the column object
            // passed along.
            columnMetadataID   = column.getID();
            propertiesTable = new ClinicalPropertyTable(columnMetadataID, (BaseClinicalColumn)column);
        }
    }

    //----------------------------------------------------------------------------------
    
    protected void addPropertiesTable(Container mainBox)
    {
        JLabel tableLabel = new JLabel();
        tableLabel.setText("Properties:");
        tableLabel.setDisplayedMnemonic('P');
        tableLabel.setLabelFor(propertiesTable);
        
        Box labelBox = Box.createHorizontalBox();
        labelBox.add(tableLabel);
        labelBox.add(Box.createHorizontalGlue());
        
        Box tableBox = Box.createHorizontalBox();
        JScrollPane scrollPane = new JScrollPane(propertiesTable); 
   
        // keep this property table width consistent with the entry field widths
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // With the horizontal bar off, columns must fit within 400 pixels, and rows taller than
        // 300 pixels scroll vertically.
        scrollPane.setMaximumSize(new Dimension(PROPTABLE_WIDTH, PROPTABLE_HEIGHT));
        tableBox.add(scrollPane);         
        tableBox.add(Box.createHorizontalGlue());
                
        // The label, gap and table go into the given container, which layoutUI passes as this tab.
        mainBox.add(labelBox);
        mainBox.add(Box.createVerticalStrut(6));
        mainBox.add(tableBox);        
    }
  
    //----------------------------------------------------------------------------------
    
    @Override
    public void onParentOK()
    {
        // Null when the object was not a BaseColumn or when the table could not be built.
        if(propertiesTable != null)
        {
            propertiesTable.commit();
        }
        super.onParentOK();
    }
    
    @Override
    public void onParentCancel()
    {
        // Uses the same null guard as onParentOK, so cancelling a tab without a table only passes
        // the event on.
        if(propertiesTable != null)
        {
            propertiesTable.rollback();
        }
        super.onParentCancel();
    }

    
}
