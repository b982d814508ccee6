package com.ralnoro.ptc.cdi.etl.models.other;

import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;

/**
 * Defines get/set methods for a clinical property. A Clinical property is a "virtual"
 * property made up of a Property object that is owned by a specified PropertySetDefinition
 * and data contained in a MasterProperty. The MasterProperty in this case would be a property
 * belonging to a master clinical ETL flow.
 * 
 * @see IMasterProperty
 */
public interface IClinicalProperty extends IPropertySpecification {
    
    /**
     * Returns whether the property has changed.
     * 
     * @return true if the property has changed, otherwise false.
     */
    public boolean isChanged();
    
    /**
     * Returns the property specification instantiated for this property.
     * 
     * @return the IpropertySpecification instantiated based on this property.
     * 
     * @throws RemoteException
     */
    public IPropertySpecification getPropertySpecification() throws RemoteException;
    
    /**
     * Returns the underlying property extended with clinical meta data.
     * 
     * @return the underlying Property.
     */
    public IExtendedProperty getProperty();
    
    /**
     * Returns the parent master property.
     * 
     * @return the parent Property.
     */
    public IMasterProperty getParentProperty();
    
    /**
     * Save this clinical property
     * @param omr
     * @throws RemoteException
     * @throws MdException
     */
    public void saveToOMR(OMRAdapter omr) throws RemoteException, MdException;
}
