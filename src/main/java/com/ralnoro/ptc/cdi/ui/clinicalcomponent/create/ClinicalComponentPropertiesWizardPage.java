package com.ralnoro.ptc.cdi.ui.clinicalcomponent.create;

import com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils;
import com.ralnoro.ptc.cdi.ui.properties.ClinicalPropertyTable;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage;
import com.ralnoro.workspace.WAdminResource;

import java.util.Collections;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * Properties page of the ClinicalComponentWizard: the clinical properties of the new study or
 * submission. Leaving the page stores their values, keyed by property name, under "PROPERTIES".
 */
public class ClinicalComponentPropertiesWizardPage extends CDISimpleWizardPage
{
	private static WAdminResource Bundle = WAdminResource.getBundle(ClinicalComponentWizard.class);

	private final ClinicalComponentWizard wizard;
	private ClinicalPropertyTable clinicalPropertiesTable;

	public ClinicalComponentPropertiesWizardPage(ClinicalComponentWizard ownerWizard)
	{
		super(ownerWizard);
		wizard = ownerWizard;
		setDescription(Bundle.getString("ClinicalComponentWizard.properties.description.text"));
		initialize();
		layoutWidgets();
		addComponents();
	}

	public void addComponents()
	{
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

		// Built before the label so that setLabelFor can point at it.
		clinicalPropertiesTable = new ClinicalPropertyTable();
		// The table shows the properties of the component type; ComponentIdentifier is left out,
		// since each new component gets its own.
		clinicalPropertiesTable.update(ClinicalApplicationUtils.getClinicalComponentServerType(wizard.getComponentType()),
				Collections.singletonList("ComponentIdentifier"));

		JLabel tableLabel = new JLabel("Properties:");
		tableLabel.setDisplayedMnemonic('P');
		tableLabel.setLabelFor(clinicalPropertiesTable);
		Box labelBox = Box.createHorizontalBox();
		labelBox.add(tableLabel);
		labelBox.add(Box.createHorizontalGlue());

		Box tableBox = Box.createHorizontalBox();
		JScrollPane scrollPane = new JScrollPane(clinicalPropertiesTable);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		// The table never scrolls sideways. A vertical scroll bar appears only when the rows
		// overflow.
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		tableBox.add(scrollPane);

		// Six-pixel gaps sit above the label and between the label and the table.
		add(Box.createVerticalStrut(6));
		add(labelBox);
		add(Box.createVerticalStrut(6));
		add(tableBox);
	}

	/**
	 * Populate the data model with data from the widgets in this page.
	 *
	 * @param saveToModel True transfers data from controls to the data model.
	 *
	 * @return True if the data that was retrieved from the model is valid
	 *         for the controls that it populates.
	 */
	public boolean doDataExchange(boolean saveToModel)
	{
		if (saveToModel)
		{
			// Values are read only when saving. A call with false changes nothing, and the page
			// always reports its data as valid.
			wizard.addWizardData("PROPERTIES", clinicalPropertiesTable.getPropertyValues());
		}
		return true;
	}
}
