/*
 * Holds a string value tied to a PropertyDefinition, seeding the value from that definition's
 * default whenever one is given through the constructor or setter. Cloning copies the value and
 * clones the definition.
 */
package com.ralnoro.ptc.cdi.metadata.properties;

public class ClinicalProperty implements Cloneable {
    public ClinicalProperty() {
    }

    public ClinicalProperty(PropertyDefinition def) {
        definition = def;
        applyDefinitionDefault();
    }

    public PropertyDefinition getDefinition() {
        return definition;
    }

    /**
     * Overwrites any value already set with the new definition's default; passing null keeps the
     * current value.
     */
    public void setDefinition(PropertyDefinition def) {
        definition = def;
        applyDefinitionDefault();
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    protected void applyDefinitionDefault() {
        PropertyDefinition def = this.getDefinition();
        if (def != null) {
            this.setValue(def.getDefaultValue());
        }
    }

    public Object clone() {
        ClinicalProperty newObject = null;
        try {
            newObject = (ClinicalProperty) super.clone();
            // A null definition stays null rather than being cloned; both copies share the value
            // string.
            newObject.definition =
                    (this.definition == null) ? null :
                    (PropertyDefinition) this.definition.clone();
        } catch (CloneNotSupportedException e) {
            // not reached, this class implements Cloneable
        }
        return newObject;
    }

    /**
     * Assigning this field directly skips the default seeding done by setDefinition.
     */
    public PropertyDefinition definition;
    private String value;

}
