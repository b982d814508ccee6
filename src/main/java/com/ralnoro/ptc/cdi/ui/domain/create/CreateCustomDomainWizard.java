package com.ralnoro.ptc.cdi.ui.domain.create;

import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.ClinicalComponent;
import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.Domain;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.metadata.DomainColumnGroup;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.ui.util.AccessibleSimpleWizardModel;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.util.StringUtils;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.workspace.Workspace;

import java.awt.Cursor;
import java.awt.Frame;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * Wizard that creates a custom domain. Each page's input is checked and stored in onLeavingPage,
 * and the domain is saved in onFinish.
 */
public class CreateCustomDomainWizard extends CDIWizard
{
	/**
	 * These tab IDs are the keys that onLeavingPage and onBack compare against, so each must match
	 * the ID given when its page is added.
	 */
	private static final String TAB_ID_LOCATION_CHOOSER         = "tab0";
	private static final String TAB_ID_MODEL_SELECTION          = "tab1";
	private static final String TAB_ID_BASICS                   = "tab2";
	private static final String TAB_ID_PROPERTIES               = "tab3";
	private static final String TAB_ID_LIBRARY                  = "tab4";
	private static final String TAB_ID_COL_GROUP_AVAILABILITY   = "tab5";
	private static final String TAB_ID_COL_GROUP_SELECT         = "tab6";
	private static final String TAB_ID_COL_ELABORATION          = "tab7";

	private IMetaDataServerInterface mdi;
	private DataModel currentDataModel;
	private Domain newDomain;
	private List<DomainColumnGroup> selectedGroups;
	/**
	 * Starts empty for the selection page and is replaced once the location page has been left.
	 */
	private Set<DataModelBasicInfo> dataModelInfoSet;
	private SASLibrary selectedLibrary;
	private PathUrl targetFolder;

	private LocationChooserWizardPage tab0;
	private DataModelSelectionWizardPage tab1;
	private CreateCustomDomainBasicsWizardPage tab2;
	private CreateCustomDomainPropertiesWizardPage tab3;
	private CreateDomainLibraryWizardPage tab4;
	private CreateCustomDomainGroupAvailabilityWizardPage tab5;
	private ColumnGroupSelectionWizardPage tab6;
	private ColumnElaborationWizardPage tab7;
	private Map<String,Object> domainProperties;

	public CreateCustomDomainWizard(Frame frame, String title, PathUrl initialFolderSelection)
	{
		super(frame, title);

		// Create the wizard model object
		final AccessibleSimpleWizardModel wizModel = new AccessibleSimpleWizardModel();
		this.setWizardModel(wizModel);

		dataModelInfoSet = new HashSet<DataModelBasicInfo>();

		// One metadata interface serves every lookup and the final createDomain call.
		mdi = MetaDataServerInterfaceFactory.getServerInterface();


		// Add the location chooser wizard page
		tab0 = new LocationChooserWizardPage(this, initialFolderSelection);
		this.addWizardPage("Domain Location", TAB_ID_LOCATION_CHOOSER, tab0);

		// Add the data standard selection wizard page
		tab1 = new DataModelSelectionWizardPage(dataModelInfoSet, this);
		this.addWizardPage("Data Standard Selection", TAB_ID_MODEL_SELECTION, tab1);

		// Add the Basics wizard page
		tab2 = new CreateCustomDomainBasicsWizardPage(this);
		this.addWizardPage("General Information", TAB_ID_BASICS, tab2);

		// Add the properties wizard page
		tab3 = new CreateCustomDomainPropertiesWizardPage(this);
		this.addWizardPage("Domain Information", TAB_ID_PROPERTIES, tab3);

		// Add the library selection wizard page
		tab4 = new CreateDomainLibraryWizardPage(this);
		this.addWizardPage("Library Selection", TAB_ID_LIBRARY, tab4);

		// Add page for group availability selection
		tab5 = new CreateCustomDomainGroupAvailabilityWizardPage(this);
		this.addWizardPage("Column Group Selection", TAB_ID_COL_GROUP_AVAILABILITY, tab5);

		// Add the column group information page
		tab6 = new ColumnGroupSelectionWizardPage(this);
		this.addWizardPage("Column Selection", TAB_ID_COL_GROUP_SELECT, tab6);
		// Finish is enabled from the column selection page onward, so the elaboration page may be
		// skipped.
		tab6.setCanFinish(true);

		// Add the column elaboration wizard page
		tab7 = new ColumnElaborationWizardPage(this);
		this.addWizardPage("Column Elaboration", TAB_ID_COL_ELABORATION, tab7);
		tab7.setCanFinish(true);
	}


	/**
	 * Going back from column selection merges the chosen generic columns first, so they are not
	 * lost when the page is revisited.
	 */
	@Override
	protected void onBack() {
		// if we're leaving the column creation page, need to merge generic columns back into master set of columns
		String tabID = getWizardModel().getCurrent().getTabName();
		if (TAB_ID_COL_GROUP_SELECT.equals(tabID)) {
			ColumnGroupSelectionWizardPage page =
					(ColumnGroupSelectionWizardPage)getWizardModel().getCurrent().getTab();

			// Pull generic columns into Domain
			List<DomainColumn> selectedColumns = page.getSelectedColumns();
			newDomain.mergeInGenericColumns(selectedColumns);
		}
		super.onBack();
	}


	/**
	 * Called from the CDIWizard superclass when the Next or Finish button is
	 * clicked.
	 */
	@Override
	protected boolean onLeavingPage(String tabID)
	{
		// retrieve page from which we are leaving
		if( TAB_ID_LOCATION_CHOOSER.equals(tabID)){

			// associate the new Domain with the selected clinical component
			ClinicalCompBasicInfo ccInfo = tab0.getSelectedClinicalComponent();
			// The folder is read before the null check because it is shown in the warning text.
			PathUrl candidateTargetFolder = tab0.getSelectedFolder();

			// ensure selected folder resides under clinical component
			if (ccInfo == null) {
				JOptionPane.showMessageDialog(this, "Folder '" + candidateTargetFolder.getDisplayPath() +
					"' is not within a study or submission. Domains can be created only " +
					"within studies and submissions.", "No Study/Submission", JOptionPane.WARNING_MESSAGE);
				return false;
			}

			// Folder is okay -- store for future use
			targetFolder = candidateTargetFolder;


			// This replaces the set given to the selection page's constructor, so the page must be
			// handed the new set below.
			dataModelInfoSet = mdi.getActiveUsingModelDataStandardsUsedByClinicalComponent( ccInfo );

			// check that clinical component uses at least one data standard
      if (dataModelInfoSet.size() == 0)
			{
				JOptionPane.showMessageDialog(Workspace.getWorkspace(), "'" + ccInfo.getName() +
					"' is not associated with any active data standards.", "No Data Standards",
            JOptionPane.WARNING_MESSAGE);
				return false;
      }

			// Set the models into the selection wizard page
			tab1.setDataModelBasicInfos(dataModelInfoSet);

			// Asks for the selected component again instead of reusing ccInfo; it loads the full
			// component to get its libraries.
			ClinicalComponent fullClinCompInstance = mdi.getClinicalComponent(tab0.getSelectedClinicalComponent());
			List<SASLibrary> ccLibraries = fullClinCompInstance.getSelectableLibraries();
			tab4.setAvailableLibraries( ccLibraries );

		}

		else if( TAB_ID_MODEL_SELECTION.equals(tabID) ) {

			// Change to wait cursor
			final Cursor oldCursor = this.getCursor();
			try
			{
				// Loading a data model may take a while, so the cursor is restored in finally even
				// if this fails or returns early.
				this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

				DataModelSelectionWizardPage page =
					(DataModelSelectionWizardPage)getWizardModel().getCurrent().getTab();
				boolean proceed = true;
				// Create the selected data model
				DataModelBasicInfo selectedInfo = page.getSelectedDataModel();
				String selectedModelName = selectedInfo.getModelName();

				// check whether data model selection changed
				boolean dataModelSelectionChanged = false;
				// Clearing applies only when a model was loaded before and its name differs;
				// picking the same model again keeps all earlier input.
				if (currentDataModel != null) {
					if (!selectedModelName.equals(currentDataModel.getBasicInfo().getModelName())){
						int confirm = JOptionPane.showConfirmDialog(this, "Any information previously entered in this wizard will be cleared. Proceed?",
								"Data Standard Selection Changed", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
						if (confirm != JOptionPane.YES_OPTION) {
							proceed = false;
							// On refusal, the page goes back to the model already loaded so what
							// it shows matches the wizard state.
							page.selectModel(currentDataModel);
						}
						else {
							dataModelSelectionChanged = true;
						}
					}
				}
				else {
					dataModelSelectionChanged = true;
				}

				if (!proceed)
					return false;

				if (dataModelSelectionChanged) {

					// load the selected model
					DataModelBasicInfo dataModelInfo = page.getSelectedDataModel();
					// A newly loaded model resets every later page, the library choice and the
					// domain itself; newDomain exists only after this branch has run once.
					currentDataModel = mdi.getDataModel( dataModelInfo );

					// create associated domain column groups
					mdi.getDomainColumnGroups(currentDataModel);

					// pass data model down to set up controls on next pages
					tab2.setDataModel(currentDataModel);
					tab3.setDataModel(currentDataModel);
					tab5.setDataModel(currentDataModel);
					tab6.setDataModel(currentDataModel);

					// reset library selection
					selectedLibrary = null;
					tab4.clearLibrarySelection();

					// Create new Domain to be populated with user input
					newDomain = currentDataModel.createDomain();
					// Records the source model, which is later compared with the folder's model.
					newDomain.getBasicInfo().setSourceDataModelID(dataModelInfo);
				}
			}
			finally
			{
				this.setCursor(oldCursor);
			}
		}
		else if( TAB_ID_BASICS.equals(tabID)) {

			// Change to wait cursor
			final Cursor oldCursor = this.getCursor();
			try
			{
				this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

				CreateCustomDomainBasicsWizardPage page =
					(CreateCustomDomainBasicsWizardPage)getWizardModel().getCurrent().getTab();

				// The page's fields are applied before validation so the getters below return the
				// current input.
				page.applyData();

				mdi.getDomainTemplates(currentDataModel);

				// Check for illegal domain identifiers by ensuring that they only
				// contain letters and numbers.
				if(!validateDomainIdentifier()) return false;

				// ensure name is valid
				if ( !validateDomainName() ) return false;

				// determine what the clinical component contains
				ClinicalCompBasicInfo ccInfo = mdi.getContainingClinicalComponent(targetFolder);

				// need confirmation that clinical component contains this folder
				if ( ! validateClinicalComponentMembership(ccInfo) ) return false;

				// ensure folder's existing domains reference model from which new domain will come
				DataModelBasicInfo folderDataModel = mdi.getDataModelUsedByMemberDomains(targetFolder);
				// A folder with no domains, or whose model has no metadata ID, accepts any model;
				// otherwise the IDs must be equal.
				if ( folderDataModel != null && folderDataModel.getMetadataID() != null &&
				    !folderDataModel.getMetadataID().equals(newDomain.getBasicInfo().getSourceDataModelID().getMetadataID()) )
				{
					JOptionPane.showMessageDialog(this, "Existing domains in folder '" + targetFolder.getDisplayPath() +
					    "' reference a different data standard (" + folderDataModel.getDisplayString() + ")." + StringUtils.NEWLINE +
							"Data standards cannot be mixed within a single folder. Please choose another location.",
							"Data Standard Invalid for Folder", JOptionPane.WARNING_MESSAGE);
					page.highlightDomainIdentifierField();
					return false;
        }

				// pull provided name into domain object
				newDomain.getBasicInfo().setName( page.getDomainName() );
				newDomain.getBasicInfo().setDomainIdentifier( page.getDomainIdentifier() );

				// Set parent folder in Basics object
				((DomainBasicInfo)newDomain.getBasicInfo()).setParentFolder(targetFolder);

				// associate newly created domain with clinical component
				newDomain.setOwningClinicalComponent(ccInfo);
			}
			finally
			{
				this.setCursor(oldCursor);
        	}
		}
		else if( TAB_ID_PROPERTIES.equals(tabID)) {

			CreateCustomDomainPropertiesWizardPage page = 
					(CreateCustomDomainPropertiesWizardPage)getWizardModel().getCurrent().getTab();
			
			// Kept until onFinish, where it is passed to createDomain.
			domainProperties = page.getPropertyValues();
		}
		else if( TAB_ID_COL_GROUP_AVAILABILITY.equals(tabID)) {
			CreateCustomDomainGroupAvailabilityWizardPage page =
					(CreateCustomDomainGroupAvailabilityWizardPage)getWizardModel().getCurrent().getTab();

			// Pull group selection for next page
			selectedGroups = page.getSelectedColumnGroups();

			// associate group with new domain as classification
			newDomain.getDomainClass().setValue(page.getSelectedConditionalColumnGroupName());

			// pass selected groups to selection page
			tab6.setPreselectedGroups(selectedGroups);
		}
		else if( TAB_ID_COL_GROUP_SELECT.equals(tabID)) {
			ColumnGroupSelectionWizardPage page =
					(ColumnGroupSelectionWizardPage)getWizardModel().getCurrent().getTab();

			// Pull generic columns into Domain
			List<DomainColumn> selectedColumns = page.getSelectedColumns();
			// Merge first, then remove columns outside the chosen groups; doing it the other way
			// round could drop merged columns.
			newDomain.mergeInGenericColumns(selectedColumns);

			// Remove groups that weren't selected in Domain
			newDomain.removeColumnsNotInGroups(selectedGroups);

			// Pass Domain to elaboration wizard page
			tab7.setDomain(newDomain);
			tab7.setDataModel(currentDataModel);
		}
		else if( TAB_ID_LIBRARY.equals(tabID)) {
      CreateDomainLibraryWizardPage page =
          (CreateDomainLibraryWizardPage)getWizardModel().getCurrent().getTab();

    	// The table uses single selection, but the count is still checked. With no selection the
    	// library is null.
    	if(page.getSelectedLibraries().size() >1) {
        	JOptionPane.showMessageDialog(this,
              "Please select only one library",
              "Select One Library", JOptionPane.WARNING_MESSAGE);
        	return false;
      	}

      	if(page.getSelectedLibraries().size() == 1)
    	  selectedLibrary =  page.getSelectedLibraries().get(0);
      	else
      	  selectedLibrary = null;
		}

		return true;
	}


	/**
	 * The folder must lie inside a study or submission; null means it does not.
	 */
	protected boolean validateClinicalComponentMembership(ClinicalCompBasicInfo ccInfo) {
		CreateCustomDomainBasicsWizardPage page =
				(CreateCustomDomainBasicsWizardPage)getWizardModel().getCurrent().getTab();

		if (ccInfo == null) {
				JOptionPane.showMessageDialog(this, "Folder '" + targetFolder.getDisplayPath() +
                "' is not within a study or submission. Domains can be created only " +
                "within studies and submissions.", "No Study/Submission", JOptionPane.WARNING_MESSAGE);
				page.highlightDomainIdentifierField();
				return false;
        }
	  return true;
	}


	protected boolean validateDomainName() {
		CreateCustomDomainBasicsWizardPage page =
				(CreateCustomDomainBasicsWizardPage)getWizardModel().getCurrent().getTab();

		String candidateDomainName = page.getDomainName();

    	// Checked in this order: legal name, unique in the data standard, unique in the target
    	// folder. The first failure stops the check.
    	if (!DomainBasicInfo.isLegalName(candidateDomainName)) {
    		JOptionPane.showMessageDialog(this, "'" + candidateDomainName + "' is not a valid domain name.",
    			"Invalid Domain Name", JOptionPane.WARNING_MESSAGE);
    		page.highlightNameField();
    		return false;
    	}

		if (currentDataModel.domainNameExists(candidateDomainName)) {
			JOptionPane.showMessageDialog(this, "A domain with name '" + candidateDomainName +
					"' already exists in data standard '" + currentDataModel.getBasicInfo().getDisplayString() + "'.",
					"Domain Name Already Exists", JOptionPane.WARNING_MESSAGE);
			page.highlightNameField();
			return false;
		}

		if (mdi.domainNameExistsInFolder(targetFolder, candidateDomainName)) {
		   JOptionPane.showMessageDialog(this, "A domain with name '" + candidateDomainName +
		          "' already exists in folder '" + targetFolder.getDisplayPath() + "'.",
              "Domain Name Already Exists in Folder", JOptionPane.WARNING_MESSAGE);
		   page.highlightNameField();
       return false;
    }

		return true;
	}


	/**
	 * The identifier must be alphanumeric, start with two letters, and be unique in both the data
	 * standard and the folder.
	 */
	protected boolean validateDomainIdentifier() {
		CreateCustomDomainBasicsWizardPage page =
				(CreateCustomDomainBasicsWizardPage)getWizardModel().getCurrent().getTab();

		String candidateDomainIdentifier = page.getDomainIdentifier();
		if(!StringUtils.isAlphanumeric(candidateDomainIdentifier)) {
			JOptionPane.showMessageDialog(this,
					"Domain identifiers must contain only alphanumeric characters. " +
					"'" + candidateDomainIdentifier + "' is not a legal identifier.",
					"Illegal Domain Identifier", JOptionPane.WARNING_MESSAGE);
			page.highlightDomainIdentifierField();
			return false;
		}

		// The first two characters of a Domain ID must only contain letters
		// of the alphabet.
		if ( StringUtils.containsNonLetterInFirstTwoCharacters(candidateDomainIdentifier)) {
			JOptionPane.showMessageDialog(this,
					"The first two characters of a domain identifier must contain only" +
					" letters of the alphabet. '" + candidateDomainIdentifier + "' is not a legal identifier.",
					"Illegal Domain Identifier", JOptionPane.WARNING_MESSAGE);
			page.highlightDomainIdentifierField();
			return false;

		}

		// Check to see if the Domain Identifier already exists in the currently selected
		// data model. They can use the same identifier just not for the same data model
		if (currentDataModel.domainIdentifierExists(candidateDomainIdentifier)) {
			JOptionPane.showMessageDialog(this, "A domain with identifier '" + candidateDomainIdentifier +
					"' already exists in data standard '" + currentDataModel.getBasicInfo().getDisplayString() + "'.",
					"Domain Identifier Already Exists", JOptionPane.WARNING_MESSAGE);
			page.highlightDomainIdentifierField();
			return false;
		}

		// check at parent folder level
		if (mdi.domainIDExistsInFolder(targetFolder, candidateDomainIdentifier)) {
		  JOptionPane.showMessageDialog(this, "A table with name '" + candidateDomainIdentifier +
                "' already exists in folder '" + targetFolder.getDisplayPath() + "'.",
                "Domain ID Already Exists in Folder", JOptionPane.WARNING_MESSAGE);
		  page.highlightDomainIdentifierField();
      return false;
		}

		return true;
	}


	/**
	 * Called from the CDIWizard superclass when the Finish button is clicked.
	 */
	@Override
	protected boolean onFinish()
	{
		String tabID = getWizardModel().getCurrent().getTabName();

		// The current page is checked first; Finish can be pressed without Next, so its input must
		// still be taken in.
		boolean canLeave = onLeavingPage(tabID);

		// When the check fails nothing is saved and the wizard stays open, but true is returned
		// either way.
		if (canLeave)
		{

			// Finish populating new Domain
			newDomain.resolveKeys();
			newDomain.setLibrary(selectedLibrary);
			// Save the Domain
			mdi.createDomain(newDomain, domainProperties);


			super.onFinish();
		}

		return true;
	}


	public Domain getNewDomain() {
		return newDomain;
	}


	public Set<DataModelBasicInfo> getDataModelInfoSet() {
		return dataModelInfoSet;
	}
}
