/*
 * A four-page wizard that creates standard domains from domain templates in a chosen folder. The
 * pages are location, data standard, templates and library, in that order. As the user leaves each
 * page, onLeavingPage validates it and passes its results on to later pages: the standards go to
 * tab1, the libraries to tab3 and the chosen model to tab2. The pages share the target folder,
 * current data model and selected library (through inherited setters), plus dataModelInfoSet and
 * selectedTemplateInfos. onFinish reruns the current page's leave check and then asks the metadata
 * server interface to create one domain per selected template.
 */
package com.ralnoro.ptc.cdi.ui.domain.create;

import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.ClinicalComponent;
import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainTemplateBasicInfo;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.ui.util.AccessibleSimpleWizardModel;
import com.ralnoro.ptc.cdi.util.StringUtils;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.Workspace;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

public class CreateStandardDomainWizard extends CDIDomainCreationWizard
{
	/**
	 * These IDs key each page in addWizardPage and are matched against leavingTabID in
	 * onLeavingPage, so each must be distinct and match its registration below.
	 */
	private static final String TAB_ID_LOCATION_CHOOSER = "tab0";
	private static final String TAB_ID_MODEL_SELECTION = "tab1";
	private static final String TAB_ID_TEMPLATE_SELECTTION = "tab2";
	private static final String TAB_ID_LIBRARY = "tab3";
	private LocationChooserWizardPage tab0;
	private DataModelSelectionWizardPage tab1;
	private DomainTemplateSelectionWizardPage tab2;
	private CreateDomainLibraryWizardPage tab3;
	private IMetaDataServerInterface mdi;
	/**
	 * The empty set made in the constructor only seeds the data standard page; leaving the
	 * location page replaces this field with the server's set for the chosen component.
	 */
	private Set<DataModelBasicInfo> dataModelInfoSet;
	/**
	 * Null until the template page has been left once; onFinish uses that null to detect that no
	 * templates were picked.
	 */
	private List<DomainTemplateBasicInfo> selectedTemplateInfos;

	public CreateStandardDomainWizard(Frame parentFrame,
									  String wizardTitle,
									  PathUrl initialFolderSelection)
	{
		super(parentFrame, wizardTitle);
		AccessibleSimpleWizardModel wizModel = new AccessibleSimpleWizardModel();
		setWizardModel(wizModel);

		dataModelInfoSet = new HashSet<DataModelBasicInfo>();
		// This one server interface serves every lookup, collision check and domain creation in
		// this wizard.
		mdi = MetaDataServerInterfaceFactory.getServerInterface();

		// Pages are added in the order the user walks through them; tab1 gets the still-empty set
		// here and is refilled through setDataModelBasicInfos later.
		tab0 = new LocationChooserWizardPage(this, initialFolderSelection);
		addWizardPage("Domain Location", TAB_ID_LOCATION_CHOOSER, tab0);

		tab1 = new DataModelSelectionWizardPage(dataModelInfoSet, this);
		addWizardPage("Data Standard Selection", TAB_ID_MODEL_SELECTION, tab1);

		tab2 = new DomainTemplateSelectionWizardPage(this);
		addWizardPage("Domain Template Selection", TAB_ID_TEMPLATE_SELECTTION, tab2);
		
		tab3 = new CreateDomainLibraryWizardPage(this);
		addWizardPage("Library Selection", TAB_ID_LIBRARY, tab3);
	}

	/**
	 * Returning false keeps the user on the page; each branch either warns and returns false or
	 * stores its page's result in wizard state and feeds the pages after it.
	 */
	@Override
	protected boolean onLeavingPage(String leavingTabID)
	{
		if (TAB_ID_LOCATION_CHOOSER.equals(leavingTabID))
		{
			ClinicalCompBasicInfo ccInfo = tab0.getSelectedClinicalComponent();
			PathUrl candidateTargetFolder = tab0.getSelectedFolder();
			
			// A null clinical component means the chosen folder lies outside any study or
			// submission, so no domain can go there.
			if (ccInfo == null)
			{
				JOptionPane.showMessageDialog(this,
											  "Folder '" + candidateTargetFolder.getDisplayPath() + "' is not within a study or submission." +
											  " Domains can be created only within studies and submissions.",
											  "No Study/Submission", JOptionPane.WARNING_MESSAGE);
				
				return false;
			}
			
			// see if we have any data standards to choose from
			setTargetFolder(candidateTargetFolder);
			
			// The returned set replaces the field, so getDataModelInfoSet reflects the folder that
			// was last accepted.
			dataModelInfoSet = mdi.getActiveDataStandardsUsedByClinicalComponent(ccInfo);
			
			if (dataModelInfoSet.size() == 0)
			{
				JOptionPane.showMessageDialog(Workspace.getWorkspace(),
											  "'" + ccInfo.getName() +
											  "' is not associated with any active data standards.",
											  "No Data Standards", JOptionPane.WARNING_MESSAGE);
				
				return false;
			}

			// Pass new info down to DataModelSelectionWizardPage.
			tab1.setDataModelBasicInfos(dataModelInfoSet);
			
			// Libraries come from the full clinical component fetched from the server, so the
			// library page matches the folder even after the user goes back and picks another one.
			ClinicalComponent fullClinCompInstance = mdi.getClinicalComponent(tab0.getSelectedClinicalComponent());
			List<SASLibrary> ccLibraries = fullClinCompInstance.getSelectableLibraries();
			tab3.setAvailableLibraries(ccLibraries);
		}
		
		else if (TAB_ID_MODEL_SELECTION.equals(leavingTabID))
		{	
			DataModelSelectionWizardPage page = (DataModelSelectionWizardPage) getWizardModel().getCurrent().getTab();
        	boolean proceed = true;
        	// getSelectedDataModel returns the single selected row, or null when there is not
        	// exactly one.
        	DataModelBasicInfo selectedInfo = page.getSelectedDataModel();
        	String selectedModelName = selectedInfo.getModelName();
        	boolean dataModelSelectionChanged = false;
        	//retrieve DataModel
        	DataModel selectedDataModel = mdi.getDataModel(selectedInfo);
			
			// Check for folder/data standard mismatch only if everything looks
			// good regarding the data standard. No need to pop up two warnings
			// simultaneously or sequentially.
			
			//get the DomainTemplates for the selected DataModel
			mdi.getDomainTemplates(selectedDataModel);
			//check if any templates exists for this model
			if(selectedDataModel.getDomainTemplates().isEmpty()){
				// The model's template list is read after getDomainTemplates was called on it; an
				// empty list stops the user here, since nothing could be created.
				JOptionPane.showMessageDialog(this, "The selected data standard does not contain any domain templates.", "No Domain Templates", JOptionPane.WARNING_MESSAGE);
				proceed = false;
			}
			if (!proceed)
			{
				return false;
			}	
			
			// A non-null current model means a standard was accepted on an earlier pass through
			// this page.
			if (getCurrentDataModel() != null)
        	{
        		// Models are compared by name only, so reselecting the same name keeps all
        		// existing wizard state.
        		if (!selectedModelName.equals(getCurrentDataModel().getBasicInfo().getModelName()))
        		{
        			int confirm = JOptionPane.showConfirmDialog(this, "Any information previously entered in this wizard will be cleared. Proceed?",
        					"Data Standard Selection Changed", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
        			// Closing the dialog returns neither YES nor NO, and is taken as No.
        			if (confirm != JOptionPane.YES_OPTION)
	        		{
        				proceed = false;
        				// Declining puts the previous standard back in the table;
        				// dataModelSelectionChanged stays false, so the earlier model and the
        				// later pages' state are kept.
        				page.selectModel(getCurrentDataModel());
	        		}
        			else
        			{
        				dataModelSelectionChanged = true;
        			}
        		}
        	}
        	else
        	{
        		// The first pass through this page always counts as a change.
        		dataModelSelectionChanged = true;
        	}
        
        	if (dataModelSelectionChanged)
        	{
        		// The inherited validateFolderDataStandard can veto the new standard; returning
        		// here leaves the current data model unchanged.
        		if (!validateFolderDataStandard(selectedInfo))
        		{
        			return false;
        		}
        		
        		// A new standard resets the library choice on both the wizard and the library page
        		// and hands the template page the new model, so picks made under the old standard
        		// don't carry over.
        		setCurrentDataModel(selectedDataModel);
        		//clear library selection
        		setSelectedLibrary(null);
        		tab3.clearLibrarySelection();
        		tab2.setDataModel(getCurrentDataModel());
		
        	}
		}
		else if (TAB_ID_TEMPLATE_SELECTTION.equals(leavingTabID))
		{
			DomainTemplateSelectionWizardPage page = (DomainTemplateSelectionWizardPage) getWizardModel().getCurrent().getTab();
			// Stored in the field so that the collision checks and onFinish all read the same
			// list.
			selectedTemplateInfos = page.getSelectedDomainTemplates();

			// Checks run in order: duplicates within the selection first, then clashes with the
			// folder, identifiers before names; the first failure shows its single warning and
			// stops.
			boolean internalIdsValid = checkDomainIdentifierCollisionInSelection();
			
			if (!internalIdsValid)
			{
				return false;
			}
			
			boolean idsValid = checkDomainIdentifierCollisionInFolder();

			if (!idsValid)
			{
				return false;
			}

			boolean internalNamesValid = checkDomainNameCollisionInSelection();
			
			if (!internalNamesValid)
			{
				return false;
			}

			boolean namesValid = checkDomainNameCollisionInFolder();
			
			if (!namesValid)
			{
				return false;
			}
		}
		else if (TAB_ID_LIBRARY.equals(leavingTabID))
		{
			CreateDomainLibraryWizardPage page = (CreateDomainLibraryWizardPage) getWizardModel().getCurrent().getTab();
			// The library page allows several selections, but only one is accepted. Choosing none
			// is allowed and leaves no selected library.
			if(page.getSelectedLibraries().size()>1){
				JOptionPane.showMessageDialog(this, "Please select only one library", "Select One Library",
						JOptionPane.WARNING_MESSAGE);
				return false;
			}
			// Exactly one pick becomes the wizard's library; zero clears any earlier choice, so
			// deselecting after going back is honoured.
			if(page.getSelectedLibraries().size()==1){
				setSelectedLibrary(page.getSelectedLibraries().get(0));
			}
			else
			{
				setSelectedLibrary(null);
			}
		}
		return true;
	}


	/**
	 * Compares each entry with every other entry, ignoring case, so "AE" and "ae" clash. Entries
	 * are skipped only when they are the same object. The first clash found is reported and
	 * returns false; an empty selection returns true.
	 */
	public boolean checkDomainIdentifierCollisionInSelection()
	{
		for (DomainTemplateBasicInfo templateBeingChecked : selectedTemplateInfos)
		{
			for (DomainTemplateBasicInfo curTemplate : selectedTemplateInfos)
			{
				if (curTemplate != templateBeingChecked)
				{
					if (templateBeingChecked.getDomainIdentifier().equalsIgnoreCase(curTemplate.getDomainIdentifier()))
					{
						JOptionPane.showMessageDialog(this,
													  "More than one domain template with identifier '" +
													  curTemplate.getDomainIdentifier() + "' was selected." + StringUtils.NEWLINE +
													  "Domain templates for a standard should not have duplicate identifiers." + StringUtils.NEWLINE + 
													  "Contact the data standard administrator to resolve the conflict.",
													  "Domain Template ID Conflict", JOptionPane.WARNING_MESSAGE);
							
						return false;
					}
				}
			}
		}
		
		return true;
	}


	/**
	 * The same pairwise, case-insensitive check as for identifiers, applied to template names.
	 */
	public boolean checkDomainNameCollisionInSelection()
	{
		for (DomainTemplateBasicInfo templateBeingChecked : selectedTemplateInfos)
		{
			for (DomainTemplateBasicInfo curTemplate : selectedTemplateInfos)
			{
				if (curTemplate != templateBeingChecked)
				{
					if (templateBeingChecked.getName().equalsIgnoreCase(curTemplate.getName()))
					{
						JOptionPane.showMessageDialog(this,
													  "More than one domain template with name '" +
													  curTemplate.getName() + "' was selected." + StringUtils.NEWLINE +
													  "Domain templates for a standard should not have duplicate names." + StringUtils.NEWLINE + 
													  "Contact the data standard administrator to resolve the conflict.",
													  "Domain Template Name Conflict", JOptionPane.WARNING_MESSAGE);
							
						return false;
					}
				}
			}
		}
		
		return true;
	}

	
	/**
	 * Asks the server about each selected identifier in the target folder and gathers every clash,
	 * so that one warning lists them all. Needs the target folder set when the location page was
	 * left.
	 */
	public boolean checkDomainIdentifierCollisionInFolder()
	{
		List<DomainTemplateBasicInfo> collidingTemplates = new ArrayList<DomainTemplateBasicInfo>();
		
		for (DomainTemplateBasicInfo template : selectedTemplateInfos)
		{
			if (mdi.domainIDExistsInFolder(getTargetFolder(), template.getDomainIdentifier()))
			{
				collidingTemplates.add(template);
			}
		}
		
		if (collidingTemplates.size() != 0)
		{
			if (collidingTemplates.size() == 1)
			{
				JOptionPane.showMessageDialog(this,
											  "A domain with identifier '" + collidingTemplates.get(0).getDomainIdentifier() +
											  "' already exists in folder '" + getTargetFolder().getDisplayPath() + "'.",
											  "Domain ID Already Exists in Folder", JOptionPane.WARNING_MESSAGE);
			}
			else
			{
				// Builds a comma-separated list, e.g. AE, CM and DM give "AE, CM, DM"; the
				// separator is added only when another item follows.
				StringBuilder idString = new StringBuilder();
				Iterator<DomainTemplateBasicInfo> i = collidingTemplates.iterator();
				
				while (i.hasNext())
				{
					idString.append(i.next().getDomainIdentifier());
					
					if (i.hasNext())
					{
						idString.append(", ");
					}
				}
				
				JOptionPane.showMessageDialog(this,
											  "Domains with identifiers " + idString + " already exist in folder '" + getTargetFolder().getDisplayPath() + "'.",
											  "Domain IDs Already Exist in Folder", JOptionPane.WARNING_MESSAGE);
			}

			return false;
		}
		
		return true;
	}

	
	/**
	 * Mirrors the identifier-in-folder check, using template names and domainNameExistsInFolder.
	 */
	public boolean checkDomainNameCollisionInFolder()
	{
		List<DomainTemplateBasicInfo> collidingTemplates = new ArrayList<DomainTemplateBasicInfo>();
		
		for (DomainTemplateBasicInfo template : selectedTemplateInfos)
		{
			if (mdi.domainNameExistsInFolder(getTargetFolder(), template.getName()))
			{
				collidingTemplates.add(template);
			}
		}
		
		if (collidingTemplates.size() != 0)
		{
			if (collidingTemplates.size() == 1)
			{
				JOptionPane.showMessageDialog(this, "A domain with name '" + collidingTemplates.get(0).getName() +
											  "' already exists in folder '" + getTargetFolder().getDisplayPath() + "'.",
											  "Domain Name Already Exists in Folder", JOptionPane.WARNING_MESSAGE);
			}
			else
			{
				StringBuilder idString = new StringBuilder();
				Iterator<DomainTemplateBasicInfo> i = collidingTemplates.iterator();
				
				while (i.hasNext())
				{
					idString.append(i.next().getName());
					
					if (i.hasNext())
					{
						idString.append(", ");
					}
				}
				
				JOptionPane.showMessageDialog(this, "Domains named " + idString + " already exist in folder '" +
											  getTargetFolder().getDisplayPath() + "'.",
											  "Domain Names Already Exist in Folder", JOptionPane.WARNING_MESSAGE);
			}

			return false;
		}
		
		return true;
	}
	
	@Override
	protected boolean onFinish()
	{
		// Finishing counts as leaving the current page, so that page's checks and state updates
		// run before anything is created.
		String tabID = getWizardModel().getCurrent().getTabName();
		boolean canLeave = onLeavingPage(tabID);
		
		// Finishing without ever leaving the template page leaves selectedTemplateInfos null, with
		// nothing to create.
		if (canLeave && selectedTemplateInfos == null)
		{
			JOptionPane.showMessageDialog(this, "Select the domain templates to create before finishing.",
										  "No Domain Templates", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		if (canLeave)
		{
			OpRequestUI op = new OpRequestUI();
			op.setTitle("Creating Domains...");
			op.setMessage("Creating the specified domains");

			// Creates one domain per selected template, all in the same target folder and with the
			// same library, which is null when none was chosen.
			op.execute(new Runnable()
			{
				@Override
                public void run()
				{
					for (DomainTemplateBasicInfo template : selectedTemplateInfos)
					{
						mdi.createStandardDomain(getTargetFolder(), template, getSelectedLibrary());
					}
                }
			});
		}

		return canLeave;
	}


	public Set<DataModelBasicInfo> getDataModelInfoSet()
	{
		return dataModelInfoSet;
	}
}
