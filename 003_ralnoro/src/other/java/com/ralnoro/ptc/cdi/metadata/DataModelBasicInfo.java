/*
 * Holds the identifying and descriptive values of a data model: IDs, model and base-model names
 * and version, vendor, flags for validation support, active state and deletability, and the SAS
 * library used for validation. Instances are plain mutable beans, and DataModel clones one into
 * each group and template it creates so each keeps a snapshot. Identity rests on standardID alone,
 * since equals and hashCode both use it, while toString shows the model name through
 * getDisplayString.
 */
package com.ralnoro.ptc.cdi.metadata;

public class DataModelBasicInfo implements Cloneable {

	private String metadataID;
	private String standardID;
	private String modelName;
	private String baseModelName;
	private String baseModelVersion;
	private String vendor;
	private boolean validationSupported;
	private SASLibrary validationLibrary;
	private boolean active;
	private boolean deletable;

	public String getBaseModelVersion() {
		return baseModelVersion;
	}
	public void setBaseModelVersion(String baseModelVersion) {
		this.baseModelVersion = baseModelVersion;
	}
	public String getModelName() {
		return modelName;
	}
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}
	/**
	 * The copy is shallow: the strings are immutable, but the validation library object is shared
	 * by the original and the copy. The class implements Cloneable, so super.clone does not throw
	 * here and the catch branch is not reached.
	 */
	public Object clone() {
		DataModelBasicInfo newObject = null;
		try {
			newObject = (DataModelBasicInfo)super.clone();
		}
		catch (CloneNotSupportedException e) {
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
	public String getDisplayString() {
		return getModelName();
	}
	public String toString() {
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
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	/**
	 * Two infos with the same standardID are equal even if their names, vendor or flags differ; a
	 * subclass instance never equals one of this class, because the classes must match exactly.
	 */
	public boolean equals(Object obj) {
		if (!obj.getClass().equals(getClass())) {
			return false;
		}
		return getStandardID().equals(((DataModelBasicInfo)obj).getStandardID());
	}
	/**
	 * Changing standardID while an instance is in a hash set or is a map key leaves it filed under
	 * the old hash.
	 */
	public int hashCode() {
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
	public boolean isDeletable() {
		return deletable;
	}
	public void setDeletable(boolean deletable) {
		this.deletable = deletable;
	}	
}
