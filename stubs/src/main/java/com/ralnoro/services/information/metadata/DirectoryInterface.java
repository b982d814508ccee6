/* Stand-in for the host program's DirectoryInterface (metadata server API; not the real host). */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

public interface DirectoryInterface extends MetadataInterface {
    String getAbsolutePath() throws ServiceException, RemoteException;
    void setDirectoryName(String path) throws ServiceException, RemoteException;
}
