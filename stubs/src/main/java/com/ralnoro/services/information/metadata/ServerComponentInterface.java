/* Stand-in for the host program's ServerComponentInterface (metadata server API; not the real host). */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

public interface ServerComponentInterface extends SoftwareComponentInterface {
    String getHost() throws ServiceException, RemoteException;
    List getDataPackages() throws ServiceException, RemoteException;
}
