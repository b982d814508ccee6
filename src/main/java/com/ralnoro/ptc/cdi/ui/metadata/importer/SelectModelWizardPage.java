package com.ralnoro.ptc.cdi.ui.metadata.importer;

import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ClinicalMetadataImportInterface;
import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.ui.util.CDIWizardPage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;

/** Wizard page for selecting the model and version to import. */

public class SelectModelWizardPage extends CDIWizardPage
{
	/** bottom strut height, in pixels */
	protected static final int		BOTTOM_STRUT_HEIGHT	= 400;

	/** Model Name combo box */
	protected JComboBox				modelsComboBox;

	/** Model Version combo box */
	protected JComboBox				modelVerComboBox;
	
	/** List of valid versions */
	protected List							modelVersions;

	/** selected model name */
	protected String				selectedModelName;

	/** selected model version */
	protected String				selectedModelVersion;

	/** Map of versions for each type */
	protected Map				dataMap;

	// ---------------------------------------------------------------------------
	// Public methods
	// ---------------------------------------------------------------------------

	/** Constructs a SelectModelWizardPage object
	 * 
	 * @param ownerWizard The wizard this page belongs to. */
	public SelectModelWizardPage(CDIWizard ownerWizard)
	{
		super(ownerWizard);
		initialize();
		layoutWidgets();
	}

	/** Returns the long description used for instructions about this wizard page.
	 * 
	 * @return The description. */
	public String getDescription()
	{
		return "Select a model and version";
	}

	/** Used to add new components to the wizard page. Override this method to add new
	 * components to the wizard page. Use addVerticalSpacer to keep components a consistent
	 * distance apart. */
	@Override
	public void addComponents()
	{
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		modelsComboBox = new JComboBox();
		String [] name = { "" };
		String [] version = { "" };

		BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();
		modelsComboBox = boxLayoutUtils.addComboBox("Model Name:", //$NON-NLS-1$
				'M', this, name);
		boxLayoutUtils.addVerticalSpacer(this);
		
		modelVerComboBox = boxLayoutUtils.addComboBox("Model Version:", //$NON-NLS-1$
				'V', this, version);
		boxLayoutUtils.addVerticalSpacer(this);

		// Choosing a model refills the version list from dataMap, so doDataExchange(false) must
		// have built the map before any selection is made.
		modelsComboBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				JComboBox cb = (JComboBox) e.getSource();
				setSelectedModelName((String) cb.getSelectedItem());
				modelVerComboBox.setEnabled(true);
				// Clearing first keeps versions of the previously chosen model out of the list.
				modelVerComboBox.removeAllItems();
				// A model name with no entry in dataMap, or with a null version list, leaves the list empty.
				List versionList = (List)dataMap.get(getSelectedModelName());
				if (versionList == null)
				{
					return;
				}
				Iterator it = versionList.iterator();
				while(it.hasNext())
				{
					modelVerComboBox.addItem(it.next().toString());
				}
			}
		});

		modelVerComboBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				JComboBox cb = (JComboBox) ae.getSource();
				// The value is read from the combo box each time, so the saved version is whatever
				// is selected last, and null once the list is emptied.
				setSelectedModelVersion((String) cb.getSelectedItem());
			}
		});

	}

	/** Transfers data from and to wizard model and the UI.
	 * 
	 * @param saveToModel if true, the data is saved to the wizard model. else it is read
	 *            from the model
	 * @return boolean True if successful */
	public boolean doDataExchange(boolean saveToModel)
	{
		if (!saveToModel)
		{
			// Rebuilds dataMap from the current source on every load; the model box is refilled
			// from its blank entry before the names are added.
			initializeData();
			modelsComboBox.removeAllItems();
			modelsComboBox.addItem("");
			Set keys = dataMap.keySet();
			Iterator it = keys.iterator();
			while(it.hasNext())
			{
				modelsComboBox.addItem(it.next().toString());
			}
		}
		else
		{
			// The selected name and version go to the wizard as TYPE and VERSION, which later
			// pages read back.
			getOwnerWizard().addWizardData("TYPE", selectedModelName);
			getOwnerWizard().addWizardData("VERSION", selectedModelVersion);
		}
		return true;
	}

	/** Builds the map of versions for each type offered by the selected source. */
	protected void initializeData()
	{
		if (dataMap == null)
		{
			dataMap = new HashMap();
		}
		else
		{
			dataMap.clear();
		}
		
		// Relies on the source page having stored the chosen plugin as SOURCE before this page
		// loads.
		ClinicalMetadataImportInterface source = (ClinicalMetadataImportInterface) getOwnerWizard().getWizardData("SOURCE");
		List typeList = source.getTypes();
		// An empty or null type list leaves dataMap empty, so no models are offered.
		if (typeList != null && typeList.size() > 0)
		{
			Iterator it = typeList.iterator();
			while(it.hasNext())
			{
				String type = it.next().toString();
				List versionList = source.getVersions(type);
				dataMap.put(type, versionList);
			}
		}
	}
	
	public void setSelectedModelName(String selectedModelName)
	{
		this.selectedModelName = selectedModelName;
	}

	public String getSelectedModelName()
	{
		return selectedModelName;
	}

	public void setSelectedModelVersion(String selectedModelVersion)
	{
		this.selectedModelVersion = selectedModelVersion;
	}

	@Override
	protected void initialize()
	{
	}

	@Override
	protected void layoutWidgets()
	{
	}

}
