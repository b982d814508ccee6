/*
 * Declares helper operations on repository metadata. These create or locate folders, physical
 * tables, property sets, properties and configured components, read and write property values and
 * text stores, resolve objects by ID or path URL, and copy prototype properties and columns onto
 * other objects. Nearly every method declares RemoteException and ServiceException, so callers
 * must be ready for remote or service failures on each call. Creating a property or property set
 * needs an explicit repository, and getStandardsRepository is one source for it.
 */
package com.ralnoro.ptc.cdi.metadata.serverinterface;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.ColumnInterface;
import com.ralnoro.services.information.metadata.ConfiguredComponentInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.information.metadata.PropertyInterface;
import com.ralnoro.services.information.metadata.PropertySetInterface;
import com.ralnoro.services.information.metadata.PrototypeInterface;
import com.ralnoro.services.information.metadata.TextStoreInterface;

import java.rmi.RemoteException;
import java.util.List;

public interface IMetaDataServerUtils {
    /**
     * The description is stored with the reference that is added to the target folder.
     */
    void addMetadataReferenceToFolder(FolderInterface targetFolder, MetadataInterface reference, String description) throws RemoteException, ServiceException;

    /**
     * This overload and the next one differ only in how the parent is given: here as a path URL,
     * there as an already resolved folder object.
     */
    FolderInterface createFolder(PathUrl parentFolder, String folderName, String description) throws RemoteException, ServiceException;
    FolderInterface createFolder(FolderInterface parentFolder, String folderName, String description) throws RemoteException, ServiceException;
    /**
     * The new table is placed in the given folder under the dataset name.
     */
    PhysicalTableInterface createPhysicalTable(FolderInterface targetFolder, String datasetName, String description) throws ServiceException, RemoteException;
    FolderInterface getFolder(PathUrl folderURL) throws ServiceException, RemoteException;
    PropertySetInterface createPropertySet(String propertyID, RepositoryInterface repository) throws ServiceException, RemoteException;
    PropertyInterface createProperty(String propertyID, RepositoryInterface repository) throws ServiceException, RemoteException;
    /**
     * Unlike the overload above, this one also supplies a default value for the new property.
     */
    PropertyInterface createProperty(String propertyID, String defVal, RepositoryInterface repository) throws ServiceException, RemoteException;
    /**
     * Works from the owning object plus a property set name, whereas getProperty below needs the
     * property set already resolved.
     */
    String getPropertyValue(MetadataInterface propertySet,  String propertySetName, String propertyName) throws ServiceException, RemoteException;
    PropertyInterface getProperty(PropertySetInterface propertySet,  String propertyName) throws ServiceException, RemoteException;
    /**
     * Finds the property set attached to the metadata object under the given name.
     */
    PropertySetInterface getPropertySet(MetadataInterface metadataObj, String propName) throws ServiceException, RemoteException;
    void setProperty(MetadataInterface propertySet, String propertyID, String propertyValue, String propertyType) throws ServiceException, RemoteException;
    /**
     * Takes the same property arguments as setProperty, plus a property set name and the content
     * to put in a text store.
     */
    void setPropertyTextStore(MetadataInterface propertySet, String propertySetName, String propertyID, String propertyValue, String propertyType, String storeContent) throws ServiceException, RemoteException;
    TextStoreInterface getPropertyTextStore(MetadataInterface instance, String propSetType, String propName, String propType, String lookupType) throws ServiceException,RemoteException;
    String getPrimaryGroupPropertyTextStore(PrototypeInterface instance, String lookupType) throws ServiceException,RemoteException;
    RepositoryInterface getStandardsRepository() throws ServiceException, RemoteException;
    /**
     * The association name picks which reference is read from the folder.
     */
    MetadataInterface getMetadataReferenceFromFolder(FolderInterface folderInterface, String association) throws RemoteException, ServiceException;
    MetadataInterface getSASMetadataByID(String id) throws ServiceException, RemoteException;
    /**
     * This and the ID lookup above are two ways to reach the same kind of metadata object.
     */
    MetadataInterface getSASMetadataByPathUrl(PathUrl pathUrl) throws ServiceException, RemoteException;

    ConfiguredComponentInterface createConfiguredComponent(String logicalFilePath, String description, String type) throws RemoteException, ServiceException;
    /**
     * This overload takes a list of property names that are left out of the copy; the two-argument
     * overload below has no such list.
     */
    void copyPrototypePropertiesToInstance(PrototypeInterface prototype, MetadataInterface instance, List<String> ignoreProps) throws ServiceException,  RemoteException;

    /**
     * Bulk copy common property information.
     *
     * @param prototype  prototype with properties to be copied from
     * @param instance   prototype instance with properties to be copied to
     *
     * @throws ServiceException
     * @throws RemoteException
     */
    void copyPrototypePropertiesToInstance(PrototypeInterface prototype, MetadataInterface instance) throws ServiceException,  RemoteException;
    /**
     * Column details are copied from the source column onto an existing target column, so both
     * must already exist.
     */
    void copyColumn(ColumnInterface sourceColumn, ColumnInterface targetColumn) throws ServiceException, RemoteException;
    /**
     * This is the only member here that declares no checked exceptions, so callers need no
     * handling for remote failures.
     */
    PathUrl getCurrentUserDefaultFolder();
}
