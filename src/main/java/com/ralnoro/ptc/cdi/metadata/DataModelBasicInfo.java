/*
 * Holds the identifying details of one data model: metadata and standard IDs, model names and base
 * version, toolkit identifier, vendor, validation settings, and active and deletable flags. Two
 * instances are equal when their standard IDs are equal, and hashCode follows the same ID so the
 * pair stays consistent in hash collections. Cloning copies every field without copying the
 * objects they point to, and the display string is the model name.
 */
package com.ralnoro.ptc.cdi.metadata;

/**
 * basic data model information.
 * 
 * 
 */
public class DataModelBasicInfo implements Cloneable
{

    private String metadataID;
    private String standardID;
    private String modelName;
    private String baseModelName;
    private String baseModelVersion;
    private String toolkitIdentifier;
    private String vendor;

    // Validation library for this data model.
    private boolean validationSupported;
    /**
     * The validation library is an object reference, so a clone shares the same SASLibrary
     * instance with its source.
     */
    private SASLibrary validationLibrary;

    private boolean active;

    private boolean deletable;

    public String getBaseModelVersion()
    {
	return this.baseModelVersion;
    }

    public void setBaseModelVersion(String baseModelVersion)
    {
	this.baseModelVersion = baseModelVersion;
    }

    public String getModelName()
    {
	return modelName;
    }

    public void setModelName(String modelName)
    {
	this.modelName = modelName;
    }

    public Object clone()
    {
	DataModelBasicInfo newObject = null;

	try
	{
	    // The class implements Cloneable, so Object.clone succeeds here; if the exception were
	    // thrown, the method would return null.
	    newObject = (DataModelBasicInfo) super.clone();
	}
	catch (CloneNotSupportedException e)
	{
	    // clone is supported
	    e.printStackTrace();
	}
	return newObject;
    }

    public String getMetadataID()
    {
	return this.metadataID;
    }

    public void setMetadataID(String metadataID)
    {
	this.metadataID = metadataID;
    }

    public String getVendor()
    {
	return vendor;
    }

    public void setVendor(String vendor)
    {
	this.vendor = vendor;
    }

    /*
     * Provide entity name for display purpose.
     */
    public String getDisplayString()
    {
	// Returns null when no model name is set, and toString then returns null too.
	return getModelName();
    }

    public String toString()
    {
	return getDisplayString();
    }

    public String getStandardID()
    {
	return standardID;
    }

    public void setStandardID(String standardID)
    {
	this.standardID = standardID;
    }

    public String getBaseModelName()
    {
	return baseModelName;
    }

    public void setBaseModelName(String baseModelName)
    {
	this.baseModelName = baseModelName;
    }

    public boolean isActive()
    {
	return this.active;
    }

    public void setActive(boolean active)
    {
	this.active = active;
    }

    @Override
    public boolean equals(Object obj)
    {
	if (obj == null)
	    return false;

	// An exact class match is required, so an instance of a subclass never equals a plain
	// DataModelBasicInfo with the same standard ID; when this instance's standard ID is null, the
	// comparison below throws NullPointerException.
	if (!obj.getClass().equals(getClass()))
	    return false;

	// only testing on standard ID.
	return getStandardID().equals(((DataModelBasicInfo) obj).getStandardID());
    }

    @Override
    public int hashCode()
    {
	// Throws NullPointerException when no standard ID is set, the same case in which equals fails.
	return getStandardID().hashCode();
    }

    public boolean isValidationSupported()
    {
	return validationSupported;
    }

    public void setValidationSupported(boolean validationSupported)
    {
	this.validationSupported = validationSupported;
    }

    public SASLibrary getValidationLibrary()
    {
	return validationLibrary;
    }

    public void setValidationLibrary(SASLibrary validationLibrary)
    {
	this.validationLibrary = validationLibrary;
    }

    public boolean isDeletable()
    {
        return deletable;
    }

    public void setDeletable(boolean deletable)
    {
        this.deletable = deletable;
    }
    
    public void setToolkitIdentifier(String identifier)
    {
	this.toolkitIdentifier = identifier;
    }
    
    public String getToolkitIdentifier()
    {
	return this.toolkitIdentifier;
    }
    
}
