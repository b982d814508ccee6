package com.ralnoro.ptc.cdi.etl.models.other;

import com.ralnoro.etl.models.other.IProperty;

import java.rmi.RemoteException;

/**
 * Defines methods to get/set additional attributes of an existing property (that is, defines additional
 * attributes that exist in a profile). An extended property is a property that can have additional
 * attributes in the IsExpert, IsLinked, IsVisible, IsUpdateable, IsRequired, SQLType, Delimiter, and Value (or DefaultValue).
 *
 */
public interface IExtendedProperty extends IProperty {

    /**
     * Model-change event names fired by the attribute setters of an implementation when a value
     * actually changes; setting an attribute to its current value fires nothing. Listeners match
     * on these exact strings, so renaming one silently disconnects every listener that compares
     * against the old text.
     */
    public static final String EXPERT_CHANGED = "Property:Expert";
    public static final String LINKED_CHANGED = "Property:Linked";
    public static final String REQUIRED_CHANGED = "Property:Required";
    public static final String UPDATEABLE_CHANGED = "Property:Updateable";
    public static final String VISIBLE_CHANGED = "Property:Visible";
    /**
     * Fired by setSQLType only. Note that in BaseExtendedProperty the int overload of setValue
     * assigns the SQL type field directly, so switching to INTEGER that way raises no
     * SQLTYPE_CHANGED event, while the boolean overload goes through setSQLType and does.
     */
    public static final String SQLTYPE_CHANGED = "Property:SQLType";
    /**
     * Returns whether the property is required.
     * 
     * @return true if the property is required, otherwise false.
     */
    public boolean isRequired();

    /**
     * Returns whether the property uses just value (not Default Value).
     * 
     * @return true if the property uses value only, otherwise false.
     */
    public boolean usesValueOnly();
    
    /**
     * Sets whether the property is required.
     * 
     * @param required indicates whether the property is required.
     */
    public void setIsRequired(boolean required);
    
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
    public void setValue(int value);
	
    /**
     * Sets the value of the property.
     * 
     * @param value the value of the property.
     */
    public void setValue(boolean value);
    
    /**
     * Sets the value of the property.
     * 
     * @param value the value of the property.
     */
    public void setValue(Boolean value);
	
    /**
     * Returns whether the property is of type boolean.
     * 
     * @return true if the property is of type boolean, otherwise false.
     */
    public boolean isBoolean();
    
    /**
     * Returns whether the property allows multi-line values.
     * 
     * @return true if the property allows multi-line values, otherwise false.
     */
    public boolean hasMultilineValue();
    
    /**
     * Returns whether the property is of type integer.
     * 
     * @return true if the property is of type integer, otherwise false.
     */
    public boolean isInteger();
	
    /**
     * Returns the default value of the property.
     * 
     * @return the default value of the property.
     * @throws IllegalStateException
     */
    public boolean getbooleanValue() throws IllegalStateException;
	
    /**
     * Returns the default value of the property.
     * 
     * @return the default value of the property.
     * @throws IllegalStateException
     */
    public Boolean getBooleanValue() throws IllegalStateException;

    /**
     * Returns the default value of the property.
     * 
     * @return the default value of the property.
     * @throws NumberFormatException
     * @throws IllegalStateException
     */
    public int getIntegerValue() throws IllegalStateException, NumberFormatException;
	
    /**
     * Returns the Property SQLType attribute.
     * 
     * @return the Property SQLType attribute value.
     */
    public int getSQLType();

    /**
     * Returns the default value of the property.
     * 
     * @return the default value of the property.
     */
    public String getValue();
	
    /**
     * Sets the Property SQLType attribute.
     * 
     * @param sqlType indicates Property SQLType attribute value.
     */
    public void setSQLType(int sqlType);

    /**
     * Returns the IPropertyspecification instantiated for this property.
     * 
     * @return IPropertyspecification instantiated based on this property.
     * @throws RemoteException
     */
    public IPropertySpecification getPropertySpecification() throws RemoteException;

    /**
     * Initializes an ExtendedProperty instance with the values from the provided propertyspecification metadata.
     * 
     * @param spec - a Property specification for the property
     */
    public void initialize(IPropertySpecification spec);

}
