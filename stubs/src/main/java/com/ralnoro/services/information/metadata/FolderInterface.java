/* Stand-in for the host program's FolderInterface (metadata server API; not the real host). */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

public interface FolderInterface extends MetadataInterface {
    /** Folders and items held by this folder. */
    List getChildren() throws ServiceException, RemoteException;
    List getSubfolders() throws ServiceException, RemoteException;
    /** Items (not folders) held by this folder. */
    List getItems() throws ServiceException, RemoteException;
    /** Items whose stored or public type is the given one. */
    List getItemsByType(String type) throws ServiceException, RemoteException;
    void addItem(MetadataInterface item) throws ServiceException, RemoteException;
    void deleteItem(MetadataInterface item) throws ServiceException, RemoteException;
    /** Takes the item out of the folder (the item itself stays). */
    void removeItem(MetadataInterface item) throws ServiceException, RemoteException;
    MetadataInterface newChild(String name, String type) throws ServiceException, RemoteException;
    FolderInterface makeSubfolder(String name) throws ServiceException, RemoteException;
    void deleteSubfolder(String name) throws ServiceException, RemoteException;
    /** Same as deleteSubfolder. */
    void removeSubfolder(String name) throws ServiceException, RemoteException;
    boolean hasDuplicateSubfolder(String name) throws ServiceException, RemoteException;
    boolean isEmpty() throws ServiceException, RemoteException;
    boolean isCreateChildAllowed() throws ServiceException, RemoteException;
    /** The folder path, e.g. "/Shared Data/Studies". */
    String getPath() throws RemoteException;
    AuthorizationUtilInterface getAuthorizationUtil() throws ServiceException, RemoteException;
}
