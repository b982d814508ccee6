/*
 * Offers the import sources named in the wizard's "PLUGINS" map as a single-selection list and
 * records the chosen plugin under "SOURCE". Loading the page (doDataExchange(false)) calls
 * initializeData to copy the map's keys into sourceList, fills the list, and preselects the only
 * entry when there is just one. validateData rejects an empty selection and otherwise saves the
 * plugin, which onNext and createFinishString then read back from "SOURCE". For a plugin that uses
 * an external data source, onNext runs its connect step through the wizard's OpRequestUI and
 * changes the condition state when that fails.
 */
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
 * This class presents a panel to the user with the available sources from which
 * standard metadata can be imported.
 * 
 */
public class SourceWizardPage extends WsDescriptionWizardTab
{
    /**
     * Grid row and column span for the scroll pane in the GridBagLayout set up by addComponents.
     */
    private static final int GRIDY = 2;
    private static final int GRIDWIDTH = 2;
    /**
     * Passed to setDelayBeforeProgressCancelDialog when connecting in onNext.
     */
    private static final int PROGRESS_DELAY = 150;

// ----- instance variables -------------------------------------------------
    protected JScrollPane jScrollPane = null;
    protected MetadataImportWizard wizard = null;
    protected List<String> sourceList = null;
    protected JList jList = null;
    protected Map<String, ClinicalMetadataImportInterface> plugins = null;
    
    /**
     * Supplies the localized page description read by the constructor.
     */
    private static WAdminResource Bundle = WAdminResource.getBundle(SourceWizardPage.class);    

// ----- constructors -------------------------------------------------------
    protected SourceWizardPage(MetadataImportWizard ownerWizard, List<String> sourceList)
    {
        this.wizard = ownerWizard;
        // This list is only a starting value: initializeData replaces it with the keys of
        // "PLUGINS" whenever that map is present.
        this.sourceList = sourceList;
        this.setDescription(Bundle.getString("SourceWizardPage.description.text"));

        initialize();
        layoutWidgets();
        // addComponents creates jList, so it must run before any doDataExchange or validateData
        // call, since both read jList.
        addComponents();
    }

// ----- other methods ---------------------------------------------------------
    
    public boolean validateData()
    {
       // A negative index means nothing is selected, so the page refuses to advance without
       // showing a message; otherwise the selection is saved at once.
       if(jList.getSelectedIndex() < 0)
           return false;
       else
           doDataExchange(true);
        
        return true;    
    }

    public boolean doDataExchange(boolean saveToModel)
    {
        if (!saveToModel)
        {
            // When "PLUGINS" is missing, the list is not touched and keeps whatever it showed
            // before.
            if(initializeData())
            {
                jList.setListData(sourceList.toArray());
                
                // A lone source is preselected so the user can go straight on.
                if(sourceList.size() == 1)
                    jList.setSelectedIndex(0);
            }
        }
        else
        {
            // The list was built from this map's keys, so the displayed name leads back to its
            // plugin; a selection must exist here, which validateData checks first.
            wizard.addWizardData("SOURCE", plugins.get(jList.getSelectedValue().toString()));
        }
        return true;
    }

    public void addComponents()
    {
        Workspace.getWorkspace().getDefaultLogger().debug(this.getClass()
            + " adding components");
        GridBagConstraints gridBagConstraints;
        this.setLayout(new GridBagLayout());
        gridBagConstraints = new GridBagConstraints();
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
        this.add(jScrollPane, gridBagConstraints);

    }
    
    private boolean initializeData()
    {
    	// Unchecked cast: the wizard data is assumed to map source names to plugins.
    	plugins = (Map<String, ClinicalMetadataImportInterface>)wizard.getWizardData("PLUGINS");
    	if (plugins == null) {
    		return false;
    	}
    	sourceList = new ArrayList<String>();

		// The list order follows the map's key iteration order.
		for (String src : plugins.keySet()) {
			sourceList.add(src);
		}

    	return true;
    }
    
    /** 
     * Makes sure that the selected source has established it's connection
     * before progressing to next page 
     */
    public void onNext()
    {
        //hack to make sure that the provider is connected
        final ClinicalMetadataImportInterface selected = (ClinicalMetadataImportInterface)wizard.getWizardData("SOURCE");
        // NEXT is set first so a source that needs no connection, or connects successfully, goes
        // forward; a failure below replaces it.
        setConditionState(NEXT);
        if (selected.usesExternalDataSource())
        {
            final ConnectToSource cts = new ConnectToSource(selected);
            // The connect runs through the wizard's OpRequestUI with a progress title and message,
            // and the outcome is read from cts after execute returns.
            OpRequestUI op = wizard.getOpRequestUI();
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
    
    /**
     * Runnable that holds the plugin's connect() result; connected stays false unless run
     * completes with a true result.
     */
    private static class ConnectToSource implements Runnable
    {
        private ClinicalMetadataImportInterface plugin;
        private boolean connected = false;
        ConnectToSource(ClinicalMetadataImportInterface selected)
        {
            plugin = selected;
        }
        public void run()
        {
            connected = plugin.connect();
        }
        public boolean wasSuccessful()
        {
            return connected;
        }
    }
    
    public String createFinishString()
    {
        // Summary line for the finish page, built from the saved plugin's name and ending with the
        // platform line separator.
        return "Source: " + ((PluginInterface) wizard.getWizardData("SOURCE")).getName() + System.getProperty("line.separator");
    }
}
