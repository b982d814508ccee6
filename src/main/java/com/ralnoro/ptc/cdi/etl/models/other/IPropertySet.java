package com.ralnoro.ptc.cdi.etl.models.other;

import com.ralnoro.etl.models.IPersistableObject;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Set;

/**
 * Defines methods to get/set a set of properties.
 *
 */
public interface IPropertySet extends IPersistableObject  {
    
    /**
     * Model-change event names for the set's own name and role and for adding or removing entries.
     * Properties and SetProperties are kept as two separate collections, each with its own added
     * and removed events.
     */
    public static final String PROPERTYSETNAME_CHANGED = "Property:SetName";
    public static final String PROPERTYSETROLE_CHANGED = "Property:SetRole";
    public static final String PROPERTY_ADDED = "Property:Added";
    public static final String PROPERTY_REMOVED = "Property:Removed";
    /**
     * SetProperty events refer to the second collection, reached through getSetProperty and
     * getSetPropertyNames, and not to the ordinary properties.
     */
    public static final String SETPROPERTY_ADDED = "SetProperty:Added";
    public static final String SETPROPERTY_REMOVED = "SetProperty:Removed";
    
    /**
     * Returns the specified property from the property set.
     * 
     * @param name the name of the property to be added
     * @return the newly added property.
     * @throws RemoteException
     */
    public IExtendedProperty getProperty(String name) throws RemoteException;
    
    /**
     * Returns the specified property from the property set.
     * 
     * @param name - the name of the property to be added
     * @return the newly added property.
     * @throws RemoteException
     */
    public IExtendedProperty getSetProperty(String name) throws RemoteException;
    
    /**
     * Sets the role for the property set.
     * 
     * @param role the role for this property set
     */
    public void setPropertySetRole(String role);
    
    /**
     * Returns the role for the property set.
     * 
     * @return the role for the property set
     */
    public String getPropertySetRole();

    /**
     * Sets the name for the property set.
     * 
     * @param name the name for this property set
     */
    public void setPropertySetName(String name);
    
    /**
     * Returns the name for the property set.
     * 
     * @return the name for the property set
     */
    public String getPropertySetName();
    
    /**
     * Returns all of the names of the properties contained in this set.
     * 
     * @return set of property names
     */
    public Set<String> getPropertyNames();
    
    /**
     * Returns all of the names of the SetProperties contained in this set.
     * 
     * @return set of setProperty names
     */
    public Set<String> getSetPropertyNames();
    
    /**
     * Initialize the property set with default values provided.
     * An ExtendedProperty will be created for each default property created.
     * 
     * @param defaultProperties initial set with default values
     * @throws RemoteException
     */
    public void initializeDefaultProperties(List<IPropertySpecification> defaultProperties) throws RemoteException;
    
    /**
     * Initialize the property set with default set properties provided.
     * An ExtendedProperty will be created for each default setproperty created.
     * 
     * @param defaultSetProperties initial set with default set properties
     * @throws RemoteException
     */
    public void initializeDefaultSetProperties(List<IPropertySpecification> defaultSetProperties) throws RemoteException;
    
    /**
     * Returns a list of IPropertySpecifications instantiated for the properties.
     * 
     * @return a list of IPropertySpecifications instantiated for the properties.
     * @throws RemoteException
     */
    public List<IPropertySpecification> getPropertySpecifications() throws RemoteException;
    
    /**
     * Returns a list of IPropertySpecifications instantiated for the setProperties.
     * 
     * @return a list of IPropertySpecifications instantiated for the setProperties.
     * @throws RemoteException
     */
    public List<IPropertySpecification> getSetPropertySpecifications() throws RemoteException;
 
}
