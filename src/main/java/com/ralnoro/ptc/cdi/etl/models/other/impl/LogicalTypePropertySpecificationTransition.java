/*
 * Presents an IPropertySpecification through the metadata PropertySpecificationInterface by
 * forwarding each call to the wrapped object, which is the only state kept. Values read through
 * this class are the ones the wrapped specification holds, and writes go straight into it. The
 * getWrappedProperty and paired attribute members do not reach the wrapped object and return fixed
 * results instead.
 */
package com.ralnoro.ptc.cdi.etl.models.other.impl;

import com.ralnoro.ptc.cdi.etl.models.other.IPropertySpecification;
import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.services.information.metadata.PropertyInterface;

import java.rmi.RemoteException;
import java.util.List;

/**
 * 
 * Adapts an IPropertySpecification to the metadata PropertySpecificationInterface by delegating
 * to the wrapped specification.
 * 
 */
public class LogicalTypePropertySpecificationTransition implements
	PropertySpecificationInterface
{
    /**
     * Every forwarding method dereferences this field, so a null passed to the constructor
     * surfaces as a NullPointerException on the first call.
     */
    private IPropertySpecification spec;

    public LogicalTypePropertySpecificationTransition(IPropertySpecification propertySpecification){
	// The reference itself is stored, so changes made through this wrapper are seen by any other
	// holder of the same specification, and the other way round.
	spec = propertySpecification;
    }
    /**
     * @returns always null; no wrapped property is available
     */
    public PropertyInterface getWrappedProperty()
    {
	return null;
    }

    /**
     * @returns key
     */
    public String getKey()
    {
	// The metadata key maps onto the wrapped specification's property name.
	return spec.getPropertyName();
    }

    /**
     * set PropertyInterface key. (i.e. how the property will be queried in the metadata)
     */
    public void setKey(String key)
    {
	// The new key goes to the wrapped object's setPropertyName, so what it changes depends on that
	// object's implementation.
	spec.setPropertyName(key);

    }

    public String getDescription()
    {
	return spec.getDescription();
    }

    public void setDescription(String description)
    {
	spec.setDescription(description);
    }

    /**
     * Gets the value of the wrapped specification.
     * 
     * @return the value as text
     * 
     */
    public String getValue()
    {
	return spec.getValue();
    }

    public Boolean getBooleanValue() throws RemoteException
    {
	// With a PropertySpecification underneath, this throws RemoteException unless its SQL type is
	// BOOLEAN.
	return spec.getBooleanValue();
    }

    public int getIntegerValue() throws RemoteException
    {
	// With a PropertySpecification underneath, this throws RemoteException unless the SQL type is
	// INTEGER and the stored text parses as an integer.
	return spec.getIntegerValue();
    }

    /**
     * @return true if the property is boolean.
     */
    public boolean isBoolean()
    {
	return spec.isBoolean();
    }

    /**
     * Check if the property has some kind of multiline value.
     * 
     * @return true if the property has a multiline value.
     */
    public boolean hasMultilineValue()
    {
	return spec.hasMultilineValue();
    }

    public boolean isInteger()
    {
	return spec.isInteger();
    }

    /**
     * Sets the value of the wrapped specification.
     * 
     * @param value
     */
    public void setValue(String value)
    {
	// With a PropertySpecification underneath, each setValue overload also sets the SQL type:
	// VARCHAR here, BOOLEAN and INTEGER in the next two, so the last call decides what isBoolean
	// and isInteger report.
	spec.setValue(value);
    }

    public void setValue(Boolean booleanValue)
    {
	// A null Boolean is forwarded as is; PropertySpecification unboxes it and throws
	// NullPointerException.
	spec.setValue(booleanValue);
    }

    public void setValue(int integerValue)
    {
	spec.setValue(integerValue);
    }

    public String getDefaultValue()
    {
	return spec.getDefaultValue();
    }

    public void setDefaultValue(String defaultValue)
    {
	spec.setDefaultValue(defaultValue);
    }

    public int getMaximumValue()
    {
	return spec.getMaximumValue();
    }

    public void setMaximumValue(int maxValue)
    {
	spec.setMaximumValue(maxValue);
    }

    public int getMinimumValue()
    {
	return spec.getMinimumValue();
    }

    public void setMinimumValue(int minValue)
    {
	spec.setMinimumValue(minValue);
    }

    public int getMaximumLengthValue()
    {
	return spec.getMaximumLengthValue();
    }

    public void setMaximumLengthValue(int maxLengthValue)
    {
	spec.setMaximumLengthValue(maxLengthValue);
    }

    public int getMinimumLengthValue()
    {
	return spec.getMinimumLengthValue();
    }

    public void setMinimumLengthValue(int minLengthValue)
    {
	spec.setMinimumLengthValue(minLengthValue);
    }

    public String getPropertyLabel()
    {
	return spec.getPropertyLabel();
    }

    public void setPropertyLabel(String name)
    {
	spec.setPropertyLabel(name);
    }

    public String getPropertyRole()
    {
	return spec.getPropertyRole();
    }

    public void setPropertyRole(String role)
    {
	spec.setPropertyRole(role);
    }

    public boolean isRequired()
    {
	return spec.isRequired();
    }

    public void setIsRequired(boolean required)
    {
	spec.setIsRequired(required);
    }

    public boolean isVisible()
    {
	return spec.isVisible();
    }

    public void setIsVisible(boolean visible)
    {
	spec.setIsVisible(visible);
    }

    public boolean isUpdateable()
    {
	return spec.isUpdateable();
    }

    public void setIsUpdateable(boolean updateable)
    {
	spec.setIsUpdateable(updateable);
    }

    public boolean isLinked()
    {
	return spec.isLinked();
    }

    public void setIsLinked(boolean linked)
    {
	spec.setIsLinked(linked);
    }

    public boolean isExpert()
    {
	return spec.isExpert();
    }

    public void setIsExpert(boolean expert)
    {
	spec.setIsExpert(expert);
    }

    public int getSQLType()
    {
	return spec.getSQLType();
    }

    public void setSQLType(int sqlType)
    {
	spec.setSQLType(sqlType);
    }

    public void setDelimiter(String aDelimiter)
    {
	spec.setDelimiter(aDelimiter);
    }

    public String getDelimiter()
    {
	return spec.getDelimiter();
    }

    // paired attributes are not supported by this wrapper
    public void setPairedAttribute(String pairedAttributeName,
	    boolean pairedatributeValueOnTrue)
    {
    }

    /**
     * Always null here, whatever paired attribute state the wrapped specification holds.
     */
    public String getPairedAttributeName()
    {
	return null;
    }

    /**
     * Always false here, for the same reason as the paired attribute name.
     */
    public boolean getPairedAttributeValueOnTrue()
    {
	return false;

    }

    public List<String> getLookupValues()
    {
	return spec.getLookupValues();
    }

    /**
     * The raw List is forwarded without checks, so elements are expected to be strings to match
     * the List<String> returned by getLookupValues.
     */
    public void setLookupValues(List values) throws RemoteException
    {
	spec.setLookupValues(values);

    }

    public boolean usesValueOnly()
    {
	return spec.usesValueOnly();
    }

    public void setUsesValueOnly(boolean usesValueOnly)
    {
	spec.setUsesValueOnly(usesValueOnly);
    }

    public boolean canCustomizeLookupValues()
    {
	return spec.canCustomizeLookupValues();
    }

    public void setCanCustomizeLookupValues(boolean customizable)
    {
	spec.setCanCustomizeLookupValues(customizable);

    }

}
