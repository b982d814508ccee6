/* Stand-in for the host program's Directory (remote metadata model, a view of the in-memory metadata server's objects; not the real host). */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Directory extends Root {
    String getDirectoryName() throws RemoteException, MdException;
}
