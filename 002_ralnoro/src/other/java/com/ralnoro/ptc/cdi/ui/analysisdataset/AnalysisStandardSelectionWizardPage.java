/*
 * Shows the available analysis standards in a sorted, single-selection table and hands the chosen
 * one to the owning wizard. Each selection change in the table is copied into selectedDataModel
 * and prompts the wizard to refresh its navigation buttons. isPageValid reports whether a standard
 * is chosen. onNext passes that choice on to the wizard.
 */
package com.ralnoro.ptc.cdi.ui.analysisdataset;

import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.util.DataModelUtils;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage;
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

public class AnalysisStandardSelectionWizardPage extends CDISimpleWizardPage
{
	
	private static final String LINE_SEP = System.getProperty("line.separator");
    private CreateAnalysisDatasetWizard wizard;
    private List<DataModelBasicInfo> dataStandards;
	private DataStandardTable table;
	private DataModelBasicInfo selectedDataModel = null;
	
	public AnalysisStandardSelectionWizardPage(CreateAnalysisDatasetWizard ownerWizard, String description, Set<DataModelBasicInfo> dataModelBasicInfos)
	{
		super(ownerWizard);

		this.wizard = ownerWizard;
		this.setDescription(description);
		
		// The incoming set is copied into a list because a set has no order to sort. The same
		// copy-and-sort steps run again in setDataModelBasicInfos.
		dataStandards = new ArrayList<DataModelBasicInfo>(dataModelBasicInfos);
		DataModelUtils.sortDataStandardsList(dataStandards);

		table = new DataStandardTable(dataStandards);
		// Single selection lets the listener read exactly one standard from the table.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener(){

			public void valueChanged(ListSelectionEvent e)
			{
				// Clearing the selection sets this field back to null, which makes isPageValid
				// return false.
				selectedDataModel = table.getSelectedStandard();
				wizard.updateNavigationButtons();
			}});

		addComponents();
	}

	/**
	 * Used to lay out the input forms for this page
	 */
	public void addComponents()
	{
		setLayout(new javax.swing.BoxLayout(this, BoxLayout.X_AXIS));

		Box mainBox = Box.createVerticalBox();
		{
			Box labelBox = Box.createHorizontalBox();
			{

				JLabel label = new JLabel();
				label.setText("Select an Analysis Standard:");
				label.setDisplayedMnemonic('S');
				label.setLabelFor(table);
				labelBox.add(label);
			}

			labelBox.add(Box.createHorizontalGlue());
			Box tableBox = Box.createHorizontalBox();
			{
				JScrollPane scrollPane = new JScrollPane(table);
				scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
				tableBox.add(scrollPane);
			}

			mainBox.add(labelBox);
			{
				mainBox.add(Box.createVerticalStrut(6));
				mainBox.add(tableBox);
			}
		}

		add(mainBox);
	}

	public void setDataModelBasicInfos(Set<DataModelBasicInfo> dataModelBasicInfos)
	{
		dataStandards = new ArrayList<DataModelBasicInfo>(dataModelBasicInfos);
		DataModelUtils.sortDataStandardsList(dataStandards);
		table.setDataStandards(dataStandards);
		// Selecting the standard in the table fires the selection listener, so selectedDataModel
		// and the navigation buttons update as if the user had clicked it.
		if(dataStandards.size() == 1)
		{
			// When there is only one standard, select it.
			table.selectStandard(dataStandards.get(0));
		}		
	}
	
	@Override
	public void onNext()
	{
		super.onNext();
		// The choice is passed on only after the base class has handled moving to the next page.
		wizard.setCurrentDataModel(selectedDataModel);
	}
	
	@Override
	public boolean isPageValid()
	{
		// The wizard presumably consults this through updateNavigationButtons, so the page stays
		// invalid until a row is chosen.
		return selectedDataModel != null;
	}

	public String createFinishString()
	{
		// This reads the current selection, so it relies on a standard being chosen, which
		// isPageValid demands before the page can be left.
		StringBuilder sb = new StringBuilder("Standard: ");
		sb.append(selectedDataModel.getDisplayString());
		sb.append(LINE_SEP);
		
		return sb.toString();
	}
}
