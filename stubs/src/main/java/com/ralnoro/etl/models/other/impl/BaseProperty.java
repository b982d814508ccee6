/* Stand-in for the host program's ETL BaseProperty: a working property model object; its value is
 * the property's default value (not the real host). */
package com.ralnoro.etl.models.other.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.AbstractPersistableObject;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.other.IProperty;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.Root;

import java.rmi.RemoteException;

public class BaseProperty extends AbstractPersistableObject implements IProperty {
	public static final String VALUE_CHANGED = "Property:Value";

	private String propertyName;
	private String defaultValue;
	private String propertyRole;
	private String delimiter;
	private boolean useValueOnly;

	public BaseProperty(String sid, IModel model) {
		super(sid, model);
	}

	public String getPublicType() {
		return "Property";
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String name) {
		propertyName = name;
		fireModelChangedEvent("Property:Name", name);
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String value) {
		defaultValue = value;
		fireModelChangedEvent(VALUE_CHANGED, value);
	}

	public String getValue() {
		return getDefaultValue();
	}

	public void setValue(String value) {
		setDefaultValue(value);
	}

	public String getPropertyRole() {
		return propertyRole;
	}

	public void setPropertyRole(String role) {
		propertyRole = role;
		fireModelChangedEvent("Property:Role", role);
	}

	public String getDelimiter() {
		return delimiter;
	}

	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
		fireModelChangedEvent("Property:Delimiter", delimiter);
	}

	public boolean getUseValueOnly() {
		return useValueOnly;
	}

	public void setUseValueOnly(boolean valueOnly) {
		useValueOnly = valueOnly;
		fireModelChangedEvent("Property:UseValueOnly", Boolean.valueOf(valueOnly));
	}

	/** Loads the property's name, value, role, delimiter and value-only flag from the server. */
	public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException {
		super.loadFromOMR(omr);
		Root mdo = omr.acquireOMRObject(this);
		if (mdo instanceof Property) {
			Property p = (Property) mdo;
			propertyName = p.getPropertyName();
			defaultValue = p.getDefaultValue();
			propertyRole = p.getPropertyRole();
			delimiter = p.getDelimiter();
			useValueOnly = p.getUseValueOnly();
		}
		setChanged(false);
	}

	public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException {
		super.saveToOMR(omr);
		Root mdo = omr.acquireOMRObject(this);
		if (mdo instanceof Property) {
			Property p = (Property) mdo;
			p.setPropertyName(propertyName);
			p.setDefaultValue(defaultValue);
			p.setPropertyRole(propertyRole);
			if (delimiter != null) {
				p.setDelimiter(delimiter);
			}
			p.setUseValueOnly(useValueOnly);
		}
	}
}
