/* Stand-in for the host program's MdFactory (remote metadata model, a view of the in-memory metadata server's objects; not the real host). */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/** Makes remote objects and object stores. */
public interface MdFactory {
    MdObjectStore createObjectStore(Object parent, String name) throws RemoteException;

    /** The object with the given id or FQID, or else a new object of the type in the repository given by id ("repositoryId/..."). */
    Root createComplexMetadataObject(MdObjectStore store, String name, String type, String id)
            throws RemoteException, MdException;

    MdOMIUtil getOMIUtil() throws RemoteException;
}
