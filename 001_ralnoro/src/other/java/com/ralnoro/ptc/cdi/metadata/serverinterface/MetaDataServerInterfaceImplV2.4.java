/*
 * Bridges client-side clinical data objects and the server metadata repository: it creates
 * clinical components (studies or submissions), reads them back as client objects, and answers
 * folder-permission and folder-lookup queries. createClinicalComponent runs in a fixed order: it
 * creates the component folder, creates the component object inside it, then adds template
 * subfolders, libraries, terminology and data standard contents, and finally saves and refreshes.
 * The read methods go the other way, turning server objects into ClinicalCompBasicInfo,
 * ClinicalComponent and SASLibrary values. Server connection, logger and utility helpers come from
 * the base class. Every public method catches its service and remote errors, logs them, shows a
 * message, and returns whatever default or partial result it holds at that point.
 */
package com.ralnoro.ptc.cdi.metadata.serverinterface;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.UtilPlatformServices;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.ClinicalComponent;
import com.ralnoro.ptc.cdi.metadata.ClinicalComponentCreationSpec;
import com.ralnoro.ptc.cdi.metadata.ClinicalStudy;
import com.ralnoro.ptc.cdi.metadata.ClinicalSubmission;
import com.ralnoro.ptc.cdi.metadata.ControlledTerminology;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.FolderTemplate;
import com.ralnoro.ptc.cdi.metadata.FolderTemplateFolder;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.properties.PropertyDefinition;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalComponentInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalObjectFactory;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalPropertyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalStudyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalSubmissionInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ControlledTerminologyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.DataStandardContents;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Implementation of the {@link IMetaDataServerInterface}.
 */
public class MetaDataServerInterfaceImplV2 extends MetaDataServerInterfaceBase implements IMetaDataServerInterface
{

	 @Override
	 public void createClinicalComponent(ClinicalComponentCreationSpec ccInfo, Map<String, Object> componentProperties)
	 {
	  // Declared outside the first try block so the folder created in step 1 is still available to
	  // step 2.
	  FolderInterface targetFolder = null;
	  try
	  {
	  	/*
	   * 1st step: create folder in SAS Metadata Repository for clinical component
	   */
	   FolderInterface parentFolder = getUtils().getFolder(ccInfo.getParentFolder());
	   // If a subfolder with this name already exists, the method returns without creating
	   // anything and without showing a message to the user.
	   if(parentFolder.hasDuplicateSubfolder(ccInfo.getName()))
	   {
	   	return;
	   }

	   // Each early return in the catch blocks below means step 2 runs only when this folder was
	   // created.
	   targetFolder = getUtils().createFolder(ccInfo.getParentFolder(), ccInfo.getName(), ccInfo.getDescription());
	  }
	  catch (ServiceException e) 
	  {
	  	getServerConnection().getLogger().error(e);
	   MessageUtil.displayServiceExceptionMessage(e);
	   return;
	  }
	  catch (RemoteException e) 
	  {
	  	getServerConnection().getLogger().error(e);
	   MessageUtil.displayRemoteExceptionMessage(e);
	   return;
	  }
	  
	  // Errors in this block are caught separately, so any folder created in step 1 stays in the
	  // repository when a later step fails.
	  try  
	  {
	  	/*
	  	 * 2nd step: create clinical component metadata object in folder and add all selected properties
	  	 */
		  String ccType = ClinicalApplicationUtils.getClinicalComponentServerType(ccInfo.getType().getValue());
		  // Set only when a study joins an existing submission, so that submission can be saved
		  // after the new component.
		  ClinicalSubmissionInterface containingSubmission = null;
		  // ccType is the server-side type name, converted from the display value that
		  // getAvailableClinicalComponentTypes offers to clients.
		  ClinicalComponentInterface newClinComp = (ClinicalComponentInterface)ClinicalObjectFactory.getInstance().newMetadataInFolder(targetFolder, targetFolder.getRepository(), ccType, ccInfo.getName());
		  newClinComp.setDescription(ccInfo.getDescription());
		
		  // A random UUID gives each new component its own identifier, independent of its name and
		  // folder.
		  String identifier = UUID.randomUUID().toString();
		  newClinComp.setComponentIdentifier(identifier);
		  
		  // A submission collects its contributing studies here; a study instead attaches itself
		  // to its containing submission in the else branch.
		  if(newClinComp instanceof ClinicalSubmissionInterface)
		  {
		  	ClinicalSubmissionInterface sub = (ClinicalSubmissionInterface)newClinComp;
		   List<ClinicalCompBasicInfo> contributingStudiesClient = ccInfo.getContributingStudies();
		   for(ClinicalCompBasicInfo contribCCInfo : contributingStudiesClient)
		   {
		   	// Each contributing study is looked up through the factory's server interface and cast
		   	// to a study, so every entry must refer to a study.
		   	ClinicalStudyInterface serverStudyContrib = (ClinicalStudyInterface)MetaDataServerInterfaceFactory.getServerInterface().getServerClinicalComponent(contribCCInfo);
		   	sub.addContributingStudy(serverStudyContrib);
		   }
		  }
		  else
		  {
		  	// Any component that is not a submission is treated as a study.
		  	ClinicalStudyInterface study = (ClinicalStudyInterface)newClinComp;
		  	ClinicalCompBasicInfo sub = ccInfo.getSubmission();
		  	if(sub != null)
		  	{
		  		// The submission is fetched by metadata ID and the new study is added to it.
		  		containingSubmission = (ClinicalSubmissionInterface)getSASMetadataByID(sub.getMetadataID());
		  		containingSubmission.addContributingStudy(study);
		  	}
		  }
		  
		  // Each key must name a clinical property of the new component, because
		  // getClinicalProperty is used without a null check.
		  Set<String> propertyKeys = componentProperties.keySet();
		  for(String key : propertyKeys)
		  {
		   ClinicalPropertyInterface prop = newClinComp.getClinicalProperty(key);
		   Object value = componentProperties.get(key);
		   if(value != null)
		   {
		   	// Boolean values keep their type; any other value is stored as its toString() text,
		   	// and a null value clears the property with a null string.
		   	if(value instanceof Boolean)
		   	 prop.setValue((Boolean)value);
		   	else
		   	 prop.setValue(value.toString());
		   }
		   else
		   	prop.setValue((String)null);
		  }
		  
		  /*
		   * 3rd step: create default folder structure and libraries in the given folder.
		   */
		  createDefaultFolderStructure(targetFolder, ccInfo.getFolderTemplate());
		  // The libraries are created in the component folder, next to the template folders.
		  createDefaultLibraries(targetFolder, ccInfo);
		
		  // set controlled terminology if one was given
		  ControlledTerminology clientTerm = ccInfo.getTerminology();
		  // A terminology that cannot be resolved on the server is skipped silently.
		  if(clientTerm != null)
		  {
		  	ControlledTerminologyInterface serverTerm = getServerTerminology(clientTerm);
		  	if(serverTerm != null)
		  		newClinComp.setControlledTerminology(serverTerm);
		  }


		  /*
		   * 4th step: create data standard containers according to selected data standards
		   */
		  List<DataModelBasicInfo> defaultStandardsList = ccInfo.getApplicableDataModels();
		  // Data models whose ID does not resolve, or that are not clinical data standards, are
		  // skipped.
		  for(DataModelBasicInfo standardUsed : defaultStandardsList)
		  {
		   MetadataInterface mi = getUtils().getSASMetadataByID(standardUsed.getMetadataID());
		   // Each standard is linked to the component and also gets its own contents container,
		   // keyed by the standard's identifier.
		   if(mi != null && mi instanceof ClinicalDataStandardInterface)
		   {
		  	 ClinicalDataStandardInterface std = (ClinicalDataStandardInterface)mi;
		  	 newClinComp.addAssociatedDataStandard(std);
		  	 DataStandardContents contents = newClinComp.newDataStandardContents(std.getStandardIdentifier());
		  	 newClinComp.addDataStandardContents(contents);
		   }
		   
		  }
		  
		  // Nothing set above is saved until this call.
		  newClinComp.update();
		  
		  // addContributingStudy changed the containing submission, so it is saved with its own
		  // update call.
		  if(containingSubmission != null)
		  	containingSubmission.update();
		  
		  /*
		   * 5th step: refresh the new folder.
		   */
		  targetFolder.refresh();
		  
	  }
	  catch (ServiceException e) {
	  	getServerConnection().getLogger().error(e);
	   MessageUtil.displayServiceExceptionMessage(e);
	  } catch (RemoteException e) {
	  	getServerConnection().getLogger().error(e);
	   MessageUtil.displayRemoteExceptionMessage(e);
	  }
	  

	 }
	
	 /**
	  * Creates the folders of the given template below the target folder.
	  * @see {@link #createDefaultFolder(FolderInterface, FolderTemplateFolder)}
	  * @param targetFolder - the folder created for the new clinical component in the SAS Metadata Repository
	  * @param selectedFolderTemplate - the selected folder template, may be null
	  */
	 protected void createDefaultFolderStructure(FolderInterface targetFolder, FolderTemplate selectedFolderTemplate)
	 {
	  // A null template creates no folders.
	  if(selectedFolderTemplate != null)
	  {
	  	List<FolderTemplateFolder> rootFolders = selectedFolderTemplate.getTopLevelSubfolders();
	  	for(FolderTemplateFolder defaultFolder : rootFolders)
	  	 createDefaultFolder(targetFolder, defaultFolder);
	  }
	 }
		
	 /**
	  * Creates library instances in the server tree for each library specified as selectable.
	  * @param targetFolder - the clinical component root folder to create the libraries in.
	  * @param ccInfo - the set of selectable libraries is accessed, along with the new clinical component's name (which prefixes the library names)
	  */
	 protected void createDefaultLibraries(FolderInterface targetFolder, ClinicalComponentCreationSpec ccInfo)
	   throws IllegalStateException, ServiceException, RemoteException 
	 {
	  // The SASLibrary objects from the spec are changed in place: their folder path and name are
	  // overwritten before each one is created.
	  List<SASLibrary> libraries = ccInfo.getSelectableLibraries();
	  for(SASLibrary lib : libraries)
	  {
	  	// The containing folder is the component folder, which getClinicalComponent later scans
	  	// for libraries.
	  	lib.setContainingFolderPath(targetFolder.getPathUrl());
	  	// For example, component "S1" and library "Data" give the name "S1 Data".
	  	lib.setName(getDefaultContentLibraryName(ccInfo.getName(), lib.getName()));
	  	createLibrary(lib);
	  }
	 }
		
	 /**
	  *  Generates a name for a new library based on clinical component name and library's label
	  */
	 protected String getDefaultContentLibraryName(String ccName, String libraryName)
	 {
	  // trim() drops the joining space when either name is empty, so an empty component name gives
	  // just the library name.
	  String returnValue = (ccName + ' ' + libraryName).trim();
	  int len = returnValue.length();
	  // Only the component name is shortened. For example, a 58-character component name with
	  // "Data" gives 58 + 1 + 4 = 63 characters, an overflow of 3, and a cut to 55 characters,
	  // which makes 60.
	  int overflow = len - 60;
	  if(overflow > 0)
	  {
	  	// shorten the component name so that the result fits into 60 characters
	  	int substringEnd = ccName.length() - overflow;
	  	// When the overflow is larger than the component name, the name is dropped entirely and
	  	// only the library name remains.
	  	if(substringEnd < 0)
	  		substringEnd = 0;
	  	returnValue = (ccName.substring(0, substringEnd) + ' ' + libraryName).trim();
	  }
	  return returnValue;
	 }
	 
	 /**
	  * Creates a folder from the given template folder and recursively creates its subfolders.
	  * @param targetFolder
	  * @param defaultFolder
	  */
	protected void createDefaultFolder(FolderInterface targetFolder, FolderTemplateFolder defaultFolder)
	 {
	  // Errors are caught per folder, so a failed folder skips only its own subtree, and the
	  // caller's loop goes on with the next sibling.
	  try 
	  {
	   FolderInterface newFolder = getUtils().createFolder(targetFolder, defaultFolder.getName(), defaultFolder.getDescription());
	   List<FolderTemplateFolder> subfolders = defaultFolder.getSubfolders();
	   // Recursion descends depth-first, and each subfolder is created under the folder just
	   // returned by the server.
	   for(FolderTemplateFolder subfolder : subfolders)
	    createDefaultFolder(newFolder, subfolder);
	  } 
	  catch (ServiceException e) 
	  {
	  	getServerConnection().getLogger().error(e);
	   MessageUtil.displayServiceExceptionMessage(e);
	  } 
	  catch (RemoteException e) 
	  {
	  	getServerConnection().getLogger().error(e);
	  	MessageUtil.displayRemoteExceptionMessage(e);
	  }
	 }
	

	/**
	 * Returns false when the parent folder is not found or a lookup error occurs, so false does
	 * not by itself prove the name is free.
	 */
	@Override
	public boolean folderExists(PathUrl parentFolder, String candidateFolderName) 
	{
	 boolean exists = false;
	 try 
	 {
	  FolderInterface serverFolder = getUtils().getFolder(parentFolder);
	  if(serverFolder != null)
	  	exists = serverFolder.hasDuplicateSubfolder(candidateFolderName);
	 } 
	 catch (ServiceException e) 
	 {
	  getServerConnection().getLogger().error(e);
	  MessageUtil.displayServiceExceptionMessage(e);
	 } 
	 catch (RemoteException e) 
	 {
	  getServerConnection().getLogger().error(e);
	  MessageUtil.displayRemoteExceptionMessage(e);	 }
	 return exists;
	}
		
	@Override
	public PropertyDefinition getAvailableClinicalComponentTypes() 
	{
	 // The definition offers a fixed choice list with no free-form input; on error it is returned
	 // with the values added so far.
	 PropertyDefinition propDef = new PropertyDefinition();
	 propDef.setApplicable(true);
	 propDef.setFreeformValueAllowed(false);
	 try 
	 {
	  List<String> typesFromServer = ClinicalApplicationUtils.getClinicalComponentTypes();
	  for(String ccType : typesFromServer)
	  {
	   // Display names are listed here; createClinicalComponent converts the chosen value back to
	   // a server type.
	   propDef.getEnumValues().addValue(ClinicalApplicationUtils.getClinicalComponentDisplayType(ccType));
	  }
	 } 
	 catch (ServiceException e) 
	 {
	  getServerConnection().getLogger().error(e);
	  MessageUtil.displayServiceExceptionMessage(e);
	 } 
	 catch (RemoteException e) 
	 {
	  getServerConnection().getLogger().error(e);
	  MessageUtil.displayRemoteExceptionMessage(e);	 }
	 return propDef;
	}
	
	@Override
	public PathUrl getCurrentUserDefaultFolder() 
	{
		return getUtils().getCurrentUserDefaultFolder();
	}

	@Override
	public boolean isUserPermittedToWriteToFolder(SimpleBrowseObject folder) {
	 // Stays false for non-folders, failed conversions, and objects that do not convert to a
	 // logical folder.
	 boolean permitted = false;
	 if(folder.isAFolder())
	 {
	  try {
	   LogicalObjectInterface logicalObject = ObjectConverter.getInstance().convertToLogicalObject(folder);
	   if(logicalObject instanceof com.ralnoro.metadata.logical.FolderInterface)
	   {
	  	com.ralnoro.metadata.logical.FolderInterface logicalFolder = (com.ralnoro.metadata.logical.FolderInterface)logicalObject;
	   // Write permission here means the folder allows creating children.
	   permitted = logicalFolder.isCreateChildAllowed();
	   }
	  } catch (RemoteException e) {
		 getServerConnection().getLogger().error(e);
	   MessageUtil.displayRemoteExceptionMessage(e);
	  } catch (MdException e) {
		 getServerConnection().getLogger().error(e);
	   MessageUtil.displayMetadataExceptionMessage(e, e.getMessage());
	  } catch (LogicalTypeException e) {
		 getServerConnection().getLogger().error(e);
	  }
	 }
	 return permitted;
	}

	@Override
	public List<DataModelBasicInfo> getUserAdministratableDataModels() 
	{
	 // If an error occurs partway, the models already collected are still returned.
	 List<DataModelBasicInfo> returnInfos = new ArrayList<DataModelBasicInfo>();
	 try 
	 {
	  Set<DataModelBasicInfo> dataModels = getAllDataModelInfos();
	  for(DataModelBasicInfo curModelInfo : dataModels)
	  {
	  	String metadataID = curModelInfo.getMetadataID();
		   // Models without a metadata ID cannot be checked and are left out.
		   if(metadataID != null)
		   {
		   	MetadataInterface modelMetadata = getUtils().getSASMetadataByID(metadataID);
		    // Only models on which the current user holds the "Administer" permission are
		    // returned.
		    if(modelMetadata.isAuthorized("Administer"))
		    	returnInfos.add(curModelInfo);
		   }	  		  	
	  }
	 } 
	 catch (ServiceException e) 
	 {
	  getServerConnection().getLogger().error(e);
	  MessageUtil.displayServiceExceptionMessage(e);
	 } 
	 catch (RemoteException e) 
	 {
	  getServerConnection().getLogger().error(e);
	  MessageUtil.displayRemoteExceptionMessage(e);	 }
	 return returnInfos;
	}

	@Override
	public boolean isUserPermittedToWriteToFolder(PathUrl url) 
	{
	 boolean permitted = false;
	 try 
	 {
	  // The folder is looked up by path with the current user's context; its repository entity
	  // must be a Root for the permission check to happen.
	  MetadataInterface selectedFolderMetadata = getServerConnection().getInformationService().getObjectByPath(getServerConnection().getUserContext(), url);
	  Object obj = selectedFolderMetadata.getRepositoryEntity();
	  if(obj instanceof Root)
	  {
	   Root daTree = (Root)obj;
	   // The Root is converted to a logical object, and the same create-child check is used as in
	   // the SimpleBrowseObject overload.
	   LogicalObjectInterface logicalObject = ObjectConverter.getInstance().convertToLogicalObject(daTree);
	   if(logicalObject instanceof com.ralnoro.metadata.logical.FolderInterface)
	   {
	  	com.ralnoro.metadata.logical.FolderInterface logicalFolder = (com.ralnoro.metadata.logical.FolderInterface)logicalObject;
	   permitted = logicalFolder.isCreateChildAllowed();
	   }
	  }
	 } 
	 catch (ServiceException e) 
	 {
	  getServerConnection().getLogger().error(e);
	  MessageUtil.displayServiceExceptionMessage(e);
	 } 
	 catch (RemoteException e) 
	 {
	  getServerConnection().getLogger().error(e);
	  MessageUtil.displayRemoteExceptionMessage(e);
	 } 
	 catch (MdException e) 
	 {
	  getServerConnection().getLogger().error(e);
	  MessageUtil.displayMetadataExceptionMessage(e, e.getMessage());
	 } 
	 catch (LogicalTypeException e) 
	 {
	  getServerConnection().getLogger().error(e);	 }
	 return permitted;
	}
	
	@Override
	public PathUrl getFolderUrl(SimpleBrowseObject folder) {
	 PathUrl pathUrl = null;
	 // Returns null for non-folders, for objects whose smart object is not a folder, and on any
	 // error.
	 if(folder.isAFolder())
	 {
	  try {
	   // The browse object is converted to a logical object, then to its smart metadata object,
	   // which carries the path URL.
	   LogicalObjectInterface logicalObject = ObjectConverter.getInstance().convertToLogicalObject(folder);
	   MetadataInterface mi = UtilPlatformServices.getSmartObject(logicalObject);
	   if(mi instanceof FolderInterface)
	   {
	  	FolderInterface fi = (FolderInterface)mi;
	   pathUrl = fi.getPathUrl();
	   }
	  } catch (ServiceException e) {
	  	getServerConnection().getLogger().error(e);
	   MessageUtil.displayServiceExceptionMessage(e);
	  } catch (RemoteException e) {
	  	getServerConnection().getLogger().error(e);
	   MessageUtil.displayRemoteExceptionMessage(e);
	  } catch (MdException e) {
	  	getServerConnection().getLogger().error(e);
	   MessageUtil.displayMetadataExceptionMessage(e, e.getMessage());
	  } catch (LogicalTypeException e) {
	  	getServerConnection().getLogger().error(e);
	  }
	 }
	 return pathUrl;
	}
	

	@Override
	public ClinicalCompBasicInfo getClinicalComponentInfoFromFolder(PathUrl folderURL) 
	{
	 ClinicalCompBasicInfo returnInfo = null;
	 try 
	 {
	  FolderInterface theFolder = getUtils().getFolder(folderURL);
	  // Resolves the path to a folder, then delegates to the metadata-ID overload.
	  returnInfo = getClinicalComponentInfoFromFolder(theFolder.getIdentifier());
	 } 
	 catch (ServiceException e) 
	 {
	  getServerConnection().getLogger().error(e);
	  MessageUtil.displayServiceExceptionMessage(e);
	 } 
	 catch (RemoteException e) 
	 {
	  getServerConnection().getLogger().error(e);
	  MessageUtil.displayRemoteExceptionMessage(e);	 }
	 return returnInfo;	
	}

	@Override
	public ClinicalCompBasicInfo getClinicalComponentInfoFromFolder(String folderMetadataID) 
	{
	 ClinicalCompBasicInfo returnInfo = null;
	 try 
	 {
	  FolderInterface theFolder = (FolderInterface)getUtils().getSASMetadataByID(folderMetadataID);
	  List folderChildren = theFolder.getChildren();
	  ClinicalComponentInterface foundComponent = null;
	  // The first child that is a clinical component wins; any later ones are ignored, and null is
	  // returned when there is none.
	  for(Object o : folderChildren)
	  {
	   if(o instanceof ClinicalComponentInterface)
	   {
	  	foundComponent = (ClinicalComponentInterface)o;
	  	break;
	   }
	  }
	  if(foundComponent != null)
	   returnInfo = getClinicalComponentInfo(foundComponent);
	 } 
	 catch (RemoteException e) 
	 {
	  getServerConnection().getLogger().error(e);
	  MessageUtil.displayRemoteExceptionMessage(e);
	 } 
	 catch (ServiceException e) 
	 {
	  getServerConnection().getLogger().error(e);
	  MessageUtil.displayServiceExceptionMessage(e);
	 }
	 return returnInfo;
	}
	
	/**
	 * Exceptions from getIdentifier propagate; the ID overload handles its own errors and returns
	 * null on failure.
	 */
	protected ClinicalCompBasicInfo getClinicalComponentInfoFromFolder(FolderInterface folder) throws ServiceException, RemoteException
	{
		return getClinicalComponentInfoFromFolder(folder.getIdentifier());
	}
	
	protected ClinicalCompBasicInfo getClinicalComponentInfo(String metadataID)
	{
	 ClinicalCompBasicInfo returnInfo = null;
	 try 
	 {
	 	 // Returns null when the ID does not resolve; an object of another type fails the cast.
	 	 ClinicalComponentInterface clinicalComponent = (ClinicalComponentInterface)getUtils().getSASMetadataByID(metadataID);
		 if(clinicalComponent != null)
		  returnInfo = getClinicalComponentInfo(clinicalComponent);
	 } 
	 catch (RemoteException e) 
	 {
	  getServerConnection().getLogger().error(e);
	  MessageUtil.displayRemoteExceptionMessage(e);
	 } 
	 catch (ServiceException e) 
	 {
	 	getServerConnection().getLogger().error(e);
	  MessageUtil.displayServiceExceptionMessage(e);
	 }
	 return returnInfo;
	}
	
	protected ClinicalCompBasicInfo getClinicalComponentInfo(ClinicalComponentInterface comp) throws RemoteException, ServiceException
	{
	 ClinicalCompBasicInfo returnInfo = new ClinicalCompBasicInfo();
	 returnInfo.setName(comp.getName());
	 returnInfo.setDescription(comp.getDescription());
	 returnInfo.setMetadataID(comp.getIdentifier());
	 // The root folder path is the component's parent folder, which createClinicalComponent
	 // creates for each component.
	 returnInfo.setTerminology(convertServerTerminology(comp.getControlledTerminology()));
	 if(comp.getParent() != null)
	  returnInfo.setRootFolderPath(comp.getParent().getPathUrl());
	 // The server type is converted to its display form to match the values offered by
	 // getAvailableClinicalComponentTypes.
	 String ccType = ClinicalApplicationUtils.getClinicalComponentDisplayType(comp.getType());
	 returnInfo.getType().setValue(ccType);
	 return returnInfo;
	}

	@Override
	public ClinicalComponent getClinicalComponent(ClinicalCompBasicInfo basicInfo) 
	{
	 ClinicalComponent returnClinComp = null;	
	 try 
	 {
	  ClinicalComponentInterface clinicalComponent = (ClinicalComponentInterface)getUtils().getSASMetadataByID(basicInfo.getMetadataID());
	  if(clinicalComponent != null)
	  {
	  	// The client class is chosen from the server type: a submission becomes
	  	// ClinicalSubmission, and any other type becomes ClinicalStudy.
	  	if(clinicalComponent instanceof ClinicalSubmissionInterface)
	   	returnClinComp = new ClinicalSubmission();
	  	else
	   	returnClinComp = new ClinicalStudy();
	   // The caller's basicInfo object is reused as is, so its root folder path decides where
	   // libraries are looked for.
	   returnClinComp.setBasicInfo(basicInfo);
	   List<ClinicalDataStandardInterface> standards = clinicalComponent.getAssociatedDataStandards();
	   for(ClinicalDataStandardInterface std : standards)
	   {
	   	DataModelBasicInfo dmInfo = getDataModelBasicInfo(std);
	   returnClinComp.getApplicableDataModels().add(dmInfo);	   	
	   }
	   
	   FolderInterface rootFolder = getUtils().getFolder(basicInfo.getRootFolderPath());
	   if(rootFolder != null)
	   {
	   	// Only direct children of the root folder are scanned, which matches where
	   	// createDefaultLibraries places libraries; libraries in subfolders are not listed.
	   	List containedLibraries = rootFolder.getChildren();
	   	if(containedLibraries != null)
	   	{
	   	 for(Iterator i = containedLibraries.iterator() ; i.hasNext() ;)
	   	 {
	   	 	Object obj = i.next();
	   	 	if(obj instanceof SASLibraryInterface)
	   	 	{
	   	 	 SASLibraryInterface serverLib = (SASLibraryInterface)obj;
	   	 	 SASLibrary clientLib = new SASLibrary();
	   	 	 clientLib.setName(serverLib.getName());
	   	 	 clientLib.setMetadataID(serverLib.getIdentifier());
	   	 	 clientLib.setLibref(serverLib.getLibref());
	   	 	 clientLib.setDescription(serverLib.getDescription());
	   	 	 clientLib.setContainingFolderPath(rootFolder.getPathUrl());
	   	 	 returnClinComp.getSelectableLibraries().add(clientLib);
	   	 	}
	   	 }
	   	}
	   }
	   
	   // These property names must exist on the component, since getClinicalProperty results are
	   // used without null checks.
	   if(clinicalComponent instanceof ClinicalSubmissionInterface)
	   {
	   	ClinicalSubmission submission = (ClinicalSubmission)returnClinComp;
	   	submission.setShortSubmissionTitle(clinicalComponent.getClinicalProperty("ShortSubmissionTitle").getValue());
	   	submission.setSubmissionTitle(clinicalComponent.getClinicalProperty("SubmissionTitle").getValue());
	   }
	   else
	   {
	   	ClinicalStudy study = (ClinicalStudy)returnClinComp;
	   	study.setProtocolPhase(clinicalComponent.getClinicalProperty("ProtocolPhase").getValue());
	   	study.setProtocolTitle(clinicalComponent.getClinicalProperty("ProtocolTitle").getValue());
	   	study.setShortProtocolTitle(clinicalComponent.getClinicalProperty("ShortProtocolTitle").getValue());
	   }
	   
	  }
	 } 
	 catch (RemoteException e) 
	 {
	  getServerConnection().getLogger().error(e);
	  MessageUtil.displayRemoteExceptionMessage(e);
	 } 
	 catch (ServiceException e) 
	 {
	  getServerConnection().getLogger().error(e);
	  MessageUtil.displayServiceExceptionMessage(e);
	 }
	 return returnClinComp;
	}
	
	protected DataModelBasicInfo getDataModelBasicInfo(ClinicalDataStandardInterface std) throws ServiceException, RemoteException
	{
	 DataModelBasicInfo dmInfo = new DataModelBasicInfo();
	 populateDataStandardInfo(std, dmInfo);
	 return dmInfo;
	}

	@Override
	public ClinicalCompBasicInfo getContainingClinicalComponent(PathUrl url) 
	{
	 ClinicalCompBasicInfo returnInfo = null;
	 try 
	 {
	  // Returns null when the path does not resolve.
	  MetadataInterface md = getUtils().getSASMetadataByPathUrl(url);
	  if(md == null)
	  	return returnInfo;
	  // A folder is searched as given, while any other object is searched starting from its parent
	  // folder.
	  if(md instanceof FolderInterface)
	  {
	   return getContainingClinicalComponent((FolderInterface)md);
	  }
	  else
	  {
	   return getContainingClinicalComponent(md.getParent());
	  }
	 } 
	 catch (ServiceException e) 
	 {
	  getServerConnection().getLogger().error(e);
	  MessageUtil.displayServiceExceptionMessage(e);
	 } 
	 catch (RemoteException e) 
	 {
	  getServerConnection().getLogger().error(e);
	  MessageUtil.displayRemoteExceptionMessage(e);
	 }
	 return returnInfo;
	}
	 

}
