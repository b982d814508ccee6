package com.ralnoro.ptc.cdi.metadata.properties;

/**
 * This represents CDI properties that are globally defined and can be referenced by
 * any domain.
 * Included here are:
 * <ul><li>
 * Whether the property is applicable or not </li><li>
 * The default value of the property
 * </li><li>
 * The list of valid values for the property
 * </li><li>
 * Whether a free-form value is also allowed or not
 * </li></ul>
 * 
 * 
 */
public class PropertyDefinition implements Cloneable {
	private boolean applicable;
	private String defaultValue;
	private boolean freeformValueAllowed;
	private EnumerationList enumValues;
	private int minimumLength;
	private int maximumLength;
	private int minimumIntegerValue;
	private int maximumIntegerValue;

	public PropertyDefinition() {
		super();
		setApplicable(true);
		setFreeformValueAllowed(false);
		// 200 is also the fallback used when a zero or negative maximum is given.
		setMaximumLength(200);
		enumValues = new EnumerationList();
	}

	/**
	 * @return whether this property is applicable to the definition that it belongs to
	 */
	public boolean isApplicable() {
		return applicable;
	}
	/**
	 * Set whether this property is applicable to the definition that it belongs to
	 * 
	 * @param applicable
	 */
	public void setApplicable(boolean applicable) {
		this.applicable = applicable;
	}
	
	/**
	 * @return whether an enumeration list is defined
	 */
	public boolean isEnumerationDefined() {
		// A null or empty list both count as no enumeration.
		return enumValues != null && enumValues.size() != 0;
	}

	/**
	 * @return the defaultValue
	 */
	public String getDefaultValue() {
		return defaultValue;
	}
	/**
	 * @param defaultValue the defaultValue to set
	 */
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
	/**
	 * @return whether the user is allowed to enter a value outside the list of available choices
	 */
	public boolean isFreeformValueAllowed() {
		return freeformValueAllowed;
	}
	/**
	 * Set whether the user is allowed to enter a value outside the list of available choices
	 * @param freeformValueAllowed
	 */
	public void setFreeformValueAllowed(boolean freeformValueAllowed) {
		this.freeformValueAllowed = freeformValueAllowed;
	}
	/**
	 * @return the enumValues
	 */
	public EnumerationList getEnumValues() {
		return enumValues;
	}
	/**
	 * @param enumValues the enumValues to set
	 */
	public void setEnumValues(EnumerationList enumValues) {
		this.enumValues = enumValues;
	}

	/**
	 * @return maximum allowable string length
	 */
	public int getMaximumLength() {
		return maximumLength;
	}
	/**
	 * 
	 * @param maximumLength
	 */
	public void setMaximumLength(int maximumLength) {
        // A zero or negative maximum is never stored; for example setMaximumLength(0) leaves the
        // limit at 200.
        if (maximumLength > 0) {
        	// a positive maximum length may be applied
            this.maximumLength = maximumLength;
        } else {
            // fall back to the default maximum length
        	this.maximumLength = 200;
        }

	}
	/**
	 * @return the minimumLength
	 */
	public int getMinimumLength() {
		return minimumLength;
	}
	/**
	 * @param minimumLength the minimumLength to set
	 */
	public void setMinimumLength(int minimumLength) {
		// No check against the maximum is made, so the minimum may exceed it.
		this.minimumLength = minimumLength;
	}

	@Override
	public Object clone() {
		PropertyDefinition newObject = null;
		try {
			// Primitive fields and the default string are carried over by the shallow copy; only
			// the enumeration list needs its own copy.
			newObject = (PropertyDefinition)super.clone();
			if (enumValues != null) {
				newObject.enumValues = (EnumerationList)enumValues.clone();
			}
		}
		catch (CloneNotSupportedException e) {} // we support it, so this is not thrown
		return newObject;
	}

	/**
	 * @return the minimum integer value
	 */
	public int getMinimumIntegerValue() {
		return minimumIntegerValue;
	}

	/**
	 * @param minimumIntegerValue the minimum integer value to set
	 */
	public void setMinimumIntegerValue(int minimumIntegerValue) {
		this.minimumIntegerValue = minimumIntegerValue;
	}

	/**
	 * @return the maximum integer value
	 */
	public int getMaximumIntegerValue() {
		return maximumIntegerValue;
	}

	/**
	 * @param maximumIntegerValue the maximum integer value to set
	 */
	public void setMaximumIntegerValue(int maximumIntegerValue) {
		this.maximumIntegerValue = maximumIntegerValue;
	}
}
