package com.ralnoro.ptc.cdi.etl.models;

import com.ralnoro.etl.models.IObjectFactory;
import com.ralnoro.etl.models.other.IProperty;
import com.ralnoro.ptc.cdi.etl.models.data.IClinicalTable;
import com.ralnoro.ptc.cdi.etl.models.other.IExtendedProperty;
import com.ralnoro.ptc.cdi.etl.models.other.IMasterProperty;
import com.ralnoro.ptc.cdi.etl.models.other.IMasterPropertySet;
import com.ralnoro.ptc.cdi.etl.models.other.IPropertySet;

/**
 * An IClinicalObjectFactory is responsible for creating CDI objects.
 */
public interface IClinicalObjectFactory extends IObjectFactory
{
    /**
     * Creates a CDI IDataStandard.
	 *
     * @param folderPath the path where this object will be located within the metadata repository
	 * @return an IDataStandard object
	 */
    IDataStandard createDataStandard(String folderPath);

    /**
     * Creates a new IProperty.
     *
     * @param name the name of the new property
     * @return the newly created IProperty
     */
    IProperty createNewBaseProperty(String name);

    /**
     * Creates an IMasterProperty.
     *
     * @param id the identifier of the property
     * @return the IMasterProperty
     */
    IMasterProperty createMasterProperty(String id);

    /**
     * Creates a new IMasterProperty.
     *
     * @param name the name of the new property
     * @return the newly created IMasterProperty
     */
    IMasterProperty createNewMasterProperty(String name);

    /**
     * Creates an IExtendedProperty.
     *
     * @param id the identifier of the property
     * @return the IExtendedProperty
     */
    IExtendedProperty createExtendedProperty(String id);

    /**
     * Creates a new IExtendedProperty.
     *
     * @param name the name of the new property
     * @return the newly created IExtendedProperty
     */
    IExtendedProperty createNewExtendedProperty(String name);
    
    /**
     * Creates an IPropertySet for an existing location, as opposed to createNewPropertySet, which
     * creates a new one.
     */
    IPropertySet createPropertySet (String location);
    
    /**
     * Creates a new IPropertySet.
     * 
     * @param location where to create or store the IPropertySet
     * @return the IPropertySet
     */
    IPropertySet createNewPropertySet (String location);
    
    /**
     * Creates an IMasterPropertySet at location; createNewMasterPropertySet is the variant for a
     * newly created set.
     */
    IMasterPropertySet createMasterPropertySet (String location);
    
    IMasterPropertySet createNewMasterPropertySet (String location);
    
    /**
     * Creates a CDI IDomain
     * @param folderPath a path where the object will be created inside the metadata repository.
     * @return an IDomain object.
     */
    IClinicalTable createDomain (String folderPath);

}
