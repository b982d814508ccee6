/*
 * Restricts a property set so that every property it loads or initializes is a master property and
 * its role stays "masterproperties". Loading creates a master property for every stored entry,
 * whatever its stored role. Initialization forces each specification's role back to
 * "masterproperty", undoing the change the base class would make. The typed getters cast the base
 * lookups to IMasterProperty.
 */
package com.ralnoro.ptc.cdi.etl.models.other.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.ptc.cdi.etl.models.impl.ClinicalObjectFactory;
import com.ralnoro.ptc.cdi.etl.models.other.IExtendedProperty;
import com.ralnoro.ptc.cdi.etl.models.other.IMasterProperty;
import com.ralnoro.ptc.cdi.etl.models.other.IMasterPropertySet;
import com.ralnoro.ptc.cdi.etl.models.other.IPropertySpecification;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BaseMasterPropertySet extends BasePropertySet implements IMasterPropertySet {
    /**
     * Handed to super.setPropertySetRole by the override below, whatever role a caller passes in.
     */
    private String m_role = "masterproperties";
    
    public BaseMasterPropertySet(String sid, IModel model) {
        super(sid, model);
        // Subclass field initializers run after super returns, so m_role is already set here. Only
        // a new set is tagged; a loaded set takes its role directly from the store in loadFromOMR.
        if (isNew())
        {
            setPropertySetRole(m_role);
        }
    }
    
    public IMasterProperty getProperty(String propertyName) throws RemoteException {
        // The cast holds because the loading and initializing code in this class only adds master
        // properties.
        return (IMasterProperty) super.getProperty(propertyName);
    }

    public IMasterProperty getSetProperty(String propertyName) throws RemoteException {
        return (IMasterProperty) super.getSetProperty(propertyName);
    }
    
    protected void loadPropertyMap(OMRAdapter omr, List<Property> propertyList, Map<String, IExtendedProperty> map) throws RemoteException, MdException {
        if(propertyList == null || propertyList.size() == 0)
            return;
                
        Iterator<?> iter = propertyList.iterator();
        while(iter.hasNext()) {
            com.ralnoro.metadata.remote.Property property = (com.ralnoro.metadata.remote.Property) iter.next();
            String name = property.getPropertyName();
            
            // Each stored entry becomes a master property looked up by its getId; the stored
            // property role is not read.
            IMasterProperty p =
                ClinicalObjectFactory.getInstance(getModel()).createMasterProperty(property.getId());
            p.loadFromOMR(omr);
            map.put(name, p);
        }
    }
    
    public void initializeDefaultProperties(List<IPropertySpecification> properties) throws RemoteException {
        if(propertyMap.size() > 0)
            throw new RemoteException("propertyset already contains properties and cannot be initialized with new values");
        
        // Same precondition as the base version: the map must be empty or a RemoteException is
        // thrown.
        for(IPropertySpecification propertySpec:properties) {
            IMasterProperty property = ClinicalObjectFactory.getInstance(getModel()).createNewMasterProperty(getID());
            //force the role back to master
            propertySpec.setPropertyRole("masterproperty");
            property.initialize(propertySpec);
            propertyMap.put(property.getPropertyName(), property);
        }
        
        setChanged(true);
    }

    public void initializeDefaultSetProperties(List<IPropertySpecification> properties) throws RemoteException {
        if(setPropertyMap.size() > 0)
            throw new RemoteException("propertyset already contains set properties and cannot be initialized with new values");
        
        for(IPropertySpecification propertySpec:properties) {
            // Same as initializeDefaultProperties, but filling the set property map.
            IMasterProperty property = ClinicalObjectFactory.getInstance(getModel()).createNewMasterProperty(getID());
            //force the role back to master
            propertySpec.setPropertyRole("masterproperty");
            property.initialize(propertySpec);
            setPropertyMap.put(property.getPropertyName(), property);
        }
        
        setChanged(true);
    }
        
    /**
     * The base equality check means no event fires when the role is already "masterproperties".
     */
    public void setPropertySetRole(String role) {
        //force set role to be masterproperties
        super.setPropertySetRole(m_role);
    }

}
