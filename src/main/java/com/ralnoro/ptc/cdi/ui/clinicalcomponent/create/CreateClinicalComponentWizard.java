package com.ralnoro.ptc.cdi.ui.clinicalcomponent.create;

import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.ClinicalComponentCreationSpec;
import com.ralnoro.ptc.cdi.metadata.ClinicalComponentDefaultContent;
import com.ralnoro.ptc.cdi.metadata.ControlledTerminology;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DefaultContentLibref;
import com.ralnoro.ptc.cdi.metadata.LibraryDefinition;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.properties.ClinicalProperty;
import com.ralnoro.ptc.cdi.metadata.properties.PropertyDefinition;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.ui.util.DIStudioUIUtils;
import com.ralnoro.services.information.metadata.PathUrl;

import java.awt.Frame;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Create clinical component wizard.
 * 
 */
public class CreateClinicalComponentWizard extends CDIWizard
{

   private IMetaDataServerInterface mdi;

   private Set<DataModelBasicInfo> dataModelInfoSet;

   private List<LibraryDefinition> libraryDefinitions;

   private PropertyDefinition availableClinicalComponentTypes;

   private ClinicalComponentCreationSpec newClinicalComponentCreationSpec;

   private Map<String, Object> componentProperties;

   private CreateClinicalComponentWizardModel wizModel;

   private boolean isaSubmission;

   private String ccTypeLowercase;
   private String ccTypeUppercase;

   private static final String STUDY_LOWERCASE = "study";
   private static final String STUDY_UPPERCASE = "Study";

   private static final String SUBMISSION_LOWERCASE = "submission";
   private static final String SUBMISSION_UPPERCASE = "Submission";


   private static final String TAB_ID_BASICS = "tab0";
   private static final String TAB_ID_DATA_STANDARDS = "tab2";
   private static final String TAB_ID_PROPERTIES = "tab3";
   private static final String TAB_ID_LIBRARIES = "tab4";
   private static final String TAB_ID_TERM = "tab5";
   private static final String TAB_ID_CONTRIBUTING_STUDIES = "tab6";

   private CreateClinicalComponentBasicsWizardPage tab0;
   private ClinicalComponentDataStandardsWizardPage tab2;
   private CreateClinicalComponentPropertiesWizardPage tab3;
   private CreateClinicalComponentLibraryWizardPage tab4;
   private CreateClinicalComponentTermWizardPage tab5;
   private SubmissionContributingStudiesWizardPage tab6;

   /**
    * Constructor.
    * 
    * @param frame the owner frame
    * @param title the wizard title
    * @param initialFolderSelection the initially selected parent folder
    * @param isaSubmission whether a submission (rather than a study) is created
    */
   public CreateClinicalComponentWizard(Frame frame, String title, PathUrl initialFolderSelection,
      boolean isaSubmission) {
      // The lowercase and uppercase type words feed every user-facing message, page title and
      // server lookup below. They must be set before any of those run.
      super(frame, title);

      this.isaSubmission = isaSubmission;

      if (isaSubmission) {
         ccTypeLowercase = SUBMISSION_LOWERCASE;
         ccTypeUppercase = SUBMISSION_UPPERCASE;
      }
      else {
         ccTypeLowercase = STUDY_LOWERCASE;
         ccTypeUppercase = STUDY_UPPERCASE;
      }


      wizModel = new CreateClinicalComponentWizardModel();
      // The model needs the component kind so that hasNext() can end the page sequence after the
      // terminology page when a study is being created.
      wizModel.setComponentASubmission(isaSubmission);

      setWizardModel(wizModel);

      newClinicalComponentCreationSpec = new ClinicalComponentCreationSpec();

      mdi = MetaDataServerInterfaceFactory.getServerInterface();

      // Prepare data standards selection.
      dataModelInfoSet = mdi.getActiveDataModelInfos();

      // Setup the available clinical component types.
      availableClinicalComponentTypes = mdi.getAvailableClinicalComponentTypes();
      // This sorted copy of the type names is not read anywhere else in this constructor.
      List<String> types = new Vector<String>(availableClinicalComponentTypes.getEnumValues().getValues());
      Collections.sort(types);
      ClinicalProperty ccType = new ClinicalProperty();
      ccType.setDefinition(availableClinicalComponentTypes);
      // The type value is the uppercase word, "Study" or "Submission". This is the same string
      // that isInvalidContainmentOfStudyAndSubmission compares against.
      ccType.setValue(ccTypeUppercase);
      newClinicalComponentCreationSpec.setType(ccType);

      // Validate that we don't have a study inside a study or submission inside a submission.
      ClinicalCompBasicInfo containingCompInfo = mdi
         .getContainingClinicalComponent(initialFolderSelection);
      // If the initially selected folder is an invalid parent, the constructor returns here,
      // before any wizard page is created or added. The warning dialog has already been shown by
      // the check.
      if (containingCompInfo != null && isInvalidContainmentOfStudyAndSubmission(containingCompInfo)) {
         // Record null for the submission.
         newClinicalComponentCreationSpec.setSubmission(null);
         return;
      }
      // A null value here means the selected folder is not inside any clinical component.
      newClinicalComponentCreationSpec.setSubmission(containingCompInfo);

      // Create wizard pages.
      tab0 = new CreateClinicalComponentBasicsWizardPage(this, initialFolderSelection); //$NON-NLS-1$
      // Pages are added in this order, and the model's hasNext() depends on it. The
      // contributing-studies page must stay after the terminology page so that it is only
      // reachable for submissions.
      addWizardPage("General Information", TAB_ID_BASICS, tab0); //$NON-NLS-1$

      tab2 = new ClinicalComponentDataStandardsWizardPage(dataModelInfoSet, this);
      addWizardPage("Data Standards Selection", TAB_ID_DATA_STANDARDS, tab2); //$NON-NLS-1$

      tab3 = new CreateClinicalComponentPropertiesWizardPage(this);
      addWizardPage(ccTypeUppercase + " Properties", TAB_ID_PROPERTIES, tab3); //$NON-NLS-1$
      // The type is set after addWizardPage, so the page receives it only once it has been
      // registered.
      tab3.setClinicalComponentType(ccTypeUppercase);

      tab4 = new CreateClinicalComponentLibraryWizardPage(this);
      addWizardPage("Library Selection", TAB_ID_LIBRARIES, tab4); //$NON-NLS-1$
      tab4.setClinicalComponentType(ccTypeUppercase);
      // Default library management
      ClinicalComponentDefaultContent ccdc = MetaDataServerInterfaceFactory.getServerInterface()
         .getClinicalComponentDefaultContent(ccTypeUppercase);
      List<DefaultContentLibref> defaultLibrefs = ccdc.getLibrefs();
      List<SASLibrary> libDefs = new Vector<SASLibrary>();
      for (DefaultContentLibref curLibref : defaultLibrefs) {
         SASLibrary newLib = new SASLibrary(curLibref);
         libDefs.add(newLib);
      }
      tab4.setLibraries(libDefs);

      tab5 = new CreateClinicalComponentTermWizardPage(this);
      addWizardPage("Controlled Terminology", TAB_ID_TERM, tab5); //$NON-NLS-1$

      tab6 = new SubmissionContributingStudiesWizardPage(this);
      addWizardPage("Contributing Studies", TAB_ID_CONTRIBUTING_STUDIES, tab6);

   }


   /**
    * Reports whether a component of this wizard's kind may not be created under the given
    * containing component. A Study parent is always rejected, whether a study or a submission is
    * being created. Any other parent is rejected only when a submission is being created, so a
    * study inside a submission is allowed. When it rejects, it also shows the warning dialog, so
    * callers must not show their own. A null argument returns false without a dialog.
    */
   private boolean isInvalidContainmentOfStudyAndSubmission(ClinicalCompBasicInfo containingCompInfo)
   {
      if (containingCompInfo == null) {
         return false;
      }
      // Validate that we don't have a study inside a study or submission inside a submission.
      String containingType = containingCompInfo.getType().getValue();
      // The constant comparison also works when the parent's type value is null.
      if (STUDY_UPPERCASE.equals(containingType)) {
         JOptionPane.showMessageDialog(this,
            "A Study exists at parent folder '" + containingCompInfo.getRootFolderPath().getDisplayPath() //$NON-NLS-1$
               + "'. Please choose a different location.", //$NON-NLS-1$
            "A Study Cannot be a Parent", //$NON-NLS-1$
            JOptionPane.WARNING_MESSAGE);
         return true;
      }
      if (isaSubmission) {
         JOptionPane.showMessageDialog(this,
            "A Submission exists at parent folder '" + containingCompInfo.getRootFolderPath().getDisplayPath() //$NON-NLS-1$
            + "'. Please choose a different location.", //$NON-NLS-1$
            "Submission Cannot Have a Submission as Parent", //$NON-NLS-1$
            JOptionPane.WARNING_MESSAGE);
         return true;
      }
      return false;
   }


   /**
    * @see com.ralnoro.ptc.cdi.ui.util.CDIWizard#onLeavingPage(java.lang.String)
    */
   @Override
   protected boolean onLeavingPage(String tabID)
   {

      // The name checks run in this order: name syntax first, then folder-name collision, then
      // containment. Only the first failure is reported, and returning false keeps the user on the
      // Basics page.
      if (TAB_ID_BASICS.equals(tabID)) {
         /*
          * Get the info from the Basics tab and prepare the new clinical component.
          */
         // We're leaving the basics tab.

         // Get the data from the fields.
         CreateClinicalComponentBasicsWizardPage page = (CreateClinicalComponentBasicsWizardPage) getWizardModel()
            .getCurrent().getTab();
         // applyData() must run before any getter below reads the page, or the values from the
         // fields would not be picked up.
         page.applyData();

         String candidateFolderName = page.getClinicalComponentName();
         if (!ClinicalCompBasicInfo.isLegalName(candidateFolderName)) {
            JOptionPane.showMessageDialog(this,
               "'" + candidateFolderName + "' is not a valid " + ccTypeLowercase + " name.", //$NON-NLS-1$ //$NON-NLS-2$
               "Invalid " + ccTypeUppercase + " Name", //$NON-NLS-1$ //$NON-NLS-2$
               JOptionPane.WARNING_MESSAGE);
            page.highlightNameField();
            return false;
         }
         // The folder is created with the component's name, so an existing folder of that name in
         // the chosen parent blocks creation.
         if (mdi.folderExists(page.getParentFolder(), candidateFolderName)) {
            JOptionPane.showMessageDialog(this,
               "A folder with name '" + candidateFolderName + "' already exists within '" //$NON-NLS-1$ //$NON-NLS-2$
                  + page.getParentFolder().getDisplayPath() + "'.", //$NON-NLS-1$
               "Folder Already Exists", //$NON-NLS-1$
               JOptionPane.WARNING_MESSAGE);
            page.highlightNameField();
            return false;
         }

         // Make sure that we don't have a study inside a study or a submission inside a submission
         ClinicalCompBasicInfo containingCompInfo = mdi.getContainingClinicalComponent(page
            .getParentFolder());
         // The parent folder can differ from the one given to the constructor, so containment is
         // checked again here.
         if (containingCompInfo != null && isInvalidContainmentOfStudyAndSubmission(containingCompInfo)) {
            // Record null for the submission.
            newClinicalComponentCreationSpec.setSubmission(null);
            // The spec's submission is cleared so that a rejected parent is never kept from an
            // earlier pass.
            return false;
         }


         // Put the data directly in the new clinical component.
         newClinicalComponentCreationSpec.setSubmission(containingCompInfo);
         newClinicalComponentCreationSpec.setName(page.getClinicalComponentName());
         newClinicalComponentCreationSpec.setDescription(page.getClinicalComponentDescription());
         newClinicalComponentCreationSpec.setParentFolder(page.getParentFolder());
      }

      else if (TAB_ID_DATA_STANDARDS.equals(tabID)) {
         /*
          * Get the data standard selections and write them into the component creation spec.
          */
         ClinicalComponentDataStandardsWizardPage page = (ClinicalComponentDataStandardsWizardPage) getWizardModel()
            .getCurrent().getTab();

         // Put the data directly in the new clinical component.
         newClinicalComponentCreationSpec.getApplicableDataModels().clear();
         newClinicalComponentCreationSpec.getApplicableDataModels().addAll(page.getSelectedDataStandards());
      }
      else if (TAB_ID_PROPERTIES.equals(tabID)) {
         /*
          * Note the component properties - these will have to be separately passed to the creation call.
          */
         CreateClinicalComponentPropertiesWizardPage page = (CreateClinicalComponentPropertiesWizardPage) getWizardModel()
            .getCurrent().getTab();
         // The property values are kept outside the spec because createClinicalComponent takes
         // them as a separate argument.
         componentProperties = page.getPropertyValues();

      }

      else if (TAB_ID_LIBRARIES.equals(tabID)) {
         /*
          * Note the library selections.
          */
         CreateClinicalComponentLibraryWizardPage page = (CreateClinicalComponentLibraryWizardPage) getWizardModel()
            .getCurrent().getTab();
         List<SASLibrary> selectedLibs = page.getSelectedLibraries();
         // The list is cleared before adding so that revisiting the page replaces the earlier
         // selection instead of adding to it.
         newClinicalComponentCreationSpec.getSelectableLibraries().clear();
         newClinicalComponentCreationSpec.getSelectableLibraries().addAll(selectedLibs);
      }

      else if (TAB_ID_TERM.equals(tabID)) {
         /*
          * Note the controlled terminology selection
          */
         CreateClinicalComponentTermWizardPage page = (CreateClinicalComponentTermWizardPage) getWizardModel()
            .getCurrent().getTab();
         ControlledTerminology term = page.getSelectedTerminology();
         newClinicalComponentCreationSpec.setTerminology(term);
      }

      else if (TAB_ID_CONTRIBUTING_STUDIES.equals(tabID)) {
         /*
          * Note the selected studies that will immediately be contributed to the submission.
          */
         SubmissionContributingStudiesWizardPage page = (SubmissionContributingStudiesWizardPage) getWizardModel()
            .getCurrent().getTab();
         // The list is cleared first, so a null selection from the page leaves no contributing
         // studies.
         newClinicalComponentCreationSpec.getContributingStudies().clear();
         List<ClinicalCompBasicInfo> selectedStudies = page.getSelectedClinicalComponents();
         if (selectedStudies != null) {
            newClinicalComponentCreationSpec.getContributingStudies().addAll(selectedStudies);
         }
      }

      return true;
   }


   /**
    * Gets the new clinical component creation spec.
    * 
    * @return the creation spec
    */
   public ClinicalComponentCreationSpec getNewClinicalComponentCreationSpec()
   {
      return newClinicalComponentCreationSpec;
   }


   /**
    * @see com.ralnoro.ptc.cdi.ui.util.CDIWizard#onFinish()
    */
   @Override
   protected boolean onFinish()
   {
      // Finish does not go through the normal page-leave step, so the current page's data is
      // collected and validated here. A false result keeps the wizard open and creates nothing.
      String tabID = getWizardModel().getCurrent().getTabName();
      boolean canLeave = onLeavingPage(tabID);
      if (canLeave) {
         // Submit the creation spec together with the selected properties.

         mdi.createClinicalComponent(newClinicalComponentCreationSpec, componentProperties);

         // Refresh Folders tree after creating the clinical component.
         DIStudioUIUtils.refreshFoldersTree();
      }
      return canLeave;
   }

   /**
    * @return the dataModelInfoSet
    */
   public Set<DataModelBasicInfo> getDataModelInfoSet()
   {
      return dataModelInfoSet;
   }

   /**
    * @return the libraryDefinitions
    */
   public List<LibraryDefinition> getLibraryDefinitions()
   {
      return libraryDefinitions;
   }

}
