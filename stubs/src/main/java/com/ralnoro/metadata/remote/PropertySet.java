/* Stand-in for the host program's PropertySet (remote metadata model, a view of the in-memory metadata server's objects; not the real host). */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface PropertySet extends Root {
    String getPropertySetName() throws RemoteException, MdException;
    void setPropertySetName(String name) throws RemoteException, MdException;
    String getSetRole() throws RemoteException, MdException;
    void setSetRole(String role) throws RemoteException, MdException;
    AssociationList getProperties() throws RemoteException, MdException;
    AssociationList getProperties(boolean fetch) throws RemoteException, MdException;
    AssociationList getSetProperties() throws RemoteException, MdException;
    AssociationList getSetProperties(boolean fetch) throws RemoteException, MdException;
}
