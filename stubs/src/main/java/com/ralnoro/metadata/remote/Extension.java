/* Stand-in for the host program's Extension (remote metadata model, a view of the in-memory metadata server's objects; not the real host). */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Extension extends Root {
    String getValue() throws RemoteException, MdException;
    void setValue(String value) throws RemoteException, MdException;
}
