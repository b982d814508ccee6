/*
 * Fills the shared import table page with the source's column rows for every domain template.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer;

import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ClinicalMetadataImportInterface;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.table.TableModel;

/**
 * Import wizard page listing the columns of the standard's domain templates.
 */
public class DomainColumnWizardPage extends ImportTableWizardPage {

	private static WAdminResource Bundle = WAdminResource.getBundle(DomainColumnWizardPage.class);

	public DomainColumnWizardPage(MetadataImportWizard ownerWizard) {
		super(ownerWizard, Bundle.getString("DomainColumnWizardPage.description.text")); //$NON-NLS-1$
	}

	/**
	 * The base page calls this with the wizard's SOURCE, TYPE and VERSION; a null result leaves
	 * the shown table unchanged.
	 */
	protected TableModel getTableModel(ClinicalMetadataImportInterface source, String type, String version) {
		return source.getDomainColumnData(type, version);
	}
}
