package com.ralnoro.ptc.cdi.metadata;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.workspace.LibraryUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * class to store library definitions
 * 
 * 
 */
public class SASLibrary extends LibraryDefinition {

	/**
	 * Both lists start empty and are handed out live by the getters, so callers fill them by
	 * adding to the returned lists.
	 */
	private List<String> servers = new ArrayList<String>();
	private List<String> paths = new ArrayList<String>();

	private PathUrl containingFolderPath;

	public SASLibrary() {
		super();
	}

	/**
	 * Copies only the name, libref and description from the template. Servers, paths, folder and
	 * metadata ID keep their defaults.
	 */
	public SASLibrary(LibraryTemplate defaultLib) {
		this();
		setName(defaultLib.getName());
		setLibref(defaultLib.getLibref());
		setDescription(defaultLib.getDescription());
	}

	public PathUrl getContainingFolderPath() {
		return containingFolderPath;
	}
	
	public void setContainingFolderPath(PathUrl containingFolderPath) {
		this.containingFolderPath = containingFolderPath;
	}

	public List<String> getPaths() {
		return paths;
	}

	public List<String> getServers() {
		return servers;
	}

	/**
	 * Creates the libname statement that rsubmit can use
	 * @throws MdException 
	 * @throws RemoteException 
	 * @throws ServiceException 
	 */
	public String getLibnameStatement() throws ServiceException, RemoteException, MdException {

		String libnameStatement = null;

		// Without a metadata ID no server lookup is made and null is returned.
		if (getMetadataID() != null) {

			// Get SASLibrary server object for this metadata ID and retrieve the libname statement from it.
			IMetaDataServerInterface serverInterface = MetaDataServerInterfaceFactory.getServerInterface();
			// The lookup may yield null. The static overload below turns that into a null
			// statement.
			MetadataInterface mi = serverInterface.getSASMetadataByID(getMetadataID());

			libnameStatement = getLibnameStatement(mi);

		}

		return libnameStatement;

	}



	/**
	 * Obtains the SASLibrary server object and retrieves its access path,
	 * which can be used to obtain the libname statement.
	 * @param sasLibrarySmartObject
	 * @return
	 * @throws RemoteException
	 * @throws MdException
	 */
	public static String getLibnameStatement(MetadataInterface sasLibrarySmartObject)
			throws RemoteException, MdException {

		String libnameStatement = null;

		// Anything that is not a library object yields null rather than an error.
		if (sasLibrarySmartObject != null && sasLibrarySmartObject instanceof SASLibraryInterface) {
			
			// The cast assumes the repository entity of a library object is the remote SASLibrary
			// type. Any other type throws ClassCastException.
			com.ralnoro.metadata.remote.SASLibrary validationLibraryObject = (com.ralnoro.metadata.remote.SASLibrary) sasLibrarySmartObject.getRepositoryEntity();
			libnameStatement = LibraryUtil.getAccessPath(validationLibraryObject, true, false);
			
		}

		return libnameStatement;

	}
	
	public com.ralnoro.metadata.remote.SASLibrary getRemoteMetadataLibrary() throws ServiceException, RemoteException {
		
		// Returns null both when there is no metadata ID and when the ID finds no object.
		if (getMetadataID() != null) {
			
			IMetaDataServerInterface serverInterface = MetaDataServerInterfaceFactory.getServerInterface();
			MetadataInterface mi = serverInterface.getSASMetadataByID(getMetadataID());
			if (mi == null) {
				return null;
			} else {
				// Same cast as in the static getLibnameStatement. A non-library object throws here
				// instead of returning null.
				return (com.ralnoro.metadata.remote.SASLibrary) mi.getRepositoryEntity();
			}
			
		}
		
		return null;
		
	}



	/**
	 * Given the metadata ID of the SASLibrary, return the libname statement. May return null.
	 * @param sasLibraryMetadataID Metadata ID
	 * @return libname statement string
	 * @throws RemoteException 
	 * @throws MdException 
	 * @throws ServiceException 
	 */
	public static String getLibnameStatement(String sasLibraryMetadataID) throws RemoteException, MdException, ServiceException {

		String libnameStatement = null;

		// A null ID short-circuits to null without contacting the server.
		if (sasLibraryMetadataID != null) {

			// Get SASLibrary server object for this metadata ID and retrieve the libname statement from it.
			IMetaDataServerInterface serverInterface = MetaDataServerInterfaceFactory.getServerInterface();
			MetadataInterface mi = serverInterface.getSASMetadataByID(sasLibraryMetadataID);

			libnameStatement = getLibnameStatement(mi);
		}

		return libnameStatement;

	}

}
