/* Stand-in for the host program's BrowseMetadataInterface: a light read-only view of a found object (not the real host). */
package com.ralnoro.services.information.browse;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

public interface BrowseMetadataInterface {
    /** An attribute of the object ("Id", "Name", "Desc", ...). */
    Object get(String attribute) throws ServiceException;
    String getId() throws ServiceException, RemoteException;
    String getName() throws ServiceException;
    String getDescription() throws ServiceException;
    /** "id/StoredType", the key that ServerInterface.fetch takes. */
    String getISEntityKey() throws ServiceException, RemoteException;
    String getReposId() throws RemoteException;
    /** The public type, e.g. a clinical component's type. */
    String getSmartType() throws ServiceException, RemoteException;
}
