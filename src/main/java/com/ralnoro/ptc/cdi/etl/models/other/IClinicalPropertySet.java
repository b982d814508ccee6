package com.ralnoro.ptc.cdi.etl.models.other;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Set;

/**
 * Defines get methods for the clinical PropertySet. A Clinical PropertySet contains clinical
 * properties that represent a relationship between a PropertySetDefinition and MasterProperties
 * that belong to a master clinical ETL flow.
 * 
 * @see IClinicalProperty
 * @see IMasterProperty
 */
public interface IClinicalPropertySet {
    
    /**
     * Returns the specified clinical property from the set. A IClinicalProperty object is returned with all the
     * clinical related meta data attributes. These attributes will get their values from the underlying Property
     * properties.
     * 
     * @param name - the name of the property to be added
     * 
     * @return the new Property
     * @throws RemoteException
     */
    public abstract IClinicalProperty getProperty(String name) throws RemoteException;
    /**
     * Returns all of the names of the properties contained in this set.
     * 
     * @return a set of names of properties
     */
    public abstract Set<String> getPropertyNames();
    
    /**
     * Initialize the property set with default values provided. An ExtendedProperty will be
     * created for each default property created. A clinical master property will be created
     * for each default clinical property.
     * 
     * @param defaultProperties are the initial set with default values
     * 
     * @throws RemoteException
     */
    public abstract void initializeDefaultProperties(List<IPropertySpecification> defaultProperties) throws RemoteException;
}
