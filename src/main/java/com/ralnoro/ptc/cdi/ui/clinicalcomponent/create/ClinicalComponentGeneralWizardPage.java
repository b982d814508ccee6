package com.ralnoro.ptc.cdi.ui.clinicalcomponent.create;

import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.FolderTemplate;
import com.ralnoro.ptc.cdi.metadata.FolderTemplateList;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.odm.api.ODMDefineMiner;
import com.ralnoro.ptc.cdi.odm.objects.base.AbstractStudy;
import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage;
import com.ralnoro.ptc.cdi.ui.util.FolderLocationChooser;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class ClinicalComponentGeneralWizardPage extends CDISimpleWizardPage
{
	private static final int	RIGHT_PUSH_STRUT_WIDTH			= 0;

	private static final int MAX_LENGTH_NAME_FIELD = 60;

	private static final int MAX_LENGTH_DESCRIPTION_FIELD = 200;
	
	private static final int LARGE_TEXT_COMPONENT_LENGTH 	= 100; 
	private static final int TEXT_AREA_HEIGHT	 			= 4; 
	private static final int MAX_SUMMARY_NAME_LENGTH		= 20;

	private final ClinicalComponentWizard		wizard;
	private IMetaDataServerInterface			mdi = null;

	private String								clinicalComponentName;
	private String								clinicalComponentDescription;

	private FolderTemplateList					folderTemplates;
	private FolderTemplate						selectedFolderTemplate;
	private JTextField							nameField;
	private JTextArea							descriptionField;
	private JComboBox							folderComboBox;

	private PathUrl								parentFolder;
	
	private FolderLocationChooser				locationChooser;
	private ODMDefineMiner						currentStudyMiner;

	private static WAdminResource Bundle = WAdminResource.getBundle(ClinicalComponentWizard.class);
	
	public ClinicalComponentGeneralWizardPage (ClinicalComponentWizard	ownerWizard, PathUrl initialFolderSelection, FolderTemplateList templates)
	{
		super(ownerWizard);
		wizard					= ownerWizard;
		mdi						= MetaDataServerInterfaceFactory.getServerInterface();
		folderTemplates			= templates;
		
		setDescription(Bundle.getString("ClinicalComponentWizard.general.description.text"));
		
		setParentFolder(initialFolderSelection);
		
		initialize();
		layoutWidgets();	
		addComponents();
	}


	public void addComponents()
	{
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		
		Box						outerBox 			= Box.createHorizontalBox();		
		Box						componentBox 		= Box.createVerticalBox();
		
		// These throwaway components are sized only to measure preferred dimensions. d1 then sets
		// the width for every row.
		JTextField tf = new JTextField(LARGE_TEXT_COMPONENT_LENGTH);
		Dimension d1 = tf.getPreferredSize();
		BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils(d1.width, d1.height);
		createAndAddNameField(boxLayoutUtils, componentBox);
		
		
		boxLayoutUtils.addVerticalSpacer(componentBox);

		
		JTextArea ta = new JTextArea(TEXT_AREA_HEIGHT, LARGE_TEXT_COMPONENT_LENGTH);
		Dimension d2 = ta.getPreferredSize();
		boxLayoutUtils.setPreferredHeight(d2.height);
		createAndAddDescriptionField(boxLayoutUtils, componentBox);

		
		boxLayoutUtils.addVerticalSpacer(componentBox);


		createAndAddFolderSelector(boxLayoutUtils, componentBox);
		// The combo box is sized after it is created so that it matches the text field width.
		folderComboBox.setPreferredSize(d1);

		
		boxLayoutUtils.addVerticalSpacer(componentBox);
		
		createAndAddLocationChooser(componentBox);
		locationChooser.setFolderLocationFieldSize(d1);
		
		
		boxLayoutUtils.addVerticalSpacer(componentBox);
		
		outerBox.add(componentBox);
		outerBox.add(Box.createHorizontalStrut(RIGHT_PUSH_STRUT_WIDTH));
		outerBox.add(Box.createHorizontalGlue());
		
		this.add(outerBox);
	}
	
	protected void createAndAddNameField(BoxLayoutUtils boxLayoutUtils, Box componentBox ) {
		nameField = boxLayoutUtils.addTextField("Name:", 'A', MAX_LENGTH_NAME_FIELD, componentBox);
		nameField.getDocument().addDocumentListener(getDocumentUpdateListener());
	}

	protected void createAndAddDescriptionField(BoxLayoutUtils boxLayoutUtils, Box componentBox) {
		descriptionField = boxLayoutUtils.addTextArea("Description:", 'D', MAX_LENGTH_DESCRIPTION_FIELD, componentBox);
		descriptionField.setLineWrap(true);
	}

	protected void createAndAddFolderSelector(BoxLayoutUtils boxLayoutUtils, Box componentBox) {
		String[] templateNames = null;
		// With no templates there is one placeholder entry and the combo is disabled. applyData
		// still looks up that placeholder name.
		if (!folderTemplates.isEmpty()) {
			templateNames = folderTemplates.getTemplateNames();
		} else {
			templateNames = new String[] {"(None Available)"};
		}
		folderComboBox = boxLayoutUtils.addComboBox("Folder template:", 'F', componentBox, templateNames);
		if (folderTemplates.isEmpty()) {
			folderComboBox.setEnabled(false);
		}
	}
	
	protected void createAndAddLocationChooser(Box componentBox) {
		locationChooser	= new FolderLocationChooser(getParentFolder());
		
		locationChooser.addLocationUpdateListener(new FolderLocationChooser.FolderLocationUpdateListener() {
			public void folderLocationUpdated() {
				if (isInvalidValidContainerForComponent()) {
					locationChooser.highlightFolderLocationField();
				}
			}
		});
		
		componentBox.add(locationChooser.getComponent());
	}
	
	/**
	 * Populate the data model with data from the widgets in this page.
	 * 
	 * @param saveToModel True transfers data from controls to the data model.
	 * 
	 * @return True if the data that was retrieved from the model is valid
	 *         for the controls that it populates.
	 */
	public boolean doDataExchange(boolean saveToModel)
	{
		if (saveToModel)
		{
			wizard.addWizardData		("COMPONENTNAME",			getClinicalComponentName());
			wizard.addWizardData		("COMPONENTDESCRIPTION",	getClinicalComponentDescription());
			// This stores the combo index, not the template. With no templates the index is 0, for
			// the placeholder.
			wizard.addWizardData		("DESTINATIONFOLDERTYPE",	folderComboBox.getSelectedIndex());
			wizard.addWizardData		("DESTINATIONPATH",		getParentFolder());
			wizard.addWizardData		("FOLDERTEMPLATE",		getFolderTemplate());
		}
		return true;
	}


	/**
	 * Called by the wizard associated with this page.  Returns true when the
	 * name and location are valid and the user may proceed.
	 */
	public boolean validateData()
	{
		// The fields must be refreshed from the UI first, because every check below reads them.
		applyData();					// Popluate this pages object datamembers with data from the UI.

		// Validate name.
		String candidateFolderName 	= getClinicalComponentName();
		if (!ClinicalCompBasicInfo.isLegalName(candidateFolderName)) 
		{
	         JOptionPane.showMessageDialog(this, "'" + candidateFolderName + "' is not a valid " + wizard.getComponentType() + " name.", 
	                        "Invalid " + wizard.getComponentType() + " Name", JOptionPane.WARNING_MESSAGE);
	         highlightNameField();
	         return false;
		}
		
		// The location chooser has already highlighted the field, so no dialog is shown here.
		if (isInvalidValidContainerForComponent()) return false;
		
		// See if candidate folder name is unique in parent.
		else if (mdi.folderExists(getParentFolder(), candidateFolderName))
		{
	         JOptionPane.showMessageDialog (this, "A folder with name '" + candidateFolderName + "' already exists within '" + getParentFolder().getDisplayPath() + "'.",
	                       						"Folder Already Exists", JOptionPane.WARNING_MESSAGE);
	         highlightNameField();
	         return false;
		}
		
		else 		// Everything in order so allow user to proceed with new folder wizard.
		{
			// The wizard data is written only after every check has passed, so a failed validation
			// leaves the earlier values in place.
			doDataExchange(true);
			return true;
		}
	}

	
	/**
	 * Called by the ClinicalComponentWizard to generate the text that will
	 * be displayed in the confirmation panel of the wizard when the wizard
	 * finishes normally.
	 * 
	 * @return A string containing summary information describing the users
	 * 		   clinical component selections on this page.
	 */
	public String createFinishString()
	{
		StringBuffer	sb = new StringBuffer();
		sb.append(wizard.getComponentType() + " Name");
		
		// Pads the label with spaces to 20 characters so the colon lines up with the other pages'
		// summary lines. A longer label is not cut.
		while (sb.length() < MAX_SUMMARY_NAME_LENGTH)
		{
			sb.append(' ');
		}
		
		sb.append(": " + getClinicalComponentName());
		
		return sb.toString() + System.getProperty("line.separator");
	}
	
	
	/**
	 * Push data from UI components into corresponding class data 
	 * members of this class.   
	 */
	public void applyData()
	{
		// The values are trimmed, so names that differ only by surrounding spaces count as the
		// same name.
		clinicalComponentName = nameField.getText().trim();
		clinicalComponentDescription = descriptionField.getText().trim();

		setParentFolder(locationChooser.getLocation());
		selectedFolderTemplate = folderTemplates.getFolderTemplate((String) folderComboBox.getSelectedItem());
	}
	
    
	/**
	 * @return The value of the clinicalComponentName data member.
	 */
	protected String getClinicalComponentName()
	{
		return clinicalComponentName;
	}


	/**
	 * @return The value of the folderTemplate data member.
	 */
	protected FolderTemplate getFolderTemplate()
	{
		return selectedFolderTemplate;
	}

	
	/**
	 * @param name the clinicalComponentName to set
	 */
	protected void setClinicalComponentName(String name)
	{
		clinicalComponentName = name;
	}


	/**
	 * @return The value of the clinicalComponentDescription data member.
	 */
	protected String getClinicalComponentDescription()
	{
		return clinicalComponentDescription;
	}


	/**
	 * @param description the clinicalComponentDescription to set
	 */
	protected void setClinicalComponentDescription(String description)
	{
		clinicalComponentDescription = description;
	}


	/**
	 * @return True if a non-blank name has been entered.
	 */
	public boolean isPageValid()
	{
		return nameField.getText().trim().length() > 0;
	}


	/**
	 * @return The value of the parentFolder data member.
	 */
	protected PathUrl getParentFolder()
	{
		return parentFolder;
	}


	/**
	 * @param parentFolder the parentFolder to set
	 */
	protected void setParentFolder(PathUrl parentFolder)
	{
		this.parentFolder = parentFolder;
	}
	
	@Override
	public void pageShown() {
		if (wizard.getIsImported()) {
			ODMDefineMiner newStudyMiner = (ODMDefineMiner) wizard.getWizardData("STUDYMINER");
			// The fields are refilled only when the miner changes, so edits the user makes on this
			// page survive going back and forward. A null miner throws here.
			if (currentStudyMiner == null || !newStudyMiner.equals(currentStudyMiner)) {
				currentStudyMiner = newStudyMiner;
				AbstractStudy theStudy = currentStudyMiner.getStudy();
				nameField.setText(theStudy.getName());
				descriptionField.setText(theStudy.getDescription());
			}
		
		}
		// The name field is focused and selected every time the page is shown, imported or not.
		highlightNameField();
	}
	
	private void highlightNameField() {
		nameField.requestFocusInWindow();
		nameField.selectAll();
	}
	
	public Component getDefaultFocusComponent() {
		nameField.selectAll();
		return nameField;
	}
	
	private boolean isInvalidValidContainerForComponent() {
		// This uses the chooser's live location, not the stored parentFolder, so it reflects what
		// is shown now.
		ClinicalCompBasicInfo containingCompInfo = mdi.getContainingClinicalComponent(locationChooser.getLocation());
		return wizard.isInvalidContainmentOfStudyAndSubmission(containingCompInfo);
	}
	
}
