/*
 * Wizard page that lists the versions the import source offers for the type already chosen, each
 * entry pairing a standard version with its revision. The list is rebuilt only when "SOURCE" or
 * "TYPE" in the wizard data changed since the last load. On save the selected entry is split into
 * "VERSION" and "REVISION". Validation then asks the source whether the pair is a data standard:
 * if it is not, it sets the condition state "NEXT-TERM"; if it is, it sets "NEXT" and lets the
 * page advance only when the source's initializeData succeeds.
 */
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

	private static final int GRIDY = 2;
	private static final int GRIDWIDTH = 2;

	protected JScrollPane jScrollPane = null; //@jve:decl-index=0:visual-constraint="20,17"

	protected MetadataImportWizard wizard = null;
	protected JList jList = null;
	protected List<StandardVersionAndRevision> versionList = null;


	/**
	 * Values from the last reload; null at first, so the first check always reports a change.
	 */
	private ClinicalMetadataImportInterface lastSource;
	private String lastType;

	protected VersionWizardPage(MetadataImportWizard ownerWizard)
	{
		wizard = ownerWizard;
		setDescription(Bundle.getString("VersionWizardPage.description.text")); //$NON-NLS-1$
		initialize();
		layoutWidgets();
		addComponents();
	}

	/**
	 * Records every changed value before returning, so repeated calls with the same source and
	 * type return false. Both "SOURCE" and "TYPE" must already be set.
	 */
	protected boolean checkDataStandardChanged() {
		boolean standardChanged = false;
		ClinicalMetadataImportInterface source = (ClinicalMetadataImportInterface)wizard.getWizardData("SOURCE");
		if (!source.equals(lastSource)) {
			standardChanged = true;
			lastSource = source;
		}
		String type = (String)wizard.getWizardData("TYPE");
		if (!type.equals(lastType)) {
			standardChanged = true;
			lastType = type;
		}
		return standardChanged;
	}



	public boolean doDataExchange(boolean saveToModel) {
		if (!saveToModel) {
			if (checkDataStandardChanged()) {
				initializeData();
				// Replaces the whole list, which drops any earlier selection.
				jList.setListData(versionList.toArray());
				// A single version is preselected so the user need not click it.
				if (versionList.size() == 1)
					jList.setSelectedIndex(0);
			}
		}
		else {
			// Assumes a selection exists; validateData checks this before calling the save path.
			String version = ((StandardVersionAndRevision)jList.getSelectedValue()).getStandardVersion();
			String revision = ((StandardVersionAndRevision)jList.getSelectedValue()).getStandardRevision();
			wizard.addWizardData("VERSION", version);
			wizard.addWizardData("REVISION", revision);
		}
		return true;	
	}

	/**
	 * Builds the scroll pane holding the single-selection version list.
	 */
	public void addComponents()  {
		this.setLayout(new GridBagLayout());

		//  Define constraints for the general parts
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridy = GRIDY;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.gridwidth = GRIDWIDTH;
		gridBagConstraints.gridx = 0;

		//  Create list
		jScrollPane = new JScrollPane();
		jList = new JList();
		jList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		jScrollPane.setViewportView(jList);
		this.add(jScrollPane, gridBagConstraints);

	}

	protected void initializeData() {
		ClinicalMetadataImportInterface source = (ClinicalMetadataImportInterface)wizard.getWizardData("SOURCE");
		String type = (String)wizard.getWizardData("TYPE");
		versionList = source.getVersions(type);
	}

	public boolean validateData() {

		// No message is shown here; the page simply refuses to advance.
		if (jList.getSelectedIndex() < 0) {
			return false;
		}
		// Saves first, so "VERSION" is available for the checks below.
		doDataExchange(true);
		ClinicalMetadataImportInterface source = (ClinicalMetadataImportInterface)wizard.getWizardData("SOURCE");
		String type = (String)wizard.getWizardData("TYPE");
		String version = (String)wizard.getWizardData("VERSION");
		if (!source.isDataStandard(type, version)) {
			setConditionState("NEXT-TERM");
			return true;
		}
		else {
			setConditionState("NEXT");
			// Asks the source to prepare data for this type and version; a false result keeps the
			// wizard on this page.
			boolean success = source.initializeData(type, version);
			if (!success)
				return false;
		}
		return true;
	}
	
	public String createFinishString() {
		// Yields "Version: " plus the stored version and the platform line separator. The revision
		// is not included.
		return "Version: " + wizard.getWizardData("VERSION") + System.getProperty("line.separator");
	}

	private static WAdminResource Bundle = WAdminResource.getBundle(VersionWizardPage.class);
}  //  @jve:decl-index=0:visual-constraint="10,10"
