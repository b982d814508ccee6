package com.ralnoro.ptc.cdi.metadata.serverinterface;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.ClinicalComponentDefaultContent;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DefaultContentFolder;
import com.ralnoro.ptc.cdi.metadata.DefaultContentLibref;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainTemplateBasicInfo;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalComponentInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalObjectFactory;
import com.ralnoro.ptc.cdi.metadata.smartobjects.filter.ClinicalComponentFilter;
import com.ralnoro.ptc.cdi.metadata.smartobjects.filter.ClinicalStudyFilter;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.metadata.ExtensionInterface;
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

public class MetaDataServerInterfaceImplV2 extends MetaDataServerInterfaceBase implements IMetaDataServerInterface
{
	/**
	 * Walks the folder tree depth first, appending every object that isDomain accepts and
	 * recursing into any other child that is a folder. Domains whose info lookup returns null are
	 * skipped. A null folder or a null child list adds nothing. Results collect into the caller's
	 * list, so it must be non-null.
	 */
	protected void getDomains(FolderInterface folder, List<DomainBasicInfo> collectedDomains) throws ServiceException,
	RemoteException
	{
		//get the children of the present folder
		List<MetadataInterface> children = (folder != null) ? folder.getChildren() : null;
		if(folder != null && children != null)
		{
			for(MetadataInterface curObject : children)
			{
				if(isDomain(curObject.getIdentifier()))
				{
					// The cast assumes every object that isDomain accepts is a
					// PhysicalTableInterface; any other type fails with a ClassCastException here.
					DomainBasicInfo curDomainInfo = getDomainInfo(
							((PhysicalTableInterface)curObject).getIdentifier());
					if(curDomainInfo != null)
					{
						collectedDomains.add(curDomainInfo);
					}
				}
				else
				{
					//if this object is a subfolder, recurse
					if(curObject instanceof FolderInterface)
					{
						FolderInterface subfolder = (FolderInterface)curObject;
						getDomains(subfolder, collectedDomains);
					}
				}
			}
		}
	}
	
	/**
	 * Returns null when the folder holds no domains. Otherwise it returns the source model of the
	 * first domain found, so the result depends on the order of the depth-first walk when domains
	 * use different models.
	 */
	public DataModelBasicInfo getDataModelUsedByMemberDomains(PathUrl folderURL)
	{
		DataModelBasicInfo returnModel = null;
		//get all the domains in the folder
		List<DomainBasicInfo> domainsInFolder = getDomainsInFolder(folderURL);
		//if there any domains in the folder
		if(domainsInFolder.size() > 0)
		{
			//return the model of the first domain that we come across
			returnModel = domainsInFolder.get(0).getSourceDataModelID();
		}
		
		return returnModel;
	}
	
	/**
	 * Searches the standards repository with ClinicalComponentFilter. Any ServiceException or
	 * RemoteException is logged and shown to the user, and whatever was collected so far is
	 * returned, so a failure looks the same as an empty or partial list.
	 */
	public List<ClinicalCompBasicInfo> getAllClinicalComponents() {
		List<ClinicalCompBasicInfo> returnList = new ArrayList<ClinicalCompBasicInfo>();
		try
		{
			RepositoryInterface clinicalRepository = getUtils().getStandardsRepository();
			Filter filter = new ClinicalComponentFilter();
			// The same flag value is passed to the search in getAllClinicalStudies; keep the two
			// in step.
			filter.setOMRFlags(8192);
			List<MetadataInterface> l = clinicalRepository.search(filter);
			for(MetadataInterface curMetadata : l)
			{
				if(curMetadata instanceof ClinicalComponentInterface)
				{
					ClinicalCompBasicInfo info = 
						getClinicalComponentInfo((ClinicalComponentInterface)curMetadata);
					returnList.add(info);
				}
			}	
		}
		catch (ServiceException e)
		{
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		}
		catch(RemoteException e)
		{
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return returnList;
	}
	
	

	/**
	 * Same pattern as getAllClinicalComponents, using the study filter. Only results that
	 * implement ClinicalComponentInterface are kept.
	 */
	public List<ClinicalCompBasicInfo> getAllClinicalStudies()
	{
		List<ClinicalCompBasicInfo> returnList = new ArrayList<ClinicalCompBasicInfo>();
		try
		{
			RepositoryInterface clinicalRepository = getUtils().getStandardsRepository();
			Filter filter = new ClinicalStudyFilter();
			filter.setOMRFlags(8192);
			List<MetadataInterface> l = clinicalRepository.search(filter);
			for(MetadataInterface curMetadata : l)
			{
				if(curMetadata instanceof ClinicalComponentInterface)
				{
					ClinicalCompBasicInfo info = 
						getClinicalComponentInfo((ClinicalComponentInterface)curMetadata);
					returnList.add(info);
				}	
			}
		}
		catch (ServiceException e)
		{
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		}
		catch(RemoteException e)
		{
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return returnList;
	}

	public void deleteClinicalComponent(ClinicalCompBasicInfo ccInfo) 
	{
		String ccID = ccInfo.getMetadataID();
		try {
			ClinicalComponentInterface serverCC = 
				(ClinicalComponentInterface)getUtils().getSASMetadataByID(ccID);
			// The parent is read before delete, because the object is gone afterwards; it is then
			// refreshed so its cached child list stops showing the deleted component.
			FolderInterface ccParentFolder = serverCC.getParent();
			serverCC.delete();
			if(ccParentFolder != null)
				ccParentFolder.refresh();

		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}


	public MetadataInterface getSASMetadataByID(String identifier) throws ServiceException, RemoteException {
		return getUtils().getSASMetadataByID(identifier);
	}

	public void deleteDataStandard(DataModelBasicInfo dataStandard) {
		String ccID = dataStandard.getMetadataID();
		try {

			MetadataInterface serverStandard = 
				getUtils().getSASMetadataByID(ccID);	
			FolderInterface parentFolder = 
				serverStandard.getParent();
			serverStandard.delete();
			List<FolderInterface> cleanupFolderList = new ArrayList<FolderInterface>();
			// The parent is added before the null check, so when the standard has no parent the
			// list holds a null entry; it is never processed because the loop sits inside the null
			// check.
			cleanupFolderList.add(parentFolder);
			if(parentFolder != null)
			{
				List subFolderList = parentFolder.getSubfolders();
				if(subFolderList != null && subFolderList.size() > 0)
				{
					for(int index = 0; index < subFolderList.size(); index++)
					{
						// Inserting at index 0 puts each subfolder ahead of the parent, so the
						// parent stays last in the list.
						cleanupFolderList.add(0, (FolderInterface)subFolderList.get(index));
					}	
				}
				// Worklist holds the parent last and its direct subfolders ahead of it, so
				// subfolders are emptied and deleted before the parent. Only one level of
				// subfolders is queued; deeper folders are never added to the list.
				while(cleanupFolderList.size() > 0)
				{
					FolderInterface folder = cleanupFolderList.get(0);
					List memberList = folder.getItems();
					if(memberList != null && memberList.size() > 0)
					{
						// Drains the member list from the front. Items already flagged deleted are
						// only dropped from the list, not deleted a second time.
						while(memberList.size() > 0)
						{
							MetadataInterface metadataObject = (MetadataInterface)memberList.get(0);
							if(!metadataObject.isDeleted())
								folder.deleteItem((MetadataInterface)memberList.get(0));
							memberList.remove(0);
						}
					}
					folder.delete();
					cleanupFolderList.remove(0);
				}
				// This runs after parentFolder.delete() has already been called from the worklist,
				// so update is applied to a folder that was deleted in the same pass.
				parentFolder.update();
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
	 * Deletes depth first: children that are folders are handled through recursion before the
	 * folder itself. Children that are not MetadataInterface are ignored. Any exception propagates
	 * to the caller and leaves a partially deleted tree.
	 */
	public void deleteFolderAndContents(FolderInterface rootFolder)
	throws ServiceException, RemoteException
	{
		List children = rootFolder.getChildren();
		for(Iterator i = children.iterator(); i.hasNext();)
		{
			Object o = i.next();
			if(o instanceof MetadataInterface)
			{
				MetadataInterface mi = (MetadataInterface)o;
				if(mi instanceof FolderInterface)
				{
					FolderInterface subfolder = (FolderInterface)mi;
					deleteFolderAndContents(subfolder);
				}
				else
				{
					mi.delete();
				}
			}
		}
		rootFolder.delete();
		rootFolder.update();
	}

	public void deleteDomainTemplate(DomainTemplateBasicInfo domainTemplate) {
		String domainTemplateID = domainTemplate.getMetadataID();
		try {

			MetadataInterface serverDomain = getUtils().getSASMetadataByID(domainTemplateID);
			FolderInterface parentFolder = serverDomain.getParent();
			serverDomain.delete();
			if(parentFolder != null)
				parentFolder.refresh();

		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}

	public void createLibrary(SASLibrary library)
	{
		try{
			PathUrl folderPath = library.getContainingFolderPath();
			FolderInterface folder = getUtils().getFolder(folderPath);
			// The name "SASLibrary" is the metadata type passed to newChild, and the result is
			// cast to SASLibraryInterface.
			SASLibraryInterface newServerLibrary = 
				(SASLibraryInterface)folder.newChild(
						library.getName(), "SASLibrary");
			newServerLibrary.setLibref(library.getLibref());
			newServerLibrary.setDescription(library.getDescription());
			List<String> serverNames = library.getServers();
			List servers = newServerLibrary.getServers();
			for(String curServerName : serverNames)
			{
				ServerInterface si = 
					getServerConnection().getUserContext().getServer(curServerName);
				// Server names the user context cannot resolve are silently dropped rather than
				// reported.
				if(si != null)
					servers.add(si);
			}
			newServerLibrary.setEngine("BASE");

			// Update comes first so the library exists on the server; refresh then lets
			// getIdentifier return the value the server assigned before it is stored back on the
			// client object.
			newServerLibrary.update();
			newServerLibrary.refresh();
			library.setMetadataID(newServerLibrary.getIdentifier());
		}
		catch(ServiceException se)
		{
			getServerConnection().getLogger().error(se);
			MessageUtil.displayServiceExceptionMessage(se);			
		}
		catch(RemoteException re)
		{
			getServerConnection().getLogger().error(re);
			MessageUtil.displayRemoteExceptionMessage(re);
		}
	}

	/**
	 * On error the returned content is partly filled: libraries may be present while folders are
	 * missing.
	 */
	public ClinicalComponentDefaultContent getClinicalComponentDefaultContent(
			String componentType) {
		String serverType = 
			ClinicalApplicationUtils.getClinicalComponentServerType(componentType);
		ClinicalComponentDefaultContent returnContent = new ClinicalComponentDefaultContent();
		try {
			List<ExtensionInterface> serverLibs = 
				ClinicalApplicationUtils.getDefaultLibraries(serverType);
			populateClinicalComponentDefaultContentLibraries(returnContent, serverLibs);
			FolderInterface defaultFolderRoot = 
				ClinicalApplicationUtils.getDefaultTreeRoot(serverType);
			populateClinicalComponentDefaultContentFolders(returnContent, defaultFolderRoot);
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		return returnContent;
	}

	protected void populateClinicalComponentDefaultContentLibraries(
			ClinicalComponentDefaultContent defaultContent, 
			List<ExtensionInterface> serverLibs) throws RemoteException, ServiceException {
		for(ExtensionInterface curServerLib : serverLibs)
		{
			defaultContent.getLibrefs().add(getClientDefaultContentLibref(curServerLib));
		}
	}

	protected DefaultContentLibref getClientDefaultContentLibref(
			ExtensionInterface serverLib) throws RemoteException, ServiceException {
		DefaultContentLibref libref = new DefaultContentLibref();
		libref.setName(serverLib.getName());
		libref.setMetadataID(serverLib.getIdentifier());
		libref.setLibref(serverLib.getValue());
		libref.setDescription(serverLib.getDescription());
		return libref;
	}

	public void deleteClinicalComponentDefaultContentLibrary(
			String componentType, DefaultContentLibref libref) {
		String serverType = ClinicalApplicationUtils.getClinicalComponentServerType(componentType);
		ExtensionInterface serverLibref = null;
		try {
			serverLibref = getExistingServerDefaultContentLibref(libref);
			// The libref is detached from the component type's default list before the object is
			// deleted, and the server is flushed afterwards so the change is committed.
			ClinicalApplicationUtils.removeDefaultLibrary(serverType, serverLibref);
			serverLibref.delete();
			getUtils().getStandardsRepository().getServer().flush();
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}

	public void updateClinicalComponentDefaultContentLibrary(
			DefaultContentLibref clientLibref) {
		ExtensionInterface serverLibref = null;
		try {
			serverLibref = getExistingServerDefaultContentLibref(clientLibref);
			serverLibref.setName(clientLibref.getName());
			serverLibref.setDescription(clientLibref.getDescription());
			serverLibref.setValue(clientLibref.getLibref());
			serverLibref.update();
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}

	public void createClinicalComponentDefaultContentLibrary(String componentType,
			DefaultContentLibref libref)
	{
		String serverType = ClinicalApplicationUtils.getClinicalComponentServerType(componentType);
		ExtensionInterface serverLibref = null;
		try {
			serverLibref = getNewServerDefaultContentLibref(libref);
			ClinicalApplicationUtils.addDefaultLibrary(serverType, serverLibref);
			serverLibref.update();
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}

	protected ExtensionInterface getNewServerDefaultContentLibref(
			DefaultContentLibref clientLibref) throws RemoteException, ServiceException {
		// The new Extension takes a unique id from the standards repository. That id is copied
		// back to the client libref before any server update, so the client holds it even if the
		// later update fails.
		ExtensionInterface libraryAsExtension = 
			(ExtensionInterface)ClinicalObjectFactory.getInstance()
			.newMetadata(getUtils().getStandardsRepository().getUniqueId(), 
					clientLibref.getName(), 
					getUtils().getStandardsRepository(), "Extension");

		libraryAsExtension.setName(clientLibref.getName());
		libraryAsExtension.setDescription(clientLibref.getDescription());
		libraryAsExtension.setValue(clientLibref.getLibref());
		clientLibref.setMetadataID(libraryAsExtension.getIdentifier());
		return libraryAsExtension;
	}

	protected ExtensionInterface getExistingServerDefaultContentLibref(
			DefaultContentLibref clientLibref) throws RemoteException, ServiceException {
		ExtensionInterface libraryAsExtension = 
			(ExtensionInterface)getUtils().getSASMetadataByID(clientLibref.getMetadataID());
		return libraryAsExtension;
	}


	protected void populateClinicalComponentDefaultContentFolders(
			ClinicalComponentDefaultContent defaultContent, 
			FolderInterface serverFolderRoot) throws ServiceException, RemoteException {
		List<DefaultContentFolder> topLevelSubfolders = 
			defaultContent.getTopLevelSubfolders();
		List serverChildren = serverFolderRoot.getSubfolders();
		populateClinicalComponentDefaultContentFolders(topLevelSubfolders, 
				serverChildren);
	}

	/**
	 * Builds the client folder tree to mirror the server subfolders recursively. Entries that are
	 * not FolderInterface are skipped, and a null list adds nothing.
	 */
	protected void populateClinicalComponentDefaultContentFolders(
			List<DefaultContentFolder> clientFolderList, List serverFolders) 
	throws RemoteException, ServiceException
	{
		if(serverFolders != null)
			for(Iterator i = serverFolders.iterator(); i.hasNext(); )
			{
				Object o = i.next();
				if(o instanceof FolderInterface)
				{
					FolderInterface f = (FolderInterface)o;
					DefaultContentFolder clientFolder = getClientDefaultContentFolder(f);
					clientFolderList.add(clientFolder);
					List serverChildren = f.getSubfolders();
					populateClinicalComponentDefaultContentFolders(clientFolder.getSubfolders(), serverChildren);
				}			
			}
	}

	protected DefaultContentFolder getClientDefaultContentFolder(
			FolderInterface serverFolder) throws RemoteException, ServiceException {
		DefaultContentFolder clientFolder = new DefaultContentFolder();
		clientFolder.setMetadataID(serverFolder.getIdentifier());
		clientFolder.setName(serverFolder.getName());
		clientFolder.setDescription(serverFolder.getDescription());
		return clientFolder;
	}

	public void createClinicalComponentDefaultContentFolder(
			DefaultContentFolder parentFolder, DefaultContentFolder newFolder, 
			String componentType) 
	throws ServiceException, RemoteException
	{
		FolderInterface serverParentFolder = null;
		// A null parent means the new folder goes directly under the default tree root for the
		// component type. Exceptions are not caught here, unlike the other methods.
		if(parentFolder == null)
		{
			serverParentFolder = 
				ClinicalApplicationUtils.getDefaultTreeRoot(
						ClinicalApplicationUtils.getClinicalComponentServerType(componentType));
		}
		else
		{
			serverParentFolder = 
				(FolderInterface)getUtils().getSASMetadataByID(parentFolder.getMetadataID());
			
		}
		FolderInterface serverNewFolder = 
			getUtils().createFolder(serverParentFolder, 
				newFolder.getName(), newFolder.getDescription());
		newFolder.setMetadataID(serverNewFolder.getIdentifier());
	}

	public void renameClinicalComponentDefaultContentFolder(
			DefaultContentFolder folder, String newName) {
		try {
			FolderInterface serverFolder = 
				(FolderInterface)getUtils().getSASMetadataByID(folder.getMetadataID());
			serverFolder.setName(newName);
			serverFolder.update();
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}

	public void updateDefaultContentFolder(DefaultContentFolder folder) {
		try {
			FolderInterface serverFolder = (FolderInterface)getUtils().getSASMetadataByID(folder.getMetadataID());
			serverFolder.setName(folder.getName());
			serverFolder.setDescription(folder.getDescription());
			serverFolder.update();
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}

	public void deleteDefaultContentFolder(DefaultContentFolder folder) {
		try {
			FolderInterface serverFolder = 
				(FolderInterface)getUtils().getSASMetadataByID(folder.getMetadataID());
			FolderInterface serverParentFolder = serverFolder.getParent();
			// The subfolder is removed from the parent by name before deletion, so sibling folders
			// sharing that name could be affected. A folder with no parent fails with a
			// NullPointerException.
			serverParentFolder.removeSubfolder(serverFolder.getName());
			serverFolder.delete();
			serverParentFolder.update();
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}

	/**
	 * The domain id is concatenated into the XMLSelect unescaped, so ids that contain quotes
	 * change the query. Ids whose search returns null get no map entry.
	 */
	public Map<String, List<BrowseMetadataInterface>> getDomainJobInfo(List<String> domInfo) 
	{
		String select  = "";
		String template = "";
		List<BrowseMetadataInterface> domainJobInfo = null;
		Map<String, List<BrowseMetadataInterface>> domainsJobInfo = new HashMap<String, List<BrowseMetadataInterface>>();
		for (int i = 0; i < domInfo.size(); i++) { 
			String domainID = domInfo.get(i);
			select =
				   "<XMLSelect search=\"@Id='"+domainID+"'\"/>";
			template =
					"<Templates><PhysicalTable  Desc=\"\" Name=\"\"" + 
					" MetadataUpdated=\"\" TableName=\"\" ChangeState=\"\"" + 
					"\tLockedBy=\"\" SASTableName=\"\"><PropertySets/></PhysicalTable><PropertySet><Properties/></PropertySet><Property Name=\"\" DefaultValue=\"\"/> </Templates>" ;
			domainJobInfo = doSearch(select, template, "PhysicalTable");
			if(domainJobInfo != null)
				domainsJobInfo.put(domainID, domainJobInfo);
		}		
		return domainsJobInfo;
	}
	
	public BrowseMetadataInterface getPersonBrowseObject(String personId)
	{
		BrowseMetadataInterface person = null;
		try {
			ServerInterface si = getServerConnection().getUserContext().getAuthServer();
			Filter filter = new Filter();
			filter.setOMRTemplate("<Templates><Person  Desc=\"\" Name=\"\" Title=\"\" /> </Templates>");
			// Flag value used unchanged for the person fetch. Errors are logged by message only,
			// and null is returned in that case.
			filter.setOMRFlags(-2147483644); 
			person = si.browseFetch(personId + "/Person", filter);
		} catch (RemoteException re) {
			getServerConnection().getLogger().error(re.getMessage());
		} catch (ServiceException se) {
			getServerConnection().getLogger().error(se.getMessage());
		}
		return person;
	}

	/**
	 * Every id gets an entry, even when its search returns null; in that case the list is empty.
	 * Only TransformationSteps with the CDICompliance role whose sources include the given table
	 * are matched.
	 */
	public Map<String, List<List<BrowseMetadataInterface>>> getSrcTransforms(List<String> domInfo) 
	{
		String select  = "";
		String template = "";
		List<BrowseMetadataInterface> cMapInfo = null;
		Map<String, List<List<BrowseMetadataInterface>>> srcInfo = new HashMap<String, List<List<BrowseMetadataInterface>>>();
		for (int i = 0; i < domInfo.size(); i++) { 
			String domainID = domInfo.get(i);
			List<List<BrowseMetadataInterface>> transList = new ArrayList<List<BrowseMetadataInterface>>();
			select =
				   "<XMLSELECT search=\"TransformationStep[@TransformRole='CDICompliance'][Transformations/*/ClassifierSources/PhysicalTable[@ID='"+domainID+"']]\"/>";
			template = "<Templates><TransformationStep Desc=\"\" Name=\"\"/></Templates>";
			cMapInfo = doSearch(select, template, "TransformationStep");
			if(cMapInfo != null) 
				transList.add(cMapInfo); 
			
			srcInfo.put(domainID, transList);
		}
		return srcInfo;
	}
}
