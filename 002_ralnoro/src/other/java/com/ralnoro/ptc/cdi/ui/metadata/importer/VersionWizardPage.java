/*
 * Lists the versions the selected "SOURCE" plugin offers for the chosen "TYPE" and saves the
 * picked version and its revision under "VERSION" and "REVISION". On load,
 * checkDataStandardChanged compares source and type with the last values seen, and the list is
 * rebuilt only when either differs. validateData saves the selection, and for types the plugin
 * calls data standards it sets the NEXT condition and asks the plugin to initialize data for that
 * type and version, staying on the page if that fails. The page therefore relies on the source and
 * type pages having stored their values first.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer;

import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.ClinicalMetadataImportInterface;
import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.StandardVersionAndRevision;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class VersionWizardPage extends WsDescriptionWizardTab
{
    private static final int GRIDY = 2;
    private static final int GRIDWIDTH = 2;

// ----- instance variables -------------------------------------------------
    protected JScrollPane jScrollPane = null;
    protected MetadataImportWizard wizard = null;
    protected JList jList = null;
    protected List<StandardVersionAndRevision> versionList = null;
    /**
     * lastSource and lastType start as null, so the first load always builds the list.
     */
    private ClinicalMetadataImportInterface lastSource;
    private String lastType;
    
    private static WAdminResource Bundle = WAdminResource.getBundle(VersionWizardPage.class);
    /** Description of the wizard page. */
    private final static String DESCRIPTION = Bundle.getString("VersionWizardPage.description.text");

    
// ----- constructors -------------------------------------------------------
    public VersionWizardPage(MetadataImportWizard ownerWizard)
    {
        this.wizard = ownerWizard;
        this.setDescription(DESCRIPTION);

        initialize();
        layoutWidgets();
        addComponents();
    }

// ----- other methods ---------------------------------------------------------
    // checks to see if the source plugin or the type has changed in the wizard from the last time
    // we checked it
    protected boolean checkDataStandardChanged()
    {
        boolean standardChanged = false;
        ClinicalMetadataImportInterface source = (ClinicalMetadataImportInterface)wizard.getWizardData("SOURCE");
        // Both checks run with no early return, so both remembered values are brought up to date
        // on every call.
        if (!source.equals(lastSource))
        {
           standardChanged = true;
           lastSource = source;
        }
        String type = (String)wizard.getWizardData("TYPE");
        // Changing only the type, with the same source, still counts as a change; for example,
        // going back and picking another type reloads the versions.
        if (!type.equals(lastType))
        {
            standardChanged = true;
            lastType = type;
        }
        return standardChanged;
    }    
    
    public boolean doDataExchange(boolean saveToModel)
    {
        if (!saveToModel)
        {
            if (checkDataStandardChanged())
            {
                initializeData();
                // The items are StandardVersionAndRevision objects, which the list displays
                // through their toString.
                jList.setListData(versionList.toArray());
                
                // A single version is preselected.
                if(versionList.size() == 1)
                    jList.setSelectedIndex(0);
                
            }
        }
        else
        {
            // Version and revision both come from the selected item and are stored separately; the
            // wizard title then gets both type and version.
            String version = ((StandardVersionAndRevision)jList.getSelectedValue()).getStandardVersion();
            String type = (String)wizard.getWizardData("TYPE");
            String revision = ((StandardVersionAndRevision)jList.getSelectedValue()).getStandardRevision();
            wizard.addWizardData("VERSION", version);
            wizard.addWizardData("REVISION", revision);
            wizard.setTitle(type, version);
        }
        return true;
    }

    public void addComponents()
    {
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
    
    protected void initializeData()
    {
		ClinicalMetadataImportInterface source = (ClinicalMetadataImportInterface)wizard.getWizardData("SOURCE");
		String type = (String)wizard.getWizardData("TYPE");
        // The version list comes from the plugin for the current type, and its size decides
        // preselection in doDataExchange.
        versionList = source.getVersions(type);
    }

    public boolean validateData()
    {
        // Without a selection the page does not advance; otherwise the selection is saved before
        // the wizard data is read back below.
        if(jList.getSelectedIndex() < 0)
            return false;
        else
            doDataExchange(true);        
        ClinicalMetadataImportInterface source = (ClinicalMetadataImportInterface)wizard.getWizardData("SOURCE");
        String type = (String)wizard.getWizardData("TYPE");
        String version = (String)wizard.getWizardData("VERSION");
        // For types that are not data standards, the condition state is left unchanged and no
        // plugin data is initialized.
        if (source.isDataStandard(type))
        {
            setConditionState("NEXT");
            // A false result from the plugin keeps the wizard on this page, although the version
            // has already been saved.
            if (!source.initializeData(type, version, MetadataImportWizard.Op))
                return false;
        }
        return true;
    }

    public String createFinishString()
    {
        // Summary line for the finish page, taken from the saved "VERSION".
        return "Version: " + wizard.getWizardData("VERSION") + System.getProperty("line.separator");
    }
}
