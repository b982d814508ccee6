/* Stand-in for the host program's DataTableInterface (metadata server API; not the real host). */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

public interface DataTableInterface extends MetadataInterface {
    String getTableName() throws ServiceException, RemoteException;
    void setTableName(String tableName) throws ServiceException, RemoteException;
    List getColumns() throws ServiceException, RemoteException;
    void addColumn(ColumnInterface column) throws ServiceException, RemoteException;
    void removeColumn(ColumnInterface column) throws ServiceException, RemoteException;
    ColumnInterface newColumn(String name) throws ServiceException, RemoteException;
}
