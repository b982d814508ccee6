/* Stand-in for the host program's LogicalObjectInterface: an object as the host's logical (tree) layer sees it (not the real host). */
package com.ralnoro.metadata.logical;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

public interface LogicalObjectInterface {
    String getName() throws ServiceException, RemoteException;
    String getType() throws ServiceException, RemoteException;
}
