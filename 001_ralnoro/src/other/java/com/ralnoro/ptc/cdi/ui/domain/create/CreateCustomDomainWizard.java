/*
 * Walks the user through building a new custom domain and hands it to the metadata server at the
 * end. The eight pages are added in the order of their tab IDs, and onLeavingPage checks and
 * copies each page's input into wizard state when its tab is left. Leaving the data standard page
 * builds currentDataModel and newDomain, and every later page either reads from them or changes
 * newDomain. onFinish runs the leaving step for the page that is current, then resolves keys,
 * attaches the chosen library and calls createDomain with the collected properties.
 */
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
 * A wizard to create a new custom domain in a data standard.
 * <p>
 * Upon wizard completion, client code may obtain the new <b>Domain</b> object from
 * {@link CreateCustomDomainWizard#getNewDomain()}.
 * 
 * @see CDIWizard
 */
public class CreateCustomDomainWizard extends CDIWizard {
	/**
	 * onBack and onLeavingPage compare these IDs with getTabName(), so each must match the ID
	 * passed to addWizardPage for its page.
	 */
	private static final String TAB_ID_LOCATION_CHOOSER			= "tab0";
	private static final String TAB_ID_MODEL_SELECTION				= "tab1";
	private static final String TAB_ID_BASICS						= "tab2";
	private static final String TAB_ID_PROPERTIES					= "tab3";
	private static final String TAB_ID_LIBRARY						= "tab4";
	private static final String TAB_ID_COL_GROUP_AVAILABILITY		= "tab5";
	private static final String TAB_ID_COL_GROUP_SELECT				= "tab6";
	private static final String TAB_ID_COL_ELABORATION				= "tab7";
	
	/**
	 * Set once in the constructor. It serves every server lookup, the folder uniqueness checks and
	 * the final createDomain call.
	 */
	private IMetaDataServerInterface mdi;
	/**
	 * Stays null until the data standard page is first left. After that, a non-null value is what
	 * lets a later visit tell whether the chosen standard changed.
	 */
	private DataModel currentDataModel;
	/**
	 * Replaced with a fresh domain from currentDataModel each time the data standard changes, so
	 * columns and fields set earlier are discarded.
	 */
	private Domain newDomain;
	/**
	 * Set when the group availability page is left. Leaving the column selection page uses it to
	 * drop columns that belong to groups not chosen.
	 */
	private List<DomainColumnGroup> selectedGroups;
	/**
	 * Starts empty, and this same instance is given to tab1. Leaving the location page replaces it
	 * with the server's result, so tab1 is refreshed through setDataModelBasicInfos rather than
	 * through the shared set.
	 */
	private Set<DataModelBasicInfo> dataModelInfoSet;
	/**
	 * Null means no library; it is cleared whenever the data standard changes.
	 */
	private SASLibrary selectedLibrary;
	/**
	 * Assigned only after the location page confirms that the folder lies in a study or
	 * submission.
	 */
	private PathUrl targetFolder;
	
	private LocationChooserWizardPage tab0;
	private DataModelSelectionWizardPage tab1;
	private CreateCustomDomainBasicsWizardPage tab2;
	private CreateCustomDomainPropertiesWizardPage tab3;
	private CreateDomainLibraryWizardPage tab4;
	private CreateCustomDomainGroupAvailabilityWizardPage tab5;
	private ColumnGroupSelectionWizardPage tab6;
	private ColumnElaborationWizardPage tab7;

	/**
	 * Filled from the properties page and passed unchanged to createDomain.
	 */
	private Map<String, Object> domainProperties;
	
	/** Creates a new wizard to help the user create a custom domain.
	 * @param owner  The parent frame that owns this dialog.
	 * @param title  The title to set to the wizard frame.
	 * @param initialFolderSelection
	 *   Initial location for the panel that chooses a location for the new domain.
	 */
	public CreateCustomDomainWizard(Frame owner, String title,
			PathUrl initialFolderSelection) {
		super(owner, title);
		AccessibleSimpleWizardModel wizModel = new AccessibleSimpleWizardModel();
		// The model is installed before any addWizardPage call, which registers the pages in it.
		setWizardModel(wizModel);
		dataModelInfoSet = new HashSet<DataModelBasicInfo>();
		mdi = MetaDataServerInterfaceFactory.getServerInterface();
		
		tab0 = new LocationChooserWizardPage(this, initialFolderSelection);
		addWizardPage("Domain Location", TAB_ID_LOCATION_CHOOSER, tab0);
		tab1 = new DataModelSelectionWizardPage(dataModelInfoSet, this);
		addWizardPage("Data Standard Selection", TAB_ID_MODEL_SELECTION, tab1);
		tab2 = new CreateCustomDomainBasicsWizardPage(this);
		addWizardPage("General Information", TAB_ID_BASICS, tab2);
		tab3 = new CreateCustomDomainPropertiesWizardPage(this);
		addWizardPage("Domain Information", TAB_ID_PROPERTIES, tab3);
		tab4 = new CreateDomainLibraryWizardPage(this);
		addWizardPage("Library Selection", TAB_ID_LIBRARY, tab4);
		tab5 = new CreateCustomDomainGroupAvailabilityWizardPage(this);
		addWizardPage("Column Group Selection", TAB_ID_COL_GROUP_AVAILABILITY, tab5);
		tab6 = new ColumnGroupSelectionWizardPage(this);
		addWizardPage("Column Selection", TAB_ID_COL_GROUP_SELECT, tab6);
		// The column selection page and the elaboration page are both marked able to finish, so
		// onFinish can start from either one; it runs onLeavingPage for whichever page is current.
		tab6.setCanFinish(true);
		tab7 = new ColumnElaborationWizardPage(this);
		addWizardPage("Column Elaboration", TAB_ID_COL_ELABORATION, tab7);
		tab7.setCanFinish(true);	

	}
	
	@Override
	protected void onBack() {
		// Going back applies no validation except on the column selection page. Its checked
		// columns are merged into newDomain so they are still there when the user returns; columns
		// outside the chosen groups are pruned only when moving forward.
		String tabID = getWizardModel().getCurrent().getTabName();
		if (TAB_ID_COL_GROUP_SELECT.equals(tabID)) {
			// if moving backward from tab6, transfer selected columns back to the domain object.
			ColumnGroupSelectionWizardPage page = (ColumnGroupSelectionWizardPage) getWizardModel().getCurrent().getTab();
			List<DomainColumn> selectedColumns = page.getSelectedColumns(); 
			newDomain.mergeInGenericColumns(selectedColumns);
		}
		super.onBack();
	}

	@Override
	protected boolean onLeavingPage(String tabID) {
		if (TAB_ID_LOCATION_CHOOSER.equals(tabID)) {
			ClinicalCompBasicInfo ccInfo = tab0.getSelectedClinicalComponent();
			PathUrl candidateTargetFolder = tab0.getSelectedFolder();
			// A folder outside any study or submission keeps the user on the location page.
			if (ccInfo == null) {
				JOptionPane.showMessageDialog(this, "Folder '" + candidateTargetFolder.getDisplayPath() + "' is not within a study or submission. Domains can be created only within studies and submissions.",
						"No Study/Submission", JOptionPane.WARNING_MESSAGE);
				return false;
			} else {
				targetFolder = candidateTargetFolder;
				// Only data standards that are in active use by the clinical component are
				// offered. An empty result keeps the user on the page.
				dataModelInfoSet = mdi.getActiveUsingModelDataStandardsUsedByClinicalComponent(ccInfo);
				if (dataModelInfoSet.size() == 0) {
					JOptionPane.showMessageDialog(Workspace.getWorkspace(), "'" + ccInfo.getName() + "' is not associated with any active data standards.",
							"No Data Standards", JOptionPane.WARNING_MESSAGE);
					return false;
				}
				tab1.setDataModelBasicInfos(dataModelInfoSet);

				// Fetch the full clinical component to get its selectable libraries.
				ClinicalComponent fullClinCompInstance = mdi.getClinicalComponent(tab0.getSelectedClinicalComponent());
				// Libraries come from the full component fetched from the server, since the basic
				// info returned by the location page does not carry them.
				List<SASLibrary> ccLibraries = fullClinCompInstance.getSelectableLibraries();
				tab4.setAvailableLibraries(ccLibraries);
			}
		} else if (TAB_ID_MODEL_SELECTION.equals(tabID)) {
			// The wait cursor is restored in the finally block, including on the early return
			// false.
			Cursor oldCursor = getCursor();
			try {
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
				DataModelSelectionWizardPage page = (DataModelSelectionWizardPage) getWizardModel().getCurrent().getTab();
				boolean proceed = true;
				DataModelBasicInfo selectedInfo = page.getSelectedDataModel();
				String selectedModelName = selectedInfo.getModelName();
				boolean dataModelSelectionChanged = false;
				// First visit: currentDataModel is null, so everything loads. Later visit with the
				// same model name: nothing reloads and earlier entries are kept. Different name
				// answered No: the page goes back to the old model and the user stays put.
				if (currentDataModel != null) {
					if (!selectedModelName.equals(currentDataModel.getBasicInfo().getModelName())) {
						int confirm = JOptionPane.showConfirmDialog(this, 
								"Any information previously entered in this wizard will be cleared. Proceed?", 
								"Data Standard Selection Changed", 
								JOptionPane.YES_NO_OPTION, 
								JOptionPane.INFORMATION_MESSAGE);
						if (confirm != JOptionPane.YES_OPTION) {
							proceed = false;
							page.selectModel(currentDataModel);
						} else {		
							dataModelSelectionChanged = true;		
						}
					}
				} else {
					dataModelSelectionChanged = true;
				}
				if (!proceed) {
					return false;
				}
				if (dataModelSelectionChanged) {
					DataModelBasicInfo dataModelInfo = page.getSelectedDataModel();
					
					/* The following method calls put data into the tabs,
					 * to reflect the data model that was just selected. */
					currentDataModel = mdi.getDataModel(dataModelInfo);
					mdi.getDomainColumnGroups(currentDataModel);
					tab2.setDataModel(currentDataModel);
					tab3.setDataModel(currentDataModel);
					tab5.setDataModel(currentDataModel);
					tab6.setDataModel(currentDataModel);
					// The library choice is cleared along with the domain, so a library picked for
					// the previous standard is not carried over.
					selectedLibrary = null;
					tab4.clearLibrarySelection();
					
					newDomain = currentDataModel.createDomain();
					newDomain.getBasicInfo().setSourceDataModelID(dataModelInfo);
				}
			} finally {
				setCursor(oldCursor);
			}			
		} else if (TAB_ID_BASICS.equals(tabID)) {
			Cursor oldCursor = getCursor();
			try {
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
				CreateCustomDomainBasicsWizardPage page = (CreateCustomDomainBasicsWizardPage) getWizardModel().getCurrent().getTab();
				// applyData runs first so the getters used by the checks below read the page's
				// current input. The checks run in a fixed order: identifier, name, clinical
				// component, then folder standard; the first one that fails stops the rest.
				page.applyData();
	
				mdi.getDomainTemplates(currentDataModel);
				if (!validateDomainIdentifier()) {
					return false;
				}
				if (!validateDomainName()) {
					return false;
				}			
				ClinicalCompBasicInfo ccInfo = mdi.getContainingClinicalComponent(targetFolder);
				if (!validateClinicalComponentMembership(ccInfo)) {
					return false;
				}
				DataModelBasicInfo folderDataModel = mdi.getDataModelUsedByMemberDomains(targetFolder);
				// The check applies only when the folder's existing domains report a standard with
				// an ID, so a folder with no domains passes. Standards are compared by metadata
				// ID, not by name.
				if ((folderDataModel != null) && (folderDataModel.getMetadataID() != null)) {
					if (!folderDataModel.getMetadataID().equals(newDomain.getBasicInfo().getSourceDataModelID().getMetadataID())) {
						JOptionPane.showMessageDialog(
								this,
								"Existing domains in folder '" + targetFolder.getDisplayPath() + "' reference a different data standard (" + folderDataModel.getDisplayString() + ")." + StringUtils.NEWLINE +
								"Data standards cannot be mixed within a single folder. Please choose another location.", 
								"Data Standard Invalid for Folder", 
								JOptionPane.WARNING_MESSAGE);
						page.highlightDomainIdentifierField();
						return false;
					}
				}
				// newDomain is changed only after every check has passed, so a rejected attempt
				// leaves it as it was.
				newDomain.getBasicInfo().setName(page.getDomainName());
				newDomain.getBasicInfo().setDomainIdentifier(page.getDomainIdentifier());		
				((DomainBasicInfo) newDomain.getBasicInfo()).setParentFolder(targetFolder);
				newDomain.setOwningClinicalComponent(ccInfo);
			} finally {
				setCursor(oldCursor);
			}
		} else if (TAB_ID_PROPERTIES.equals(tabID)) {
			CreateCustomDomainPropertiesWizardPage page = (CreateCustomDomainPropertiesWizardPage) getWizardModel().getCurrent().getTab();
			domainProperties = page.getPropertyValues(); 
		} else if (TAB_ID_COL_GROUP_AVAILABILITY.equals(tabID)) {
			// The chosen groups are all non-conditional groups plus any conditional group whose
			// name matches either combo box selection.
			CreateCustomDomainGroupAvailabilityWizardPage page = (CreateCustomDomainGroupAvailabilityWizardPage) getWizardModel().getCurrent().getTab();
			selectedGroups = page.getSelectedColumnGroups();
			List<String> conditionalColumnGroupNames = page.getSelectedConditionalColumnGroupNames();
			// The name list always has two entries, so size() - 1 selects index 1, the second
			// combo box. With "A" in the first and "B" in the second, the domain class becomes
			// "B".
			newDomain.setDomainClass(conditionalColumnGroupNames.get(conditionalColumnGroupNames.size() - 1));
			tab6.setPreselectedGroups(selectedGroups);
		} else if (TAB_ID_COL_GROUP_SELECT.equals(tabID)) {
			// The merge comes before the prune. Columns checked here are added first, then any
			// column whose group was deselected on the availability page is removed, and only then
			// is the result handed to the elaboration page.
			ColumnGroupSelectionWizardPage page = (ColumnGroupSelectionWizardPage) getWizardModel().getCurrent().getTab();
			List<DomainColumn> selectedColumns = page.getSelectedColumns();
			newDomain.mergeInGenericColumns(selectedColumns);
			newDomain.removeColumnsNotInGroups(selectedGroups);
			tab7.setDomain(newDomain);
			tab7.setDataModel(currentDataModel);
		} else if (TAB_ID_LIBRARY.equals(tabID)) {
			CreateDomainLibraryWizardPage page = (CreateDomainLibraryWizardPage) getWizardModel().getCurrent().getTab();
			// The page allows multiple selections, but at most one library is accepted. Selecting
			// none leaves selectedLibrary null.
			if (page.getSelectedLibraries().size() > 1) {
				JOptionPane.showMessageDialog(this, "Please select only one library", "Select One Library", JOptionPane.WARNING_MESSAGE);
				return false;
			} else if (page.getSelectedLibraries().size() == 1) {
				selectedLibrary = (SASLibrary) page.getSelectedLibraries().get(0);
			} else {
				selectedLibrary = null;
			}
		}			
		return true;
	}
	
	/** @return False if the folder has no owning clinical component; true otherwise.
	 */
	protected boolean validateClinicalComponentMembership(ClinicalCompBasicInfo ccInfo) {
		CreateCustomDomainBasicsWizardPage page = (CreateCustomDomainBasicsWizardPage) getWizardModel().getCurrent().getTab();
		if (ccInfo == null) {
			JOptionPane.showMessageDialog(this, "Folder '" + targetFolder.getDisplayPath() + "' is not within a study or submission. Domains can be created only within studies and submissions.",
					"No Study/Submission", JOptionPane.WARNING_MESSAGE);
			page.highlightDomainIdentifierField();
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Checks the name in order: legal form, not already in the data standard, then not already in
	 * the target folder. The first failure shows a warning, highlights the name field and returns
	 * false.
	 */
	protected boolean validateDomainName() {
		CreateCustomDomainBasicsWizardPage page = (CreateCustomDomainBasicsWizardPage) getWizardModel().getCurrent().getTab();
		String candidateDomainName = page.getDomainName();
		if (!DomainBasicInfo.isLegalName(candidateDomainName)) {
			JOptionPane.showMessageDialog(this, "'" + candidateDomainName + "' is not a valid domain name.", 
					"Invalid Domain Name", JOptionPane.WARNING_MESSAGE);
			page.highlightNameField();
			return false;
		} else if (currentDataModel.domainNameExists(candidateDomainName)) {
			JOptionPane.showMessageDialog(this, "A domain with name '" + candidateDomainName + "' already exists in data standard '" + currentDataModel.getBasicInfo().getDisplayString() + "'.", 
					"Domain Name Already Exists", JOptionPane.WARNING_MESSAGE); 
			page.highlightNameField();
			return false;
		} else if (mdi.domainNameExistsInFolder(targetFolder, candidateDomainName)) {
			JOptionPane.showMessageDialog(this, "A domain with name '" + candidateDomainName + "' already exists in folder '" + targetFolder.getDisplayPath() + ".", 
					"Domain Name Already Exists in Folder", JOptionPane.WARNING_MESSAGE); 
			page.highlightNameField();
			return false;
		}
		return true;
	}
	
	/**
	 * Checks the identifier in order: alphanumeric, first two characters letters, unused in the
	 * data standard, unused in the folder. "AB-1" fails the first check; "1AB" passes the first
	 * and fails the second.
	 */
	protected boolean validateDomainIdentifier() {
		CreateCustomDomainBasicsWizardPage page = (CreateCustomDomainBasicsWizardPage) getWizardModel().getCurrent().getTab();
		String candidateDomainIdentifier = page.getDomainIdentifier();
		if (!StringUtils.isAlphanumeric(candidateDomainIdentifier)) {
			JOptionPane.showMessageDialog(this, "Domain identifiers must contain only alphanumeric characters. '" + candidateDomainIdentifier + "' is not a legal identifier.", 
					"Illegal Domain Identifier", JOptionPane.WARNING_MESSAGE);
			page.highlightDomainIdentifierField();
			return false;
		} else if (StringUtils.containsNonLetterInFirstTwoCharacters(candidateDomainIdentifier)) {
			JOptionPane.showMessageDialog(this, "The first two characters of a domain identifier must contain only letters of the alphabet. '" + candidateDomainIdentifier + "' is not a legal identifier.", 
					"Illegal Domain Identifier", JOptionPane.WARNING_MESSAGE);
			page.highlightDomainIdentifierField();
			return false;
		} else if (currentDataModel.domainIdentifierExists(candidateDomainIdentifier)) {
			JOptionPane.showMessageDialog(this, "A domain with identifier '" + candidateDomainIdentifier + "' already exists in data standard '" + currentDataModel.getBasicInfo().getDisplayString() + "'.", 
					"Domain Identifier Already Exists", JOptionPane.WARNING_MESSAGE); 
		    page.highlightDomainIdentifierField();
		    return false;
		} else if (mdi.domainIDExistsInFolder(targetFolder, candidateDomainIdentifier)) {
			JOptionPane.showMessageDialog(this, "A table with name '" + candidateDomainIdentifier + "' already exists in folder '" + targetFolder.getDisplayPath() + "'.", 
					"Domain ID Already Exists in Folder", JOptionPane.WARNING_MESSAGE); 
		    page.highlightDomainIdentifierField();
		    return false;
		}
		return true;
	}
	
	@Override
	protected boolean onFinish() {
		String tabID = getWizardModel().getCurrent().getTabName();
		boolean canLeave = onLeavingPage(tabID);
		if (canLeave) {
			// Keys are resolved and the library is attached just before creation, so the domain
			// sent to the server reflects the final column set and library choice.
			newDomain.resolveKeys();
			newDomain.setLibrary(selectedLibrary);
			mdi.createDomain(newDomain, domainProperties);
			// indicate completion
			super.onFinish();
		}
		return true;
	}
	
	/**
	 * Null until the data standard page has been left at least once. After a successful finish it
	 * is the domain that was passed to createDomain.
	 */
	public Domain getNewDomain() {
		return newDomain;
	}
	
	/**
	 * Returns the set now held. After the location page has been left this is the server's result,
	 * not the set that was given to tab1 at construction.
	 */
	public Set<DataModelBasicInfo> getDataModelInfoSet() {
		return dataModelInfoSet;
	}

}
