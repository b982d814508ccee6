/* Stand-in for the host program's Root (remote metadata model, a view of the in-memory metadata server's objects; not the real host). */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/** A folder of the tree. */
public interface Root extends CMetadata {
    AssociationList getMembers() throws RemoteException, MdException;
    AssociationList getSubTrees() throws RemoteException, MdException;
}
