/*
 * Keeps a named, role-tagged group of properties in step with the repository through an
 * OMRAdapter, holding ordinary properties and set properties in two separate name-keyed maps.
 * loadFromOMR reads the name and role, fills both maps from the repository lists and then clears
 * the changed flag. The set counts as changed when it or any member does, and saving rewrites both
 * repository lists from the maps. Deletion and default initialization treat the two maps the same
 * way, and initialization is accepted only while the target map is empty.
 */
package com.ralnoro.ptc.cdi.etl.models.other.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.AbstractPersistableObject;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.other.IProperty;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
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
	private String m_role = "";
	
	/**
	 * Set properties, keyed by property name; filled by buildMap or
	 * initializeDefaultSetProperties, and a later entry with the same name replaces the earlier
	 * one.
	 */
	protected Map<String, IExtendedProperty> setPropertyMap;
	/**
	 * Ordinary properties, keyed by property name with the same replacement rule; kept apart from
	 * set properties in every load, save and delete.
	 */
	protected Map<String, IExtendedProperty> propertyMap;
	
	
	/**
     * Constructor for derived classes to construct a Persistable object with ID.<br >
     *
     * @param sid     the persisted ID of the object in the OMR.
     * @param model
     */
	public BasePropertySet(String sid, IModel model) 
	{
		super(sid, model);
		propertyMap = new HashMap<String, IExtendedProperty>();
		setPropertyMap = new HashMap<String, IExtendedProperty>();
	}

	/**
	 * An unknown name raises RemoteException instead of returning null, so callers either check
	 * getPropertyNames first or catch it.
	 */
	public IExtendedProperty getProperty(String propertyName) throws RemoteException {
		IExtendedProperty prop = propertyMap.get(propertyName);
		if(prop == null) 
		{
			throw new RemoteException(propertyName + " property does not exist in propertyset");
		}
			
		return prop;
	}

	public IExtendedProperty getSetProperty(String propertyName) throws RemoteException {
		IExtendedProperty prop = setPropertyMap.get(propertyName);
		if(prop == null) 
			throw new RemoteException(propertyName + " set property does not exist in propertyset");
		return prop;
	}

	/**
	 * Returns the map's live key view, not a copy, so removing a name through it also drops that
	 * property from the set.
	 */
	public Set<String> getPropertyNames() {
		return propertyMap.keySet();	
	}

	@Override
	public Set<String> getSetPropertyNames() {
		return setPropertyMap.keySet();
	}

	/**
	 * Builds the hashmaps of property names to properties
	 * For use in getProperty and getSetProperty
	 * @throws MdException 
	 * @throws RemoteException 
	 */
	protected void buildMap(OMRAdapter omr) throws RemoteException, MdException
	{
		// Both lists come from the same repository object, but each goes into its own map.
		PropertySet set = (PropertySet)omr.acquireOMRObject(this);
		loadPropertyMap(omr, set.getProperties(), propertyMap);
		loadPropertyMap(omr, set.getSetProperties(), setPropertyMap);
	}
	
	/**
	 * Builds a hashmap of propertyNames to IExtendedPropertyWrappers
	 * @param propertyList
	 * @param map
	 * @throws MdException 
	 * @throws RemoteException 
	 */
	@SuppressWarnings("rawtypes")
	protected void loadPropertyMap(OMRAdapter omr, List<Property> propertyList, Map<String, IExtendedProperty> map) throws RemoteException, MdException
	{
		// A null or empty list leaves the map as it was, including any entries already present.
		if(propertyList == null || propertyList.size() == 0)
			return;
		for(Iterator iter = propertyList.iterator(); iter.hasNext();) 
		{
			Property property = (Property)iter.next();
			String name = property.getPropertyName();
			String role = property.getPropertyRole();
			IExtendedProperty p =null;
			// Only the exact role "masterproperty" yields a master property; any other role, null
			// included, yields a plain extended property. Each one is loaded from the repository
			// before it is stored.
			if("masterproperty".equals(role))// If Master property
				p = ClinicalObjectFactory.getInstance(getModel()).createMasterProperty(property.getFQID());
			else
				p = ClinicalObjectFactory.getInstance(getModel()).createExtendedProperty(property.getFQID());
			p.loadFromOMR(omr);
			map.put(name,p);
		}
	}
	
	@Override
	public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException {
		super.loadFromOMR(omr);
		PropertySet propertySet  =(PropertySet)omr.acquireOMRObject(this);
		m_name = propertySet.getPropertySetName();
		m_role = propertySet.getSetRole();
		buildMap(omr);
		// Clears only the set's own flag; members report their own state through isChanged below.
		setChanged(false);
	}
	
	@Override
	public boolean isChanged() {
		// Any changed member makes the whole set changed even when name and role are untouched, so
		// saveToOMR is not skipped for member-only edits.
		if(super.isChanged())
			return true;
		Iterator<?> propertyIterator = propertyMap.values().iterator();
		while (propertyIterator.hasNext()) {
			IProperty p = (IExtendedProperty) propertyIterator.next();
			if (p.isChanged())
				return true;
		}
		
		Iterator<?> setPropertyIterator = setPropertyMap.values().iterator();
		while (setPropertyIterator.hasNext()) {
			IProperty p = (IExtendedProperty) setPropertyIterator.next();
			if (p.isChanged())
				return true;
		}
		return false;		
	}

	@Override
	public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException {
		if(!this.isChanged())
			return;
		
		super.saveToOMR(omr);

		PropertySet set = (PropertySet) omr.acquireOMRObject(this);
		set.setPropertySetName(this.getPropertySetName());
		set.setSetRole(this.getPropertySetRole());
		
		// Both repository lists are cleared and rebuilt from the maps: unchanged members are
		// re-added without being saved, and the rebuilt order follows HashMap iteration rather
		// than the order they were loaded in.
		set.getProperties(false).clear();
		Iterator<?> propertyIterator = this.propertyMap.values().iterator();
		while (propertyIterator.hasNext()) 
		{
			IProperty p = (IExtendedProperty) propertyIterator.next();
			if (p.isChanged()) 
			{
				p.saveToOMR(omr);
			}
			set.getProperties().add(omr.acquireOMRObject(p));
		}
		
		set.getSetProperties(false).clear();
		Iterator<?> setPropertyIterator = this.setPropertyMap.values().iterator();
		while (setPropertyIterator.hasNext()) 
		{
			IProperty p = (IExtendedProperty) setPropertyIterator.next();
			if (p.isChanged()) 
			{
				p.saveToOMR(omr);
			}
			set.getSetProperties().add(omr.acquireOMRObject(p));
		}
	}
	
	@Override
	public void delete()
	{
		// Every member of both maps is marked deleted before the set itself.
		Iterator<?> propertyIterator = propertyMap.values().iterator();
		while (propertyIterator.hasNext()) {
			IProperty p = (IExtendedProperty) propertyIterator.next();
			p.delete();
		}
		
		Iterator<?> setPropertyIterator = setPropertyMap.values().iterator();
		while (setPropertyIterator.hasNext()) {
			IProperty p = (IExtendedProperty) setPropertyIterator.next();
		
			p.delete();
		}
		
		super.delete();
	}
	
	public void deleteFromOMR(OMRAdapter omr) throws MdException, RemoteException {
		// Members are removed from the repository before the set, in the same map order as delete.
		Iterator<?> propertyIterator = propertyMap.values().iterator();
		while (propertyIterator.hasNext()) {
			IProperty p = (IExtendedProperty) propertyIterator.next();
			p.deleteFromOMR(omr);
		}
		
		Iterator<?> setPropertyIterator = setPropertyMap.values().iterator();
		while (setPropertyIterator.hasNext()) {
			IProperty p = (IExtendedProperty) setPropertyIterator.next();
			p.deleteFromOMR(omr);
		}
		
		super.deleteFromOMR(omr);
	}
	
	@Override
	public void initializeDefaultProperties(List<IPropertySpecification> properties)
			throws RemoteException 
	{
		// Rejects the whole call before touching any spec when the map already has even one
		// property, so defaults can be applied only once.
		if(this.propertyMap.size() > 0)
			throw new RemoteException("propertyset already contains properties and cannot be initialized with new values");

		for(IPropertySpecification propertySpec: properties) 
		{
			IExtendedProperty property = null;
			if("masterproperty".equals(propertySpec.getPropertyRole()))
			{
				// The caller's spec is modified in place: a "masterproperty" role comes back as
				// "clinicalproperty", and each entry here is created as a new extended property,
				// never a master property.
				propertySpec.setPropertyRole("clinicalproperty");
			}
			property = ClinicalObjectFactory.getInstance(getModel()).createNewExtendedProperty(this.getID());
			property.initialize(propertySpec);
			this.propertyMap.put(property.getPropertyName(), property);
		}
		
		// Marked changed even for an empty list, so the next saveToOMR writes the set.
		setChanged(true);
	}
	
	@Override
	public void initializeDefaultSetProperties( List<IPropertySpecification> properties) throws RemoteException 
	{
		// Same one-time rule as initializeDefaultProperties, checked against the set-property map
		// only.
		if(this.setPropertyMap.size() > 0)
			throw new RemoteException("propertyset already contains set properties and cannot be initialized with new values");

		for(IPropertySpecification propertySpec: properties) 
		{
			IExtendedProperty property = null;
			if("masterproperty".equals(propertySpec.getPropertyRole()))
			{
				propertySpec.setPropertyRole("clinicalproperty");
			}
			property = ClinicalObjectFactory.getInstance(getModel()).createNewExtendedProperty(this.getID());
			property.initialize(propertySpec);
			this.setPropertyMap.put(property.getPropertyName(), property);
		}
		
		setChanged(true);
	}

	@Override
	public String getOMRType() {
		return "PropertySet";
	}

	@Override
	public String getPropertySetRole() {
		return m_role;
	}
	
	@Override
	public void setPropertySetName(String name) {
		// An equal name returns early without firing an event; a different one fires
		// "Property:SetName" with no payload.
		if(m_name.equals(name))
			return;
		m_name = name;
		this.fireModelChangedEvent("Property:SetName", null);
	}
	
	@Override
	public String getPropertySetName() {
		return m_name;	
	}

	@Override
	public List<IPropertySpecification> getPropertySpecifications() throws RemoteException {
		// Returns null rather than an empty list when there are no properties, so callers must
		// test for null.
		if(propertyMap.values().isEmpty())
			return null;
		
		List<IPropertySpecification> specs = new ArrayList<IPropertySpecification>();
		for(IExtendedProperty p: propertyMap.values())
			specs.add(p.getPropertySpecification());
		return specs;
	}

	@Override
	public List<IPropertySpecification> getSetPropertySpecifications()throws RemoteException {
		// Likewise returns null, not an empty list, when there are no set properties.
		if(setPropertyMap.values().isEmpty()) 
			return null;
		
		List<IPropertySpecification> specs = new ArrayList<IPropertySpecification>();
		for(IExtendedProperty p: setPropertyMap.values())
			specs.add(p.getPropertySpecification());
		
		return specs;
	}

	@Override
	public void setPropertySetRole(String role) {
		// Follows the same rule as setPropertySetName: no event for an equal role, otherwise
		// "Property:SetRole".
		if (m_role.equals(role)) 
			return;	
		m_role = role;
		this.fireModelChangedEvent("Property:SetRole", null);
	}

}
