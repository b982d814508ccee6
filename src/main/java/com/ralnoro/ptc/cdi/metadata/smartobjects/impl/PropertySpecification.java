package com.ralnoro.ptc.cdi.metadata.smartobjects.impl;

import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.PropertyInterface;

import java.rmi.RemoteException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * The definition of one clinical property: key, label, description, SQL type, default value,
 * lookup values (joined by the delimiter when stored), length and value limits (0: none), the
 * user's editing rights, and the object attribute it may be paired with.
 * <br>A specification is built in memory (new PropertySpecification(key, label) and setters)
 * or read from the metadata server property that stores it (see {@link #store}): the property's
 * name is the label, its default value the default, and the other settings are extensions.
 */
public class PropertySpecification implements PropertySpecificationInterface {

	static final String KEY = "PropertyName";
	static final String SQL_TYPE = "SQLType";
	static final String DELIMITER = "Delimiter";
	static final String LOOKUP_VALUES = "LookupValues";
	static final String MIN_LENGTH = "MinimumLength";
	static final String MAX_LENGTH = "MaximumLength";
	/** The maximum length of a property that stores none: the property model leaves this default out. */
	static final int DEFAULT_MAX_LENGTH = 200;
	static final String MIN_VALUE = "MinimumValue";
	static final String MAX_VALUE = "MaximumValue";
	static final String EXPERT = "IsExpert";
	static final String LINKED = "IsLinked";
	static final String REQUIRED = "IsRequired";
	static final String UPDATEABLE = "IsUpdateable";
	static final String VISIBLE = "IsVisible";
	static final String CUSTOMIZABLE = "CanCustomizeLookupValues";
	static final String VALUE_ONLY = "UsesValueOnly";
	static final String ROLE = "PropertyRole";
	static final String PAIRED_ATTRIBUTE = "PairedAttributeName";
	static final String PAIRED_VALUE_ON_TRUE = "PairedAttributeValueOnTrue";

	protected String key;
	private String propertyLabel;
	private String description;
	private String defaultValue;
	private int sqlType = Types.VARCHAR;
	private String delimiter = ";";
	private List<String> lookupValues = new ArrayList<String>();
	private int minimumLengthValue;
	private int maximumLengthValue;
	private int minimumValue;
	private int maximumValue;
	private boolean expert;
	private boolean linked;
	private boolean required;
	private boolean updateable = true;
	private boolean visible = true;
	private boolean canCustomizeLookupValues;
	private boolean usesValueOnly;
	private String propertyRole;
	private String pairedAttributeName;
	private boolean pairedAttributeValueOnTrue;
	private PropertyInterface wrappedProperty;

	public PropertySpecification(String key) {
		this(key, key);
	}

	public PropertySpecification(String key, String propertyLabel) {
		this.key = key;
		this.propertyLabel = propertyLabel;
	}

	/**
	 * The specification stored in the property (none when it is null: a specification with no
	 * key yet and the default settings).
	 */
	public PropertySpecification(PropertyInterface storedSpecification) throws ServiceException, RemoteException {
		this.wrappedProperty = storedSpecification;
		PropertyInterface p = storedSpecification;
		if (p == null) {
			return;
		}
		String storedKey = SpecificationStore.get(p, KEY);
		key = storedKey != null ? storedKey : p.getName();
		propertyLabel = p.getName();
		description = p.getDescription();
		defaultValue = p.getDefaultValue();
		Integer type = SpecificationStore.getInteger(p, SQL_TYPE);
		if (type != null) {
			sqlType = type.intValue();
		}
		String d = SpecificationStore.get(p, DELIMITER);
		if (d != null) {
			delimiter = d;
		}
		lookupValues = SpecificationStore.split(SpecificationStore.get(p, LOOKUP_VALUES), delimiter);
		minimumLengthValue = SpecificationStore.getInt(p, MIN_LENGTH);
		Integer maxLength = SpecificationStore.getInteger(p, MAX_LENGTH);
		maximumLengthValue = maxLength != null ? maxLength.intValue() : DEFAULT_MAX_LENGTH;
		minimumValue = SpecificationStore.getInt(p, MIN_VALUE);
		maximumValue = SpecificationStore.getInt(p, MAX_VALUE);
		expert = SpecificationStore.getBoolean(p, EXPERT, false);
		linked = SpecificationStore.getBoolean(p, LINKED, false);
		required = SpecificationStore.getBoolean(p, REQUIRED, false);
		updateable = SpecificationStore.getBoolean(p, UPDATEABLE, true);
		visible = SpecificationStore.getBoolean(p, VISIBLE, true);
		canCustomizeLookupValues = SpecificationStore.getBoolean(p, CUSTOMIZABLE, false);
		usesValueOnly = SpecificationStore.getBoolean(p, VALUE_ONLY, false);
		propertyRole = SpecificationStore.get(p, ROLE);
		pairedAttributeName = SpecificationStore.get(p, PAIRED_ATTRIBUTE);
		pairedAttributeValueOnTrue = SpecificationStore.getBoolean(p, PAIRED_VALUE_ON_TRUE, false);
	}

	/**
	 * Writes this specification into the property (name, description, default and settings)
	 * and makes it the wrapped property.
	 */
	public void store(PropertyInterface p) throws ServiceException, RemoteException {
		p.setName(propertyLabel != null ? propertyLabel : key);
		p.setDescription(description);
		p.setDefaultValue(defaultValue);
		SpecificationStore.set(p, KEY, key);
		SpecificationStore.set(p, SQL_TYPE, Integer.toString(sqlType));
		SpecificationStore.set(p, DELIMITER, delimiter);
		SpecificationStore.set(p, LOOKUP_VALUES, SpecificationStore.join(lookupValues, delimiter));
		SpecificationStore.set(p, MIN_LENGTH, Integer.toString(minimumLengthValue));
		SpecificationStore.set(p, MAX_LENGTH, Integer.toString(maximumLengthValue));
		SpecificationStore.set(p, MIN_VALUE, Integer.toString(minimumValue));
		SpecificationStore.set(p, MAX_VALUE, Integer.toString(maximumValue));
		SpecificationStore.set(p, EXPERT, Boolean.toString(expert));
		SpecificationStore.set(p, LINKED, Boolean.toString(linked));
		SpecificationStore.set(p, REQUIRED, Boolean.toString(required));
		SpecificationStore.set(p, UPDATEABLE, Boolean.toString(updateable));
		SpecificationStore.set(p, VISIBLE, Boolean.toString(visible));
		SpecificationStore.set(p, CUSTOMIZABLE, Boolean.toString(canCustomizeLookupValues));
		SpecificationStore.set(p, VALUE_ONLY, Boolean.toString(usesValueOnly));
		SpecificationStore.set(p, ROLE, propertyRole);
		SpecificationStore.set(p, PAIRED_ATTRIBUTE, pairedAttributeName);
		SpecificationStore.set(p, PAIRED_VALUE_ON_TRUE, Boolean.toString(pairedAttributeValueOnTrue));
		wrappedProperty = p;
	}

	public String getKey() {
		return key;
	}

	public String getPropertyLabel() {
		return propertyLabel;
	}

	public void setPropertyLabel(String propertyLabel) {
		this.propertyLabel = propertyLabel;
	}

	/** The label, as the property's name. */
	public String getName() {
		return propertyLabel;
	}

	/** Sets the label; a stored specification is renamed on the server too. */
	public void setName(String name) throws ServiceException, RemoteException {
		this.propertyLabel = name;
		if (wrappedProperty != null) {
			wrappedProperty.setName(name);
		}
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * A specification's value is its list of lookup values, joined by the delimiter.
	 */
	public String getValue() {
		return SpecificationStore.join(lookupValues, delimiter);
	}

	/** Sets the default value. */
	public void setValue(String value) {
		this.defaultValue = value;
	}

	/** For a boolean property: sets the default value. */
	public void setValue(Boolean value) {
		this.defaultValue = value == null ? null : value.toString();
	}

	/** For an integer property: sets the default value. */
	public void setValue(int value) {
		this.defaultValue = Integer.toString(value);
	}

	public boolean isBoolean() {
		return sqlType == Types.BOOLEAN || sqlType == Types.BIT;
	}

	public boolean isInteger() {
		return sqlType == Types.INTEGER;
	}

	/** The default value of a boolean property; other types are refused. */
	public Boolean getBooleanValue() throws RemoteException {
		if (!isBoolean()) {
			throw new RemoteException("Property " + key + " is not boolean. check the SQLType.");
		}
		return Boolean.valueOf(defaultValue);
	}

	/** The default value of an integer property; other types and non-numbers are refused. */
	public int getIntegerValue() throws RemoteException {
		if (!isInteger()) {
			throw new RemoteException("Property " + key + " is not an integer. check the SQLType.");
		}
		try {
			return Integer.parseInt(defaultValue);
		} catch (NumberFormatException e) {
			throw new RemoteException(e.getLocalizedMessage());
		}
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public int getSQLType() {
		return sqlType;
	}

	public void setSQLType(int sqlType) {
		this.sqlType = sqlType;
	}

	public String getDelimiter() {
		return delimiter;
	}

	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

	public List<String> getLookupValues() {
		return lookupValues;
	}

	public void setLookupValues(List lookupValues) {
		this.lookupValues = new ArrayList<String>();
		if (lookupValues != null) {
			for (Object o : lookupValues) {
				this.lookupValues.add(String.valueOf(o));
			}
		}
	}

	public boolean canCustomizeLookupValues() {
		return canCustomizeLookupValues;
	}

	public void setCanCustomizeLookupValues(boolean canCustomizeLookupValues) {
		this.canCustomizeLookupValues = canCustomizeLookupValues;
	}

	public int getMinimumLengthValue() {
		return minimumLengthValue;
	}

	public void setMinimumLengthValue(int minimumLengthValue) {
		this.minimumLengthValue = minimumLengthValue;
	}

	public int getMaximumLengthValue() {
		return maximumLengthValue;
	}

	public void setMaximumLengthValue(int maximumLengthValue) {
		this.maximumLengthValue = maximumLengthValue;
	}

	public int getMinimumValue() {
		return minimumValue;
	}

	public void setMinimumValue(int minimumValue) {
		this.minimumValue = minimumValue;
	}

	public int getMaximumValue() {
		return maximumValue;
	}

	public void setMaximumValue(int maximumValue) {
		this.maximumValue = maximumValue;
	}

	public boolean isExpert() {
		return expert;
	}

	public void setIsExpert(boolean expert) {
		this.expert = expert;
	}

	public boolean isLinked() {
		return linked;
	}

	public void setIsLinked(boolean linked) {
		this.linked = linked;
	}

	public boolean isRequired() {
		return required;
	}

	public void setIsRequired(boolean required) {
		this.required = required;
	}

	public boolean isUpdateable() {
		return updateable;
	}

	public void setIsUpdateable(boolean updateable) {
		this.updateable = updateable;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setIsVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean usesValueOnly() {
		return usesValueOnly;
	}

	public void setUsesValueOnly(boolean usesValueOnly) {
		this.usesValueOnly = usesValueOnly;
	}

	public String getPropertyRole() {
		return propertyRole;
	}

	public void setPropertyRole(String propertyRole) {
		this.propertyRole = propertyRole;
	}

	/** The object attribute the property is paired with, and whether a true value sets it. */
	public void setPairedAttribute(String pairedAttributeName, boolean pairedAttributeValueOnTrue) {
		this.pairedAttributeName = pairedAttributeName;
		this.pairedAttributeValueOnTrue = pairedAttributeValueOnTrue;
	}

	public String getPairedAttributeName() {
		return pairedAttributeName;
	}

	public boolean getPairedAttributeValueOnTrue() {
		return pairedAttributeValueOnTrue;
	}

	public PropertyInterface getWrappedProperty() {
		return wrappedProperty;
	}

	public String toString() {
		return propertyLabel;
	}
}
