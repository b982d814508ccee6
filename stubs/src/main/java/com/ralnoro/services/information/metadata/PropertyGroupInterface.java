/* Stand-in for the host program's PropertyGroupInterface (metadata server API; not the real host). */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

public interface PropertyGroupInterface extends MetadataInterface {
    List getGroupedProperties() throws ServiceException, RemoteException;
    List getSubpropertyGroups() throws ServiceException, RemoteException;
}
