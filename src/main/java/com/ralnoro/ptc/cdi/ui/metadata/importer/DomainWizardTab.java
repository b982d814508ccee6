/*
 * Fills the shared import table page with the source's domain template rows.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer;

import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ClinicalMetadataImportInterface;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.table.TableModel;

/**
 * Import wizard page listing the domain templates of the standard.
 */
public class DomainWizardTab extends ImportTableWizardPage {

	private static WAdminResource Bundle = WAdminResource.getBundle(DomainWizardTab.class);

	public DomainWizardTab(MetadataImportWizard ownerWizard) {
		super(ownerWizard, Bundle.getString("DomainWizardTab.description.text")); //$NON-NLS-1$
	}

	/**
	 * The base page calls this with the wizard's SOURCE, TYPE and VERSION; a null result leaves
	 * the shown table unchanged.
	 */
	protected TableModel getTableModel(ClinicalMetadataImportInterface source, String type, String version) {
		return source.getDomainTemplateData(type, version);
	}
}
