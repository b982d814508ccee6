/*
 * Fills the shared import table page with the source's rows for the columns of the model column
 * groups.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer;

import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ClinicalMetadataImportInterface;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.table.TableModel;

/**
 * Import wizard page listing the columns of the column groups of the standard's model.
 */
public class ColumnGroupColumnWizardPage extends ImportTableWizardPage {

	private static WAdminResource Bundle = WAdminResource.getBundle(ColumnGroupColumnWizardPage.class);

	public ColumnGroupColumnWizardPage(MetadataImportWizard ownerWizard) {
		super(ownerWizard, Bundle.getString("ColumnGroupColumnWizardPage.description.text")); //$NON-NLS-1$
	}

	/**
	 * The base page calls this with the wizard's SOURCE, TYPE and VERSION; a null result leaves
	 * the shown table unchanged.
	 */
	protected TableModel getTableModel(ClinicalMetadataImportInterface source, String type, String version) {
		return source.getModelColumnGroupColumns(type, version);
	}
}
