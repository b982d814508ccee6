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
 * This class represents a Workspace wizard Tab
 * page that allows a user to select a model and version
 * for a Workspace wizard such as MetadataImportWizard
 *
 */
public class SelectModelWizardPage extends CDIWizardPage {

	/**
	 * Strut height reserved for bottom spacing; not referenced in the code shown.
	 */
	protected static final int BOTTOM_STRUT_HEIGHT = 400;

	/**
	 * A protected reference to a JComboBox that will hold the list of model names
	 */
	protected JComboBox modelsComboBox; 
	
	/**
	 * A protected reference to a JComboBox that will hold the list of model versions
	 */
	protected JComboBox modelVerComboBox;
	
	/**
	 * A protected reference to a String that will hold the name of the model
	 */
	
	protected String selectedModelName;
	
	/**
	 * A protected reference to a String that will hold the version of the model
	 */
	
	protected String selectedModelVersion;
	
	/**
	 * A protected Map that will be created and will map the model name
	 * to a list of model versions
	 */
	
	protected Map<String, List<StandardVersionAndRevision>> dataMap;
	
	/**
	 * Constructor used to initialize the wizard tab and
	 * set its owner wizard
	 * 
	 * @param ownerWizard
	 */
	public SelectModelWizardPage(CDIWizard ownerWizard) {
		super(ownerWizard);
		initialize();
		layoutWidgets();		
	}
	
	/**
     * Returns the wizard tab description.
     * 
     * @return wizard tab description
     */
    public String getDescription() {
        return "Select a model and version";
    }
    
    /**
     * Adds the UI elements to the panel for user to select the model 
     * name and version
     * 
     */
    @Override
    public void addComponents() {
    	this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    	modelsComboBox = new JComboBox();
    	// Each combo starts with one blank entry, so no model is chosen until the user picks one.
    	String[] name = { "" };
        String[] version = { "" };
    	BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();
        modelsComboBox = boxLayoutUtils.addComboBox("Model Name:", 'M', this, name);
        boxLayoutUtils.addVerticalSpacer(this);
        modelVerComboBox = boxLayoutUtils.addComboBox("Model Version:", 'V', this, version);
        boxLayoutUtils.addVerticalSpacer(this);
        
        modelsComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JComboBox cb = (JComboBox)e.getSource();
                setSelectedModelName((String)cb.getSelectedItem());
                
                modelVerComboBox.setEnabled(true);
                // Clearing fires the version listener with a null item, so selectedModelVersion is
                // null until a version is added or chosen.
                modelVerComboBox.removeAllItems();
                // dataMap must be filled (doDataExchange(false)) before a model is selected, or
                // this throws NullPointerException.
                List<StandardVersionAndRevision> versionList = dataMap.get(getSelectedModelName());
                // The blank entry has no versions
                if (versionList != null) {
                    for (StandardVersionAndRevision version : versionList) {
                    	modelVerComboBox.addItem(version.toString());
                    }
                }
            }
        });
        
        modelVerComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                JComboBox cb = (JComboBox)ae.getSource();
                setSelectedModelVersion((String)cb.getSelectedItem());
            }
        });
        
    }
    
    /**
     * Fills the model combo box when entering the page and stores
     * the selected model name and version when leaving it
     * 
     */
    public boolean doDataExchange(boolean saveToModel) {
        if (!saveToModel) {
        	initializeData();
            // Items are rebuilt each time the page is entered, starting with the blank entry.
            // HashMap gives no fixed order.
            modelsComboBox.removeAllItems();
            modelsComboBox.addItem("");
            Set<String> keys = dataMap.keySet();
            for (String key : keys)
            	modelsComboBox.addItem(key);
        }
        else {
        	getOwnerWizard().addWizardData("TYPE",selectedModelName);
        	getOwnerWizard().addWizardData("VERSION",selectedModelVersion); 
        }
        return true;
    }
    
    /**
     * Initializes all the data used to populate the combo boxes
     * 
     */
    protected void initializeData() {
    	// Reuse the map so the listener keeps seeing the same instance across page visits.
    	if (dataMap == null)
    		dataMap = new HashMap<String, List<StandardVersionAndRevision>>();
    	else
    		dataMap.clear();
    	ClinicalMetadataImportInterface source = (ClinicalMetadataImportInterface)getOwnerWizard().getWizardData("SOURCE");
    	
    	List<String> typeList = source.getTypes();
    	
    	// An empty or null type list leaves dataMap empty, so only the blank entry is offered.
    	if(typeList != null && typeList.size() > 0) {
    		for (String type : typeList)
    			dataMap.put(type, source.getVersions(type));
    	} 
    }
    
    public void setSelectedModelName(String selectedModelName) {
    	this.selectedModelName = selectedModelName;
    }
    
    public String getSelectedModelName() {
    	return selectedModelName;
    }
    
    public void setSelectedModelVersion(String selectedModelVersion) {
    	this.selectedModelVersion = selectedModelVersion;
    }
    
	/**
	 * Nothing to initialize; the combo boxes are created in addComponents().
	 */
	@Override
	protected void initialize() {
	}

	/**
	 * Nothing to lay out; the layout is set in addComponents().
	 */
	@Override
	protected void layoutWidgets() {
	}
}
