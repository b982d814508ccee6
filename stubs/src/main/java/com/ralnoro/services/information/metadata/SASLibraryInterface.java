/* Stand-in for the host program's SASLibraryInterface (metadata server API; not the real host). */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

public interface SASLibraryInterface extends MetadataInterface {
    String getLibref() throws ServiceException, RemoteException;
    void setLibref(String libref) throws ServiceException, RemoteException;
    /** The LIBNAME statement that assigns the library in a program (its only caller appends it to generated code). */
    String generateLibref() throws ServiceException, RemoteException;
    String getEngine() throws ServiceException, RemoteException;
    void setEngine(String engine) throws ServiceException, RemoteException;
    List getTables() throws ServiceException, RemoteException;
    List getPhysicalTables() throws ServiceException, RemoteException;
    /** Directory objects (the paths) the library reads. */
    List getUsingPackages() throws ServiceException, RemoteException;
    void addUsingPackage(DirectoryInterface directory) throws ServiceException, RemoteException;
    /** The servers (ServerInterface) the library is assigned to; a live list. */
    List getServers() throws ServiceException, RemoteException;
    void addServer(String serverName) throws ServiceException, RemoteException;
    MetadataInterface getContainer() throws ServiceException, RemoteException;
}
