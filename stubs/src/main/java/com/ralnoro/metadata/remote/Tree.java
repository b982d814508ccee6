/* Stand-in for the host program's Tree: a folder (remote metadata model, a view of the in-memory metadata server's objects; not the real host). */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Tree extends Root {
    AssociationList getMembers() throws RemoteException, MdException;
    AssociationList getSubTrees() throws RemoteException, MdException;
}
