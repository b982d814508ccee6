package com.ralnoro.ptc.cdi.metadata.smartobjects.impl;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalPropertyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.PropertyInterface;

import java.rmi.RemoteException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * A clinical property of one object: the value is read from and written to the stored
 * property; everything else (label, type, lookups, limits, flags) comes from the property's
 * specification in the model, or plain defaults when the model has none for the key. A property
 * the object does not hold yet reads as its specification's default and is stored on the
 * object when it is first written (or its stored property is asked for).
 */
public class ClinicalPropertyImpl implements ClinicalPropertyInterface {

	/**
	 * Not final: an unstored property gets its stored one on first write or on getWrappedProperty.
	 */
	private PropertyInterface property;
	private final PropertySpecificationInterface specification;
	private final ClinicalWrapper owner;
	private final String key;

	/**
	 * There is no owner here, so the property passed in must not be null; it cannot be stored
	 * later.
	 */
	public ClinicalPropertyImpl(PropertyInterface property, PropertySpecificationInterface specification) {
		this.property = property;
		this.specification = specification;
		this.owner = null;
		this.key = null;
	}

	/** A property of the owner that is not stored yet. */
	ClinicalPropertyImpl(ClinicalWrapper owner, String key, PropertySpecificationInterface specification) {
		// The property stays null until it is first written.
		this.owner = owner;
		this.key = key;
		this.specification = specification;
	}

	public String getKey() throws ServiceException, RemoteException {
		if (specification != null) {
			return specification.getKey();
		}
		// The specification's key comes first. Without one, the stored property's PropertyName is
		// used, else the key given.
		return property != null ? ClinicalWrapper.getKey(property) : key;
	}

	public String getPropertyLabel() throws ServiceException, RemoteException {
		return specification != null ? specification.getPropertyLabel() : getKey();
	}

	public String getValue() throws ServiceException, RemoteException {
		if (property == null) {
			// An unstored property reads as the specification's default and writes nothing to the
			// server.
			return specification != null ? specification.getDefaultValue() : null;
		}
		return property.getValue();
	}

	public void setValue(String value) throws ServiceException, RemoteException {
		// The first write stores the property with the specification's default, then overwrites
		// that value.
		getWrappedProperty().setValue(value);
	}

	public void setValue(Boolean value) throws ServiceException, RemoteException {
		setValue(value == null ? null : value.toString());
	}

	public void setValue(boolean value) throws ServiceException, RemoteException {
		setValue(Boolean.toString(value));
	}

	public Boolean getBooleanValue() throws ServiceException, RemoteException {
		// Boolean.valueOf never returns null: null, or any text other than "true" in any case,
		// gives FALSE.
		return Boolean.valueOf(getValue());
	}

	public String getDefaultValue() throws ServiceException, RemoteException {
		if (specification != null) {
			return specification.getDefaultValue();
		}
		return property != null ? property.getDefaultValue() : null;
	}

	public int getSQLType() throws ServiceException, RemoteException {
		// Without a specification: VARCHAR, no lookups, limits of 0, and flags false except
		// updateable and visible, which are true.
		return specification != null ? specification.getSQLType() : Types.VARCHAR;
	}

	public List<String> getLookupValues() throws ServiceException, RemoteException {
		return specification != null ? specification.getLookupValues() : new ArrayList<String>();
	}

	public boolean canCustomizeLookupValues() throws ServiceException, RemoteException {
		return specification != null && specification.canCustomizeLookupValues();
	}

	public int getMinimumLengthValue() throws ServiceException, RemoteException {
		return specification != null ? specification.getMinimumLengthValue() : 0;
	}

	public int getMaximumLengthValue() throws ServiceException, RemoteException {
		return specification != null ? specification.getMaximumLengthValue() : 0;
	}

	public int getMinimumValue() throws ServiceException, RemoteException {
		return specification != null ? specification.getMinimumValue() : 0;
	}

	public int getMaximumValue() throws ServiceException, RemoteException {
		return specification != null ? specification.getMaximumValue() : 0;
	}

	public boolean isExpert() throws ServiceException, RemoteException {
		return specification != null && specification.isExpert();
	}

	public boolean isLinked() throws ServiceException, RemoteException {
		return specification != null && specification.isLinked();
	}

	public boolean isUpdateable() throws ServiceException, RemoteException {
		return specification == null || specification.isUpdateable();
	}

	public boolean isVisible() throws ServiceException, RemoteException {
		return specification == null || specification.isVisible();
	}

	/** The stored property (stored on the owner now when it was not yet). */
	public PropertyInterface getWrappedProperty() throws ServiceException, RemoteException {
		if (property == null) {
			// storeProperty reuses a stored property with the same key, so two unstored instances
			// for one key end up sharing one stored property.
			property = owner.storeProperty(key, specification != null ? specification.getDefaultValue() : null);
		}
		return property;
	}

	public String toString() {
		// The label may need a remote call. toString never throws, falling back to the default
		// form.
		try {
			return getPropertyLabel();
		} catch (Exception e) {
			return super.toString();
		}
	}
}
