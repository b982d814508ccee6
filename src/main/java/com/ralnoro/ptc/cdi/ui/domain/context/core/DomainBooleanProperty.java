package com.ralnoro.ptc.cdi.ui.domain.context.core;

import com.ralnoro.ptc.cdi.metadata.serverinterface.DomainTablePropertyTypes;

/**
 *
 * <code>DomainBooleanProperty</code> is a domain property that holds a boolean value.
 *
 */
public class DomainBooleanProperty extends DomainProperty{
    private Boolean value;

    /**
     * Constructor for Domain's column properties. <code>value</code> is a boolean value 
     * that reflects what is set on the column for the specific property
     * @param property  DomainTablePropertyTypes
     * @param value Boolean
     * @param parent DomainPropertyColumn
     */
    public DomainBooleanProperty(DomainTablePropertyTypes property, Boolean value, DomainPropertyColumn parent) {
        // The value is kept as given; it may be null and is only dereferenced for COLUMNORDER.
        super(property, parent);
        this.value = value;
    }
    
    /**
     * Based on property type, returns the property name.
     */
    protected String getPropertyLabelText() {
        switch ( property) {
            case COLUMNORDER:
                return "Default Column Order: ";
            default:
                // Any other table property falls back to the parent's label, so the base switch
                // decides what is shown.
                return super.getPropertyLabelText();
        }
    }

    /**
     * Based on property type, returns the property value by converting it to string.
     */
    public String getPropertyValue() {
        switch ( property) {
            case COLUMNORDER:
                // Only COLUMNORDER is read from value; a null value with that property throws
                // NullPointerException here.
                return value.toString();
            default:
                return super.getPropertyValue();
        }
    }
    
    /**
     * Returns the boolean value for the property.
     * @return Boolean
     */
    public Boolean getBooleanPropertyValue() {
        return value;
    }
}
