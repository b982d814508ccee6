package com.ralnoro.ptc.cdi.ui.metadata.importer;

import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ClinicalMetadataImportInterface;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ColumnPropertyModelAdapter;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.table.TableModel;

/**
 * Import wizard page showing the property model of the standard's domain columns; the properties are handed on as COLUMNPROPERTYMODEL, and the next page depends on whether the standard supports validation and uses column groups.
 */
public class ColumnPropertyModelWizardPage extends ImportTableWizardPage {

	private static WAdminResource Bundle = WAdminResource.getBundle(ColumnPropertyModelWizardPage.class);

	public ColumnPropertyModelWizardPage(MetadataImportWizard ownerWizard) {
		super(ownerWizard, Bundle.getString("ColumnPropertyModelWizardPage.description.text")); //$NON-NLS-1$
	}

	protected TableModel getTableModel(ClinicalMetadataImportInterface source, String type, String version) {
		return source.getDomainColumnProperties(type, version);
	}

	public boolean doDataExchange(boolean saveToModel) {
		super.doDataExchange(saveToModel);
		if (saveToModel) {
			// The cast requires the page's model to be a ColumnPropertyModelAdapter, or saving
			// throws ClassCastException.
			wizard.addWizardData("COLUMNPROPERTYMODEL", ((ColumnPropertyModelAdapter) model).getProperties());
		}
		return true;
	}

	public boolean validateData() {
		// Saving comes first, so the properties reach the wizard whichever branch is taken below.
		doDataExchange(true);
		ClinicalMetadataImportInterface source = getSource();
		// validation library next when the standard supports validation; then column groups, or
		// straight to the domains when the standard has neither
		if (source.supportsToolkitValidation(getType(), getVersion())) {
			setConditionState("NEXT");
		} else if (source.usesColumnGroups(getType(), getVersion())) {
			setConditionState("SKIPVALIDATION");
		} else {
			setConditionState("SKIPALL");
		}
		// Always true: this page accepts any table content and only chooses the next page.
		return true;
	}
}
