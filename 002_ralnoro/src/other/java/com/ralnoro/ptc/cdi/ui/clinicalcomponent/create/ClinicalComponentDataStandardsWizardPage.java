package com.ralnoro.ptc.cdi.ui.clinicalcomponent.create;

import com.ralnoro.ptc.cdi.api.util.StringUtils;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.util.DataModelUtils;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage;
import com.ralnoro.ptc.cdi.ui.util.DataStandardTable;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 *
 * A Wizard Page that allows the user to select data standards for submissions 
 * or for definitions   
 *
 */
public class ClinicalComponentDataStandardsWizardPage extends CDISimpleWizardPage
{
    /**
     * Fixed size for the bold warning label, so its width does not change with the layout.
     */
    private static final int WARNING_LABEL_WIDTH = 356;
    private static final int WARNING_LABEL_HEIGHT = 14;

    private final ClinicalComponentWizard wizard;
    private List<DataModelBasicInfo> dataStandards;
    private DataStandardTable table;
    /**
     * Starts as "INITIALIZED", which matches neither creation method, so the first pageShown
     * always treats the method as changed.
     */
    private String              prevCreationMethod;
    /**
     * Keeps the selected standards for each creation method ("IMPORTED" or "USER_DEFINED"), so
     * switching methods restores each method's own selection.
     */
    private Map<String, List<DataModelBasicInfo>> modelInfo;
    private static WAdminResource              Bundle = WAdminResource.getBundle(ClinicalComponentWizard.class);
    
    /**
     * Constructor for the ClinicalComponentDataStandardsWizardPage class.
     * 
     * @param ownerWizard is the Wizard that contains this page.
     * 
     * @param dataStandards is the set of DataModelBasicInfo objects that is to
     * be displayed in the table. This parameter cannot be null, although it
     * may be empty.
     * 
     * @throws NullPointerException if the caller sets the dataStandards
     * parameter to null.
     */
    public ClinicalComponentDataStandardsWizardPage(
            ClinicalComponentWizard ownerWizard, 
            Set<DataModelBasicInfo> dataStandards)
    {
        super(ownerWizard);
        this.wizard = ownerWizard;
        // Copies the set into a list so it can be sorted. A null set throws NullPointerException
        // here.
        this.dataStandards = new ArrayList<DataModelBasicInfo>(dataStandards);
        // Sorts before the table is built, so the rows appear in sorted order.
        DataModelUtils.sortDataStandardsList(this.dataStandards);
        this.table = new DataStandardTable(this.dataStandards);
        setDescription(Bundle
                .getString("ClinicalComponentWizard.dataStandards.description.text"));
        this.prevCreationMethod = "INITIALIZED";
        this.modelInfo = new HashMap<String, List<DataModelBasicInfo>>();
        initialize();
        layoutWidgets();    
        addComponents();
    }
    
    /**
     * Adds the contained components for the component page.
     */
    @Override
    public void addComponents()
    {
        
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        
        Box mainBox   = Box.createVerticalBox();
        
        Box labelBox  = Box.createHorizontalBox();
        JLabel label = new JLabel();
        label.setText("Select the Data Standards:");
        label.setDisplayedMnemonic('S');
        label.setLabelFor(this.table);
        
        Box tableBox = Box.createHorizontalBox();
        JScrollPane scrollPane = new JScrollPane(this.table);
               
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        
        labelBox.add(label);
        labelBox.add(Box.createHorizontalGlue());
        
        tableBox.add(scrollPane);
        
        mainBox.add(labelBox);        
        mainBox.add(Box.createVerticalStrut(6));
        mainBox.add(tableBox);
        
        // An empty list still shows the empty table, with a warning label added below it.
        if (dataStandards == null || dataStandards.isEmpty())
        {
            addNoStandardsLabel(mainBox);
        }
        
        // put the mainBox on the page
        add(mainBox);
        
    }
    
    /**
     * Adds a label indicating that no Data Standards could be found.
     * 
     * @param parentBox reference to the parent Box
     */
    protected void addNoStandardsLabel(Box parentBox)
    {
        //add label that indicates that no Data Standards could be found
        JLabel noStandardsLabel = new JLabel();
        Box noStandardsLabelBox  = Box.createHorizontalBox();
        
        noStandardsLabel.setText(Bundle
                .getString("ClinicalComponentWizard.dataStandards.warning.text"));
        //bold label text
        Font font = noStandardsLabel.getFont();
        Font boldFont = font.deriveFont(Font.BOLD);
        noStandardsLabel.setFont(boldFont);
        noStandardsLabelBox.add(noStandardsLabel);
        noStandardsLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        noStandardsLabel.setMinimumSize(new Dimension(WARNING_LABEL_WIDTH, WARNING_LABEL_HEIGHT));
        noStandardsLabel.setMaximumSize(new Dimension(WARNING_LABEL_WIDTH, WARNING_LABEL_HEIGHT));
        
        parentBox.add(Box.createVerticalStrut(6));
        parentBox.add(noStandardsLabelBox);
        
    }
    
    public boolean doDataExchange(boolean saveToModel)
    {
        // Stores the selection under "DATASTANDARDS". An empty selection is still stored.
        if(saveToModel) {
            getOwnerWizard()
                    .addWizardData("DATASTANDARDS",
                            this.table.getSelectedStandards());
        }
        
        return true;
    }
    
    @Override
    public boolean validateData()
    {
        //We don't really need to validate the data, just save it
        //to the model.  ie, it's ok if no standards are selected.
        doDataExchange(true);
        
        return true;
    }

    /**
     * The label "Data Standards      : " is padded to 22 characters, matching the 22-space indent
     * on continuation lines, so the entries line up with the studies summary.
     */
    public String createFinishString()
    {
        StringBuffer sb = new StringBuffer();
        
        List<DataModelBasicInfo> standards = this.table.getSelectedStandards();
        if(standards != null)
        {
            for(Iterator<DataModelBasicInfo> index = standards.iterator(); index.hasNext(); )
            {
                sb.append(index.next().getDisplayString());
                if(index.hasNext())
                    sb.append(StringUtils.NEWLINE + "                      ");    
                
            }
        }
        
        if(sb.length() == 0)
            sb.append("None Selected");

        return "Data Standards      : " + sb.toString() + 
                System.getProperty("line.separator");
    }
    
    @Override
    public void pageShown()
    {
        // Selections are tracked per creation method only when the wizard can import. Otherwise
        // the table selection is left as is.
        if ( this.wizard.getIsImportable() )
        {
            String currCreationMethod, creationMethodToBeLeft;
            
            // Expects "ISIMPORTED" to hold a Boolean. If it is missing, this throws
            // NullPointerException.
            if(((Boolean)(getOwnerWizard().getWizardData(
            		"ISIMPORTED"))).booleanValue())
            {
                currCreationMethod = "IMPORTED";
                creationMethodToBeLeft = "USER_DEFINED";
            }
            else
            {
                currCreationMethod = "USER_DEFINED";
                creationMethodToBeLeft = "IMPORTED";
            }
            
            // Nothing happens when the method is unchanged, so the user's current selection is
            // kept.
            if(!prevCreationMethod.equals(currCreationMethod))
            {
                // save information for the creation method being left
                if(prevCreationMethod.equals(creationMethodToBeLeft))
                {
                    modelInfo.put(creationMethodToBeLeft, 
                            this.table.getSelectedStandards());                
                }
                
                // The first visit under a method has no saved entry, so the selection is cleared.
                List<DataModelBasicInfo> selectedStandards = modelInfo.get(currCreationMethod);
                if (selectedStandards  != null)
                {
                    this.table.selectStandards(selectedStandards);
                }
                else 
                {
                    this.table.clearSelection();
                }
                prevCreationMethod = currCreationMethod;  
            }
            
        }     
        
    }
}
