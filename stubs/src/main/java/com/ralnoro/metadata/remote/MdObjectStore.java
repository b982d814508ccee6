/* Stand-in for the host program's MdObjectStore (metadata server API; not the real host). */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface MdObjectStore {
    void dispose() throws RemoteException, MdException;
}
