/* Stand-in for the host program's InformationServiceInterface: finds and creates metadata server objects (not the real host). */
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;

public interface InformationServiceInterface {
    /** The object at the folder path, or null. */
    MetadataInterface getObjectByPath(UserContextInterface userContext, PathUrl path) throws ServiceException, RemoteException;

    /** A new object of the type; id may be null (the repository gives one). */
    MetadataInterface newMetadata(String id, String name, RepositoryInterface repository, String type) throws ServiceException, RemoteException;

    /** A new object of the type, put into the folder. */
    MetadataInterface newMetadataInFolder(FolderInterface folder, RepositoryInterface repository, String type, String name) throws ServiceException, RemoteException;
}
