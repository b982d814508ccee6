/* Stand-in for the host program's ExtensionInterface (metadata server API; not the real host). */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

public interface ExtensionInterface extends MetadataInterface {
    String getValue() throws ServiceException, RemoteException;
    void setValue(String value) throws ServiceException, RemoteException;
}
