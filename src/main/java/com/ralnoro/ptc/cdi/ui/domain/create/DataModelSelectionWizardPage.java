/*
 * A page that lists the data standards a domain may be based on, in a single-selection table, and
 * reports the one chosen. The owner wizard supplies the standards in the constructor and again
 * through setDataModelBasicInfos. Each time, the list is rebuilt without ADAM base models, sorted,
 * and preselected when one entry remains. Selection changes ask the wizard to refresh its
 * navigation buttons, and the page is valid only while exactly one row is selected.
 */
package com.ralnoro.ptc.cdi.ui.domain.create;

import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.util.DataModelUtils;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.ui.util.CDIWizardPage;
import com.ralnoro.ptc.cdi.ui.util.DataStandardTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DataModelSelectionWizardPage extends CDIWizardPage
{
	private static final String ADAM = "ADAM";
	private DataStandardTable table;
	/**
	 * A filtered, sorted list that backs the table; initStandardsList replaces it with a new list
	 * on each call.
	 */
	private List<DataModelBasicInfo> dataStandards;
	
	public DataModelSelectionWizardPage(Set<DataModelBasicInfo> dataModelBasicInfos,
								  		CDIWizard ownerWizard)
	{
		super(ownerWizard);
		
		initStandardsList(dataModelBasicInfos);
		DataModelUtils.sortDataStandardsList(dataStandards);
		table = new DataStandardTable(dataStandards);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				getOwnerWizard().updateNavigationButtons();
			}
		});
		
		// With a single standard there is nothing to choose, so it is preselected and the page is
		// valid at once.
		if (dataStandards.size() == 1)
		{
			table.selectStandard(dataStandards.get(0));
		}
		
		setDescription("Select the applicable data standard");
	}


	/**
	 * Base model names are matched against ADAM with case-sensitive equals, so only an exact
	 * "ADAM" is dropped.
	 */
	void initStandardsList(Set<DataModelBasicInfo> dataModelBasicInfos)
	{
		dataStandards = new ArrayList<DataModelBasicInfo>();
		
		for (DataModelBasicInfo dm : dataModelBasicInfos)
		{
			// Do not include ADAM models on this page.
			if (dm.getBaseModelName().equals(ADAM))
			{
				continue;
			}
			
			dataStandards.add(dm);
		}
	}


	@Override
	public void addComponents()
	{
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		Box mainBox = Box.createVerticalBox();
		Box labelBox = Box.createHorizontalBox();
		JLabel label = new JLabel();
		label.setText("Select a Data Standard:");
		label.setDisplayedMnemonic('S');
		label.setLabelFor(table);
		Box tableBox = Box.createHorizontalBox();
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		labelBox.add(label);
		labelBox.add(Box.createHorizontalGlue());
		tableBox.add(scrollPane);
		mainBox.add(labelBox);
		mainBox.add(Box.createVerticalStrut(6));
		mainBox.add(tableBox);

		add(mainBox);
	}

	
	public DataModelBasicInfo getSelectedDataModel()
	{
		List<DataModelBasicInfo> selected = table.getSelectedStandards();

		if (selected.size() == 1)
		{
			return selected.get(0);
		}
		else
		{
			// Covers the empty selection; single-selection mode keeps the table from holding more
			// than one row.
			return null;
		}
	}

	
	public void selectModel(DataModel dataModel)
	{
		// A null model is ignored, so the wizard can pass its current model before one has been
		// set.
		if (dataModel != null)
		{
			table.selectStandard(dataModel);
		}
	}

	
	public void setDataModelBasicInfos(Set<DataModelBasicInfo> infos)
	{
		initStandardsList(infos);
		DataModelUtils.sortDataStandardsList(dataStandards);
		// The table gets the newly built list, replacing the rows from the previous folder.
		table.setDataStandards(dataStandards);

		if (dataStandards.size() == 1)
		{
			table.selectStandard(dataStandards.get(0));
		}
	}

	@Override
	public boolean isPageValid()
	{
		return getSelectedDataModel() != null;
	}
}
