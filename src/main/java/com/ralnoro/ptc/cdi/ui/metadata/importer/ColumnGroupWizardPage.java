/*
 * Fills the shared import table page with the source's rows for the model column groups
 * themselves.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer;

import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ClinicalMetadataImportInterface;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.table.TableModel;

/**
 * Import wizard page listing the column groups of the standard's model.
 */
public class ColumnGroupWizardPage extends ImportTableWizardPage {

	private static WAdminResource Bundle = WAdminResource.getBundle(ColumnGroupWizardPage.class);

	public ColumnGroupWizardPage(MetadataImportWizard ownerWizard) {
		super(ownerWizard, Bundle.getString("ColumnGroupWizardPage.description.text")); //$NON-NLS-1$
	}

	/**
	 * The base page calls this with the wizard's SOURCE, TYPE and VERSION; a null result leaves
	 * the shown table unchanged.
	 */
	protected TableModel getTableModel(ClinicalMetadataImportInterface source, String type, String version) {
		return source.getModelColumnGroups(type, version);
	}
}
