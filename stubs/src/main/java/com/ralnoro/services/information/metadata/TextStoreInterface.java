/* Stand-in for the host program's TextStoreInterface (metadata server API; not the real host). */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

public interface TextStoreInterface extends MetadataInterface {
    String getText() throws ServiceException, RemoteException;
    void setText(String text) throws ServiceException, RemoteException;
    String getTextRole() throws ServiceException, RemoteException;
    void setTextRole(String role) throws ServiceException, RemoteException;
    void setTextType(String type) throws ServiceException, RemoteException;
}
