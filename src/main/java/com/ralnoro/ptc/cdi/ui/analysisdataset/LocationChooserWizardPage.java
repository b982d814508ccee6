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

public class LocationChooserWizardPage extends CDISimpleWizardPage {
    // The line separator for this platform
    private static final String LINE_SEP =
        System.getProperty("line.separator");

    /**
     * This is compared against each data model's base model name to pick out ADAM standards.
     */
    private static final String ADAM = "ADAM";

    // Height of the strut that pushes the components to the top of the page
    private static final int BOTTOM_PUSH_STRUT_HEIGHT = 600;

    // owning wizard (as wizard base)
    private CreateAnalysisDatasetWizardBase wizard;
    // initial folder
    private PathUrl initialFolderSelection;
    // selected folder, set in applyData()
    private PathUrl selectedFolder;
    // To pick the folder for the submission
    private FolderLocationChooser locationChooser;
    // ptr to text field for clinical component
    private JTextField clinicalComponentField;
    // selected clinical component
    private ClinicalCompBasicInfo selectedClinicalComponent;
    // active data standards used by the selected clinical component
    private Set<DataModelBasicInfo> dataModelInfoSet;
    // ADAM data standard assigned to this study
    private DataModelBasicInfo singleAdamModel;
    // ID of current data model
    private String modelID;

    /**
     * Constructor for the location chooser wizard page
     * 
     * @param ownerWizard
     * The parent wizard this page will be part of.
     * @param description
     * The description for this wizard page.
     * @param initialFolderSelection
     * The default folder selection for the wizard page.
     */
    public LocationChooserWizardPage(
        CreateAnalysisDatasetWizardBase ownerWizard, String description,
        PathUrl initialFolderSelection) {
        super(ownerWizard);

        wizard = ownerWizard;
        this.initialFolderSelection = initialFolderSelection;
        setDescription(description);
        singleAdamModel = null;
        modelID = null;
        selectedClinicalComponent = null;
        selectedFolder = null;
        addComponents();
    }

    @Override
    public void addComponents() {
        // Set the display layout.
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        BoxLayoutUtils blu = new BoxLayoutUtils();

        // The folder location chooser
        locationChooser = new FolderLocationChooser(initialFolderSelection);
        locationChooser
        .addLocationUpdateListener(new FolderLocationChooser.FolderLocationUpdateListener(

        ) {
            public void folderLocationUpdated() {
                // applyData is called first so that the component name and the button state match
                // the newly chosen folder.
                applyData();
                clinicalComponentField
                .setText(null == selectedClinicalComponent ? ""
                    : selectedClinicalComponent.getName());
                getOwnerWizard().updateNavigationButtons();
            }
        });
        add(locationChooser.getComponent());

        // Vertical space.
        blu.addVerticalSpacer(this);

        // Study component field
        createAndAddClinicalComponentField();

        // Show the clinical component of the initial folder
        applyData();
        // The initial folder may lie outside any study or submission, and then the field stays
        // empty.
        if (null != selectedClinicalComponent) {
            clinicalComponentField.setText(selectedClinicalComponent.getName());
        }
        // Push all UI elements to the top of the page
        add(Box.createVerticalStrut(BOTTOM_PUSH_STRUT_HEIGHT));
    }

    protected void createAndAddClinicalComponentField() {
        BoxLayoutUtils blu = new BoxLayoutUtils();
        clinicalComponentField =
            blu.addTextField("Study/Submission:", 'C', this);
        // The field is display only; its value comes from the containing component of the chosen
        // folder.
        clinicalComponentField.setEditable(false);
        clinicalComponentField.setEnabled(false);
    }

    /**
     * Read the selected folder and its containing clinical component from the
     * location chooser.
     */
    public void applyData() {
        // Get the path for the selected folder.
        selectedFolder = locationChooser.getLocation();
        // Get the study (clinical component) containing the folder.
        selectedClinicalComponent =
            MetaDataServerInterfaceFactory.getServerInterface()
            .getContainingClinicalComponent(selectedFolder);
    }

    @Override
    public boolean validateData() {
        if (null == selectedFolder) {
            // A page with no folder is rejected before the clinical component is checked, because
            // the message in the next check needs the folder path.
            JOptionPane
            .showMessageDialog(
                this,
                "A folder within a study or submission must be selected.",
                "No Folder", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        if (null == selectedClinicalComponent) {
            JOptionPane
            .showMessageDialog(
                this,
                "Folder '"
                + selectedFolder.getDisplayPath()
                + "' is not within a study or submission."
                + LINE_SEP
                + "An analysis dataset can only be created within a study or submission.",
                "No Study/Submission", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        // Obtain the data models set from the meta data server interface
        dataModelInfoSet =
            wizard.getMetadataServerInterface()
            .getActiveUsingModelDataStandardsUsedByClinicalComponent(
                selectedClinicalComponent);

        // A null set and an empty set are handled the same way.
        if (null == dataModelInfoSet || 0 == dataModelInfoSet.size()) {
            JOptionPane
            .showMessageDialog(
                Workspace.getWorkspace(),
                "'"
                + selectedClinicalComponent.getName()
                + "' is not associated with any active data standards.",
                "No Data Standards", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        // Determine if there is one model whose base is ADAM, and if so save a
        // pointer to it.
        int cnt = 0;
        DataModelBasicInfo adamModel = null;
        for (DataModelBasicInfo dmbi : dataModelInfoSet) {
            if (ADAM.equals(dmbi.getBaseModelName())) {
                adamModel = dmbi;
                cnt++;
            }
        }
        if (0 == cnt) {
            JOptionPane
            .showMessageDialog(
                Workspace.getWorkspace(),
                "'"
                + selectedClinicalComponent.getName()
                + "' is not associated with an ADAM data standard.",
                "No ADAM Standard", JOptionPane.WARNING_MESSAGE);
            singleAdamModel = null;
            modelID = null;
            return false;
        } else if (1 == cnt) {
            String id = adamModel.getMetadataID();
            // singleAdamModel is only replaced when the metadata ID differs from the one seen last
            // time. The first check, with modelID still null, always replaces it.
            if (!id.equals(modelID)) {
                // The data model (ADAM) changed
                singleAdamModel = adamModel;
            }
            modelID = id;
            wizard.setCurrentDataModel(singleAdamModel);
            // "NEXT-TYPE" is used when one ADAM model is found and "NEXT" when there are several,
            // so the wizard can take a different route in each case.
            setConditionState("NEXT-TYPE");
        } else {
            // More than one ADAM model.
            singleAdamModel = null;
            modelID = null;
            setConditionState("NEXT");
        }

        return true;
    }

    public boolean doDataExchange(boolean saveToModel) {
        if (saveToModel) {
            // Copy values to the wizard instance
            if (null != singleAdamModel) {
                wizard.setCurrentDataModel(singleAdamModel);
            }
            wizard.setSelectedClinicalComponent(selectedClinicalComponent);
            wizard.setSelectedFolder(selectedFolder);
        }

        return true;
    }

    @Override
    public void onNext() {
        // Copy values to the wizard instance
        wizard.setSelectedClinicalComponent(selectedClinicalComponent);
        wizard.setSelectedFolder(selectedFolder);
        // Unlike doDataExchange, this passes null on when several ADAM models were found.
        wizard.setCurrentDataModel(singleAdamModel);
    }

    public String createFinishString() {
        StringBuilder sb = new StringBuilder();
        // This assumes validateData has passed, because both the folder and the component are used
        // without a null check.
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
