/* Stand-in for the host program's MdFactory (remote metadata model, a view of the in-memory metadata server's objects; not the real host). */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/** Makes remote objects and object stores. */
public interface MdFactory {
    MdObjectStore createObjectStore(MdObjectStore parent, String name) throws RemoteException, MdException;

    /** The object with the given FQID, or a new object of the type in the repository given by id. */
    Root createComplexMetadataObject(MdObjectStore store, String name, String type, String id)
            throws RemoteException, MdException;

    MdOMIUtil getOMIUtil() throws RemoteException;
}
