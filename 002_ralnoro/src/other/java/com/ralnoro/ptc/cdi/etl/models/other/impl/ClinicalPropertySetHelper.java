/*
 * Joins a property set and a master property set into one clinical view. getProperty looks a name
 * up in both sets, wraps the pair in a BaseClinicalProperty and caches the wrapper, and later
 * calls reuse it. saveToOMR writes only cached wrappers, so properties must be requested first,
 * either directly or through getLogicalTypePropertySpecifications. Names come from the plain set
 * alone, while default initialisation goes to both.
 */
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

public class ClinicalPropertySetHelper implements IClinicalPropertySet {

  private IPropertySet set;
  private IMasterPropertySet masterSet;
  /**
   * Cache of wrappers built by getProperty, keyed by each wrapper's own property name; it starts
   * empty and only grows.
   */
  private Map<String, IClinicalProperty> properties = null;
  
  public ClinicalPropertySetHelper(IPropertySet set, IMasterPropertySet masterSet) {
    this.set = set;
    this.masterSet = masterSet;
    // set must be non-null here; its current name count only sizes the map and does not fill it.
    this.properties = new HashMap<String,IClinicalProperty>(set.getPropertyNames().size());
  }
  
  public IClinicalProperty getProperty(String propertyName) throws RemoteException{
    IClinicalProperty clinicalProperty = null;
    if(this.properties.size() > 0){
      clinicalProperty = this.properties.get(propertyName);
      if(clinicalProperty != null)
        return clinicalProperty;
    }
    // On a miss the same name is looked up in both sets and the pair is wrapped and cached, so
    // later calls return the same object.
    IExtendedProperty prop = this.set.getProperty(propertyName);
    
    IMasterProperty masterprop = this.masterSet.getProperty(propertyName);
    
    clinicalProperty = new BaseClinicalProperty(masterprop,prop);
    this.properties.put(clinicalProperty.getPropertyName(), clinicalProperty);
    return clinicalProperty;
  }

  public void saveToOMR(OMRAdapter omr) throws RemoteException, MdException {
    // Only wrappers already built by getProperty are written; names never requested are skipped.
    for(IClinicalProperty prop : this.properties.values()){
      prop.saveToOMR(omr);
    }
  }

  public Set<String> getPropertyNames() {
    return this.set.getPropertyNames();
  }

  /**
   * This method is shared between a normal PropertySet and a MasterPropertyPropertySet
   * so any implementation of one should call the other.
   */
  public void initializeDefaultProperties(List<IPropertySpecification> masterSpecs)
      throws RemoteException {

   // The plain set is initialised before the master set, and both get the same specification list.
   this.set.initializeDefaultProperties(masterSpecs);
   this.masterSet.initializeDefaultProperties(masterSpecs);
  }

  
  public Map<String,PropertySpecificationInterface> getLogicalTypePropertySpecifications() throws RemoteException{
    Map<String,PropertySpecificationInterface> map = new HashMap<String,PropertySpecificationInterface>();
    
    // Each getProperty call here also fills the cache, so a later saveToOMR covers every name.
    for(String name: this.getPropertyNames()){
      IClinicalProperty property = this.getProperty(name);
      map.put(name, new LogicalTypePropertySpecificationTransition(property.getPropertySpecification()));
    }
    
    return map;
  }
}
