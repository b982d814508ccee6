package com.ralnoro.ptc.cdi.rave.adapter.core.metadata;

import com.ralnoro.ptc.cdi.rave.adapter.core.util.CDIMetadataUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PropertyInterface;
import com.ralnoro.services.information.metadata.PropertySetInterface;

import java.rmi.RemoteException;

/**
 * Abstract class to act as the superclass of all the wrapper classes used
 * to store Rave properties within a metadata object.
 */
public abstract class MetadataRaveWrapper {

	private static final String RAVE_PROPSET_NAME = "CDIRave";

	/**
	 * The metadata object to store properties on.
	 */
	private MetadataInterface wrappedMetadata;

	/**
	 * Constructor taking in the metadata object on which this wrapper
	 * adds and retrieves properties.
	 * @param wrappedMetadata
	 */
	protected MetadataRaveWrapper(MetadataInterface wrappedMetadata) {
		super();
		this.wrappedMetadata = wrappedMetadata;
	}

	/**
	 * Get the metadata object on which this wrapper stores properties.
	 * @return wrapped metadata object
	 */
	protected MetadataInterface getWrappedMetadata() {
		return wrappedMetadata;
	}

	/**
	 * Create the property set on this metadata object used to store
	 * Rave properties.
	 * @return property set used to store Rave properties
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	protected PropertySetInterface createRavePropertySet() throws ServiceException, RemoteException {
		// The new set is attached to the metadata object but is not written to the repository
		// until update() is called on the wrapper.
		PropertySetInterface propSet = CDIMetadataUtils.createPropertySet(RAVE_PROPSET_NAME, getWrappedMetadata().getRepository());
		getWrappedMetadata().addPropertySet(propSet);
		return propSet;
	} 

	/**
	 * Read the Rave property set on this metadata object. If it does
	 * not exist, return null.
	 * @return property set used to store Rave properties
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	protected PropertySetInterface getRavePropertySet() throws ServiceException, RemoteException {
		return CDIMetadataUtils.getPropertySet(getWrappedMetadata(), RAVE_PROPSET_NAME);
	}

	/**
	 * Read the specific property specified by the property name
	 * from the Rave property set. Returns null if not found.
	 * @param propertyName
	 * @return property
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	protected PropertyInterface getRaveProperty(String propertyName) throws ServiceException, RemoteException {
		PropertySetInterface propSet = getRavePropertySet();
		if (propSet == null) {
			return null;
		}
		// Callers use a null result to mean "absent" and go on to create the property.
		return CDIMetadataUtils.getProperty(propSet, propertyName);
	}

	/**
	 * Create an empty property with the given name and add it to the
	 * Rave property set, creating the property set if it does not exist.
	 * @param propertyName
	 * @return property
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	protected PropertyInterface createRaveProperty(String propertyName) throws ServiceException, RemoteException {
		// The property is built before the set is checked, so a new set is created only on the
		// first write.
		PropertyInterface prop = CDIMetadataUtils.createProperty(propertyName, getWrappedMetadata().getRepository());
		PropertySetInterface propSet = getRavePropertySet();
		if (propSet == null) {
			propSet = createRavePropertySet();
		}
		// If the set could not be made, the write is dropped without any error.
		if (propSet == null) {
			return null;
		}
		propSet.addObjectProperty(prop);
		return prop;
	}

	/**
	 * Set a property with the given String value. If the property 
	 * does not exist, then create it.
	 * @param propName
	 * @param value
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	protected void setRavePropertyValue(String propName, String value) throws ServiceException, RemoteException {
		// Looking up first keeps one property per name; without it each write would add a
		// duplicate.
		PropertyInterface prop = getRaveProperty(propName);
		if (prop == null) {
			prop = createRaveProperty(propName);
		}
		// A null here means no property set could be made, and the value is not written.
		if (prop != null) {
			prop.setValue(value);
		}
	}

	/**
	 * Set a property with the given int value. If the property 
	 * does not exist, then create it.
	 * @param propName
	 * @param value
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	protected void setRavePropertyValue(String propName, int value) throws ServiceException, RemoteException {
		// Stored as decimal text, so 3 becomes "3". Readers parse it back with Integer.parseInt.
		setRavePropertyValue(propName, Integer.toString(value));
	}

	/**
	 * Set a property with the given boolean value. If the property 
	 * does not exist, then create it.
	 * @param propName
	 * @param value
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	protected void setRavePropertyValue(String propName, boolean value) throws ServiceException, RemoteException {
		PropertyInterface prop = getRaveProperty(propName);
		if (prop == null) {
			prop = createRaveProperty(propName);
		}
		if (prop != null) {
			// Stored as "true" or "false", which Boolean.parseBoolean reads back.
			prop.setValue(""+value);
		}
	}

	/**
	 * Read a property with the given name and return the set value.
	 * Returns null if the property does not exist.
	 * @param propName
	 * @return value
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	protected String getRavePropertyValue(String propName) throws ServiceException, RemoteException {
		PropertyInterface prop = getRaveProperty(propName);
		if (prop == null) {
			return null;
		}
		// This can still be null when the property exists but has no value.
		return prop.getValue();
	}

	protected boolean propertyExists(String propName) throws ServiceException, RemoteException {
		PropertyInterface prop = getRaveProperty(propName);
		return prop != null;
	}

	protected void deleteRaveProperty(String propName) throws ServiceException, RemoteException {
		PropertyInterface prop = getRaveProperty(propName);
		if (prop != null) {
			prop.delete();
		}
	}

	/**
	 * Read the Rave property set and determine if it is empty.
	 * @return whether the property set is empty
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	protected boolean isRavePropertySetEmpty() throws ServiceException, RemoteException {
		PropertySetInterface propSet = getRavePropertySet();
		// A null set is passed straight through, so emptiness for a missing set is up to
		// CDIMetadataUtils.
		return CDIMetadataUtils.isPropertySetEmpty(propSet);
	}

	/**
	 * Determine if the Rave property set is found on the metadata object.
	 * @return whether a Rave property set exists
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	protected boolean ravePropertySetExists() throws ServiceException, RemoteException {
		return getRavePropertySet()!= null;
	}

	public abstract void delete() throws ServiceException, RemoteException;

	public abstract boolean isPersisted() throws ServiceException, RemoteException;

	/**
	 * Call the wrapped object's method to update its values in the
	 * metadata repository. 
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public void update() throws ServiceException, RemoteException {
		// Property changes made through this wrapper become persistent only when this is called.
		getWrappedMetadata().update();
	}

}
