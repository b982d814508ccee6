/*
 * Reads, searches and deletes clinical metadata on a metadata server: clinical components and
 * studies, data standards, domains, domain templates, tables and libraries. Most methods look up a
 * server object through the inherited getUtils() helper, walk its children or contents, and turn
 * each match into a basic-info value object. Public methods catch ServiceException and
 * RemoteException, write them to the connection's logger, show a message through MessageUtil and
 * return whatever was collected before the failure, so callers get a partial or empty result
 * rather than an exception. The browse queries build XML select and template strings per domain ID
 * and run them through the inherited doSearch, collecting the results in maps keyed by that ID.
 */
package com.ralnoro.ptc.cdi.metadata.serverinterface;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.Domain;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainTemplateBasicInfo;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalComponentInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.filter.ClinicalComponentFilter;
import com.ralnoro.ptc.cdi.metadata.smartobjects.filter.ClinicalStudyFilter;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.DataStandardContents;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.workspace.MessageUtil;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements the server-interface contract on top of MetaDataServerInterfaceBase, which supplies
 * getUtils(), getServerConnection(), doSearch, isDomain and the getDomainInfo, getDomain and
 * getClinicalComponentInfo converters used below.
 */
public class MetaDataServerInterfaceImplV2 
        extends MetaDataServerInterfaceBase
        implements IMetaDataServerInterface {

	@Override
    public List<DomainBasicInfo> getDomainsInFolder(PathUrl folderURL) {
        // The list is created before the try so that a failure part way through still returns the
        // domains found so far, or an empty list, never null.
        List<DomainBasicInfo> returnDomains = new ArrayList<DomainBasicInfo>();
        try {
            FolderInterface folder= getUtils().getFolder(folderURL);
            // Only the folder's direct children are examined here; unlike
            // getTablesInFolderHierarchy and the protected getDomains, this method does not
            // recurse into subfolders.
            List<MetadataInterface> tables = folder.getChildren();
            if (tables != null) {
                for (MetadataInterface curObject: tables) {
                    // The inner try keeps a RemoteException on one child from aborting the scan:
                    // the error is logged without a message box and the loop moves on to the next
                    // child.
                    try {
                        if (isDomain(curObject.getIdentifier())){
                            DomainBasicInfo curDomainInfo = null;
                            // The true flag is passed to the two-argument getDomainInfo; a null
                            // result means no domain info could be built, and that child is
                            // skipped.
                            curDomainInfo = getDomainInfo(((PhysicalTableInterface)curObject).getIdentifier(), true);
                            if (curDomainInfo != null) {
                                returnDomains.add(curDomainInfo);
                            }
                        }
                    } catch (RemoteException e) {
                        getServerConnection().getLogger().error(e);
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
        
        return returnDomains;
    }
    
    /**
     * Looks in the specified folder, and its subfolders, for tables. It does not consider whether they are domains.
     * @param folderURL path of the folder to search
     * @return the tables found in the folder hierarchy
     */
    @Override
	public List<PhysicalTableInterface> getTablesInFolderHierarchy(PathUrl folderURL) {
        // Results from every level of recursion are merged into this one list, so a table in a
        // nested folder appears after the tables of the folders visited before it.
        List<PhysicalTableInterface> returnTables = new ArrayList<PhysicalTableInterface>();
        try {
            FolderInterface folder= getUtils().getFolder(folderURL);
            List<MetadataInterface> tables = folder.getChildren();
            if (tables != null) {
            	for (MetadataInterface mi : tables) {
                    try {
	                   	// Folders are searched depth-first by recursing on their path URL; each
	                   	// recursive call handles its own exceptions and returns its own partial
	                   	// list.
	                   	if(mi instanceof FolderInterface){
	                            FolderInterface fi = (FolderInterface) mi;
	                            returnTables.addAll(getTablesInFolderHierarchy(fi.getPathUrl()));
	                    }else if(mi instanceof PhysicalTableInterface){
	                            // Tables are added without any domain check, so non-domain tables
	                            // are included too.
	                            returnTables.add((PhysicalTableInterface) mi);
	                    }
                    } catch (RemoteException e) {
                    	getServerConnection().getLogger().error(e);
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
        return returnTables;
    }

    @Override
	public List<DomainBasicInfo> getDomains(ClinicalCompBasicInfo ccInfo) {
    	List<DomainBasicInfo> returnDomains = new ArrayList<DomainBasicInfo>();
        try {
    		// The cast assumes the metadata ID in ccInfo names a clinical component on the server;
    		// the component's implemented domains are then read straight from it.
    		ClinicalComponentInterface serverClinComp = 
    			(ClinicalComponentInterface)getUtils().getSASMetadataByID(ccInfo.getMetadataID());

    		List<ClinicalDomainInterface> serverDomains = serverClinComp.getAllImplementedDomains();
            if (serverDomains != null) {
                for(ClinicalDomainInterface d: serverDomains ) {
                    DomainBasicInfo dbi = getDomainInfo(d, true);
                    // Entries whose info or metadata ID is null are dropped, so every returned
                    // DomainBasicInfo carries a server ID.
                    if (dbi != null && dbi.getMetadataID() != null) {
                        returnDomains.add(dbi);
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
    	return returnDomains;
    }
        
    @Override
	public List<DomainBasicInfo> getDomains(ClinicalCompBasicInfo ccInfo, DataModelBasicInfo dmInfo) {
    	List<DomainBasicInfo> returnDomains = new ArrayList<DomainBasicInfo>();
    	try {
    		ClinicalComponentInterface serverClinComp = 
    			(ClinicalComponentInterface)getUtils().getSASMetadataByID(ccInfo.getMetadataID());

    		// Only the standards associated with the component are searched for the one whose
    		// identifier matches dmInfo's standard ID; if none match, the result stays empty.
    		List<ClinicalDataStandardInterface> stds = serverClinComp.getAssociatedDataStandards();
    		for (ClinicalDataStandardInterface std : stds) {
    			String standardID = std.getStandardIdentifier();
    			// The comparison calls equals on the server's standard identifier, so the model's
    			// standard ID is matched exactly, including case.
    			if (standardID.equals( dmInfo.getStandardID())) {
    				DataStandardContents contents = serverClinComp.getDataStandardContents( standardID );
    				Set<ClinicalDomainInterface> domains = contents.getDomains();
    				for (ClinicalDomainInterface d : domains) {
    					// Here the one-argument getDomainInfo is used and its result is added
    					// without a null check, unlike the filtered overload above.
    					returnDomains.add( getDomainInfo(d) );
    				}
    			    // The loop stops at the first matching standard, so domains are taken from at
    			    // most one standard's contents.
    			    break;
    			}
    		}
    	}catch (ServiceException e) {
        	getServerConnection().getLogger().error(e);
    		MessageUtil.displayServiceExceptionMessage(e);
    	} catch (RemoteException e) {
        	getServerConnection().getLogger().error(e);
    		MessageUtil.displayRemoteExceptionMessage(e);
    	}
    	return returnDomains;
    }
    
    @Override
    public List<Domain> getFullDomains(ClinicalCompBasicInfo ccInfo, DataModelBasicInfo dmInfo) {
    	List<Domain> returnDomains = new ArrayList<Domain>();
        try {
            ClinicalComponentInterface serverClinComp = 
            	(ClinicalComponentInterface)getUtils().getSASMetadataByID(ccInfo.getMetadataID());

             // Unlike getDomains(ccInfo, dmInfo), the contents are fetched directly by standard ID
             // without first checking that the standard is associated with the component; null
             // contents yield an empty list.
             String standardID = dmInfo.getStandardID();    			
             DataStandardContents contents = serverClinComp.getDataStandardContents( standardID );
             if(contents != null) {
                 Set<ClinicalDomainInterface> domains = contents.getDomains();
                 for (ClinicalDomainInterface d : domains) {
                	 // Each domain is loaded in full by its identifier through the inherited
                	 // getDomain, so this makes one server lookup per domain in the standard.
                	 returnDomains.add ( getDomain( d.getIdentifier(), dmInfo) );
                 }
             }
         } catch (ServiceException e) {
         	getServerConnection().getLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
        } catch (RemoteException e) {
        	getServerConnection().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        }
        return returnDomains;
    }

    @Override
	public List<Domain> getFullDomains(ClinicalCompBasicInfo ccInfo, DataModelBasicInfo dmInfo, boolean getColumns) {
    	List<Domain> returnDomains = new ArrayList<Domain>();
        try {
            ClinicalComponentInterface serverClinComp = 
            	(ClinicalComponentInterface)getUtils().getSASMetadataByID(ccInfo.getMetadataID());

             String standardID = dmInfo.getStandardID();    			
             DataStandardContents contents = serverClinComp.getDataStandardContents( standardID );
             if(contents != null) {
                 Set<ClinicalDomainInterface> domains = contents.getDomains();
                 for (ClinicalDomainInterface d : domains) {
                	 // Same as the two-argument version, except that getColumns is passed to
                	 // getDomain to decide whether column details are loaded.
                	 returnDomains.add ( getDomain( d.getIdentifier(), dmInfo, getColumns) );
                 }
             }
         } catch (ServiceException e) {
         	getServerConnection().getLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
        } catch (RemoteException e) {
        	getServerConnection().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        }
        return returnDomains;
    }


    /**
     * Recursively adds domain infos for every domain table under the folder into collectedDomains;
     * nothing is caught here, so the first failure propagates and leaves the entries added so far
     * in the caller's list.
     */
    protected void getDomains(FolderInterface folder, List<DomainBasicInfo> collectedDomains) throws ServiceException, RemoteException {
    	if (folder != null) {
    		List<MetadataInterface> children = folder.getChildren();
    		if (children != null) {
    			for (MetadataInterface curObject: children) {
    				// The domain test is checked before the folder test, so a child recognised as
    				// a domain is never descended into; only non-domain folders are searched
    				// recursively.
    				if (isDomain(curObject.getIdentifier())) {
    					DomainBasicInfo curDomainInfo = getDomainInfo(((PhysicalTableInterface)curObject).getIdentifier());
    					if (curDomainInfo != null) {
    						collectedDomains.add(curDomainInfo);
    					}
    				} else if (curObject instanceof FolderInterface) {
    					FolderInterface subfolder = (FolderInterface) curObject;
    					getDomains(subfolder, collectedDomains);
    				}
    			} 
    		}
    	}
    }

    @Override
	public DataModelBasicInfo getDataModelUsedByMemberDomains(PathUrl folderURL) {
    	// Only the direct children of the folder are considered, because getDomainsInFolder does
    	// not recurse.
    	List<DomainBasicInfo> domainsInFolder = getDomainsInFolder(folderURL);
    	// The data model is taken from the first domain alone; the other domains are not compared,
    	// and an empty folder or a failed lookup gives null.
    	if (domainsInFolder.size() > 0)
    		return domainsInFolder.get(0).getSourceDataModelID();
    	return null;
    	
    }
    
    @Override
	public List<ClinicalCompBasicInfo> getAllClinicalComponents() {
    	List<ClinicalCompBasicInfo> returnList = new ArrayList<ClinicalCompBasicInfo>();
    	try {
    	  // Clinical components are searched in the standards repository returned by getUtils(),
    	  // not in the repository of the folder being browsed.
    	  RepositoryInterface clinicalRepository = getUtils().getStandardsRepository();
          Filter filter = new ClinicalComponentFilter();
          // The flag value is set on the filter and passed with the search request unchanged;
          // getAllClinicalStudies uses the same value.
          filter.setOMRFlags(8192);
          List<MetadataInterface> l = clinicalRepository.search(filter);
          for (MetadataInterface curMetadata: l) {
              // Search results that are not clinical components are skipped, so the returned list
              // can be shorter than the raw search result.
              if (curMetadata instanceof ClinicalComponentInterface) {
            	  ClinicalCompBasicInfo info = getClinicalComponentInfo((ClinicalComponentInterface)curMetadata);
            	  returnList.add(info);
              }
          }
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
	public List<ClinicalCompBasicInfo> getAllClinicalStudies() {
    	List<ClinicalCompBasicInfo> returnList = new ArrayList<ClinicalCompBasicInfo>();
    	try {
    	  RepositoryInterface clinicalRepository = getUtils().getStandardsRepository();
          // Identical to getAllClinicalComponents except for the filter; studies are also returned
          // as ClinicalComponentInterface instances and converted with the same helper.
          Filter filter = new ClinicalStudyFilter();
          filter.setOMRFlags(8192);
          List<MetadataInterface> l = clinicalRepository.search(filter);
          for (MetadataInterface curMetadata: l) {
              if (curMetadata instanceof ClinicalComponentInterface) {
            	  ClinicalCompBasicInfo info = getClinicalComponentInfo((ClinicalComponentInterface)curMetadata);
            	  returnList.add(info);
              }
          }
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
	public void deleteClinicalComponent(ClinicalCompBasicInfo ccInfo) {

    	String ccID = ccInfo.getMetadataID();
    	try {
    		ClinicalComponentInterface serverCC = 
    			(ClinicalComponentInterface) getUtils().getSASMetadataByID(ccID);
    		// The parent folder is read before delete() so that it can still be refreshed once the
    		// component has been removed.
    		FolderInterface ccParentFolder = serverCC.getParent();
    		serverCC.delete();
    		if (ccParentFolder != null) {
    			// A component with no parent folder is deleted without any follow-up refresh.
    			ccParentFolder.refresh();
    		}
    	}catch (ServiceException e) {
        	getServerConnection().getLogger().error(e);
    		MessageUtil.displayServiceExceptionMessage(e);
    	} catch (RemoteException e) {
        	getServerConnection().getLogger().error(e);
    		MessageUtil.displayRemoteExceptionMessage(e);
    	}
    }

    @Override
	public MetadataInterface getSASMetadataByID(String identifier) throws ServiceException, RemoteException {
    	return getUtils().getSASMetadataByID(identifier);
    }
    
    @Override
	public boolean deleteDataStandard(DataModelBasicInfo dataStandard) {
    	String ccID = dataStandard.getMetadataID();
    	try {
    		// The standard is looked up as plain MetadataInterface, so no type check is made
    		// before it is deleted.
    		MetadataInterface serverStandard =  getUtils().getSASMetadataByID(ccID);
    		FolderInterface parentFolder = serverStandard.getParent();
    		serverStandard.delete();
			// The parent folder is queued first and each subfolder is then inserted at the front;
			// with subfolders A and B the queue becomes B, A, parent, so subfolders are emptied
			// and deleted before the parent.
			List<FolderInterface> cleanupFolderList = new ArrayList<FolderInterface>();
			cleanupFolderList.add(parentFolder);

			//look for folders in this standard, and include them to be cleaned up.
    		if (parentFolder != null) {
    			// Only the parent's direct subfolders are queued; folders nested deeper are not
    			// added to the cleanup list.
    			List subFolderList = parentFolder.getSubfolders();
    			if(subFolderList != null && subFolderList.size() > 0) {
        			for(int index = 0; index < subFolderList.size(); index++) {
        				cleanupFolderList.add(0,(FolderInterface)subFolderList.get(index));
        			}
    			}
    			//clean up the folders, subfolders first, then the parent folder.
       			while(cleanupFolderList.size() > 0) {
       			   FolderInterface folder = cleanupFolderList.get(0);
	      			List memberList = folder.getItems();
	      			if(memberList != null && memberList.size() > 0) {
	      				// Items are taken from the head of the list and removed from it after each
	      				// step, so the loop ends once every listed item has been visited.
	      				while(memberList.size() > 0) {
	    					MetadataInterface metadataObject = (MetadataInterface)memberList.get(0);
	    					// Items already marked deleted, such as the standard removed above,
	    					// are skipped so deleteItem is only called on live items.
	    					if(metadataObject.isDeleted() == false) {
	    					   folder.deleteItem((MetadataInterface)memberList.get(0));
	    					}
	        				memberList.remove(0);
	      				}
	      			}
	      			// Each folder is deleted only after its items have been processed and is then
	      			// dropped from the head of the queue.
	      			folder.delete();
	      			cleanupFolderList.remove(0);
       			}
    			// update() is sent to the parent folder after the cleanup loop, which has already
    			// called delete() on it.
    			parentFolder.update();
    		}
    		
    		// True is returned whenever no exception was thrown, including when the standard had
    		// no parent folder and no cleanup ran; either exception type gives false.
    		return true;
    	}catch (ServiceException e) {
        	getServerConnection().getLogger().error(e);
    		MessageUtil.displayServiceExceptionMessage(e);
    		return false;
    	} catch (RemoteException e) {
        	getServerConnection().getLogger().error(e);
    		MessageUtil.displayRemoteExceptionMessage(e);
    		return false;
    	}
    }
    
    @Override
    public void deleteFolderAndContents(FolderInterface rootFolder) throws ServiceException, RemoteException {
    	// Deletes depth-first: every subfolder is emptied and deleted through recursion before the
    	// items and the folder at this level are finished; exceptions are passed to the caller.
    	List children = rootFolder.getChildren();
    	Iterator i = children.iterator();
    	while (i.hasNext()) {
    		Object o = i.next();
    		// Children that are not MetadataInterface instances are ignored and left in place.
    		if (o instanceof MetadataInterface) {
    			MetadataInterface mi = (MetadataInterface)o;
    			if (mi instanceof FolderInterface) {
    				FolderInterface subfolder = (FolderInterface)mi;
    				//recurse, delete sub folder and all its children
    				deleteFolderAndContents(subfolder);
    			} else {
    				//delete the child metadata
    				mi.delete();
    			}
    		}
    	}
    	//now, delete this folder
		rootFolder.delete();
		// The folder is deleted and then update() is called so the deletion is written to the
		// server.
		rootFolder.update();
    }
    
    @Override
	public void deleteDomainTemplate(DomainTemplateBasicInfo domainTemplate) {

    	String domainTemplateID = domainTemplate.getMetadataID();
    	try {
    		// The template is looked up as generic metadata and deleted; as with clinical
    		// components, the parent is captured first so it can be refreshed afterward.
    		MetadataInterface serverDomain = getUtils().getSASMetadataByID(domainTemplateID);
    		FolderInterface parentFolder = serverDomain.getParent();
    		serverDomain.delete();
    		if (parentFolder != null) {
    			parentFolder.refresh();
    		}
    	}catch (ServiceException e) {
        	getServerConnection().getLogger().error(e);
    		MessageUtil.displayServiceExceptionMessage(e);
    	} catch (RemoteException e) {
        	getServerConnection().getLogger().error(e);
    		MessageUtil.displayRemoteExceptionMessage(e);
    	}

    }

    
    
    @Override
	public void createLibrary(SASLibrary library) {
    	try {
    		PathUrl folderPath = library.getContainingFolderPath();
    		// The library is created as a new child of type "SASLibrary" inside the folder named
    		// by the library's containing path.
    		FolderInterface folder = getUtils().getFolder(folderPath);
    		SASLibraryInterface newServerLibrary =
    			(SASLibraryInterface)folder.newChild(library.getName(), "SASLibrary");
    		newServerLibrary.setLibref(library.getLibref());
    		newServerLibrary.setDescription(library.getDescription());
    		List<String> serverNames = library.getServers();
    		List servers = newServerLibrary.getServers();
    		// Each server name is resolved through the user context; names that resolve to null
    		// are skipped, so the library may be attached to fewer servers than requested.
    		Iterator iArray = serverNames.iterator();
    		while (iArray.hasNext()) {
    			String curServerName = (String)iArray.next();
		    	ServerInterface si = getServerConnection().getUserContext().getServer(curServerName);
    			if (si != null) {
    				servers.add(si);
    			}
    		}
    		// The engine is always set to "BASE", whatever the SASLibrary value holds.
    		newServerLibrary.setEngine("BASE");
    		// update() stores the new library on the server and refresh() reloads it, so the
    		// identifier read next is the server-side one.
    		newServerLibrary.update();
    		newServerLibrary.refresh();
    		// The metadata ID is written back into the caller's SASLibrary object only when
    		// creation succeeds; on failure it is left as it was.
    		library.setMetadataID(newServerLibrary.getIdentifier());
    	} catch (ServiceException e) {
    		getServerConnection().getLogger().error(e);
    		MessageUtil.displayServiceExceptionMessage(e);
    	} catch (RemoteException e) {
    		getServerConnection().getLogger().error(e);
    		MessageUtil.displayRemoteExceptionMessage(e);
    	}
    }


	@Override
	public Map<String, List<BrowseMetadataInterface>> getDomainJobInfo(List<String> domInfo){
		
		List<BrowseMetadataInterface> domainJobInfo = null;
		Map<String, List<BrowseMetadataInterface>>domainsJobInfo = new HashMap<String, List<BrowseMetadataInterface>>();
 		
		// One query is run per ID; an empty ID list gives an empty map, and a repeated ID
		// overwrites the earlier entry.
		for(int i=0; i< domInfo.size(); i++){
			String domainID = domInfo.get(i);
			// The select matches the object whose @Id equals the domain ID, and the template lists
			// the PhysicalTable attributes and property sets to return.
			String select = "<XMLSelect search=\"@Id='"+
							 domainID+"'\"/>";
			String template = "<Templates><PhysicalTable  Desc=\"\" Name=\"\" " +
					"MetadataUpdated=\"\" TableName=\"\" ChangeState=\"\"\tLockedBy=\"\" " +
					"SASTableName=\"\"><PropertySets/></PhysicalTable>" +
					"<PropertySet><Properties/></PropertySet>" +
					"<Property Name=\"\" DefaultValue=\"\"/> </Templates>";
		domainJobInfo = doSearch(select, template, "PhysicalTable");
 
		// IDs whose search returns null are left out of the map, so callers must expect missing
		// keys.
		if(domainJobInfo != null){
			domainsJobInfo.put(domainID, domainJobInfo);
		}
		
		}
		return domainsJobInfo;
}
	
	
	@Override
	public List<BrowseMetadataInterface> getADAMVariableNames(String dataStandard, String columnClass){
		 
		// Selects columns of tables that are targets of a transformation with the 'model' role,
		// whose ColumnGroupProperties property value equals columnClass, and whose model
		// transformation belongs to the job whose Id equals dataStandard.
		String select = "<xmlselect search=\"Column[Table/PhysicalTable/TargetTransformations/TransformationActivity[@TransformRole='model']] AND " +
						"[Table/PhysicalTable/PropertySets/PropertySet[@Name='ColumnGroupProperties']/Properties/Property[@DefaultValue='"+columnClass+"']] " +
						"AND [Table/PhysicalTable/TargetTransformations/TransformationActivity[@TransformRole='model']/Jobs/Job[@Id='"+dataStandard+"']]\"/>";		
		// The template returns each column's name, Id, description, table and property sets; the
		// ClinicalProperties set is limited by a search on the property named 'Core'.
		String template = "<templates><Column name=\"\" Id=\"\" Desc=\"\"><Table/><PropertySets/></Column>"+
 						   "<PropertySet name=\"ClinicalProperties\"><Properties search=\"Property[@PropertyName?'Core']\"/></PropertySet>" +
						  "<Property Name=\"\" PropertyName=\"\" DefaultValue=\"\"/><PhysicalTable Id=\"\" Name=\"\"/></templates>";		
		List<BrowseMetadataInterface> result = doSearch(select, template, "Column");
		
		return result;
	}
	@Override
	public BrowseMetadataInterface getPersonBrowseObject(String personId){
		
		BrowseMetadataInterface person = null;
		try{
			// The person is fetched from the authentication server rather than through getUtils().
			ServerInterface si = getServerConnection().getUserContext().getAuthServer();
			Filter filter = new Filter();
			filter.setOMRTemplate("<Templates><Person  Desc=\"\" Name=\"\" Title=\"\" /> </Templates>");
			filter.setOMRFlags(0x80000004);
			// The object path is the person ID followed by "/Person", fetched with the Person
			// template and the flag value set above.
			person = si.browseFetch(personId+"/Person", filter);
			
		}catch (RemoteException re){
			// Errors here are only logged by message text and not shown to the user; null is
			// returned when either exception occurs.
			getServerConnection().getLogger().error(re.getMessage());
		}catch (ServiceException se){
			getServerConnection().getLogger().error(se.getMessage());
		}
		return person;
	}
	
	@Override
	public Map<String, List<List<BrowseMetadataInterface>>> getSrcTransforms(List<String> domInfo){
		
		List<BrowseMetadataInterface> cMapInfo = null;
		Map<String, List<List<BrowseMetadataInterface>>>srcInfo = new HashMap<String, List<List<BrowseMetadataInterface>>>();
 		String select = "";
 		String template = "";
		
		for(int i=0; i< domInfo.size(); i++){
			String domainID = domInfo.get(i);
	    // Each domain gets a fresh outer list holding at most one search result, so a later domain
	    // never shares entries with an earlier one.
	    List<List<BrowseMetadataInterface>> transList = new ArrayList<List<BrowseMetadataInterface>>();
	    // Finds transformation steps with the 'CDICompliance' role whose transformations use the
	    // domain table as a classifier source.
	    select = "<XMLSELECT search=\"TransformationStep[@TransformRole='CDICompliance']"+
	             "[Transformations/*/ClassifierSources/PhysicalTable[@ID='"+
	              domainID+"']]\"/>";
	    template = "<Templates><TransformationStep Desc=\"\" Name=\"\"/></Templates>";
	    cMapInfo = doSearch(select, template, "TransformationStep");

		if(cMapInfo != null){
			transList.add(cMapInfo);
		}
		
		// The domain ID is put in the map even when the search returned null, in which case its
		// value is an empty list.
		srcInfo.put(domainID, transList);
		}
		
		return srcInfo;
	}

	
	@Override
	public Map<String, List<List<BrowseMetadataInterface>>> getTrgTransforms(List<String> domInfo){
		
		List<BrowseMetadataInterface> cMapInfo = null;
		Map<String, List<List<BrowseMetadataInterface>>>trgInfo = new HashMap<String, List<List<BrowseMetadataInterface>>>();
 		String select = "";
 		String template = "";
		
		for(int i=0; i< domInfo.size(); i++){
			String domainID = domInfo.get(i);
	    	List<List<BrowseMetadataInterface>> transList = new ArrayList<List<BrowseMetadataInterface>>();
		    // Three searches run per domain, one each for Select, ClassifierMap and Join
		    // transformations that target the domain table, each returning its steps' names and
		    // roles.
		    select = "<XMLSelect search=\"Select[ClassifierTargets/PhysicalTable[@Id='"+
		             domainID+"']]"+
		             "\"/>";
		    
		    template = "<Templates><Select  Desc=\"\" Name=\"\"><Steps> <TransformationStep Name=\"\" TransformRole=\"\" />\t</Steps></Select> </Templates>";
		     
		    cMapInfo = doSearch(select, template, "Select");

			// Null results are skipped rather than stored, so list positions shift: if the Select
			// search returns null, the ClassifierMap result lands at index 0 instead of 1.
			if(cMapInfo != null){
				transList.add(cMapInfo);
			}
		    
		    select = "<XMLSelect search=\"ClassifierMap[ClassifierTargets/PhysicalTable[@Id='"+
		             domainID+"']]"+
		             "\"/>";
		    
		    template = "<Templates><ClassifierMap  Desc=\"\" Name=\"\" ><Steps> <TransformationStep Name=\"\" TransformRole=\"\"/></Steps></ClassifierMap> </Templates>";
		     
		    cMapInfo = doSearch(select, template, "ClassifierMap"); 
		     
		    
			if(cMapInfo != null){
				transList.add(cMapInfo);
			}
			
		    select = "<XMLSelect search=\"Join[ClassifierTargets/PhysicalTable[@Id='"+
		             domainID+"']]"+
		             "\"/>";
		    
		    template = "<Templates><Join  Desc=\"\" Name=\"\" ><Steps> <TransformationStep Name=\"\" TransformRole=\"\"/> </Steps></Join> </Templates>";
		     
		    cMapInfo = doSearch(select, template, "Join");

			if(cMapInfo != null){
				transList.add(cMapInfo);
			}

			// Every domain ID gets an entry, holding between zero and three result lists in
			// Select, ClassifierMap, Join order.
			trgInfo.put(domainID, transList);
		}
		
		return trgInfo;
	}
}
