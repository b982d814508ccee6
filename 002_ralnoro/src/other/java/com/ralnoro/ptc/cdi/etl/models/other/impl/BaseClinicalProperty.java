/*
 * Presents one clinical property as a single view over two objects: a master property shared
 * through the master flow (parentProperty) and the set's own extended property (property). Each
 * accessor is routed to one of them. Value, description, role, label and the updateable flag live
 * on the own property, while limits, the other flags, lookup values, default and SQL type live on
 * the master. setSQLType, setPropertyLabel and setPropertyName write to both.
 * getPropertySpecification copies the combined view into a new specification, and saveToOMR saves
 * whichever of the two objects report changes, own property first.
 */
package com.ralnoro.ptc.cdi.etl.models.other.impl;

import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.ptc.cdi.etl.models.other.IClinicalProperty;
import com.ralnoro.ptc.cdi.etl.models.other.IExtendedProperty;
import com.ralnoro.ptc.cdi.etl.models.other.IMasterProperty;
import com.ralnoro.ptc.cdi.etl.models.other.IPropertySpecification;

import java.rmi.RemoteException;
import java.util.List;

public class BaseClinicalProperty implements IClinicalProperty {
    /**
     * Source of the shared metadata: every read of limits, flags, lookup values, delimiter and SQL
     * type goes here, so setters called through this view modify the master object itself.
     */
    protected IMasterProperty parentProperty;
    /**
     * Per-set property holding the actual value, name, description, role and updateable flag.
     */
    protected IExtendedProperty property;

    
    /**
     * Both arguments must be non-null, and so must the own value and the master's default user
     * value, since isEmpty is called on each. For example, a new property with an empty value and
     * a master default of "5" starts with value "5". A property that is not new, or whose master
     * default is empty, keeps its value.
     */
    public BaseClinicalProperty(IMasterProperty parentProperty, IExtendedProperty property) {
        this.parentProperty = parentProperty;
        this.property = property;

        // Initialize the property to the default value if new.
        if (property.isNew() && property.getValue().isEmpty() && !parentProperty.getDefaultUserValue().isEmpty()) {
            property.setValue(parentProperty.getDefaultUserValue());
        }
    }
    
    /**
     * Returns null unless the parent property is linked, the same flag that isLinked() reports.
     */
    public List<String> getLookupValues() {
        List<String> results = null;
        if (parentProperty.isLinked()) {
            results = parentProperty.getValuesList();
        }
        return results;
    }

    /**
     * Throws when the master is not customizable, before touching the list; otherwise it appends
     * to the list the master returns, and duplicates are not filtered here.
     */
    public void addLookupValue(String value) throws RemoteException {
        if (!parentProperty.isCustomizable()) {
            throw new RemoteException("lookup values cannot be customized.");
        }
        parentProperty.getValuesList().add(value);
    }
    
    /**
     * Uses the same guard as addLookupValue; List.remove(Object) drops only the first equal entry
     * and does nothing if none matches.
     */
    public void removeLookupValue(String value) throws RemoteException {
        if (!parentProperty.isCustomizable()) {
            throw new RemoteException("lookup values cannot be customized.");
        }
        parentProperty.getValuesList().remove(value);
    }

    public String getDefaultValue() {
        return parentProperty.getDefaultUserValue();
    }

    public int getMinimumValue() {
        return parentProperty.getMinimumValue();
    }

    public int getMaximumValue() {
        return parentProperty.getMaximumValue();
    }

    public int getMaximumLengthValue() {
        return parentProperty.getMaximumLengthValue();
    }

    public int getMinimumLengthValue() {
        return parentProperty.getMinimumLengthValue();
    }

    public String getDelimiter() {
        return parentProperty.getDelimiter();
    }

    public String getDescription() {
        return property.getDescription();
    }

    public String getPropertyRole() {
        return property.getPropertyRole();
    }

    /**
     * The type is read from the master only, even though setSQLType writes it to both objects.
     */
    public int getSQLType() {
        return parentProperty.getSQLType();
    }

    public String getValue() {
        return property.getValue();
    }

    public int getIntegerValue() {
        return property.getIntegerValue();
    }
    
    public boolean isExpert() {
        return parentProperty.isExpert();
    }

    public boolean isLinked() {
        return parentProperty.isLinked();
    }

    public boolean isRequired() {
        return parentProperty.isRequired();
    }

    /**
     * Updateable is read from the own property, which is also where setIsUpdateable writes it.
     */
    public boolean isUpdateable() {
        return property.isUpdateable();
    }

    public boolean isVisible() {
        return parentProperty.isVisible();
    }

    public void setDefaultValue(String defaultValue) {
        parentProperty.setDefaultUserValue(defaultValue);
    }

    public void setMinimumValue(int minimumValue) {
        parentProperty.setMinimumValue(minimumValue);
    }

    public void setMaximumValue(int maximumValue) {
        parentProperty.setMaximumValue(maximumValue);
    }

    public void setMaximumLengthValue(int maximumLengthValue) {
        parentProperty.setMaximumLengthValue(maximumLengthValue);
    }

    public void setMinimumLengthValue(int minimumLengthValue) {
        parentProperty.setMinimumLengthValue(minimumLengthValue);
    }

    public void setDelimiter(String delimiter) {
        parentProperty.setDelimiter(delimiter);
    }

    public void setDescription(String description) {
        property.setDescription(description);
    }

    public void setIsExpert(boolean expert) {
        parentProperty.setIsExpert(expert);
    }

    public void setIsLinked(boolean linked) {
        parentProperty.setIsLinked(linked);
    }

    public void setIsUpdateable(boolean updateable) {
        property.setIsUpdateable(updateable);
    }

    public void setPropertyRole(String role) {
        property.setPropertyRole(role);
    }

    public void setIsRequired(boolean required) {
        parentProperty.setIsRequired(required);
    }

    /**
     * Writes the type to both objects so that both carry the same code.
     */
    public void setSQLType(int sqlType) {
        parentProperty.setSQLType(sqlType);
        property.setSQLType(sqlType);
    }

    public void setValue(String value) {
        property.setValue(value);
    }

    public void setValue(int value) {
        property.setValue(value);
    }

    public void setIsVisible(boolean visible) {
        parentProperty.setIsVisible(visible);
    }
    
    public void setLookupValues(List<String> values) {
        parentProperty.setValuesList(values);
    }

    public IMasterProperty getParentProperty() {
        return this.parentProperty;
    }
    
    public IExtendedProperty getProperty() {
        return this.property;
    }
    
    public boolean isCustomizable() {
        return parentProperty.isCustomizable();
    }

    public void setCustomizable(boolean customizable) {
        parentProperty.setCustomizable(customizable);
    }
    
    /**
     * Uses canCustomizeLookupValues, which reads the same master flag that addLookupValue and
     * removeLookupValue check directly.
     */
    public void clearLookupValues() throws RemoteException {
        boolean customizable = canCustomizeLookupValues();
        if (!customizable) {
            throw new RemoteException("lookup values cannot be customized.");
        }
        parentProperty.clearValuesList(); 
    }

    /**
     * The label is the own property's name, whereas getPropertyName reads the master;
     * setPropertyLabel writes the name to both.
     */
    public String getPropertyLabel() {
        return property.getName();
    }

    public void setPropertyLabel(String name) {
        property.setName(name);
        parentProperty.setName(name);
    }

    public Boolean getBooleanValue() {
        return property.getBooleanValue();
    }

    public boolean isBoolean() {
        return parentProperty.isBoolean();
    }

    public boolean hasMultilineValue() {
        return parentProperty.hasMultilineValue();
    }

    public boolean isInteger() {
        return parentProperty.isInteger();
    }

    public void setValue(Boolean booleanValue) {
        property.setValue(booleanValue);
    }

    /**
     * Alias for isCustomizable; both read the same master flag.
     */
    public boolean canCustomizeLookupValues() {
        return parentProperty.isCustomizable();
    }

    /**
     * Alias for setCustomizable, writing the same master flag.
     */
    public void setCanCustomizeLookupValues(boolean customizable) {
        parentProperty.setCustomizable(customizable);
    }

    public String getPropertyName() {
        return parentProperty.getPropertyName();
    }

    public void setPropertyName(String name) {
        parentProperty.setPropertyName(name);
        property.setPropertyName(name);
    }

    public void setUsesValueOnly(boolean usesValueOnly) {
        parentProperty.setUseValueOnly(usesValueOnly);
    }

    public boolean usesValueOnly() {
        return parentProperty.usesValueOnly();
    }
    
    /**
     * True when either object reports changes; saveToOMR uses this to skip all work.
     */
    public boolean isChanged() {
        return parentProperty.isChanged() || property.isChanged();
    }
    
    /**
     * Builds a fresh specification from the combined view. Lookup values come out null unless the
     * master is linked. Limits are copied only for the matching SQL type. With type 4 the value
     * range is copied and the length range stays at the specification's defaults. With type 12 or
     * -1 it is the reverse, and with type 16 neither range is copied.
     */
    public IPropertySpecification getPropertySpecification() throws RemoteException {
        IPropertySpecification spec = new PropertySpecification(getPropertyName(), getPropertyLabel());
        
        spec.setDescription(getDescription());
        spec.setPropertyRole(getPropertyRole());
        spec.setValue(getValue());
        spec.setDelimiter(getDelimiter());
        spec.setIsExpert(isExpert());
        spec.setIsLinked(isLinked());
        spec.setCanCustomizeLookupValues(isCustomizable());
        spec.setLookupValues(getLookupValues());
        spec.setIsRequired(isRequired());
        spec.setIsUpdateable(isUpdateable());
        spec.setIsVisible(isVisible());
        spec.setSQLType(getSQLType());
        spec.setUsesValueOnly(usesValueOnly());
        
        spec.setDefaultValue(getDefaultValue());
        
        // SQL types 12 (VARCHAR) and -1 (LONGVARCHAR) carry length limits
        if ((getSQLType() == 12) ||
                (getSQLType() == -1)) {
            spec.setMinimumLengthValue(getMinimumLengthValue());
            spec.setMaximumLengthValue(getMaximumLengthValue());
        }
        // SQL type 4 (INTEGER) carries value limits
        if (getSQLType() == 4) {
            spec.setMinimumValue(getMinimumValue());
            spec.setMaximumValue(getMaximumValue());
        }

        
        return spec;
    }

    /**
     * Returns at once when neither object changed. Otherwise it saves the own property before the
     * master, each only if it reports changes, so an unchanged master is not rewritten.
     */
    public void saveToOMR(OMRAdapter omr) throws RemoteException, MdException {
        if (!isChanged())
            return;

        if (property.isChanged())
            property.saveToOMR(omr);
        
        if (parentProperty.isChanged())
            parentProperty.saveToOMR(omr);
    }

}
