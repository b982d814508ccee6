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
 * specification in the model, or plain defaults when the model has none for the key.
 */
public class ClinicalPropertyImpl implements ClinicalPropertyInterface {

	private final PropertyInterface property;
	private final PropertySpecificationInterface specification;

	public ClinicalPropertyImpl(PropertyInterface property, PropertySpecificationInterface specification) {
		this.property = property;
		this.specification = specification;
	}

	public String getKey() throws ServiceException, RemoteException {
		return specification != null ? specification.getKey() : property.getName();
	}

	public String getPropertyLabel() throws ServiceException, RemoteException {
		return specification != null ? specification.getPropertyLabel() : property.getName();
	}

	public String getValue() throws ServiceException, RemoteException {
		return property.getValue();
	}

	public void setValue(String value) throws ServiceException, RemoteException {
		property.setValue(value);
	}

	public void setValue(Boolean value) throws ServiceException, RemoteException {
		setValue(value == null ? null : value.toString());
	}

	public void setValue(boolean value) throws ServiceException, RemoteException {
		setValue(Boolean.toString(value));
	}

	public Boolean getBooleanValue() throws ServiceException, RemoteException {
		return Boolean.valueOf(getValue());
	}

	public String getDefaultValue() throws ServiceException, RemoteException {
		return specification != null ? specification.getDefaultValue() : property.getDefaultValue();
	}

	public int getSQLType() throws ServiceException, RemoteException {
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

	public PropertyInterface getWrappedProperty() {
		return property;
	}

	public String toString() {
		try {
			return getPropertyLabel();
		} catch (Exception e) {
			return super.toString();
		}
	}
}
