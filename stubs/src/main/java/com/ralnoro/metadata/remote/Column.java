/* Stand-in for the host program's Column (remote metadata model, a view of the in-memory metadata server's objects; not the real host). */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Column extends Root {
    String getName() throws RemoteException;
    String getColumnName() throws RemoteException, MdException;
    String getColumnType() throws RemoteException, MdException;
    DataTable getTable() throws RemoteException, MdException;
}
