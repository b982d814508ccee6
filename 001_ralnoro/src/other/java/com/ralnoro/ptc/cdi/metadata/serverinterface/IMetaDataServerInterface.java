package com.ralnoro.ptc.cdi.metadata.serverinterface;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.ClinicalComponent;
import com.ralnoro.ptc.cdi.metadata.ClinicalComponentCreationSpec;
import com.ralnoro.ptc.cdi.metadata.ControlledTerminology;
import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.Domain;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.metadata.DomainColumnGroup;
import com.ralnoro.ptc.cdi.metadata.DomainTemplate;
import com.ralnoro.ptc.cdi.metadata.DomainTemplateBasicInfo;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.properties.PropertyDefinition;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalComponentInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ControlledTerminologyInterface;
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
 * Interface to the SAS metadata server.
 * 
 * 
 */
public interface IMetaDataServerInterface {
	
	/**
	 * Gets a all data models metadata against which the current user has write permissions.
	 * 
	 * @return Set of known data models, represented by instances of <a>com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo</a> objects
	 */
	public Set<DataModelBasicInfo> getAllDataModelInfos();
	
	/**
	 * Gets active data models against which the current user has write permissions.
	 *
	 * @return List of active data models, represented by instances of <a>com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo</a> objects
	 */
	public Set<DataModelBasicInfo> getActiveDataModelInfos();
	
	/**
	 * Checks to see if the Domain by the instance represented is a (physical) Domain, which
	 * is a dataset reference in the FOLDER, representing the results for the domain for a given study.
	 * (e.g. effortsClinical.AE for STUDY XXX01)
	 * @param domain
	 * @return true if the supplied dataset is a domain in metadata, false if not
	 */
	boolean isDomain(IComplexPersistableObject domain);
	
	/**
	 * Checks to see if the folder by the name given is a (physical) Domain, which
	 * is a dataset reference in the FOLDER, representing the results for the domain for a given study.
	 * (e.g. effortsClinical.AE for STUDY XXX01)
	 * @param name
	 * @return true if the supplied dataset is a domain in metadata, false if not
	 */
	boolean isDomain(String name);
	
	/**
	 * Determines if the provided smart object is a domain. If so, returns true. If not, returns false.
	 * @param smartObject Metadata smart object
	 * @return true if domain, false if not
	 */
	boolean isDomain(SimpleBrowseObject smartObject);
	
	/**
	 * Returns the type of a smart object if it is a domain. Allowable return values are 
	 * {@link PhysicalDomainInterface#SDTM_DOMAIN_TYPE}, {@link PhysicalDomainInterface#ADAM_DOMAIN_TYPE}, and
	 * {@link PhysicalDomainInterface#SEND_DOMAIN_TYPE}.
	 * @param smartObject Metadata smart object
	 * @return String type if domain, null if it is not a domain
	 */
	String getDomainType(SimpleBrowseObject smartObject);
	
	/**
	 * Determines if a folder name reflects a domain column set that is *not* in a folder. We cannot use
	 * the smart objects in this case, and use a hard-coded list for lookup instead.
	 * @param folderName
	 * @return
	 */
	boolean isColumnGroup(String folderName);
	
	/**
	 * Checks if the metadata object given is a domain template
	 * @param folderName
	 * @return
	 */
	boolean isDomainTemplate(String folderName);
	
	/**
	 * Checks if the folder given represents a standard domain
	 * @param folderName
	 * @return
	 */
	boolean isStandardDomain(String folderName);
	
	/**
	 * Sets a folder as being a standard
	 * @param domain
	 * @param isStandard
	 */
	public void setStandardDomain(DomainBasicInfo domain, boolean isStandard);
	
	/**
	 * Returns information about the domain given the folder's name.
	 * @param domain The name of the domain
	 * @return Domain object representing information about the domain
	 */
	DomainBasicInfo getDomainInfo(String domain);
	
	/**
	 * Returns information about the domain given a physical table.
	 * @param physTable ABE table containing information about the domain
	 * @return Domain object representing information about the domain
	 */
	DomainBasicInfo getDomainInfo(PhysicalTableInterface physTable);
	
	/**
	 * Returns information about a domain/folder given the folder path
	 * @param folder
	 * @return
	 */
	DomainBasicInfo getDomainInfo(PathUrl folder);
	
	/**
	 * Returns the CDISC data model given its basic information.
	 * @param info Basic information of the data model
	 * @return CDISC dataModel 
	 */
	DataModel getDataModel(DataModelBasicInfo info);
	
	/**
	 * Returns a DataModelBasicInfo object that contains information about the data standard, given
	 * the simple name of the data model (e.g. if the name is "effortsClinical", the returned object will
	 * contain information about the data model "effortsClinical")
	 * @param name The simple name of the object
	 * @return
	 */
	DataModelBasicInfo getDataModelInfo(String name);
	
	
	/**
	 * Creates or modifies an existing Domain folder and all of its associated objects.
	 * @param domain Domain model object containing information for a specific domain 
	 */
	void createDomain(Domain domain, Map<String, Object> params);
	
	/**
	 * Creates or modifies an existing Domain template folder and all of its associated objects.
	 * @param domain Domain model object containing information for a specific domain 
	 */
	public void createDomainTemplate(Domain domain);
	
	/**
	 * Retrieve the available project type 
	 *
	 * @return clinical component types definition
	 */
	PropertyDefinition getAvailableClinicalComponentTypes();

	/**
	 * Takes a creation spec plus a free-form parameter map, the same pattern createDomain uses
	 * with its domain and params.
	 */
	void createClinicalComponent(ClinicalComponentCreationSpec spec, Map<String, Object> params);
	
	/**
	 * Returns the folder path from which the client user can create content.
	 * @return
	 */
	public PathUrl getCurrentUserDefaultFolder();
	
	/**
	 * Returns the folder that contains the object (or the object itself if it is a folder) on the server.
	 * @param object
	 * @return
	 */
	public PathUrl getFolderUrl(SimpleBrowseObject object);
	
	/**
	 * Determines if the current user has permissions to create content in this folder
	 * @param folder The folder containing an object (e.g. physical table) that the user wants to create
	 * content under.
	 * @return true if they are permitted, false if not
	 */
	public boolean isUserPermittedToWriteToFolder(SimpleBrowseObject folder);
	
	/**
	 * (Overloaded method) Determines if the current user has permissions to create content in this folder
	 * @param folder The folder containing an object (e.g. physical table) that the user wants to create
	 * @return true if they are permitted, false if not
	 */
	public boolean isUserPermittedToWriteToFolder(PathUrl folder);
	
	/**
	 * Returns the status of a folder as a member of a clinical component. Will return true if and only if the
	 * folder supplied is a member of a clincal component, and is the top-level (root) folder. Will frequently
	 * be true for a server folder object.
	 * 
	 * @param folderPath
	 * @return true if folder is part of a clinical component and is the top-level folder, false if not
	 */
	public boolean isClinicalComponentRootFolder(PathUrl folderPath);
	
	/**
	 * Returns the status of a folder as a member of a clinical component. Will return true if and only if the
	 * folder supplied is a member of a clincal component, and is the top-level (root) folder. Will frequently
	 * be true for a server folder object.
	 * 
	 * @param folderBrowseObject
	 * @return true if folder is part of a clinical component and is the top-level folder, false if not
	 */
	public boolean isClinicalComponentRootFolder(SimpleBrowseObject folderBrowseObject);
	
	/**
	 * Returns the status of a metadata object as a member of a submission. Will return true if and only if the
	 * folder supplied is a member of a submission, and is the top-level (root) folder. Will frequently
	 * be true for a server folder object.
	 * 
	 * @param folderBrowseObject
	 * @return true if folder is part of a submission and is the top-level folder, false if not
	 */
	public boolean isSubmissionRootFolder(SimpleBrowseObject folderBrowseObject);
	
	/**
	 * Determines if a specified remote Metacollection object is part of a clinical component and is the root folder. It returns true if and only if:
	 * <ul>
	 * <li> The folder is a CTPFolder object</li>
	 * <li> It is within the clinical component hierarchy (e.g. the first level of the getEntityList());</li>
	 * </ul>
	 * 
	 * @param metadata Complex metadata object
	 * @return true if it is part of a clinical component and is the top level folder, false if is not
	 */
	public boolean isClinicalComponentRootFolder(com.ralnoro.metadata.remote.CMetadata metadata);
	
	/**
	 * Determines if a specified server metadata object corresponds to a domain
	 * @param metadata Metadata object
	 * @return true if it is a domain, false if it is not
	 */
	public boolean isDomain(MetadataInterface metadata) throws RemoteException, ServiceException;
	
	/**
	 * Returns a list of all contained domains given the clinical component or 
	 * submission physical folder.
	 * @param container Clinical component or submission
	 * @return
	 */
	public List<DomainBasicInfo> getContainedDomains(com.ralnoro.metadata.remote.CMetadata container) throws ServiceException, RemoteException;
	
	/**
	 * Determines if the given object is the root folder of a clinical component
	 * @param folderCMetadata
	 * @return true if it is a clinical component root folder, false if not
	 */
	public boolean isClinicalComponentRootFolder(IComplexPersistableObject folderCMetadata);
		
	/**
	 * Determines if the specified ID already exists as the ID for a folder in the specified clinical component
	 * @param clinicalCompFolderPath Folder path to the clinical component indicated
	 * @param domainId ID to check
	 * @return true if the domainId is in use, false if not
	 */
	public boolean domainIDExistsInFolder(PathUrl clinicalCompFolderPath, String domainId);
	
	/**
	 * Determines if the given domain ID exists in a given CDISC standard
	 * @return
	 */
	boolean domainIDExistsInStandard(DataModelBasicInfo dataModel, String domainId);
	
	/**
	 * Determines if the given domain name exists in a given CDISC standard
	 * @param domainName Domain name (e.g. "Adverse Events")
	 * @return
	 */
	boolean domainNameExistsInStandard(DataModelBasicInfo dataModel, String domainName);
	
	/**
	 * Determines if the specified domain name already exists as the name for a folder in the specified clinical component
	 * @param clinicalCompFolderPath Folder path to the clinical component indicated
	 * @param domainName Name to check
	 * @return true if the domain name is in use, false if not
	 */
	public boolean domainNameExistsInFolder(PathUrl clinicalCompFolderPath, String domainName);
	
	/**
	 * Determines if a folder name exists under another folder specified by the parent path.
	 * @param parentFolderPath Parent server folder path
	 * @param txtdisplayName Text used for the folder name
	 * @return true if the folder exists, false if not
	 */
	public boolean folderExists(PathUrl parentFolderPath, String txtdisplayName);
	
	/**
	 * Gets all possible data model map collections of standard columns and stores in memory map of observation class to
	 * columns
	 */
	public void getDomainColumnGroups(DataModel dataModel);

	/**
	 * Retrieves only the domain column metadata object associated with a specific observation class/type 
	 * (e.g. "GENERAL OBSERVATIONS", etc.)
	 * @param observationClass The observation class (e.g. "GENERAL OBSERVATIONS")
	 */ 
	public List<DomainColumnGroup> getDomainColumnGroupsOfObservationClass(DataModel dataModel, String observationClass);
	
	/**
	 * Retrieves list of standards columns sorted by observation class but without the actual columns
	 * within each class. 
	 */
	public List<DomainColumnGroup> getDomainColumnGroupsWithoutColumns(DataModel dataModel);

	/**
	 * Returns information about a study or submission given the folder path in the server
	 * 
	 * @param folderPath
	 * @return
	 */
	ClinicalCompBasicInfo getClinicalComponentInfoFromFolder(PathUrl folderPath);
	
	/**
	 * Returns information about a submission or study given the folder name EXACTLY CORRESPONDING
	 * to the clinical component's folder name
	 * 
	 * @param folderName Exact folder name of the clinical component
	 * @return
	 */
	ClinicalCompBasicInfo getClinicalComponentInfoFromFolder(String folderName);
	
	/**
	 * Returns a set of all of the clinical components that refer to a given data standard.
	 * @param dataModelInfo
	 * @return
	 */
	Set<ClinicalComponent> getClinicalComponentsUsingDataModel(DataModelBasicInfo dataModelInfo);
	
	/**
	 * Returns a complete clinical component instance given it's basic info counterpart
	 * @param info
	 * @return
	 */
	ClinicalComponent getClinicalComponent(ClinicalCompBasicInfo info);
	
	/**
	 * Returns the clinical component (study or submission) that contains the given
	 * folder path.
	 * 
	 * @param folder
	 * @return
	 */
	ClinicalCompBasicInfo getContainingClinicalComponent(PathUrl folder);
	
	/**
	 * Returns the clinical component (study or submission) that contains the given
	 * folder.
	 * 
	 * @param folder
	 * @return
	 */
	ClinicalCompBasicInfo getContainingClinicalComponent(FolderInterface folder);
	
	/**
	 * Determines if an object is a domain column or not.
	 * @param smo Object to evaluate
	 * @return True if it is a domain column, false if not
	 */
	public boolean isDomainColumn(IComplexPersistableObject smo);

	/**
	 * Returns domain information for the given object.
	 * 
	 * @return
	 */
	DomainBasicInfo getDomainInfo(IComplexPersistableObject smartObject);
	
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

	/**
	 * Retrieves a list of all of the domains in a folder (if any)
	 * 
	 * @param folder
	 * @return
	 */
	List<DomainBasicInfo> getDomainsInFolder(PathUrl folder);
	
	/**
	 * Returns Domain SMO instance from corresponding DomainBasicInfo object
	 * 
	 * @param info
	 * @return
	 */
	Domain getDomain(DomainBasicInfo info);
	
	/**
	 * Returns all domains that are associated with a given study or submission. Null will be
	 * returned for root path of a smart object.
	 * 
	 * @param clinicalComp
	 * @return
	 */
	List<DomainBasicInfo> getDomains(ClinicalCompBasicInfo clinicalComp);
	
	/**
	 * Returns all domains that are associated with a given study or submission. Null will be
	 * returned for root path of a smart object.
	 * 
	 * @param studyOrSubmission Study or submission information object
	 * @param dataModel A possible data standard in which to filter the returned domains
	 * @return
	 */
	List<DomainBasicInfo> getDomains(ClinicalCompBasicInfo studyOrSubmission, DataModelBasicInfo dataModel);
	
	/**
	 * Returns actual Domain smart object instances that are associated with a given study or submission. This may
	 * be very expensive to call!
	 * 
	 * @param studyOrSubmission Study or submission information object
	 * @param dataModel A possible data standard in which to filter the returned domains, or null for all
	 * @return
	 */
	List<Domain> getFullDomains(ClinicalCompBasicInfo studyOrSubmission, DataModelBasicInfo dataModel);
	
	/**
	 * Returns actual Domain smart object instances that are associated with a given study or submission. This may
	 * be very expensive to call!
	 * 
	 * @param studyOrSubmission Study or submission information object
	 * @param dataModel A possible data standard in which to filter the returned domains, or null for all
	 * @param constrainedOnly If true, only metadata-constrained domains will be returned.
	 * @return
	 */
	List<Domain> getFullDomains(ClinicalCompBasicInfo studyOrSubmission, DataModelBasicInfo dataModel, boolean constrainedOnly);
	
	/**
	 * Returns a corresponding domain template instance from the supplied info object. Will
	 * throw exception if it doesn't exist.
	 * @param info
	 * @return
	 */
	DomainTemplate getDomainTemplate(DomainTemplateBasicInfo info);
	
	/**
	 * Retrieves available Domain template objects that belong to the data model.
	 * 
	 * Inner values of Domain objects should be considered null besides:
	 * <ul>
	 * <li>Name
	 * <li>Description
	 * <li>Server Info
	 * </ul>
	 */
	void getDomainTemplates(DataModel dataModel);
	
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
	 * Creates a standard domain in the supplied clinical component folder, given the domain template information
	 * @param clinicalComponent Clinical component folder path
	 * @param domainInfo Domain template information
	 */
	public void createStandardDomain(PathUrl clinicalComponent, DomainTemplateBasicInfo domainInfo);
	
	/**
	 * Creates a standard domain in the supplied folder, given the template and library.
	 * @param domainFolder Domain folder path
	 * @param template Domain template reference
	 * @param library Library for the domain
	 */
	public void createStandardDomain(PathUrl domainFolder, DomainTemplateBasicInfo template, SASLibrary library);
	
	/**
	 * Returns the data model used by the domains in this folder. This presumes there is only one data model
	 * per folder, which should be the case.
	 * 
	 * @param clinicalComponent Folder containing the domains in question
	 * @return The data model used by the domains (as a DataModelBasicInfo instance)
	 */
	public DataModelBasicInfo getDataModelUsedByMemberDomains(PathUrl clinicalComponent);
	
	/**
	 * Gets a list of data models that the current user may administrate 
	 * @return List of data models metadata
	 */
	public List<DataModelBasicInfo> getUserAdministratableDataModels();
	
	/**
	 * Gets a list of all clinical components
	 * @return List of ALL clinical components as their ClinicalCompBasicInfo instances.
	 */
	public List<ClinicalCompBasicInfo> getAllClinicalComponents();

	/**
	 * Gets a list of all clinical studies in underlying ABE. This method does quite a bit of
	 * queries to get the list, so be careful!
	 * @return
	 */
	List<ClinicalCompBasicInfo> getAllClinicalStudies();
	
	/**
	 * Returns a list of libraries that are within a data folder specified library root path.
	 * This should yield SASLibrary metadata objects which are to be localized and infer
	 * a LibraryDefinition instance.
	 * 
	 * @return
	 */
	List<SASLibrary> getAllLibraries();
	
	/**
	 * Deletes the specified clinical component (folder as defined)
	 * @param component Component to delete
	 */
	void deleteClinicalComponent(ClinicalCompBasicInfo component);
	
	/**
	 * Deletes the specified data model and all of the data model resources associated therein.
	 * @param model DataModel to delete
	 */
	public boolean deleteDataStandard(DataModelBasicInfo model);
	
	/**
	 * Creates a library instance in metadata, given information about the library
	 * in a SASLibrary instance.
	 * NOTE: This logic will fix up library paths and reassign path types.
	 * @param library
	 */
	void createLibrary(SASLibrary library);
	
	/**
	 * Returns a list of all contributing upstream studies to this submission or (ADAM) study.
	 * This method uses a relationship.
	 * @param clinicalComponent
	 * @return
	 */
	List<ClinicalCompBasicInfo> getContributingStudies(ClinicalCompBasicInfo clinicalComponent) throws ServiceException, RemoteException;
	
	/**
	 * Returns a map of DomainInfo lists, keyed by all supplied domain IDs. Each
	 * mapped domain list contains that domain's jobs that transform data INTO the
	 * associated physical domain dataset.
	 * @param domainNames
	 * @return
	 */
	Map<String, List<BrowseMetadataInterface>> getDomainJobInfo(List<String> domainNames);

	/**
	 * Returns a hashmap of all source/supplier transformations to the target domain name that is the key
	 * in the map. This is useful if one wants to interrogate the source datasets that feed the given
	 * domain.
	 * This is a QUERY of the server, and may be EXPENSIVE!
	 * @param domainNames
	 * @return
	 */
	Map<String, List<List<BrowseMetadataInterface>>> getSrcTransforms(List<String> domainNames);
	
	/**
	 * Returns a hashmap of all consumer/target/client transformations from the domain name that is the key
	 * in the map.
	 * This is a QUERY of the server, and may be EXPENSIVE!
	 * @param domainNames
	 * @return
	 */
	Map<String, List<List<BrowseMetadataInterface>>> getTrgTransforms(List<String> domainNames);
	
	/**
	 * Returns the associated template for a given domain
	 * @param domain
	 * @return
	 */
	DomainTemplate getAssociatedDomainTemplate(Domain domain);
	
	/**
	 * Returns the associated template for a given domain
	 * @param domain
	 * @return
	 */
	DomainTemplate getAssociatedDomainTemplate(DomainBasicInfo domain);
	
	/**
	 * Gets the set of data models that are active and used by the specified component
	 * @param clinicalComponent Clinical component info object
	 * @return
	 */
	public Set<DataModelBasicInfo> getActiveDataStandardsUsedByClinicalComponent(ClinicalCompBasicInfo clinicalComponent);
	
	/**
	 * Gets the set of data models that are active and used by the specified component that have a SASModuleContent relationship
	 * @param clinicalComponentInfo Clinical component info object
	 * @return
	 */
	public Set<DataModelBasicInfo> getActiveUsingModelDataStandardsUsedByClinicalComponent(ClinicalCompBasicInfo clinicalComponentInfo);
	
	/**
	 * Sets the metadata object's active property to the value specified.
	 * @param model
	 * @param active true if active
	 */
	void setDataStandardActive(DataModelBasicInfo model, boolean active);
	
	/**
	 * Adds a standard to a clinical component. Should be a study.
	 * 
	 * @param clinicalComponentInfo
	 * @param dataStandardInfo
	 */
	void addStandardsToClinicalComponent(ClinicalCompBasicInfo clinicalComponentInfo, List<DataModelBasicInfo> dataStandardInfo);
	
	/**
	 * Removes a standard from a clinical component. Should be a study.
	 * 
	 * @param clinicalComponentInfo
	 * @param dataStandardInfo
	 */
	void removeStandardsFromClinicalComponent(ClinicalCompBasicInfo clinicalComponentInfo, List<DataModelBasicInfo> dataStandardInfo);
	
	/**
	 * Adds one or more studies to a submission
	 * @param submissionInfo Submission info instance
	 * @param studiesToAdd Studies to add
	 */
	public void addContributingStudiesToSubmission(ClinicalCompBasicInfo submissionInfo, List<ClinicalCompBasicInfo> studiesToAdd);
	
	/**
	 * Removes one or more studies from a submission
	 * @param submissionInfo Submission info instance
	 * @param studiesToRemove Studies to remove
	 */
	public void removeContributingStudiesFromSubmission(ClinicalCompBasicInfo submissionInfo, List<ClinicalCompBasicInfo> studiesToRemove);
	
	/**
	 * Gets a person browse object given their metadata ID.
	 * @param personId Person's metadata ID
	 * @return Metadata browsable object for the person, or null if not found
	 */
	public BrowseMetadataInterface getPersonBrowseObject(String personId);
	
	/**
	 * Gets the detailed, clinical information for a given column name. Will return null if not found.
	 * @param name
	 * @return
	 */
	DomainColumn getClinicalColumn(String name);
	
	/**
	 * Deletes the specified domain template. Does nothing if domain template not found.
	 * @param info
	 */
	void deleteDomainTemplate(DomainTemplateBasicInfo info);

	/**
	 * Returns a list of dataset physical tables that are registered on server in a specified library.
	 * @param library Library definition against which to get the datasets
	 * @return
	 */
	List<PhysicalTableInterface> getDatasets(SASLibrary library);

	/**
	 * Whether administrative privileges are granted to the CDI user, based on
	 * group membership of groups associated with the two roles: FDA Administrator and
	 * CDI Administrators.
	 * 
	 * @return
	 */
	boolean isCDIAdministrator();
	
	
	/**
	 * Specific administration logic is done here, based on the data standard. This allows us to 
	 * fine grain administrative privileges of the data standard.
	 * 
	 * @param dataModel
	 * @return
	 */
	public boolean isAdministrator(DataModelBasicInfo dataModel);
	
	/**
	 * Returns all of the controlled terminologies that we have stored in metadata
	 * @return
	 */
	public List<ControlledTerminology> getAllControlledTerminologies();
	
	/**
	 * Creates a controlled terminology in user-specified folder, given information contained in a Terminology instance.
	 * @param terminology Information about the terminology to create
	 */
	void createControlledTerminology(ControlledTerminology terminology);
	
	/**
	 * Removes a set of controlled terminologies from the CDI admin layer and their corresponding resources.
	 * @param terminologies Terminologies to remove
	 */
	public void removeControlledTerminologies(List<ControlledTerminology> terminologies);
	
	/**
	 * Removes a controlled terminology from the CDI admin layer and its corresponding resources.
	 * @param terminology Terminology to remove
	 */
	void removeControlledTerminology(ControlledTerminology terminology);
	
	/**
	 * Retrieves a repository given it's name
	 * @param repository
	 * @return
	 */
	RepositoryInterface getRepository(String repository) throws RemoteException;
	
	/**
	 * Used to check if the current terminology name is taken or not
	 * @param newName New name of the terminology to use
	 * @return True if the name is taken, false if not
	 */
	public boolean isTerminologyNameTaken(String newName);
	
	/**
	 * Updates a controlled terminology given the new information in the provided object
	 * @param terminology
	 */
	void updateControlledTerminology(ControlledTerminology terminology);
	
	/**
	 * Updates a controlled terminology given CDI-only information that is stored and retrievable
	 * from server or the folder as folder properties
	 * @param controlledTerminology
	 * @param smartObject
	 */
	void updateControlledTerminologyCDIOnly(ControlledTerminology controlledTerminology, ControlledTerminologyInterface smartObject);
	
	/**
	 * Updates the clinical component given information found in the supplied Basic Info object. All
	 * corresponding metadata objects associated with the component should have any required
	 * updates applied as well.
	 * @param basicInfo
	 */
	public void updateClinCompTerminology(ClinicalCompBasicInfo basicInfo);
	
	/**
	 * Returns the value of a given DataTable interface's extended property with the value specified in name. This
	 * is code works independently of the build phase used to make the DataTable Interface.
	 * @param dti DataTable Interface whose associated physical table object should contain the attribute called out by the 
	 * given name. The corresponding physical table object is determined via the name and external name of the DataTableInterface.
	 * @param extAttrName The name of the extended attribute (Name field in DI Studio's metadata UI)
	 * @return Value of the attribute found in the extended properties section of the underlying smart object's table object (or null 
	 * if not found)
	 */
	public String getExtendedTableAttribute(DataTableInterface dti, String extAttrName);
	
	/**
	 * Returns all of the clinical components that are referencing a particular terminology object.
	 * This is important to know, because when removing the terminology object, we must
	 * update all of the clinical components to remove the terminology relationship that references it.
	 * 
	 * @param controlledTerminology
	 * @return
	 */
	public List<ClinicalCompBasicInfo> getClinCompsReferencingTerminology(ControlledTerminology controlledTerminology);
	
	/**
	 * Returns a library object for a given physical table.
	 * @param physicalTable Physical table to interrogate for existence of a library
	 * @return Library definition used for the table, or null if not found
	 * @throws RemoteException 
	 * @throws ServiceException 
	 */
	public SASLibrary getLibrary(PhysicalTableInterface physicalTable) throws ServiceException, RemoteException;
	
	/**
	 * Obtains the DataSourceManager object in the Information Service and invokes flush cache, to clear any cached metadata objects.
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public void flushServerCache() throws ServiceException, RemoteException;
	
	/**
	 * Returns a map of every domain to its containing clinical component.
	 * Note that this does not include Combined or Subjects, since those domains are
	 * in a folder that does not have an associated clinical component instance.
	 * @return
	 */
	public Map<ClinicalCompBasicInfo, List<DomainBasicInfo>> getAllClinCompsDomainsMap();
	
	/**
	 * Gets a clinical component server instance.
	 * @param cci
	 * @return
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public ClinicalComponentInterface getServerClinicalComponent(ClinicalCompBasicInfo cci) throws ServiceException, RemoteException;
	
	/**
	 * Retrieves a cached server instance that represents the SASLibrary for the given
	 * domain. If not already loaded, will issue a query to the server. If cannot be loaded
	 * or is nonexistent, null will be returned.
	 * 
	 * @param info
	 * @return SASLibrary object for the given domain, or null if none or cannot be found
	 */
	public SASLibrary getServerLibrary(DomainBasicInfo info);
	
	
	/**
	 * Returns a map of all unique terminologies, identified by name, that are referenced by the supplied domain templates.
	 * @param domainInfos List of domain (template) info objects to query
	 * @return Map of dataset interface objects
	 */
	public Map<String, PhysicalTableInterface> getReferencedTerminologyTables(List<DomainBasicInfo> domainInfos);
	
	/**
	 * Returns a map of all unique terminology tables, identified by name, for the supplied terminology server instances. 
	 * 
	 * @param terminologyServerInstances Terminology server instances of which to get terminology TableInterface objects
	 * @return Map of terminology TableInterface objects, keyed by string
	 */
	public Map<String, PhysicalTableInterface> getReferencedTerminologyTables(Collection<ControlledTerminologyInterface> terminologyServerInstances) throws RemoteException, ServiceException ;
	
	/**
	 * Gets a server metadata object given it's metadata ID.
	 * @param metaID
	 * @return
	 */
	public MetadataInterface getSASMetadataByID(String metaID) throws ServiceException, RemoteException;
	
	/**
	 * Deletes a folder specified by a FolderInterface instance and all of its children, including
	 * all of their underlying resources.
	 * @param fi Folder to remove
	 * @throws RemoteException 
	 * @throws ServiceException 
	 */
	public void deleteFolderAndContents(FolderInterface fi) throws ServiceException, RemoteException;
	
	/**
	 * Returns a map of all unique terminologies, identified by name, that are referenced by the supplied domain templates.
	 * @param domainInfos List of domain (template) info objects to query
	 * @return Map of terminology interface objects
	 */
	public Map<String, ControlledTerminologyInterface> getReferencedTerminologies(List<DomainBasicInfo> domainInfos);
	
	/**
	 * Returns all unique terminology libraries referenced by the supplied domain templates.
	 * @param domainInfos List of domain (template) info objects to query
	 * @return Collection of SASLibraryInterface objects containing the terminologies.
	 */
	public Collection<SASLibraryInterface> getReferencedTerminologyLibraries(List<DomainBasicInfo> domainInfos) throws ServiceException, RemoteException;
	
	/**
	 * Returns a map of all unique terminologies, identified by name, that are referenced by the supplied components.
	 * @param clinCompInfos List of clincal component info objects to query
	 * @return Map of terminologies as their interface objects
	 */
	public Map<String, ControlledTerminologyInterface> getReferencedTerminologies(Collection<ClinicalComponentInterface> clinCompInfos) throws ServiceException, RemoteException;
	
	
	
	/**
	 * Finds all clinical components that contain specific usages of the  provided domains.
	 * @param dintos List of domain info objects to query
	 * @return Collection of containing clinical component objects (as ClinicalComponentInterface objects)
	 */	
	public Collection<ClinicalComponentInterface> getAllContainingClinicalComponents(Collection<DomainBasicInfo> dintos) throws ServiceException, RemoteException;
	
	/**
	 * Returns a collection of all libraries in which the given tables are located. May be empty
	 * if no resources are found in a library - not typical.
	 * @param tables Collection of physical tables to evaluate (TableInterface objects)
	 * @return Collection of libraries in which the tables are located
	 * @throws ServiceException 
	 * @throws RemoteException 
	 */
	public Collection<SASLibraryInterface> getAllReferencedLibraries(Collection<PhysicalTableInterface> tables) throws ServiceException, RemoteException;
	
	/**
	 * Determines if the specified object is a Rave Connected Study Root Folder.
	 * @param mo Metadata object from the information service
	 * @return
	 */
	public boolean isRaveConnectedStudyRootFolder(SimpleObject mo) throws ServiceException, RemoteException;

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
	 * This method will strip any benign info from a given model name, to get the base name of that model (e.g.
	 * if name is "CDISC SDTMIG 3.1.2", and the base name will return "cdisc.sdtmig.3.1.2"
	 * @param table Physical table smart object in Metadata
	 * @return
	 */
	public String getBaseModelName(PhysicalTableInterface table);
	
	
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

}
