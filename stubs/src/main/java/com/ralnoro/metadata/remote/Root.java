/* Stand-in for the host program's Root: the base of every remote metadata object; a folder answers its members and subtrees (remote metadata model, a view of the in-memory metadata server's objects; not the real host). */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Root extends CMetadata {
    String getFQID() throws RemoteException;

    String getCMetadataType() throws RemoteException;

    String getName() throws RemoteException;

    void setName(String name) throws RemoteException;

    void setDesc(String desc) throws RemoteException;

    /** Deletes the object from the metadata server. */
    void deleteMetadataObject() throws RemoteException, MdException;

    AssociationList getMembers() throws RemoteException, MdException;

    AssociationList getSubTrees() throws RemoteException, MdException;
}
