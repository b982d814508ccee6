/*
 * Wizard page that lists the types offered by the import source held in the wizard's shared data
 * under "SOURCE" and stores the chosen one under "TYPE". Loading the view rebuilds the list only
 * when that source differs from the one last seen, so going back and forward keeps the user's
 * selection. Validation requires a selection and then saves it, and the finish summary reads
 * "TYPE" back from the wizard. The constructor creates the list in addComponents, so data exchange
 * is only usable after construction.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer;

import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ClinicalMetadataImportInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class TypeWizardPage extends WsDescriptionWizardTab {

	private static final int GRIDY = 2;
	private static final int GRIDWIDTH = 2;

	protected JScrollPane jScrollPane = null; // @jve:decl-index=0:visual-constraint="20,17"

	protected JList jList = null;
	protected List typeList = null;

	protected WAWizardDialog wizard;
	
	/**
	 * Source seen by the last reload; null until the first load, so the first check always counts
	 * as a change.
	 */
	private ClinicalMetadataImportInterface lastSource;


	protected TypeWizardPage(MetadataImportWizard ownerWizard) {
		wizard = ownerWizard;
		setDescription(Bundle.getString("TypeWizardPage.description.text")); //$NON-NLS-1$
		initialize();
		layoutWidgets();
		addComponents();
	}
	
	
	/**
	 * Updates lastSource as a side effect, so a second call with the same source returns false.
	 * "SOURCE" must already be set, because equals is called on it.
	 */
	protected boolean checkStandardSourceChanged() {
		boolean standardChanged = false;
		ClinicalMetadataImportInterface source = (ClinicalMetadataImportInterface)wizard.getWizardData("SOURCE");
		if (!source.equals(lastSource)) {
			standardChanged = true;
			lastSource = source;
		}
		return standardChanged;
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralnoro.workspace.WsDescriptionWizardTab#doDataExchange(boolean)
	 */
	public boolean doDataExchange(boolean saveToModel) {
		if (!saveToModel) {
			if (checkStandardSourceChanged()) {
				// The type list comes from the source, so it is fetched again only after the
				// source changes.
				initializeData();
				jList.setListData(typeList.toArray());
				// With exactly one type it is preselected, so the user can go straight on.
				if (typeList.size() == 1)
					jList.setSelectedIndex(0);
			}
		} else {
			// Null is never stored here in practice, because validateData checks for a selection
			// before saving.
			wizard.addWizardData("TYPE", jList.getSelectedValue());
		}
		return true;
	}

	/**
	 * Builds the scroll pane holding the single-selection type list.
	 * 
	 */
	public void addComponents() {
		this.setLayout(new GridBagLayout());

		// Define constraints for the general parts
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		// Row 2 spanning two columns; BOTH fill with weight 1.0 lets the list take all spare
		// space.
		gridBagConstraints.gridy = GRIDY;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.gridwidth = GRIDWIDTH;
		gridBagConstraints.gridx = 0;


		jScrollPane = new JScrollPane();
		jList = new JList();
		jList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jScrollPane.setViewportView(jList);
		this.add(jScrollPane, gridBagConstraints);
	}

	protected void initializeData() {
		ClinicalMetadataImportInterface source = (ClinicalMetadataImportInterface)wizard.getWizardData("SOURCE");
		typeList = source.getTypes();
	}

	public boolean validateData() {

		// An index below zero means no row is selected; the page then stays put after the error
		// message.
		if (jList.getSelectedIndex() < 0) {
			MessageUtil.displayMessage("A type was not selected", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// Saving happens here, so "TYPE" is in the wizard data before later pages read it.
		doDataExchange(true);
		return true;

	}
	
	public String createFinishString() {
		// Yields "Type: " plus the selected value and the platform line separator, for the
		// wizard's summary.
		return "Type: " + wizard.getWizardData("TYPE") + System.getProperty("line.separator");
	}

	private static WAdminResource Bundle = WAdminResource.getBundle(TypeWizardPage.class);
} //  @jve:decl-index=0:visual-constraint="10,10"
