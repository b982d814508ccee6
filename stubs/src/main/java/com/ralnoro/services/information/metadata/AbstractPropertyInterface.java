/* Stand-in for the host program's AbstractPropertyInterface (metadata server API; not the real host). */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

public interface AbstractPropertyInterface extends MetadataInterface {
    String getDefaultValue() throws ServiceException, RemoteException;
    void setDefaultValue(String value) throws ServiceException, RemoteException;
    TextStoreInterface getStoredConfiguration() throws ServiceException, RemoteException;
    void setStoredConfiguration(TextStoreInterface textStore) throws ServiceException, RemoteException;
}
