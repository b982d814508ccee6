package com.ralnoro.ptc.cdi.ui.metadata.importer;

import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ClinicalMetadataImportInterface;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.DomainPropertyModelAdapter;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.table.TableModel;

/**
 * Import wizard page showing the property model of the standard's domains; the properties (as edited in the table) are handed on as DOMAINPROPERTYMODEL.
 */
public class DomainPropertyModelWizardPage extends ImportTableWizardPage {

	private static WAdminResource Bundle = WAdminResource.getBundle(DomainPropertyModelWizardPage.class);

	public DomainPropertyModelWizardPage(MetadataImportWizard ownerWizard) {
		super(ownerWizard, Bundle.getString("DomainPropertyModelWizardPage.description.text")); //$NON-NLS-1$
	}

	protected TableModel getTableModel(ClinicalMetadataImportInterface source, String type, String version) {
		return source.getDomainProperties(type, version);
	}

	public boolean doDataExchange(boolean saveToModel) {
		super.doDataExchange(saveToModel);
		if (saveToModel) {
			// Only a save publishes the properties. The cast requires the page's model to be a
			// DomainPropertyModelAdapter, or a ClassCastException is thrown.
			wizard.addWizardData("DOMAINPROPERTYMODEL", ((DomainPropertyModelAdapter) model).getProperties());
		}
		return true;
	}
}
