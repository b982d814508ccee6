package com.ralnoro.ptc.cdi.ui.terminology.create;

import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ClinicalMetadataImportInterface;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.StandardVersionAndRevision;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage;
import com.ralnoro.ptc.cdi.ui.util.TerminologyVersionTable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TerminologyVersionPage extends CDISimpleWizardPage {

	private static final int GRIDY = 2;
	private static final int GRIDWIDTH = 2;
	
	protected TerminologyImportWizard wizard = null;
	protected java.util.List<StandardVersionAndRevision> versionList = null;
	/**
	 * Starts as an empty string so the first pageShown call with a non-empty standard always fills
	 * the table.
	 */
	private String currentStandard="";
	private List<StandardVersionAndRevision> selectedTerminologyVersions;
	private TerminologyVersionTable terminologyVersionTable;
	private boolean isPageValid;
	private ClinicalMetadataImportInterface source;
	
	public TerminologyVersionPage(TerminologyImportWizard ownerWizard, String pageDescription) {
		super(ownerWizard);
		this.setDescription(pageDescription);
		this.wizard = ownerWizard;
		source = wizard.getSource();

		initialize();
		addComponents();
	}

   /**
    * Manages the data flow between the panel and the wizard.
    * 
    * @param saveToModel
    *            - true if data moves into the model - false if out to view
	* @return true
    */
	public boolean doDataExchange(boolean saveToModel) {
		if (saveToModel) { // view -> model
			// Stores the first selected version as the wizard's standard data. The library page
			// compares this version on its next exchange to decide whether to refresh itself.
			wizard.setStandardData(terminologyVersionTable.getSelectedTerminologyVersions().get(0));
		} 
		
		return true;
	}

	/**
	 * Adds components to the panel
	 */
	public void addComponents() {
		terminologyVersionTable = new TerminologyVersionTable();
		// Single selection, so get(0) in doDataExchange is the only chosen version. There must be
		// a selection, or get(0) throws.
		terminologyVersionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		terminologyVersionTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				selectedTerminologyVersions = terminologyVersionTable.getSelectedTerminologyVersions();
			
				// Validity follows whether a row is selected, and the wizard's buttons are
				// refreshed to match.
				setIsPageValid(selectedTerminologyVersions.size() != 0);
				
				getOwnerWizard().updateNavigationButtons();
			}
			
		});
		
		this.setLayout(new GridBagLayout());
		
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridy = GRIDY;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.weighty = 1.0D;
		gridBagConstraints.gridwidth = GRIDWIDTH;
		gridBagConstraints.gridx = 0;
		
		JScrollPane tablePane = new JScrollPane(terminologyVersionTable);
		this.add(tablePane,gridBagConstraints);		
		}

	/**
	 * Validates the data contained in the panel
	 * @return true if there are no problems with the data
	 */
	public boolean validateData() {
		// Always returns true, after copying the selection into the wizard.
		doDataExchange(true);

		return true;
	}

	
	/**
	 * Creates the finish string for the page
	 * @return the finish string
	 */
	public String createFinishString()
	{
		String subtype = wizard.getStandardData().getStandardSubtype();
		String version = wizard.getStandardData().getStandardSubtypeVersion();
		return("Version      : " + subtype + ", " + version + System.getProperty("line.separator"));
	}

	/**
	 * Page specific actions to respond to this page being shown
	 */
	public void pageShown() {
		String standard = wizard.getStandard();
		// Reset the page if the standard has changed
		if (!currentStandard.equals(standard))
		{
			currentStandard = standard;			
			// A new standard reloads its versions and clears the selection, which forces a fresh
			// pick before Next is enabled.
			terminologyVersionTable.repopulate(source.getVersions(standard));
			terminologyVersionTable.clearSelection();
			setIsPageValid(false);
		}
	}
	
	/**
	 * Return true if the page has the appropriate input for it to be valid
	 * @return true if the page has valid input
	 */
	public boolean isPageValid() 
	{
		return isPageValid;
	}
	
	/**
	 * Sets the isPageValid attribute.
	 * @param state The state of the attribute
	 */
	public void setIsPageValid( boolean state)
	{
		isPageValid=state;
	}

}
