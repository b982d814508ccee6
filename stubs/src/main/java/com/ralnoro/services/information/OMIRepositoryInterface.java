/* Stand-in for the host program's OMIRepositoryInterface: a repository that also makes remote (job-model) objects (not the real host). */
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

public interface OMIRepositoryInterface extends RepositoryInterface {
    String getDefaultRepositoryId() throws ServiceException, RemoteException;
    /** A new object of the type, returned as its remote (job-model) object. */
    Object createMetadata(String name, String type) throws ServiceException, RemoteException;
}
