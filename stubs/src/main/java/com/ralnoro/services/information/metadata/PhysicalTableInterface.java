/* Stand-in for the host program's PhysicalTableInterface (metadata server API; not the real host). */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

public interface PhysicalTableInterface extends DataTableInterface {
    PhysicalTableAttributes getPhysicalTableAttributes() throws ServiceException, RemoteException;
    void setPhysicalTableAttributes(PhysicalTableAttributes attributes) throws ServiceException, RemoteException;
    SASLibraryInterface getLibrary() throws ServiceException, RemoteException;
    void setSchema(SASLibraryInterface library) throws ServiceException, RemoteException;
    /** A table's name is read without a service error. */
    String getName() throws RemoteException;
}
