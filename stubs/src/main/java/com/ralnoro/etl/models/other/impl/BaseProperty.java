/* Stand-in for the host program's ETL BaseProperty: a working property model object; its value is
 * the property's default value (not the real host). */
package com.ralnoro.etl.models.other.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.AbstractPersistableObject;
import com.ralnoro.etl.models.other.IProperty;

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
}
