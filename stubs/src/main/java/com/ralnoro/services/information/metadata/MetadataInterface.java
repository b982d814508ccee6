/* Stand-in for the host program's MetadataInterface: a metadata server object (metadata server API; not the real host). */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.publicobject.Responsibility;

import java.rmi.RemoteException;
import java.util.List;

public interface MetadataInterface {
    String getIdentifier() throws ServiceException, RemoteException;
    String getName() throws RemoteException;
    void setName(String name) throws ServiceException, RemoteException;
    String getDescription() throws RemoteException;
    void setDescription(String description) throws ServiceException, RemoteException;
    /** The public type, e.g. "Table", "Column", "Folder". */
    String getType() throws ServiceException, RemoteException;
    /** The stored (server) type, e.g. "PhysicalTable", "Tree". */
    String getMetadataType() throws ServiceException, RemoteException;
    RepositoryInterface getRepository() throws ServiceException, RemoteException;
    FolderInterface getParent() throws ServiceException, RemoteException;
    PathUrl getPathUrl() throws ServiceException, RemoteException;
    List getPropertySets() throws ServiceException, RemoteException;
    void addPropertySet(PropertySetInterface propertySet) throws ServiceException, RemoteException;
    void removePropertySet(PropertySetInterface propertySet) throws ServiceException, RemoteException;
    List getExtensions() throws ServiceException, RemoteException;
    ExtensionInterface addExtension(String name, String value, String type) throws ServiceException, RemoteException;
    void addResponsibleParty(Responsibility responsibility) throws ServiceException, RemoteException;
    List getAssociatedObjects(String association) throws ServiceException, RemoteException;
    void update() throws ServiceException, RemoteException;
    void delete() throws ServiceException, RemoteException;
    boolean isDeleted() throws ServiceException, RemoteException;
    void refresh() throws ServiceException, RemoteException;
    boolean isAuthorized(String permission) throws ServiceException, RemoteException;
    /** The same object as seen through the remote (job-model) API. */
    Object getRepositoryEntity() throws RemoteException;
    MetadataInterface copyTo(FolderInterface folder, String name) throws ServiceException, RemoteException;
}
