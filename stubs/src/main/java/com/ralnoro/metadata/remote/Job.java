/* Stand-in for the host program's Job (remote metadata model, a view of the in-memory metadata server's objects; not the real host). */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Job extends Root {
    AssociationList getSpecTargetTransformations() throws RemoteException, MdException;
    AssociationList getTargetSpecifications() throws RemoteException, MdException;
    AssociationList getProperties() throws RemoteException, MdException;
}
