package com.ralnoro.ptc.cdi.ui.metadata.importer;

import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ClinicalMetadataImportInterface;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.StandardVersionAndRevision;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class VersionWizardPage extends WsDescriptionWizardTab {

	protected JScrollPane jScrollPane = null;

	protected MetadataImportWizard wizard = null;

	protected JList jList = null;

	protected List<StandardVersionAndRevision> versionList = null;
	private ClinicalMetadataImportInterface lastSource;
	private String lastType;

	private static WAdminResource Bundle = WAdminResource.getBundle(VersionWizardPage.class);

	private final static int GRIDY = 2;

	private final static int GRIDWIDTH = 2;

	private final static String DESCRIPTION = Bundle.getString("VersionWizardPage.description.text");


	/**
	 * Input constructor
	 * 
	 * @param ownerWizard
	 *            The wizard owning this page
	 */
	public VersionWizardPage(MetadataImportWizard ownerWizard) {
		super();
		wizard = ownerWizard;
		setDescription(DESCRIPTION);
		initialize();
		layoutWidgets();
		addComponents();
	}

	
	/**
	 * Tracks only SOURCE and TYPE, because this page is where VERSION is chosen; the first call
	 * always reports a change.
	 */
	protected boolean checkDataStandardChanged() {
		boolean standardChanged = false;
		ClinicalMetadataImportInterface source = (ClinicalMetadataImportInterface)wizard.getWizardData("SOURCE");
		if ( !source.equals(lastSource)) {
			standardChanged = true;
			lastSource = source;
		}
		
		String type = (String) wizard.getWizardData("TYPE");
		if ( !type.equals(lastType)) {
			standardChanged = true;
			lastType = type;
		}
				
		return standardChanged;
	}

	/**
	 * Transfer the selected version between the list and the wizard data
	 * 
	 * @param saveToModel whether we are saving data
	 * @return Successful
	 */
	public boolean doDataExchange(boolean saveToModel) {
		// The list is reloaded only when the standard changed, so going back and forth keeps the
		// user's selection.
		if ( !saveToModel ) {
			if ( checkDataStandardChanged() ) {
				// Pull the versions for the selected data standard 
				initializeData();
				// Place them in the GUI
				jList.setListData(versionList.toArray());
				// A single available version is preselected, so the user can go straight on.
				if ( versionList.size() == 1 ) {
					jList.setSelectedIndex(0);
				}
			} 
		} else {
			// Get the select version, store in wizard
			String version = ((StandardVersionAndRevision)jList.getSelectedValue()).getStandardVersion();
			String type = (String)wizard.getWizardData("TYPE");
			String revision = ((StandardVersionAndRevision)jList.getSelectedValue()).getStandardRevision();
			wizard.addWizardData("VERSION", version);
			wizard.addWizardData("REVISION",revision);
			// The wizard title is updated from the chosen type and version as soon as the choice
			// is stored.
			wizard.setTitle(type, version);
		}
		return true;
	}

	/**
	 * Add the widgets to the wizard page
	 */
	public void addComponents() {
		setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.gridy = GRIDY;
		gridBagConstraints1.weightx = 1.0D;
		gridBagConstraints1.weighty = 1.0D;
		gridBagConstraints1.gridwidth = GRIDWIDTH;
		gridBagConstraints1.gridx = 0;
		jScrollPane = new JScrollPane();
		jList = new JList();
		jList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jScrollPane.setViewportView(jList);
		add(jScrollPane, gridBagConstraints1);
	}

	protected void initializeData() {
		ClinicalMetadataImportInterface source = (ClinicalMetadataImportInterface)wizard.getWizardData("SOURCE");
		String type = (String)wizard.getWizardData("TYPE");
		
		
		versionList = source.getVersions(type);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralnoro.workspace.WsDescriptionWizardTab#validateData()
	 */
	public boolean validateData() {

		// Check if something has been selected
		int selectedIndex = jList.getSelectedIndex();
		// Staying on the page with nothing selected gives no message, only a false result.
		if (selectedIndex < 0) {
			return (false);
		}
		// Move the data over
		doDataExchange(true);

		// Return data validated
		return (true);
	}
	
    /**
     * Return the finish string for this panel.
     * @return The finish string.
     */    
    public String createFinishString() {
        // Reads VERSION back from the wizard, so it shows the value stored on the last save.
        return "Version: " + wizard.getWizardData("VERSION") + System.getProperty("line.separator");
    }

}
