/* Stand-in for the host program's MdObjectStore (remote metadata model, a view of the in-memory metadata server's objects; not the real host). */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/** A working set of remote objects. */
public interface MdObjectStore {
    void dispose() throws RemoteException;
}
