/*
 * Describes one column group inside a clinical domain: IDs, name, description, observation class,
 * owning data model, the role property it serves, and mandatory and conditional settings. It
 * builds on ColumnContainer. Cloning copies the role and the data model, so a clone can change
 * them without touching its source.
 */
package com.ralnoro.ptc.cdi.metadata;

import com.ralnoro.ptc.cdi.metadata.properties.ClinicalProperty;

/**
 * Domain Column Group. entity for Domain Column Groups inside a clinical domain metadata object.
 * 
 * 
 */
public class DomainColumnGroup extends ColumnContainer implements Cloneable
{

    public static final String PROPERTYSET_NAME = "ColumnGroupProperties";

    public static final String PROPERTY_DATASET = "dataset";

    private String observationClass;
    private String metadataID;
    private String groupID;
    private String name; // The column group name.
    private String description; // Column group Description
    /**
     * A new group holds an empty DataModelBasicInfo whose standard ID is null, so calling equals
     * or hashCode on it throws until setStandardID is called.
     */
    private DataModelBasicInfo dataModelID;

    private boolean mandatory;
    private ClinicalProperty forRole;
    private boolean conditional;

    /**
     * Identifies the conditional group; -1 when not set.
     */
    private int conditionalGroupIdentifier = -1;

    /**
     * Only subclasses and classes in this package can create groups; the data model is filled in
     * here so that clone has a model to copy.
     */
    protected DomainColumnGroup()
    {
	this.dataModelID = new DataModelBasicInfo();
    }

    public String getGroupID()
    {
	return this.groupID;
    }

    public void setGroupID(String groupID)
    {
	this.groupID = groupID;
    }

    public DataModelBasicInfo getDataModelID()
    {
	return dataModelID;
    }

    public void setDataModelID(DataModelBasicInfo dataModelID)
    {
	this.dataModelID = dataModelID;
    }

    public ClinicalProperty getForRole()
    {
	return this.forRole;
    }

    public void setForRole(ClinicalProperty forRole)
    {
	this.forRole = forRole;
    }

    public String getName()
    {
	return name;
    }

    public void setName(String name)
    {
	this.name = name;
    }

    public boolean isMandatory()
    {
	return mandatory;
    }

    public void setMandatory(boolean mandatory)
    {
	this.mandatory = mandatory;
    }

    public String toString()
    {
	// Returns null when no name is set.
	return getName();
    }

    public Object clone()
    {
	// The fields declared here are copied by the superclass clone before the role and data model
	// are replaced with copies.
	DomainColumnGroup newObject = (DomainColumnGroup) super.clone();
	// Deep-copies the role (when set) and data model; a data model set to null makes clone
	// throw NullPointerException.
	newObject.forRole = this.forRole == null ? null : (ClinicalProperty) this.forRole.clone();
	newObject.dataModelID = (DataModelBasicInfo) this.dataModelID.clone();
	return newObject;
    }

    public String getDescription()
    {
	return description;
    }

    public void setDescription(String description)
    {
	this.description = description;
    }

    public boolean isConditional()
    {
	return this.conditional;
    }

    public void setConditional(boolean conditional)
    {
	this.conditional = conditional;
    }

    public int getConditionalGroupIdentifier()
    {
	return conditionalGroupIdentifier;
    }

    public void setConditionalGroupIdentifier(int conditionalGroupIdentifier)
    {
	this.conditionalGroupIdentifier = conditionalGroupIdentifier;
    }

    
    public String getMetadataID()
    {
	return this.metadataID;
    }

    public void setMetadataID(String metadataID)
    {
	this.metadataID = metadataID;
    }
    
    public String getObservationClass()
    {
	return this.observationClass;
    }
    
    public void setObservationClass(String obsclass)
    {
	this.observationClass = obsclass;
    }
    
    
}
