/*
 * Builds a new domain in a study or submission folder by copying the column definitions of an
 * existing domain from a chosen data standard. The pages are registered in order, and
 * onLeavingPage checks each page as the user leaves it. It then pushes what it derived, such as
 * the data model, the domain copy and the libraries, into the later pages. The fields
 * currentDataModel, selectedDomain, newDomain and the change flags carry state between pages and
 * decide when the copy is rebuilt. onFinish runs the leave logic for the current page, then
 * resolves keys, attaches the library and asks the metadata server to create the domain. The lists
 * of domains per clinical component are fetched by an inner Runnable run through OpRequestUI.
 */
package com.ralnoro.ptc.cdi.ui.domain.create;

import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.ClinicalComponent;
import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.Domain;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.util.ClinicalComponentDomains;
import com.ralnoro.ptc.cdi.ui.util.AccessibleSimpleWizardModel;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.util.StringUtils;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.Workspace;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

public class CreateCustomDomainFromExistingWizard extends CDIWizard
{
	/**
	 * Page IDs passed to addWizardPage and compared in onLeavingPage; a page's checks run only if
	 * the ID it was added under matches one of these.
	 */
	private final static String TAB_ID_LOCATION_CHOOSER = "tab0";
	private final static String TAB_ID_MODEL_SELECTION = "tab1";
	private final static String TAB_ID_DOMAIN_SELECTION = "tab2";
	private final static String TAB_ID_BASICS = "tab3";
	private final static String TAB_ID_PROPERTIES = "tab4";
	private final static String TAB_ID_LIBRARY = "tab5";
	private final static String TAB_ID_COL_ELABORATION = "tab6";
	
	private IMetaDataServerInterface mdi;
	private DataModel currentDataModel;
	private Domain newDomain;
	private Set<DataModelBasicInfo> dataModelInfoSet;
	private SASLibrary selectedLibrary;
	private DomainBasicInfo selectedDomain;
	private Domain selectedDomainObj;
	private PathUrl targetFolder;
	/**
	 * Upper-cased identifier last used to rewrite column prefixes; null means no prefix has been
	 * applied yet, so the next leave of the basics page renames the columns.
	 */
	private String currentDomainIdentifier;
	/**
	 * Set when leaving the data standard page and cleared when leaving the domain page, so a
	 * standard change forces the copied domain to be rebuilt there.
	 */
	private boolean dataModelSelectionChanged = false;
	/**
	 * Captured when the properties page is left and passed to createDomain on finish; it stays
	 * null until that page is left.
	 */
	private Map<String, Object> domainProperties;
	
	private LocationChooserWizardPage tab0;
	private DataModelSelectionWizardPage tab1;
	private DomainSelectionWizardPage tab2;
	private CreateCustomDomainBasicsWizardPage tab3;
	private CreateCustomDomainPropertiesWizardPage tab4;
	private CreateDomainLibraryWizardPage tab5;
	private ColumnElaborationWizardPage tab6;
	
	public CreateCustomDomainFromExistingWizard(Frame frame, String title, PathUrl initialFolderSelection)
	{
		super(frame, title);
		// The wizard model is installed before any page is added.
		AccessibleSimpleWizardModel wizModel = new AccessibleSimpleWizardModel();
		setWizardModel(wizModel);
		// The empty set is only the initial content for the data standard page; leaving the
		// location page replaces this field and hands the new set to that page through its setter.
		this.dataModelInfoSet = new HashSet<DataModelBasicInfo>();
		this.mdi = MetaDataServerInterfaceFactory.getServerInterface();
		this.tab0 = new LocationChooserWizardPage(this, initialFolderSelection);
		addWizardPage("Domain Location", TAB_ID_LOCATION_CHOOSER, tab0);
		this.tab1 = new DataModelSelectionWizardPage(dataModelInfoSet, this);
		addWizardPage("Data Standard Selection", TAB_ID_MODEL_SELECTION, tab1);
		this.tab2 = new DomainSelectionWizardPage(this);
		addWizardPage("Domain Selection", TAB_ID_DOMAIN_SELECTION, tab2);
		this.tab3 = new CreateCustomDomainBasicsWizardPage(this);
		addWizardPage("General Information", TAB_ID_BASICS, tab3);
		this.tab4 = new CreateCustomDomainPropertiesWizardPage(this);
		addWizardPage("Domain Information", TAB_ID_PROPERTIES, tab4);
		this.tab5 = new CreateDomainLibraryWizardPage(this);
		addWizardPage("Library Selection", TAB_ID_LIBRARY, tab5);
		this.tab6 = new ColumnElaborationWizardPage(this, false);
		addWizardPage("Column Elaboration", TAB_ID_COL_ELABORATION, tab6);
		// Only the last page enables Finish.
		tab6.setCanFinish(true);
	}
	
	/**
	 * Returning false keeps the user on the page. Each branch is keyed on the ID of the page being
	 * left, and an unmatched ID returns true.
	 */
	@Override
	protected boolean onLeavingPage(String tabID)
	{
		if(TAB_ID_LOCATION_CHOOSER.equals(tabID))
		{
			
			ClinicalCompBasicInfo ccInfo = tab0.getSelectedClinicalComponent();
			PathUrl candidateTargetFolder = tab0.getSelectedFolder();
			// A null component means the chosen folder lies outside any study or submission.
			if(ccInfo == null)
			{
				JOptionPane.showMessageDialog(this, "Folder '" + candidateTargetFolder.getDisplayPath() + "' is not within a study or submission. Domains can be created only within studies and submissions.", "No Study/Submission", JOptionPane.WARNING_MESSAGE);
				return false;
			}
			// The target folder is stored only after the folder passes this check.
			targetFolder = candidateTargetFolder;
			dataModelInfoSet = mdi.getActiveDataStandardsUsedByClinicalComponent(ccInfo);
			//make sure there's something to load.
			if(dataModelInfoSet.size() == 0)
			{
				JOptionPane.showMessageDialog(Workspace.getWorkspace(), "'" + ccInfo.getName() + "' is not associated with any active data standards." , "No Data Standards", JOptionPane.WARNING_MESSAGE);
				return false;
			}	
			tab1.setDataModelBasicInfos(dataModelInfoSet);
		
			// The library page is fed with the selectable libraries of the full clinical component
			// fetched for the same selection.
			ClinicalComponent fullClinCompInstance = mdi.getClinicalComponent(tab0.getSelectedClinicalComponent());
			List<SASLibrary> ccLibraries = fullClinCompInstance.getSelectableLibraries();
			tab5.setAvailableLibraries(ccLibraries);
		}
		else if(TAB_ID_MODEL_SELECTION.equals(tabID))
		{
			// getCurrent() is still the page being left, so this cast matches the tab ID being
			// handled.
			DataModelSelectionWizardPage page = (DataModelSelectionWizardPage) getWizardModel().getCurrent().getTab();
			boolean proceed = true;
			DataModelBasicInfo selectedInfo = page.getSelectedDataModel();
			String selectedModelName = selectedInfo.getModelName();
			
			// Reset on every leave; it becomes true only for a first selection or a confirmed
			// change of standard.
			dataModelSelectionChanged = false;
			if(currentDataModel != null)
			{
				// Standards are compared by model name; choosing the same name again keeps
				// everything entered on later pages.
				if(!selectedModelName.equals(currentDataModel.getBasicInfo().getModelName()))
				{
					// The user is asked only once a domain has been picked, because only then is
					// there entered data to lose.
					if(selectedDomain != null)
					{
						int confirm = JOptionPane.showConfirmDialog(this, "Any information previously entered in this wizard will be cleared. Proceed?", "Data Standard Selection Changed", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
						if(confirm != JOptionPane.YES_OPTION)
						{
							proceed = false;
							// On decline, the page's selection is put back to the model that was
							// already loaded.
							page.selectModel(currentDataModel);
						}
						else
						{
							//changed selection but ok to proceed
							dataModelSelectionChanged = true;
						}
					}
					else
					{
						//no domain selection yet, so ok
						dataModelSelectionChanged = true;
					}
				}
			}
			else
			{
				//no data model selected yet, so ok
				dataModelSelectionChanged = true;
			}
			if(!proceed)
			{
				return false;
			}

			// On a change, the full model is loaded and the domains per component are fetched
			// behind a progress dialog. The model is then pushed to the pages, the domain and
			// library choices are cleared, and a fresh newDomain is tied to the source standard.
			if(dataModelSelectionChanged)
			{
				List<ClinicalComponentDomains> clinCompsDomains = new ArrayList<ClinicalComponentDomains>();
				DataModelBasicInfo dataModelInfo = page.getSelectedDataModel();
				currentDataModel = mdi.getDataModel(dataModelInfo);
				clinCompsDomains = getDomainsByClinicalComponent(dataModelInfo);
				tab2.setDomainsByClinicalComponent(clinCompsDomains);
				tab2.setDataModel(currentDataModel);
				tab3.setDataModel(currentDataModel);
				tab4.setDataModel(currentDataModel);
				tab6.setDataModel(currentDataModel);
				selectedDomain = null;
				selectedLibrary = null;
				tab5.clearLibrarySelection();
				newDomain = currentDataModel.createDomain();
				newDomain.getBasicInfo().setSourceDataModelID(dataModelInfo);
			}
		}
		else if(TAB_ID_DOMAIN_SELECTION.equals(tabID))
		{	
			DomainSelectionWizardPage page = (DomainSelectionWizardPage) getWizardModel().getCurrent().getTab();
			boolean proceed = true;
			boolean domainSelectionChanged = false;

			// The selection counts as unchanged only when both the parent folder path and the
			// domain identifier match the previous pick; any other difference prompts.
			if(selectedDomain != null)
			{
				if(page.getSelectedDomain().getParentFolder().getAbsolutePath().equals(selectedDomain.getParentFolder().getAbsolutePath()))
				{
					if(!(page.getSelectedDomain().getDomainIdentifier().equals(selectedDomain.getDomainIdentifier())))
					{
						//changed selection
						int confirm = JOptionPane.showConfirmDialog(this, "Any domain information previously entered in this wizard will be cleared. Proceed?", "Domain Selection Changed", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
						// Only an explicit No cancels; any other result of the dialog proceeds
						// with the change.
						if(confirm == JOptionPane.NO_OPTION)
						{
							proceed = false;
						}
						else
						{
							//changed selection but ok to proceed
							domainSelectionChanged = true;
						}
					}
				}
				else
				{
					//changed selection
					int confirm = JOptionPane.showConfirmDialog(this, "Any domain information previously entered in this wizard will be cleared. Proceed?", "Domain Selection Changed", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
					if(confirm == JOptionPane.NO_OPTION)
					{
						proceed = false;
					}
					else
					{
						//changed selection but ok to proceed
						domainSelectionChanged = true;
					}
				}
			}
			else
			{
				//no domain selection yet, so ok
				domainSelectionChanged = true;
			}
			if(!proceed)
			{
				return false;
			}

			// The domain is rebuilt from scratch and takes the source domain's class. The name and
			// identifier fields are prefilled, and currentDomainIdentifier is cleared so that
			// leaving the basics page reapplies the column prefixes.
			if(domainSelectionChanged || dataModelSelectionChanged)
			{
				newDomain = currentDataModel.createDomain();
				newDomain.getBasicInfo().setSourceDataModelID(currentDataModel.getBasicInfo());
				dataModelSelectionChanged = false;
				selectedDomain = page.getSelectedDomain();
				selectedDomainObj = mdi.getDomain(selectedDomain);
				currentDomainIdentifier = null;
				newDomain.getDomainClass().setValue(selectedDomainObj.getDomainClass().getValue());
				tab3.getDomainNameField().setText(selectedDomain.getName());
				tab3.getDomainIdentifierField().setText(selectedDomain.getDomainIdentifier());
				List<DomainColumn> columns = selectedDomainObj.getMemberColumns();
				// Cleared first so that columns from an earlier selection do not pile up. Each
				// source column is then added as its clone() rather than as the source object.
				newDomain.getMemberColumns().clear();
				for (DomainColumn col : columns)
				{
					newDomain.getMemberColumns().add((DomainColumn) col.clone());
				}
				// The properties page takes its defaults from the domain picked as the source.
				tab4.applyDomainDefaults(selectedDomainObj);
				tab6.setDomain(newDomain);
			}
		}
		else if(TAB_ID_BASICS.equals(tabID))
		{
			CreateCustomDomainBasicsWizardPage page = (CreateCustomDomainBasicsWizardPage) getWizardModel().getCurrent().getTab();
			page.applyData();

			boolean domainIdentifierChanged = false;

			mdi.getDomainTemplates(currentDataModel);
			
			// Checks run in this order: identifier, name, folder membership, then the folder's
			// data standard. The first failure shows a message and stops.
			if(!validateDomainIdentifier())
			{
				return false;
			}
			if(!validateDomainName())
			{
				return false;
			}
			
			// The component is derived again from the stored target folder for the membership
			// check and for setOwningClinicalComponent.
			ClinicalCompBasicInfo ccInfo = mdi.getContainingClinicalComponent(targetFolder);
			if(!validateClinicalComponentMembership(ccInfo))
			{
				return false;
			}
			
			DataModelBasicInfo folderDataModel = mdi.getDataModelUsedByMemberDomains(targetFolder);
			if(folderDataModel != null)
			{
				// The check applies only if the folder already holds domains whose standard has a
				// non-null ID. If that ID differs from the ID of the standard newDomain was built
				// from, the folder is rejected.
				if(folderDataModel.getMetadataID() != null && !folderDataModel.getMetadataID().equals(newDomain.getBasicInfo().getSourceDataModelID().getMetadataID()))
				{
					JOptionPane.showMessageDialog(this, "Existing domains in folder '" + targetFolder.getDisplayPath() + "' reference a different data standard (" + folderDataModel.getDisplayString() + ")." + StringUtils.NEWLINE + "Data standards cannot be mixed within a single folder. Please choose another location.", "Data Standard Invalid for Folder", JOptionPane.WARNING_MESSAGE);
					page.highlightDomainIdentifierField();
					return false;
				}
			}

			// Values are written into newDomain only after every check has passed.
			newDomain.getBasicInfo().setName(page.getDomainName());
			newDomain.getBasicInfo().setDomainIdentifier(page.getDomainIdentifier());
			((DomainBasicInfo) newDomain.getBasicInfo()).setParentFolder(targetFolder);
			newDomain.setOwningClinicalComponent(ccInfo);
			if(currentDomainIdentifier != null)
			{
				// The comparison uses upper case, so changing "ae" to "AE" does not trigger a
				// rename.
				if(!currentDomainIdentifier.equals(page.getDomainIdentifier().toUpperCase()))
				{
					domainIdentifierChanged = true;
				}
			}
			else
			{
				//not set yet
				domainIdentifierChanged = true;
			}

			if(domainIdentifierChanged)
			{
				currentDomainIdentifier = page.getDomainIdentifier().toUpperCase();
				// For each column that needs the domain prefix, the first two characters of its
				// name are replaced by the first two of the identifier. For example, identifier
				// "xy1" becomes "XY1", and column "AESEQ" becomes "XYSEQ".
				for (DomainColumn col : newDomain.getMemberColumns())
				{
					if(col.isDomainPrefixOnNameRequired())
					{
						String columnPrefix = currentDomainIdentifier.substring(0, 2);
						col.setName(columnPrefix + col.getName().substring(2));
					}
				}	
				// The column page is refreshed so that it shows the renamed columns.
				tab6.setDomain(newDomain);
			}
		}
		else if(TAB_ID_PROPERTIES.equals(tabID))
		{
			CreateCustomDomainPropertiesWizardPage page = (CreateCustomDomainPropertiesWizardPage) getWizardModel().getCurrent().getTab();
			domainProperties = page.getPropertyValues();
		}
		else if(TAB_ID_LIBRARY.equals(tabID))
		{
			// The page may return zero, one or several libraries; only the single-library case is
			// stored.
			CreateDomainLibraryWizardPage page = (CreateDomainLibraryWizardPage) getWizardModel().getCurrent().getTab();
			// Choosing no library is allowed, and selectedLibrary is then null.
			if(page.getSelectedLibraries().size() > 1)
			{
				JOptionPane.showMessageDialog(this, "Please select only one library", "Select One Library", JOptionPane.WARNING_MESSAGE);
				return false;
			}
			else if(page.getSelectedLibraries().size() == 1)
			{
				this.selectedLibrary = page.getSelectedLibraries().get(0);
			}
			else
			{
				this.selectedLibrary = null;
			}
		}
		
		return true;
	}
	
	/**
	 * Reads the current page as the basics page, so it is valid only while that page is current.
	 * Returns false and highlights the identifier field when the folder is outside any study or
	 * submission.
	 */
	protected boolean validateClinicalComponentMembership(ClinicalCompBasicInfo ccInfo)
	{
		CreateCustomDomainBasicsWizardPage page = (CreateCustomDomainBasicsWizardPage) getWizardModel().getCurrent().getTab();
		if(ccInfo == null)
		{
			JOptionPane.showMessageDialog(this, "Folder '" + targetFolder.getDisplayPath() + "' is not within a study or submission. Domains can be created only within studies and submissions.", "No Study/Submission", JOptionPane.WARNING_MESSAGE);
			page.highlightDomainIdentifierField();
			return false;
		}
		return true;
	}
	
	/**
	 * Accepts a name only if it is legal, is not already used in the current data standard and is
	 * not already used in the target folder. The checks run in that order and stop at the first
	 * failure, highlighting the name field.
	 */
	protected boolean validateDomainName()
	{
		CreateCustomDomainBasicsWizardPage page = (CreateCustomDomainBasicsWizardPage) getWizardModel().getCurrent().getTab();
		String candidateDomainName = page.getDomainName();
		if(!DomainBasicInfo.isLegalName(candidateDomainName))
		{
			JOptionPane.showMessageDialog(this, "'" + candidateDomainName + "' is not a valid domain name.", "Invalid Domain Name", JOptionPane.WARNING_MESSAGE);
			page.highlightNameField();
			return false;
		}
		if(currentDataModel.domainNameExists(candidateDomainName))
		{
			JOptionPane.showMessageDialog(this, "A domain with name '" + candidateDomainName + "' already exists in data standard '" + currentDataModel.getBasicInfo().getDisplayString() + "'.", "Domain Name Already Exists", JOptionPane.WARNING_MESSAGE);
			page.highlightNameField();
			return false;
		}
		if(mdi.domainNameExistsInFolder(targetFolder, candidateDomainName))
		{
			JOptionPane.showMessageDialog(this, "A domain with name '" + candidateDomainName + "' already exists in folder '" + targetFolder.getDisplayPath() + ".", "Domain Name Already Exists in Folder", JOptionPane.WARNING_MESSAGE);
			page.highlightNameField();
			return false;
		}
		return true;
	}
	
	/**
	 * Accepts an identifier only if it is alphanumeric, has letters in its first two characters,
	 * is new to the data standard and is new to the target folder. The first-two-letters rule
	 * matches the column prefix rewrite, which copies those two characters into column names.
	 */
	protected boolean validateDomainIdentifier()
	{
		CreateCustomDomainBasicsWizardPage page = (CreateCustomDomainBasicsWizardPage) getWizardModel().getCurrent().getTab();
		String candidateDomainIdentifier = page.getDomainIdentifier();
		if(!StringUtils.isAlphanumeric(candidateDomainIdentifier))
		{
			JOptionPane.showMessageDialog(this, "Domain identifiers must contain only alphanumeric characters. '" + candidateDomainIdentifier + "' is not a legal identifier.", "Illegal Domain Identifier", JOptionPane.WARNING_MESSAGE);
			page.highlightDomainIdentifierField();
			return false;
		}
		if(StringUtils.containsNonLetterInFirstTwoCharacters(candidateDomainIdentifier))
		{
			JOptionPane.showMessageDialog(this, "The first two characters of a domain identifier must contain only letters of the alphabet. '" + candidateDomainIdentifier + "' is not a legal identifier.", "Illegal Domain Identifier", JOptionPane.WARNING_MESSAGE);
			page.highlightDomainIdentifierField();
			return false;
		}
		if(currentDataModel.domainIdentifierExists(candidateDomainIdentifier))
		{
			JOptionPane.showMessageDialog(this, "A domain with identifier '" + candidateDomainIdentifier + "' already exists in data standard '" + currentDataModel.getBasicInfo().getDisplayString() + "'.", "Domain Identifier Already Exists", JOptionPane.WARNING_MESSAGE);
			page.highlightDomainIdentifierField();
			return false;
		}
		if(mdi.domainIDExistsInFolder(targetFolder, candidateDomainIdentifier))
		{
			JOptionPane.showMessageDialog(this, "A table with name '" + candidateDomainIdentifier + "' already exists in folder '" + targetFolder.getDisplayPath() + "'.", "Domain ID Already Exists in Folder", JOptionPane.WARNING_MESSAGE);
			page.highlightDomainIdentifierField();
			return false;
		}
		return true;
	}
	
	/**
	 * Finishing does not leave the page, so the page's leave logic is run here first. Only if it
	 * passes are keys resolved, the library (possibly null) set, the domain created on the server
	 * and super.onFinish called. True is returned in both cases.
	 */
	@Override
	protected boolean onFinish()
	{
		String tabID = getWizardModel().getCurrent().getTabName();
		boolean canLeave = onLeavingPage(tabID);
		if(canLeave)
		{
			newDomain.resolveKeys();
			newDomain.setLibrary(selectedLibrary);
			mdi.createDomain(newDomain, domainProperties);
			super.onFinish();
		}
	
		return true;
	}
	
	/**
	 * Returns the domain under construction; it is replaced whenever the standard or the source
	 * domain changes.
	 */
	public Domain getNewDomain()
	{
		return newDomain;
	}
	
	/**
	 * Returns the set currently held, which is the one loaded when the location page was left.
	 */
	public Set <DataModelBasicInfo> getDataModelInfoSet()
	{
		return this.dataModelInfoSet;	
	}

	/**
	 * Runs the retriever through OpRequestUI with a progress title and message. If the retriever
	 * has not set its finished flag when execute returns, an empty list is returned instead.
	 */
	public List<ClinicalComponentDomains> getDomainsByClinicalComponent(DataModelBasicInfo dataModelInfo)
	{
		List<ClinicalComponentDomains> clinCompsDomains = new ArrayList<ClinicalComponentDomains>();
		RetrieveDomainsByClinComp domainsGetter = new RetrieveDomainsByClinComp(dataModelInfo);
		OpRequestUI op = new OpRequestUI();
		op.setTitle("Retrieving Domains..."); //$NON-NLS-1$
		op.setMessage("Retrieving Domains for selected Data Standard"); //$NON-NLS-1$
		op.execute(domainsGetter);
		if(domainsGetter.isFinished())
		{
			 clinCompsDomains = domainsGetter.getClinicalComponentDomains();
		}
		return clinCompsDomains;
	}
		
	/**
	 * Non-static inner class that uses the wizard's mdi. For each clinical component using the
	 * data model, it fetches that component's domains for the model and adds one group per
	 * component. Components with no domains are left out.
	 */
	class RetrieveDomainsByClinComp implements Runnable
	{
		private DataModelBasicInfo dataModelInfo;
		private Set<ClinicalComponent> clinComps;
		private boolean finished = false;
		List<ClinicalComponentDomains> clinCompsDomains  = new ArrayList<ClinicalComponentDomains>();
				
		RetrieveDomainsByClinComp(DataModelBasicInfo dataModelInfo)
		{
			this.dataModelInfo = dataModelInfo;
		}
		public boolean isFinished()
		{
			return finished;
		}
		@Override
		public void run()
		{
			clinComps = mdi.getClinicalComponentsUsingDataModel(dataModelInfo);
			ClinicalCompBasicInfo ccbi = null;
			for(ClinicalComponent currCC : clinComps)
			{
				ccbi = currCC.getBasicInfo();
				List<DomainBasicInfo> domains = mdi.getDomains(ccbi, dataModelInfo);	
				
				if(domains.size() > 0)
				{
					List<DomainBasicInfo> customDomains = new ArrayList<DomainBasicInfo>();
					// Every domain is copied into a new list, and that list is the one handed to
					// the group.
					for (DomainBasicInfo dbi : domains)
					{
						customDomains.add(dbi);
					}
					if(customDomains.size() > 0)
					{
						ClinicalComponentDomains ccdg = new ClinicalComponentDomains(ccbi, customDomains);
						clinCompsDomains.add(ccdg);
					}
				}
			}
			// Set only after the loop completes, so an exception inside run leaves it false and
			// the caller falls back to an empty list.
			finished = true;
		}
		
		public List<ClinicalComponentDomains> getClinicalComponentDomains()
		{
			return clinCompsDomains;
		}
	}
}
