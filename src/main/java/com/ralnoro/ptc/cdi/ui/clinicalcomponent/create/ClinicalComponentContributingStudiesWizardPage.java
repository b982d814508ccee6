package com.ralnoro.ptc.cdi.ui.clinicalcomponent.create;

import com.ralnoro.ptc.cdi.api.util.StringUtils;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.ui.table.util.ClinicalComponentsTable;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage;
import com.ralnoro.workspace.WAdminResource;

import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class ClinicalComponentContributingStudiesWizardPage extends CDISimpleWizardPage
{
	private List<ClinicalCompBasicInfo>				allStudies = null;
	/**
	 * This runs before the constructor body and loads every study from the metadata server once
	 * per page.
	 */
	private ClinicalComponentsTable table = new ClinicalComponentsTable(getAllStudies());

	private static WAdminResource Bundle = WAdminResource.getBundle(ClinicalComponentWizard.class);

	public ClinicalComponentContributingStudiesWizardPage(ClinicalComponentWizard ownerWizard)
	{
		super(ownerWizard);
		setDescription(Bundle.getString("ClinicalComponentWizard.contributingStudies.description.text"));
		initialize();
		layoutWidgets();	
		addComponents();
	}	

	public void addComponents()
	{
		setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
		
		Box mainBox = Box.createVerticalBox();
		
		Box labelBox = Box.createHorizontalBox();
		JLabel label = new JLabel();
		label.setText("Select the studies that contribute to this submission:");
		label.setDisplayedMnemonic('S');
		label.setLabelFor(table);
		
		Box tableBox = Box.createHorizontalBox();
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		labelBox.add(label);
		labelBox.add(Box.createHorizontalGlue());
		
		tableBox.add(scrollPane);
		
		mainBox.add(labelBox);
		mainBox.add(Box.createVerticalStrut(6));
		mainBox.add(tableBox);

		this.add(mainBox);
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
			// This stores the current selection, which may be empty. Any earlier value under the
			// same key is replaced.
			getOwnerWizard().addWizardData("STUDIES", table.getSelectedClinicalComponents());
		}
		return true;
	}	
	
	/**
	 * Called by the PageController associated with this page and used
	 * by the PageController to determine if the information in the entry
	 * controls on this page is valid.  If it is valid the page controller
	 * will likely allow the Next or Finished buttons to be pressed.  Otherwise
	 * the PageController will likely disable those buttons.  
	 */
	public boolean validateData()
	{
		// Validation always passes. It is used only to push the selection into the wizard data.
		doDataExchange(true);
		return true;
	}

	/**
	 * Called by the ClinicalComponentWizard to generate the text that will
	 * be displayed in the confirmation panel of the wizard when the wizard
	 * finishes normally.
	 * 
	 * @return A string containing summary information describing the users
	 * 		   clinical component selections on this page.
	 */
	public String createFinishString()
	{
		StringBuffer	sb = new StringBuffer();
		List<ClinicalCompBasicInfo> studies = table.getSelectedClinicalComponents();

		if (studies != null)
		{
			Iterator<ClinicalCompBasicInfo> index = studies.iterator();
			while (index.hasNext())
			{
				sb.append(index.next().getName());
	
				// A separator goes between names only, not after the last one. The padding lines
				// each following name up under the first one, after the "Contributing Studies: "
				// prefix.
				if (index.hasNext())
				{
					sb.append(StringUtils.NEWLINE + "                      ");
				}
			}
		}

		// An empty or null selection shows "None Selected" instead of a blank value.
		if (sb.length() == 0)
			sb.append("None Selected");

		return "Contributing Studies: " + sb.toString() + System.getProperty("line.separator");
	}

	
	/**
	 * The studies are fetched lazily and cached, so later calls reuse the first result, even a
	 * null one.
	 */
	private List<ClinicalCompBasicInfo> getAllStudies()
	{
		if (allStudies == null)
		{
			IMetaDataServerInterface mdi = MetaDataServerInterfaceFactory.getServerInterface();
			allStudies = mdi.getAllClinicalStudies();
		}

		return allStudies;
	}
}
