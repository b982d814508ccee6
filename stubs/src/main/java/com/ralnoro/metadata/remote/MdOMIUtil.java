/* Stand-in for the host program's MdOMIUtil (remote metadata model, a view of the in-memory metadata server's objects; not the real host). */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.List;

/** Helpers of the remote model over the metadata server. */
public interface MdOMIUtil {
    /** Objects of the type in the repository. */
    List getMetadataObjects(String repositoryId, String type) throws RemoteException, MdException;

    /** Objects of the type in the repository (flags and options as the server search takes them). */
    List getMetadataObjectsSubset(MdObjectStore store, String repositoryId, String type, int flags, Object options) throws RemoteException, MdException;

    /** Fetches the object's associations as the template names them, to the given depth. */
    void getMetadataAllDepths(Root object, Object associations, Object options, String template, int flags) throws RemoteException, MdException;
}
