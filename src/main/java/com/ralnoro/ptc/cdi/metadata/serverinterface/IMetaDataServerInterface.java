package com.ralnoro.ptc.cdi.metadata.serverinterface;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.ClinicalComponent;
import com.ralnoro.ptc.cdi.metadata.ClinicalComponentCreationSpec;
import com.ralnoro.ptc.cdi.metadata.ClinicalComponentDefaultContent;
import com.ralnoro.ptc.cdi.metadata.ControlledTerminology;
import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DefaultContentFolder;
import com.ralnoro.ptc.cdi.metadata.DefaultContentLibref;
import com.ralnoro.ptc.cdi.metadata.Domain;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.metadata.DomainColumnGroup;
import com.ralnoro.ptc.cdi.metadata.DomainDefinition;
import com.ralnoro.ptc.cdi.metadata.DomainTemplate;
import com.ralnoro.ptc.cdi.metadata.DomainTemplateBasicInfo;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.properties.PropertyDefinition;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalComponentInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ControlledTerminologyInterface;
import com.ralnoro.ptc.cdi.ui.domain.context.core.DomainDefinitionContainer;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.metadata.DataTableInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.SimpleObject;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Entry point for reading and changing clinical metadata (data standards, domains, templates,
 * clinical components, libraries and controlled terminologies) on the metadata server; callers get
 * it from MetaDataServerInterfaceFactory.
 */
public interface IMetaDataServerInterface {
    /**
     * Get all dataModel beans.
     *
     * @return all dataModel beans
     */
    Set<DataModelBasicInfo> getAllDataModelInfos();
    /**
     * Same as getAllDataModelInfos, but only the standards currently marked active.
     */
    Set<DataModelBasicInfo> getActiveDataModelInfos();
    boolean isDomain(IComplexPersistableObject item);
    boolean isDomain(SimpleBrowseObject item);
    /**
     * The String overloads take a metadata object ID, not a name or path.
     */
    boolean isDomain(String itemID);
    boolean isColumnGroup(String itemID);
    boolean isDomainTemplate(String itemID);
    boolean isStandardDomain(String itemID);

    /**
     * Sets whether a given domain is a standard domain.
     *
     * @param domainBasicInfo
     * @param isStandard
     */
     void setStandardDomain(DomainBasicInfo domainBasicInfo, boolean isStandard);
    /**
     * Overloads find the same domain by ID, by folder path, or from one of its columns.
     */
    DomainBasicInfo getDomainInfo(String domainID);
    DomainBasicInfo getDomainInfo(PathUrl pathURL);
    DataModel getDataModel(DataModelBasicInfo dataModelInfo);
    DataModelBasicInfo getDataModelInfo(String dataModelName);
    /**
     * The props map holds extra property values applied to the new domain; its keys are chosen by
     * the implementation.
     */
    void createDomain(Domain domain, Map<String, Object> props);
    void createDomainTemplate(Domain domain);
    PropertyDefinition getAvailableClinicalComponentTypes();

    /**
     * Create a folder and generate the required folder structure
     *
     * @param ccSpec
     * @param props
     */
    void createClinicalComponent(ClinicalComponentCreationSpec ccSpec, Map<String, Object> props);
    PathUrl getCurrentUserDefaultFolder();
    PathUrl getFolderUrl(SimpleBrowseObject folder);
    boolean isUserPermittedToWriteToFolder(SimpleBrowseObject folder);
    boolean isUserPermittedToWriteToFolder(PathUrl folderPath);
    boolean isClinicalComponentRootFolder(PathUrl path);
    boolean isClinicalComponentRootFolder(SimpleBrowseObject folder);
    boolean isSubmissionRootFolder(SimpleBrowseObject folder);
    /**
     * Four overloads test the same condition for the different handles the UI holds on a folder.
     */
    boolean isClinicalComponentRootFolder(CMetadata folderID);
    boolean isClinicalComponentRootFolder(IComplexPersistableObject processedDI);
    boolean domainIDExistsInFolder(PathUrl folderURL, String domainID);
    boolean domainIDExistsInStandard(DataModelBasicInfo dataModelInfo, String domainID);

    /**
     * Checks by display label, while domainIDExistsInStandard checks by domain ID.
     */
    boolean domainNameExistsInStandard(DataModelBasicInfo dataModelName, String domainLabel);
    boolean domainNameExistsInFolder(PathUrl folderURL, String domainLabel);
    boolean folderExists(PathUrl folderURL, String folderName);
    /**
     * Returns nothing; the column groups are loaded into the given DataModel.
     */
    void getDomainColumnGroups(DataModel dataModel);
    /**
     * Lighter variant that returns the groups without loading their columns.
     */
    List<DomainColumnGroup> getDomainColumnGroupsWithoutColumns(DataModel dataModel);
    ClinicalCompBasicInfo getClinicalComponentInfoFromFolder(PathUrl folderID);
    ClinicalCompBasicInfo getClinicalComponentInfoFromFolder(String folderID);
    Set<ClinicalComponent> getClinicalComponentsUsingDataModel(DataModelBasicInfo dataModelInfo);
    ClinicalComponent getClinicalComponent(ClinicalCompBasicInfo ccBasicInfo);
    ClinicalCompBasicInfo getContainingClinicalComponent(PathUrl itemId);
    boolean isDomainColumn(IComplexPersistableObject object);
    DomainBasicInfo getDomainInfo(IComplexPersistableObject column);
    List<DomainBasicInfo> getDomainsInFolder(PathUrl folderUrl);

    /**
     * Retrieves a domain.
     *
     * @param domainBasicInfo
     * @return
     */
    Domain getDomain(DomainBasicInfo domainBasicInfo);
     /**
      * Same as the two-argument overload without filtering by data model.
      */
     List<DomainBasicInfo> getDomains(ClinicalCompBasicInfo ccBasicInfo);
    List<DomainBasicInfo> getDomains(ClinicalCompBasicInfo ccBasicInfo, DataModelBasicInfo modelFilter);

    /**
     * Utility method for getting Domains with or without fully populated columns
     *
     * @param ccBasicInfo
     * @param modelFilter
     * @param incColumns
     * @return
     */
    List<Domain> getFullDomains(ClinicalCompBasicInfo ccBasicInfo, DataModelBasicInfo modelFilter, boolean incColumns);

    /**
     * Utility method for getting Domains WITH fully populated columns
     *
     * @param ccBasicInfo
     * @param modelFilter
     * @return
     */
    List<Domain> getFullDomains(ClinicalCompBasicInfo ccBasicInfo, DataModelBasicInfo modelFilter);

    /**
     * Get domain template without fully populated columns.
     *
     * @param ccBasicInfo
     * @return
     */
    DomainTemplate getDomainTemplate(DomainTemplateBasicInfo ccBasicInfo);
    /**
     * Get domain templates WITH fully populated columns for specified datamodel.
     *
     * @param dataModel
     */
    void getDomainTemplates(DataModel dataModel);
    /**
     * Without a library argument, the new domain gets no explicitly chosen destination library.
     */
    void createStandardDomain(PathUrl pathUrl, DomainTemplateBasicInfo template);
    void createStandardDomain(PathUrl pathUrl, DomainTemplateBasicInfo template, SASLibrary destinationLibrary);
    /**
     * For the current user, get the administrative standard associated with the current folder.
     *
     * @return The current model or the overall model
     */
    DataModelBasicInfo getDataModelUsedByMemberDomains(PathUrl currentFolderUrl);
    /**
     * For the current user, get the administrative standards associated with the them.
     * Administrative models associated with the user are the ones they can "Open" within the metadata tree.
     * If the user is a CDI administrator, then a full dataModel collection is returned.
     *
     * @return administrative data model set.
     */
    List<DataModelBasicInfo> getUserAdministratableDataModels();
    List<ClinicalCompBasicInfo> getAllClinicalComponents();
    List<ClinicalCompBasicInfo> getAllClinicalStudies();
    List<SASLibrary> getAllLibraries();
    /**
     * Removes a clinical component and what it holds from the server.
     */
    void deleteClinicalComponent(ClinicalCompBasicInfo ccInfoToBeDeleted);
    void deleteDataStandard(DataModelBasicInfo standardToBeDeleted);
    ClinicalComponentDefaultContent getClinicalComponentDefaultContent(String ccDefaultContentFolderPath);
    void createClinicalComponentDefaultContentLibrary(String ccDefaultContentFolderFullPath, DefaultContentLibref dcLib);
    void deleteClinicalComponentDefaultContentLibrary(String ccDefaultContentFolderPath, DefaultContentLibref dcLibToBeDeleted);
    void updateClinicalComponentDefaultContentLibrary(DefaultContentLibref modifiedLibref);
    /**
     * The only create method here that passes server RemoteException and ServiceException on to
     * the caller.
     */
    void createClinicalComponentDefaultContentFolder(DefaultContentFolder parentFolder, DefaultContentFolder toBeCreatedFolder, String ccDefaultContentPath) throws RemoteException, ServiceException;
    void renameClinicalComponentDefaultContentFolder(DefaultContentFolder toBeRenamedFolder, String newFolderName);
    void updateDefaultContentFolder(DefaultContentFolder modifiedFolder);
    void deleteDefaultContentFolder(DefaultContentFolder folderMarkedForDeletion);

    /**
     * Create metadta aware library, its required sub folders and sub libraries.
     *
     * @param library
     */
    void createLibrary(SASLibrary library);

    /**
     * Used for submissions, which draw on contributing studies; see
     * addContributingStudiesToSubmission.
     */
    List<ClinicalCompBasicInfo> getContributingStudies(ClinicalCompBasicInfo ccBasicInfo) throws ServiceException, RemoteException;

    //Returns map of the folder id and a list to jobs that create/update the dataset
    Map<String, List<BrowseMetadataInterface>> getDomainJobInfo(List<String> folderIdList);

    //Returns a map of the list of transformations for a source table accessed by the job (top level list is for single domain)
    Map<String, List<List<BrowseMetadataInterface>>> getSrcTransforms(List<String> folderIdList);
    /**
     * Keyed the same way as getSrcTransforms, but for transformations that write to the domain's
     * tables.
     */
    Map<String, List<List<BrowseMetadataInterface>>> getTrgTransforms(List<String> folderIdList);
    DomainTemplate getAssociatedDomainTemplate(Domain d);
    DomainTemplate getAssociatedDomainTemplate(DomainBasicInfo domainInfo);
    /**
     * Takes both the new and the previous container so changes between them can be applied to the
     * listed definitions.
     */
    void refreshDomain(DomainDefinitionContainer container, DomainDefinitionContainer oldContainer, List<DomainDefinition> domainDefinitionList);
    Set<DataModelBasicInfo> getActiveDataStandardsUsedByClinicalComponent(ClinicalCompBasicInfo current);
    /**
     * Narrower than getActiveDataStandardsUsedByClinicalComponent; the exact filter is up to the
     * implementation.
     */
    Set<DataModelBasicInfo> getActiveUsingModelDataStandardsUsedByClinicalComponent(ClinicalCompBasicInfo ccInfo);
    void setDataStandardActive(DataModelBasicInfo dataModelInfo, boolean isStandardActive);
    void addStandardsToClinicalComponent(ClinicalCompBasicInfo current, List<DataModelBasicInfo> standardsToAdd);
    void removeStandardsFromClinicalComponent(ClinicalCompBasicInfo current, List<DataModelBasicInfo> standardsToRemove);
    void addContributingStudiesToSubmission(ClinicalCompBasicInfo submission, List<ClinicalCompBasicInfo> studiesToAdd);
    void removeContributingStudiesFromSubmission(ClinicalCompBasicInfo submission, List<ClinicalCompBasicInfo> studiesToRemove);
    BrowseMetadataInterface getPersonBrowseObject(String person);
    DomainColumn getClinicalColumn(String id);
    void deleteDomainTemplate(DomainTemplateBasicInfo domainTemplateToBeDeleted);
    List<PhysicalTableInterface> getDatasets(SASLibrary s);
    boolean isCDIAdministrator();
    /**
     * Checks administrative rights on one standard, while isCDIAdministrator checks the global
     * role.
     */
    boolean isAdministrator(DataModelBasicInfo standardToBeDeleted);
    boolean isEmpty(DefaultContentFolder selectedDefaultContentFolder);
    List<ControlledTerminology> getAllControlledTerminologies();
    void createControlledTerminology(ControlledTerminology controlledTerminology);
    void removeControlledTerminologies(List<ControlledTerminology> selectedTerminologys);
    void removeControlledTerminology(ControlledTerminology selectedTerminology);
    RepositoryInterface getRepository(String repoName) throws RemoteException;
    boolean isTerminologyNameTaken(String newName);
    void updateControlledTerminology(ControlledTerminology controlledTerminology);
    /**
     * Updates only the CDI-side record, through the supplied server object, instead of a full
     * update.
     */
    void updateControlledTerminologyCDIOnly(ControlledTerminology controlledTerminology, ControlledTerminologyInterface serverInterface);
    void updateClinCompTerminology(ClinicalCompBasicInfo ccInfo);
    boolean isToolkitTerminology(DataTableInterface o);
    List<ClinicalCompBasicInfo> getClinCompsReferencingTerminology(ControlledTerminology o);
    SASLibrary getLibrary(PhysicalTableInterface oneTable) throws ServiceException, RemoteException;
    /**
     * Drops cached server results so that later reads query the server again.
     */
    void flushServerCache() throws ServiceException, RemoteException;
    Map<ClinicalCompBasicInfo, List<DomainBasicInfo>> getAllClinCompsDomainsMap();
    ClinicalComponentInterface getServerClinicalComponent(ClinicalCompBasicInfo ccBasicInfo) throws ServiceException, RemoteException;

    /**
     * Get the library of the server metadata object associated with this domain
     * @param domainBasicInfo
     * @return
     */
    SASLibrary getServerLibrary(DomainBasicInfo domainBasicInfo);
    /**
     * Result maps are keyed by String; the key is chosen by the implementation.
     */
    Map<String, PhysicalTableInterface> getReferencedTerminologyTables(List<DomainBasicInfo> track) ;
    Map<String, PhysicalTableInterface> getReferencedTerminologyTables(Collection<ControlledTerminologyInterface> mdcol) throws RemoteException,ServiceException  ;
    MetadataInterface getSASMetadataByID(String scId) throws ServiceException, RemoteException;
    void deleteFolderAndContents(FolderInterface rootFolder) throws ServiceException, RemoteException;
    Map<String, ControlledTerminologyInterface> getReferencedTerminologies(List<DomainBasicInfo> track) ;
    Collection<SASLibraryInterface> getReferencedTerminologyLibraries(List<DomainBasicInfo> oneTrack) throws ServiceException,RemoteException ;
    Map<String, ControlledTerminologyInterface> getReferencedTerminologies(Collection<ClinicalComponentInterface> cmdCol) throws ServiceException,RemoteException ;
    Collection<ClinicalComponentInterface> getAllContainingClinicalComponents(Collection<DomainBasicInfo> domainInfos) throws ServiceException, RemoteException;
    Collection<SASLibraryInterface> getAllReferencedLibraries(Collection<PhysicalTableInterface> tables) throws ServiceException, RemoteException;
    /**
     * Tests a folder for the Rave-connected study root type.
     */
    boolean isRaveConnectedStudyRootFolder(SimpleObject currentObj) throws ServiceException, RemoteException;

	
	/**
	 * Returns the type of a smart object if it is a domain. Allowable return values are 
	 * {@link PhysicalDomainInterface#SDTM_DOMAIN_TYPE}, {@link PhysicalDomainInterface#ADAM_DOMAIN_TYPE}, and
	 * {@link PhysicalDomainInterface#SEND_DOMAIN_TYPE}.
	 * @param smartObject Metadata smart object
	 * @return String type if domain, null if it is not a domain
	 */
	String getDomainType(SimpleBrowseObject smartObject);

	
	/**
	 * Returns a list of all contained domains given the clinical component or 
	 * submission physical folder.
	 * @param container Clinical component or submission
	 * @return
	 */
	public List<DomainBasicInfo> getContainedDomains(com.ralnoro.metadata.remote.CMetadata container) throws ServiceException, RemoteException;


	/**
	 * Retrieves only the domain column metadata object associated with a specific observation class/type 
	 * (e.g. "GENERAL OBSERVATIONS", etc.)
	 * @param observationClass The observation class (e.g. "GENERAL OBSERVATIONS")
	 */ 
	public List<DomainColumnGroup> getDomainColumnGroupsOfObservationClass(DataModel dataModel, String observationClass);


	/**
	 * Returns all physical tables in a folder hierarchy by looking for physical tables in the given folder and then in
	 * other folders recursively.
	 * @param rootFolderPath Root folder path from which to search for tables
	 * @return All tables in tree as a list, or null if nothing at root is found (folder probably doesn't exist)
	 */
	List<PhysicalTableInterface> getTablesInFolderHierarchy(PathUrl rootFolderPath);

	
	/**
	 * Returns the variable names as metadata browsable objects for the specified ADaM study. If the variable
	 * names are already cached, the cached version of those variables will be returned; otherwise, they
	 * will be obtained from the associated job's source metadata.
	 * @param studyName Name of the study to get the variables (e.g. "CDISCPILOTDM")
	 * @return Collection of metadata browsable objects for the table columns
	 */
	public List<BrowseMetadataInterface> getADAMVariableNames(String studyName, String foldername);

	
	/**
	 * Loads the additional column information for a given domain column, if not already loaded.
	 * If column is already loaded, this will not do anything.
	 * 
	 * @param dc
	 */
	public void getDomainColumnInfo(String domainName, DomainColumn dc);

	
	
	/**
	 * Associates a list of given domains (or domain templates) with a given component and 
	 * model object.
	 * 
	 * @param domainList List of domain info object instances
	 * @param clinicalComp
	 * @param dataModel
	 */
	public void changeStandardAssociation(List<DomainBasicInfo> domainList, ClinicalCompBasicInfo clinicalComp, DataModelBasicInfo dataModel) throws ServiceException, RemoteException;


	/**
	 * Verifies that the user has a specific Access Control (metadata) permission
	 * 
	 * @param permissionName Descriptive name of the permission to check
	 * @param metaID Metadata ID of the object against which to check for permission
	 * @return
	 */
	public boolean userHasPermission(String permissionName, String metaID) throws ServiceException, RemoteException;

	
	/**
	 * Gets a list of all physical table view objects, referenced as PhysicalTableInterface objects, that are physically located
	 * in the validation datasets folder (dataModelInfo.getValidationDatasetsPath()). Will return a list which is empty if none
	 * are found. This will only return the root level nodes - it does not descend into any sub-folders!
	 * 
	 * @param dataModelInfo
	 * @return
	 */
	public List<PhysicalTableInterface> getValidationDatasets(DataModelBasicInfo dataModelInfo) throws ServiceException, RemoteException;

	
	/**
	 * Determines if a specified server metadata object corresponds to a domain
	 * @param metadata Metadata object
	 * @return true if it is a domain, false if it is not
	 */
	public boolean isDomain(MetadataInterface metadata) throws RemoteException, ServiceException;

	
	/**
	 * Returns the clinical component (study or submission) that contains the given
	 * folder.
	 * 
	 * @param folder
	 * @return
	 */
	ClinicalCompBasicInfo getContainingClinicalComponent(FolderInterface folder);

	
	/**
	 * Retrieves available Domain template objects that belong to the data model.
	 * 
	 * Inner values of Domain objects should be considered null besides:
	 * <ul>
	 * <li>Name
	 * <li>Description
	 * <li>Server Info
	 * </ul>
	 * 
	 * @param strict If true, it will attempt to validate that the returned templates 
	 * indeed apply to this data standard. If reference is bad, this may return an 
	 * exception.
	 */
	void getDomainTemplates(DataModel dataModel, boolean strict);

	
	/**
	 * This method will strip any benign info from a given model name, to get the base name of that model (e.g.
	 * if name is "CDISC SDTMIG 3.1.2", and the base name will return "cdisc.sdtmig.3.1.2"
	 * @param table Physical table smart object in Metadata
	 * @return
	 */
	public String getBaseModelName(PhysicalTableInterface table);

	
	/**
	 * Returns information about the domain given a physical table.
	 * @param physTable ABE table containing information about the domain
	 * @return Domain object representing information about the domain
	 */
	DomainBasicInfo getDomainInfo(PhysicalTableInterface physTable);

	
	/**
	 * Returns a domain info instance given only it's name. If strict is true, then this 
	 * method will also compare the simple name between the domains found across standard 
	 * versions. No guarantee is given that it will be correct, but it is just an extra check 
	 * that can help.
	 * 
	 * @param name
	 * @param strict If false, then this function will always return the domain if simply 
	 * found in a folder, regardless if it is incorrectly referenced as a user node. If true, 
	 * it will attempt to verify the correct association. If you don't care, set this 
	 * to false.
	 * @return
	 */
	DomainBasicInfo getDomainInfo(String name, boolean strict);
}
