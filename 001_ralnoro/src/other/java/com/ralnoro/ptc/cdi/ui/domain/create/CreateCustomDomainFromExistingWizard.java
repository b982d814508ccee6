/*
 * Creates a new domain by copying an existing one, through seven wizard pages whose work is done
 * in onLeavingPage as the user moves forward. Leaving the location page fixes the target folder
 * and its study or submission, and loads its active data standards and libraries. Leaving the
 * standard page loads the data model and starts a fresh domain. Leaving the domain page clones the
 * chosen domain's columns, and leaving the basics page validates the name and identifier and
 * re-prefixes columns. Fields set on earlier pages are read by later ones, and changing an earlier
 * choice after confirmation clears what depends on it. onFinish passes the built domain, library
 * and properties to the metadata server interface.
 */
package com.ralnoro.ptc.cdi.ui.domain.create;

import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.ClinicalComponent;
import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.Domain;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.SDTMDomainColumn;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.util.ClinicalComponentDomains;
import com.ralnoro.ptc.cdi.ui.util.AccessibleSimpleWizardModel;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.util.StringUtils;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.Workspace;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * Wizard that allows a user to create a new domain based on an
 * existing domain.
 */
public class CreateCustomDomainFromExistingWizard extends CDIWizard
{

    /**
     * Tab ids given to addWizardPage and matched by onLeavingPage; the basics, properties and
     * library pages are registered with string literals that must stay equal to these values for
     * their branches to run.
     */
    private static final String TAB_ID_LOCATION_CHOOSER = "tab0";
    private static final String TAB_ID_MODEL_SELECTION = "tab1";
    private static final String TAB_ID_DOMAIN_SELECTION = "tab2";
    private static final String TAB_ID_BASICS = "tab3";
    private static final String TAB_ID_PROPERTIES = "tab4";
    private static final String TAB_ID_LIBRARY = "tab5";
    private static final String TAB_ID_COL_ELABORATION = "tab6";

    // M E M B E R   V A R I A B L E S
    private IMetaDataServerInterface mdi;

    /**
     * The data model on which the new domain is being based
     */
    private DataModel currentDataModel;

    /**
     * The domain that is being created
     */
    private Domain newDomain;

    /**
     * The set of active data standards used by the selected study or submission.
     */
    private Set<DataModelBasicInfo> dataModelInfoSet;

    /**
     * The library into which the new domain will be placed.
     */
    private SASLibrary selectedLibrary;

    /**
     * The domain that the user has chosen from which to extract the columns.
     */
    private DomainBasicInfo selectedDomain;

    /**
     * The <code>Domain</code> object for the selected domain.
     */
    private Domain selectedDomainObj;

    /**
     * The folder in which the new domain will be placed.
     */
    private PathUrl targetFolder;

    /**
     * The domain identifier most recently entered by the user on the Basics tab.
     */
    private String currentDomainIdentifier;

    /**
     * Set to <CODE>true</CODE> if the user has changed the data standard selection.
     */
    private boolean dataModelSelectionChanged = false;

    /**
     * The list of properties as edited by the user on the Properties tab.
     */
    private Map<String,Object> domainProperties;

    // U I   C O M P O N E N T S
    private LocationChooserWizardPage tab0;
    /**
     * Each page field holds the page registered under the matching tab id, so onLeavingPage can
     * prime later pages directly instead of going through the wizard model.
     */
    private DataModelSelectionWizardPage tab1;
    private DomainSelectionWizardPage tab2;
    private CreateCustomDomainBasicsWizardPage tab3;
    private CreateCustomDomainPropertiesWizardPage tab4;
    private CreateDomainLibraryWizardPage tab5;
    private ColumnElaborationWizardPage tab6;

    /**
     * Builds the seven pages in the order they are shown, since the order of addWizardPage calls
     * sets the page order; initialFolderSelection only seeds the location page.
     */
    public CreateCustomDomainFromExistingWizard(Frame frame,
                                                String title,
                                                PathUrl initialFolderSelection)
    {
        super(frame,title);

        AccessibleSimpleWizardModel wizModel = new AccessibleSimpleWizardModel();
        this.setWizardModel(wizModel);

        // tab1 receives this empty set now; leaving the location page later assigns a new set to
        // the field, so it is also handed to tab1 through setDataModelBasicInfos, because
        // reassigning the field does not change tab1's reference.
        dataModelInfoSet = new HashSet<DataModelBasicInfo>();

        // The one server interface used for every lookup, validation query and the final
        // createDomain call.
        mdi = MetaDataServerInterfaceFactory.getServerInterface();

        // 1. Location Chooser
        tab0 = new LocationChooserWizardPage(this, initialFolderSelection);
        addWizardPage("Domain Location",TAB_ID_LOCATION_CHOOSER,tab0);

        // 2. Data Standard Selection
        tab1 = new DataModelSelectionWizardPage(dataModelInfoSet,this);
        addWizardPage("Data Standard Selection",TAB_ID_MODEL_SELECTION,tab1);

        // 3. Domain Selection
        tab2 = new DomainSelectionWizardPage(this);
        addWizardPage("Domain Selection",TAB_ID_DOMAIN_SELECTION,tab2);

        // 4. Domain General Info
        tab3 = new CreateCustomDomainBasicsWizardPage(this);
        addWizardPage("General Information","tab3",tab3);

        // 5. Domain properties
        tab4 = new CreateCustomDomainPropertiesWizardPage(this);
        addWizardPage("Domain Information","tab4",tab4);

        // 6. library
        tab5 = new CreateDomainLibraryWizardPage(this);
        addWizardPage("Library Selection","tab5",tab5);

        // 7. column elaboration
        tab6 = new ColumnElaborationWizardPage(this,false);
        addWizardPage("Column Elaboration",TAB_ID_COL_ELABORATION,tab6);
        // Only the last page is marked as finishable, so onFinish can be reached from column
        // elaboration alone.
        tab6.setCanFinish(true);
    }

    /**
     * Called with the id of the page being left; returning false keeps the user on that page. Each
     * branch reads its page and updates the shared fields that later pages and onFinish depend on;
     * ids with no branch, such as column elaboration, always pass.
     */
    @Override
    protected boolean onLeavingPage(String tabID)
    {

        if(TAB_ID_LOCATION_CHOOSER.equals(tabID))
        {
            ClinicalCompBasicInfo ccInfo = tab0.getSelectedClinicalComponent();
            PathUrl candidateTargetFolder = tab0.getSelectedFolder();

            // A folder outside any study or submission gives no clinical component, so the user
            // must choose another folder before moving on.
            if(ccInfo == null)
            {
                JOptionPane.showMessageDialog(this,
                                              "Folder '" + candidateTargetFolder.getDisplayPath() +
                                                      "' is not within a study or submission. Domains can be created only within studies and submissions.",
                                              "No Study/Submission",JOptionPane.WARNING_MESSAGE);
                return false; 
            }
            else
            {
                // A valid folder has been selected.  Update the list of data standards accordingly
                targetFolder = candidateTargetFolder;
                // Replaces the whole set each time this page is left, so returning to pick a
                // different study or submission offers only that one's standards.
                dataModelInfoSet = mdi.getActiveDataStandardsUsedByClinicalComponent(ccInfo);
                // With no active standards there is nothing for the next page to list, so leaving
                // is refused.
                if(dataModelInfoSet.size() == 0)
                {
                    JOptionPane.showMessageDialog(Workspace.getWorkspace(), "'" + ccInfo.getName() + "' is not associated with any active data standards.", "No Data Standards", JOptionPane.WARNING_MESSAGE);
                    return false;
                }
                // now prime the model selection tab
                tab1.setDataModelBasicInfos(dataModelInfoSet);

                // offer the libraries of the selected study or submission
                ClinicalComponent fullClinCompInstance = mdi.getClinicalComponent(tab0.getSelectedClinicalComponent());
                List<SASLibrary> ccLibraries = fullClinCompInstance.getSelectableLibraries();
                tab5.setAvailableLibraries(ccLibraries);
            }
        }
        else if(TAB_ID_MODEL_SELECTION.equals(tabID))
        {
            DataModelSelectionWizardPage page = (DataModelSelectionWizardPage)this.getWizardModel().getCurrent().getTab();
            boolean proceed = true;
            DataModelBasicInfo selectedInfo = page.getSelectedDataModel();

            String selectedModelName = selectedInfo.getModelName();

            // Reset on every exit; the code below sets it again only when the selection counts as
            // new.
            dataModelSelectionChanged = false;

            // On the first visit currentDataModel is null, so the selection is always treated as
            // changed. Models are compared by name only, so picking a different entry with the
            // same name counts as unchanged.
            if(currentDataModel != null)
            {
                if(!selectedModelName.equals(currentDataModel.getBasicInfo().getModelName()))
                {
                    // they have changed the data model selection
                    if(selectedDomain != null)
                    {
                        // Confirmation is asked only when a source domain was already chosen,
                        // since only then is there entered work to lose.
                        int confirm = JOptionPane.showConfirmDialog(this,
                                                                    "Any information previously entered in this wizard will be cleared. Proceed?",
                                                                    "Data Standard Selection Changed",
                                                                    JOptionPane.YES_NO_OPTION,
                                                                    JOptionPane.INFORMATION_MESSAGE);
                        if(confirm != JOptionPane.YES_OPTION)
                        {
                            proceed = false;
                            // keeps this one selected
                            page.selectModel(currentDataModel);
                        }
                        else
                            dataModelSelectionChanged = true;
                    }
                    else
                        dataModelSelectionChanged = true;
                }
            }
            else
                dataModelSelectionChanged = true;

            if(!proceed)
                return false;

            if(dataModelSelectionChanged)
            {

                List<ClinicalComponentDomains> clinCompsDomains = new ArrayList<ClinicalComponentDomains>();

                DataModelBasicInfo dataModelInfo = page.getSelectedDataModel();
                // The full data model is needed because its createDomain and its domain name and
                // identifier checks are used later.
                currentDataModel = mdi.getDataModel(dataModelInfo);


                // Runs under a progress dialog and may return an empty list; see
                // getDomainsByClinicalComponent.
                clinCompsDomains = getDomainsByClinicalComponent(dataModelInfo);
                tab2.setDomainsByClinicalComponent(clinCompsDomains);
              
                // notify child screens of the new model
                tab2.setDataModel(currentDataModel);
                // Pages 3, 4 and 6 are told of the new model here; the library page is only
                // cleared because its choices depend on the study, not the standard.
                tab3.setDataModel(currentDataModel);
                tab4.setDataModel(currentDataModel);
                tab6.setDataModel(currentDataModel);

                // erase this as they've changed the selection
                selectedDomain = null;
                selectedLibrary = null;

                tab5.clearLibrarySelection();

                // create a new domain object for use throughout the wizard
                newDomain = currentDataModel.createDomain();
                newDomain.getBasicInfo().setSourceDataModelID(dataModelInfo);
            }
        }
        else if(TAB_ID_DOMAIN_SELECTION.equals(tabID))
        {
            // they have selected the domain from which to extract the columns
            DomainSelectionWizardPage page = (DomainSelectionWizardPage)this.getWizardModel().getCurrent().getTab();

            boolean proceed = true;
            boolean domainSelectionChanged = false;

            // A pick counts as the same domain only if both the parent folder's absolute path and
            // the identifier match the earlier choice.
            if(selectedDomain != null)
            {
                if(!(page.getSelectedDomain().getParentFolder().getAbsolutePath().equals(selectedDomain.getParentFolder().getAbsolutePath()))
                ||
                 !(page.getSelectedDomain().getDomainIdentifier().equals(selectedDomain.getDomainIdentifier())))
                {
                    // path or identifier is different, prompt for confirmation
                    int confirm = JOptionPane.showConfirmDialog(this,
                                                                "Any domain information previously entered in this wizard will be cleared. Proceed?",
                                                                "Domain Selection Changed",
                                                                JOptionPane.YES_NO_OPTION,
                                                                JOptionPane.INFORMATION_MESSAGE);
                    // Only an explicit No keeps the user on the page; any other dialog result is
                    // treated as consent.
                    if(confirm == JOptionPane.NO_OPTION)
                    {
                        proceed = false;
                    }
                    else
                        domainSelectionChanged = true;
                }
            }
            else
                domainSelectionChanged = true;

            if(!proceed)
                return false;

            // The domain is rebuilt when either the source domain or the data standard has
            // changed. dataModelSelectionChanged is set when leaving the standard tab and is
            // cleared once the domain has been rebuilt. A new standard therefore forces fresh column
            // copies, even if the same domain is picked again.
            if(domainSelectionChanged || dataModelSelectionChanged)
            {
                // Starts over with an empty domain, so details from an earlier source domain do
                // not carry into the new one.
                newDomain = currentDataModel.createDomain();
                newDomain.getBasicInfo().setSourceDataModelID(currentDataModel.getBasicInfo());
                dataModelSelectionChanged = false;
                // Clearing the stored identifier makes the basics page re-prefix the freshly
                // copied columns even if the user keeps the same identifier.
                currentDomainIdentifier = null;

                selectedDomain = page.getSelectedDomain();
                // The full domain object is needed for its class, its columns and the property
                // defaults below.
                selectedDomainObj = mdi.getDomain(selectedDomain);
                newDomain.setDomainClass(selectedDomainObj.getDomainClass());
                // default the name values to those of the selected domain
                tab3.getDomainNameField().setText(selectedDomain.getName());
                tab3.getDomainIdentifierField().setText(selectedDomain.getDomainIdentifier());

                // make copies of the columns
                List<DomainColumn> columns = selectedDomainObj.getMemberColumns();
                // Cleared before copying so repeated rebuilds do not add columns twice; each
                // column added is a clone rather than the source's own column object.
                newDomain.getMemberColumns().clear();
                for(DomainColumn col : columns)
                    newDomain.getMemberColumns().add((DomainColumn)col.clone());

                // load up the property tables for the next screen
                tab4.applyDomainDefaults(selectedDomainObj);

                // apply the columns to the column elaboration page
                tab6.setDomain(newDomain);
            }
        }
        else if(TAB_ID_BASICS.equals(tabID))
        {
            CreateCustomDomainBasicsWizardPage page = (CreateCustomDomainBasicsWizardPage)this.getWizardModel().getCurrent().getTab();
            // Moves the page's field values into the page's state before the validators read them
            // through the page getters.
            page.applyData();

            boolean domainIdentifierChanged = false;

            mdi.getDomainTemplates(currentDataModel);

            // Validate the new domain name and id
            if(!validateDomainIdentifier())
                return false;

            if(!validateDomainName())
                return false;

            // Looked up again from targetFolder instead of reusing the location page's result.
            ClinicalCompBasicInfo ccInfo = mdi.getContainingClinicalComponent(targetFolder);

            if(!validateClinicalComponentMembership(ccInfo))
                return false;


            // A folder may hold domains of only one standard; a null result or a null metadata ID
            // lets the check pass, so only a known, different standard blocks leaving.
            DataModelBasicInfo folderDataModel = mdi.getDataModelUsedByMemberDomains(targetFolder);
            if(folderDataModel != null &&
               folderDataModel.getMetadataID() != null &&
               !folderDataModel.getMetadataID().equals(newDomain.getBasicInfo().getSourceDataModelID().getMetadataID()))
            {
                JOptionPane.showMessageDialog(this,
                                              "Existing domains in folder '" + targetFolder.getDisplayPath()
                                                      + "' reference a different data standard (" + folderDataModel.getDisplayString() + ")."
                                                      + StringUtils.NEWLINE + "Data standards cannot be mixed within a single folder. Please choose another location.",
                                              "Data Standard Invalid for Folder",JOptionPane.WARNING_MESSAGE);
                // The error concerns the folder, but the identifier field is highlighted because
                // the page has no location field.
                page.highlightDomainIdentifierField();
                return false;
            }

            // apply the data to the domain

            newDomain.getBasicInfo().setName(page.getDomainName());
            newDomain.getBasicInfo().setDomainIdentifier(page.getDomainIdentifier());
            ((DomainBasicInfo)newDomain.getBasicInfo()).setParentFolder(targetFolder);
            newDomain.setOwningClinicalComponent(ccInfo);

            // Comparison is case-insensitive because the stored value is upper-case, so changing
            // only the case of the identifier does not re-prefix columns.
            if(currentDomainIdentifier != null)
            {
                if(!currentDomainIdentifier.equals(page.getDomainIdentifier().toUpperCase()))
                    domainIdentifierChanged = true;
            }
            else
                domainIdentifierChanged = true;

            if(domainIdentifierChanged)
            {
                currentDomainIdentifier = page.getDomainIdentifier().toUpperCase();

                // update the name of all columns to have same prefix
                for(DomainColumn col : newDomain.getMemberColumns())
                {
                    // Only SDTM columns that require the domain prefix are renamed; all other
                    // columns keep their copied names.
                    if(col instanceof SDTMDomainColumn &&
                       ((SDTMDomainColumn)col).isDomainPrefixOnNameRequired())
                    {
                       // The first two characters of the upper-cased identifier replace the first
                       // two of the column name; for example identifier 'xy01' gives prefix 'XY',
                       // and a column 'AESEQ' becomes 'XYSEQ'.
                       String columnPrefix = currentDomainIdentifier.substring(0,2);
                       col.setName(columnPrefix + col.getName().substring(2));
                    }
                }
                // The column elaboration page is refreshed so it shows the renamed columns.
                tab6.setDomain(newDomain);
            }
        }
        else if(TAB_ID_PROPERTIES.equals(tabID))
        {
            //
            // save the property values set by the user
            //
            CreateCustomDomainPropertiesWizardPage page = (CreateCustomDomainPropertiesWizardPage)this.getWizardModel().getCurrent().getTab();
            // Kept until onFinish, where the map is passed to createDomain together with the
            // domain.
            domainProperties = page.getPropertyValues();
        }
        else if(TAB_ID_LIBRARY.equals(tabID)) {
            CreateDomainLibraryWizardPage page = (CreateDomainLibraryWizardPage)this.getWizardModel().getCurrent().getTab();
            // More than one library is rejected. With none selected, selectedLibrary is null.
            if(page.getSelectedLibraries().size()>1) {
                JOptionPane.showMessageDialog(this, "Please select only one library", "Select One Library", JOptionPane.WARNING_MESSAGE);
                return false;
            } else if (page.getSelectedLibraries().size()==1) {
                selectedLibrary = (SASLibrary)page.getSelectedLibraries().get(0);
            } else {
                selectedLibrary = null;
            }
        }

        return true;
    }

    /**
     * Shows the same warning as the location page when the folder is outside any study or
     * submission. It casts the current page, so it must only be called while the basics page is
     * current.
     */
    protected boolean validateClinicalComponentMembership(ClinicalCompBasicInfo ccInfo)
    {
        CreateCustomDomainBasicsWizardPage page = (CreateCustomDomainBasicsWizardPage)this.getWizardModel().getCurrent().getTab();

        if(ccInfo == null)
        {
            JOptionPane.showMessageDialog(this,
                                          "Folder '" + targetFolder.getDisplayPath() +
                                                  "' is not within a study or submission. Domains can be created only within studies and submissions.",
                                          "No Study/Submission",JOptionPane.WARNING_MESSAGE);
            page.highlightDomainIdentifierField();
            return false;
        }
        else
        {
            return true;
        }
    }

    protected boolean validateDomainName()
    {
        CreateCustomDomainBasicsWizardPage page = (CreateCustomDomainBasicsWizardPage)this.getWizardModel().getCurrent().getTab();
        String candidateDomainName = page.getDomainName();
        // Checks name legality first, then uniqueness in the data standard, then in the target
        // folder; the basics page must be current and targetFolder set.
        if(!DomainBasicInfo.isLegalName(candidateDomainName))
        {
            JOptionPane.showMessageDialog(this,
                                          "'" + candidateDomainName + "' is not a valid domain name.",
                                          "Invalid Domain Name",JOptionPane.WARNING_MESSAGE);
            page.highlightNameField();
            return false;
        }
        else if(currentDataModel.domainNameExists(candidateDomainName))
        {
            JOptionPane.showMessageDialog(this,
                                          "A domain with name '" + candidateDomainName + "' already exists in data standard '" +
                                                  currentDataModel.getBasicInfo().getDisplayString() + "'.",
                                          "Domain Name Already Exists",JOptionPane.WARNING_MESSAGE);
            page.highlightNameField();
            return false;
        }
        else if(mdi.domainNameExistsInFolder(targetFolder,candidateDomainName))
        {
            JOptionPane.showMessageDialog(this,
                                          "A domain with name '" + candidateDomainName + "' already exists in folder '" +
                                                  targetFolder.getDisplayPath() + "'.",
                                          "Domain Name Already Exists in Folder",JOptionPane.WARNING_MESSAGE);
            page.highlightNameField();
            return false;
        }
        else
            return true;
    }

    protected boolean validateDomainIdentifier()
    {
        CreateCustomDomainBasicsWizardPage page = (CreateCustomDomainBasicsWizardPage)this.getWizardModel().getCurrent().getTab();

        String candidateDomainIdentifier = page.getDomainIdentifier();
        // Four checks in order: alphanumeric only, letters in the first two characters, unique
        // within the standard and unique within the target folder. The second check guards the
        // two-character prefix taken from the identifier when columns are renamed.
        if(!StringUtils.isAlphanumeric(candidateDomainIdentifier))
        {
            JOptionPane.showMessageDialog(this,
                                          "Domain identifiers must contain only alphanumeric characters. '" + candidateDomainIdentifier + "' is not a legal identifier.",
                                          "Illegal Domain Identifier",JOptionPane.WARNING_MESSAGE);
            page.highlightDomainIdentifierField();
            return false;
        }
        else if(StringUtils.containsNonLetterInFirstTwoCharacters(candidateDomainIdentifier))
        {
            JOptionPane.showMessageDialog(this,
                                          "The first two characters of a domain identifier must contain only letters of the alphabet. '" + candidateDomainIdentifier + "' is not a legal identifier.",
                                          "Illegal Domain Identifier",JOptionPane.WARNING_MESSAGE);
            page.highlightDomainIdentifierField();
            return false;
        }
        else if(currentDataModel.domainIdentifierExists(candidateDomainIdentifier))
        {
            JOptionPane.showMessageDialog(this,
                                          "A domain with identifier '" + candidateDomainIdentifier + "' already exists in data standard '" +
                                                  currentDataModel.getBasicInfo().getDisplayString() + "'.",
                                          "Domain Identifier Already Exists",JOptionPane.WARNING_MESSAGE);
            page.highlightDomainIdentifierField();
            return false;
        }
        else if(mdi.domainIDExistsInFolder(targetFolder,candidateDomainIdentifier))
        {
            JOptionPane.showMessageDialog(this,
                                          "A table with name '" + candidateDomainIdentifier + "' already exists in folder '" +
                                                  targetFolder.getDisplayPath() + "'.",
                                          "Domain ID Already Exists in Folder",JOptionPane.WARNING_MESSAGE);
            page.highlightDomainIdentifierField();
            return false;
        }

        else
            return true;
    }

    /**
     * Runs the leaving checks for the current page before creating anything, since finishing does
     * not pass through a normal page exit. When the check fails, nothing is created and the wizard
     * stays open.
     */
    @Override
    protected boolean onFinish()
    {
        String tabID = super.getWizardModel().getCurrent().getTabName();
        boolean canLeave = onLeavingPage(tabID);

        if (canLeave) {
            // Keys are resolved on the final column set, after any renaming on the basics page.
            newDomain.resolveKeys();
            newDomain.setLibrary(selectedLibrary);

            mdi.createDomain(newDomain, domainProperties);
            super.onFinish();
        }
        return true;
    }

    // G E T T E R S   &   S E T T E R S

    public Domain getNewDomain()
    {
        return newDomain;
    }

    public Set<DataModelBasicInfo> getDataModelInfoSet()
    {
        return dataModelInfoSet;
    }
    
    /**
     * Runs the domain lookup as a task inside an OpRequestUI progress dialog and returns its
     * result, or an empty list if the task did not reach its end.
     */
    public List<ClinicalComponentDomains> getDomainsByClinicalComponent(DataModelBasicInfo dataModelInfo)
    {
        List<ClinicalComponentDomains> clinCompsDomains = new ArrayList<ClinicalComponentDomains>();
        RetrieveDomainsByClinComp domainsGetter = new RetrieveDomainsByClinComp(dataModelInfo);
        OpRequestUI op = new OpRequestUI();
        op.setTitle("Retrieving Domains...");
        op.setMessage("Retrieving Domains for selected Data Standard");
        op.execute(domainsGetter);
        if(domainsGetter.isFinished())
        {
            clinCompsDomains = domainsGetter.getClinicalComponentDomains();
        }
        return clinCompsDomains;
    }
    
    /**
     * Inner class so that run can use the wizard's server interface; it fills clinCompsDomains and
     * raises the finished flag only after the whole loop completes.
     */
    class RetrieveDomainsByClinComp implements Runnable
    {
        private DataModelBasicInfo dataModelInfo;
        private Set<ClinicalComponent> clinComps;
        private boolean finished = false;
        /**
         * Starts empty and gains one entry per clinical component that has at least one domain in
         * the data model.
         */
        List<ClinicalComponentDomains> clinCompsDomains = new ArrayList<ClinicalComponentDomains>();
        
        RetrieveDomainsByClinComp(DataModelBasicInfo dataModelInfo)
        {
            this.dataModelInfo = dataModelInfo;
        }
        
        
        public boolean isFinished()
        {
            return finished;
        }
        
        public void run()
        {
            // Finds every study or submission using the data model, then asks for each one's
            // domains in that model.
            clinComps = mdi.getClinicalComponentsUsingDataModel(dataModelInfo);
            
            ClinicalCompBasicInfo ccbi = null;
            for(ClinicalComponent currCC : clinComps)
            {
                ccbi = currCC.getBasicInfo();
                List<DomainBasicInfo> domains = mdi.getDomains(ccbi, dataModelInfo);
                // Components with no domains in this model are skipped so the domain page lists
                // only components with something to copy.
                if(domains.size() > 0)
                {
                    List<DomainBasicInfo> customDomains = new ArrayList<DomainBasicInfo>();
                    // Every domain is copied into the new list without filtering, so the size
                    // check below passes whenever the outer one did.
                    for (DomainBasicInfo dbi : domains)
                    {
                        customDomains.add(dbi);
                    }
                    if (customDomains.size() > 0)
                    {
                        ClinicalComponentDomains ccdg =
                                new ClinicalComponentDomains(ccbi, customDomains);
                        clinCompsDomains.add(ccdg);
                    }
                }
            }
            // Set only after the loop completes, so an exception during the lookups leaves it
            // false and the caller returns an empty list.
            finished = true;
        }
        
        public List<ClinicalComponentDomains> getClinicalComponentDomains()
        {
            return clinCompsDomains;
        }
    }


}
