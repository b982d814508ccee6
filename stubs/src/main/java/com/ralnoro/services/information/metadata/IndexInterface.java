/* Stand-in for the host program's IndexInterface (metadata server API; not the real host). */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

public interface IndexInterface extends MetadataInterface {
    String getDesc() throws ServiceException, RemoteException;
}
