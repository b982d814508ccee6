package com.ralnoro.ptc.cdi.metadata.serverinterface;

import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.UtilPlatformServices;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.ClinicalComponent;
import com.ralnoro.ptc.cdi.metadata.ClinicalComponentCreationSpec;
import com.ralnoro.ptc.cdi.metadata.ClinicalComponentDefaultContent;
import com.ralnoro.ptc.cdi.metadata.ClinicalStudy;
import com.ralnoro.ptc.cdi.metadata.ClinicalSubmission;
import com.ralnoro.ptc.cdi.metadata.ControlledTerminology;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DefaultContentFolder;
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

public class MetaDataServerInterfaceImplV2 extends MetaDataServerInterfaceBase implements IMetaDataServerInterface {

    public void createClinicalComponent(ClinicalComponentCreationSpec ccInfo, Map<String, Object> componentProperties) {
        FolderInterface targetFolder = null;

        try
        {
            FolderInterface parentFolder = getUtils().getFolder(ccInfo.getParentFolder());

            // An existing subfolder with the same name stops creation silently: no folder,
            // component or message is produced.
            if( parentFolder.hasDuplicateSubfolder(ccInfo.getName()))
            {
                return; //currently, these aren't allowed
            }

            //create submission folder structure
            targetFolder = getUtils().createFolder(ccInfo.getParentFolder(), ccInfo.getName(), ccInfo.getDescription());
        }
        catch(ServiceException e)
        {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
            return;
        }
        catch(RemoteException e)
        {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
            return;
        }


        //create the Clinical Component
        try {
            String ccType = ClinicalApplicationUtils.getClinicalComponentServerType(ccInfo.getType().getValue());
            ClinicalSubmissionInterface containingSubmission = null;

            // The component is created inside the new folder and repository, so later lookups by
            // folder find it among that folder's children.
            ClinicalComponentInterface newClinComp = (ClinicalComponentInterface) ClinicalObjectFactory.getInstance().newMetadataInFolder(targetFolder, targetFolder.getRepository(), ccType, ccInfo.getName());
            newClinComp.setDescription(ccInfo.getDescription());

            // Each new component gets a fresh random identifier; it is never taken from ccInfo.
            String identifier = UUID.randomUUID().toString();
            newClinComp.setComponentIdentifier(identifier);

            //update the clinical component association
            if( newClinComp instanceof ClinicalSubmissionInterface)
            {
                ClinicalSubmissionInterface sub = (ClinicalSubmissionInterface) newClinComp;
                List<ClinicalCompBasicInfo> contributingStudiesClient = ccInfo.getContributingStudies();

                for( ClinicalCompBasicInfo contribCCInfo : contributingStudiesClient)
                {
                    // Each contributing study is looked up through the factory's server interface,
                    // not this instance, and must resolve to a study or the cast fails.
                    ClinicalStudyInterface serverStudyContrib = (ClinicalStudyInterface) MetaDataServerInterfaceFactory.getServerInterface().getServerClinicalComponent(contribCCInfo);
                    sub.addContributingStudy(serverStudyContrib);
                }
            }
            else  //a study
            {
                ClinicalStudyInterface study = (ClinicalStudyInterface) newClinComp;
                ClinicalCompBasicInfo sub = ccInfo.getSubmission();

                // The submission is kept so it can be updated after the new study is saved, since
                // the link is recorded on the submission's side.
                if( sub != null) //if null, user has not chosen one to add component to.
                {
                    containingSubmission = (ClinicalSubmissionInterface) getSASMetadataByID(sub.getMetadataID());
                    containingSubmission.addContributingStudy(study);
                }
            }

            //update the properties
            Set<String> propertyKeys = componentProperties.keySet();
            // Every key must name an existing clinical property; the value is set directly on the
            // result of getClinicalProperty, so an unknown key fails there.
            for( String key : propertyKeys)
            {
                ClinicalPropertyInterface prop = newClinComp.getClinicalProperty(key);
                Object value = componentProperties.get(key);
                if( value != null)
                {
                    // Booleans keep their own setter; everything else is stored as its string
                    // form, and null clears the value.
                    if (value instanceof Boolean)
                    {
                        prop.setValue((Boolean)value);
                    }
                    else
                    {
                        prop.setValue(value.toString());
                    }
                }
                else
                    prop.setValue((String)null);
            }

            // Folders and libraries are created before update(), so a failure in them leaves the
            // component unsaved while the new folder remains.
            createDefaultFolderStructure(targetFolder, ccInfo);
            // Library creation can throw ServiceException or RemoteException, which is handled by
            // the catch blocks of this method.
            createDefaultLibraries(targetFolder, ccInfo);

            //store the terminology if provided
            ControlledTerminology clientTerm = ccInfo.getTerminology();
            if( clientTerm != null )
            {
                // A terminology with no server counterpart is ignored rather than reported.
                ControlledTerminologyInterface serverTerm = getServerTerminology(clientTerm);

                if( serverTerm != null)
                {
                    newClinComp.setControlledTerminology(serverTerm);
                }
            }

            List<DataModelBasicInfo> defaultStandardsList = ccInfo.getApplicableDataModels();

            for(DataModelBasicInfo standardUsed : defaultStandardsList)
            {
                MetadataInterface mi = getUtils().getSASMetadataByID(standardUsed.getMetadataID());

                // IDs that do not resolve, or resolve to something other than a data standard, are
                // skipped without notice.
                if( mi!= null && mi instanceof ClinicalDataStandardInterface)
                {
                    ClinicalDataStandardInterface std = (ClinicalDataStandardInterface) mi;
                    newClinComp.addAssociatedDataStandard(std);

                    // Each associated standard also gets its own contents entry keyed by the
                    // standard identifier, so the two lists stay in step.
                    DataStandardContents contents = newClinComp.newDataStandardContents(std.getStandardIdentifier());
                    newClinComp.addDataStandardContents(contents);
                }
            }

            // Nothing is saved until this call; the component is updated before the containing
            // submission so the submission refers to a saved study.
            newClinComp.update();

            if( containingSubmission != null)
            {
                containingSubmission.update();
            }

            // Refresh lets the folder show the subfolders, libraries and component just added.
            targetFolder.refresh();
        }
        catch(ServiceException e)
        {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
        }
        catch(RemoteException e)
        {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        }
    }

    /**
     * Builds the subfolder tree defined for the component type; types without default content get
     * no subfolders.
     */
    protected void createDefaultFolderStructure(FolderInterface targetFolder, ClinicalComponentCreationSpec ccInfo) {
        String cctype = ccInfo.getType().getValue();

        ClinicalComponentDefaultContent defaultContent = getClinicalComponentDefaultContent(cctype);

        if( defaultContent != null )    //do these subfolders now!
        {
            List<DefaultContentFolder> rootFolders = defaultContent.getTopLevelSubfolders();

            for( DefaultContentFolder defaultFolder : rootFolders)
            {
                createDefaultFolder(targetFolder, defaultFolder);
            }
        }
    }

    /**
     * Each library is renamed and placed in the component folder before creation; the spec's
     * library objects are changed in place.
     */
    protected void createDefaultLibraries(FolderInterface targetFolder, ClinicalComponentCreationSpec ccInfo) throws IllegalStateException, ServiceException, RemoteException {
        List<SASLibrary> libraries = ccInfo.getSelectableLibraries();

        for( SASLibrary lib : libraries)
        {
            lib.setContainingFolderPath(targetFolder.getPathUrl());
            lib.setName(getDefaultContentLibraryName(ccInfo.getName(), lib.getName()));
            createLibrary(lib);
        }
    }

    // Combines component and library names, shortening the component name to keep the result within 60 characters
    protected String getDefaultContentLibraryName(String ccName, String libraryName)
    {
        // The trim drops the separating space when either name is empty, so a blank library name
        // yields just the component name.
        String returnValue = (ccName + ' ' + libraryName).trim();

        int len = returnValue.length();
        // Only the component name is shortened; the library name is kept whole. Example: a
        // 55-character component name and a 10-character library name give 66 characters, an
        // overflow of 6, so the component name is cut to 49 and the result is exactly 60.
        int overflow = len - 60;

        if( overflow > 0 )
        {
            // If the library name alone is 60 characters or more, the overflow exceeds the
            // component name's length and substring throws StringIndexOutOfBoundsException.
            returnValue = (ccName.substring(0, ccName.length()-overflow) + ' ' + libraryName).trim();
        }

        return returnValue;
    }

    //This is recursive!
    protected void createDefaultFolder(FolderInterface targetFolder, DefaultContentFolder defaultFolder) {
        try
        {
            FolderInterface newFolder = getUtils().createFolder(targetFolder, defaultFolder.getName(), defaultFolder.getDescription());

            List<DefaultContentFolder> subfolders = defaultFolder.getSubfolders();
            for( DefaultContentFolder subfolder : subfolders)
            {
                createDefaultFolder(newFolder, subfolder);
            }
        }
        catch(ServiceException e)
        {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
        }
        catch(RemoteException e)
        {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        }
    }

    /**
     * Returns false both when the folder is missing and when a lookup error occurs, so callers
     * cannot tell the two apart.
     */
    public boolean folderExists(PathUrl parentFolder, String candidateFolderName)
    {
        boolean exists = false;

        try {
            FolderInterface serverFolder = getUtils().getFolder(parentFolder);

            if( serverFolder != null)
            {
                exists = serverFolder.hasDuplicateSubfolder(candidateFolderName);
            }
        }
        catch (ServiceException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
        }
        catch (RemoteException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        }

        return exists;
    }

    /**
     * The definition is a closed list of display names; on a server error it is returned with
     * whatever values were added so far.
     */
    public PropertyDefinition getAvailableClinicalComponentTypes() {

        PropertyDefinition propDef = new PropertyDefinition();
        propDef.setApplicable(true);
        propDef.setFreeformValueAllowed(false);

        try {
            List<String> typesFromServer = ClinicalApplicationUtils.getClinicalComponentTypes();
            for( String ccType : typesFromServer)
            {
                //add types from the supplied metadata objects
                propDef.getEnumValues().addValue(ClinicalApplicationUtils.getClinicalComponentDisplayType(ccType));
            }
        } catch (ServiceException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
        } catch (RemoteException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        }
        return propDef;
    }


    public PathUrl getCurrentUserDefaultFolder()
    {
        return getUtils().getCurrentUserDefaultFolder();
    }


    public boolean isUserPermittedToWriteToFolder(SimpleBrowseObject folder)
    {
        boolean permitted = false;

        // Non-folder objects are always reported as not writable.
        if( folder.isAFolder() )
        {
            try {
                LogicalObjectInterface logicalObject = ObjectConverter.getInstance().convertToLogicalObject(folder);

                if( logicalObject instanceof com.ralnoro.metadata.logical.FolderInterface)
                {
                    com.ralnoro.metadata.logical.FolderInterface logicalFolder = (com.ralnoro.metadata.logical.FolderInterface) logicalObject;
                    permitted = logicalFolder.isCreateChildAllowed();
                }
            } catch (RemoteException e) {
                getServerConnection().getLogger().error(e);
                MessageUtil.displayRemoteExceptionMessage(e);
            } catch (MdException e) {
                getServerConnection().getLogger().error(e);
                MessageUtil.displayMetadataExceptionMessage(e, e.getMessage());
            } catch (LogicalTypeException e) {
                // LogicalTypeException is only logged, with no message shown to the user.
                getServerConnection().getLogger().error(e);
            }
        }

        return permitted;
    }


    public List<DataModelBasicInfo> getUserAdministratableDataModels()
    {
        List<DataModelBasicInfo> returnInfos = new ArrayList<>();

        try {
            Set<DataModelBasicInfo> dataModels = getAllDataModelInfos();
            for( DataModelBasicInfo curModelInfo : dataModels)
            {
                String metadataID = curModelInfo.getMetadataID();

                // Models without a metadata ID cannot be checked and are left out.
                if( metadataID != null)
                {
                    MetadataInterface modelMetadata = getUtils().getSASMetadataByID(metadataID);

                    // Only models the user may administer are returned; on error the list holds
                    // those collected before the failure.
                    if(modelMetadata.isAuthorized("Administer"))
                    {
                        returnInfos.add(curModelInfo);
                    }
                }
            }
        } catch (ServiceException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
        } catch (RemoteException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        }

        return returnInfos;
    }

    /**
     * Permission comes from whether a child may be created; anything that is not a folder-typed
     * Root counts as not permitted.
     */
    public boolean isUserPermittedToWriteToFolder(PathUrl url) {
        boolean permitted = false;

        try {
            MetadataInterface selectedFolderMetadata = getServerConnection().getInformationService().getObjectByPath(getServerConnection().getUserContext(), url);
            Object obj = selectedFolderMetadata.getRepositoryEntity();

            if (obj instanceof Root) {
                Root daTree = (Root) obj;
                LogicalObjectInterface logicalObject = ObjectConverter.getInstance().convertToLogicalObject(daTree);
                if (logicalObject instanceof com.ralnoro.metadata.logical.FolderInterface) {
                    com.ralnoro.metadata.logical.FolderInterface logicalFolder = (com.ralnoro.metadata.logical.FolderInterface) logicalObject;
                    permitted = logicalFolder.isCreateChildAllowed();
                }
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


        return permitted;
    }

    public PathUrl getFolderUrl(SimpleBrowseObject folder)
    {
        PathUrl pathUrl = null;

        // Returns null for non-folders and on any error.
        if( folder.isAFolder() )
        {
            try {
                LogicalObjectInterface logicalObject = ObjectConverter.getInstance().convertToLogicalObject(folder);
                MetadataInterface mi = UtilPlatformServices.getSmartObject(logicalObject);
                if( mi instanceof FolderInterface)
                {
                    FolderInterface fi = (FolderInterface) mi;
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

    // Looks up the folder by path and returns the clinical component found among its children
    public ClinicalCompBasicInfo getClinicalComponentInfoFromFolder(PathUrl folderURL)
    {
        ClinicalCompBasicInfo returnInfo = null;

        try {
            FolderInterface theFolder = getUtils().getFolder(folderURL);
            // A folder that is not found makes getFolder return null or throw; a null folder here
            // leads to a NullPointerException rather than a null result.
            returnInfo = getClinicalComponentInfoFromFolder(theFolder.getIdentifier());
        } catch (ServiceException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
        } catch (RemoteException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        }

        return returnInfo;
    }

    // Returns the first clinical component found among the children of the folder with the given metadata ID
    public ClinicalCompBasicInfo getClinicalComponentInfoFromFolder(String folderMetadataID)
    {
        ClinicalCompBasicInfo returnInfo = null;

        try
        {
            FolderInterface theFolder = (FolderInterface) getUtils().getSASMetadataByID(folderMetadataID);

            List folderChildren = theFolder.getChildren();
            ClinicalComponentInterface foundComponent = null;

            // Only the first clinical component among the children is used; later ones are
            // ignored.
            for( Object o : folderChildren)
            {
                if( o instanceof ClinicalComponentInterface)
                {
                    foundComponent = (ClinicalComponentInterface) o;
                    break; //only the first clinical component is used
                }
            }

            if( foundComponent != null)
            {
                returnInfo = getClinicalComponentInfo(foundComponent);
            }
        } catch (RemoteException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        } catch (ServiceException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
        }

        return returnInfo;
    }

    // This method cheats by assuming the clinical component resides in the same subfolder
    protected ClinicalCompBasicInfo getClinicalComponentInfoFromFolder(FolderInterface folder) throws ServiceException, RemoteException
    {
        return getClinicalComponentInfoFromFolder(folder.getIdentifier());
    }

    // Looks up the clinical component directly by its metadata ID
    protected ClinicalCompBasicInfo getClinicalComponentInfo(String metadataID)
    {
        ClinicalCompBasicInfo returnInfo = null;

        try {
            // A non-component object at this ID fails the cast with ClassCastException, which is
            // not caught here.
            ClinicalComponentInterface clinicalComponent =  (ClinicalComponentInterface) getUtils().getSASMetadataByID(metadataID);

            if( clinicalComponent != null)
            {
                returnInfo = getClinicalComponentInfo(clinicalComponent);
            }
        } catch (RemoteException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        } catch (ServiceException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
        }

        return returnInfo;
    }

    protected ClinicalCompBasicInfo getClinicalComponentInfo(ClinicalComponentInterface clinicalComponent) throws RemoteException, ServiceException
    {
        ClinicalCompBasicInfo returnInfo = new ClinicalCompBasicInfo();

        returnInfo.setName(clinicalComponent.getName());
        returnInfo.setDescription(clinicalComponent.getDescription());
        returnInfo.setMetadataID(clinicalComponent.getIdentifier());
        returnInfo.setTerminology(convertServerTerminology(clinicalComponent.getControlledTerminology()));


        if (clinicalComponent.getParent() != null)
        {
            // Components without a parent folder leave the root folder path unset.
            returnInfo.setRootFolderPath(clinicalComponent.getParent().getPathUrl());
        }

        // The server type is converted to its display form, the same form used when offering types
        // for creation.
        String ccType = ClinicalApplicationUtils.getClinicalComponentDisplayType(clinicalComponent.getType()); //covers submissions and studies
        returnInfo.getType().setValue(ccType);

        return returnInfo;
    }

    public ClinicalComponent getClinicalComponent(ClinicalCompBasicInfo basicInfo)
    {
        ClinicalComponent returnClinComp = null;

        try
        {
            ClinicalComponentInterface clinicalComponent =  (ClinicalComponentInterface) getUtils().getSASMetadataByID(basicInfo.getMetadataID());

            // An unknown ID returns null before any object is built.
            if( clinicalComponent == null)
                return null;

            //get the submission or study-specific information needed for a clinical component and pass it outside
            if( clinicalComponent instanceof ClinicalSubmissionInterface)
            {
                returnClinComp = new ClinicalSubmission();
            }
            else
            {
                returnClinComp = new ClinicalStudy();
            }

            //copy all the basic info (name, desc, root folder, etc.) over to the submission/study-specific object returned
            returnClinComp.setBasicInfo(basicInfo);

            List<ClinicalDataStandardInterface> standards = clinicalComponent.getAssociatedDataStandards();

            for( ClinicalDataStandardInterface std : standards)
            {
                DataModelBasicInfo dmInfo = getDataModelBasicInfo(std);
                returnClinComp.getApplicableDataModels().add(dmInfo);
            }

            // Libraries are read only from the component's root folder itself, not from its
            // subfolders.
            FolderInterface rootFolder = getUtils().getFolder(basicInfo.getRootFolderPath());

            if (rootFolder != null)
            {
                List containedLibraries = rootFolder.getChildren();
                if (containedLibraries != null)
                {
                    Iterator i = containedLibraries.iterator();
                    while (i.hasNext())
                    {
                        Object obj = i.next();

                        if( obj instanceof SASLibraryInterface)
                        {
                            SASLibraryInterface serverLib = (SASLibraryInterface) obj;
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

            //populate the submission- or study-specific properties
            if( clinicalComponent instanceof ClinicalSubmissionInterface)
            {
                ClinicalSubmission submission = (ClinicalSubmission) returnClinComp;
                // These property names must exist on the component; a missing property makes
                // getValue fail on null.
                submission.setShortSubmissionTitle(clinicalComponent.getClinicalProperty("ShortSubmissionTitle").getValue());
                submission.setSubmissionTitle(clinicalComponent.getClinicalProperty("SubmissionTitle").getValue());
            }
            else
            {
                ClinicalStudy study = (ClinicalStudy) returnClinComp;
                study.setProtocolPhase(clinicalComponent.getClinicalProperty("ProtocolPhase").getValue());
                study.setProtocolTitle(clinicalComponent.getClinicalProperty("ProtocolTitle").getValue());
                study.setShortProtocolTitle(clinicalComponent.getClinicalProperty("ShortProtocolTitle").getValue());
            }
        } catch (RemoteException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        } catch (ServiceException e) {
            getServerConnection().getLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
        }

        return returnClinComp;
    }

    protected DataModelBasicInfo getDataModelBasicInfo(ClinicalDataStandardInterface std) throws ServiceException, RemoteException {
        DataModelBasicInfo dmInfo = new DataModelBasicInfo();
        populateDataStandardInfo(std, dmInfo);
        return dmInfo;
    }


}
