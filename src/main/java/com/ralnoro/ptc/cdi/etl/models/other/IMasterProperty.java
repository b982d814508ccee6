package com.ralnoro.ptc.cdi.etl.models.other;

import java.util.List;

/**
 * Defines methods to get/set additional attributes of an existing property (i.e. defines additional
 * attributes that exist in a profile). An extended property is a property that can have a value and
 * additional attributes IsExpert, IsLinked, IsVisible, IsUpdateable, IsRequired, SQLType, Delimiter.
 *
 */
public interface IMasterProperty extends IExtendedProperty {
    
    /********** Valid Property Names */
    
    public static final String PROPERTY_DEFAULTUSERVALUE = "DefaultValue";
    /**
     * Names of the constraint attributes a master property can carry. deletePropertyConstraint
     * takes one of these names, and getExtensionCount counts the constraints currently defined on
     * the property.
     */
    public static final String PROPERTY_CUSTOMIZABLE = "Customizable";
    /**
     * Minimum and maximum value apply to integer properties; BaseClinicalProperty copies them into
     * a specification only when the SQL type is 4.
     */
    public static final String PROPERTY_MIN = "MinimumValue";
    public static final String PROPERTY_MAX = "MaximumValue";
    /**
     * Length limits apply to text properties; BaseClinicalProperty copies them into a
     * specification only when the SQL type is 12 or -1.
     */
    public static final String PROPERTY_MAXLENGTH = "MaximumLength";
    public static final String PROPERTY_MINLENGTH = "MinimumLength";

    /**
     * sets the default value of the property.
     * 
     * @param defaultUserValue the default user value
     */
    public  void setDefaultUserValue(String defaultUserValue);
    
    /**
     * Sets the maximum length allowed
     * 
     * @param maximumLengthValue the maximum length allowed
     */
    public void setMaximumLengthValue(int maximumLengthValue);
    
    /**
     * Minimum length allowed
     * 
     * @param minimumLengthValue the minimum length allowed
     */
    public void setMinimumLengthValue(int minimumLengthValue);
    
    /**
     * Sets the maximum value allowed
     * 
     * @param maximumValue the maximum value allowed
     */
    public void setMaximumValue(int maximumValue);
    
    /**
     * Sets the minimum value allowed
     * 
     * @param minimumValue the minimum value allowed
     */
    public void setMinimumValue(int minimumValue);
    
    /**
     * returns the default value of the property.
     * 
     * @return the default value of the property.
     */
    public String getDefaultUserValue();
    
    /**
     * returns the maximum length allowed of the property.
     * 
     * @return the maximum length allowed of the property.
     */
    public int getMaximumLengthValue();
    
    /**
     * returns the minimum length allowed of the property.
     * 
     * @return the minimum length allowed of the property.
     */
    public int getMinimumLengthValue();
    
    /**
     * returns the maximum allowed value of the property.
     * 
     * @return the maximum allowed value of the property.
     */
    public int getMaximumValue();
    
    /**
     * returns the minimum allowed value of the property.
     * 
     * @return the minimum allowed value of the property.
     */
    public int getMinimumValue();
    
    /**
     * Deletes the named constraint from the property.
     * 
     * @param ConstraintName the name of the constraint to delete.
     */
    public void deletePropertyConstraint(String ConstraintName);
    
    /**
     * Whether the property's value is a predefined list.
     * 
     * @return true if the property's value is a predefined list, otherwise false.
     */
    public boolean isCustomizable();
    
    /**
     * Sets the property as a customizable property.
     * 
     * @param customizable indicates whether this is a customizable property.
     */
    public void setCustomizable(boolean customizable);
    
    /**
     * Sets the values list for a property.
     * 
     * @param values the set of values for the property.
     */
    public void setValuesList(List<String> values);
    
    /**
     * Returns the current defined values for the property.
     * 
     * @return the current set of values for the property.
     */
    public List<String> getValuesList();    
    
    /**
     * Clear values list contents.
     * 
     * This method clears all user defined values of the values list if one exists.
     */
    public void clearValuesList();
    
    /**
     * Returns the number of constraints defined for this property.
     * 
     * @return the number of constraints.
     */
    public int getExtensionCount();
}
