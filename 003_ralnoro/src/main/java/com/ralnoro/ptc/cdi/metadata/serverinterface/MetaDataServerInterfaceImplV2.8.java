package com.ralnoro.ptc.cdi.metadata.serverinterface;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.ControlledTerminology;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DefaultContentFolder;
import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalComponentInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainColumnInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalObjectFactory;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalStudyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalSubmissionInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ControlledTerminologyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalDomainColumnImpl;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalDomainImpl;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.DataStandardContents;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.ColumnAttributes;
import com.ralnoro.services.information.metadata.ColumnInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.OMRColumn;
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
 * Metadata server access for clinical components, data standards, domains, columns and controlled
 * terminologies. Public operations catch ServiceException and RemoteException, log them and show a
 * message, then return an empty list, null or false instead of throwing.
 */
public class MetaDataServerInterfaceImplV2 extends MetaDataServerInterfaceBase implements IMetaDataServerInterface{

  /*
   * Applies a single property value to a server column. Changing ContributesToKey
   * also adds the column to, or removes it from, the domain's primary keys.
   */
  protected void applyNewValueToExistingColumnProperty(ColumnInterface serverColumn, DomainColumnPropertyTypes proptype, 
          String propvalue) throws ServiceException, RemoteException {
    // The wrapper and the attributes are both taken from the same server column; attribute changes
    // reach the server only through setColumnAttributes at the end of the method, while clinical
    // properties are set on the wrapper directly.
    ClinicalDomainColumnInterface col = new ClinicalDomainColumnImpl(serverColumn);
    ColumnAttributes columnAttrs = serverColumn.getColumnAttributes();
    
    switch (proptype) {
      case NAME:
        col.setName(propvalue);
        // The column name is set in three places, the clinical wrapper, the column name and the
        // SAS column name, so that all of them stay consistent.
        columnAttrs.setColumnName(propvalue);
        columnAttrs.setSasColumnName(propvalue);
        break;
      case DATATYPE:
        // Any data type other than exactly "NUMERIC" is stored as character, so "numeric" in lower
        // case or null becomes "C".
        String sasType  = "C";
        if ("NUMERIC".equals(propvalue)) {
          sasType = "N";
        }
        columnAttrs.setSasColumnType(sasType);
        break;
      case ROLE:
        col.getClinicalProperty("Role").setValue(propvalue);
        break;
      case CONTRIBUTESTOKEY:
        col.getClinicalProperty("ContributesToKey").setValue(propvalue);
        ClinicalDomainInterface domainObject = new ClinicalDomainImpl((PhysicalTableInterface)col.getTable());
        List<OMRColumn> existingKeys = domainObject.getDomainKeys();
        // Any value other than "true" (ignoring case), including null, counts as a request to
        // remove the column from the keys.
        boolean isKeyRequested = Boolean.parseBoolean(propvalue);
        boolean isColumnAlreadyAKey = false;
        OMRColumn existingKeyFound = null;
        
        // A domain with no keys yet is treated as an empty key list so the add path still works.
        if (existingKeys == null) {
          existingKeys = new ArrayList<>();
        }
        for (OMRColumn k : existingKeys) {
          // Columns are matched by metadata identifier rather than by name, since a name may have
          // just been changed through the NAME case.
          if (k.getIdentifier().equals(col.getIdentifier())) {
            isColumnAlreadyAKey = true;
            existingKeyFound = k;
            break;
          }
        }
        // The key set is rewritten by column name from the remaining keys, so order of the other
        // keys is kept and a removed key is dropped; the flush sends the change to the server
        // right away.
        if (isColumnAlreadyAKey) {
          if (!isKeyRequested) {
            existingKeys.remove(existingKeyFound);
            List<String> existingKeysStringList = new ArrayList<>(existingKeys.size());
            for (OMRColumn oc : existingKeys) {
              existingKeysStringList.add(oc.getName());
            }
            domainObject.setDomainPrimaryKeys(existingKeysStringList);
            domainObject.getRepository().getServer().flush();
          }
        } else {
          // A new key is appended after the existing keys, so it becomes the last key in the
          // domain's primary key order. Requesting key status for a column that is already a key,
          // or clearing it for one that is not, changes nothing.
          if (isKeyRequested) {
            List<String> existingKeysStringList = new ArrayList<>(existingKeys.size());
            for (OMRColumn oc : existingKeys) {
              existingKeysStringList.add(oc.getName());
            }
            existingKeysStringList.add(col.getName());
            domainObject.setDomainPrimaryKeys(existingKeysStringList);
            domainObject.getRepository().getServer().flush();
          } // else there is no change required
        }
        break;
      case NULLABLE:
        columnAttrs.setNullable(Boolean.parseBoolean(propvalue));
        break;
      case LENGTH:
        // A non-numeric length throws NumberFormatException before either length is set, so
        // neither attribute changes.
        columnAttrs.setColumnLength(Integer.parseInt(propvalue));
        columnAttrs.setSasColumnLength(Integer.parseInt(propvalue));
        break;
      case LABEL:
        columnAttrs.setDescription(propvalue);
        break;
      case DATAORIGIN:
        col.getClinicalProperty("Origin").setValue(propvalue);
        break;
      case CONTROLLEDTERMID:
        col.getClinicalProperty("Term").setValue(propvalue);
        break;
      default:
    } // switch
    
    // push the new column attributes to the server
    serverColumn.setColumnAttributes(columnAttrs);
  } // applyNewValueToExistingColumnProperty method


  /**
   * Sets one of the four clinical domain properties on the table. Unknown property types are
   * ignored.
   */
  private void applyNewValueToExistingDomainProperty(ClinicalDomainInterface localServerTable, 
          DomainTablePropertyTypes proptype, String propvalue) 
          throws ServiceException, RemoteException {
    // Updating a table/dataset in SAS Metadata is really 
    // setting a property on the table.
    // There are four properties that this application can change on a domain table:
    //   Purpose, Structure, Dataset Identifier, Archive file name

    switch (proptype) {
      case IDENTIFIER:
        localServerTable.getClinicalProperty("DomainIdentifier").setValue(propvalue);
        break;
      case PURPOSE:
        localServerTable.getClinicalProperty("DomainPurpose").setValue(propvalue);
        break;
      case STRUCTURE:
        localServerTable.getClinicalProperty("DomainStructure").setValue(propvalue);
        break;
      case ARCHIVEFILENAME:
        localServerTable.getClinicalProperty("DomainArchiveFilename").setValue(propvalue);
        break;
      default:
    }
  } // applyNewValueToExistingDomainProperty method


  /**
   * Copies the seven clinical column properties from the source column to the destination column.
   * The names and attributes of the destination column are not touched.
   */
  protected void copyClinicalProperties(ColumnInterface srcColumn, ColumnInterface destColumn) 
          throws ServiceException, RemoteException {
    // Copies the extended properties from one column to another
    ClinicalDomainColumnInterface src = new ClinicalDomainColumnImpl(srcColumn);
    ClinicalDomainColumnInterface dest = new ClinicalDomainColumnImpl(destColumn);
    dest.getClinicalProperty("ContributesToKey").setValue(src.getClinicalProperty("ContributesToKey").getValue());
    dest.getClinicalProperty("Core").setValue(src.getClinicalProperty("Core").getValue());
    dest.getClinicalProperty("DisplayFormat").setValue(src.getClinicalProperty("DisplayFormat").getValue());
    dest.getClinicalProperty("ComputationalMethod").setValue(src.getClinicalProperty("ComputationalMethod").getValue());
    dest.getClinicalProperty("Origin").setValue(src.getClinicalProperty("Origin").getValue());
    dest.getClinicalProperty("Role").setValue(src.getClinicalProperty("Role").getValue());
    dest.getClinicalProperty("Term").setValue(src.getClinicalProperty("Term").getValue());
  } // copyClinicalProperties method


  @Override
  public Set<DataModelBasicInfo> getActiveDataStandardsUsedByClinicalComponent(ClinicalCompBasicInfo ccInfo) {
    // Errors leave this set partly filled or empty rather than failing, so an empty result can
    // also mean the server could not be read.
    Set<DataModelBasicInfo> returnSet = new HashSet<>();
    // get the clinical component object
    try {
      ClinicalComponentInterface clinicalComponent = (ClinicalComponentInterface) getUtils().getSASMetadataByID(ccInfo.getMetadataID());
      List<ClinicalDataStandardInterface> dataStandards = clinicalComponent.getAssociatedDataStandards();
      for (ClinicalDataStandardInterface std : dataStandards) {
        if (std.isActive()) {
          returnSet.add(getDataModelBasicInfo(std));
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


  @Override
  public Set<DataModelBasicInfo> getActiveUsingModelDataStandardsUsedByClinicalComponent(ClinicalCompBasicInfo ccInfo) {
    // Only standards that are both active and use a model are returned.
    Set<DataModelBasicInfo> returnSet = new HashSet<>();
    // get the clinical component object
    try {
      ClinicalComponentInterface clinicalComponent = (ClinicalComponentInterface) getUtils().getSASMetadataByID(ccInfo.getMetadataID());
      List<ClinicalDataStandardInterface> dataStandards = clinicalComponent.getAssociatedDataStandards();
      for (ClinicalDataStandardInterface std : dataStandards) {
        if (std.isActive() && std.usesModel()) {
          returnSet.add(getDataModelBasicInfo(std));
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


  @Override
  public void setDataStandardActive(DataModelBasicInfo dmInfo, boolean active) {
    try {
      ClinicalDataStandardInterface dataStandard = (ClinicalDataStandardInterface) getUtils().getSASMetadataByID(dmInfo.getMetadataID());
      dataStandard.setIsActive(active);
      dataStandard.update();
    } catch (ServiceException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayServiceExceptionMessage(e);
    } catch (RemoteException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayRemoteExceptionMessage(e);
    }
  }


  @Override
  public void addStandardsToClinicalComponent(ClinicalCompBasicInfo ccInfo, List<DataModelBasicInfo> selectedStandards) {
    try {
      ClinicalComponentInterface serverClinComp = (ClinicalComponentInterface) getUtils().getSASMetadataByID(ccInfo.getMetadataID());
      // The component is updated once per standard, so if a later standard fails the earlier ones
      // are already saved.
      for (DataModelBasicInfo dmInfo : selectedStandards) {
        ClinicalDataStandardInterface serverStandard = (ClinicalDataStandardInterface) getUtils().getSASMetadataByID(dmInfo.getMetadataID());
        serverClinComp.addAssociatedDataStandard(serverStandard);
        String standardID = serverStandard.getStandardIdentifier();
        
        // create an empty data standard content object if one does not already exist
        DataStandardContents contents = serverClinComp.getDataStandardContents(standardID);
        if (contents == null) {
          // make it and add it to the clinical component
          contents = serverClinComp.newDataStandardContents(standardID);
          serverClinComp.addDataStandardContents(contents);
        }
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


  @Override
  public void removeStandardsFromClinicalComponent(ClinicalCompBasicInfo ccInfo, List<DataModelBasicInfo> selectedStandards) {
    try {
      // All removals are saved with a single update after the loop; an error part way means none
      // of them are saved.
      ClinicalComponentInterface serverClinComp = (ClinicalComponentInterface) getUtils().getSASMetadataByID(ccInfo.getMetadataID());
      for (DataModelBasicInfo dmInfo : selectedStandards) {
        ClinicalDataStandardInterface serverStandard = (ClinicalDataStandardInterface) getUtils().getSASMetadataByID(dmInfo.getMetadataID());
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


  @Override
  public void addContributingStudiesToSubmission(ClinicalCompBasicInfo submission, List<ClinicalCompBasicInfo> studies) {
    try {
      // All studies are added and then saved with one update; an error part way stops before the
      // update.
      ClinicalSubmissionInterface serverSubmission = (ClinicalSubmissionInterface) getServerClinicalComponent(submission);
      for (ClinicalCompBasicInfo study : studies) {
        ClinicalStudyInterface serverStudy = (ClinicalStudyInterface) getServerClinicalComponent(study);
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


  @Override
  public void removeContributingStudiesFromSubmission(ClinicalCompBasicInfo submission, List<ClinicalCompBasicInfo> studies) {
    try {
      // All studies are removed and then saved with one update.
      ClinicalSubmissionInterface serverSubmission = (ClinicalSubmissionInterface) getServerClinicalComponent(submission);
      for (ClinicalCompBasicInfo study : studies) {
        ClinicalStudyInterface serverStudy = (ClinicalStudyInterface) getServerClinicalComponent(study);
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



  @Override
  public DomainColumn getClinicalColumn(String columnObjectID) {
    // Returns null when the identifier is not a column or on a server error.
    DomainColumn clientColumn = null;
    
    try {
      MetadataInterface mi = getUtils().getSASMetadataByID(columnObjectID);
      if (mi instanceof ColumnInterface) {
        ColumnInterface ci = (ColumnInterface)mi;
        ClinicalDomainColumnInterface serverColumn = new ClinicalDomainColumnImpl(ci);
        clientColumn = new DomainColumn();
        populateColumnFromServer(clientColumn, serverColumn, false);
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


  @Override
  public List<PhysicalTableInterface> getDatasets(SASLibrary validationLibrary) {
    List<PhysicalTableInterface> returnList = new ArrayList<>();
    // A null library gives an empty list; only physical tables among the library's tables are
    // returned.
    if (validationLibrary != null) {
      try {
        MetadataInterface mi = getUtils().getSASMetadataByID(validationLibrary.getMetadataID());
        if (mi instanceof SASLibraryInterface) {
          SASLibraryInterface serverLibrary = (SASLibraryInterface)mi;
          List tables = serverLibrary.getTables();
          Iterator it = tables.iterator();
          while(it.hasNext()) {
            Object item = it.next();
            if (item instanceof PhysicalTableInterface) {
              PhysicalTableInterface table = (PhysicalTableInterface)item;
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


  @Override
  public boolean isCDIAdministrator() {
    // Returns false on any server error as well as when the user lacks the Administer permission.
    SoftwareComponentInterface appComponent;
    try {
      appComponent = com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils.getApplicationComponent();
      if (appComponent.isAuthorized("Administer")) {
        return true;
      }
    } catch (ServiceException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayServiceExceptionMessage(e);
    } catch (RemoteException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayRemoteExceptionMessage(e);
    } 
    return false;
  }


  @Override
  public boolean isAdministrator(DataModelBasicInfo dataStandard) {
    // Permission is checked on the data standard itself, and any error yields false.
    try {
      MetadataInterface mi = getUtils().getSASMetadataByID(dataStandard.getMetadataID());
      if (mi.isAuthorized("Administer")) {
        return true;
      }
    } catch (ServiceException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayServiceExceptionMessage(e);
     } catch (RemoteException e) {
       getServerConnection().getLogger().error(e);
       MessageUtil.displayRemoteExceptionMessage(e);
     }
    return false;
  }

  public ClinicalComponentInterface getServerClinicalComponent(ClinicalCompBasicInfo ccInfo) 
          throws ServiceException, RemoteException {
    return (ClinicalComponentInterface) getUtils().getSASMetadataByID(ccInfo.getMetadataID());
  }

  @Override
  public boolean isEmpty(DefaultContentFolder contentFolder) {
    try {
      // Errors yield false, which callers cannot tell apart from a folder that has contents.
      FolderInterface serverFolder = (FolderInterface) getUtils().getSASMetadataByID(contentFolder.getMetadataID());
      return serverFolder.isEmpty();
    } catch (ServiceException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayServiceExceptionMessage(e);
    } catch (RemoteException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayRemoteExceptionMessage(e);
    }
    return false;
  }
  
  public List<ControlledTerminology> getAllControlledTerminologies() {
    // With no terminology folder the result is an empty list. Sorting is by name, so a terminology
    // with a null name makes the sort throw.
    List<ControlledTerminology> returnList = new ArrayList<>();
    try {
      FolderInterface terminologyFolder = com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils.getControlledTerminologyFolder();
      if (terminologyFolder != null) {
        List folderContents = terminologyFolder.getChildren();
        if (folderContents != null) {
          Iterator it = folderContents.iterator();
          while (it.hasNext()) {
            Object item = it.next();
            if (item instanceof ControlledTerminologyInterface) {
              ControlledTerminologyInterface serverTerm = (ControlledTerminologyInterface)item;
              // convert
              returnList.add(convertServerTerminology(serverTerm));
            }
          }
        }
      }
      Collections.sort(returnList, new Comparator<ControlledTerminology>() {
        @Override
        public int compare(ControlledTerminology o1, ControlledTerminology o2) {
          return o1.getName().compareTo(o2.getName());
        }
      });
    } catch (ServiceException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayServiceExceptionMessage(e);
    } catch (RemoteException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayRemoteExceptionMessage(e);
    }
    return returnList;
  }


  @Override
  public void createControlledTerminology(ControlledTerminology clientTerminology) {
    try {
      FolderInterface terminologyFolder = com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils.getControlledTerminologyFolder();
      if (terminologyFolder != null) {
        ControlledTerminologyInterface serverTerminology = (ControlledTerminologyInterface) ClinicalObjectFactory.getInstance().newMetadataInFolder(terminologyFolder,
                terminologyFolder.getRepository(), "ControlledTerminology", clientTerminology.getName());
        // populate the server object with the client values
        populateServerTerminology(clientTerminology, serverTerminology);
        // A fresh random identifier is given to both the client and the server object so they stay
        // linked.
        String identifier = UUID.randomUUID().toString();
        clientTerminology.setTerminologyPackageIdentifier(identifier);
        serverTerminology.setTerminologyIdentifier(identifier);
        
        // The item is added to the folder before its metadata ID is read back into the client
        // object, and both the item and the folder are updated afterwards to save the change.
        terminologyFolder.addItem(serverTerminology);
        clientTerminology.setMetadataID(serverTerminology.getIdentifier());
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
  }

  @Override
  public void removeControlledTerminologies(List<ControlledTerminology> clientTerminologies) {
    try {
      FolderInterface terminologyFolder = com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils.getControlledTerminologyFolder();
      if (terminologyFolder != null) {
        // Each terminology is deleted through the folder and the folder is saved once after the
        // loop.
        for (ControlledTerminology t : clientTerminologies) {
          terminologyFolder.deleteItem(getServerTerminology(t));
        }
        terminologyFolder.update();
      }
    } catch (ServiceException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayServiceExceptionMessage(e);
    } catch (RemoteException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayRemoteExceptionMessage(e);
    }    
  }
  

  @Override
  public void removeControlledTerminology(ControlledTerminology clientTerminology) {
    try {
      FolderInterface terminologyFolder = com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils.getControlledTerminologyFolder();
      // The terminology is taken out of the folder, deleted, and then the folder is saved; this
      // method does not check for a missing folder.
      ControlledTerminologyInterface serverTerm = getServerTerminology(clientTerminology);
      terminologyFolder.removeItem(serverTerm);
      serverTerm.delete();
      terminologyFolder.update();
    } catch (ServiceException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayServiceExceptionMessage(e);
    } catch (RemoteException e) {
      getServerConnection().getLogger().error(e);
      MessageUtil.displayRemoteExceptionMessage(e);
    }      
  }

  protected ControlledTerminologyInterface getServerTerminology(ControlledTerminology clientTerm) 
          throws ServiceException, RemoteException {
    return (ControlledTerminologyInterface) getUtils().getSASMetadataByID(clientTerm.getMetadataID());
}

}
