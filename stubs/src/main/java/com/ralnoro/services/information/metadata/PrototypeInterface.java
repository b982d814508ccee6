/* Stand-in for the host program's PrototypeInterface (metadata server API; not the real host). */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

public interface PrototypeInterface extends MetadataInterface {
    PropertyGroupInterface getPrimaryPropertyGroup() throws ServiceException, RemoteException;
}
