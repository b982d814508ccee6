package com.ralnoro.ptc.cdi.etl.models.other.impl;

import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.ptc.cdi.etl.models.other.IClinicalProperty;
import com.ralnoro.ptc.cdi.etl.models.other.IClinicalPropertySet;
import com.ralnoro.ptc.cdi.etl.models.other.IExtendedProperty;
import com.ralnoro.ptc.cdi.etl.models.other.IMasterProperty;
import com.ralnoro.ptc.cdi.etl.models.other.IMasterPropertySet;
import com.ralnoro.ptc.cdi.etl.models.other.IPropertySet;
import com.ralnoro.ptc.cdi.etl.models.other.IPropertySpecification;
import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Helper class that combines the common property values between the master and subtype property set.
 * 
 *
 */
public class ClinicalPropertySetHelper implements IClinicalPropertySet
{
	private IPropertySet set;
	private IMasterPropertySet masterSet;
	private Map<String, IClinicalProperty> properties = null;
	
	public ClinicalPropertySetHelper(IPropertySet set, IMasterPropertySet masterSet) { 
		this.set = set;
		this.masterSet = masterSet;
		// The cache only grows; once created, a property for a name is reused by later lookups.
		properties = new HashMap<String, IClinicalProperty>(set.getPropertyNames().size());
	}
	
	/*
	 * If the IClinicalProperty already exists in map then it should not be created again
	 * Multiple ClinicalPropertyHelpers should not be created based on the same set and masterset property.
	 */
	@Override
	public IClinicalProperty getProperty(String propertyName)
			throws RemoteException {
		IClinicalProperty clinicalProperty = null;
		if(properties.size() > 0) {
			clinicalProperty = properties.get(propertyName);
			if (clinicalProperty != null) 
				return clinicalProperty;
		}
		// Both sets must contain the name; either lookup throws RemoteException otherwise.
		IExtendedProperty prop = set.getProperty(propertyName);
		IMasterProperty masterprop = masterSet.getProperty(propertyName);
		clinicalProperty = new BaseClinicalProperty(masterprop, prop);
		properties.put(clinicalProperty.getPropertyName(),clinicalProperty);
		return clinicalProperty;
	}

	public void saveToOMR(OMRAdapter omr) throws RemoteException, MdException 
	{
		// Only properties obtained through getProperty are saved.
		for(IClinicalProperty prop: properties.values()) 
			prop.saveToOMR(omr);
	}

	@Override
	public Set<String> getPropertyNames() {
		return set.getPropertyNames();
	}

	@Override
	public void initializeDefaultProperties(
			List<IPropertySpecification> masterSpecs) throws RemoteException 
	{
		//Do back to back initialization of the propertySets
		//initialize(set) will fail if set already contains properties.
		set.initializeDefaultProperties(masterSpecs);
		// The specs are passed to the set first, which rewrites master roles in place, so the
		// master set receives the rewritten specs.
		masterSet.initializeDefaultProperties(masterSpecs);
	}
	
	public Map<String, PropertySpecificationInterface> getLogicalTypePropertySpecifications () throws RemoteException {
		
		Map<String, PropertySpecificationInterface> map= new HashMap<String, PropertySpecificationInterface>();
		// Every name is wrapped through getProperty, which also fills the cache saved by
		// saveToOMR.
		for(String name : getPropertyNames()) {
			IClinicalProperty property = getProperty(name);
			map.put(name, new LogicalTypePropertySpecificationTransition(property.getPropertySpecification()));
		}
		return map;
	}
}
