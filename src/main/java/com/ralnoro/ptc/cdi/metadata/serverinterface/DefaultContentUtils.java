package com.ralnoro.ptc.cdi.metadata.serverinterface;

import com.ralnoro.ptc.cdi.metadata.FolderTemplate;
import com.ralnoro.ptc.cdi.metadata.FolderTemplateFolder;
import com.ralnoro.ptc.cdi.metadata.FolderTemplateList;
import com.ralnoro.ptc.cdi.metadata.LibraryTemplate;
import com.ralnoro.ptc.cdi.metadata.LibraryTemplateList;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalObjectFactory;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.AuthorizationInfoInterface;
import com.ralnoro.services.information.metadata.ExtensionInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.workspace.MessageUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Metadata server access for default content: folder templates and library templates.
 */
public class DefaultContentUtils extends MetaDataServerInterfaceBase {

	private static DefaultContentUtils INSTANCE = null;

	/**
	 * Server-side node for the default root for content folders.
	 */
	public static final String SERVER_FOLDER_ROOT_NAME_FOLDERS = "ContentFolders";

	public static DefaultContentUtils getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new DefaultContentUtils();
		}
		return INSTANCE;
	}

	private DefaultContentUtils() {
		// do nothing, prevent instantiation
	}

	public void createFolderTemplate(FolderTemplate newTemplate) {
		try {
			// The folder is created directly under the ContentFolders root, so template names must
			// be unique among that root's subfolders.
			FolderInterface serverParentFolder = ClinicalApplicationUtils.getDefaultTreeRoot(SERVER_FOLDER_ROOT_NAME_FOLDERS);
			FolderInterface serverNewFolder = getUtils().createFolder(serverParentFolder, newTemplate.getName(),
					newTemplate.getDescription());
			// Set the FST with the newly created metadata ID.
			newTemplate.setMetadataID(serverNewFolder.getIdentifier());
			// recursively create and set metadata ID on all of FSTs subfolders
			List<FolderTemplateFolder> topLevelFolders = newTemplate.getTopLevelSubfolders();
			// A null subfolder list means the template gets only its top folder; an empty list
			// does the same.
			if (topLevelFolders != null) {
				for (FolderTemplateFolder ftf : topLevelFolders) {
					createFolderTemplateFolder(newTemplate, ftf);
				}
			}
		} catch (ServiceException e) {
			// Failures are logged and shown to the user, not rethrown, so callers get no signal. A
			// failure partway through leaves the folders created so far on the server.
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}

	/**
	 * Creates newTemplate like the one-argument version, then copies every authorization from
	 * sourceTemplate's server folder onto the new folder.
	 */
	public void createFolderTemplate(FolderTemplate sourceTemplate, FolderTemplate newTemplate) {
		try {
			FolderInterface serverParentFolder = ClinicalApplicationUtils.getDefaultTreeRoot(SERVER_FOLDER_ROOT_NAME_FOLDERS);
			FolderInterface serverNewFolder = getUtils().createFolder(serverParentFolder, newTemplate.getName(),
					newTemplate.getDescription());
			// Set the FST with the newly created metadata ID.
			newTemplate.setMetadataID(serverNewFolder.getIdentifier());

			// set security info from source
			FolderInterface sourceServerTemplate = (FolderInterface) getUtils().getSASMetadataByID(
					sourceTemplate.getMetadataID());
			@SuppressWarnings("unchecked")
			List<AuthorizationInfoInterface> auths = sourceServerTemplate.getAuthorizationUtil().getAuthorizationsAll();
			// The copied authorizations take effect only after commit. They are applied before any
			// subfolders exist.
			serverNewFolder.getAuthorizationUtil().setAuthorizations(auths);
			serverNewFolder.getAuthorizationUtil().commit();

			// recursively create and set metadata ID on all of FSTs subfolders
			List<FolderTemplateFolder> topLevelFolders = newTemplate.getTopLevelSubfolders();
			// Subfolders are created after the authorizations are committed.
			if (topLevelFolders != null) {
				for (FolderTemplateFolder ftf : topLevelFolders) {
					createFolderTemplateFolder(newTemplate, ftf);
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

	/**
	 * Deletes the template's subfolder tree, then the template folder itself, found by name under
	 * the ContentFolders root.
	 */
	public void deleteFolderTemplate(FolderTemplate removed) {
		try {
			// Delete all subfolders
			List<FolderTemplateFolder> folders = removed.getTopLevelSubfolders();
			// Unlike the create methods, this loop expects a non-null subfolder list. Each child
			// deletes its own descendants before itself.
			for (FolderTemplateFolder f : folders) {
				deleteFolderTemplateFolder(f);
			}
			FolderInterface serverParentFolder = ClinicalApplicationUtils.getDefaultTreeRoot(SERVER_FOLDER_ROOT_NAME_FOLDERS);
			// The template folder is removed by name, not by metadata ID, so the client name must
			// match the server name.
			serverParentFolder.deleteSubfolder(removed.getName());
			serverParentFolder.update();
			// The flush pushes the deletions to the metadata server before returning.
			getUtils().getStandardsRepository().getServer().flush();
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}

	/**
	 * Fetch default content folder templates at runtime.
	 * 
	 * @return <code>FolderTemplateList</code>
	 */
	public FolderTemplateList getAllFolderTemplates() {
		// The result is never null. After an error it holds the templates read before the failure.
		List<FolderTemplate> returnList = new ArrayList<FolderTemplate>();

		try {
			FolderInterface defaultFolderRoot = ClinicalApplicationUtils.getDefaultTreeRoot(SERVER_FOLDER_ROOT_NAME_FOLDERS);
			// A missing ContentFolders root gives an empty list, not an error.
			if (defaultFolderRoot != null) {
				List serverChildren = defaultFolderRoot.getSubfolders();
				if (serverChildren != null) {
					for (int i = 0; i < serverChildren.size(); i++) {
						FolderInterface serverChild = (FolderInterface) serverChildren.get(i);
						FolderTemplate fsTemplate = new FolderTemplate(serverChild.getName());
						fsTemplate.setMetadataID(serverChild.getIdentifier());
						fsTemplate.setDescription(serverChild.getDescription());
						// Each template is added to the result before its folders are filled. If
						// population fails partway, a partly filled template is still returned.
						returnList.add(fsTemplate);
						// populate its folders:
						populateDefaultContentFolders(fsTemplate, serverChild);
						// Sorting happens after the whole subtree is loaded, so it sees every
						// folder of the template.
						fsTemplate.sortFoldersByName();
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

		// The list is wrapped even when it is empty.
		return new FolderTemplateList(returnList);

	}

	/**
	 * Fetch default content libraries at runtime.
	 * 
	 * @return <code>LibraryTemplateList</code> of defined libraries.
	 */
	public LibraryTemplateList getAllLibraryTemplates() {
		List<LibraryTemplate> returnList = new ArrayList<LibraryTemplate>();

		try {
			List<ExtensionInterface> serverLibs = ClinicalApplicationUtils.getDefaultLibraries();
			populateClinicalComponentDefaultContentLibraries(returnList, serverLibs);
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}

		// This never returns null. After an error it holds the libraries read so far, or none.
		return new LibraryTemplateList(returnList);

	}

	/**
	 * Recursively populate metadata for the expected content folder root.
	 * 
	 * @param foldersTemplate the default folders template wrapper instance
	 * @param serverFolderRoot the server object to query recursively
	 * @throws ServiceException if cannot populate folders
	 * @throws RemoteException if server connection is broken or stale
	 */
	protected void populateDefaultContentFolders(FolderTemplate foldersTemplate, FolderInterface serverFolderRoot)
			throws ServiceException, RemoteException {
		// Server children are appended into the template's own top-level list, so that list must
		// be non-null and modifiable.
		List serverChildren = serverFolderRoot.getSubfolders();
		List clientChildren = foldersTemplate.getTopLevelSubfolders();
		populateDefaultContentFolders(clientChildren, serverChildren);
	}

	/**
	 * Recursively populate metadata for the expected content folder root.
	 */
	@SuppressWarnings("unchecked")
	protected void populateDefaultContentFolders(List<FolderTemplateFolder> clientFolderList, List serverFolders)
			throws RemoteException, ServiceException {
		if (serverFolders != null) {
			Iterator i = serverFolders.iterator();
			while (i.hasNext()) {
				Object o = i.next();
				// Subfolder entries that are not FolderInterface are skipped silently.
				if (o instanceof FolderInterface) {
					FolderInterface f = (FolderInterface) o;
					FolderTemplateFolder clientFolder = getClientFolderTemplateFolder(f);
					// The client folder is added to the list before its children are read, which
					// builds the tree depth first in server order.
					clientFolderList.add(clientFolder);

					List serverChildren = f.getSubfolders();
					populateDefaultContentFolders(clientFolder.getSubfolders(), serverChildren);
				}
			}
		}
	}

	/**
	 * Retrieves default content libraries from CI metadata and stores them in the provided container list.
	 * 
	 * @param libraryTemplates will be populated with all libraries defined in CI metadata
	 * @param serverLibs libraries obtained from CI metadata
	 */
	@SuppressWarnings("unchecked")
	protected void populateClinicalComponentDefaultContentLibraries(List<LibraryTemplate> libraryTemplates,
			List<ExtensionInterface> serverLibs) throws RemoteException, ServiceException {
		// A null server list adds nothing. Entries are appended, so existing contents of
		// libraryTemplates are kept.
		if (serverLibs != null) {
			for (ExtensionInterface curServerLib : serverLibs) {
				libraryTemplates.add(getClientLibraryTemplate(curServerLib));
			}
		}
	}

	/**
	 * Returns a new instance of a client LibraryTemplate initialized with data from a server-side extension object.
	 */
	protected LibraryTemplate getClientLibraryTemplate(ExtensionInterface serverLib) throws RemoteException, ServiceException {
		LibraryTemplate libref = new LibraryTemplate();

		// get and set the name
		libref.setName(serverLib.getName());
		// get and set the metadata ID
		libref.setMetadataID(serverLib.getIdentifier());
		// get value and set the libref of the library
		libref.setLibref(serverLib.getValue());
		// set the description
		libref.setDescription(serverLib.getDescription());
		return libref;
	}

	/**
	 * Removes the library from the default library set, then deletes its extension object, then
	 * flushes the server.
	 */
	public void deleteClinicalComponentDefaultContentLibrary(LibraryTemplate libref) {
		try {
			ExtensionInterface serverLibref = getExistingServerDefaultContentLibref(libref);
			// The library is detached from the default set before the object is deleted.
			ClinicalApplicationUtils.removeDefaultLibrary(serverLibref);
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

	public void updateLibraryTemplate(LibraryTemplate clientLibref) {
		try {
			ExtensionInterface serverLibref = getExistingServerDefaultContentLibref(clientLibref);
			// Name, description and libref are all overwritten from the client object, and
			// update() persists them together.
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

	/**
	 * Creates the extension object, which also sets the client's metadata ID. It then registers
	 * the extension as a default library, and update() persists it.
	 */
	public void createClinicalComponentDefaultContentLibrary(LibraryTemplate libref) {
		try {
			ExtensionInterface serverLibref = getNewServerDefaultContentLibref(libref);
			ClinicalApplicationUtils.addDefaultLibrary(serverLibref);
			serverLibref.update();
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}

	/**
	 * Creates a new extension metadata object. Also initializes the metadata ID in the specified client instance (so
	 * it will indicate existence on the server).
	 * 
	 * @param clientLibref
	 */
	protected ExtensionInterface getNewServerDefaultContentLibref(LibraryTemplate clientLibref) throws RemoteException,
			ServiceException {
		// The object gets a new unique ID in the standards repository. The library name is passed
		// as the object name and set again below.
		ExtensionInterface libraryAsExtension = (ExtensionInterface) ClinicalObjectFactory.getInstance().newMetadata(
				getUtils().getStandardsRepository().getUniqueId(), clientLibref.getName(),
				getUtils().getStandardsRepository(), "Extension");
		libraryAsExtension.setName(clientLibref.getName());
		libraryAsExtension.setDescription(clientLibref.getDescription());
		libraryAsExtension.setValue(clientLibref.getLibref());
		// The client object takes the new ID now, before the server update. If that update fails,
		// the client still carries the ID.
		clientLibref.setMetadataID(libraryAsExtension.getIdentifier());
		return libraryAsExtension;
	}

	/**
	 * Returns an instance of the library's representation on the metadata server, using the GUID specified by the client
	 * library object.
	 * 
	 * @param clientLibref
	 */
	protected ExtensionInterface getExistingServerDefaultContentLibref(LibraryTemplate clientLibref) throws RemoteException,
			ServiceException {
		// The cast assumes the ID names an Extension object.
		return (ExtensionInterface) getUtils().getSASMetadataByID(
				clientLibref.getMetadataID());
	}

	/**
	 * Recursively populate metadata for the expected content folder root.
	 */
	@SuppressWarnings("unchecked")
	protected void populateClinicalComponentDefaultContentFolders(List<FolderTemplateFolder> clientFolderList,
			List serverFolders) throws RemoteException, ServiceException {
		// This has the same depth-first logic as populateDefaultContentFolders(List, List), but
		// recursion stays within this method.
		if (serverFolders != null) {
			Iterator i = serverFolders.iterator();
			while (i.hasNext()) {
				Object o = i.next();
				if (o instanceof FolderInterface) {
					FolderInterface f = (FolderInterface) o;
					FolderTemplateFolder clientFolder = getClientFolderTemplateFolder(f);
					clientFolderList.add(clientFolder);

					List serverChildren = f.getSubfolders();
					populateClinicalComponentDefaultContentFolders(clientFolder.getSubfolders(), serverChildren);
				}
			}
		}
	}

	/**
	 * Returns a new instance of a client FolderTemplateFolder initialized with data from a server-side folder object.
	 */
	protected FolderTemplateFolder getClientFolderTemplateFolder(FolderInterface serverFolder) throws RemoteException,
			ServiceException {
		// Copies only the ID, name and description. Children are filled in by the caller.
		FolderTemplateFolder clientFolder = new FolderTemplateFolder();
		// get and set the old metadata ID
		clientFolder.setMetadataID(serverFolder.getIdentifier());
		// get and set the old name
		clientFolder.setName(serverFolder.getName());
		// get and set the old description
		clientFolder.setDescription(serverFolder.getDescription());
		return clientFolder;
	}

	/**
	 * Creates newFolder and its whole subtree on the server. A null parentFolder creates it
	 * directly under the ContentFolders root.
	 */
	public void createFolderTemplateFolder(FolderTemplateFolder parentFolder, FolderTemplateFolder newFolder)
			throws ServiceException, RemoteException {
		FolderInterface serverParentFolder = null;
		if (parentFolder == null) {
			// get top level root node
			serverParentFolder = ClinicalApplicationUtils.getDefaultTreeRoot(SERVER_FOLDER_ROOT_NAME_FOLDERS);
		} else {
			// get server folder object
			serverParentFolder = (FolderInterface) getUtils().getSASMetadataByID(parentFolder.getMetadataID());
		}
		FolderInterface serverNewFolder = getUtils().createFolder(serverParentFolder, newFolder.getName(),
				newFolder.getDescription());
		// Set the FST with the newly created metadata ID.
		newFolder.setMetadataID(serverNewFolder.getIdentifier());
		// Recursively created subfolders (if present).
		List<FolderTemplateFolder> subfolders = newFolder.getSubfolders();
		if (subfolders != null) {
			for (FolderTemplateFolder ftf : subfolders) {
				createFolderTemplateFolder(newFolder, ftf);
			}
		}
	}

	/**
	 * Same as the other overload, but the parent is the template's own server folder, which must
	 * already have a metadata ID.
	 */
	public void createFolderTemplateFolder(FolderTemplate folderTemplate, FolderTemplateFolder newFolder)
			throws ServiceException, RemoteException {
		FolderInterface serverParentFolder = null;

		// get server folder object
		serverParentFolder = (FolderInterface) getUtils().getSASMetadataByID(folderTemplate.getMetadataID());

		FolderInterface serverNewFolder = getUtils().createFolder(serverParentFolder, newFolder.getName(),
				newFolder.getDescription());
		// Set the FST with the newly created metadata ID.
		newFolder.setMetadataID(serverNewFolder.getIdentifier());
		// Recursively created subfolders (if present).
		List<FolderTemplateFolder> subfolders = newFolder.getSubfolders();
		if (subfolders != null) {
			for (FolderTemplateFolder ftf : subfolders) {
				createFolderTemplateFolder(newFolder, ftf);
			}
		}
	}

	/**
	 * Only the name changes. The client folder object keeps its old name.
	 */
	public void renameFolderTemplateFolder(FolderTemplateFolder folder, String newName) {
		try {
			FolderInterface serverFolder = (FolderInterface) getUtils().getSASMetadataByID(folder.getMetadataID());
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

	public void updateFolderTemplateFolder(FolderTemplateFolder folder) {
		try {
			FolderInterface serverFolder = (FolderInterface) getUtils().getSASMetadataByID(folder.getMetadataID());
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

	public void updateFolderTemplate(FolderTemplate fst) {
		try {
			FolderInterface serverFolder = (FolderInterface) getUtils().getSASMetadataByID(fst.getMetadataID());
			serverFolder.setName(fst.getName());
			serverFolder.setDescription(fst.getDescription());
			serverFolder.update();
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}

	/**
	 * Children are deleted first, so that each folder is empty before it is removed.
	 */
	public void deleteFolderTemplateFolder(FolderTemplateFolder folder) {
		try {
			// Recursively delete subfolders first.
			List<FolderTemplateFolder> subfolders = folder.getSubfolders();
			for (FolderTemplateFolder f : subfolders) {
				deleteFolderTemplateFolder(f);
			}
			FolderInterface serverFolder = (FolderInterface) getUtils().getSASMetadataByID(folder.getMetadataID());
			// must remove from parent object
			FolderInterface serverParentFolder = serverFolder.getParent();
			// The folder is unlinked from its parent by name before it is deleted. The parent's
			// update() then saves the unlinking.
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

	@Override
	protected IMetaDataServerUtils createUtilsObject() {
		// All server access in this class goes through this utilities object.
		return new MetaDataServerUtilsImplV2(getServerConnection());
	}

	/**
	 * Asks the server whether the folder is empty.
	 */
	public boolean isEmpty(FolderTemplateFolder contentFolder) {
		try {
			FolderInterface serverFolder = (FolderInterface) getUtils().getSASMetadataByID(contentFolder.getMetadataID());
			return serverFolder.isEmpty();
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		// This is reached only after an error, which reports the folder as not empty.
		return false;
	}

}
