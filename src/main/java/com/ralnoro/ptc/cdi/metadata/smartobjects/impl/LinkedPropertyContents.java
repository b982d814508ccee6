/*
 * Edits a property specification stored as a metadata server property. Each setting is read and
 * written through SpecificationStore under PropertySpecification's key constants. The exception is
 * the default value, which lives on the property itself and is saved with update(). A
 * PropertySpecification snapshot taken at construction supplies the key for normalizing lookup
 * lists. The lookup-value editors read the current list, change it and write it back joined by the
 * stored delimiter.
 */
package com.ralnoro.ptc.cdi.metadata.smartobjects.impl;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.PropertyInterface;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Edits a stored property specification in place: each setter writes the setting to the
 * metadata server property at once. The lookup ("linked") values are the specification's
 * allowed values.
 */
public class LinkedPropertyContents {

	private final PropertyInterface linkedProperty;
	/**
	 * Built once in the constructor; no setter here changes it, so it can disagree with the
	 * settings written later.
	 */
	private final PropertySpecification baseProperty;

	public LinkedPropertyContents(PropertyInterface storedSpecification) throws ServiceException, RemoteException {
		this.linkedProperty = storedSpecification;
		this.baseProperty = new PropertySpecification(storedSpecification);
	}

	/** The specification as read when this editor was made. */
	public PropertySpecification getBaseProperty() {
		return baseProperty;
	}

	public PropertyInterface getLinkedProperty() {
		return linkedProperty;
	}

	public int getSQLType() throws ServiceException, RemoteException {
		Integer t = SpecificationStore.getInteger(linkedProperty, PropertySpecification.SQL_TYPE);
		// When no SQL type is stored (null), it reads as java.sql.Types.VARCHAR rather than as
		// zero.
		return t == null ? java.sql.Types.VARCHAR : t.intValue();
	}

	public void setSQLType(int type) throws ServiceException, RemoteException {
		// The type is stored as its decimal string; for example java.sql.Types.INTEGER (4) is
		// written as "4".
		SpecificationStore.set(linkedProperty, PropertySpecification.SQL_TYPE, Integer.toString(type));
	}

	public String getDefaultValue() throws ServiceException, RemoteException {
		return linkedProperty.getDefaultValue();
	}

	public void setDefaultValue(String value) throws ServiceException, RemoteException {
		// The default value is a field of the server property, not a stored setting, so it is
		// saved by the explicit update() call that follows.
		linkedProperty.setDefaultValue(value);
		linkedProperty.update();
	}

	public int getMinimumLengthValue() throws ServiceException, RemoteException {
		// Unlike getSQLType, the length and value bounds supply no default of their own; an unset
		// bound is whatever SpecificationStore.getInt gives for a missing key.
		return SpecificationStore.getInt(linkedProperty, PropertySpecification.MIN_LENGTH);
	}

	public void setMinimumLengthValue(int value) throws ServiceException, RemoteException {
		SpecificationStore.set(linkedProperty, PropertySpecification.MIN_LENGTH, Integer.toString(value));
	}

	public int getMaximumLengthValue() throws ServiceException, RemoteException {
		return SpecificationStore.getInt(linkedProperty, PropertySpecification.MAX_LENGTH);
	}

	public void setMaximumLengthValue(int value) throws ServiceException, RemoteException {
		SpecificationStore.set(linkedProperty, PropertySpecification.MAX_LENGTH, Integer.toString(value));
	}

	public int getMinimumValue() throws ServiceException, RemoteException {
		return SpecificationStore.getInt(linkedProperty, PropertySpecification.MIN_VALUE);
	}

	public void setMinimumValue(int value) throws ServiceException, RemoteException {
		SpecificationStore.set(linkedProperty, PropertySpecification.MIN_VALUE, Integer.toString(value));
	}

	public int getMaximumValue() throws ServiceException, RemoteException {
		return SpecificationStore.getInt(linkedProperty, PropertySpecification.MAX_VALUE);
	}

	public void setMaximumValue(int value) throws ServiceException, RemoteException {
		SpecificationStore.set(linkedProperty, PropertySpecification.MAX_VALUE, Integer.toString(value));
	}

	public boolean isVisible() throws ServiceException, RemoteException {
		// Visible counts as true when unset; required, linked and customizable below count as
		// false.
		return SpecificationStore.getBoolean(linkedProperty, PropertySpecification.VISIBLE, true);
	}

	public void setIsVisible(boolean visible) throws ServiceException, RemoteException {
		SpecificationStore.set(linkedProperty, PropertySpecification.VISIBLE, Boolean.toString(visible));
	}

	public boolean isRequired() throws ServiceException, RemoteException {
		return SpecificationStore.getBoolean(linkedProperty, PropertySpecification.REQUIRED, false);
	}

	public void setIsRequired(boolean required) throws ServiceException, RemoteException {
		SpecificationStore.set(linkedProperty, PropertySpecification.REQUIRED, Boolean.toString(required));
	}

	public boolean isLinked() throws ServiceException, RemoteException {
		return SpecificationStore.getBoolean(linkedProperty, PropertySpecification.LINKED, false);
	}

	public void setIsLinked(boolean linked) throws ServiceException, RemoteException {
		SpecificationStore.set(linkedProperty, PropertySpecification.LINKED, Boolean.toString(linked));
	}

	public boolean isCustomizable() throws ServiceException, RemoteException {
		return SpecificationStore.getBoolean(linkedProperty, PropertySpecification.CUSTOMIZABLE, false);
	}

	public void setIsCustomizable(boolean customizable) throws ServiceException, RemoteException {
		SpecificationStore.set(linkedProperty, PropertySpecification.CUSTOMIZABLE, Boolean.toString(customizable));
	}

	public List<String> getLinkedPropertyValues() throws ServiceException, RemoteException {
		return SpecificationStore.split(SpecificationStore.get(linkedProperty, PropertySpecification.LOOKUP_VALUES), delimiter());
	}

	public void setLinkedPropertyValues(List values) throws ServiceException, RemoteException {
		// Passes the values through a throwaway PropertySpecification carrying the snapshot's key,
		// so they are stored in the form its getLookupValues returns, then joins them with the
		// current delimiter.
		PropertySpecification spec = new PropertySpecification(baseProperty.getKey());
		spec.setLookupValues(values);
		SpecificationStore.set(linkedProperty, PropertySpecification.LOOKUP_VALUES,
				SpecificationStore.join(spec.getLookupValues(), delimiter()));
	}

	public void addLinkedPropertyValue(String value) throws ServiceException, RemoteException {
		List<String> values = getLinkedPropertyValues();
		// A value already present is not added again, and nothing is written.
		if (!values.contains(value)) {
			values.add(value);
			setLinkedPropertyValues(values);
		}
	}

	public void removeLinkedPropertyValue(String value) throws ServiceException, RemoteException {
		List<String> values = getLinkedPropertyValues();
		// Writes back only when the value was in the list; List.remove drops just its first
		// occurrence.
		if (values.remove(value)) {
			setLinkedPropertyValues(values);
		}
	}

	private String delimiter() throws ServiceException, RemoteException {
		String d = SpecificationStore.get(linkedProperty, PropertySpecification.DELIMITER);
		// Falls back to a semicolon when no delimiter is stored. Reading and writing the lookup
		// list both go through here, so changing the stored delimiter changes how the existing
		// string is split.
		return d == null ? ";" : d;
	}
}
