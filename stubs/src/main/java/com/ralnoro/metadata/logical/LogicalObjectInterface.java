/* Stand-in for the host program's LogicalObjectInterface: an object as the host's logical (tree) layer sees it (not the real host). */
package com.ralnoro.metadata.logical;

import java.rmi.RemoteException;

public interface LogicalObjectInterface {
    String getName() throws RemoteException;
    String getType() throws RemoteException;
}
