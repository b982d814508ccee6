/*
 * Lists the types offered by the wizard's selected "SOURCE" plugin, leaving out those the plugin
 * reports as terminologies, and saves the chosen type under "TYPE". On load,
 * checkStandardSourceChanged compares the current plugin with lastSource, and the list is rebuilt
 * only when they differ, so going back to this page with the same source keeps the earlier
 * selection. validateData shows a message when nothing is selected; otherwise it saves the type,
 * which also sets the wizard title with no version yet.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer;

import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ClinicalMetadataImportInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * This class presents a panel to the user with options for importing metadata
 * from supported standards and versions.
 * 
 */
public class TypeWizardPage extends WsDescriptionWizardTab
{
    private static final int GRIDY = 2;
    private static final int GRIDWIDTH = 2;

// ----- instance variables -------------------------------------------------
    protected JScrollPane jScrollPane = null;
    protected JList jList = null;
    protected List<String> typeList = null;
    protected MetadataImportWizard wizard;
    /**
     * Starts as null, so the first check always reports a change and the list is loaded.
     */
    private ClinicalMetadataImportInterface lastSource;

    private static WAdminResource Bundle = WAdminResource.getBundle(TypeWizardPage.class);    
// ----- constructors -------------------------------------------------------

    protected TypeWizardPage(MetadataImportWizard ownerWizard)
    {
        this.wizard = ownerWizard;
        this.setDescription(Bundle.getString("TypeWizardPage.description.text"));

        initialize();
        layoutWidgets();
        addComponents();
    }

// ----- other methods ---------------------------------------------------------
    // checks to see if the source plugin has changed in the wizard from the last time
    // we checked it
    protected boolean checkStandardSourceChanged()
    {
        boolean standardChanged = false;
        ClinicalMetadataImportInterface source = (ClinicalMetadataImportInterface)wizard.getWizardData("SOURCE");
        // The source read from "SOURCE" must be non-null here; equals decides whether the plugin
        // is treated as new.
        if (!source.equals(lastSource))
        {
           standardChanged = true;
           lastSource = source;
        }
        
        return standardChanged;
    }
    
    public boolean doDataExchange(boolean saveToModel)
    {
        if (!saveToModel)
        {
            // The list is rebuilt only for a new source, which keeps the user's selection when the
            // page is shown again.
            if (checkStandardSourceChanged())
            {
                initializeData();
                jList.setListData(typeList.toArray());
                
                // A single type is preselected.
                if(typeList.size() == 1)
                    jList.setSelectedIndex(0);
            }
        }
        else
        {
            // validateData makes sure there is a selection before this branch runs.
            String type = (String)jList.getSelectedValue();
            wizard.addWizardData("TYPE", type);
            // At this point only the type is known, so the version part of the title is null.
            wizard.setTitle(type, null);
        }
        return true;
    }

    public void addComponents()
    {
        GridBagConstraints gridBagConstraints;
        this.setLayout(new GridBagLayout());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.gridy = GRIDY;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.gridwidth = GRIDWIDTH;
        gridBagConstraints.gridx = 0;
        jScrollPane = new JScrollPane();
        jList = new JList();
        jList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollPane.setViewportView(jList);
        this.add(jScrollPane, gridBagConstraints);
    }
    
    protected void initializeData()
    {
    	ClinicalMetadataImportInterface source = 
    		(ClinicalMetadataImportInterface) wizard.getWizardData("SOURCE");
    	// Each type for which isTerminology is false is kept, in the order getTypes returns; for
    	// example, [A, B] with B a terminology leaves [A].
    	List<String> tmpTypeList = source.getTypes();
    	
        typeList = new ArrayList<String>();

    	 for (String type : tmpTypeList)
    	 {
    		if (!source.isTerminology(type))
    			typeList.add(type);
    	 }
    }
    
     public boolean validateData()
     {
        if(jList.getSelectedIndex() < 0)
        {
            MessageUtil.displayMessage("A type was not selected", 0);
            return false;
        }
        doDataExchange(true);
         return true;
     }
     
     public String createFinishString()
     {
         // Reads the type back from the wizard data rather than from the list.
         return "Type: " + wizard.getWizardData("TYPE") + System.getProperty("line.separator");
     }
}
