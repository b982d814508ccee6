package com.ralnoro.ptc.cdi.etl.models.other;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Defines methods to get/set the attributes of an existing property (that is, defines additional
 * attributes that exist in a profile). An extended property is a property that can have additional
 * attributes in the IsExpert, IsLinked, IsVisible, IsUpdateable, IsRequired, SQLType, Delimiter, and Value (or DefaultValue).
 *
 */
public interface IPropertySpecification {

    /**
     * Returns the property description for IPropertySpecification
     * 
     * @return description of metadata object.
     */
    public String getDescription();

    /**
     * Sets the description of the metadata object.
     * 
     * @param description the new description.
     */
    public void setDescription(String description);
    
    /**
     * Returns the value of the property.
     * 
     * @return the value of the property.
     */
    public String getValue();
    
    /**
     * Returns the value of the property as a Boolean.
     * 
     * @return the Boolean value of the property.
     */
    public Boolean getBooleanValue() throws RemoteException;
    
    /**
     * Returns the value of the property as an integer.
     * 
     * @return the integer value of the property.
     */
    public int getIntegerValue() throws RemoteException;
    
    /**
     * Returns whether the property is of type boolean.
     * 
     * @return true if the property is of type boolean, otherwise false.
     */
    public boolean isBoolean();
    
    /**
     * Returns whether the property is of type integer.
     * 
     * @return true if the property is of type integer, otherwise false.
     */
    public boolean isInteger();
    
    /**
     * Returns whether the property allows multi-line values.
     * 
     * @return true if the property allows multi-line values, otherwise false.
     */
    public boolean hasMultilineValue();

    /**
     * Sets the value of the property.
     * 
     * @param value the value of the property.
     */
    public void setValue(String value);
	
    /**
     * Sets the value of the property.
     * 
     * @param value the value of the property.
     */
    public void setValue(Boolean value);
    
    /**
     * Sets the value of the property.
     * 
     * @param value the value of the property.
     */
    public void setValue(int value);
    
    /**
     * Returns the default value of the property.
     * 
     * @return the default value of the property.
     */
    public String getDefaultValue();

    /**
     * Sets the default value of the property.
     * 
     * @param defaultValue the standard, or default, value for the property.
     */
    public void setDefaultValue(String defaultValue);
    
    /**
     * Returns the maximum allowed value of the property.
     * 
     * @return the maximum value of the property
     */
    public int getMaximumValue();
    
    /**
     * Sets the maximum value allowed for this property.
     * 
     * @param maximumValue the maximum value allowed for this property.
     */
    public void setMaximumValue(int maximumValue);
    
    /**
     * Returns the minimum allowed value for the property.
     * 
     * @return the minimum value of the property
     */
    public int getMinimumValue();
    
    /**
     * Sets the minimum value allowed for this property.
     * 
     * @param minimumValue the minimum value allowed for this property.
     */
    public void setMinimumValue(int minimumValue);
    
    /**
     * Returns the maximum length allowed for the property value.
     * 
     * @return the maximum length of the property value.
     */
    public int getMaximumLengthValue();
    
    /**
     * Sets the maximum length allowed for this property.
     * 
     * @param maximumLengthValue the maximum length allowed for this property.
     */
    public void setMaximumLengthValue(int maximumLengthValue);

    /**
     * Returns the minimum length allowed for the property value.
     * 
     * @return the minimum length of the property value.
     */
    public int getMinimumLengthValue();
    
    /**
     * Sets the minimum length allowed for this property.
     * 
     * @param minimumLengthValue the minimum length allowed for this property.
     */
    public void setMinimumLengthValue(int minimumLengthValue);
    
    /**
     * Returns the label for the property.
     * 
     * @return the label for the property.
     */
    public String getPropertyLabel();

    /**
     * Sets the label for the property.
     * 
     * @param label - specifies the label for the property.
     */
    public void setPropertyLabel(String label);
    
    /**
     * Returns the property role.
     * 
     * @return the property role.
     */
    public String getPropertyRole();

    /**
     * Sets the property role.
     * 
     * @param propRole - specifies the role of this property.
     */
    public void setPropertyRole(String propRole);
    
    /**
     * Returns whether the property is required.
     * 
     * @return true if the property is required, otherwise false.
     */
    public boolean isRequired();
    
    /**
     * Sets whether the property is required.
     * 
     * @param required indicates whether the property is required.
     */
    public void setIsRequired(boolean required);
    
    /**
     * Returns whether the property is visible.
     * 
     * @return true if the property is visible, otherwise false.
     */
    public boolean isVisible();
    
    /**
     * Sets whether the property is visible.
     * 
     * @param visible indicates whether the property is visible.
     */
    public void setIsVisible(boolean visible);
    
    /**
     * Returns whether the property can be updated.
     * 
     * @return true if the property can be updated, otherwise false.
     */
    public boolean isUpdateable();
    
    /**
     * Sets whether the property can be updated.
     * 
     * @param updateable indicates whether the property can be updated.
     */
    public void setIsUpdateable(boolean updateable);
    
    /**
     * Returns whether the property is linked.
     * 
     * @return true if the property is linked, otherwise false.
     */
    public boolean isLinked();
    
    /**
     * Sets whether the property is linked.
     * 
     * @param linked indicates whether the property is linked.
     */
    public void setIsLinked(boolean linked);
    
    /**
     * Returns whether the property is an expert property.
     * 
     * @return true if the property is an expert property, otherwise false.
     */
    public boolean isExpert();
    
    /**
     * Sets the property as an expert property.
     * 
     * @param expert indicates whether the property is an expert property.
     */
    public void setIsExpert(boolean expert);
    
    /**
     * Returns the Property SQLType attribute.
     * 
     * @return the Property SQLType attribute value.
     */
    public int getSQLType();

    /**
     * Sets the Property SQLType attribute.
     * 
     * @param sqlType indicates Property SQLType attribute value.
     */
    public void setSQLType(int sqlType);
    
    /**
     * Returns the Property delimiter.
     * 
     * @return the Property delimiter.
     */
    public String getDelimiter();

    /**
     * Sets the delimiter for the property.
     * 
     * @param delimiter - the delimiter character to use with this property's lookup values
     */
    public void setDelimiter(String delimiter);
    
    /**
     * Returns the values of the property.
     * 
     * @return the predefined list of values of the property.
     */
    public List<String> getLookupValues();

    /**
     * Sets the values of this property to a given list of values.
     * 
     * @param values - the list of values as strings to add
     * @throws RemoteException
     */
    public void setLookupValues(List<String> values) throws RemoteException;
    
    /**
     * Report if the property uses defined lookup values.
     * 
     * @return whether the property's value is a predefined list.
     */
    public boolean canCustomizeLookupValues();
    
    /**
     * Sets whether the property can use a list of values.
     * @param customizable indicates whether this is a customizable property.
     */
    public void setCanCustomizeLookupValues(boolean customizable);
    
    /**
     * Returns name of the property.
     * 
     * @return name of the property.
     */
    public String getPropertyName();

    /**
     * Sets the name of the property.
     * 
     * @param labelName - specifies the name of the property.
     */
    public void setPropertyName(String labelName);

    /**
     * Sets the UseValueOnly flag of the property.
     * 
     * @param useValue - indicates whether the property uses value only.
     */
    public void setUsesValueOnly(boolean useValue);
    
    /**
     * Gets the UseValueOnly flag of the property.
     * 
     * @return boolean
     */
    public boolean usesValueOnly();
    
}
