package com.ralnoro.ptc.cdi.metadata;

import com.ralnoro.metadata.remote.MdException;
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
 * Library definition with its servers, paths and the folder that holds it.
 */
public class SASLibrary extends LibraryDefinition

{
	private List<String> servers = new ArrayList<String>();
	private List<String> paths = new ArrayList<String>();
	private PathUrl containingFolderPath;
	
	public SASLibrary(){
	}
	/**
	 * Takes the name, libref and description but no ID, so the new library starts without a
	 * metadata link.
	 */
	public SASLibrary(LibraryTemplate defaultLib)
	{
		this();
		this.setName(defaultLib.getName());
		this.setLibref(defaultLib.getLibref());
		this.setDescription(defaultLib.getDescription());

	}
	
	
	/**
	 * Returns the containing folder for this sasLibrary.
	 * @return
	 */
	public PathUrl getContainingFolderPath()
	{
		return containingFolderPath;
	}
	/**
	 * Sets the containing folder for this sasLibrary.
	 */
	public void setContainingFolderPath(PathUrl containingFolderPath)
	{
		this.containingFolderPath = containingFolderPath;
	}
	
	
	/**
	 * Gives the live list; callers add to it directly.
	 */
	public List<String> getPaths()
	{
		return paths;
	}

	public List<String> getServers()
	{
		return servers;
	}
	
	/**
	 * Attempt to construct a libname statement from this library's metadata.
	 * @return Libname statement, or null if this library has no metadata ID
	 * @throws ServiceException
	 * @throws RemoteException
	 * @throws MdException
	 */
	 public String getLibnameStatement() throws ServiceException, RemoteException, MdException {
		 String libnameStatement = null;
		 if (this.getMetadataID() != null) {
				// Each call reads from the metadata server, so the statement always reflects what
				// is stored there.
				MetadataInterface mi = MetaDataServerInterfaceFactory.getServerInterface().getSASMetadataByID(this.getMetadataID());
				libnameStatement = SASLibrary.getLibnameStatement(mi);
		 }
		    return libnameStatement;
		} 
	 
	// This looks up the MetadataInterface for a metadataID
		public static String getLibnameStatement(String sasLibraryMetadataID)
				throws RemoteException, MdException, ServiceException {
			String libnameStatement = null;
			if (sasLibraryMetadataID != null) {
				MetadataInterface mi = MetaDataServerInterfaceFactory
						.getServerInterface().getSASMetadataByID(
								sasLibraryMetadataID);
				libnameStatement = SASLibrary.getLibnameStatement(mi);
			}
			return libnameStatement;
		}

		// This calls the static method on LibraryUtil
		public static String getLibnameStatement(
				MetadataInterface sasLibrarySmartObject) throws RemoteException,
				MdException {
			String libnameStatement = null;
			// Any other kind of metadata object yields null instead of a cast failure.
			if (sasLibrarySmartObject != null
					&& sasLibrarySmartObject instanceof SASLibraryInterface) {
				com.ralnoro.metadata.remote.SASLibrary validationLibraryObject = (com.ralnoro.metadata.remote.SASLibrary) sasLibrarySmartObject
						.getRepositoryEntity();
				// The two flags are passed through to LibraryUtil.getAccessPath as they stand.
				libnameStatement = LibraryUtil.getAccessPath(
						validationLibraryObject,
						true,
						false);
			}
			return libnameStatement;
		}

}
