/*
 * Holds a named, role-tagged group of extended properties in two maps, one for properties and one
 * for set properties, both keyed by property name. Loading reads the set's name and role, then
 * both stored property lists, creating a master or an extended property for each entry according
 * to its stored role. Saving runs only when the set or a contained property has changed; it saves
 * the changed properties and rebuilds both stored lists from the maps. The initialize methods fill
 * an empty map from specifications and refuse a map that already has entries; delete and
 * deleteFromOMR pass through every contained property before the set itself.
 */
package com.ralnoro.ptc.cdi.etl.models.other.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.AbstractPersistableObject;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.other.IProperty;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.ptc.cdi.etl.models.impl.ClinicalObjectFactory;
import com.ralnoro.ptc.cdi.etl.models.other.IExtendedProperty;
import com.ralnoro.ptc.cdi.etl.models.other.IPropertySet;
import com.ralnoro.ptc.cdi.etl.models.other.IPropertySpecification;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BasePropertySet extends AbstractPersistableObject implements IPropertySet {
  
    private String m_name = "";
    protected Map<String, IExtendedProperty> setPropertyMap;
    /**
     * Keyed by property name, so two properties with the same name cannot both be held; the later
     * one replaces the earlier one.
     */
    protected Map<String, IExtendedProperty> propertyMap;
    private String m_role = "";

    public BasePropertySet(String sid, IModel model) {
        super(sid, model);
        propertyMap = new HashMap<String, IExtendedProperty>();
        setPropertyMap = new HashMap<String, IExtendedProperty>();
    }
    
    public IExtendedProperty getProperty(String propertyName) throws RemoteException {
        IExtendedProperty prop = propertyMap.get(propertyName);
        // A missing name is reported as a RemoteException instead of returning null.
        if(prop==null)
            throw new RemoteException(propertyName + " property does not exist in propertyset");
          
        return prop;
    }
  
    public IExtendedProperty getSetProperty(String propertyName) throws RemoteException {
        IExtendedProperty prop = setPropertyMap.get(propertyName);
        if(prop==null)
            throw new RemoteException(propertyName + " set property does not exist in propertyset");
        
        return prop;
    }
    
    public Set<String> getPropertyNames() {
        // HashMap.keySet returns a live view, so removing a name from the returned set removes
        // that property from the map.
        return propertyMap.keySet();
    }
    
    public Set<String> getSetPropertyNames() {
        return setPropertyMap.keySet();
    }
        
    protected void buildMap(OMRAdapter omr) throws RemoteException, MdException {
        com.ralnoro.metadata.remote.PropertySet set = (com.ralnoro.metadata.remote.PropertySet)omr.acquireOMRObject(this);
        
        // Properties are loaded before set properties, and each list fills only its own map.
        loadPropertyMap(omr, set.getProperties(), propertyMap);
        loadPropertyMap(omr, set.getSetProperties(), setPropertyMap);
    }
    
    protected void loadPropertyMap(OMRAdapter omr, List<Property> propertyList, Map<String, IExtendedProperty> map) throws RemoteException, MdException {
        // A null or empty list leaves the map as it is, without clearing existing entries.
        if(propertyList == null || propertyList.size() == 0)
            return;
                
        Iterator<?> iter = propertyList.iterator();
        while(iter.hasNext()) {
            com.ralnoro.metadata.remote.Property property = (com.ralnoro.metadata.remote.Property) iter.next();
            String name = property.getPropertyName();
            String role = property.getPropertyRole();
            IExtendedProperty p = null;
            // Only the role "masterproperty" produces a master property; any other role, including
            // null, produces an extended property. Each one is loaded before it is added to the
            // map.
            if("masterproperty".equals(role)) {
                p= ClinicalObjectFactory.getInstance(getModel()).createMasterProperty(property.getFQID()); 
            } else {
                p= ClinicalObjectFactory.getInstance(getModel()).createExtendedProperty(property.getFQID()); 
            }
            p.loadFromOMR(omr);
            map.put(name, p);
        }
    }
    
    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException {
        super.loadFromOMR(omr);
        com.ralnoro.metadata.remote.PropertySet propertySet = (com.ralnoro.metadata.remote.PropertySet)omr.acquireOMRObject(this);
        m_name = propertySet.getPropertySetName();
        m_role = propertySet.getSetRole();

        buildMap(omr);
        // Change flags are cleared only after both maps are built, so a freshly loaded set reports
        // itself unchanged unless a contained property still does.
        setChanged(false);
    }
        
    /**
     * The set counts as changed if it or any property in either map reports a change.
     */
    public boolean  isChanged() {
        if(super.isChanged())
            return true;
          
        Iterator propertyIterator = propertyMap.values().iterator();
        while(propertyIterator.hasNext()) {
            IProperty p = (IExtendedProperty)propertyIterator.next();
            if(p.isChanged())
                return true;
        }

        Iterator setPropertyIterator = setPropertyMap.values().iterator();
        while(setPropertyIterator.hasNext()) {
            IProperty p = (IExtendedProperty)setPropertyIterator.next();
            if(p.isChanged())
                return true;
        }
        return false;
    }
        
    public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException {
        //has to be changed
        if(!isChanged())
            return;

        super.saveToOMR(omr);       
        com.ralnoro.metadata.remote.PropertySet set = (com.ralnoro.metadata.remote.PropertySet)omr.acquireOMRObject(this);            
        set.setPropertySetName(getPropertySetName());
        set.setSetRole(getPropertySetRole());

        // Each stored list is cleared and refilled from its map in HashMap order, so unchanged
        // properties are re-added without being saved again, and a property no longer in the map
        // is left out of the stored list.
        set.getProperties(false).clear();
        Iterator propertyIterator = propertyMap.values().iterator();
        while(propertyIterator.hasNext()) {
            IProperty p = (IExtendedProperty)propertyIterator.next();
            if(p.isChanged())
                p.saveToOMR(omr);
          
            set.getProperties().add(omr.acquireOMRObject(p));
        }
        
        set.getSetProperties(false).clear();
        Iterator setPropertyIterator = setPropertyMap.values().iterator();
        while(setPropertyIterator.hasNext()) {
            IProperty p = (IExtendedProperty)setPropertyIterator.next();
            if(p.isChanged())
                p.saveToOMR(omr);
            
            set.getSetProperties().add(omr.acquireOMRObject(p));
        }
        
   }
  
    public void delete() {
        // Only marks the set and its properties as deleted; deleteFromOMR removes them from the
        // store.
        Iterator propertyIterator = propertyMap.values().iterator();
        while(propertyIterator.hasNext()) {
            IProperty p = (IExtendedProperty)propertyIterator.next();
            p.delete();
        }
        Iterator setPropertyIterator = setPropertyMap.values().iterator();
        while(setPropertyIterator.hasNext()) {
            IProperty p = (IExtendedProperty)setPropertyIterator.next();
            p.delete();
        }
        super.delete();
    }

    public void deleteFromOMR(OMRAdapter omr) throws MdException, RemoteException {
        Iterator propertyIterator = propertyMap.values().iterator();
        // Each contained property is removed from the store before the set itself.
        while(propertyIterator.hasNext()) {
            IProperty p = (IExtendedProperty)propertyIterator.next();
            p.deleteFromOMR(omr);
        }
        Iterator setPropertyIterator = setPropertyMap.values().iterator();
        while(setPropertyIterator.hasNext()) {
            IProperty p = (IExtendedProperty)setPropertyIterator.next();
            p.deleteFromOMR(omr);
        }
        super.deleteFromOMR(omr);
    }
    
    // implementations specific to pset role
    
    public void initializeDefaultProperties(List<IPropertySpecification> properties) throws RemoteException {
        // May only be called on a set with no properties yet. A specification with role
        // "masterproperty" is changed to "clinicalproperty" in place, so the caller's
        // specification object is modified.
        if(propertyMap.size() > 0)
            throw new RemoteException("propertyset already contains properties and cannot be initialized with new values");
        
        for(IPropertySpecification propertySpec:properties) {
            IExtendedProperty property = null;
            if("masterproperty".equals(propertySpec.getPropertyRole()))
                //a masterproperty link has been passed.. so modify for local use
                propertySpec.setPropertyRole("clinicalproperty");
        
            // Each property is created new with this set's ID and keyed by the name it takes from
            // its specification.
            property = ClinicalObjectFactory.getInstance(getModel()).createNewExtendedProperty(getID());
            property.initialize(propertySpec);
            propertyMap.put(property.getPropertyName(), property);
        }
        
        // Marks the set changed so the next saveToOMR writes the new properties.
        setChanged(true);
    }
    
    public void initializeDefaultSetProperties(List<IPropertySpecification> properties) throws RemoteException {
        // Same rules as initializeDefaultProperties, applied to set properties.
        if(setPropertyMap.size() > 0)
            throw new RemoteException("propertyset already contains set properties and cannot be initialized with new values");
        
        for(IPropertySpecification propertySpec:properties) {
            IExtendedProperty property = null;
            if("masterproperty".equals(propertySpec.getPropertyRole()))
                //a masterproperty link has been passed.. so modify for local use
                propertySpec.setPropertyRole("clinicalproperty");
          
            property = ClinicalObjectFactory.getInstance(getModel()).createNewExtendedProperty(getID());
            property.initialize(propertySpec);
            
            setPropertyMap.put(property.getPropertyName(), property);
        }
        
        setChanged(true);
    }

    public String getOMRType() {
        return "PropertySet";
    }
    
    public String getPropertySetRole()
    {
        return m_role;
    }

    public void setPropertySetName(String name) {
        // An unchanged name fires no model change event.
        if(m_name.equals(name))
            return;
        m_name = name;
        fireModelChangedEvent("Property:SetName", null);
    }

    public String getPropertySetName() {
        return m_name;
    }
    
    public List<IPropertySpecification> getPropertySpecifications() throws RemoteException {
        // Returns null, not an empty list, when there are no properties; otherwise the order
        // follows the map.
        if(propertyMap.values().isEmpty())
            return null;
        
        List<IPropertySpecification> specs = new ArrayList<IPropertySpecification>();
        for(IExtendedProperty p:propertyMap.values())
            specs.add(p.getPropertySpecification());

        return specs;
    }
      
    public List<IPropertySpecification> getSetPropertySpecifications() throws RemoteException {
        // Returns null, not an empty list, when there are no set properties.
        if(setPropertyMap.values().isEmpty())
            return null;

        List<IPropertySpecification> specs = new ArrayList<IPropertySpecification>();
        for(IExtendedProperty p:setPropertyMap.values())
            specs.add(p.getPropertySpecification());

        return specs;
    }

    
    public void setPropertySetRole(String role) {
        // An unchanged role fires no model change event.
        if(m_role.equals(role))
            return;
        m_role = role;
        fireModelChangedEvent("Property:SetRole", null);
    }
}
