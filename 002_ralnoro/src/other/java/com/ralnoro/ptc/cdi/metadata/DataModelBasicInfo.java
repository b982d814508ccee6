/*
 * Holds the identifying and status fields of one data model, such as IDs, names, vendor,
 * validation settings and flags. Identity for equals and hashCode rests on standardID alone, and
 * the display text is the model name. Clone makes a field-by-field copy so holders such as column
 * groups can keep their own instance.
 */
package com.ralnoro.ptc.cdi.metadata;

/**
 * This class is a simple container for a model's basic metadata info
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
	private boolean validationSupported;
	private SASLibrary validationLibrary;
	private boolean isActive;
	private boolean deletable;
	
	public String getBaseModelVersion() {
		return baseModelVersion;
	}
	public void setBaseModelVersion(String baseModelVersion) {
		this.baseModelVersion = baseModelVersion;
	}
	public String getModelName() {
		return this.modelName;
	}
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}
	
	/**
	 * Object.clone copies every field as is: the strings, the flags and the SASLibrary reference,
	 * so the copy and the original share the same validationLibrary object.
	 */
	@Override
	public Object clone()
	{
		DataModelBasicInfo newObject = null;
		try
		{
			newObject = (DataModelBasicInfo)super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return newObject;
	}
	public String getMetadataID() {
		return metadataID;
	}
	public void setMetadataID(String metadataID) {
		this.metadataID = metadataID;
	}
	public String getVendor() {
		return vendor;
	}
	public void setVendor(String vendor) {
		this.vendor = vendor;
	}
	/**
	 * toString delegates here, so a list or combo box showing these objects shows the model name.
	 */
	public String getDisplayString()
	{
		return getModelName();
	}
	@Override
	public String toString()
	{
		return getDisplayString();
	}
	public String getStandardID() {
		return standardID;
	}
	public void setStandardID(String standardID) {
		this.standardID = standardID;
	}
	public String getBaseModelName() {
		return baseModelName;
	}
	public void setBaseModelName(String baseModelName) {
		this.baseModelName = baseModelName;
	}
	public boolean isActive() {
		return isActive;
	}
	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}
	
	/**
	 * Only objects of exactly the same class can be equal, so a subclass instance never equals a
	 * plain DataModelBasicInfo. Two infos with the same standardID are equal even if their names
	 * or versions differ, and hashCode uses the same field to stay consistent.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (!obj.getClass().equals(getClass()))
			return false;
		
		return getStandardID().equals( ((DataModelBasicInfo)obj).getStandardID() );
	}
	
	@Override
	public int hashCode()
	{
		return getStandardID().hashCode();
	}
	public boolean isValidationSupported() {
		return validationSupported;
	}
	public void setValidationSupported(boolean validationSupported) {
		this.validationSupported = validationSupported;
	}
	public SASLibrary getValidationLibrary() {
		return validationLibrary;
	}
	public void setValidationLibrary(SASLibrary validationLibrary) {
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
	public void setToolkitIdentifier(String identifier) {
		this.toolkitIdentifier = identifier;
	}
	public String getToolkitIdentifier() {
		return toolkitIdentifier;
	}
}
