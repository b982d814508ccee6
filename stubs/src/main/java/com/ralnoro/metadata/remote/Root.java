/* Stand-in for the host program's Root (remote metadata model, a view of the in-memory metadata server's objects; not the real host). */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/** The base of the stored object kinds; a folder answers its members and subtrees. */
public interface Root extends CMetadata {
    void deleteMetadataObject() throws RemoteException, MdException;
    AssociationList getMembers() throws RemoteException, MdException;
    AssociationList getSubTrees() throws RemoteException, MdException;
}
