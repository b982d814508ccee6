/*
 * Maps controlled terminologies, clinical components, domains and libraries between client-side
 * info objects and server metadata objects, and answers lookups over them. Most methods resolve
 * server objects by metadata ID, walk their children, and deduplicate results by identifier in a
 * map or set. Methods that catch ServiceException and RemoteException log them to the connection
 * logger, show a message, and return an empty, false or null result; methods that declare these
 * exceptions pass them to the caller. The referenced-resource lookups chain from domains to their
 * containing components, then to terminologies, physical tables and libraries. Terminology writes
 * go through populateServerTerminology, which delegates to populateServerTerminologyCDIOnly, which
 * ends with update().
 */
package com.ralnoro.ptc.cdi.metadata.serverinterface;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.ControlledTerminology;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalComponentInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainColumnInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalPropertyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ControlledTerminologyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.filter.ClinicalComponentFilter;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalDomainColumnImpl;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalDomainImpl;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.DataStandardContents;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.ColumnInterface;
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

/**
 * Helpers called here but not declared here, such as getUtils, getServerConnection,
 * getSASMetadataByID, getServerTerminology and the info converters, are inherited.
 */
public class MetaDataServerInterfaceImplV2 extends MetaDataServerInterfaceBase implements IMetaDataServerInterface
{

	/**
	 * Builds a client copy of a server terminology, or returns null for a null input. The name,
	 * description, package identifier and version, and metadata ID are copied field by field.
	 */
	protected ControlledTerminology convertServerTerminology(ControlledTerminologyInterface serverTerm) throws RemoteException, ServiceException
	{
		if (serverTerm == null)
			return null;
		else
		{
			ControlledTerminology clientTerm = new ControlledTerminology();
			clientTerm.setName(serverTerm.getName());
			clientTerm.setDescription(serverTerm.getDescription());
			clientTerm.setTerminologyPackageIdentifier(serverTerm.getTerminologyIdentifier());
			clientTerm.setTerminologyPackageVersion(serverTerm.getTerminologyVersion());
			clientTerm.setMetadataID(serverTerm.getIdentifier());
			// The client's table list is cleared before filling, so the result holds only the
			// server's tables, or none when the server returns null.
			clientTerm.getTerminologyTables().clear();
			List<DataTableInterface> tables = (List<DataTableInterface>) serverTerm.getTables();
			if (tables != null)
				clientTerm.getTerminologyTables().addAll(tables);
			return clientTerm;
		}
	}

	/**
	 * Copies the name and description, then hands off for the package fields, tables and the
	 * update() that persists them all.
	 */
	protected void populateServerTerminology(ControlledTerminology clientTerm, ControlledTerminologyInterface serverTerm) throws RemoteException,
			ServiceException
	{
		serverTerm.setName(clientTerm.getName());
		serverTerm.setDescription(clientTerm.getDescription());
		populateServerTerminologyCDIOnly(clientTerm, serverTerm);

	}

	/**
	 * Writes the package identifier, version and table list without touching name or description.
	 * The closing update() persists these values and any fields the caller set earlier.
	 */
	protected void populateServerTerminologyCDIOnly(ControlledTerminology clientTerm, ControlledTerminologyInterface serverTerm) throws RemoteException, ServiceException
	{
		serverTerm.setTerminologyIdentifier(clientTerm.getTerminologyPackageIdentifier());
		serverTerm.setTerminologyVersion(clientTerm.getTerminologyPackageVersion());
		serverTerm.setTables(clientTerm.getTerminologyTables());
		serverTerm.update();
	}

	/**
	 * Checks only the direct children of the controlled terminology folder, with a case-sensitive
	 * match. It returns false when the folder or its child list is missing, and also after a
	 * logged error.
	 */
	@Override
	public boolean isTerminologyNameTaken(String termName)
	{
		try
		{
			FolderInterface terminologyFolder = ClinicalApplicationUtils.getControlledTerminologyFolder();
			if (terminologyFolder != null)
			{
				List folderContents = terminologyFolder.getChildren();
				if (folderContents != null)
				{
					for (Iterator i = folderContents.iterator(); i.hasNext();)
					{
						Object o = i.next();
						// Children that are not metadata objects are skipped and cannot count as a
						// match.
						if (o instanceof MetadataInterface)
							if (((MetadataInterface) o).getName().equals(termName))
								return true;
					}
				}
			}
		} catch (ServiceException e)
		{
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e)
		{
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return false;
	}

	/**
	 * Finds the server counterpart of the client terminology, copies all client fields onto it,
	 * and calls update() again after populateServerTerminology has already called it.
	 */
	@Override
	public void updateControlledTerminology(ControlledTerminology clientTerm)
	{
		try
		{
			ControlledTerminologyInterface serverTerm = getServerTerminology(clientTerm);
			populateServerTerminology(clientTerm, serverTerm);
			serverTerm.update();
		} catch (ServiceException e)
		{
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e)
		{
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}

	/**
	 * The caller supplies the server object, so no lookup is made and its name and description are
	 * left as they are.
	 */
	@Override
	public void updateControlledTerminologyCDIOnly(ControlledTerminology clientTerm, ControlledTerminologyInterface serverTerm)
	{
		try
		{
			populateServerTerminologyCDIOnly(clientTerm, serverTerm);
		} catch (ServiceException e)
		{
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e)
		{
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}
	
	/**
	 * Links a component to the terminology held in ccInfo, or unlinks it.
	 */
	@Override
	public void updateClinCompTerminology(ClinicalCompBasicInfo ccInfo)
	{
		try
		{
			ClinicalComponentInterface serverComp = (ClinicalComponentInterface) getUtils().getSASMetadataByID(ccInfo.getMetadataID());
			ControlledTerminologyInterface serverTerm = null;
			ControlledTerminology clientTerm = ccInfo.getTerminology();
			// The existing link is always removed first, so a null terminology on ccInfo leaves
			// the component with none. A non-null one is looked up by its metadata ID and
			// attached.
			serverComp.removeControlledTerminology();
			if(clientTerm != null)
			{
				serverTerm = (ControlledTerminologyInterface)getUtils().getSASMetadataByID(clientTerm.getMetadataID());
				serverComp.setControlledTerminology(serverTerm);
			}
			serverComp.update();
		} catch (ServiceException e)
		{
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e)
		{
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}
	
	/**
	 * Returns the value of the first extension whose name equals attribute. attribute must be
	 * non-null because equals is called on it. The empty string is returned for a null table, a
	 * null extension list, no match, or an error, so callers cannot tell these cases from an
	 * extension whose value is empty.
	 */
	@Override
	public String getExtendedTableAttribute(DataTableInterface table, String attribute)
	{
		try
		{
			if (table != null)
			{
				List extensions = table.getExtensions();
				if (extensions != null)
				{
					for (Iterator i = extensions.iterator(); i.hasNext();)
					{
						Object o = i.next();
						if (o instanceof ExtensionInterface)
						{
							ExtensionInterface ext = (ExtensionInterface) o;
							if (attribute.equals(ext.getName()))
								return ext.getValue();
						}
					}
					return "";
				}
			}
			return "";
		} catch (ServiceException e)
		{
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
			return "";
		} catch (RemoteException e)
		{
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
			return "";
		}
	}

	/**
	 * The server lookup only checks that the terminology exists; if it does not, the list stays
	 * empty. Components are matched through ControlledTerminology.equals against each component's
	 * terminology.
	 */
	@Override
	public List<ClinicalCompBasicInfo> getClinCompsReferencingTerminology(ControlledTerminology clientTerm)
	{
		List<ClinicalCompBasicInfo> returnList = new ArrayList<ClinicalCompBasicInfo>();
		try
		{
			ControlledTerminologyInterface serverTerm = getServerTerminology(clientTerm);
			if (serverTerm != null)
			{
				List<ClinicalCompBasicInfo> allClinComps = getAllClinicalComponents();
				for (ClinicalCompBasicInfo ccInfo : allClinComps)
				{
					ControlledTerminology testTerm = ccInfo.getTerminology();
					// testTerm is checked for null first because equals is called on it, and a
					// component without a terminology is never a match.
					if (testTerm != null && testTerm.equals(clientTerm))
					{
						returnList.add(ccInfo);
					}
				}
			}
		} catch (ServiceException e)
		{
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e)
		{
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return returnList;
	}

	/**
	 * Maps each clinical component found in the standards repository to the domains it implements.
	 * Flag value 8192 is passed to the search as given.
	 */
	@Override
	public Map<ClinicalCompBasicInfo, List<DomainBasicInfo>> getAllClinCompsDomainsMap()
	{
		Map<ClinicalCompBasicInfo, List<DomainBasicInfo>> returnMap = new HashMap<ClinicalCompBasicInfo, List<DomainBasicInfo>>();
		try
		{
			RepositoryInterface clinicalRepository = getUtils().getStandardsRepository();
			Filter filter = new ClinicalComponentFilter();
			filter.setOMRFlags(8192);
			List<MetadataInterface> l = (List<MetadataInterface>) clinicalRepository.search(filter);
			for (MetadataInterface curMetadata : l)
			{
				if (curMetadata instanceof ClinicalComponentInterface)
				{
					ClinicalComponentInterface serverClinComp = (ClinicalComponentInterface) curMetadata;
					List<ClinicalDomainInterface> serverDomList = (List<ClinicalDomainInterface>) serverClinComp.getAllImplementedDomains();
					if (serverDomList != null)
					{
						List<DomainBasicInfo> domainList = new ArrayList<DomainBasicInfo>();
						for (ClinicalDomainInterface d : serverDomList)
						{
							// Domains whose converted info is null or has no metadata ID are
							// dropped.
							DomainBasicInfo dbi = getDomainInfo(d, true);
							if (dbi != null && dbi.getMetadataID() != null)
								domainList.add(dbi);
						}
						// A component enters the map only if at least one domain survives, so
						// components with no usable domains are absent rather than mapped to an
						// empty list. Keys rely on ClinicalCompBasicInfo's equals and hashCode.
						if (domainList.size() > 0)
						{
							ClinicalCompBasicInfo info = getClinicalComponentInfo(serverClinComp);
							returnMap.put(info, domainList);
						}
					}
				}
			}
		} catch (ServiceException e)
		{
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e)
		{
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return returnMap;
	}

	/**
	 * Returns the library holding a domain's table, or null when the ID resolves to nothing, to an
	 * object that is not a physical table, or to a table without a library.
	 */
	@Override
	public SASLibrary getServerLibrary(DomainBasicInfo dbi)
	{
		try
		{
			MetadataInterface mi = getUtils().getSASMetadataByID(dbi.getMetadataID());
			if (mi == null)
				return null;
			if (!(mi instanceof PhysicalTableInterface))
				return null;
			else
			{
				PhysicalTableInterface pt = (PhysicalTableInterface) mi;
				SASLibraryInterface serverLibrary = pt.getLibrary();
				if (serverLibrary == null)
					return null;
				else
				{
					return getCDILibrary(serverLibrary);
				}
			}
		} catch (ServiceException e)
		{
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
			return null;
		} catch (RemoteException e)
		{
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
			return null;
		}
	}

	/**
	 * Collects the physical tables of every terminology used by the components that contain the
	 * given domains, keyed by table identifier. getReferencedTerminologies handles its own errors,
	 * so after a failure there this works on whatever partial map it returned.
	 */
	@Override
	public Map<String, PhysicalTableInterface> getReferencedTerminologyTables(List<DomainBasicInfo> domains)
	{
		Collection<ControlledTerminologyInterface> terms = getReferencedTerminologies(domains).values();
		Map<String, PhysicalTableInterface> returnMap = new HashMap<String, PhysicalTableInterface>();
		try
		{
			for (ControlledTerminologyInterface term : terms)
			{
				List<DataTableInterface> termTables = (List<DataTableInterface>) term.getTables();
				if (termTables != null)
				{
					for (DataTableInterface table : termTables)
					{
						if (table instanceof PhysicalTableInterface)
						{
							PhysicalTableInterface pt = (PhysicalTableInterface) table;
							if (pt != null)
							{
								String tableID = pt.getIdentifier();
								// The first table seen for an identifier wins. For example, two
								// terminologies that both list table X give one entry for X.
								if (!returnMap.containsKey(tableID))
									returnMap.put(tableID, pt);
							}
						}
					}
				}
			}
		} catch (ServiceException e)
		{
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e)
		{
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return returnMap;
	}

	/**
	 * Same table collection as the domain-based overload, but it starts from terminologies and
	 * lets server exceptions reach the caller. terms must be non-null.
	 */
	@Override
	public Map<String, PhysicalTableInterface> getReferencedTerminologyTables(Collection<ControlledTerminologyInterface> terms) throws RemoteException,
			ServiceException
	{
		Map<String, PhysicalTableInterface> returnMap = new HashMap<String, PhysicalTableInterface>();
		for (ControlledTerminologyInterface term : terms)
		{
			List<DataTableInterface> termTables = (List<DataTableInterface>) term.getTables();
			if (termTables != null)
			{
				for (DataTableInterface table : termTables)
				{
					if (table instanceof PhysicalTableInterface)
					{
						PhysicalTableInterface pt = (PhysicalTableInterface) table;
						if (pt != null)
						{
							String tableID = pt.getIdentifier();
							if (!returnMap.containsKey(tableID))
								returnMap.put(tableID, pt);
						}
					}
				}
			}
		}
		return returnMap;

	}

	/**
	 * Derives the tables from the domains, then keeps one library per library identifier. The
	 * result is the map's values view.
	 */
	@Override
	public Collection<SASLibraryInterface> getReferencedTerminologyLibraries(List<DomainBasicInfo> domains) throws ServiceException, RemoteException
	{
		Collection<PhysicalTableInterface> tables = getReferencedTerminologyTables(domains).values();
		Map<String, SASLibraryInterface> libraryMap = new HashMap<String, SASLibraryInterface>();
		for (PhysicalTableInterface t : tables)
		{
			SASLibraryInterface lib = t.getLibrary();
			if (lib != null)
			{
				String mdID = lib.getIdentifier();
				if (!libraryMap.containsKey(mdID))
					libraryMap.put(mdID, lib);
			}

		}
		return libraryMap.values();
	}

	/**
	 * Resolves each domain to its physical table, finds the containing component from the table's
	 * path URL, and reads that component's terminology. Each domain's metadata ID must resolve to
	 * a physical table or null, because of the cast.
	 */
	@Override
	public Map<String, ControlledTerminologyInterface> getReferencedTerminologies(List<DomainBasicInfo> domains)
	{
		Set<String> componentsSearchedForTerminology = new HashSet<String>();
		Map<String, ControlledTerminologyInterface> returnMap = new HashMap<String, ControlledTerminologyInterface>();
		try
		{
			for (DomainBasicInfo dom : domains)
			{
				PhysicalTableInterface pTable = (PhysicalTableInterface) getUtils().getSASMetadataByID(dom.getMetadataID());
				if (pTable != null)
				{
					ClinicalCompBasicInfo ccInfo = this.getContainingClinicalComponent(pTable.getPathUrl());
					if (ccInfo != null)
					{
						String compID = ccInfo.getMetadataID();
						// Each component is queried once. For example, three domains spread over
						// two components that share terminology T give two component lookups and
						// one map entry for T.
						if (!componentsSearchedForTerminology.contains(compID))
						{
							componentsSearchedForTerminology.add(compID);
							ClinicalComponentInterface smartComp = (ClinicalComponentInterface) this.getSASMetadataByID(compID);
							ControlledTerminologyInterface term = smartComp.getControlledTerminology();
							if (term != null)
							{
								String termKey = term.getIdentifier();
								if (!returnMap.containsKey(termKey))
									returnMap.put(termKey, term);
							}
						}
					}
				}
			}
		} catch (ServiceException e)
		{
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e)
		{
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return returnMap;
	}

	/**
	 * Same result as the domain-based overload, but it starts from components and lets exceptions
	 * through. Components with a null identifier are skipped.
	 */
	@Override
	public Map<String, ControlledTerminologyInterface> getReferencedTerminologies(Collection<ClinicalComponentInterface> clinComps) throws ServiceException,
			RemoteException
	{
		Set<String> componentsSearchedForTerminology = new HashSet<String>();
		Map<String, ControlledTerminologyInterface> returnMap = new HashMap<String, ControlledTerminologyInterface>();
		for (ClinicalComponentInterface cc : clinComps)
		{
			String compID = cc.getIdentifier();
			if (compID != null && (!componentsSearchedForTerminology.contains(compID)))
			{
				componentsSearchedForTerminology.add(compID);
				ControlledTerminologyInterface term = cc.getControlledTerminology();
				if (term != null)
				{
					String termKey = term.getIdentifier();
					if (!returnMap.containsKey(termKey))
						returnMap.put(termKey, term);
				}

			}
		}
		return returnMap;
	}

	/**
	 * Returns each distinct containing component once, in the order its first domain appears.
	 * Components whose ID no longer resolves are left out.
	 */
	@Override
	public Collection<ClinicalComponentInterface> getAllContainingClinicalComponents(Collection<DomainBasicInfo> domains) throws ServiceException,
			RemoteException
	{
		Set<String> componentsFound = new HashSet<String>();
		List<ClinicalComponentInterface> returnList = new ArrayList<ClinicalComponentInterface>();
		for (DomainBasicInfo dom : domains)
		{
			PhysicalTableInterface pTable = (PhysicalTableInterface) getUtils().getSASMetadataByID(dom.getMetadataID());
			if (pTable != null)
			{
				ClinicalCompBasicInfo ccInfo = this.getContainingClinicalComponent(pTable.getPathUrl());
				if (ccInfo != null)
				{
					String compID = ccInfo.getMetadataID();
					if (!componentsFound.contains(compID))
					{
						componentsFound.add(compID);
						ClinicalComponentInterface smartComp = (ClinicalComponentInterface) this.getSASMetadataByID(compID);
						if (smartComp != null)
							returnList.add(smartComp);
					}
				}
			}
		}
		return returnList;
	}

	/**
	 * Keeps the first library seen for each library identifier. Tables without a library add
	 * nothing.
	 */
	@Override
	public Collection<SASLibraryInterface> getAllReferencedLibraries(Collection<PhysicalTableInterface> tables) throws ServiceException, RemoteException
	{
		Map<String, SASLibraryInterface> libraryMap = new HashMap<String, SASLibraryInterface>();
		for (PhysicalTableInterface t : tables)
		{
			SASLibraryInterface lib = t.getLibrary();
			if (lib != null)
			{
				String mdID = lib.getIdentifier();
				if (!libraryMap.containsKey(mdID))
					libraryMap.put(mdID, lib);
			}

		}
		return libraryMap.values();
	}

	/**
	 * Moves the given domains of one component from their current data standard to newStandard.
	 */
	@Override
	public void changeStandardAssociation(List<DomainBasicInfo> domains, ClinicalCompBasicInfo ccInfo, DataModelBasicInfo newStandard) throws ServiceException,
			RemoteException
	{
		// The new type is the upper-cased base model name, so newStandard must have a non-null
		// base model name.
		String newStandardType = (newStandard.getBaseModelName()).toUpperCase();
		ClinicalComponentInterface ci = getServerClinicalComponent(ccInfo);
		// The target contents object is fetched once, before the loop, and every domain is added
		// to it.
		DataStandardContents newContentsObject = ci.getDataStandardContents(newStandard.getStandardID());
		for(DomainBasicInfo dbi : domains)
		{
			PhysicalTableInterface pti=(PhysicalTableInterface)this.getSASMetadataByID(dbi.getMetadataID());
			ClinicalDomainInterface domain = new ClinicalDomainImpl(pti);
			domain.setDataStandardIdentifier(newStandard.getStandardID());
			// Each domain must carry a "Type" property, because its value is read and upper-cased
			// without a null check.
			ClinicalPropertyInterface propObj = domain.getClinicalProperty("Type");
			String oldStandardType = (propObj.getValue()).toUpperCase();
			if(newStandardType == null)
				newStandardType = "";
			// The stored type is written only when it differs after upper-casing, so a lowercase
			// value of the same name is left unchanged.
			if(!newStandardType.equals(oldStandardType))
				propObj.setValue(newStandardType);
			changeDomainColumnsType(domain, newStandardType);
			// The old contents object comes from each domain's own source model, so domains from
			// different standards are each removed from the right place. A missing old contents
			// object is skipped.
			DataStandardContents oldContentsObject = ci.getDataStandardContents(dbi.getSourceDataModelID().getStandardID());
			if(oldContentsObject != null)
				oldContentsObject.removeDomain(domain);
			newContentsObject.addDomain(domain);
			// Each domain is saved inside the loop, and the component is saved once after all of
			// them, so the component's contents change is persisted only if every domain succeeds.
			domain.update();
		}
		ci.update();
		
	}

	/**
	 * Sets the "Type" property of each column of the domain to newStandardType. Columns without
	 * that property and non-column entries are skipped.
	 */
	protected void changeDomainColumnsType(ClinicalDomainInterface domain, String newStandardType) throws RemoteException, ServiceException
	{
		List columns = domain.getColumns();
		for (Object o : columns)
		{
			if (o instanceof ColumnInterface)
			{
				ColumnInterface coli = (ColumnInterface) o;
				ClinicalDomainColumnInterface dci = new ClinicalDomainColumnImpl(coli);
				ClinicalPropertyInterface colPropObj = dci.getClinicalProperty("Type");
				if (colPropObj != null)
				{
					// The comparison upper-cases the old value. For example, an old value of
					// "sdtm" against the new value "SDTM" matches, so nothing is written and the
					// lowercase value stays.
					String oldColStandardType = (colPropObj.getValue()).toUpperCase();
					if(newStandardType == null)
						newStandardType = "";
					if (!newStandardType.equals(oldColStandardType))
						colPropObj.setValue(newStandardType);
				}
			}
		}
	}
	
	/**
	 * Resolves the component that owns the folder behind simpleObject, which must be a
	 * SimpleBrowseObject, and reads a study identifier property from it. The result is true only
	 * when that property is present and non-empty.
	 */
	@Override
	public boolean isRaveConnectedStudyRootFolder(SimpleObject simpleObject) throws ServiceException, RemoteException
	{
		SimpleBrowseObject sbo=(SimpleBrowseObject)simpleObject;
		ClinicalCompBasicInfo ccInfo=getClinicalComponentInfoFromFolder(sbo.getID());
		MetadataInterface ccSmartObject=getSASMetadataByID(ccInfo.getMetadataID());
		String raveStudyOID=getUtils().getPropertyValue(ccSmartObject, "CDIRave", "RaveStudyOID");
		if(raveStudyOID == null || raveStudyOID.length() == 0)
			return false;
		else
			return true;
	}

	/**
	 * Resolves the object and asks it directly whether the current user holds the given
	 * permission. The ID must resolve to an object, because the result is used without a null
	 * check.
	 */
	@Override
	public boolean userHasPermission(String metadataID, String permissionInterfaceConstant) throws ServiceException, RemoteException
	{
		MetadataInterface mi = getSASMetadataByID(metadataID);
		return mi.isAuthorized(permissionInterfaceConstant);
	}
}
