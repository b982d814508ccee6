/* Stand-in for the host program's ServerInterface: a metadata (or application) server (not the real host). */
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;

import java.rmi.RemoteException;
import java.util.List;

public interface ServerInterface {
    String getName() throws ServiceException, RemoteException;
    String getHost() throws ServiceException, RemoteException;
    int getPort() throws ServiceException, RemoteException;
    RepositoryInterface getFoundationRepository() throws ServiceException, RemoteException;
    RepositoryInterface getRepository(String name) throws ServiceException, RemoteException;
    String getRepositoryName(String repositoryId) throws ServiceException, RemoteException;
    /** Objects of every repository the filter matches. */
    List search(Filter filter) throws ServiceException, RemoteException;
    List browseSearch(Filter filter) throws ServiceException, RemoteException;
    BrowseMetadataInterface browseFetch(String key, Filter filter) throws ServiceException, RemoteException;
    /** The object whose key is "id" or "id/Type", or null. */
    MetadataInterface fetch(String key) throws ServiceException, RemoteException;
    MetadataInterface getObjectByPath(PathUrl path) throws ServiceException, RemoteException;
    /** The user's home folder (created on first use). */
    FolderInterface getHomeFolder(String userName, String repositoryName, String folderName) throws ServiceException, RemoteException;
    MetadataInterface factoryProcess(Object remoteObject) throws ServiceException, RemoteException;
    void refreshEntity(Object entity) throws ServiceException, RemoteException;
    void clearPendingChanges(boolean all) throws ServiceException, RemoteException;
    void flush() throws ServiceException, RemoteException;
}
