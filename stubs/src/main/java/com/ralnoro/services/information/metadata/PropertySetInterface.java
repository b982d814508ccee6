/* Stand-in for the host program's PropertySetInterface (metadata server API; not the real host). */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

public interface PropertySetInterface extends MetadataInterface {
    List getObjectProperties() throws ServiceException, RemoteException;
    void addObjectProperty(PropertyInterface property) throws ServiceException, RemoteException;
    String getSetRole() throws ServiceException, RemoteException;
    void setSetRole(String role) throws ServiceException, RemoteException;
    void setOwningObject(MetadataInterface owner) throws ServiceException, RemoteException;
}
