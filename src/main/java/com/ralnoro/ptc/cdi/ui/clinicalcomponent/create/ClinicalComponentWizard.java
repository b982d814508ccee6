/*
 * Collects the inputs for a new clinical component across tabbed wizard pages and, on finish,
 * builds a creation spec from the stored wizard data and sends it to the metadata server. The
 * constructor has a fixed order: it stores its arguments, installs the transition model and loads
 * data models and folder templates from the server. It then builds the import transition table if
 * needed and creates the pages last, because page creation reads all of that state. The import
 * transition table is static, so every instance shares it once the first importing wizard has
 * built it.
 */
package com.ralnoro.ptc.cdi.ui.clinicalcomponent.create;

import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.ClinicalComponentCreationSpec;
import com.ralnoro.ptc.cdi.metadata.ControlledTerminology;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.FolderTemplate;
import com.ralnoro.ptc.cdi.metadata.FolderTemplateList;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.properties.ClinicalProperty;
import com.ralnoro.ptc.cdi.metadata.properties.PropertyDefinition;
import com.ralnoro.ptc.cdi.metadata.serverinterface.DefaultContentUtils;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleFinishPage;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleTransitionWizardModel;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizard;
import com.ralnoro.ptc.cdi.ui.util.DIStudioUIUtils;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

@SuppressWarnings("serial")
public class ClinicalComponentWizard extends CDISimpleWizard {

    /**
     * Each transition row has three entries: the source page key, the transition name and the
     * target page key.
     */
    private static final int WIZ_TRANS_COLUMNS = 3;

    /**
     * Obtained from the factory in the constructor; it supplies the active data models and, at
     * finish, the type definitions, the containing-component lookup and the creation call itself.
     */
    private IMetaDataServerInterface mdi;

    private Set<DataModelBasicInfo> dataModelInfoSet;

    private FolderTemplateList folderTemplates;

    /**
     * Filled from the "PROPERTIES" wizard data at finish time and passed alongside the spec to
     * createClinicalComponent.
     */
    private Map<String, Object> componentProperties;

    private WATransitionWizardModel wizModel;

    private PathUrl initialFolderSelection;

    private String componentType;

    /**
     * When true, the wizard adds a SOURCE page in front of GENERAL and uses the multi-source
     * transition table.
     */
    boolean importComponent;

    // Global resource bundle allocation
    private static WAdminResource Bundle = WAdminResource
            .getBundle(ClinicalComponentWizard.class);


    /**
     * Placed first in the import table so that an imported component starts at SOURCE and moves on
     * to GENERAL.
     */
    private static String[] WIZ_SOURCE_TRANSITIONS = {"SOURCE", "NEXT", "GENERAL"};
    /**
     * TERMINOLOGY has two exits: NEXT goes straight to SUMMARY, while NEXT-STUDIES detours through
     * STUDIES, which then leads to SUMMARY.
     */
    private static final String[][] WIZ_TRANSITIONS = { { "GENERAL", "NEXT", "DATASTANDARDS" },
            { "DATASTANDARDS", "NEXT", "PROPERTIES" }, { "PROPERTIES", "NEXT", "LIBRARIES" },
            {"LIBRARIES", "NEXT", "TERMINOLOGY"},
            {"TERMINOLOGY", "NEXT", "SUMMARY"},
            { "TERMINOLOGY", "NEXT-STUDIES", "STUDIES"},
            { "STUDIES", "NEXT", "SUMMARY" }
    };
    /**
     * Stays null until the first importing wizard is constructed; after that it is reused and
     * never rebuilt.
     */
    private static String[][] WIZ_MULTISOURCE_TRANSITIONS = null;

    /**
     * Constructor
     * @param frame Frame parent frame for this dialog
     * @param title String title for the dialog
     * @param initialfolderSelection PathUrl folder initially selected as the destination
     * @param componentType String type of the component to create ("Study" or "Submission")
     * @param importComponent boolean whether the component is imported
     */
    public ClinicalComponentWizard(Frame frame, String title, PathUrl initialfolderSelection, String componentType, boolean importComponent) {
        super(frame, title);
        this.componentType = componentType;
        this.initialFolderSelection = initialfolderSelection;
        this.importComponent = importComponent;
        // The model must be set before createWizardPages runs, because that method adds the
        // transition table to wizModel.
        wizModel = new CDISimpleTransitionWizardModel();
        setWizardModel(wizModel);
        mdi = MetaDataServerInterfaceFactory.getServerInterface();
        // Both lookups must finish before the pages are created, since the GENERAL and
        // DATASTANDARDS pages receive them.
        dataModelInfoSet = mdi.getActiveDataModelInfos();
        folderTemplates = DefaultContentUtils.getInstance().getAllFolderTemplates();
        if (getIsImported()) {
            if (WIZ_MULTISOURCE_TRANSITIONS == null) {
                // WIZ_TRANSITIONS has 7 rows, so this allocates 8 rows; row 0 becomes the source
                // row and rows 1 to 7 become references to the existing rows 0 to 6.
                WIZ_MULTISOURCE_TRANSITIONS = new String[WIZ_TRANSITIONS.length + 1][WIZ_TRANS_COLUMNS];
                WIZ_MULTISOURCE_TRANSITIONS[0] = WIZ_SOURCE_TRANSITIONS;
                for (int i = 0; i < WIZ_TRANSITIONS.length; i++) {
                    WIZ_MULTISOURCE_TRANSITIONS[i + 1] = WIZ_TRANSITIONS[i];
                }
            }
        }
        createWizardPages();
    }

    protected void initializeData() {

    }

    /**
     * The string key of each tab must match the page names used in the transition tables, or the
     * model cannot route to that page.
     */
    protected void createWizardPages() {
        if (getIsImported()) {
            addTab(Bundle.getString("ClinicalComponentWizard.source.title.text"), "SOURCE",
                    new ClinicalComponentImportSourceWizardPage(this), false);
        }
        addTab(Bundle.getString("ClinicalComponentWizard.general.title.text"), "GENERAL",
                new ClinicalComponentGeneralWizardPage(this, initialFolderSelection, folderTemplates), false);
        addTab(Bundle.getString("ClinicalComponentWizard.dataStandards.title.text"), "DATASTANDARDS",
                new ClinicalComponentDataStandardsWizardPage(this, dataModelInfoSet), false);
        addTab(Bundle.getString("ClinicalComponentWizard.properties.title.text"), "PROPERTIES",
                new ClinicalComponentPropertiesWizardPage(this), true);
        addTab(Bundle.getString("ClinicalComponentWizard.libraries.title.text"), "LIBRARIES",
                new ClinicalComponentLibrariesWizardPage(this), true);
        addTab(Bundle.getString("ClinicalComponentWizard.terminology.title.text"), "TERMINOLOGY",
                new ClinicalComponentTerminologyWizardPage(this), true);
        // The STUDIES tab is added for every component type, but it can only be reached through
        // the NEXT-STUDIES transition.
        addTab(Bundle.getString("ClinicalComponentWizard.contributingStudies.title.text"), "STUDIES",
               new ClinicalComponentContributingStudiesWizardPage(this), true);
        addTab("SUMMARY", "SUMMARY", new CDISimpleFinishPage(Bundle.getString("ClinicalComponentWizard.summary.title.text")), true);
        wizModel.addTransitions(getIsImported() ? WIZ_MULTISOURCE_TRANSITIONS : WIZ_TRANSITIONS);
    }

    @Override
    protected boolean onFinish() {
        // Nothing is created unless the superclass finish succeeds; if it fails, this method
        // returns false.
        if(super.onFinish()) {
            // Show the creation operation request
            OpRequestUI op = new OpRequestUI();
            // A componentType of "Study" selects the study title, and any other value selects the
            // submission title.
            op.setTitle(componentType.equals("Study") ? Bundle.getString("ClinicalComponentWizard.newStudy.create.title.txt") : Bundle.getString("ClinicalComponentWizard.newSubmission.create.title.txt"));
            op.setDelayBeforeProgressCancelDialog(500); // show progress after 1/2 second
            op.setMessagePreferredSize(new Dimension(240,20));
            // The runnable reads everything through getWizardData keys, so these key strings must
            // match the keys under which the pages store their results.
            op.execute(new Runnable() {
                public void run() {
                    ClinicalComponentCreationSpec newClinicalComponentCreationSpec = new ClinicalComponentCreationSpec();
                    // The type property pairs the server's definition of the available component
                    // types with the chosen type string as its value.
                    PropertyDefinition availableClinicalComponentTypes = mdi.getAvailableClinicalComponentTypes();
                    ClinicalProperty ccType = new ClinicalProperty();
                    ccType.setDefinition(availableClinicalComponentTypes);
                    ccType.setValue(componentType);
                    newClinicalComponentCreationSpec.setType(ccType);
                    String componentName = (String)getWizardData("COMPONENTNAME");
                    op.setMessage(Bundle.getString("ClinicalComponentWizard.newComponent.creating.txt") + " " + componentName + " " + (componentType.equals("Study") ? Bundle.getString("ClinicalComponentWizard.newStudy.study.txt") : Bundle.getString("ClinicalComponentWizard.newStudy.submission.txt")));
                    newClinicalComponentCreationSpec.setName(componentName);
                    newClinicalComponentCreationSpec.setDescription((String)getWizardData("COMPONENTDESCRIPTION"));
                    newClinicalComponentCreationSpec.setFolderTemplate((FolderTemplate)getWizardData("FOLDERTEMPLATE"));
                    newClinicalComponentCreationSpec.setParentFolder((PathUrl)getWizardData("DESTINATIONPATH"));
                    // The submission is the clinical component that already contains the chosen
                    // parent folder, as reported by the server.
                    newClinicalComponentCreationSpec.setSubmission(mdi.getContainingClinicalComponent(newClinicalComponentCreationSpec.getParentFolder()));
                    // No null check is made here, so the "DATASTANDARDS" data must be a list; the
                    // libraries and studies data below may be null.
                    newClinicalComponentCreationSpec.getApplicableDataModels().addAll((List<DataModelBasicInfo>)getWizardData("DATASTANDARDS"));
                    componentProperties = (Map<String, Object>)getWizardData("PROPERTIES");
                    // The list is cleared before the user's selection is added, so only the
                    // libraries chosen in the wizard end up in the spec.
                    newClinicalComponentCreationSpec.getSelectableLibraries().clear();
                    List<SASLibrary> selectedLibraries = (List<SASLibrary>)getWizardData("LIBRARIES");
                    if (selectedLibraries != null) {
                        newClinicalComponentCreationSpec.getSelectableLibraries().addAll(selectedLibraries);
                    }
                    newClinicalComponentCreationSpec.setTerminology((ControlledTerminology)getWizardData("TERMINOLOGY"));
                    // Contributing studies are copied only when the component being created is a
                    // Submission.
                    if (getIsASubmission()) {
                        newClinicalComponentCreationSpec.getContributingStudies().clear();
                        List<ClinicalCompBasicInfo> selectedStudies = (List<ClinicalCompBasicInfo>)getWizardData("STUDIES");
                        if (selectedStudies != null) {
                            newClinicalComponentCreationSpec.getContributingStudies().addAll(selectedStudies);
                        }
                    }
                    mdi.createClinicalComponent(newClinicalComponentCreationSpec, componentProperties);
                }
            });
            // Refreshes the folder tree after execute returns, so that the new component's folders
            // can show up.
            DIStudioUIUtils.refreshFoldersTree();
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Shows a warning and returns true when the location is not allowed. A null container is
     * allowed, and any folder under an existing Study is rejected. A Submission under a non-Study
     * container is also rejected, while a Study under a Submission returns false.
     */
    protected boolean isInvalidContainmentOfStudyAndSubmission(ClinicalCompBasicInfo containingCompInfo) {
        // ensure that nothing is being created under an existing study, nor is a submission being created under an existing submission
        if (containingCompInfo == null) {
            return false;
        }
        // The container's kind is read from the value of its type property and compared to
        // "Study".
        String containingType = containingCompInfo.getType().getValue();
        if ("Study".equals(containingType)) {
            JOptionPane.showMessageDialog(this, "A Study exists at parent folder '" + containingCompInfo.getRootFolderPath().getDisplayPath() + "'. Please choose a different location.", "A Study Cannot be a Parent", JOptionPane.WARNING_MESSAGE);
            return true;
        }
        if (componentType.equals("Submission")) {
           JOptionPane.showMessageDialog(this, "A Submission exists at parent folder '" + containingCompInfo.getRootFolderPath().getDisplayPath() + "'. Please choose a different location.", "Submission Cannot Have a Submission as Parent", JOptionPane.WARNING_MESSAGE);
           return true;
        }
        return false;
    }

    protected boolean getIsImported() {
        return importComponent;
    }

    /**
     * Uses componentType.equals, so a null component type throws here, just as it does in
     * onFinish.
     */
    protected boolean getIsASubmission() {
        return componentType.equals("Submission");
    }
    protected String getComponentType() {
        return componentType;
    }

}
