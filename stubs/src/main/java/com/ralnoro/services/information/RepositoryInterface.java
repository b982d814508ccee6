/* Stand-in for the host program's RepositoryInterface: a metadata repository (not the real host). */
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.rmi.RemoteException;
import java.util.List;

public interface RepositoryInterface {
    String getId() throws ServiceException, RemoteException;
    String getName() throws ServiceException, RemoteException;
    /** The repository's base identifier (its full id). */
    String getBase() throws ServiceException, RemoteException;
    ServerInterface getServer() throws ServiceException, RemoteException;
    /** An unused object identifier in this repository. */
    String getUniqueId() throws ServiceException, RemoteException;
    /** Objects of this repository the filter matches. */
    List search(Filter filter) throws ServiceException, RemoteException;
    /** The object whose key is "id" or "id/Type", or null. */
    MetadataInterface fetch(String key) throws ServiceException, RemoteException;
    /** The object seen through the remote (job-model) API, as a metadata server object. */
    MetadataInterface factoryProcess(Object remoteObject) throws ServiceException, RemoteException;
}
