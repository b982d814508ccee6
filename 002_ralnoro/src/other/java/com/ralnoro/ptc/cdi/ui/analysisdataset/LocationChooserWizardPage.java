package com.ralnoro.ptc.cdi.ui.analysisdataset;

import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizardPage;
import com.ralnoro.ptc.cdi.ui.util.FolderLocationChooser;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.workspace.Workspace;

import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * LocationChooserWizardPage provides a page from which users can select
 * a folder in SAS Metadata Server by browsing SAS Metadata Server; the page
 * shows the study or submission that contains the selected folder.
 * 
 */
public class LocationChooserWizardPage extends CDISimpleWizardPage
{
    // LINE_SEP is used with text fields in "done" cards (summary info)
    private final static String LINE_SEP = System.getProperty("line.separator");
    private final static String ADAM = "ADAM";

    // BOTTOM_PUSH_STRUT_HEIGHT is the height of the strut added at the
    // bottom of the page.
    private static final int BOTTOM_PUSH_STRUT_HEIGHT = 600;

    private CreateAnalysisDatasetWizardBase wizard;

    // The initial folder selection.
    private PathUrl initialFolderSelection;

    // Currently selected metadata folder
    private PathUrl selectedFolder;
    private FolderLocationChooser locationChooser;

    // Text field to hold clinical component that contains the selected folder
    private JTextField clinicalComponentField;

    // The clinical component to contain the newly created analysis dataset 
    private ClinicalCompBasicInfo selectedClinicalComponent;

    // Data Model Info Set for this clinical component 
    private Set<DataModelBasicInfo> dataModelInfoSet;

    // The selected data standard (model)
    private DataModelBasicInfo singleAdamModel;
    // The model ID of the selected data standard
    private String modelID;

    /**
     * Contructor for LocationChooserWizardPage.
     * @param ownerWizard The owning wizard
     * @param description Displayed in WizardHeaderPanel 
     * @param initialFolderSelection Default selection in FolderLocationChooser
     */
    public LocationChooserWizardPage(CreateAnalysisDatasetWizardBase ownerWizard,
                                     String description,
                                     PathUrl initialFolderSelection)
    {
        super(ownerWizard);
        this.wizard = ownerWizard;
        this.initialFolderSelection = initialFolderSelection;

        // Set the description that shows up in the header panel
        setDescription(description);
        singleAdamModel = null;
        modelID = null;
        selectedClinicalComponent = null;
        selectedFolder = null;

        addComponents();
    }

    @Override
    public void addComponents()
    {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();

        // The FolderLocationChooser shows a tree of folders; its initial
        // location is initialFolderSelection.
        locationChooser = new FolderLocationChooser(initialFolderSelection);
        locationChooser.addLocationUpdateListener(new FolderLocationChooser.FolderLocationUpdateListener()
                                                {
                                                    public void folderLocationUpdated()
                                                    {
                                                        // Called whenever the location in the
                                                        // FolderLocationChooser is updated.
                                                        applyData();
                                                        clinicalComponentField.setText(selectedClinicalComponent == null ?
                                                                                         "" : selectedClinicalComponent.getName());
                                                        getOwnerWizard().updateNavigationButtons();
                                                    }
                                                });
        add(locationChooser.getComponent());
        // Force space in between the folder chooser and the study/submission field.
        boxLayoutUtils.addVerticalSpacer(this);

        // Add the clinical component text box
        createAndAddClinicalComponentField();
        // This runs only after the text field has been created, because the field is then filled
        // from the component that applyData finds.
        applyData();
        if (selectedClinicalComponent != null)
        {
            clinicalComponentField.setText(selectedClinicalComponent.getName());
        }

        // Add a 600-pixel strut at the bottom of the page.
        add(Box.createVerticalStrut(BOTTOM_PUSH_STRUT_HEIGHT));
    }

    /**
     * createAndAddClinicalComponentField() creates the clinical component
     * text field and adds it to this page. The field is read-only and
     * disabled.
     */
    protected void createAndAddClinicalComponentField()
    {
        BoxLayoutUtils boxLayoutUtils = new BoxLayoutUtils();
        clinicalComponentField = boxLayoutUtils.addTextField("Study/Submission:"
                                                             , 'C', this
                                                             );
        clinicalComponentField.setEditable(false);
        clinicalComponentField.setEnabled(false);
    }

    /**
     * applyData is called after the FolderLocationChooser location is set 
     * or updated. applyData fetches the new current selected folder
     * and clinical component.
     */
    public void applyData()
    {
        selectedFolder = locationChooser.getLocation();
        // This asks the server for the component that contains the folder; a folder outside any
        // study or submission gives null, which validateData rejects.
        selectedClinicalComponent = MetaDataServerInterfaceFactory.getServerInterface().getContainingClinicalComponent(selectedFolder);
    }

    @Override
    public boolean validateData()
    {
        if (selectedFolder == null)
        {
            JOptionPane.showMessageDialog(this,
                                          "A folder within a study or submission must be selected.",
                                          "No Folder",
                                          JOptionPane.WARNING_MESSAGE);
            return false;
        }

        if (selectedClinicalComponent == null)
        {
            JOptionPane.showMessageDialog(this,
                                          "Folder '" + selectedFolder.getDisplayPath()
                                          + "' is not within a study or submission." + LINE_SEP
                                          + "An analysis dataset can only be created within a study or submission.",
                                          "No Study/Submission",
                                          JOptionPane.WARNING_MESSAGE);
            return false;
        }

        // The active data standards are fetched again on every validation, so changes on the
        // server are picked up each time.
        dataModelInfoSet = wizard.getMetadataServerInterface().
                           getActiveUsingModelDataStandardsUsedByClinicalComponent(selectedClinicalComponent);
        if (dataModelInfoSet == null || dataModelInfoSet.size() == 0)
        {
            JOptionPane.showMessageDialog(Workspace.getWorkspace(),
                                          "'" + selectedClinicalComponent.getName() +
                                          "' is not associated with any active data standards." ,
                                          "No Data Standards",
                                          JOptionPane.WARNING_MESSAGE);
            return false;
        }
        else
        {
            // cnt counts ADAM standards; when there are several, adamModel holds the last one the
            // set's iterator returned.
            int cnt = 0;
            DataModelBasicInfo adamModel = null;
            for (DataModelBasicInfo dmbi : dataModelInfoSet)
            {
                if(ADAM.equals(dmbi.getBaseModelName()))
                {
                    adamModel = dmbi;
                    cnt++;
                }
            }
            if (cnt == 0)
            {
                JOptionPane.showMessageDialog(Workspace.getWorkspace(),
                                              "'"+selectedClinicalComponent.getName()+"' is not associated with an ADAM data standard.",
                                              "No ADAM Standard",
                                              JOptionPane.WARNING_MESSAGE);
                singleAdamModel = null;
                return false;
            }
            else if (cnt == 1)
            {
                String id = adamModel.getMetadataID();
                // A new model is stored when the ID changes or nothing is stored yet. When the ID
                // matches, the earlier instance is kept.
                if(!id.equals(modelID) || singleAdamModel == null)
                {
                    singleAdamModel = adamModel;
                }
                modelID = id;
                wizard.setCurrentDataModel(singleAdamModel);
                // With exactly one ADAM model, the page records the NEXT-TYPE condition state;
                // with more than one it records NEXT.
                setConditionState("NEXT-TYPE");
            }
            else
            {
                // Two or more ADAM standards leave singleAdamModel null, so onNext passes null to
                // the wizard while doDataExchange keeps the wizard's current model.
                singleAdamModel = null;
                setConditionState("NEXT");
            }
        }
        return true;
    }

    /**
     * doDataExchange() is used to transfer data between the page and the
     * underlying wizard. When saving to the model, the selected data model
     * (if there is a single ADAM model), clinical component and folder are
     * passed to the wizard.
     * 
     * @param saveToModel True to transfer the data to the wizard
     * @return Always true.
     */
    public boolean doDataExchange(boolean saveToModel)
    {
        if (saveToModel)
        {
            // Only a single ADAM model is pushed, so the wizard's current model is not overwritten
            // with null.
            if (singleAdamModel != null)
            {
                wizard.setCurrentDataModel(singleAdamModel);
            }
            wizard.setSelectedClinicalComponent(selectedClinicalComponent);
            wizard.setSelectedFolder(selectedFolder);
        }
        return true;
    }

    /**
     * onNext() is called when the "Next" button is clicked. It
     * transfers the selected clinical component, folder and data model
     * to the wizard.
     */
    @Override
    public void onNext()
    {
        wizard.setSelectedClinicalComponent(selectedClinicalComponent);
        wizard.setSelectedFolder(selectedFolder);
        // Unlike doDataExchange, this also passes a null model to the wizard.
        wizard.setCurrentDataModel(singleAdamModel);
    }

    public String createFinishString()
    {
        StringBuilder sb = new StringBuilder();
        // Both selectedFolder and selectedClinicalComponent must be non-null here, as validateData
        // ensures; otherwise this throws.
        String folderLoc = selectedFolder.getDisplayPath();
        String clinCompName = selectedClinicalComponent.getName();
        sb.append("Folder location: ");
        sb.append(folderLoc);
        sb.append(LINE_SEP);
        sb.append("Clinical component: ");
        sb.append(clinCompName);
        sb.append(LINE_SEP);
        return sb.toString();
    }
}
