/*
 * Combines a master property with one extended property and presents them as one clinical
 * property. Type, constraints, flags, default value and lookup values are read from and written to
 * the master. The value, description, role and updateable flag go to the extended property. The
 * SQL type, label and property name are written to both objects so they stay in step. The
 * constructor seeds a new, empty extended property with the master's default;
 * getPropertySpecification takes a snapshot of the combined state, and saveToOMR persists
 * whichever of the two objects reports a change.
 */
package com.ralnoro.ptc.cdi.etl.models.other.impl;

import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.ptc.cdi.etl.models.other.IClinicalProperty;
import com.ralnoro.ptc.cdi.etl.models.other.IExtendedProperty;
import com.ralnoro.ptc.cdi.etl.models.other.IMasterProperty;
import com.ralnoro.ptc.cdi.etl.models.other.IPropertySpecification;

import java.rmi.RemoteException;
import java.sql.Types;
import java.util.List;

public class BaseClinicalProperty implements IClinicalProperty {

    /**
     * Holds type, constraint, flag, default and lookup settings; almost every getter and setter
     * below reads or writes it, so it must be set for the object to be usable.
     */
    protected IMasterProperty parentProperty = null;
    /**
     * Holds the per-instance value, description, role, label and updateable flag; the constructor
     * calls isNew on it, so it must not be null.
     */
    protected IExtendedProperty property = null;

    public BaseClinicalProperty(IMasterProperty parentProperty, IExtendedProperty property) {
        this.parentProperty = parentProperty;
        this.property = property;
        // Seeds only a property that is new and whose value is empty, and only from a non-empty
        // master default. For example, a new property with value "" and master default "N" ends up
        // with "N", while an existing property with "" keeps "". getValue must not return null
        // here, since isEmpty is called on its result.
        if(property.isNew() && property.getValue().isEmpty() && !parentProperty.getDefaultUserValue().isEmpty()) {
            property.setValue(parentProperty.getDefaultUserValue());
        }
    }

    /** {@inheritDoc} */
    @Override
    public List<String> getLookupValues() {
        List<String> results = null;
        // Lookup values are returned only when the master property is linked; otherwise the
        // result is null, not an empty list.
        if(parentProperty.isLinked()) {
            results = parentProperty.getValuesList();
        }
        return results;
    }

    /**
     * Throws RemoteException without touching anything when the master is not customizable;
     * otherwise appends to whatever list the master's getValuesList returns.
     */
    public void addLookupValue(String value) throws RemoteException {
        if(!parentProperty.isCustomizable()) {
            throw new RemoteException("lookup values cannot be customized.");
        }
        parentProperty.getValuesList().add(value);
    }

    /**
     * Same customizable check as addLookupValue; List.remove drops only the first equal entry and
     * does nothing if the value is absent.
     */
    public void removeLookupValue(String value) throws RemoteException {
        if(!parentProperty.isCustomizable()) {
            throw new RemoteException("lookup values cannot be customized.");
        }
        parentProperty.getValuesList().remove(value);
    }

    /** {@inheritDoc} */
    @Override public String getDefaultValue() {
        return parentProperty.getDefaultUserValue();
    }

    /** {@inheritDoc} */
    @Override public int getMinimumValue() {
        return parentProperty.getMinimumValue();
    }

    /** {@inheritDoc} */
    @Override public int getMaximumValue() {
        return parentProperty.getMaximumValue();
    }

    /** {@inheritDoc} */
    @Override public int getMaximumLengthValue() {
        return parentProperty.getMaximumLengthValue();
    }

    /** {@inheritDoc} */
    @Override public int getMinimumLengthValue() {
        return parentProperty.getMinimumLengthValue();
    }

    /** {@inheritDoc} */
    @Override public String getDelimiter() {
        return parentProperty.getDelimiter();
    }

    /** {@inheritDoc} */
    @Override public String getDescription() {
        return property.getDescription();
    }

    /** {@inheritDoc} */
    @Override public String getPropertyRole() {
        return property.getPropertyRole();
    }

    /** {@inheritDoc} */
    @Override public int getSQLType() {
        return parentProperty.getSQLType();
    }

    /** {@inheritDoc} */
    @Override public String getValue() {
        return property.getValue();
    }

    /** {@inheritDoc} */
    @Override public int getIntegerValue() {
        return property.getIntegerValue();
    }

    /** {@inheritDoc} */
    @Override public boolean isExpert() {
        return parentProperty.isExpert();
    }

    /** {@inheritDoc} */
    @Override public boolean isLinked() {
        return parentProperty.isLinked();
    }

    /** {@inheritDoc} */
    @Override public boolean isRequired() {
        return parentProperty.isRequired();
    }

    /** {@inheritDoc} */
    @Override public boolean isUpdateable() {
        // Reads the flag from the extended property, where setIsUpdateable writes it.
        return property.isUpdateable();
    }

    /** {@inheritDoc} */
    @Override public boolean isVisible() {
        return parentProperty.isVisible();
    }

    /** {@inheritDoc} */
    @Override public void setDefaultValue(String defaultValue) {
        parentProperty.setDefaultUserValue(defaultValue);
    }

    /** {@inheritDoc} */
    @Override public void setMinimumValue(int minimumValue) {
        parentProperty.setMinimumValue(minimumValue);
    }

    /** {@inheritDoc} */
    @Override public void setMaximumValue(int maximumValue) {
        parentProperty.setMaximumValue(maximumValue);
    }

    /** {@inheritDoc} */
    @Override public void setMaximumLengthValue(int maximumLengthValue) {
        parentProperty.setMaximumLengthValue(maximumLengthValue);
    }

    /** {@inheritDoc} */
    @Override public void setMinimumLengthValue(int minimumLengthValue) {
        parentProperty.setMinimumLengthValue(minimumLengthValue);
    }

    /** {@inheritDoc} */
    @Override public void setDelimiter(String delimiter) {
        parentProperty.setDelimiter(delimiter);
    }

    /** {@inheritDoc} */
    @Override public void setDescription(String description) {
        property.setDescription(description);
    }

    /** {@inheritDoc} */
    @Override public void setIsExpert(boolean expert) {
        parentProperty.setIsExpert(expert);
    }

    /** {@inheritDoc} */
    @Override public void setIsLinked(boolean linked) {
        parentProperty.setIsLinked(linked);
    }

    /** {@inheritDoc} */
    @Override public void setIsUpdateable(boolean updateable) {
        property.setIsUpdateable(updateable);
    }

    /** {@inheritDoc} */
    @Override
    public void setPropertyRole(String role) {
        property.setPropertyRole(role);
    }

    /** {@inheritDoc} */
    @Override
    public void setIsRequired(boolean required) {
        parentProperty.setIsRequired(required);
    }

    /** {@inheritDoc} */
    @Override
    public void setSQLType(int sqlType) {
        // Written to both sides because they are read separately: the master's type drives
        // getSQLType, isBoolean and isInteger here, while the extended property's own type gates
        // its getIntegerValue and getBooleanValue.
        parentProperty.setSQLType(sqlType);
        property.setSQLType(sqlType);
    }

    /** {@inheritDoc} */
    @Override
    public void setValue(String value) {
        property.setValue(value);
    }

    /** {@inheritDoc} */
    @Override
    public void setValue(int value) {
        property.setValue(value);
    }

    /** {@inheritDoc} */
    @Override
    public void setIsVisible(boolean visible) {
        parentProperty.setIsVisible(visible);
    }

    /** {@inheritDoc} */
    @Override
    public void setLookupValues(List<String> values) {
        parentProperty.setValuesList(values);
    }

    /** {@inheritDoc} */
    @Override
    public IMasterProperty getParentProperty() {
        return parentProperty;
    }

    /** {@inheritDoc} */
    @Override
    public IExtendedProperty getProperty() {
        return property;
    }

    public boolean isCustomizable() {
        return parentProperty.isCustomizable();
    }

    public void setCustomizable(boolean customizable) {
        parentProperty.setCustomizable(customizable);
    }

    public void clearLookupValues() throws RemoteException {
        // canCustomizeLookupValues reads the same master flag that addLookupValue and
        // removeLookupValue check through isCustomizable.
        boolean customizable = canCustomizeLookupValues();
        if(!customizable) {
            throw new RemoteException("lookup values cannot be customized.");
        }
        parentProperty.clearValuesList();
    }

    /** {@inheritDoc} */
    @Override
    public String getPropertyLabel() {
        return property.getName();
    }

    /** {@inheritDoc} */
    @Override
    public void setPropertyLabel(String name) {
        // The label is read back from the extended property, but it is also copied to the master
        // so both carry the same name.
        property.setName(name);
        parentProperty.setName(name);
    }

    /** {@inheritDoc} */
    @Override
    public Boolean getBooleanValue() {
        return property.getBooleanValue();
    }

    /** {@inheritDoc} */
    @Override
    public boolean isBoolean() {
        return parentProperty.isBoolean();
    }

    /** {@inheritDoc} */
    @Override
    public boolean hasMultilineValue() {
        return parentProperty.hasMultilineValue();
    }

    /** {@inheritDoc} */
    @Override
    public boolean isInteger() {
        return parentProperty.isInteger();
    }

    /** {@inheritDoc} */
    @Override
    public void setValue(Boolean booleanValue) {
        property.setValue(booleanValue);
    }

    /**
     * This method and isCustomizable return the same master flag, and setCanCustomizeLookupValues
     * and setCustomizable write that same flag, so either pair can be used.
     */
    @Override
    public boolean canCustomizeLookupValues() {
        return parentProperty.isCustomizable();
    }

    @Override
    public void setCanCustomizeLookupValues(boolean customizable) {
        parentProperty.setCustomizable(customizable);
    }

    @Override
    public String getPropertyName() {
        // Read from the master only, although setPropertyName writes the name to both objects.
        return parentProperty.getPropertyName();
    }

    @Override
    public void setPropertyName(final String name) {
        parentProperty.setPropertyName(name);
        property.setPropertyName(name);
    }

    @Override
    public void setUsesValueOnly(boolean usesValueOnly) {
        parentProperty.setUseValueOnly(usesValueOnly);
    }

    @Override
    public boolean usesValueOnly() {
        return parentProperty.usesValueOnly();
    }

    @Override
    public boolean isChanged() {
        // True if either side has unsaved changes; saveToOMR uses this to decide whether to do
        // anything.
        return parentProperty.isChanged() || property.isChanged();
    }

    /** {@inheritDoc} */
    @Override
    public IPropertySpecification getPropertySpecification() throws RemoteException {
        // The spec mixes both sides through this class's getters: name and constraints come from
        // the master, label and value from the extended property.
        IPropertySpecification spec = new PropertySpecification(getPropertyName(), getPropertyLabel());
        spec.setDescription(getDescription());
        spec.setPropertyRole(getPropertyRole());
        spec.setValue(getValue());
        spec.setDelimiter(getDelimiter());
        spec.setIsExpert(isExpert());
        spec.setIsLinked(isLinked());
        spec.setCanCustomizeLookupValues(isCustomizable());
        // May pass null, because getLookupValues returns null when the master is not linked.
        spec.setLookupValues(getLookupValues());
        spec.setIsRequired(isRequired());
        spec.setIsUpdateable(isUpdateable());
        spec.setIsVisible(isVisible());
        spec.setSQLType(getSQLType());
        spec.setUsesValueOnly(usesValueOnly());
        spec.setDefaultValue(getDefaultValue());
        // Length bounds are copied only for VARCHAR and LONGVARCHAR, and numeric bounds only for
        // INTEGER. A BOOLEAN property gets neither, so the spec keeps whatever bounds it starts
        // with.
        if(getSQLType() == Types.VARCHAR ||
                getSQLType() == Types.LONGVARCHAR) {
            spec.setMinimumLengthValue(getMinimumLengthValue());
            spec.setMaximumLengthValue(getMaximumLengthValue());
        }

        if(getSQLType() == Types.INTEGER) {
            spec.setMinimumValue(getMinimumValue());
            spec.setMaximumValue(getMaximumValue());
        }
        return spec;
    }

    @Override
    public void saveToOMR(OMRAdapter omr) throws RemoteException, MdException {
        // Returns early when neither side changed. Otherwise each side is saved only if it changed
        // itself, with the extended property written before the master.
        if(!isChanged()) {
            return;
        }
        if(property.isChanged()) {
            property.saveToOMR(omr);
        }
        if(parentProperty.isChanged()) {
            parentProperty.saveToOMR(omr);
        }
    }
}
