package com.ralnoro.ptc.cdi.metadata;

import com.ralnoro.ptc.cdi.metadata.properties.ClinicalProperty;

/**
 * Represents a metadata-only column grouping within a domain.
 */
public class DomainColumnGroup extends ColumnContainer implements Cloneable {

    /** Name for the property set of this group. */
    public static final String PROPERTYSET_NAME = "ColumnGroupProperties";

    /** The property name of the data set name. */
    public static final String PROPERTY_DATASET = "dataset";
    
    private String observationClass;
    private String metadataID;
    private String groupID;
    private String name;
    private String description;
    
    
    /**
     * The model to which this group belongs.
     */
    private DataModelBasicInfo dataModelID = new DataModelBasicInfo();

    private boolean mandatory;
    private ClinicalProperty forRole;
    private boolean conditional;

    protected DomainColumnGroup() {
        super();
    }
    
    /**
     * @return the external ID object of the model of which this 
     *         group is a member.
     */
    public DataModelBasicInfo getDataModelID() {
        return dataModelID;
    }
    
    /**
     * @return the group ID of this group.
     */
    public String getGroupID() {
        return groupID;
    }
    public void setGroupID(String string) {
        groupID = string;
    }
    public void setDataModelID(DataModelBasicInfo dataModelID) {
        this.dataModelID = dataModelID;
    }
    public ClinicalProperty getForRole() {
        return forRole;
    }
    public void setForRole(ClinicalProperty role) {
        forRole = role;
    }
    /**
     * @return the name of this group.
     */
    public String getName() {
        return name;
    }
    public void setName(String dsName) {
        name = dsName;
    }
    /**
     * @return true if all members within this group are mandatory.
     */
    public boolean isMandatory() {
        return mandatory;
    }
    public void setMandatory(boolean b) {
        mandatory = b;
    }
    
    public String toString() {
        return getName();
    }



    /**
     * Creates a shallow clone of the all the members of 
     * this object, except dataModelID and forRole,
     * which are deep clones.
     */
    public Object clone() {
        DomainColumnGroup newObject = (DomainColumnGroup) super.clone();
        // forRole has no default, so it is cloned only when a role was set.
        newObject.forRole = this.forRole == null ? null : (ClinicalProperty) this.forRole.clone();
        newObject.dataModelID = (DataModelBasicInfo) this.dataModelID.clone();
        return newObject;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String string) {
        description = string;
    }

    public boolean isConditional() {
        return conditional;
    }

    public void setConditional(boolean conditional) {
        this.conditional = conditional;
    }

    /**
     * @return the metadataID of this group.
     */
    public String getMetadataID() {
        return metadataID;
    }

    public void setMetadataID(String string) {
        metadataID = string;
    }

    public String getObservationClass() {
        return observationClass;
    }

    public void setObservationClass(String obsclass) {
        observationClass = obsclass;
    }

}
