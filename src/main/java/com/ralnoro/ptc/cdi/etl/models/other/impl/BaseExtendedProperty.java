/*
 * Extends the base property with five boolean flags and a java.sql.Types code, stored in the
 * metadata repository as string attributes. Flags are encoded as "1"/"0" and the type as a decimal
 * number. Every kind of value is kept as a string in the inherited default value; the typed
 * setters convert to that string, and the typed getters check the SQL type before converting back.
 * initialize fills the object from a property specification, loadFromOMR reads the attributes back
 * and clears the changed state, and saveToOMR writes all of them, but only when the property
 * reports a change. Flag and type setters ignore unchanged values and otherwise fire a
 * model-changed event.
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
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

public class BaseExtendedProperty extends BaseProperty implements IExtendedProperty {

    /**
     * Attribute keys shared by loadFromOMR and saveToOMR; renaming one means stored properties no
     * longer load that attribute.
     */
    private static final String IS_EXPERT = "IsExpert";
    private static final String IS_LINKED = "IsLinked";
    private static final String IS_REQUIRED = "IsRequired";
    private static final String IS_UPDATEABLE = "IsUpdateable";
    private static final String IS_VISIBLE = "IsVisible";
    private static final String DELIMITER = "Delimiter";
    private static final String SQL_TYPE = "SQLType";
    /**
     * Flag encoding: loadFromOMR treats only exactly "1" as true, so a missing or differently
     * spelled attribute loads as false.
     */
    private static final String TRUE_STRING = "1";
    private static final String FALSE_STRING = "0";
    private boolean isExpert = false;
    private boolean isLinked = false;
    private boolean isRequired = false;
    private boolean isUpdateable = false;
    private boolean isVisible = false;
    /**
     * Stays VARCHAR until initialize, loadFromOMR or a typed setter changes it.
     */
    private int sqlType = Types.VARCHAR;

    public BaseExtendedProperty(String sID, IModel M) {
        super(sID, M);
    }

    /** {@inheritDoc} */
    @Override
    public void initialize(IPropertySpecification spec) {
        setPropertyName(spec.getPropertyName());
        setName(spec.getPropertyLabel());
        // A null default, role, description or delimiter in the spec is stored as "", so these
        // fields never hold null after initialize.
        if(spec.getDefaultValue() != null) {
            setValue(spec.getDefaultValue());
        } else {
            setValue("");
        }
        String value = spec.getPropertyRole();
        if (value == null) {
            value = "";
        }
        setPropertyRole(value);
        value = spec.getDescription();
        if (value == null) {
            value = "";
        }
        setDescription(value);
        value = spec.getDelimiter();
        if (value == null) {
            value = "";
        }
        setDelimiter(value);
        // setValue(String) above leaves the SQL type alone, so the type comes only from the spec
        // here.
        setSQLType(spec.getSQLType());
        setIsRequired(spec.isRequired());
        setIsVisible(spec.isVisible());
        setIsUpdateable(spec.isUpdateable());
        setIsLinked(spec.isLinked());
        setIsExpert(spec.isExpert());
        setUseValueOnly(spec.usesValueOnly());
    }

    @Override
    public boolean isChanged() {
        return super.isChanged();
    }

    /** {@inheritDoc} */
    @Override
    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException {
        // The base class loads first; then the same repository object is fetched to read this
        // class's attributes.
        super.loadFromOMR(omr);
        Property p = (Property) omr.acquireOMRObject(this);
        Map<String, String> attributes = p.getAttrs();
        isExpert = TRUE_STRING.equals(attributes.get(IS_EXPERT));
        isLinked = TRUE_STRING.equals(attributes.get(IS_LINKED));
        isRequired = TRUE_STRING.equals(attributes.get(IS_REQUIRED));
        isUpdateable = TRUE_STRING.equals(attributes.get(IS_UPDATEABLE));
        isVisible = TRUE_STRING.equals(attributes.get(IS_VISIBLE));
        String stype = attributes.get(SQL_TYPE);
        // A missing SQLType keeps the current type (VARCHAR on a fresh object); a non-numeric one
        // throws NumberFormatException. The field is assigned directly, so no change event fires.
        if(stype != null) {
            sqlType = Integer.parseInt(stype);
        }
        String delim = attributes.get(DELIMITER);
        if(delim != null) {
            setDelimiter(delim);
        }

        // Resets the changed state after loading, so a freshly loaded property reports unchanged
        // and saveToOMR does nothing until an edit.
        setChanged(false);
    }

    /** {@inheritDoc} */
    @Override
    public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException {
        // Unchanged properties write nothing, not even the base-class data.
        if(!isChanged()) {
            return;
        }
        super.saveToOMR(omr);
        Property p = (Property) omr.acquireOMRObject(this);
        // All seven attributes are built on every save, not only the ones that changed.
        Map<String, MdObjectAttribute> changes = new HashMap<>();
        changes.put(IS_EXPERT, new MdObjectAttribute(IS_EXPERT, 1, isExpert ? TRUE_STRING : FALSE_STRING));
        changes.put(IS_LINKED, new MdObjectAttribute(IS_LINKED, 1, isLinked ? TRUE_STRING : FALSE_STRING));
        changes.put(IS_REQUIRED, new MdObjectAttribute(IS_REQUIRED, 1, isRequired ? TRUE_STRING : FALSE_STRING));
        changes.put(IS_UPDATEABLE, new MdObjectAttribute(IS_UPDATEABLE, 1, isUpdateable ? TRUE_STRING : FALSE_STRING));
        changes.put(IS_VISIBLE, new MdObjectAttribute(IS_VISIBLE, 1, isVisible ? TRUE_STRING : FALSE_STRING));
        changes.put(SQL_TYPE, new MdObjectAttribute(SQL_TYPE, 1, Integer.toString(sqlType)));
        changes.put(DELIMITER, new MdObjectAttribute(DELIMITER, 1, getDelimiter()));
        p.setAttrs(changes);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isRequired() {
        return this.isRequired;
    }

    /** {@inheritDoc} */
    @Override
    public void setIsRequired(boolean val) {
        // An equal value returns before the event, so repeating a setter with the same value fires
        // nothing.
        if(isRequired == val) {
            return;
        }
        isRequired = val;
        fireModelChangedEvent("Property:Required", null);

    }

    /** {@inheritDoc} */
    @Override
    public boolean isUpdateable() {
        return this.isUpdateable;
    }

    /** {@inheritDoc} */
    @Override
    public void setIsUpdateable(boolean val) {
        if(val == isUpdateable) {
            return;
        }
        isUpdateable = val;
        fireModelChangedEvent("Property:Updateable", null);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isVisible() {
        return this.isVisible;
    }

    /** {@inheritDoc} */
    @Override
    public void setIsVisible(boolean val) {
        if(val == isVisible) {
            return;
        }
        isVisible = val;
        fireModelChangedEvent("Property:Visible", null);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isLinked() {
        return this.isLinked;
    }

    /** {@inheritDoc} */
    @Override
    public void setIsLinked(boolean val) {
        if(val == isLinked) {
            return;
        }
        isLinked = val;
        fireModelChangedEvent("Property:Linked", null);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isExpert() {
        return this.isExpert;
    }

    /** {@inheritDoc} */
    @Override
    public void setIsExpert(boolean val) {
        if(val == isExpert) {
            return;
        }
        isExpert = val;
        fireModelChangedEvent("Property:Expert", null);
    }

    /** {@inheritDoc} */
    @Override
    public int getSQLType() {
        return this.sqlType;
    }

    /** {@inheritDoc} */
    @Override
    public void setSQLType(int sqlType) {
        if(sqlType == this.sqlType) {
            return;
        }
        this.sqlType = sqlType;
        fireModelChangedEvent("Property:SQLType", null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isBoolean() {
        // These type predicates look only at the SQL type, not at the stored string.
        return sqlType == Types.BOOLEAN;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasMultilineValue() {
        return sqlType == Types.LONGVARCHAR;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isInteger() {
        return sqlType ==  Types.INTEGER;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setValue(Boolean val) {
        // Auto-unboxing throws NullPointerException for a null argument. Unlike the primitive
        // overload, this one does not switch the type to BOOLEAN, so getBooleanValue still throws
        // afterwards unless the type was already BOOLEAN.
        setDefaultValue(val ?"1" : "0");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setValue(boolean val) {
        // Switches the type through setSQLType, so a non-BOOLEAN property also fires the SQLType
        // event.
        setDefaultValue(val ?"1" : "0");
        if(sqlType != Types.BOOLEAN) {
            setSQLType(Types.BOOLEAN);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Boolean getBooleanValue() throws IllegalStateException {
        if(sqlType != Types.BOOLEAN) {
            throw new IllegalStateException("Property is not a boolean, check the SQLType.");
        }
        // Only the exact string "1" is true; "true" or "" give false.
        return "1".equals(getDefaultValue());
    }

    /**
     * {@inheritDoc}
     */
    @Override public String getValue() {
        return getDefaultValue();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean getbooleanValue() throws IllegalStateException {
        if(sqlType != Types.BOOLEAN) {
            throw new IllegalStateException("Property is not a boolean, check the SQLType.");
        }
        return "1".equals(getDefaultValue());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setValue(int value) {
        // Sets the type field directly, so, unlike setValue(boolean), no SQLType event fires. For
        // example, setValue(42) stores "42" with type INTEGER.
        setDefaultValue(Integer.toString(value));
        if(sqlType != Types.INTEGER) {
            sqlType = Types.INTEGER;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setValue(String value) {
        setDefaultValue(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getIntegerValue() throws IllegalStateException, NumberFormatException {
        if(sqlType != Types.INTEGER) {
            throw new IllegalStateException("Property is not an integer, check the SQLType.");
        }
        // Can throw even with the right type: a stored "" or "4.5" raises NumberFormatException.
        return Integer.parseInt(getDefaultValue());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IPropertySpecification getPropertySpecification() throws RemoteException {
        // The label comes from the inherited name and the identifier from the property name.
        IPropertySpecification spec = new PropertySpecification(getPropertyName(), getName());
        copyValues(spec);
        return spec;
    }

    /**
     * Synchronizes the property specification with values from this BaseExtendedProperty object.
     * @param spec the property specification to set values on.
     */
    protected void copyValues(IPropertySpecification spec) throws RemoteException {
        // Copies the stored string as the spec's value, but not the default value, lookup values
        // or bounds, which this class does not hold.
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

    @Override
    public boolean usesValueOnly() {
        // Adapts the inherited getter to the interface's method name.
        return getUseValueOnly();
    }

}
