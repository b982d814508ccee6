/*
 * Extends the base property with expert, linked, required, updateable and visible flags, a numeric
 * SQL type code and a delimiter, and keeps the property's value in the base class's default value.
 * loadFromOMR reads these extras from the repository Property's string attributes and clears the
 * changed mark. saveToOMR writes them back after the base save, with flags encoded as "1" or "0".
 * Each flag and type setter fires a model-changed event only when the value actually differs, and
 * initialize copies everything from a specification.
 */
package com.ralnoro.ptc.cdi.etl.models.other.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.other.impl.BaseProperty;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectAttribute;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.ptc.cdi.etl.models.other.IExtendedProperty;
import com.ralnoro.ptc.cdi.etl.models.other.IPropertySpecification;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

public class BaseExtendedProperty extends BaseProperty implements IExtendedProperty {
    private static final String IS_EXPERT = "IsExpert";
    private static final String IS_LINKED = "IsLinked";
    private static final String IS_REQUIRED = "IsRequired";
    private static final String IS_UPDATEABLE = "IsUpdateable";
    private static final String IS_VISIBLE = "IsVisible";
    private static final String DELIMITER = "Delimiter";
    private static final String SQL_TYPE = "SQLType";
    /**
     * Flags are stored as these strings; on load, any attribute other than exactly "1", including
     * a missing one, reads as false.
     */
    private static final String TRUE_STRING = "1";
    private static final String FALSE_STRING = "0";

    private boolean isExpert = false;
    private boolean isLinked = false;
    private boolean isRequired = false;
    private boolean isUpdateable = false;
    private boolean isVisible = false;
    // SQL types: 12 = VARCHAR, -1 = LONGVARCHAR, 4 = INTEGER, 16 = BOOLEAN
    private int sqlType = 12;

    public BaseExtendedProperty(String sID, IModel model) {
        super(sID, model);
    }
    
    /**
     * Copies a specification into this property through the regular setters, so flag and type
     * changes fire their events. A null default value, role, description or delimiter is stored as
     * an empty string instead of null. The specification's lookup values and limits are not used
     * here.
     */
    public void initialize(IPropertySpecification spec) {
        setPropertyName(spec.getPropertyName());
        setName(spec.getPropertyLabel());
        if (spec.getDefaultValue() != null)
            setValue(spec.getDefaultValue());
        else 
            setValue("");
        String value = spec.getPropertyRole();
        if (value == null)
            value = "";
        setPropertyRole(value);
        value = spec.getDescription();
        if (value == null)
            value = "";
        setDescription(value);
        value = spec.getDelimiter();
        if (value == null)
            value = "";
        setDelimiter(value);

        setSQLType(spec.getSQLType());
        setIsRequired(spec.isRequired());
        setIsVisible(spec.isVisible());
        setIsUpdateable(spec.isUpdateable());
        setIsLinked(spec.isLinked());
        setIsExpert(spec.isExpert());    
        setUseValueOnly(spec.usesValueOnly());
    }
    
    public boolean isChanged() {
        return super.isChanged();
    }

    /**
     * The base load runs first, then the extra attributes are read from the same repository
     * object. Flags and SQL type are assigned to the fields directly, so no change events fire
     * during a load. A missing SQLType keeps the current type, and a non-numeric one throws
     * NumberFormatException. The changed mark is cleared last, after setDelimiter, so a freshly
     * loaded property reads as unchanged.
     */
    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException {
        super.loadFromOMR(omr);

        Property p = (Property) omr.acquireOMRObject(this);
        Map<String, String> attributes = p.getAttrs();
            
        isExpert = TRUE_STRING.equals(attributes.get(IS_EXPERT));
        isLinked = TRUE_STRING.equals(attributes.get(IS_LINKED));
        isRequired = TRUE_STRING.equals(attributes.get(IS_REQUIRED));
        isUpdateable = TRUE_STRING.equals(attributes.get(IS_UPDATEABLE));
        isVisible = TRUE_STRING.equals(attributes.get(IS_VISIBLE));
        String stype = attributes.get(SQL_TYPE);
        if (stype != null) {
            sqlType = Integer.parseInt(stype);
        }
        String delim = attributes.get(DELIMITER);
        if (delim != null) {
            setDelimiter(delim);
        }
        setChanged(false);
    }
   
    /**
     * Does nothing when unchanged, and runs the base save before the extras. All seven attributes
     * are rewritten every time, not just the ones that changed. For example, sqlType -1 with the
     * expert flag on yields SQLType "-1" and IsExpert "1".
     */
    public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException {
        if (!isChanged()) 
            return;
        super.saveToOMR(omr);
        
        Property p = (Property) omr.acquireOMRObject(this);
        Map <String, MdObjectAttribute> changes = new HashMap <String, MdObjectAttribute> ();
        
        changes.put(IS_EXPERT, new MdObjectAttribute(IS_EXPERT, 1, isExpert ? TRUE_STRING : FALSE_STRING));
        changes.put(IS_LINKED, new MdObjectAttribute(IS_LINKED, 1, isLinked ? TRUE_STRING : FALSE_STRING));
        changes.put(IS_REQUIRED, new MdObjectAttribute(IS_REQUIRED, 1, isRequired ? TRUE_STRING : FALSE_STRING));
        changes.put(IS_UPDATEABLE, new MdObjectAttribute(IS_UPDATEABLE, 1, isUpdateable ? TRUE_STRING : FALSE_STRING));
        changes.put(IS_VISIBLE, new MdObjectAttribute(IS_VISIBLE, 1, isVisible ? TRUE_STRING : FALSE_STRING));
        changes.put(SQL_TYPE, new MdObjectAttribute(SQL_TYPE, 1, Integer.toString(sqlType)));
        changes.put(DELIMITER, new MdObjectAttribute(DELIMITER, 1, getDelimiter()));
        
        p.setAttrs(changes);
    }
    
    public boolean isRequired() {
        return this.isRequired;
    }

    /**
     * Because of the early return, setting the current value again fires no REQUIRED_CHANGED
     * event; the other flag and type setters follow the same rule.
     */
    public void setIsRequired(boolean required) {
        if (this.isRequired == required) {
            return;
        }
        this.isRequired = required;
        fireModelChangedEvent(REQUIRED_CHANGED, null);
    }

    public boolean isUpdateable() {
        return this.isUpdateable;
    }

    public void setIsUpdateable(boolean updateable) {
        if (updateable == isUpdateable)
            return;
        this.isUpdateable = updateable;
        fireModelChangedEvent(UPDATEABLE_CHANGED, null);
    }

    public boolean isVisible() {
        return this.isVisible;
    }

    public void setIsVisible(boolean visible) {
        if (visible == isVisible)
            return;
        this.isVisible = visible;
        fireModelChangedEvent(VISIBLE_CHANGED, null);
    }

    public boolean isLinked() {
        return this.isLinked;
    }

    public void setIsLinked(boolean linked) {
        if (linked == isLinked)
            return;
        this.isLinked = linked;
        fireModelChangedEvent(LINKED_CHANGED, null);
    }

    public boolean isExpert() {
        return this.isExpert;
    }

    public void setIsExpert(boolean expert) {
        if (expert == isExpert)
            return;
        
        isExpert = expert;
        fireModelChangedEvent(EXPERT_CHANGED, null);
    }

    public int getSQLType() {
        return sqlType;
    }

    public void setSQLType(int sqlType) {
        if (sqlType == this.sqlType) {
            return;
        }
        this.sqlType = sqlType;
        fireModelChangedEvent(SQLTYPE_CHANGED, null);
    }

    /**
     * The type tests compare only the stored code (16 boolean, -1 multiline, 4 integer); the value
     * text is not checked.
     */
    public boolean isBoolean() {
       return sqlType == 16;
    }

    public boolean hasMultilineValue() {
        return sqlType == -1;
    }

    public boolean isInteger() {
        return sqlType == 4;
    }

    /**
     * Stores "1" or "0" but leaves the SQL type alone; a null argument fails with
     * NullPointerException when unboxed.
     */
    public void setValue(Boolean value) {
        this.setDefaultValue(value ? "1" : "0");
    }

    /**
     * Also switches the type to 16 through setSQLType, so SQLTYPE_CHANGED fires when the type was
     * different.
     */
    public void setValue(boolean value) {
        this.setDefaultValue(value ? "1" : "0");
        if (sqlType != 16) {
            this.setSQLType(16);
        }
    }

    /**
     * Only the exact text "1" reads as true; for example, a stored "true" yields false. Throws
     * IllegalStateException unless the type is 16.
     */
    public Boolean getBooleanValue() throws IllegalStateException {    
        if (sqlType != 16) {
            throw new IllegalStateException("Property is not a boolean, check the SQLType."); //$NON-NLS-1$
        }
        return "1".equals(this.getDefaultValue());
    } 

    public String getValue() {
        return this.getDefaultValue();
    }

    public boolean getbooleanValue() throws IllegalStateException {
        if (sqlType != 16) {
            throw new IllegalStateException("Property is not a boolean, check the SQLType."); //$NON-NLS-1$
        }
        return  "1".equals(this.getDefaultValue());
    }
    
    /**
     * Switches the type to 4 by assigning the field directly, so, unlike setValue(boolean), no
     * SQLTYPE_CHANGED event fires.
     */
    public void setValue(int value) {
        this.setDefaultValue(Integer.toString(value));
        if (sqlType != 4) {
            sqlType = 4;
        }
    }
    
    public void setValue(String value) {
        this.setDefaultValue(value);
    }

    /**
     * Throws IllegalStateException unless the type is 4, and NumberFormatException when the stored
     * value is not a decimal int, for example "12a" or a number beyond Integer.MAX_VALUE.
     */
    public int getIntegerValue() throws IllegalStateException, NumberFormatException {
        if (sqlType != 4) {
            throw new IllegalStateException("Property is not an integer, check the SQLType."); //$NON-NLS-1$
        }
        return Integer.parseInt(this.getDefaultValue());
    }

    /**
     * The base name becomes the specification's label, and the property name fills its name slot.
     */
    public IPropertySpecification getPropertySpecification() throws RemoteException {
        IPropertySpecification spec = new PropertySpecification(getPropertyName(), getName());
        copyValues(spec);
        return spec;
    }
    
    /**
     * Copies only the value, the delimiter, the flags and the type. The limits and lookup values
     * are left at the specification's own defaults.
     */
    protected void copyValues(IPropertySpecification spec) throws RemoteException {
        spec.setDescription(getDescription());
        spec.setPropertyRole(getPropertyRole());
        spec.setValue(getDefaultValue());
        spec.setDelimiter(getDelimiter());
        spec.setIsExpert(isExpert());
        spec.setIsLinked(isLinked());
        spec.setIsRequired(isRequired());
        spec.setIsUpdateable(isUpdateable());
        spec.setIsVisible(isVisible());
        spec.setSQLType(getSQLType());
        spec.setUsesValueOnly(usesValueOnly());
    }

    /**
     * Reads the base class's use-value-only flag, the one initialize sets through setUseValueOnly.
     */
    public boolean usesValueOnly() {
        return getUseValueOnly();
    }
}
