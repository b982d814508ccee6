/*
 * Describes a named group of columns inside a data model, with its group and metadata IDs,
 * description, mandatory and conditional flags, the column role it serves and the data model it
 * belongs to. Column handling comes from ColumnContainer. The constructor is protected, so outside
 * the package and its subclasses groups are made by DataModel.createDomainColumnGroup, which fills
 * in the role and a clone of the model's basic info.
 */
package com.ralnoro.ptc.cdi.metadata;

import com.ralnoro.ptc.cdi.metadata.properties.ClinicalProperty;

public class DomainColumnGroup extends ColumnContainer implements Cloneable {

	private String metadataID;
    private String groupID;
    private String name;
    private String description;
    /**
     * Starts as an empty info object, so a freshly built group already has one before the factory
     * sets the model's own.
     */
    private DataModelBasicInfo dataModelID = new DataModelBasicInfo();
    private boolean mandatory;
    private ClinicalProperty forRole;
    private boolean conditional;

    protected DomainColumnGroup() {}

    public String getGroupID() {
        return groupID;
    }
    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }
    public DataModelBasicInfo getDataModelID() {
        return dataModelID;
    }
    public void setDataModelID(DataModelBasicInfo dataModelID) {
        this.dataModelID = dataModelID;
    }
    public ClinicalProperty getForRole() {
        return forRole;
    }
    public void setForRole(ClinicalProperty forRole) {
        this.forRole = forRole;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public boolean isMandatory() {
    	return mandatory;
	}
    public void setMandatory(boolean mandatory) {
    	this.mandatory = mandatory;
	}
    public String toString() {
        return getName();
    }
    /**
     * Role and data model info are cloned so the copy does not share them; a null forRole stays null.
     */
    public Object clone() {
        DomainColumnGroup newObject = (DomainColumnGroup)super.clone();
        newObject.forRole = forRole == null ? null : (ClinicalProperty)forRole.clone();
        newObject.dataModelID = (DataModelBasicInfo)dataModelID.clone();
        return newObject;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
	public boolean isConditional() {
		return conditional;
	}
	public void setConditional(boolean conditional) {
		this.conditional = conditional;
	}
	public String getMetadataID() {
		return metadataID;
	}
	public void setMetadataID(String metadataID) {
		this.metadataID = metadataID;
	}
}
