package com.ralnoro.ptc.cdi.ui.domain.create;

import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.ui.util.CDIWizardPage;
import com.ralnoro.ptc.cdi.ui.util.FolderLocationChooser;
import com.ralnoro.services.information.metadata.PathUrl;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JTextField;

/**
 *  
 * The LocationChooserWizardPage class implements a 
 * wizard page used when creating new domains.
 * <br><br>
 * This page allows the user to choose a location
 * within a study/submission where a new domain will
 * be created.
 *
 */
public class LocationChooserWizardPage extends CDIWizardPage {
    /**
     * Tall fixed-height strut added last so BoxLayout pushes the chooser and field to the top of
     * the page instead of stretching them.
     */
    private static final int BOTTOM_PUSH_STRUT_HEIGHT = 600;

    /**
     * The FolderLocationChooser that allows
     * the user to choose a location for the new
     * domain.
     */
    private FolderLocationChooser locationChooser;
    
    /**
     * Folder handed to the chooser when it is built in addComponents; not read again after that.
     */
    private PathUrl initialFolderSelection;
    
    /**
     * Read-only display of the study/submission containing the chosen folder; empty when the
     * folder lies outside one.
     */
    private JTextField clinicalComponentField;
    
    /**
     * The PathUrl representing the currently
     * selected folder in which the new domain
     * will be created.
     */
    private PathUrl selectedFolder;
    
    
    /**
     * Null when the chosen folder is not inside a study/submission, which makes isPageValid return
     * false.
     */
    private ClinicalCompBasicInfo selectedClinicalComponent;
    
    /**
     * Creates and initializes an instance of 
     * LocationChooserWizardPage with the specified
     * owner wizard.
     * 
     * @param ownerWizard - the wizard that this page
     *                      belongs to
     * @param initialFolderSelection - the folder selected
     *                      when the page is first shown
     */
    public LocationChooserWizardPage(CDIWizard ownerWizard,PathUrl initialFolderSelection) {
        super(ownerWizard);
        
        this.initialFolderSelection = initialFolderSelection; 
        
        setDescription("Select the folder, within a study or submission, where the new Domain(s) will be placed");
    }
    
    /**
     * Adds the folder location chooser and the
     * study/submission field to this wizard page.
     */
    @Override
    public void addComponents() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();
        
        locationChooser = new FolderLocationChooser(initialFolderSelection);
        locationChooser.addLocationUpdateListener(new FolderLocationChooser.FolderLocationUpdateListener() {
            public void folderLocationUpdated() {
                // Refresh the stored folder and containing component before updating the field and
                // buttons, since both read the values applyData sets.
                LocationChooserWizardPage.this.applyData();
                if (LocationChooserWizardPage.this.getSelectedClinicalComponent() != null) {
                    LocationChooserWizardPage.this.clinicalComponentField.setText(LocationChooserWizardPage.this.getSelectedClinicalComponent().getName());
                }
                else {
                    LocationChooserWizardPage.this.clinicalComponentField.setText("");
                }
                
                // Lets the wizard re-check isPageValid so Next is enabled only while a
                // study/submission is selected.
                LocationChooserWizardPage.this.getOwnerWizard().updateNavigationButtons();
            }
        });
        
        this.add(locationChooser.getComponent());
        
        boxLayoutUtils.addVerticalSpacer(this);
        
        // The field must exist before applyData runs, because the listener and the code below
        // write into it.
        createAndAddClinicalComponentField();
        
        // Initial sync for the starting folder; the listener only fires on later changes.
        applyData();
        
        if (getSelectedClinicalComponent() != null) {
            clinicalComponentField.setText(getSelectedClinicalComponent().getName());
        }
        
        // Must be added after the other components so the strut takes the leftover space at the
        // bottom.
        this.add(Box.createVerticalStrut(BOTTOM_PUSH_STRUT_HEIGHT));
    }
    
    protected void createAndAddClinicalComponentField() {
        BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();
        
        clinicalComponentField = boxLayoutUtils.addTextField("Study/Submission:", 'C', this);
        clinicalComponentField.setEditable(false);
        clinicalComponentField.setEnabled(false);
    }
    
    /**
     * Stores the folder chosen in the location chooser
     * and the study/submission that contains it.
     */
    public void applyData() {
    	  
    	setSelectedFolder(locationChooser.getLocation());
    	
    	// Queries the metadata server on every call, so each location change costs a server round
    	// trip.
    	ClinicalCompBasicInfo chosenClinInfo = MetaDataServerInterfaceFactory.getServerInterface().getContainingClinicalComponent(locationChooser.getLocation());
    	setSelectedClinicalComponent(chosenClinInfo);
    }
    
    /**
     * Returns true if the selected folder lies
     * within a study/submission, otherwise false.
     * 
     * @return - true if selection valid, otherwise false
     */
    @Override
    public boolean isPageValid() {
    	return getSelectedClinicalComponent() != null;
    }

	public PathUrl getSelectedFolder() {
		return selectedFolder;
	}

	protected void setSelectedFolder(PathUrl selectedFolder) {
		this.selectedFolder = selectedFolder;
	}

	public ClinicalCompBasicInfo getSelectedClinicalComponent() {
		return selectedClinicalComponent;
	}

	protected void setSelectedClinicalComponent(
			ClinicalCompBasicInfo selectedClinicalComponent) {
		this.selectedClinicalComponent = selectedClinicalComponent;
	}
}
