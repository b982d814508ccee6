/* Stand-in for the host program's Root: the base of every remote metadata object (remote metadata model, a view of the in-memory metadata server's objects; not the real host). */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Root extends CMetadata {
    String getFQID() throws RemoteException;

    String getCMetadataType() throws RemoteException;

    String getName() throws RemoteException, MdException;

    void setName(String name) throws RemoteException, MdException;

    String getDesc() throws RemoteException, MdException;

    void setDesc(String desc) throws RemoteException, MdException;

    void updateMetadataAll() throws RemoteException, MdException;

    /** Deletes the object from the metadata server. */
    void deleteMetadataObject() throws RemoteException, MdException;
}
