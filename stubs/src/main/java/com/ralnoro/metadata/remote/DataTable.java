/* Stand-in for the host program's DataTable (remote metadata model, a view of the in-memory metadata server's objects; not the real host). */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface DataTable extends Root {
    AssociationList getColumns() throws RemoteException, MdException;
    AssociationList getTargetTransformations() throws RemoteException, MdException;
}
