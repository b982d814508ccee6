/* Stand-in for the host program's PhysicalTable (remote metadata model, a view of the in-memory metadata server's objects; not the real host). */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface PhysicalTable extends DataTable {
    String getSASTableName() throws RemoteException, MdException;
}
