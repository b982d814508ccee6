/*
 * Base class for storing string properties on a metadata object inside one named property set. The
 * set is CDIRave unless a subclass overrides the set lookup and creation. Reads go from the
 * wrapped object to the set to the property, returning null as soon as a step is missing. Writes
 * create the set and the property on demand. Subclasses choose the property names they own and
 * implement delete and isPersisted over them; update just calls update on the wrapped object.
 */
package com.ralnoro.ptc.cdi.rave.adapter.core.metadata;

import com.ralnoro.ptc.cdi.rave.adapter.core.util.CDIMetadataUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PropertyInterface;
import com.ralnoro.services.information.metadata.PropertySetInterface;

import java.rmi.RemoteException;

public abstract class MetadataRaveWrapper {
	
	private static final String RAVE_PROPSET_NAME = "CDIRave";
	/**
	 * The one metadata object that every helper here acts on. It is set once, in the constructor.
	 */
	private MetadataInterface wrappedMetadata;

	protected MetadataRaveWrapper(MetadataInterface wrappedMetadata) {
		this.wrappedMetadata = wrappedMetadata;
	}
	
	protected MetadataInterface getWrappedMetadata() {
		return wrappedMetadata;
	}
	
	protected PropertySetInterface createRavePropertySet() throws ServiceException, RemoteException {
		PropertySetInterface propSet =
				CDIMetadataUtils.createPropertySet(RAVE_PROPSET_NAME, getWrappedMetadata().getRepository());
		getWrappedMetadata().addPropertySet(propSet);
		return propSet;
	}
	
	protected PropertySetInterface getRavePropertySet() throws ServiceException, RemoteException {
		return CDIMetadataUtils.getPropertySet(getWrappedMetadata(), RAVE_PROPSET_NAME);
	}
	
	
	protected PropertyInterface getRaveProperty(String propertyName) throws ServiceException, RemoteException {
		PropertySetInterface propSet = getRavePropertySet();
		// A missing set means there is no property, so callers see null just as they would for an
		// absent property.
		if (propSet == null) return null;
		return CDIMetadataUtils.getProperty(propSet, propertyName);
	}
	
	protected PropertyInterface createRaveProperty(String propertyName) throws ServiceException, RemoteException {
		// The property is created in the wrapped object's repository before the set is located. If
		// the set can be neither found nor created, null is returned and the new property is not
		// added to any set.
		PropertyInterface prop = 
				CDIMetadataUtils.createProperty(propertyName, getWrappedMetadata().getRepository());
		
		PropertySetInterface propSet = getRavePropertySet();
		if (propSet == null) {
			// This is a virtual call, so MetadataLogRaveWrapper subclasses create a CDIRaveLog set
			// here.
			propSet = createRavePropertySet();
		}
		
		if (propSet == null) return null;
		propSet.addObjectProperty(prop);
		return prop;
	}
	
	protected void setRavePropertyValue(String propName, String value) throws ServiceException, RemoteException {
		PropertyInterface prop = getRaveProperty(propName);
		
		if (prop == null) {
			prop = createRaveProperty(propName);
		}
		
		// The value is set only when a property was found or created. Otherwise the write is
		// skipped without an error.
		if (prop != null) {
			prop.setValue(value);
		}
	}
	
	protected void setRavePropertyValue(String propName, boolean value) throws ServiceException, RemoteException {
		PropertyInterface prop = getRaveProperty(propName);
		
		if (prop == null) {
			prop = createRaveProperty(propName);
		}
		
		if (prop != null) {
			prop.setValue(""+value);
		}
	}
	

	protected String getRavePropertyValue(String propName) throws ServiceException, RemoteException {
		PropertyInterface prop = getRaveProperty(propName);
		
		if (prop == null) return null;
		
		return prop.getValue();
	}	
	
	protected boolean propertyExists(String propName) throws ServiceException, RemoteException {
		PropertyInterface prop = getRaveProperty(propName);
		return prop != null;
	}	
	

	protected void deleteRaveProperty(String propName) throws ServiceException, RemoteException {
		PropertyInterface prop = getRaveProperty(propName);
		if (prop != null) prop.delete();
	}

	protected boolean isRavePropertySetEmpty() throws ServiceException, RemoteException {
		PropertySetInterface propSet = getRavePropertySet();
		return CDIMetadataUtils.isPropertySetEmpty(propSet);
	}
	
	protected boolean ravePropertySetExists() throws ServiceException, RemoteException {
		return getRavePropertySet() != null;
	}

	public abstract void delete() throws ServiceException, RemoteException;
	public abstract boolean isPersisted() throws ServiceException, RemoteException;

	public void update() throws ServiceException, RemoteException {
		getWrappedMetadata().update();
	}
	
}
