package com.ralnoro.ptc.cdi.ui.metadata.importer;

import com.ralnoro.plugins.PluginInterface;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ClinicalMetadataImportInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Wizard page for choosing the metadata source to import from.
 */

public class SourceWizardPage extends WsDescriptionWizardTab
{
	private final static int GRIDY = 2;
	private final static int GRIDWIDTH = 2;
	private static final int PROGRESS_DELAY = 150;

	protected JScrollPane jScrollPane = null;
	protected MetadataImportWizard wizard = null;
	protected List sourceList = null;
	protected JList jList = null;
	protected Map plugins = null;
	
	private static WAdminResource Bundle = WAdminResource.getBundle(SourceWizardPage.class);
	
	/**
	 * Constructor
	 */
	protected SourceWizardPage(MetadataImportWizard ownerWizard, List sourceList)
	{
		this.wizard = ownerWizard;
		this.sourceList = sourceList;

		setDescription(Bundle.getString("SourceWizardPage.description.text"));

		initialize();
		layoutWidgets();
		addComponents();
	}

	/**
	 * Ensure a selection has been made.
	 */
	@Override
	public boolean validateData()
	{
		// A negative index means nothing is selected; the page is then blocked and nothing is
		// written to the wizard.
		if (jList.getSelectedIndex() < 0 )
		{
			return false;
		}
		else
		{
			// all selections made so set the data in wizard model
			doDataExchange(true);
		}
		return true;
	}

	/**
	 * Saves the data to the wizard model or gets the data from the wizard model
	 * 
	 * @param bSaveToModel
	 *            If <code>true</code>, saves the data to the wizard model, otherwise gets the data from the wizard
	 *            model.
	 * 
	 * @return <code>true</code> if the data was successfully transferred
	 */
	public boolean doDataExchange(boolean bSaveToModel)
	{
		if (!bSaveToModel)
		{
			// Without a PLUGINS entry the list is left as it was.
			if (initializeData()) {
				jList.setListData(sourceList.toArray());
				// With a single source it is selected up front, so the user can go straight on.
				if (sourceList.size() == 1) {
					jList.setSelectedIndex(0);
				}
			}
		}
		else 
		{
			// The list shows the keys of the plugins map, so the selected text looks up the plugin
			// stored as SOURCE.
			wizard.addWizardData("SOURCE", plugins.get(jList.getSelectedValue().toString()));
		}
		return true;
	}

	/**
	 * Adds and layouts the UI fields that are to display the available sources and connection information.
	 */
	public void addComponents()
	{
		// The return value is not used; only getDefaultLogger is needed.
		Workspace.getWorkspace();
		Workspace.getDefaultLogger().debug(getClass() + " adding components");

		setLayout(new GridBagLayout());

		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.gridy = GRIDY;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		gridBagConstraints1.gridwidth = GRIDWIDTH;
		gridBagConstraints1.gridx = 0;

		jScrollPane = new JScrollPane();
		jList = new JList();
		jList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jScrollPane.setViewportView(jList);
		add(jScrollPane, gridBagConstraints1);
	}

	/**
	 * Retrieve the list of sources from the wizard model.
	 * 
	 * @return true if successful.
	 */
	private boolean initializeData()
	{
		plugins = (Map) wizard.getWizardData("PLUGINS");
				 
		if (plugins == null)
			return false;
		
		// A new list replaces the one given to the constructor; the order follows the key order of
		// the map.
		sourceList = new ArrayList();
		Iterator it = plugins.keySet().iterator();
		while (it.hasNext())
		{
			sourceList.add((String)it.next());
		}
		
		return true;
	}

	@Override
	public void onNext()
	{
		ClinicalMetadataImportInterface selected = (ClinicalMetadataImportInterface) wizard.getWizardData("SOURCE");
		setConditionState(NEXT);
		// Only sources that use an external data source are connected; others go on with no
		// connection.
		if (selected.usesExternalDataSource()) 
		{
			ConnectToSource cts = new ConnectToSource(selected);
			OpRequestUI op = wizard.getOpRequestUI();
			// The progress and cancel dialog appears only after this delay, so short connects show
			// no dialog.
			op.setDelayBeforeProgressCancelDialog(PROGRESS_DELAY);
			op.setTitle("Connecting");
			op.setMessage("Connecting to " + selected.getName());
			op.execute(cts);
			// A failed connect is told and keeps the wizard on this page: no transition leaves it
			// in the NOTCONNECTED state.
			if (!cts.wasSuccessful())
			{
				MessageUtil.displayMessage("Unable to connect to " + selected.getName(), "Error", JOptionPane.ERROR_MESSAGE);
				setConditionState("NOTCONNECTED");
			}
		}
	}

	/*
	 * Runnable Used to execute the connection to the data source.
	 */
	private static class ConnectToSource implements Runnable
	{
		private ClinicalMetadataImportInterface plugin;
		private boolean connected = false;
		
		/**
		 * constructor
		 */
		ConnectToSource(ClinicalMetadataImportInterface selected) 
		{
			plugin = selected;
		}
		
		/**
		 * Runs the connect to be executed during a progress bar
		 */
		public void run() 
		{
			connected = plugin.connect();
		}
		
		/**
		 * 
		 * @return true if the connection was made
		 */
		public boolean wasSuccessful()
		{
			return connected;
		}	
		
	}
	
	/**
	 * Return the string to be used in the Finish page to summarize what was choosen on the wizard pages
	 * 
	 * @return the summary text
	 */
	public String createFinishString()
	{
		return "Source: " + 
				((PluginInterface)wizard.getWizardData("SOURCE")).getName() + 
				System.getProperty("line.separator"); //$NON-NLS-1$
	}

}
