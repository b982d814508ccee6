/* Stand-in for the host program's MdFactory (remote metadata model, a view of the in-memory metadata server's objects; not the real host). */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/** Makes remote objects and object stores. */
public interface MdFactory {
    MdObjectStore createObjectStore(Object parent, String name) throws RemoteException;
    /** A new object of the type, id given as "repositoryId/..." or null. */
    CMetadata createComplexMetadataObject(MdObjectStore store, String name, String type, String repositoryId) throws RemoteException, MdException;
    MdOMIUtil getOMIUtil() throws RemoteException;
}
