/* Stand-in for the host program's PropertyInterface (metadata server API; not the real host). */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

public interface PropertyInterface extends AbstractPropertyInterface {
    String getValue() throws ServiceException, RemoteException;
    void setValue(String value) throws ServiceException, RemoteException;
    TextStoreInterface getConfigurationText() throws ServiceException, RemoteException;
    void setConfigurationText(TextStoreInterface textStore) throws ServiceException, RemoteException;
}
