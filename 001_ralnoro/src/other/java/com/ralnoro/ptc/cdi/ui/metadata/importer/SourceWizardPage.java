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
import java.util.List;
import java.util.Map;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * This class represents a the first page of the MetadataImportWizard. It allows
 * the user to choose the data source used to import data standard data.
 * 
 */
public class SourceWizardPage extends WsDescriptionWizardTab {
	/**
	 * GridBag row and column span that hold the list.
	 */
	private static final int GRIDY = 2; // Row where the list is placed
	private static final int GRIDWIDTH = 2; // width of the display
	/**
	 * Value passed to the progress dialog as its delay before it appears.
	 */
	private static final int PROGRESS_DELAY = 150;
	protected JScrollPane jScrollPane = null;
	protected MetadataImportWizard wizard = null;
	protected List<String> sourceList = null;
	protected JList jList = null;
	protected Map<String, ClinicalMetadataImportInterface> plugins = null;
	private static WAdminResource Bundle = WAdminResource
			.getBundle(SourceWizardPage.class);

	/**
	 * Constructor
	 * 
	 * @param ownerWizard
	 *            The wizard that controls this page.
	 * @param sourceList
	 *            The list of options for this page.
	 */
	protected SourceWizardPage(MetadataImportWizard ownerWizard,
			List<String> sourceList) {
		this.wizard = ownerWizard;
		this.sourceList = sourceList;
		setDescription(Bundle.getString("SourceWizardPage.description.text"));
		initialize();
		layoutWidgets();
		addComponents();
	}

	/**
	 * Returns false if no source is selected. Otherwise calls
	 * doDataExchange(true) to save the selected source into the wizard data.
	 * 
	 */

	@Override
	public boolean validateData() {
		// Negative index means nothing is selected, so the wizard stays on this page.
		if (jList.getSelectedIndex() < 0) {
			return false;
		}
		doDataExchange(true);
		return true;
	}

	/**
	 * When saveToModel is false, fills the list with the available sources,
	 * selecting the only one if there is just one. When saveToModel is true,
	 * stores the plugin for the selected source in the wizard data.
	 * 
	 */
	public boolean doDataExchange(boolean saveToModel) {
		if (!saveToModel) {
			if (initializeData()) {
				jList.setListData(sourceList.toArray());
				// With exactly one source, select it so the user can go on without clicking.
				if (sourceList.size() == 1) {
					jList.setSelectedIndex(0);
				}
			}
		} else {
			// Keyed by the displayed name, which is a key of the PLUGINS map, so the lookup finds
			// the plugin.
			wizard.addWizardData("SOURCE",
					plugins.get(jList.getSelectedValue().toString()));
		}
		return true;
	}

	/**
	 * Adds the components to the panel
	 */
	public void addComponents() {
		Workspace workspace = Workspace.getWorkspace();
		workspace.getDefaultLogger().debug(this.getClass() + " adding components");
		setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridy = GRIDY;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.gridwidth = GRIDWIDTH;
		gridBagConstraints.gridx = 0;
		jScrollPane = new JScrollPane();
		jList = new JList();
		jList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jScrollPane.setViewportView(jList);
		add(jScrollPane, gridBagConstraints);
	}

	/**
	 * Initializes the data on the selection page
	 */
	private boolean initializeData() {
		// Unchecked cast; PLUGINS must hold a map from source name to plugin.
		plugins = (Map<String, ClinicalMetadataImportInterface>)wizard.getWizardData("PLUGINS");

		// Without PLUGINS the list is left as it was.
		if (plugins == null) {
			return false;
		}
		this.sourceList = new ArrayList<String>();
		for (String src : plugins.keySet()) {
			sourceList.add(src);
		}
		return true;
	}

	/**
	 * If the selected source uses an external data source, connects to it
	 * while showing a progress dialog.
	 */
	@Override
	public void onNext() {
		ClinicalMetadataImportInterface selected = (ClinicalMetadataImportInterface)wizard.getWizardData(
				"SOURCE");
		setConditionState(NEXT);
		// Reads SOURCE, which validateData stores before Next proceeds.
		if (selected.usesExternalDataSource()) {
			ConnectToSource cts = new ConnectToSource(selected);
			OpRequestUI op = wizard.getOpRequestUI();
			op.setDelayBeforeProgressCancelDialog(PROGRESS_DELAY);
			op.setTitle("Connecting");
			op.setMessage("Connecting to " + selected.getName());
			op.execute(cts);
			// A failed connect is told and keeps the wizard on this page: no transition leaves it
			// in the NOTCONNECTED state.
			if (!cts.wasSuccessful()) {
				MessageUtil.displayMessage("Unable to connect to " + selected.getName(), "Error", JOptionPane.ERROR_MESSAGE);
				setConditionState("NOTCONNECTED");
			}
		}
	}

	/**
	 * Runs the plugin connect off the UI flow through OpRequestUI and records whether it
	 * succeeded.
	 */
	private static class ConnectToSource implements Runnable {
		private ClinicalMetadataImportInterface plugin;
		private boolean connected = false;

		ConnectToSource(ClinicalMetadataImportInterface selected) {
			this.plugin = selected;
		}

		@Override
		public void run() {
			connected = plugin.connect();
		}

		public boolean wasSuccessful() {
			return connected;
		}

	}
	/**
	 * Create the summary of choices made by the user.
	 * 
	 * @return The string summarizing the choices made.
	 */
	public String createFinishString() {
		// Needs SOURCE to be set; otherwise this throws NullPointerException.
		return ("Source: " + ((PluginInterface)wizard.getWizardData("SOURCE")).getName() + System
				.getProperty("line.separator"));
	}
	

}
