package com.ralnoro.ptc.cdi.metadata;

/**
 * Contains the elements common to both an mpcCDI domain and mpcCDI domain 
 * template.
 * 
 */  
public abstract class DomainDefinitionBasicInfo implements Cloneable {
	private String name;
	private String tableName;
	private String sasTableName;
	private String memberType;
	private String domainIdentifier;
	private String metadataID;
	private DataModelBasicInfo sourceDataModelID;
	/**
	 * The default constructor for the basic domain elements.
	 */
	protected DomainDefinitionBasicInfo() {
		super();
		// Every instance starts with a non-null source model, which clone relies on.
		sourceDataModelID = new DataModelBasicInfo();
	}
	/**
	 * @return the domainIdentifier
	 */
	public String getDomainIdentifier() {
		return domainIdentifier;
	}
	/**
	 * @param domainIdentifier the domainIdentifier to set
	 */
	public void setDomainIdentifier(String domainIdentifier) {
		// Stored upper-cased so prefixes built from it are upper-case; null is ignored and the old
		// value is kept.
		if (domainIdentifier != null) {
			this.domainIdentifier = domainIdentifier.toUpperCase();
		}
	}

	/**
	 * @return the sourceDataModelID
	 */
	public DataModelBasicInfo getSourceDataModelID() {
		return sourceDataModelID;
	}
	/**
	 * @param sourceDataModelID the sourceDataModelID to set
	 */
	public void setSourceDataModelID(DataModelBasicInfo sourceDataModelID) {
		this.sourceDataModelID = sourceDataModelID;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the metadataID
	 */
	public String getMetadataID() {
		return metadataID;
	}
	/**
	 * @param metadataID the metadataID to set
	 */
	public void setMetadataID(String metadataID) {
		this.metadataID = metadataID;
	}
	
	@Override
	public Object clone() {
		DomainDefinitionBasicInfo newObject = null;
		try {
			newObject = (DomainDefinitionBasicInfo)super.clone();
			// If the source model has been set to null, this throws NullPointerException.
			newObject.sourceDataModelID = (DataModelBasicInfo)sourceDataModelID.clone();
		}
		catch (CloneNotSupportedException e) {} // Since we support it, this won't be thrown.
		return newObject;
	}

	@Override
	public String toString() {
		return getDomainIdentifier() + " (" + getName() + ")";
	}
	
	@Override
	public boolean equals(Object obj) {
		// The classes must be exactly the same, so a template and a domain with the same ID are
		// never equal.
		if (obj == null || !obj.getClass().equals(this.getClass())) {
			return false;
		}
		// Without an ID, only identity counts (matches hashCode)
		if (metadataID == null) {
			return this == obj;
		}
		return getMetadataID().equals(((DomainDefinitionBasicInfo)obj).getMetadataID());
	}
	@Override
	public int hashCode() {
		if (metadataID == null) {
			// Identity hash, to stay consistent with the identity fallback in equals.
			return super.hashCode();
		}
		return getMetadataID().hashCode();
	}
	/**
	 * @return the tableName
	 */
	public String getTableName() {
		return tableName;
	}
	/**
	 * @param tableName the tableName to set
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	/**
	 * @return the sasTableName
	 */
	public String getSasTableName() {
		return sasTableName;
	}
	/**
	 * @param sasTableName the sasTableName to set
	 */
	public void setSasTableName(String sasTableName) {
		this.sasTableName = sasTableName;
	}
	
	/**
	 * @return the memberType
	 */
	public String getMemberType() {
		return memberType;
	}
	/**
	 * @param memberType the memberType to set
	 */
	public void setMemberType(String memberType) {
		this.memberType = memberType;
	}
	/**
	 * @return the domain type: the base model name (SDTM, SEND, ADAM) of the source data model
	 */
	public String getDomainType() {
		return sourceDataModelID.getBaseModelName();
	}
}
