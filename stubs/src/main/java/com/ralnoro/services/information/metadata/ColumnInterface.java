/* Stand-in for the host program's ColumnInterface (metadata server API; not the real host). */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

public interface ColumnInterface extends MetadataInterface {
    ColumnAttributes getColumnAttributes() throws ServiceException, RemoteException;
    void setColumnAttributes(ColumnAttributes attributes) throws ServiceException, RemoteException;
    DataTableInterface getTable() throws ServiceException, RemoteException;
}
