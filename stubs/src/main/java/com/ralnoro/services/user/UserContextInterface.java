/* Stand-in for the host program's UserContextInterface: the logged-in user, the metadata server and repositories they reach (not the real host). */
package com.ralnoro.services.user;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.rmi.RemoteException;
import java.util.List;

public interface UserContextInterface {
    String getUserName();
    boolean isAdministrator();
    ServerInterface getAuthServer() throws ServiceException, RemoteException;
    RepositoryInterface getAuthRepository() throws ServiceException, RemoteException;
    MetadataInterface getPerson() throws ServiceException, RemoteException;
    UserIdentityInterface getIdentityByDomain(String domain) throws ServiceException, RemoteException;
    List getRepositories() throws RemoteException;
    /** A server (such as an application server) by name, or null. */
    ServerInterface getServer(String name) throws ServiceException, RemoteException;
}
