/* Stand-in for the host program's AuthorizationUtilInterface (metadata server API; not the real host). */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

public interface AuthorizationUtilInterface {
    List getAuthorizationsAll() throws ServiceException, RemoteException;
    void setAuthorizations(List authorizations) throws ServiceException, RemoteException;
    /** Makes the authorizations set the object's own. */
    void commit() throws ServiceException, RemoteException;
}
