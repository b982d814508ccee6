/*
 * Offers the standards the import can use and hands the chosen one to the wizard. Each showing
 * reads COMPONENTPARENT and MODELTYPE from the wizard. When the component differs from the last
 * one, the page asks the server again, filters the list by model type, sorts it and shows it. The
 * navigation buttons follow the selection, isPageValid needs exactly one standard, and
 * validateData stores it before the page is left.
 */
package com.ralnoro.ptc.cdi.ui.domain.create;

import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.util.DataModelUtils;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizard;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage;
import com.ralnoro.ptc.cdi.ui.util.DataStandardTable;
import com.ralnoro.workspace.WAdminResource;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Second page of the import-table wizard: the data standard of the new tables, chosen among the
 * active standards of the study or submission that receives them. Analysis tables ("ADAM" model
 * type) take an ADAM standard, domains any other. The choice is stored under "DATASTANDARD".
 */
public class ImportTableDataStandardWizardPage extends CDISimpleWizardPage
{
	private static final String ADAM = "ADAM";
	/**
	 * Strings come from the import-table wizard's resources, which its other pages share.
	 */
	private static WAdminResource Bundle = WAdminResource.getBundle(ImportTableWizard.class);

	private DataStandardTable table;
	/**
	 * The component the list was last built for; it is null until the first showing, so that
	 * showing always builds the list.
	 */
	private ClinicalCompBasicInfo currentParent;

	public ImportTableDataStandardWizardPage(CDISimpleWizard ownerWizard) {
		super(ownerWizard);
		setDescription(Bundle.getString("ImportTableWizard.dataStandard.description.text"));
		initialize();
		layoutWidgets();
		// addComponents creates the table, so the table exists before pageShown or validateData
		// use it.
		addComponents();
	}

	@Override
	public void addComponents() {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		table = new DataStandardTable(new ArrayList<DataModelBasicInfo>());
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				getOwnerWizard().updateNavigationButtons();
			}
		});

		Box mainBox = Box.createVerticalBox();
		Box labelBox = Box.createHorizontalBox();
		JLabel label = new JLabel("Select a Data Standard:");
		label.setDisplayedMnemonic('S');
		label.setLabelFor(table);
		labelBox.add(label);
		labelBox.add(Box.createHorizontalGlue());
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		mainBox.add(labelBox);
		mainBox.add(Box.createVerticalStrut(6));
		mainBox.add(scrollPane);
		add(mainBox);
	}

	/**
	 * Lists the standards of the study or submission chosen on the first page; the list is rebuilt
	 * only when that component changes. A single standard is selected at once.
	 */
	@Override
	public void pageShown() {
		ClinicalCompBasicInfo newParent = (ClinicalCompBasicInfo) getOwnerWizard().getWizardData("COMPONENTPARENT");
		// The general page stores COMPONENTPARENT only after finding a component, so newParent is
		// not null here. Back and Next with the same component keep the current list and its
		// selection.
		if (currentParent == null || !newParent.equals(currentParent)) {
			currentParent = newParent;
			boolean wantAdam = ADAM.equals(getOwnerWizard().getWizardData("MODELTYPE"));
			List<DataModelBasicInfo> standards = new ArrayList<DataModelBasicInfo>();
			for (DataModelBasicInfo dm : MetaDataServerInterfaceFactory.getServerInterface()
					.getActiveDataStandardsUsedByClinicalComponent(currentParent)) {
				// Keeps a standard when its being ADAM matches the model type. With MODELTYPE
				// "ADAM" only standards whose base model is "ADAM" stay; with any other type,
				// every standard except those stays.
				if (ADAM.equals(dm.getBaseModelName()) == wantAdam) {
					standards.add(dm);
				}
			}
			DataModelUtils.sortDataStandardsList(standards);
			table.setDataStandards(standards);
			// A single candidate is preselected so Next is enabled at once; with no candidates the
			// page stays invalid.
			if (standards.size() == 1) {
				table.selectStandard(standards.get(0));
			}
		}
	}

	@Override
	public boolean isPageValid() {
		return table.getSelectedStandards().size() == 1;
	}

	public boolean validateData() {
		if (table.getSelectedStandards().size() != 1) {
			JOptionPane.showMessageDialog(this, "Select the data standard of the tables to import.",
				"No Data Standard", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		getOwnerWizard().addWizardData("DATASTANDARD", table.getSelectedStandards().get(0));
		return true;
	}

	public String createFinishString() {
		List<DataModelBasicInfo> selected = table.getSelectedStandards();
		// Shows "None Selected" when the selection is empty rather than reading its first entry.
		return "Data standard       : " + (selected.isEmpty() ? "None Selected" : selected.get(0).getDisplayString())
			+ System.getProperty("line.separator");
	}
}
