/*
 * Adapts an IPropertySpecification to PropertySpecificationInterface, so a specification built for
 * one logical type set can be handed where the other interface is expected. The wrapper holds no
 * state of its own beyond the wrapped specification. Most getters and setters forward straight to
 * it, so changes made through either view are seen by both. ClinicalPropertySetHelper creates one
 * per property name when it builds its map of specifications.
 */
package com.ralnoro.ptc.cdi.etl.models.other.impl;

import com.ralnoro.ptc.cdi.etl.models.other.IPropertySpecification;
import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.PropertyInterface;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Awkward solution to match one logical type sets with another.
 */
public class LogicalTypePropertySpecificationTransition implements
    PropertySpecificationInterface {
  
  /**
   * The wrapped specification is not checked for null, so a null here fails with
   * NullPointerException on the first forwarded call.
   */
  private IPropertySpecification spec;
  public LogicalTypePropertySpecificationTransition(IPropertySpecification propertySpecification){
    this.spec = propertySpecification;
  }
  
  

  public PropertyInterface getWrappedProperty() {
    return null;
  }

  /**
   * The key is the wrapped specification's property name.
   */
  public String getKey() {
    return spec.getPropertyName();
  }

  public void setKey(String key) {
    spec.setPropertyName(key);
  }

  /**
   * Description, value and default value are all plain strings passed to and from the wrapped
   * specification without conversion.
   */
  public String getDescription() {
    return spec.getDescription();
  }

  public void setDescription(String description) {
    spec.setDescription(description);
  }

  public String getValue() {
    return spec.getValue();
  }

  /**
   * Exceptions from the wrapped getter propagate. PropertySpecification throws RemoteException
   * here unless its SQL type is BOOLEAN, and otherwise returns true only for the text "true" in
   * any case.
   */
  public Boolean getBooleanValue() throws ServiceException, RemoteException {
    return spec.getBooleanValue();
  }

  /**
   * With PropertySpecification this throws RemoteException unless the SQL type is INTEGER. It also
   * throws if the stored text does not parse, for example "" after setMinimumValue alone.
   */
  public int getIntegerValue() throws RemoteException {
    return spec.getIntegerValue();
  }

  public boolean isBoolean() {
    return spec.isBoolean();
  }

  /**
   * PropertySpecification reports true only when its SQL type was set to LONGVARCHAR through
   * setSQLType.
   */
  public boolean hasMultilineValue() {
   return spec.hasMultilineValue();
  }

  public boolean isInteger() {
    return spec.isInteger();
  }

  /**
   * Each setValue overload forwards to the matching overload. On PropertySpecification each one
   * also resets the SQL type, so setValue(7) followed by setValue("7") leaves isInteger false.
   */
  public void setValue(String value) {
    spec.setValue(value);
  }

  public void setValue(Boolean booleanValue) {
    spec.setValue(booleanValue);
  }

  public void setValue(int integerValue) {
    spec.setValue(integerValue);
  }

  public String getDefaultValue() {
    return spec.getDefaultValue();
  }

  public void setDefaultValue(String defaultValue) {
    spec.setDefaultValue(defaultValue);
  }

  public void setPairedAttribute(String attributeName, boolean valueOnTrue) {
  }

  public int getMaximumValue() {
    return spec.getMaximumValue();
  }

  /**
   * On PropertySpecification, setting either numeric bound also switches the SQL type to INTEGER.
   */
  public void setMaximumValue(int maxValue) {
    spec.setMaximumValue(maxValue);
  }

  public int getMinimumValue() {
    return spec.getMinimumValue();
  }

  public void setMinimumValue(int minValue) {
    spec.setMinimumValue(minValue);
  }

  public int getMaximumLengthValue() {
    return spec.getMaximumLengthValue();
  }

  public void setMaximumLengthValue(int maxLengthValue) {
    spec.setMaximumLengthValue(maxLengthValue);
  }

  public int getMinimumLengthValue() {
    return spec.getMinimumLengthValue();
  }

  public void setMinimumLengthValue(int minLengthValue) {
    spec.setMinimumLengthValue(minLengthValue);
  }

  public String getPropertyRole() {
    return spec.getPropertyRole();
  }

  public void setPropertyRole(String role) {
    spec.setPropertyRole(role);
  }

  public boolean isRequired() {
    return spec.isRequired();
  }

  public void setIsRequired(boolean required) {
    spec.setIsRequired(required);
  }

  public boolean isVisible() {
    return spec.isVisible();
  }

  public void setIsVisible(boolean visible) {
    spec.setIsVisible(visible);
  }

  public boolean isUpdateable() {
    return spec.isUpdateable();
  }

  public void setIsUpdateable(boolean updateable) {
    spec.setIsUpdateable(updateable);
  }

  public boolean isLinked() {
    return spec.isLinked();
  }

  public void setIsLinked(boolean linked) {
    spec.setIsLinked(linked);
  }

  public boolean isExpert() {
   return spec.isExpert();
  }

  public void setIsExpert(boolean expert) {
    spec.setIsExpert(expert);
  }

  public int getSQLType() {
    return spec.getSQLType();
  }

  public void setSQLType(int sqlType) {
    spec.setSQLType(sqlType);
  }

  public String getDelimiter() {
    return spec.getDelimiter();
  }

  public void setDelimiter(String delimiter) {
    spec.setDelimiter(delimiter);
  }

  public List<String> getLookupValues() {
    return spec.getLookupValues();
  }

  /**
   * The raw List is passed through unchanged; element types are not checked here.
   */
  public void setLookupValues(List values) throws RemoteException {
    spec.setLookupValues(values);
  }

  public boolean getPairedAttributeValueOnTrue() {
    return false;
  }

  public String getPairedAttributeName() {
    return null;
  }

  public boolean canCustomizeLookupValues() {
    return spec.canCustomizeLookupValues();
  }

  public void setCanCustomizeLookupValues(boolean customizable) {
    spec.setCanCustomizeLookupValues(customizable);
  }

  public boolean usesValueOnly() {
    return spec.usesValueOnly();
  }

  public void setUsesValueOnly(boolean usesValueOnly) {
    spec.setUsesValueOnly(usesValueOnly);
  }

  public String getPropertyLabel() {
    return spec.getPropertyLabel();
  }

  public void setPropertyLabel(String name) {
    spec.setPropertyLabel(name);
  }



}
