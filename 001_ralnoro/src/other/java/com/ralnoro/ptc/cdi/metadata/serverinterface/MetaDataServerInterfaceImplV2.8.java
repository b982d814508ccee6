/*
 * Connects client-side clinical metadata objects (domains, domain templates, clinical components,
 * data standards, controlled terminologies and SAS libraries) to their server-side counterparts.
 * It loads server objects by metadata ID through getUtils() and turns results back into client
 * objects with converters such as getDataModelBasicInfo, getDomainTemplate and
 * getClinicalComponent. Most public methods catch ServiceException and RemoteException, log them
 * through the server connection's logger and show them with MessageUtil. They then return null,
 * false, or whatever collection was built so far instead of throwing. Changes to server objects
 * are made in memory and saved by calling update(), and when folder contents change the folder is
 * updated after its items.
 */
package com.ralnoro.ptc.cdi.metadata.serverinterface;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.ClinicalComponent;
import com.ralnoro.ptc.cdi.metadata.ControlledTerminology;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.Domain;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.metadata.DomainTemplate;
import com.ralnoro.ptc.cdi.metadata.DomainTemplateBasicInfo;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.SDTMDomainColumn;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalComponentInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainColumnInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalObjectFactory;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalPropertyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalStudyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalSubmissionInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ControlledTerminologyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalDomainColumnImpl;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalDomainImpl;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.DataStandardContents;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.OMIServerRepository;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.metadata.ColumnInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.services.information.metadata.SoftwareComponentInterface;
import com.ralnoro.workspace.MessageUtil;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Declares no fields of its own, so the methods share state only through the server connection,
 * getUtils() and ClinicalApplicationUtils.
 */
public class MetaDataServerInterfaceImplV2 extends MetaDataServerInterfaceBase
    implements IMetaDataServerInterface
{

  /**
   * Builds an OMI Filter from the select string, template and object type and runs browseSearch on
   * the user context's auth server. On a remote or service failure it logs the error and returns
   * null rather than an empty list, so a caller must null-check the result.
   */
  private List<BrowseMetadataInterface> doSearch (String select,
                                                  String template,
                                                  String objectTypeName) {
    List<BrowseMetadataInterface> searchResults = null;
    // OMI search flags (128 | 256 | 4)
    int flags = 388;
    try {
      Filter f = new Filter();

      f.setExplicitSearchString("omi", select);
      f.setOMRFlags(flags);
      f.setOMRTemplate(template);
      f.setType(objectTypeName);

      ServerInterface si = getServerConnection().getUserContext().getAuthServer();
      searchResults = si.browseSearch(f);
    } catch (RemoteException re) {
      getServerConnection().getLogger().error(re.getMessage());
    } catch (ServiceException se) {
      getServerConnection().getLogger().error(se.getMessage());
    }

    return searchResults;
  }
  
  /**
   * Finds the domain template that a standard domain was built from. A null result covers three
   * cases: the domain has no template identifier, the standard has no template with that
   * identifier, or an exception was reported.
   */
  public DomainTemplate getAssociatedDomainTemplate(Domain standardDomain)  {
    try {
      String templateIdentifier = standardDomain.getTemplateIdentifier();
      
      // A domain without a template identifier has nothing to look up, so the method returns
      // before any server call.
      if (templateIdentifier == null) {
        return null;
      }
      
      // The template is held by the data standard that the domain came from. The source data
      // model's metadata ID loads that standard, which is then asked for the template by
      // identifier.
      String standardMetadataID = standardDomain.getBasicInfo().getSourceDataModelID().getMetadataID();
      ClinicalDataStandardInterface serverStandard = (ClinicalDataStandardInterface)getUtils().getSASMetadataByID(standardMetadataID);
      ClinicalDomainInterface domainTemplate = serverStandard.getDomainTemplate(templateIdentifier);
      
      if (domainTemplate == null) {
        return null;
      }
      
      // Basic info is built first because getDomainTemplate takes basic info rather than the
      // server object.
      DomainTemplateBasicInfo dtInfo = this.getDomainTemplateInfo(domainTemplate);
      return this.getDomainTemplate(dtInfo);
      
    } catch (ServiceException e) {
         getServerConnection().getLogger().error(e);
         MessageUtil.displayServiceExceptionMessage(e);
    } catch (RemoteException e) {
         getServerConnection().getLogger().error(e);
         MessageUtil.displayRemoteExceptionMessage(e);
    }
    
    // Reached only after an exception has been logged and shown.
    return null;
  }
  
  /**
   * Resolves the full domain from its basic info and reuses the Domain overload, so a domain with
   * no template identifier still yields null.
   */
  public DomainTemplate getAssociatedDomainTemplate(DomainBasicInfo dbi) {
    Domain d = this.getDomain(dbi);
    return this.getAssociatedDomainTemplate(d);
  }
    
  /**
   * Copies the identifying fields of a server domain into a DomainTemplateBasicInfo. On failure
   * the error is shown and whatever exists is returned: null if the failure came before the info
   * object was built, otherwise a partly filled object.
   */
  protected DomainTemplateBasicInfo getDomainTemplateInfo(ClinicalDomainInterface serverDomain) {
    DomainTemplateBasicInfo basicInfo = null;
    
    try {
      // Wraps the server object in ClinicalDomainImpl so that its clinical properties and physical
      // table attributes can be read.
      ClinicalDomainInterface domain = new ClinicalDomainImpl(serverDomain);
      basicInfo = new DomainTemplateBasicInfo(this.getSourceDataModelInfo(domain));
      ClinicalPropertyInterface clinicalIDProperty = domain.getClinicalProperty("Identifier");
      basicInfo.setDomainIdentifier(clinicalIDProperty.getValue());
      basicInfo.setTableName(domain.getTableName());
      basicInfo.setSasTableName(domain.getPhysicalTableAttributes().getSasTableName());
      basicInfo.setMemberType(domain.getPhysicalTableAttributes().getMemberType());
      basicInfo.setMetadataID(domain.getIdentifier());
      // The name comes from the domain's description, and the metadata ID comes from its
      // identifier.
      basicInfo.setName(domain.getDescription());
    } catch (ServiceException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayServiceExceptionMessage(e);
    } catch (RemoteException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayRemoteExceptionMessage(e);
    }
    
    return basicInfo;
  }
  
  /**
   * Unlike the public methods, this one lets exceptions reach its caller, where
   * getDomainTemplateInfo reports them.
   */
  protected DataModelBasicInfo getSourceDataModelInfo(ClinicalDomainInterface domain) throws RemoteException, ServiceException  {
    ClinicalDataStandardInterface sourceStandard = domain.getDataStandard();
    return this.getDataModelBasicInfo(sourceStandard);
  }    
  
  /**
   * Scans the user context's repositories for an OMIServerRepository whose default repository ID,
   * after removing everything up to and including the first dot, equals repositoryID. Entries of
   * other types are skipped, and the method returns null when nothing matches.
   */
  public RepositoryInterface getRepository(String repositoryID) throws RemoteException {
    OMIServerRepository repository = null;
    
    List repoList = this.getServerConnection().getUserContext().getRepositories();
    
    Object r = null;
    int dotIndex = -1;
    String candidateID = null;
    Iterator i = repoList.iterator();
    while (i.hasNext()) {
      r = i.next();
      if (r instanceof OMIServerRepository) {
        OMIServerRepository cRepo = (OMIServerRepository)r;
          candidateID = cRepo.getDefaultRepositoryId();
          // For a default ID "abc.def" the dot is at index 3, so "def" is compared. With no dot,
          // indexOf gives -1 and substring(0) keeps the whole ID.
          dotIndex = candidateID.indexOf('.');
          candidateID = candidateID.substring(dotIndex + 1);
          if (candidateID.equals(repositoryID)) {
            repository = cRepo;
            // Stops at the first match, so if two repositories end in the same suffix, the one
            // earlier in the list is returned.
            break;
          }
      }
    }
    return (RepositoryInterface)repository;
  }
    
  /**
   * Collects the clinical components whose jobs are spec targets of the given data standard's job.
   * Each target is turned into a client component through its own repository.
   */
  public Set<ClinicalComponent> getClinicalComponentsUsingDataModel(DataModelBasicInfo dmInfo) {
    Set<ClinicalComponent> returnSet = new HashSet<ClinicalComponent>();
    
    try {
      ClinicalDataStandardInterface std = (ClinicalDataStandardInterface)getUtils().getSASMetadataByID(dmInfo.getMetadataID());
      // The standard's repository entity is cast to Job, and every spec target transformation is
      // cast to Job as well, so a non-Job entry would raise a ClassCastException, which is not
      // caught.
      Job standardJob = (Job)std.getRepositoryEntity();
      List targets = standardJob.getSpecTargetTransformations();
      ClinicalCompBasicInfo ccInfo = null;
      ClinicalComponentInterface smurtComponent = null;
      ClinicalComponent ccInstance = null;
      
      for (Iterator i = targets.iterator(); i.hasNext();) {
        Job ccJob = (Job)i.next();
        // Get the repository by the ID and use that to create the ClinicalComponent.
        String repoID = ccJob.getRepositoryID();
        RepositoryInterface theRepository = this.getRepository(repoID);
        // Targets whose repository ID matches no OMI repository are skipped without any message.
        if (theRepository != null) {
          // factoryProcess turns the raw Job into a clinical component object. That object is
          // converted to basic info and then to the client component.
          smurtComponent = (ClinicalComponentInterface)theRepository.factoryProcess(ccJob);
          ccInfo = this.getClinicalComponentInfo(smurtComponent);
          ccInstance = this.getClinicalComponent(ccInfo);
          returnSet.add(ccInstance);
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
    }
    // The set is filled in place, so a failure partway through returns the components gathered up
    // to that point. An MdException is also reported here, unlike in the other methods.
    return returnSet;
  }    
  
  /**
   * Returns basic info for each associated data standard flagged active and leaves inactive ones
   * out. On an exception the set holds the standards converted before the failure.
   */
  public Set<DataModelBasicInfo> getActiveDataStandardsUsedByClinicalComponent(ClinicalCompBasicInfo ccInfo) {
    Set<DataModelBasicInfo> returnSet = new HashSet<DataModelBasicInfo>();
    
    try {
      ClinicalComponentInterface smortCC = (ClinicalComponentInterface)getUtils().getSASMetadataByID(ccInfo.getMetadataID());
      List<ClinicalDataStandardInterface> smurtStandards = smortCC.getAssociatedDataStandards();

      for (ClinicalDataStandardInterface std : smurtStandards) {
        if (std.isActive()) {
          returnSet.add(this.getDataModelBasicInfo(std));
        }
      }
    } catch (ServiceException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayServiceExceptionMessage(e);
    } catch (RemoteException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayRemoteExceptionMessage(e);
    }  
    
    return returnSet;
  }
  
  /**
   * Performs the same lookup, active-flag filter and conversion as
   * getActiveDataStandardsUsedByClinicalComponent, so both methods return the same set for the
   * same component.
   */
  public Set<DataModelBasicInfo> getActiveUsingModelDataStandardsUsedByClinicalComponent(ClinicalCompBasicInfo ccInfo) {
    Set<DataModelBasicInfo> returnSet = new HashSet<DataModelBasicInfo>();
    
    try {
      ClinicalComponentInterface smortCC = (ClinicalComponentInterface)getUtils().getSASMetadataByID(ccInfo.getMetadataID());
      List<ClinicalDataStandardInterface> smurtStandards = smortCC.getAssociatedDataStandards();
      DataModelBasicInfo modelInfo = null;
      
      for (ClinicalDataStandardInterface std : smurtStandards) {
        if (std.isActive()) {
          modelInfo = this.getDataModelBasicInfo(std);
          returnSet.add(modelInfo);
        }
      }
    } catch (ServiceException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayServiceExceptionMessage(e);
    } catch (RemoteException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayRemoteExceptionMessage(e);
    }
    
    return returnSet;
  }
  
  /**
   * The flag set on the server object is saved by update(). Errors are shown and not rethrown, so
   * the caller gets no sign of failure.
   */
  public void setDataStandardActive(DataModelBasicInfo dmInfo, boolean active) {
    try {
      ClinicalDataStandardInterface smortStandard = (ClinicalDataStandardInterface)getUtils().getSASMetadataByID(dmInfo.getMetadataID());
      smortStandard.setIsActive(active);
      smortStandard.update();
    } catch (ServiceException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayServiceExceptionMessage(e);
    } catch (RemoteException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayRemoteExceptionMessage(e);
    }
  }
  
  /**
   * Associates each selected standard with the component and makes sure the component has a
   * DataStandardContents entry keyed by that standard's identifier.
   */
  public void addStandardsToClinicalComponent(ClinicalCompBasicInfo ccInfo, List<DataModelBasicInfo> selectedStandards) {
    try {
      ClinicalComponentInterface serverClinComp = (ClinicalComponentInterface)getUtils().getSASMetadataByID(ccInfo.getMetadataID());
      ClinicalDataStandardInterface serverStandard = null;
      DataStandardContents contents = null;
      String standardID = null;
      
      for (DataModelBasicInfo dmInfo : selectedStandards) {
        serverStandard = (ClinicalDataStandardInterface)getUtils().getSASMetadataByID(dmInfo.getMetadataID());
        serverClinComp.addAssociatedDataStandard(serverStandard);
        
        standardID = serverStandard.getStandardIdentifier();
        contents = serverClinComp.getDataStandardContents(standardID);
        
        // Contents are created only when none exist for the identifier, so adding a standard that
        // already has contents keeps the existing entry.
        if (contents == null) {
          contents = serverClinComp.newDataStandardContents(standardID);
          serverClinComp.addDataStandardContents(contents);
        }

        // update() runs once per standard inside the loop. If a later standard fails, the earlier
        // ones have already been passed to update().
        serverClinComp.update();
      }
       
    } catch (ServiceException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayServiceExceptionMessage(e);
    } catch (RemoteException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayRemoteExceptionMessage(e);
    }
  }
  
  /**
   * Unlike the add method, every removal is made first and update() is called once after the loop.
   * An exception inside the loop therefore skips update(), while an empty list still calls it.
   */
  public void removeStandardsFromClinicalComponent(ClinicalCompBasicInfo ccInfo, List<DataModelBasicInfo> selectedStandards) {
    try {
      ClinicalComponentInterface serverClinComp = (ClinicalComponentInterface)getUtils().getSASMetadataByID(ccInfo.getMetadataID());
      ClinicalDataStandardInterface serverStandard = null;
      
      for (DataModelBasicInfo dmInfo : selectedStandards) {
        serverStandard = (ClinicalDataStandardInterface)getUtils().getSASMetadataByID(dmInfo.getMetadataID());
        serverClinComp.removeAssociatedDataStandard(serverStandard);
      }
      
      serverClinComp.update();
      
    } catch (ServiceException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayServiceExceptionMessage(e);
    } catch (RemoteException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayRemoteExceptionMessage(e);
    }    
  }
  
  /**
   * The submission ID must name a ClinicalSubmissionInterface and each study ID a
   * ClinicalStudyInterface, because the casts are not guarded. All additions are saved by a single
   * update() at the end.
   */
  public void addContributingStudiesToSubmission(ClinicalCompBasicInfo submission, List<ClinicalCompBasicInfo> studies) {
    try {
      ClinicalSubmissionInterface serverSubmission = 
        (ClinicalSubmissionInterface)this.getServerClinicalComponent(submission);
      ClinicalStudyInterface serverStudy = null;
      for (ClinicalCompBasicInfo study : studies) {
        serverStudy = (ClinicalStudyInterface)this.getServerClinicalComponent(study);
        serverSubmission.addContributingStudy(serverStudy);
      }
      serverSubmission.update();
    } catch (ServiceException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayServiceExceptionMessage(e);
    } catch (RemoteException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayRemoteExceptionMessage(e);
    }        
  }
  
  /**
   * Mirrors the add method: each study is removed in memory, and the submission is saved once
   * after the loop.
   */
  public void removeContributingStudiesFromSubmission(ClinicalCompBasicInfo submission, List<ClinicalCompBasicInfo> studies) {
    try {
      ClinicalSubmissionInterface serverSubmission = 
        (ClinicalSubmissionInterface)this.getServerClinicalComponent(submission);
      ClinicalStudyInterface serverStudy = null;
      for (ClinicalCompBasicInfo study : studies) {
        serverStudy = (ClinicalStudyInterface)this.getServerClinicalComponent(study);
        serverSubmission.removeContributingStudy(serverStudy);
      }
      serverSubmission.update();
    } catch (ServiceException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayServiceExceptionMessage(e);
    } catch (RemoteException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayRemoteExceptionMessage(e);
    }            
  }
  
  /**
   * Returns a populated client column only when the ID names a ColumnInterface whose clinical Type
   * property is "SDTM". Any other type, or any other kind of object, gives null.
   */
  public DomainColumn getClinicalColumn(String columnObjectID) {
    DomainColumn clientColumn = null;
    
    try {
      MetadataInterface mi = getUtils().getSASMetadataByID(columnObjectID);
      if (mi instanceof ColumnInterface) {
        ColumnInterface ci = (ColumnInterface)mi;
        ClinicalDomainColumnInterface serverColumn = new ClinicalDomainColumnImpl(ci);
        // The literal is on the left of equals, so a null property value compares as false instead
        // of throwing.
        if ("SDTM".equals(serverColumn.getClinicalProperty("Type").getValue())) {
          clientColumn = new SDTMDomainColumn();
        }
        if (clientColumn != null) {
          populateColumnFromServer(clientColumn, serverColumn, false);
        }
      }
    } catch (ServiceException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayServiceExceptionMessage(e);
    } catch (RemoteException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayRemoteExceptionMessage(e);
    }
    
    return clientColumn;
  }
  
  /**
   * A null library returns an empty list without contacting the server. Entries in the library's
   * table list that are not PhysicalTableInterface are skipped.
   */
  public List<PhysicalTableInterface> getDatasets(SASLibrary validationLibrary) {
    List<PhysicalTableInterface> returnList = new ArrayList<PhysicalTableInterface>();
    
    if (validationLibrary != null) {
      
      try {
        MetadataInterface mi = getUtils().getSASMetadataByID(validationLibrary.getMetadataID());
        if (mi instanceof SASLibraryInterface) {
          SASLibraryInterface serverLibrary = (SASLibraryInterface)mi;
          List tables = serverLibrary.getTables();
          for (Iterator i = tables.iterator(); i.hasNext(); ) {
            Object o = i.next();
            if (o instanceof PhysicalTableInterface) {
              PhysicalTableInterface table = (PhysicalTableInterface)o;
              returnList.add(table);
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
      
    }
    
    return returnList;
  }    
  
  /**
   * Returns true only when the application component grants "Administer". Any service or remote
   * failure is shown and treated as not authorized.
   */
  public boolean isCDIAdministrator() {
    try {
    SoftwareComponentInterface appComponent = ClinicalApplicationUtils.getApplicationComponent();

    if (!appComponent.isAuthorized("Administer")) {
      return false;
    }

    } catch (ServiceException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayServiceExceptionMessage(e);
      return false;
    } catch (RemoteException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayRemoteExceptionMessage(e);    
      return false;
    }
    
    return true;
  }
  
  /**
   * Runs the same "Administer" check, but against the data standard's own metadata object rather
   * than the application component. Failures also count as not authorized.
   */
  public boolean isAdministrator(DataModelBasicInfo dataStandard) {
    try {
    MetadataInterface mi = getUtils().getSASMetadataByID(dataStandard.getMetadataID());
    if (!mi.isAuthorized("Administer")) {
      return false;
    }
    } catch (ServiceException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayServiceExceptionMessage(e);
      return false;
    } catch (RemoteException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayRemoteExceptionMessage(e);    
      return false;
    }
    
    return true;
  }
  
  /**
   * Does not catch exceptions, so its callers handle ServiceException and RemoteException. The
   * cast assumes the metadata ID names a clinical component.
   */
  public ClinicalComponentInterface getServerClinicalComponent(ClinicalCompBasicInfo ccInfo) throws ServiceException, RemoteException {
    return (ClinicalComponentInterface)getUtils().getSASMetadataByID(ccInfo.getMetadataID());
  }

  /**
   * Converts every ControlledTerminologyInterface child of the terminology folder and sorts the
   * results by name. A missing folder or a null child list gives an empty list.
   */
  public List<ControlledTerminology> getAllControlledTerminologies() {
    List<ControlledTerminology> returnList = new ArrayList<ControlledTerminology>();
    try {
      FolderInterface terminologyFolder = ClinicalApplicationUtils.getControlledTerminologyFolder();
      if (terminologyFolder != null) {
        List folderContents = terminologyFolder.getChildren();
        if (folderContents != null) {
          for (Iterator i = folderContents.iterator(); i.hasNext(); ) {
            Object o = i.next();
            if (o instanceof ControlledTerminologyInterface) {
              ControlledTerminologyInterface serverTerm = (ControlledTerminologyInterface)o;
              returnList.add(this.convertServerTerminology(serverTerm));
            }
          }
        }
      }
      // String.compareTo orders by character code, so upper case sorts before lower case and
      // "Zeta" comes before "alpha". The sort sits inside the try, so after a failure the partial
      // list is returned unsorted.
      Collections.sort ( returnList, new Comparator<ControlledTerminology>() 
      {
        public int compare ( ControlledTerminology o1, ControlledTerminology o2 ) 
        {
            return  o1.getName().compareTo(o2.getName());  
        }
      }
    ); 
    } catch (ServiceException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayServiceExceptionMessage(e);
    } catch (RemoteException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayRemoteExceptionMessage(e);
    }
    return returnList;
  }
  
  /**
   * Creates a new server terminology in the folder, named after the client object, copies the
   * client fields onto it, and saves it. Nothing happens when the folder is missing.
   */
  public void createControlledTerminology(ControlledTerminology clientTerminology) {
    try {
      FolderInterface terminologyFolder = ClinicalApplicationUtils.getControlledTerminologyFolder();
      if (terminologyFolder != null) {
        ControlledTerminologyInterface serverTerminology = (ControlledTerminologyInterface)
        ClinicalObjectFactory.getInstance().newMetadataInFolder(terminologyFolder, 
                                                                terminologyFolder.getRepository(), 
                                                                "ControlledTerminology", 
                                                                clientTerminology.getName());
        this.populateServerTerminology(clientTerminology, serverTerminology);
        // One random UUID is written to both the client and the server object, so both carry the
        // same package identifier.
        String identifier = UUID.randomUUID().toString();
        clientTerminology.setTerminologyPackageIdentifier(identifier);
        serverTerminology.setTerminologyIdentifier(identifier);
        terminologyFolder.addItem(serverTerminology);
          
        // The client receives the new server object's metadata ID, which getServerTerminology
        // later uses to find it again.
        clientTerminology.setMetadataID(serverTerminology.getIdentifier());
        
        // The new object is saved before the folder that lists it.
        serverTerminology.update();
        terminologyFolder.update();
        
      }
    } catch (ServiceException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayServiceExceptionMessage(e);
    } catch (RemoteException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayRemoteExceptionMessage(e);
    }
    
    return;
  }  

  /**
   * Each deleteItem call changes the folder, which is saved once at the end. An empty list still
   * updates the folder, and a missing folder means nothing is done.
   */
  public void removeControlledTerminologies(List<ControlledTerminology> clientTerminologies) {
    try {
      FolderInterface terminologyFolder = ClinicalApplicationUtils.getControlledTerminologyFolder();
      if (terminologyFolder != null) {
        for (ControlledTerminology t : clientTerminologies) {
          terminologyFolder.deleteItem(this.getServerTerminology(t));
        }
        terminologyFolder.update();
      }
    } catch (ServiceException se) {
      this.getServerConnection().getLogger().error(se);
      MessageUtil.displayServiceExceptionMessage(se);
    } catch (RemoteException re) {
      this.getServerConnection().getLogger().error(re);
      MessageUtil.displayRemoteExceptionMessage(re);
    }
    
  }
  
  /**
   * Removes the given controlled terminology from the server.
   * The given object will not be valid after this call completes.
   * @param clientTerminology
   */
  public void removeControlledTerminology(ControlledTerminology clientTerminology) {
    try {
      FolderInterface terminologyFolder = ClinicalApplicationUtils.getControlledTerminologyFolder();
      // Like the other terminology methods, this does nothing when the folder is missing. The
      // item is removed from the folder and then deleted, and the folder is saved last.
      if (terminologyFolder == null) {
        return;
      }
      // The server object is found by the client's metadata ID, so the client object must carry
      // the ID of a saved terminology.
      ControlledTerminologyInterface serverTerm = this.getServerTerminology(clientTerminology);
      terminologyFolder.removeItem(serverTerm);
      serverTerm.delete();
      terminologyFolder.update();
    } catch (ServiceException se) {
      this.getServerConnection().getLogger().error(se);
      MessageUtil.displayServiceExceptionMessage(se);
    } catch (RemoteException re) {
      this.getServerConnection().getLogger().error(re);
      MessageUtil.displayRemoteExceptionMessage(re);
    }
  }
  
  /**
   * Exceptions pass up to the removal methods, which catch and report them.
   */
  protected ControlledTerminologyInterface getServerTerminology(ControlledTerminology clientTerm) throws ServiceException, RemoteException {
    return (ControlledTerminologyInterface)this.getUtils().getSASMetadataByID(clientTerm.getMetadataID());
  } 

}
