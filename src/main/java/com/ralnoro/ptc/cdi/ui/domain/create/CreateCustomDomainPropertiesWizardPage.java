package com.ralnoro.ptc.cdi.ui.domain.create;

import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.Domain;
import com.ralnoro.ptc.cdi.ui.properties.ClinicalPropertyTable;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.ui.util.CDIWizardPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * Wizard page that shows the new domain's properties in a property table filled from the selected
 * data model's basic info, hiding the fixed list of excluded properties.
 */
public class CreateCustomDomainPropertiesWizardPage extends CDIWizardPage
{
	private DataModel dataModel;

	private ClinicalPropertyTable	clinicalPropertiesTable;

	/**
	 * Names of properties kept out of the table; they are passed on every update, so a name added
	 * here is hidden for every data model.
	 */
	private List<String> propertyExclusionList;

	/**
	 * The exclusion list is filled here, before any data model is set, because every table update
	 * passes it.
	 */
	public CreateCustomDomainPropertiesWizardPage(CDIWizard ownerWizard) {
		super(ownerWizard);
		setDescription("Specify property values for your new Domain");
		propertyExclusionList = new ArrayList<String>();
		propertyExclusionList.add("DomainClassification");
		propertyExclusionList.add("DomainIdentifier");
		propertyExclusionList.add("IsCustom");
		propertyExclusionList.add("IsSplit");
		propertyExclusionList.add("IsSupplemental");
		propertyExclusionList.add("UsesTemplate");
	}

	@Override
	public void addComponents() {
		// The table must be created in addComponents before setDataModel or getPropertyValues run,
		// since both use it without a null check.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(Box.createVerticalStrut(6));
		createAndAddPropertiesTable();
	}

	/**
	 * @return the dataModel
	 */
	public DataModel getDataModel() {
		return dataModel;
	}

	/**
	 * @param dataModel
	 *            the dataModel to set
	 */
	public void setDataModel(DataModel dataModel) {
		// Passing null here fails inside dataModelUpdated, which reads the model's basic info.
		this.dataModel = dataModel;
		dataModelUpdated();
	}

	/**
	 * Update the table to show the values for a new data model.
	 */
	protected void dataModelUpdated() {
		// Make sure we don't have any uncommitted edits lingering
		clinicalPropertiesTable.rollback();

		// Update the properties table with the special domain table
		clinicalPropertiesTable.update("ClinicalDomain",
			dataModel.getBasicInfo(), propertyExclusionList);
	}


	/**
	 * Create and add the properties label and table.
	 */
	protected void createAndAddPropertiesTable() {
		// Created before the label so setLabelFor can bind the 'P' mnemonic to it.
		clinicalPropertiesTable = new ClinicalPropertyTable();

		// Create the properties label
		// Label: Properties:
		JLabel tableLabel = new JLabel();
		tableLabel.setText("Properties:");
		tableLabel.setDisplayedMnemonic('P');
		tableLabel.setLabelFor(clinicalPropertiesTable);
		Box labelBox = Box.createHorizontalBox();
		labelBox.add(tableLabel);
		labelBox.add(Box.createHorizontalGlue());

		// Create the properties table
		Box tableBox = Box.createHorizontalBox();
		JScrollPane scrollPane = new JScrollPane(clinicalPropertiesTable);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		// Horizontal scrolling is turned off, so the table columns have to fit the page width.
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		tableBox.add(scrollPane);

		// Add the label and table to the wizard page
		add(labelBox);
		add(Box.createVerticalStrut(6));
		add(tableBox);
	}

	/**
	 * Returns the table's current values; the wizard reads these when the user leaves this page.
	 */
	public Map<String, Object> getPropertyValues(){
		return clinicalPropertiesTable.getPropertyValues();
	}

	/**
	 * Apply the special domain properties default values based on the selected Domain object
	 *
	 * @param selectedDomainObj
	 */
	public void applyDomainDefaults(Domain selectedDomainObj) {
		// Apply some domain specific default based on the selected Domain.
		Map<String, String> valuesMap = new HashMap<String, String>();
		// Each default comes from the selected domain; getPurpose and getStructure must not be
		// null, or this call fails.
		valuesMap.put("DomainArchiveFilename",
									selectedDomainObj.getArchiveFileName());
		valuesMap.put("DomainArchiveTitle",
									selectedDomainObj.getArchiveTitle());
		valuesMap.put("DomainPurpose",
				selectedDomainObj.getPurpose().getValue());
		valuesMap.put("DomainStructure",
				selectedDomainObj.getStructure().getValue());

		// These values are handed to the table as overrides and are not reapplied after a later
		// rollback.
		clinicalPropertiesTable.setValueOverrides(valuesMap);
	}

}
