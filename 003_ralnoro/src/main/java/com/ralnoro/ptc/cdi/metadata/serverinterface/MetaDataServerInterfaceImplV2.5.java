package com.ralnoro.ptc.cdi.metadata.serverinterface;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.Domain;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.metadata.DomainTemplate;
import com.ralnoro.ptc.cdi.metadata.DomainTemplateBasicInfo;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalComponentInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainColumnInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalPropertyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalDomainColumnImpl;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalDomainImpl;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalWrapper;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.DataStandardContents;
import com.ralnoro.ptc.cdi.util.StringUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.OMIServer;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.ColumnInterface;
import com.ralnoro.services.information.metadata.DirectoryInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.OMRPhysicalTable;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.services.information.metadata.TextStoreInterface;
import com.ralnoro.workspace.MessageUtil;

import java.awt.Component;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * This class implements the methods of the <b>IMetaDataServerInterface</b> 
 * interface that is used by the client to communicate with the 
 * SAS metadata server.
 * <p>
 * NOTE: Exceptions are logged and reported to the user rather than thrown.
 * </p>
 */
public class MetaDataServerInterfaceImplV2 extends MetaDataServerInterfaceBase implements IMetaDataServerInterface {
    	
	protected String getQuickNoteText(ColumnInterface column) throws RemoteException, ServiceException {
		ClinicalWrapper clinicalWrapper = null;
		// An existing wrapper is reused. Any other column is wrapped so that its quick note text
		// store can be reached. The method returns null when there is no quick note.
		if (column instanceof ClinicalWrapper) {
			clinicalWrapper = (ClinicalWrapper)column;
		} else {
			clinicalWrapper = new ClinicalDomainColumnImpl(column);
		}
		String quickNote = null;
		TextStoreInterface tsi = clinicalWrapper.getQuickNote();
		if (tsi != null) {
			quickNote = tsi.getText();
		}
		return quickNote;
	}
	
	/**
	 * This has an effect only when the authenticated server is an OMIServer. With any other server
	 * type, nothing is flushed.
	 */
	public void flushServerCache() throws ServiceException, RemoteException {
    	ServerInterface authServer = ServerConnection.getInstance().getUserContext().getAuthServer();
		if (authServer instanceof OMIServer) {
			OMIServer omis = (OMIServer)authServer;
			omis.flushAllCachedObjects();
		}
	}
    		
	/**
	 * Gets the domain with the given metadata ID, including its columns.
	 * The comment is read from the quick note text store and the last modified
	 * date from the metadata's modify date.
	 */    	
    protected Domain getDomain(String metadataID, DataModelBasicInfo dmInfo) {
    	return getDomain(metadataID, dmInfo, true);
    }
    
    /**
     * Builds a client Domain from the physical table with the given ID. A ServiceException or
     * RemoteException is logged and shown to the user rather than thrown, so the caller may get a
     * partly filled Domain, or null if getDataModel or createDomain failed first.
     */
    protected Domain getDomain(String metadataID, DataModelBasicInfo dmInfo, boolean getColumns) {
		Domain returnDomain = null;
		ClinicalCompBasicInfo ownerCCInfo = null;
		try {
			DataModel dataModel = getDataModel(dmInfo);
			returnDomain = dataModel.createDomain();
			PhysicalTableInterface serverTable = (PhysicalTableInterface)getUtils().getSASMetadataByID(metadataID);
			returnDomain.setBasicInfo(getDomainInfo(serverTable));
			// The modify date is copied only when the server object is a Metadata instance. Other
			// table implementations leave the last modified date unset.
			if (serverTable instanceof Metadata) {
				Date lastModifiedDate = ((Metadata)serverTable).getModifyDate();
				returnDomain.setMetadataLastModified(lastModifiedDate);
			}			
			
			FolderInterface folder = serverTable.getParent();
			ownerCCInfo = this.getContainingClinicalComponent(folder);
			returnDomain.setOwningClinicalComponent(ownerCCInfo);
			
			ClinicalDomainInterface smurtDomain = new ClinicalDomainImpl(serverTable);
			ClinicalPropertyInterface clinicalClassifierPropInt = smurtDomain.getClinicalProperty("DomainClassification");						
			returnDomain.getDomainClass().setValue(clinicalClassifierPropInt.getValue());
			ClinicalPropertyInterface clinicalPurposePropInt = smurtDomain.getClinicalProperty("DomainPurpose");						
			returnDomain.getPurpose().setValue(clinicalPurposePropInt.getValue());
			ClinicalPropertyInterface clinicalStructurePropInt = smurtDomain.getClinicalProperty("DomainStructure");						
			returnDomain.getStructure().setValue(clinicalStructurePropInt.getValue());
			ClinicalPropertyInterface archPropInt = smurtDomain.getClinicalProperty("DomainArchiveFilename");						
			returnDomain.setArchiveFileName(archPropInt.getValue());        

			// This is the only clinical property checked for null, so domains without an
			// IsSupplemental property keep the default supplemental value. The other properties
			// read here are dereferenced directly.
			ClinicalPropertyInterface supplementalPropInt = smurtDomain.getClinicalProperty("IsSupplemental");
			if(supplementalPropInt != null){
				returnDomain.setSupplemental(supplementalPropInt.getBooleanValue());
			}

			ClinicalPropertyInterface archTitlePropInt = smurtDomain.getClinicalProperty("DomainArchiveTitle");						
			returnDomain.setArchiveTitle(archTitlePropInt.getValue());        
			SASLibrary lib = getLibrary(serverTable);
			if (lib != null) {
				returnDomain.setLibrary(lib);
			}
			String quickNoteText = getQuickNoteText(serverTable);
			returnDomain.setComment(quickNoteText);
			if(getColumns){
				List<ColumnInterface> serverColumns = smurtDomain.getColumns();			
				List<ClinicalDomainColumnInterface> smurtColumns = new ArrayList<ClinicalDomainColumnInterface>(serverColumns.size());
				for (ColumnInterface curServerColumn: serverColumns) {
					smurtColumns.add(new ClinicalDomainColumnImpl(curServerColumn));
				}
				List<ColumnInterface> keys = smurtDomain.getDomainKeys();
				for (ClinicalDomainColumnInterface curServerColumn: smurtColumns) {
					DomainColumn curColumn = dataModel.createDomainColumn();
					// Domain columns are always populated with this flag false, so the table name
					// is not treated as a parent group ID.
					boolean tableNameIsParentGroupID = false;
					populateColumnFromServer(curColumn, curServerColumn, tableNameIsParentGroupID);
					// mark the column if it is one of the domain keys
					if(keys!=null){
						boolean key = false;
						for(ColumnInterface kc : keys){
							if(kc.getName().equals(curColumn.getName())){
								key=true;
								break;
							}
						}
						if(key){
							curColumn.setContributesToKey(true);
						}
					}				
					
					returnDomain.getMemberColumns().add(curColumn);				
				}
			}
		} catch(ServiceException e){
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			// Both lookups can still be null here because the failure may happen before the basic
			// info or the owning component is set. The dialog then shows the text "null" in their
			// place.
			String domainId = (returnDomain != null && returnDomain.getBasicInfo() != null) ? returnDomain.getBasicInfo().getDomainIdentifier() : null;
			String clinCompName = (ownerCCInfo != null) ? ownerCCInfo.getName() : null;
			showDomainInvalidMessage(null, domainId, clinCompName, e.getMessage());
		}
		return (returnDomain);
	}
    
	protected void showDomainInvalidMessage(Component parent, String domainId, String clinCompName, String message){
		JOptionPane.showMessageDialog(parent, "Domain " + "\"" + domainId + "\"" + " in " + "\"" + clinCompName + "\"" + " is invalid." + StringUtils.NEWLINE + message + StringUtils.NEWLINE + "Use the \"Repair Domain\" tool to correct any problems.", "Warning", JOptionPane.WARNING_MESSAGE);
	}
    
	/**
	 * The library is resolved only for OMRPhysicalTable instances. Any other table type, or a
	 * table with no library, yields null, and getDomain then keeps its current library.
	 */
	public SASLibrary getLibrary (PhysicalTableInterface serverTable) throws ServiceException, RemoteException {
		SASLibrary ourLib = null;
		SASLibraryInterface serverLibrary = null;
		if (serverTable instanceof OMRPhysicalTable) {
			OMRPhysicalTable pt = (OMRPhysicalTable)serverTable;
			serverLibrary = pt.getLibrary();
			if (serverLibrary != null) {
				ourLib = getCDILibrary(serverLibrary);
			}
		}
		return (ourLib);
	}
	
	/**
	 * Copies the server library into a new client SASLibrary and returns null for null input. Only
	 * ServerInterface entries are added as server names, and only DirectoryInterface entries are
	 * added as paths. Other entries are skipped.
	 */
	protected SASLibrary getCDILibrary(SASLibraryInterface serverLibrary) throws ServiceException, RemoteException {
		SASLibrary ourLib = null;
		if (serverLibrary != null) {
			ourLib = new SASLibrary();
			ourLib.setLibref(serverLibrary.getLibref());
			ourLib.setMetadataID(serverLibrary.getIdentifier());
			ourLib.setName(serverLibrary.getName());							
			FolderInterface serverLibraryContainer = (FolderInterface)serverLibrary.getContainer();
			if (serverLibraryContainer != null) {
				ourLib.setContainingFolderPath(serverLibraryContainer.getPathUrl());
			}
			ourLib.setDescription(serverLibrary.getDescription());
			List servers = serverLibrary.getServers();
			for (Object server : servers) {
				if (server instanceof ServerInterface) {
					ServerInterface realServerRef = (ServerInterface)server;
					String serverName = realServerRef.getName();
					ourLib.getServers().add(serverName);
				}
			}
			
			
			List packages = serverLibrary.getUsingPackages();
			Iterator packageIterator = packages.iterator();
			while (packageIterator.hasNext()) {
				Object pkgObj = packageIterator.next();
				if (pkgObj instanceof DirectoryInterface) {
					DirectoryInterface dir = (DirectoryInterface)pkgObj;
					String absPath = dir.getAbsolutePath();
					ourLib.getPaths().add(absPath);
				}
			}
		}
		return (ourLib);
	}
	
	/**
	 * The validation library is fetched only when the standard supports validation. Otherwise the
	 * model info's validation library is left untouched.
	 */
	protected void populateDataStandardInfo(ClinicalDataStandardInterface dataStandardComponent, DataModelBasicInfo dataModelInfo) throws ServiceException, RemoteException {
		dataModelInfo.setModelName(dataStandardComponent.getName());
		dataModelInfo.setBaseModelName(dataStandardComponent.getStandardType());
		dataModelInfo.setStandardID(dataStandardComponent.getStandardIdentifier());
		dataModelInfo.setBaseModelVersion(dataStandardComponent.getStandardVersion());
		dataModelInfo.setMetadataID(dataStandardComponent.getIdentifier());
		dataModelInfo.setVendor(dataStandardComponent.getStandardVendor());
		dataModelInfo.setActive(dataStandardComponent.isActive());
		dataModelInfo.setDeletable(dataStandardComponent.canDeleteStandard());
		boolean supportsValidation = dataStandardComponent.supportsValidation();
		dataModelInfo.setValidationSupported(supportsValidation);
		if (supportsValidation) {
			SASLibraryInterface validationLibrary  = dataStandardComponent.getValidationLibrary(); 
			SASLibrary clientValidationLib = getCDILibrary(validationLibrary);
			dataModelInfo.setValidationLibrary(clientValidationLib);
		}
	}	    
    
    	
	/**
	 * Loads the domain templates of the given data standard from the server,
	 * sorted by domain identifier.
	 * @param clientDataStandard - client side <tt>DataModel</tt> whose template list is refilled
	 */
	public void getDomainTemplates(DataModel clientDataStandard) {
		// The list is cleared before loading, so on any error, or when no standard is found for
		// the ID, the caller sees an empty or partly filled list rather than stale entries.
		clientDataStandard.getDomainTemplates().clear();
		try {
			ClinicalDataStandardInterface smurtDataStandard = (ClinicalDataStandardInterface)getUtils().getSASMetadataByID(clientDataStandard.getBasicInfo().getMetadataID());
			if (smurtDataStandard != null) {
				List<ClinicalDomainInterface> dts = smurtDataStandard.getDomainTemplates();
				if (dts != null) {
					for (ClinicalDomainInterface curTemplate : dts) {
						DomainTemplateBasicInfo curTemplateInfo = new DomainTemplateBasicInfo();
						this.populateDomainTemplateInfo(clientDataStandard, curTemplateInfo, curTemplate);
						clientDataStandard.getDomainTemplates().add(curTemplateInfo);
					}
				}
				// The sort is case insensitive. A pair with a null identifier compares as equal,
				// so those templates keep no defined position relative to the others.
				Collections.sort(clientDataStandard.getDomainTemplates(), new Comparator<DomainTemplateBasicInfo>(){
					public int compare(DomainTemplateBasicInfo o1,
							DomainTemplateBasicInfo o2) {
						if(o1.getDomainIdentifier() != null && o2.getDomainIdentifier() != null){
							return o1.getDomainIdentifier().compareToIgnoreCase(o2.getDomainIdentifier());
						}else{
							return 0;
						}
					}
				});
				}
		} catch(ServiceException e){
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}
	
    /**
     * The template's description is used as its name. The domain identifier stays unset when the
     * DomainIdentifier property is missing.
     */
    protected void populateDomainTemplateInfo(DataModel dataStandard, DomainTemplateBasicInfo templateInfo, ClinicalDomainInterface smurtDomainTemplate) throws RemoteException, ServiceException{
		templateInfo.setName(smurtDomainTemplate.getDescription());
		templateInfo.setMetadataID(smurtDomainTemplate.getIdentifier());
		ClinicalPropertyInterface clinicalIDProperty = smurtDomainTemplate.getClinicalProperty("DomainIdentifier");
		if (clinicalIDProperty != null) {
			templateInfo.setDomainIdentifier(clinicalIDProperty.getValue());
		}
		templateInfo.setTableName(smurtDomainTemplate.getTableName());
		templateInfo.setSasTableName(smurtDomainTemplate.getPhysicalTableAttributes().getSasTableName());
		templateInfo.setMemberType(smurtDomainTemplate.getPhysicalTableAttributes().getMemberType());		
		templateInfo.setSourceDataModelID(dataStandard.getBasicInfo());
    }
    
	public void createStandardDomain(PathUrl targetFolderURL, DomainTemplateBasicInfo dtInfo) {
		FolderInterface folder = null;
		try {
			folder = getUtils().getFolder(targetFolderURL);
			createStandardDomain(folder, dtInfo, null);
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}
	
	public void createStandardDomain(PathUrl targetFolderURL, DomainTemplateBasicInfo dtInfo, SASLibrary libAssignment) {
		FolderInterface folder = null;
		try {
			folder = getUtils().getFolder(targetFolderURL);
			createStandardDomain(folder, dtInfo, libAssignment);
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}	
	
	/**
	 * Nothing happens unless a library is given, the table is a physical table, and the library's
	 * metadata ID resolves to a SASLibraryInterface on the server. The table is updated only after
	 * its schema has been set.
	 */
	protected void assignLibraryToTable(SASLibrary libAssignment, MetadataInterface table) throws ServiceException, RemoteException {
		if (libAssignment != null && table instanceof PhysicalTableInterface) {
			PhysicalTableInterface downcastedTable = (PhysicalTableInterface)table;
			MetadataInterface libraryMetadata = getUtils().getSASMetadataByID(libAssignment.getMetadataID());
			if (libraryMetadata != null && libraryMetadata instanceof SASLibraryInterface) {
				SASLibraryInterface serverLibrary = (SASLibraryInterface)libraryMetadata;
				downcastedTable.setSchema(serverLibrary);
				table.update();
			}
		}
	}
	
	
	/**
	 * The new table is looked up by the URL that createDomain returned, and only then is the
	 * library assigned. The folder is updated and refreshed last, so the new domain appears among
	 * its children.
	 */
	protected void createStandardDomain(FolderInterface targetFolder, DomainTemplateBasicInfo dtInfo, SASLibrary libAssignment) {
		try {
			DomainTemplate fullDomainTemplate = this.getDomainTemplate(dtInfo);
			ClinicalCompBasicInfo ccInfo = this.getContainingClinicalComponent(targetFolder);
			PathUrl newDomainUrl = createDomain(fullDomainTemplate, targetFolder, ccInfo);
			
			MetadataInterface newTable = getUtils().getSASMetadataByPathUrl(newDomainUrl);
			assignLibraryToTable(libAssignment, newTable);
			targetFolder.update();
			targetFolder.refresh();
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}
	
	/**
	 * A RemoteException on one child is logged and that child is skipped, so a single bad object
	 * does not abort the whole listing. Other failures end the loop and return what has been
	 * collected so far.
	 */
	public List<DomainBasicInfo> getDomainsInFolder(PathUrl folderURL) {
		List<DomainBasicInfo> returnDomains = new ArrayList<DomainBasicInfo>();
		try {
			FolderInterface folder = getUtils().getFolder(folderURL);
			List<MetadataInterface> tables = folder.getChildren();
			if (tables != null) {
				for (MetadataInterface curObject : tables) {
					try {
						if (isDomain(curObject.getIdentifier())) {
							DomainBasicInfo curDomainInfo = null;
							curDomainInfo = getDomainInfo(((PhysicalTableInterface)curObject).getIdentifier(), true);
							if (curDomainInfo != null) {
								returnDomains.add(curDomainInfo);
							}
						}
					} catch (RemoteException e) {
						// log and go on with the next object
						getServerConnection().getLogger().error(e);
					}
				}								
			}
		} catch(ServiceException e){
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}		
		return returnDomains;
	}
	
    public List<DomainBasicInfo> getDomains(ClinicalCompBasicInfo ccInfo){
    	List<DomainBasicInfo> returnDomains = new ArrayList<DomainBasicInfo>();
		try {
			ClinicalComponentInterface serverClinComp = (ClinicalComponentInterface)getUtils().getSASMetadataByID(ccInfo.getMetadataID());
			List<ClinicalDomainInterface> serverDomains = serverClinComp.getAllImplementedDomains();
			if ( serverDomains != null) {
				for (ClinicalDomainInterface d : serverDomains)  {
					DomainBasicInfo dbi = getDomainInfo(d, true);
					// Domains without basic info or without a metadata ID are left out of the
					// result.
					if ( (dbi != null) && (dbi.getMetadataID() != null)) 
						returnDomains.add(dbi);
				}
			}
		} catch(ServiceException e){
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return returnDomains;
    }    	
    
    public List<DomainBasicInfo> getDomains(ClinicalCompBasicInfo ccInfo, DataModelBasicInfo dmInfo){
    	List<DomainBasicInfo> returnDomains = new ArrayList<DomainBasicInfo>();
		try {
			ClinicalComponentInterface serverClinComp = (ClinicalComponentInterface)getUtils().getSASMetadataByID(ccInfo.getMetadataID());
			List<ClinicalDataStandardInterface> stds = serverClinComp.getAssociatedDataStandards();
			Iterator standardIterator = stds.iterator();
			while (standardIterator.hasNext()) {
				ClinicalDataStandardInterface std = (ClinicalDataStandardInterface)standardIterator.next();
				String standardID = std.getStandardIdentifier();
				// found the requested standard
				if (standardID.equals(dmInfo.getStandardID())) {
					DataStandardContents contents = serverClinComp.getDataStandardContents(standardID);
					Set<ClinicalDomainInterface> domains = contents.getDomains();
					for(ClinicalDomainInterface d : domains){
						returnDomains.add(getDomainInfo(d));
					}
					break;
				}
			}
		} catch(ServiceException e){
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return returnDomains;
    }

	/**
	 * There is no null check on the contents here, unlike the overload with getColumns. Each
	 * domain is loaded in full, including its columns, through a separate server lookup.
	 */
	public List<Domain> getFullDomains(ClinicalCompBasicInfo ccInfo, DataModelBasicInfo dmInfo){
		List<Domain> returnDomains = new ArrayList<Domain>();
		try {
			ClinicalComponentInterface serverClinComp = (ClinicalComponentInterface)getUtils().getSASMetadataByID(ccInfo.getMetadataID());
			String standardID = dmInfo.getStandardID();

			DataStandardContents contents = serverClinComp.getDataStandardContents(standardID);
			Set<ClinicalDomainInterface> domains = contents.getDomains();
			for(ClinicalDomainInterface d : domains){
				returnDomains.add(getDomain(d.getIdentifier(), dmInfo));
			}
		} catch(ServiceException e){
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return returnDomains;
	}

	public List<Domain> getFullDomains(ClinicalCompBasicInfo ccInfo, DataModelBasicInfo dmInfo, boolean getColumns){
		List<Domain> returnDomains = new ArrayList<Domain>();
		try {
			ClinicalComponentInterface serverClinComp = (ClinicalComponentInterface)getUtils().getSASMetadataByID(ccInfo.getMetadataID());
			String standardID = dmInfo.getStandardID();

			DataStandardContents contents = serverClinComp.getDataStandardContents(standardID);
			if(contents != null){
				Set<ClinicalDomainInterface> domains = contents.getDomains();
				for(ClinicalDomainInterface d : domains){
					// When getColumns is false, each Domain comes back without member columns,
					// which saves reading the columns for every domain.
					returnDomains.add(getDomain(d.getIdentifier(), dmInfo, getColumns));
				}
			}
		} catch(ServiceException e){
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return returnDomains;
	}
}
