/*
 * Holds the specification of one property as mutable fields: name and label, a value kept as text,
 * its SQL type, flags, numeric and length limits, lookup values and a paired attribute. The typed
 * setValue overloads and the numeric bound setters record a java.sql.Types code. getBooleanValue
 * and getIntegerValue check that code before parsing the text and throw RemoteException on a
 * mismatch. A new instance is required, updateable and visible, with role "clinicalproperties",
 * type VARCHAR and delimiter ";".
 */
package com.ralnoro.ptc.cdi.etl.models.other.impl;

import com.ralnoro.ptc.cdi.etl.models.other.IPropertySpecification;

import java.rmi.RemoteException;
import java.sql.Types;
import java.util.List;

public class PropertySpecification implements IPropertySpecification {

    
    /**
     * Only the constructors assign propertyName; it is what getPropertyName and toString return.
     */
    private String propertyName = null;
    /**
     * The display label; the one-argument constructor makes it equal to propertyName.
     */
    private String name = null;
    /**
     * The value is always kept as text, whatever its SQL type; it starts empty.
     */
    private String value = "";
    private String desc = "";
    private String role = "clinicalproperties";
    private boolean required = true;
    private boolean updateable = true;
    private boolean visible = true;
    private boolean linked = false;
    private boolean expert = false;
    private boolean useValueOnly = false;
    private String defaultValue = "";
    /**
     * Stays null until setLookupValues is called; the caller's list is stored and returned as the
     * same reference.
     */
    private List<String> lookupValues = null;
    /**
     * A java.sql.Types code that decides isBoolean, isInteger and hasMultilineValue. The setValue
     * overloads and the numeric bound setters overwrite it.
     */
    private int sqlType = Types.VARCHAR;
    private String delimiter = ";";
    private String pairedAttributeName = "";
    private boolean pairedAttributeValueOnTrue;
    private boolean customizeLookups = false;
    /**
     * The four limits default to 0 until set.
     */
    private int maximumValue;
    private int minimumValue;
    private int maximumLengthValue;
    private int minimumLengthValue;
    
    public PropertySpecification(String propertyName){
      this.propertyName = propertyName;
      this.name = propertyName;
    }
    
    public PropertySpecification(String propertyName,String label){
      this.propertyName = propertyName;
      this.name = label;
    }
    
    public String getPropertyName() {
      return this.propertyName;
    }
    
    @Override
    public String getPropertyLabel(){
      return this.name;
    }
    
    @Override
    public void setPropertyLabel(String propertyName){
      this.name = propertyName;
    }

    public String getDescription() {
      return this.desc;
    }

    public void setDescription(String description) {
      this.desc = description;
    }

    public String getValue() {
      return this.value;
    }

    public void setValue(String value) {
      this.value = value;
      // Switching back to text resets the type, so setValue(5) followed by setValue("5") makes
      // isInteger false.
      this.sqlType = Types.VARCHAR;
    }

    public void setValue(Boolean booleanValue) {
      // Unboxing means a null Boolean throws NullPointerException before any field changes.
      this.value = Boolean.toString(booleanValue.booleanValue());
      this.sqlType = Types.BOOLEAN;
    }

    public void setValue(int integerValue) {
      // For example, 42 is stored as "42" with type INTEGER, which getIntegerValue then parses
      // back.
      this.value = Integer.toString(integerValue);
      this.sqlType = Types.INTEGER;
    }

    public String getDefaultValue() {
      return this.defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
      this.defaultValue = defaultValue;
    }

    public int getMinimumValue() {
      return minimumValue;
    }

    public void setMinimumValue(int minValue) {
      this.minimumValue = minValue;
      // Setting a bound forces INTEGER, so calling it after setValue(true) makes isBoolean false.
      this.sqlType = Types.INTEGER;
    }

    public int getMaximumValue() {
      return maximumValue;
    }

    public void setMaximumValue(int maxValue) {
      this.maximumValue = maxValue;
      this.sqlType = Types.INTEGER;
    }
    
    public int getMaximumLengthValue() {
      return maximumLengthValue;
    }

    public void setMaximumLengthValue(int maxLengthValue) {
      this.maximumLengthValue = maxLengthValue;
    }

    public int getMinimumLengthValue() {
      return minimumLengthValue;
    }

    public void setMinimumLengthValue(int minLengthValue) {
      this.minimumLengthValue = minLengthValue;
    }

    public String getPropertyRole() {
      return this.role;
    }

    public void setPropertyRole(String role) {
      this.role = role;
    }

    public boolean isRequired() {
      return this.required;
    }

    public void setIsRequired(boolean required) {
      this.required = required;
    }

    public boolean isVisible() {
      return this.visible;
    }

    public void setIsVisible(boolean visible) {
      this.visible = visible;
    }

    public boolean isUpdateable() {
      return this.updateable;
    }

    public void setIsUpdateable(boolean updateable) {
      this.updateable = updateable;
    }

    public boolean isLinked() {
      return this.linked;
    }

    public void setIsLinked(boolean linked) {
      this.linked = linked;
    }

    public boolean isExpert() {
      return this.expert;
    }
    
    @Override
    public boolean usesValueOnly(){
      return this.useValueOnly;
    }
    
    @Override 
    public void setUsesValueOnly(boolean useValueOnly){
      this.useValueOnly = useValueOnly;
    }

    public void setIsExpert(boolean expert) {
      this.expert = expert;
    }

    public int getSQLType() {
      return this.sqlType;
    }

    public void setSQLType(int sqlType) {
      this.sqlType = sqlType;
    }

    public String getDelimiter() {
      return this.delimiter;
    }

    public void setDelimiter(String delimiter) {
      this.delimiter = delimiter;
    }

    public List<String> getLookupValues() {
      return this.lookupValues;
    }

    public void setLookupValues(List<String> values) {
      this.lookupValues = values;
    }

    public void setPairedAttribute(String attributeName, boolean valueOnTrue) {
      this.pairedAttributeName = attributeName;
      this.pairedAttributeValueOnTrue = valueOnTrue;
    }

    public String getPairedAttributeName() {
      return pairedAttributeName;
    }

    public boolean getPairedAttributeValueOnTrue() {
      return pairedAttributeValueOnTrue;
    }

    public boolean canCustomizeLookupValues() {
      return this.customizeLookups;
    }

    public void setCanCustomizeLookupValues(boolean customizable) {
      this.customizeLookups = customizable;
    }

    public Boolean getBooleanValue() throws RemoteException {
      if (!isBoolean())
        throw new RemoteException("Property is not boolean. check the SQLType.");
      // Boolean.parseBoolean yields true only for "true", ignoring case; any other text, including
      // "", gives false.
      return Boolean.parseBoolean(this.value);
    }
    
    public int getIntegerValue() throws RemoteException{
      if(!isInteger()){
        throw new RemoteException("Property is not an integer. check the SQLType.");
      }
      // The type check alone does not guarantee digits. setMinimumValue on a fresh spec sets
      // INTEGER while value is still "", so parsing fails and is rethrown as RemoteException with
      // the parse message.
      try{
        return Integer.parseInt(this.value);
      }catch(NumberFormatException ex){
        throw new RemoteException(ex.getLocalizedMessage());
      }
    }
    
    public boolean isBoolean(){
      return (this.sqlType == Types.BOOLEAN);
    }
    
    public boolean hasMultilineValue() {
      // No setValue overload picks LONGVARCHAR; only setSQLType can make this true.
      return (this.sqlType == Types.LONGVARCHAR);
    }
    
    public boolean isInteger(){
      return (this.sqlType == Types.INTEGER);
    }
    
    public String toString(){
      return this.getPropertyName();
    }

    @Override
    public void setPropertyName(String name) {
      // Delegates to setPropertyLabel, so this changes the label returned by getPropertyLabel.
      setPropertyLabel(name);
    }
  
  
}
