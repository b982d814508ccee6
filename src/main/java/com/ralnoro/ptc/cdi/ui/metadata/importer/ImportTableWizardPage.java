package com.ralnoro.ptc.cdi.ui.metadata.importer;

import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ClinicalMetadataImportInterface;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Base of the import wizard pages that show one table of the import source for the chosen type and
 * version. The table is fetched again only when source, type or version changed.
 */
public abstract class ImportTableWizardPage extends WsDescriptionWizardTab {

	protected MetadataImportWizard wizard;
	protected JTable table = new JTable();
	protected TableModel model;

	private ClinicalMetadataImportInterface lastSource;
	private String lastType;
	private String lastVersion;

	protected ImportTableWizardPage(MetadataImportWizard ownerWizard, String description) {
		wizard = ownerWizard;
		setDescription(description);
		setLayout(new BorderLayout());
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	/**
	 * Returns the table this page shows for the source, type and version.
	 */
	protected abstract TableModel getTableModel(ClinicalMetadataImportInterface source, String type, String version);

	protected ClinicalMetadataImportInterface getSource() {
		return (ClinicalMetadataImportInterface) wizard.getWizardData("SOURCE");
	}

	protected String getType() {
		return (String) wizard.getWizardData("TYPE");
	}

	protected String getVersion() {
		return (String) wizard.getWizardData("VERSION");
	}

	public boolean doDataExchange(boolean saveToModel) {
		// Only loading into the page does any work; saving back changes nothing and always returns
		// true.
		if (!saveToModel) {
			ClinicalMetadataImportInterface source = getSource();
			String type = getType();
			String version = getVersion();
			// On the first call the last fields are null, so equals returns false and the table
			// loads. Source, type and version must be non-null, or this comparison throws.
			if (!source.equals(lastSource) || !type.equals(lastType) || !version.equals(lastVersion)) {
				// The choice is recorded before fetching, so a null model is not requested again
				// for the same choice, and the table keeps its previous model.
				lastSource = source;
				lastType = type;
				lastVersion = version;
				model = getTableModel(source, type, version);
				if (model != null) {
					table.setModel(model);
				}
			}
		}
		return true;
	}
}
