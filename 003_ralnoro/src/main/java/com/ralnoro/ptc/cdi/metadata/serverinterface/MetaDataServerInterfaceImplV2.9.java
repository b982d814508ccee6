package com.ralnoro.ptc.cdi.metadata.serverinterface;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.ControlledTerminology;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalComponentInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ControlledTerminologyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.filter.ClinicalComponentFilter;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.DataTableInterface;
import com.ralnoro.services.information.metadata.ExtensionInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.SimpleObject;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MetaDataServerInterfaceImplV2 extends MetaDataServerInterfaceBase implements IMetaDataServerInterface {
	
	protected ControlledTerminology convertServerTerminology(ControlledTerminologyInterface serverTerm) throws RemoteException, ServiceException {
		if (serverTerm == null) {
			return null;
		}
		ControlledTerminology clientTerm = new ControlledTerminology();
		clientTerm.setName(serverTerm.getName());
		clientTerm.setDescription(serverTerm.getDescription());
		
		clientTerm.setTerminologyPackageIdentifier(serverTerm.getTerminologyIdentifier());
		clientTerm.setTerminologyPackageVersion(serverTerm.getTerminologyVersion());
		
		clientTerm.setMetadataID(serverTerm.getIdentifier());
		
		// The client list is cleared before copying so it mirrors the server tables exactly, with
		// nothing left from an earlier conversion.
		clientTerm.getTerminologyTables().clear();
		List<DataTableInterface> tables = serverTerm.getTables();
		if (tables != null) {
			clientTerm.getTerminologyTables().addAll(tables);
		}
		return clientTerm;
	}
	
	/**
	 * Populates a terminology with attributes from the client version.
	 */
	protected void populateServerTerminology(ControlledTerminology clientTerm, ControlledTerminologyInterface serverTerm) throws RemoteException, ServiceException {
		serverTerm.setName(clientTerm.getName());
		serverTerm.setDescription(clientTerm.getDescription());
		
		populateServerTerminologyCDIOnly(clientTerm, serverTerm);
	}

	/**
	 * Populates a terminology with attributes from the client version. Only the
	 * terminology package identifier, version and tables are populated.
	 */
	protected void populateServerTerminologyCDIOnly(ControlledTerminology clientTerm, ControlledTerminologyInterface serverTerm) throws RemoteException, ServiceException {
		// Writes the package identifier, version and tables and saves them with update(); name and
		// description are left untouched.
		serverTerm.setTerminologyIdentifier(clientTerm.getTerminologyPackageIdentifier());
		serverTerm.setTerminologyVersion(clientTerm.getTerminologyPackageVersion());
		// The client's table list is handed over as it stands, so an empty list leaves the server
		// terminology with no tables.
		serverTerm.setTables(clientTerm.getTerminologyTables());
		serverTerm.update();

	}

	// Checks whether an object in the controlled terminology folder already has the given name.
	public boolean isTerminologyNameTaken(String termName) {
		try {
			FolderInterface terminologyFolder = ClinicalApplicationUtils.getControlledTerminologyFolder();
			if (terminologyFolder != null) {
				List folderContents = terminologyFolder.getChildren();
				if (folderContents != null) {
					for(Iterator i = folderContents.iterator(); i.hasNext(); ) {
						Object o = i.next();
						if (o instanceof MetadataInterface) {
							MetadataInterface smartObject = (MetadataInterface)o;
							// Matching is exact and case-sensitive; a child whose getName()
							// returns null throws a NullPointerException here.
							if (smartObject.getName().equals(termName)) {
								return true;
							}
						}
					}
				}
			}
		} catch (ServiceException e) {
			this.getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			this.getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return false;
	}
	
	public void updateControlledTerminology(ControlledTerminology clientTerm) {
		try {
			ControlledTerminologyInterface serverTerm = getServerTerminology(clientTerm);
			this.populateServerTerminology(clientTerm, serverTerm);
			// populateServerTerminology already calls update() through
			// populateServerTerminologyCDIOnly, so the server object is updated twice per call.
			serverTerm.update();
		} catch (ServiceException e) {
			this.getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			this.getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}
	
	public void updateControlledTerminologyCDIOnly(ControlledTerminology clientTerm, ControlledTerminologyInterface serverTerm) {
		try {
			this.populateServerTerminologyCDIOnly(clientTerm, serverTerm);
		} catch (ServiceException e) {
			this.getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			this.getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}		
	}
	
	public void updateClinCompTerminology(ClinicalCompBasicInfo ccInfo) {
		
		try {
			// A missing component is not checked for null, so an unknown ID ends in a
			// NullPointerException rather than the service-exception handling below.
			ClinicalComponentInterface serverComp = (ClinicalComponentInterface)this.getUtils().getSASMetadataByID(ccInfo.getMetadataID());
			ControlledTerminologyInterface serverTerm = null;
			ControlledTerminology clientTerm = ccInfo.getTerminology();
			// The old terminology link is always removed first, so a component whose client info
			// has no terminology ends up with none on the server.
			serverComp.removeControlledTerminology();
			if (clientTerm != null) {
				serverTerm = (ControlledTerminologyInterface)this.getUtils().getSASMetadataByID(clientTerm.getMetadataID());
				serverComp.setControlledTerminology(serverTerm);
			}
			serverComp.update();

		} catch (ServiceException e) {
			this.getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			this.getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}		
	}
	
	public boolean isToolkitTerminology(DataTableInterface table) {
		try {
			if (table != null) {
				List Extensions = table.getExtensions();
				if (Extensions != null) {
					for (Iterator i = Extensions.iterator() ; i.hasNext(); ) {
						Object o = i.next();
						if (o instanceof ExtensionInterface) {
							ExtensionInterface ext = (ExtensionInterface)o;
							// A table counts as toolkit terminology when any of its extensions is
							// named "CDI_ToolkitTerm"; a null table or failed lookup gives false.
							if ("CDI_ToolkitTerm".equals(ext.getName())) {
								return true;
							}
						}
					}
				}
			}
		} catch (ServiceException e) {
			this.getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			this.getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return false;
	}

	public List<ClinicalCompBasicInfo> getClinCompsReferencingTerminology(ControlledTerminology clientTerm) {
		List<ClinicalCompBasicInfo> returnList = new ArrayList<ClinicalCompBasicInfo>();
		try {
			ControlledTerminologyInterface serverTerm = getServerTerminology(clientTerm);
			if (serverTerm != null) {
				// Every clinical component is loaded and compared with equals(), so cost grows
				// with the number of components, not with the references.
				List<ClinicalCompBasicInfo> allClinComps = this.getAllClinicalComponents();
				
				for (ClinicalCompBasicInfo ccInfo : allClinComps) {
					ControlledTerminology testTerm = ccInfo.getTerminology();
					if (testTerm != null && testTerm.equals(clientTerm)) {
						returnList.add(ccInfo);
					}
				}
			}
		} catch (ServiceException e) {
			this.getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			this.getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		
		return returnList;
	}
	
	/**
	 * Returns a map, where the clinical component is the key and its list of domains is the value.
	 */
	public Map<ClinicalCompBasicInfo, List<DomainBasicInfo>> getAllClinCompsDomainsMap() {
		Map<ClinicalCompBasicInfo, List<DomainBasicInfo>> returnMap = new HashMap<ClinicalCompBasicInfo, List<DomainBasicInfo>>();
		
		try {
			RepositoryInterface clinicalRepository = this.getUtils().getStandardsRepository();
			Filter filter = new ClinicalComponentFilter();
			// 8192 is passed to the repository search as OMR flags alongside the clinical
			// component filter.
			filter.setOMRFlags(8192);

			List<MetadataInterface> l = clinicalRepository.search(filter);
			for (MetadataInterface curMetadata : l) {
				if (curMetadata instanceof ClinicalComponentInterface) {
					ClinicalComponentInterface serverClinComp = (ClinicalComponentInterface)curMetadata;
					List<ClinicalDomainInterface> serverDomList = serverClinComp.getAllImplementedDomains();
					if (serverDomList != null) {
						List<DomainBasicInfo> domainList = new ArrayList<DomainBasicInfo>();
						for (ClinicalDomainInterface d : serverDomList) {
							DomainBasicInfo dbi = this.getDomainInfo(d, true);
							// Domains whose info lacks a metadata ID are dropped, and a component
							// with no remaining domains gets no entry at all.
							if (dbi != null && dbi.getMetadataID() != null) {
								domainList.add(dbi);
							}
						}
						if (domainList.size() > 0) {
							ClinicalCompBasicInfo info = this.getClinicalComponentInfo(serverClinComp);
							// The map is keyed by ClinicalCompBasicInfo, so keys rely on that
							// class's equals and hashCode.
							returnMap.put(info, domainList);
						}
					}
				}
			}
		} catch (ServiceException e) {
			this.getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			this.getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		
		return returnMap;
	}

	
	/**
	 * Returns null when the domain's ID does not resolve to a physical table, when the table has
	 * no library, or when a lookup fails.
	 */
	public SASLibrary getServerLibrary(DomainBasicInfo dbi) {
		try {
			MetadataInterface mi = this.getUtils().getSASMetadataByID(dbi.getMetadataID());
			if (mi == null) {
				return null;
			}
			if (!(mi instanceof PhysicalTableInterface)) {
				return null;
			}
			PhysicalTableInterface pt = (PhysicalTableInterface)mi;
			SASLibraryInterface serverLibrary = pt.getLibrary();
			if (serverLibrary == null) {
				return null;
			}
			return this.getCDILibrary(serverLibrary);

		} catch (ServiceException e) {
			this.getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			this.getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return null;
	}
	
	public Map<String,PhysicalTableInterface> getReferencedTerminologyTables(List<DomainBasicInfo> domains) {
		
		// Terminology lookup errors are handled inside getReferencedTerminologies, so a partial
		// map may be used here.
		Collection<ControlledTerminologyInterface> terms = getReferencedTerminologies(domains).values();
		
		Map<String, PhysicalTableInterface> returnMap = new HashMap<String, PhysicalTableInterface>();
		try {
			for (ControlledTerminologyInterface term : terms) {
				List<DataTableInterface> termTables = term.getTables();
				if (termTables != null) {
					for (DataTableInterface table : termTables) {
						if (table instanceof PhysicalTableInterface) {
							PhysicalTableInterface pt = (PhysicalTableInterface)table;
							if (pt != null) {
								String tableID = pt.getIdentifier();
								// Tables are keyed by metadata identifier and the first one seen
								// wins, so a table shared by two terminologies appears once.
								if (!returnMap.containsKey(tableID)) {
									returnMap.put(tableID, pt);
								}
							}
						}
					}
				}
			}
		} catch (ServiceException e) {
			this.getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			this.getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return returnMap;
	}
	
	/**
	 * Same collection as the domain-based overload, but errors are passed to the caller instead of
	 * being shown to the user.
	 */
	public Map<String,PhysicalTableInterface> getReferencedTerminologyTables(Collection<ControlledTerminologyInterface> terms) throws RemoteException, ServiceException {
		
		Map<String, PhysicalTableInterface> returnMap = new HashMap<String, PhysicalTableInterface>();
		
		for (ControlledTerminologyInterface term : terms) {
			List<DataTableInterface> termTables = term.getTables();
			if (termTables != null) {
				for (DataTableInterface table : termTables) {
					if (table instanceof PhysicalTableInterface) {
						PhysicalTableInterface pt = (PhysicalTableInterface)table;
						if (pt != null) {
							String tableID = pt.getIdentifier();
							if (!returnMap.containsKey(tableID)) {
								returnMap.put(tableID, pt);
							}
						}
					}
				}
			}
		}
		return returnMap;
	}
	
	/**
	 * Libraries are deduplicated by identifier, so several tables in one library yield that
	 * library once.
	 */
	public Collection<SASLibraryInterface> getReferencedTerminologyLibraries(List<DomainBasicInfo> domains) throws ServiceException, RemoteException {
	
		Collection<PhysicalTableInterface> tables = getReferencedTerminologyTables(domains).values();
		
		Map<String, SASLibraryInterface> libraryMap = new HashMap<String, SASLibraryInterface>();
		
		for (PhysicalTableInterface t : tables) {
			SASLibraryInterface lib = t.getLibrary();
			if (lib != null) {
				String mdID = lib.getIdentifier();
				if (!libraryMap.containsKey(mdID)) {
					libraryMap.put(mdID, lib);
				}
			}
		}
		return libraryMap.values();
	}
	
	public Map<String,ControlledTerminologyInterface> getReferencedTerminologies(List<DomainBasicInfo> domains) {
		
		Set<String> componentsSearchedForTerminology = new HashSet<String>();
		
		Map<String, ControlledTerminologyInterface> returnMap = new HashMap<String, ControlledTerminologyInterface>();
		
		try {
			for (DomainBasicInfo dom : domains) {
				// A domain ID that resolves to something other than a physical table throws
				// ClassCastException, which is not caught.
				PhysicalTableInterface pTable = (PhysicalTableInterface)this.getUtils().getSASMetadataByID(dom.getMetadataID());
				if (pTable != null) {
					// The containing component is found from the table's path, and each component
					// is queried only once however many of its domains are listed.
					ClinicalCompBasicInfo ccInfo = this.getContainingClinicalComponent(pTable.getPathUrl());
					String compID = ccInfo != null ? ccInfo.getMetadataID() : null;
					if (ccInfo != null && !componentsSearchedForTerminology.contains(compID)) {
						componentsSearchedForTerminology.add(compID);
						ClinicalComponentInterface smartComp = (ClinicalComponentInterface)this.getSASMetadataByID(compID);
						ControlledTerminologyInterface term = smartComp.getControlledTerminology();
						if (term != null) {
							String termKey = term.getIdentifier();
							// Several components can share one terminology; keying by identifier
							// keeps a single entry for it.
							if (!returnMap.containsKey(termKey)) {
								returnMap.put(termKey, term);
							}
						}
					}
				}
			}
		} catch (ServiceException e) {
			this.getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			this.getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		
		return returnMap;
	}

	/**
	 * Takes the components directly and skips those without an identifier; errors are passed to
	 * the caller.
	 */
	public Map<String,ControlledTerminologyInterface> getReferencedTerminologies(
			Collection<ClinicalComponentInterface> clinComps) throws ServiceException, RemoteException {
		
		Set<String> componentsSearchedForTerminology = new HashSet<String>();
				
		Map<String, ControlledTerminologyInterface> returnMap = new HashMap<String, ControlledTerminologyInterface>();
		
		for (ClinicalComponentInterface cc : clinComps) {
			String compID = cc.getIdentifier();
			if (compID != null && !componentsSearchedForTerminology.contains(compID)) {
				componentsSearchedForTerminology.add(compID);
				ControlledTerminologyInterface term = cc.getControlledTerminology();
				if (term != null) {
					String termKey = term.getIdentifier();
					if (!returnMap.containsKey(termKey)) {
						returnMap.put(termKey, term);
					}
				}
			}
		}
		
		return returnMap;
	}

	/**
	 * Returns each containing component once, in the order its first domain appears in the input.
	 */
	public Collection<ClinicalComponentInterface> getAllContainingClinicalComponents(Collection<DomainBasicInfo> domains) throws ServiceException, RemoteException {
		
		Set<String> componentsFound = new HashSet<String>();
		
		List<ClinicalComponentInterface> returnList = new ArrayList<ClinicalComponentInterface>();
		
		for (DomainBasicInfo dom : domains) {
			PhysicalTableInterface pTable = (PhysicalTableInterface)this.getUtils().getSASMetadataByID(dom.getMetadataID());
			if (pTable != null) {
				ClinicalCompBasicInfo ccInfo = this.getContainingClinicalComponent(pTable.getPathUrl());
				String compID = ccInfo != null ? ccInfo.getMetadataID() : null;
				if (ccInfo != null && !componentsFound.contains(compID)) {
					componentsFound.add(compID);
					ClinicalComponentInterface smartComp = (ClinicalComponentInterface)this.getSASMetadataByID(compID);
					if (smartComp != null) {
						returnList.add(smartComp);
					}
				}
			}
		}
		return returnList;
	}
	
	public Collection<SASLibraryInterface> getAllReferencedLibraries(Collection<PhysicalTableInterface> tables) throws ServiceException, RemoteException {
		
		Map<String, SASLibraryInterface> libraryMap = new HashMap<String, SASLibraryInterface>();
		
		for (PhysicalTableInterface t : tables) {
			SASLibraryInterface lib = t.getLibrary();
			if (lib != null) {
				String mdID = lib.getIdentifier();
				if (!libraryMap.containsKey(mdID)) {
					libraryMap.put(mdID, lib);
				}
			}
		}
		return libraryMap.values();
	}
	
	/**
	 * A folder counts as connected when its component has a non-empty "RaveStudyOID" property in
	 * the "CDIRave" set; the cast and the component lookup assume a browse object inside a
	 * component folder.
	 */
	public boolean isRaveConnectedStudyRootFolder(SimpleObject simpleObject) throws ServiceException, RemoteException {
		SimpleBrowseObject sbo = (SimpleBrowseObject)simpleObject;
		ClinicalCompBasicInfo ccInfo = getClinicalComponentInfoFromFolder(sbo.getID());
		MetadataInterface ccSmartObject = getSASMetadataByID(ccInfo.getMetadataID());
		String raveStudyOID = getUtils().getPropertyValue(ccSmartObject, "CDIRave", "RaveStudyOID");
		if (raveStudyOID != null && raveStudyOID.length() != 0) {
			return true;
		} else {
			return false;
		}
	}
}
