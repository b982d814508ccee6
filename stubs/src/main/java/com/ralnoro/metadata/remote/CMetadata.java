/* Stand-in for the host program's CMetadata (remote metadata model, a view of the in-memory metadata server's objects; not the real host). */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.List;

public interface CMetadata {
    String getId() throws RemoteException;
    /** Repository id and object id, e.g. "A0000001.A5CDI001/A5CDI001.AA000001". */
    String getFQID() throws RemoteException, MdException;
    String getName() throws RemoteException;
    void setName(String name) throws RemoteException;
    String getDesc() throws RemoteException, MdException;
    void setDesc(String desc) throws RemoteException;
    /** The stored type, e.g. "PhysicalTable". */
    String getCMetadataType() throws RemoteException;
    String getPublicType() throws RemoteException, MdException;
    /** The repository's short id, the part its objects' ids start with (e.g. "A5CDI001"). */
    String getRepositoryID() throws RemoteException, MdException;
    AssociationList getPropertySets() throws RemoteException, MdException;
    AssociationList getPropertySets(boolean fetch) throws RemoteException, MdException;
    AssociationList getExtensions() throws RemoteException, MdException;
    /** Objects associated under the name. */
    AssociationList getAssociatedObjects(String association) throws RemoteException, MdException;
    void updateMetadataAll() throws RemoteException, MdException;
}
