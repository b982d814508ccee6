/* Stand-in for the host program's SASLibrary (remote metadata model, a view of the in-memory metadata server's objects; not the real host). */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface SASLibrary extends Root {
    String getLibref() throws RemoteException;
    void setLibref(String libref) throws RemoteException, MdException;
    String getEngine() throws RemoteException, MdException;
    AssociationList getTables() throws RemoteException, MdException;
    AssociationList getTables(boolean fetch) throws RemoteException, MdException;
    AssociationList getUsingPackages() throws RemoteException, MdException;
}
