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
 * This class defines the wizard page that's used as the first page to determine the
 * subbmission, study or other folder to which the new domain(s) will be added. Once
 * the contining folder is determined, the metadata for this containing clinical 
 * component is obtained and used on the next page(s)
 *
 */
public class LocationChooserWizardPage extends CDIWizardPage {
	private static final int BOTTOM_PUSH_STRUT_HEIGHT = 600;

	private PathUrl initialFolderSelection;
	private FolderLocationChooser locationChooser;
	private JTextField clinicalComponentField;

	private PathUrl selectedFolder;
	private ClinicalCompBasicInfo selectedClinicalComponent;
	
	
    // ************************************************************
    // * Class Definition
    // ************************************************************

	public LocationChooserWizardPage(CDIWizard ownerWizard, PathUrl initialFolderSelection) {
		super(ownerWizard);
		
		this.initialFolderSelection = initialFolderSelection;
		
		setDescription("Select the folder, within a study or submission, where the new Domain(s) will be placed");
	}
	

    @Override
    public void addComponents() {
	    // Make ourself the boxLayout type, vertically stacked
	    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	    
	    BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();

	    locationChooser = new FolderLocationChooser(initialFolderSelection);
	    locationChooser.addLocationUpdateListener(new FolderLocationChooser.FolderLocationUpdateListener() {
			public void folderLocationUpdated() {
				// The chooser's location is read again here so the stored folder and clinical
				// component always match what the user last picked.
				applyData();
				// A folder outside any study or submission yields null, so the field is cleared
				// rather than left showing the previous component.
				if(getSelectedClinicalComponent() != null) {
					clinicalComponentField.setText(getSelectedClinicalComponent().getName());
				} else {
					clinicalComponentField.setText("");
				}
				// The selection may have switched page validity, so the wizard must re-check its
				// buttons after every change.
				getOwnerWizard().updateNavigationButtons();
			}
		});
	    // The listener is attached before the component is shown, so no user change can be missed.
	    add(locationChooser.getComponent());
	    
	    boxLayoutUtils.addVerticalSpacer(this);
	    
	    // The field must exist before applyData runs below, since the code after it writes the
	    // name into the field.
	    createAndAddClinicalComponentField();
	    
	    // This fills the selection from the initial folder, so the page can already be valid
	    // before the user touches the chooser.
	    applyData();
	    if(getSelectedClinicalComponent() != null) {
			clinicalComponentField.setText(getSelectedClinicalComponent().getName());
		}

	    
 	    // Add a push strut
 	   add(Box.createVerticalStrut(BOTTOM_PUSH_STRUT_HEIGHT)); 
 	    
    }
    
    /**
     * This method constructs the read-only field that shows the study or
     * submission containing the selected folder.
     */
	protected void createAndAddClinicalComponentField() {
		BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();
		
		clinicalComponentField = boxLayoutUtils.addTextField("Study/Submission:", 'C', this);
		// The field only reports the component found from the folder; the user cannot type a value
		// into it.
		clinicalComponentField.setEditable(false);
		clinicalComponentField.setEnabled(false);
	}
    

	/**
	 * This makes a metadata server call on each invocation and may leave the selected component
	 * null.
	 */
	public void applyData() {
		setSelectedFolder(locationChooser.getLocation());
		
		ClinicalCompBasicInfo chosenClinInfo = MetaDataServerInterfaceFactory
				.getServerInterface()
				.getContainingClinicalComponent(locationChooser.getLocation());

		setSelectedClinicalComponent(chosenClinInfo);

	}

	@Override
	public boolean isPageValid() {
		// A valid selection must include a containing clinical component
		if(getSelectedClinicalComponent() != null) {
			return true;
		}
		return false;
	}

	
	// ************************************************************
	// * Getters and Setters
	// ************************************************************	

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
