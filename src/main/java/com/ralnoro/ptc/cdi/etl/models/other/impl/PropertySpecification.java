/*
 * Stores the definition of one metadata property as a mutable object: name, label, text value, SQL
 * type, bounds, display flags and lookup values. The value is always kept as text, and the SQL
 * type records how to read it; typed setters write both, and typed getters check the type before
 * parsing. Both constructors set the same defaults: required, updateable and visible on, VARCHAR
 * type, a semicolon delimiter and the "clinicalproperties" role.
 */
package com.ralnoro.ptc.cdi.etl.models.other.impl;

import com.ralnoro.ptc.cdi.etl.models.other.IPropertySpecification;

import java.rmi.RemoteException;
import java.sql.Types;
import java.util.List;

/**
 * 
 * The implementation of Metadata Property specification. used for creating properties for
 * metadata objects
 * 
 */
public class PropertySpecification implements IPropertySpecification{

    /**
     * Set only by the constructors; toString returns it.
     */
    private String propertyName;
    /**
     * Holds the label; the one-argument constructor copies the property name into it.
     */
    private String name;
    private String value;
    private String desc;
    private String role;
    private boolean required;
    private boolean updateable;
    private boolean visible;
    private boolean linked;
    private boolean expert;
    private boolean useValueOnly;
    private String defaultValue;
    private List<String> lookupValues;
    /**
     * Decides isBoolean, isInteger and hasMultilineValue; it is rewritten by each setValue
     * overload and by the minimum and maximum value setters.
     */
    private int sqlType;
    private String delimiter;
    private String pairedAttributeName;
    private boolean pairedAttributeValueOnTrue;
    private boolean customizeLookups;
    /**
     * The numeric and length bounds are never set by the constructors, so they read 0 until a
     * setter is called.
     */
    private int maximumValue;
    private int minimumValue;
    private int maximumLengthValue;
    private int minimumLengthValue;

    /**
     * Constructor
     * 
     * @param propertyName The name of the Property specification.
     */
    public PropertySpecification(String propertyName)
    {
	this.value = "";
	this.desc = "";
	this.role = "clinicalproperties";
	this.required = true;
	this.updateable = true;
	this.visible = true;
	this.linked = false;
	this.expert = false;
	this.useValueOnly = false;
	this.defaultValue = "";
	// Lookup values start as null, and getLookupValues returns null until setLookupValues is
	// called.
	this.lookupValues = null;
	this.sqlType = Types.VARCHAR;
	this.delimiter = ";"; // default to semicolon
	this.pairedAttributeName = "";
	this.customizeLookups = false;

	this.propertyName = propertyName;
	this.name = propertyName;
    }

    /**
     * Repeats the defaults of the single-argument constructor, so a default changed in one must
     * also be changed in the other.
     */
    public PropertySpecification(String propertyName, String label)
    {
	this.value = "";
	this.desc = "";
	this.role = "clinicalproperties";
	this.required = true;
	this.updateable = true;
	this.visible = true;
	this.linked = false;
	this.expert = false;
	this.useValueOnly = false;
	this.defaultValue = "";
	this.lookupValues = null;
	this.sqlType = Types.VARCHAR;
	this.delimiter = ";"; // default to semicolon
	this.pairedAttributeName = "";
	this.customizeLookups = false;

	this.propertyName = propertyName;
	this.name = label;
    }

    public String getPropertyName()
    {
	return this.propertyName;
    }

    public String getPropertyLabel()
    {
	return this.name;
    }

    public void setPropertyLabel(String label)
    {
	this.name = label;
    }

    public String getDescription()
    {
	return desc;
    }

    public void setDescription(String description)
    {
	this.desc = description;
    }

    public String getValue()
    {
	return value;
    }

    public void setValue(String value)
    {
	this.value = value;
	// A text value resets the type to VARCHAR: after setValue(5) then setValue("5"), isInteger is
	// false and getIntegerValue throws.
	this.sqlType = Types.VARCHAR;
    }

    public void setValue(Boolean booleanValue)
    {
	// Unboxing a null Boolean throws NullPointerException; Boolean.TRUE is stored as "true".
	this.value = Boolean.toString(booleanValue.booleanValue());
	this.sqlType = Types.BOOLEAN;
    }

    public void setValue(int integerValue)
    {
	// For example, -12 is stored as "-12" with type INTEGER.
	this.value = Integer.toString(integerValue);
	this.sqlType = Types.INTEGER;
    }

    @Override
    public String getDefaultValue()
    {
	return this.defaultValue;
    }

    @Override
    public void setDefaultValue(String defaultValue)
    {
	this.defaultValue = defaultValue;
    }

    @Override
    public int getMinimumValue()
    {
	return this.minimumValue;
    }

    @Override
    public void setMinimumValue(int minValue)
    {
	this.minimumValue = minValue;
	// Setting a bound turns the property into an integer, overriding a BOOLEAN or VARCHAR type set
	// earlier; the maximum setter does the same.
	this.sqlType = Types.INTEGER;
    }

    @Override
    public int getMaximumValue()
    {
	return this.maximumValue;
    }

    @Override
    public void setMaximumValue(int maxValue)
    {
	this.maximumValue = maxValue;
	this.sqlType = Types.INTEGER;

    }

    @Override
    public int getMaximumLengthValue()
    {
	return this.maximumLengthValue;
    }

    @Override
    public void setMaximumLengthValue(int maxLengthValue)
    {
	// Unlike the value bounds, the length bounds leave the SQL type alone.
	this.maximumLengthValue = maxLengthValue;
    }

    @Override
    public int getMinimumLengthValue()
    {
	return this.minimumLengthValue;
    }

    @Override
    public void setMinimumLengthValue(int minLengthValue)
    {
	this.minimumLengthValue = minLengthValue;
    }

    public String getPropertyRole()
    {
	return this.role;
    }

    public void setPropertyRole(String role)
    {
	this.role = role;
    }

    public boolean isRequired()
    {
	return required;
    }

    public void setIsRequired(boolean required)
    {
	this.required = required;
    }

    public boolean isVisible()
    {
	return visible;
    }

    public void setIsVisible(boolean visible)
    {
	this.visible = visible;
    }

    public boolean isUpdateable()
    {
	return updateable;
    }

    public void setIsUpdateable(boolean updateable)
    {
	this.updateable = updateable;
    }

    public boolean isLinked()
    {
	return linked;
    }

    public void setIsLinked(boolean linked)
    {
	this.linked = linked;
    }

    public boolean isExpert()
    {
	return expert;
    }
    
    public boolean usesValueOnly()
    {
	return this.useValueOnly;
    }
    
    public void setUsesValueOnly(boolean newUseValueOnly)
    {
	this.useValueOnly = newUseValueOnly;
    }

    public void setIsExpert(boolean expert)
    {
	this.expert = expert;
    }

    public int getSQLType()
    {
	return sqlType;
    }

    public void setSQLType(int sqlType)
    {
	// The stored text is not converted, so text "abc" with INTEGER makes getIntegerValue throw.
	this.sqlType = sqlType;
    }

    public void setDelimiter(String aDelimiter)
    {
	delimiter = aDelimiter;
    }

    public String getDelimiter()
    {
	return delimiter;
    }

    public void setPairedAttribute(String pairedAttributeName,
	    boolean pairedatributeValueOnTrue)
    {
	this.pairedAttributeName = pairedAttributeName;
	this.pairedAttributeValueOnTrue = pairedatributeValueOnTrue;
    }

    public String getPairedAttributeName()
    {
	return pairedAttributeName;
    }

    public boolean getPairedAttributeValueOnTrue()
    {
	return pairedAttributeValueOnTrue;
    }
    
    
    @Override
    public List<String> getLookupValues()
    {
	return this.lookupValues;
    }
    
    public void setLookupValues(List<String> values)
    {
	// The list itself is kept, so later changes by the caller show through getLookupValues.
	this.lookupValues = values;
    }
    

    @Override
    public boolean canCustomizeLookupValues()
    {
	return this.customizeLookups ;
    }

    @Override
    public void setCanCustomizeLookupValues(boolean customizable)
    {
	this.customizeLookups = customizable;
    }
    
    
    /**
     * Get the boolean value of this property. if the property is not boolean this will throw exception.
     * @return the value parsed as a boolean
     * @throws RemoteException
     */
    public Boolean getBooleanValue() throws RemoteException
    {
	if (!isBoolean()){
	    throw new RemoteException("Property is not boolean. check the SQLType.");
	}
	
	// parseBoolean gives true only for "true" in any letter case; any other text, including the
	// empty default, gives false.
	return Boolean.parseBoolean(value);
    }

    /**
     * @return the value parsed as an integer
     * @throws RemoteException if the property does not have value or is not an integer.
     */
    public int getIntegerValue() throws RemoteException
    {
	if (!isInteger()){
	    throw new RemoteException("Property is not an integer. check the SQLType.");
	}
	
	try{
	// For example, "42" gives 42, while the empty default value fails to parse and is rethrown as
	// a RemoteException carrying the parser's message.
	return Integer.parseInt(value);
	} catch(NumberFormatException ex){
	    throw new RemoteException(ex.getLocalizedMessage());
	}
    }

    @Override
    public boolean isBoolean()
    {
	return (sqlType == Types.BOOLEAN);
    }

    @Override
    public boolean hasMultilineValue()
    {
	// No setValue overload sets LONGVARCHAR, so this is true only after
	// setSQLType(Types.LONGVARCHAR).
	return (sqlType == Types.LONGVARCHAR);
    }

    @Override
    public boolean isInteger()
    {
	return(sqlType == Types.INTEGER);
    }
    
    @Override
    public String toString(){
	return getPropertyName();
    }

	@Override
	public void setPropertyName(String name) {
		// Only the label changes; getPropertyName and toString keep the name given to the
		// constructor.
		setPropertyLabel(name);
	}

    
}
