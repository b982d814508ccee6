package com.ralnoro.ptc.cdi.ui.metadata.importer;

import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ClinicalMetadataImportInterface;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.StandardVersionAndRevision;
import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.ui.util.CDIWizardPage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;

/**
 * Wizard page to select the Model Name and Model Version for the type of model to generate.
 * 
 */
public class SelectModelWizardPage extends CDIWizardPage
{
    
// ----- instance variables ---------------------------------------------------
    /** height for the bottom strut */
    protected static final int BOTTOM_STRUT_HEIGHT = 400;
    
    /** JComboBox for selecting the type of model to generate.*/
    protected JComboBox modelsComboBox;

    /** JComboBox for selecting the version of the model to generate. */
    protected JComboBox modelVerComboBox;
    
    /** the name of the selected model */
    protected String selectedModelName;

    /** the version of the selected model */
    protected String selectedModelVersion;
    
    /** the data map of the model names and versions */
    protected Map<String, List<StandardVersionAndRevision>> dataMap;
    
// ----- constructors ---------------------------------------------------------
    
    /** 
     * Constructor
     * 
     * @param ownerWizard CDIWizard that contains this CDIWizard page
     */
    public SelectModelWizardPage(CDIWizard ownerWizard)
    {
        // initialize and layoutWidgets run from the constructor but are empty here; widgets come
        // from addComponents, which this constructor never calls, so the combo boxes stay null
        // until something else calls it.
        super(ownerWizard);
        initialize();
        layoutWidgets();
    }

// ----- getter/setter methods ------------------------------------------------
    
    /**
     * Set the name of the selected model; this is usually updated when the user
     * selects a model name.
     * 
     * <pre>
     * Parameter:
     * selectedModelName      name of the selected model
     * </pre>
     */
    public void setSelectedModelName(String selectedModelName)
    {
        this.selectedModelName = selectedModelName;
    }
    
    /**
     * Get the name of the selected model; this is usually updated when the user
     * selects a model name.
     * 
     * @return the name of the selected model
     */
    public String getSelectedModelName()
    {
        return selectedModelName;
    }
    
    /**
     * Set the version of the selected model; this is usually updated when the user
     * selects a model version.
     * 
     * <pre>
     * Parameter:
     * selectedModelVersion   version of the selected model
     * </pre>
     */
    public void setSelectedModelVersion(String selectedModelVersion)
    {
        this.selectedModelVersion = selectedModelVersion;
    }

// ----- other methods --------------------------------------------------------    

    /**
     * Get the description of the SelectModelWizardPage, which is the text on the second JLabel at the top
     * of the WizardDialog.
     * 
     * @return description of the wizard page
     */
    public String getDescription()
    {
        return "Select a model and version";
    }
    
    /**
     * Initialize the class variables and/or constant text. (Empty in our case)
     */
    protected void initialize()
    {}

    /**
     * Lay out the widgets. (Empty in our case)
     */
    protected void layoutWidgets()
    {}

    /**
     * Create all of the JComponents that should be displayed on this SelectModelWizardPage.
     */
    public void addComponents()
    {
        // Add the combination of a JComboBox, a JLabel and vertical strutt to each 
        // panel.

        // Initialize the layout for the main panel.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // Model name
        modelsComboBox = new JComboBox();
        // Each combo box starts with one empty-string item, so its first real selection comes
        // after that blank entry.
        String name[] = {""};
        String version[] = {""};
        BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();
        modelsComboBox = boxLayoutUtils.addComboBox("Model Name:", 'M', this, name);
        
        // Add a vertical space
        boxLayoutUtils.addVerticalSpacer(this);
        
        // Model version
        modelVerComboBox = boxLayoutUtils.addComboBox("Model Version:", 'V', this, version);
    
        // Add a vertical space
        boxLayoutUtils.addVerticalSpacer(this);
        
        // Choosing a model name rebuilds the version list from dataMap, so dataMap must already
        // hold the map built by initializeData before the user picks a model.
        modelsComboBox.addActionListener(
        		new ActionListener()
        		{
        			public void actionPerformed(ActionEvent e)
        			{
                        JComboBox cb = (JComboBox) e.getSource();
                        setSelectedModelName((String)cb.getSelectedItem());
                        // Load versions for modelVerComboBox based on selected modelname.
                        modelVerComboBox.setEnabled(true);
                        // Removing the items fires this box's own listener with a null selection,
                        // so selectedModelVersion is briefly null until a new version is chosen.
                        modelVerComboBox.removeAllItems();
                        // A name missing from dataMap, including the initial empty entry, gives a
                        // null list, which leaves the version list empty.
                        List<StandardVersionAndRevision> versionList = dataMap.get(getSelectedModelName());
                        if (versionList != null)
                        {
                            for (StandardVersionAndRevision version : versionList)
                            {
                                modelVerComboBox.addItem(version.toString());
                            }
                        }
        			}
        		});
        
        // Keeps selectedModelVersion in step with the combo box; doDataExchange(true) only copies
        // the field, so it never reads the box directly.
        modelVerComboBox.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent ae)
                    {
                        JComboBox cb = (JComboBox) ae.getSource();
                        setSelectedModelVersion((String)cb.getSelectedItem());
                    }
                });
    }

    /**
     * Pass data from the wizard to this page, or from this page to the wizard.
     * Typically this is implemented such that if
     * saveToModel is true, data is passed from the user entry fields on this
     * wizard tab to the wizard; if it is false, the data is drawn from the
     * wizard to this wizard tab (which usually populates the wizard tab with
     * data entered elsewhere in the wizard).
     * 
     * <pre>
     * Parameter:
     * saveToModel  flag determining direction of data transfer
     * 
     * Return
     * True.
     * </pre>
     */
    public boolean doDataExchange(boolean saveToModel)
    {
    	// Data transfer to the wizard tab.
        if (!saveToModel)
        {
        	// Rebuilds dataMap on every load; the combo box is refilled from the blank entry, so
        	// showing the page again does not repeat any name.
        	initializeData();	// Fetch model data using the client plug-in.
        	modelsComboBox.removeAllItems();
        	modelsComboBox.addItem("");
            Set<String> keys = dataMap.keySet();
        	for (String key : keys)
    		{
        		modelsComboBox.addItem(key);
    		}
        }
        // Data transfer from the wizardtab to the wizard.
        else
        {
        	// Hands on whatever the fields hold, which may still be null if the user made no
        	// choice.
        	getOwnerWizard().addWizardData("TYPE", selectedModelName);
        	getOwnerWizard().addWizardData("VERSION", selectedModelVersion);
        }
        return true;
    }

    /**
     * Use the plug-in to retrieve the list of model names and versions.
     */
    protected void initializeData()
    {
    	// Reuses the existing map so that listeners holding dataMap see the refreshed contents.
    	if (dataMap == null)
    		dataMap = new HashMap<String, List<StandardVersionAndRevision>>();
    	else
    		dataMap.clear();
    	
    	ClinicalMetadataImportInterface source = 
    		(ClinicalMetadataImportInterface) getOwnerWizard().getWizardData("SOURCE");
		// A null or empty type list leaves dataMap empty; one entry is stored per type, with the
		// version list exactly as the plug-in returns it.
		List<String> typeList = source.getTypes();
		if (typeList != null && typeList.size() > 0)
		{
			for (String type : typeList)
			{
				dataMap.put(type, source.getVersions(type));
			}
		}
    }
}
