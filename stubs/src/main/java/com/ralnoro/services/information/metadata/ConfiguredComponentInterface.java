/* Stand-in for the host program's ConfiguredComponentInterface (metadata server API; not the real host). */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

public interface ConfiguredComponentInterface extends SoftwareComponentInterface {
    void setClassIdentifier(String classIdentifier) throws ServiceException, RemoteException;
}
