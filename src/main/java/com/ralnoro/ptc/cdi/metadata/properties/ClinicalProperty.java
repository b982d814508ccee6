package com.ralnoro.ptc.cdi.metadata.properties;

/**
 * Represents CDI properties that are either inherited from their definition or 
 * specified directly for each instance, such as Domain Structure and Purpose.
 * Included here:
 * <ul><li>
 * A reference to the definition, from which the value (below) is initialized.
 * </li><li>
 * The string value of the property
 * </li></ul>
 * 
 * 
 */
public class ClinicalProperty implements Cloneable {
	private String value;
	public PropertyDefinition definition; 
	
	public ClinicalProperty() {
		super();
	}
	
	public ClinicalProperty(PropertyDefinition def) {
		super();
		definition = def;
		// A definition given here overwrites the value with its default.
		applyDefinitionDefault();
	}
	
	public void setDefinition(PropertyDefinition def) {
		definition = def;
		// Setting a definition replaces any value already set with the definition's default, even
		// a null one.
		applyDefinitionDefault();
	}
	/**
	 * @return the definition
	 */
	public PropertyDefinition getDefinition() {
		return definition;
	}
	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}
	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}
	
	protected void applyDefinitionDefault() {
		PropertyDefinition def = getDefinition();
		if (def != null) {
			setValue(def.getDefaultValue());
		}
	}


	@Override
	public Object clone() {
		ClinicalProperty newObject = null;
		try {
			newObject = (ClinicalProperty)super.clone();
			if (definition != null) {
				// Each copy owns its own definition, so changing the copy's enumeration leaves the
				// original unchanged.
				newObject.definition = (PropertyDefinition)definition.clone();
			}
		}
		catch (CloneNotSupportedException ex) {} // we support this, so it won't be raised.
		return newObject;
	}
	
}
