package com.ralnoro.ptc.cdi.etl.models.other;

import java.rmi.RemoteException;

/**
 * Master-side property set. It narrows the return types of IPropertySet lookups to
 * IMasterProperty, so callers get the default value, range, length and lookup-list constraints
 * without casting.
 */
public interface IMasterPropertySet extends IPropertySet {
    
    /**
     * returns the specified property from the property set.
     * 
     * @param name the name of the property to be added
     * @return the newly added property.
     * @throws RemoteException
     */
    public IMasterProperty getProperty(String name) throws RemoteException;    
    
    /**
     * returns the specified property from the property set.
     * 
     * @param name the name of the property to be added
     * @return the newly added property.
     * @throws RemoteException
     */
    public IMasterProperty getSetProperty(String name) throws RemoteException;    
}
