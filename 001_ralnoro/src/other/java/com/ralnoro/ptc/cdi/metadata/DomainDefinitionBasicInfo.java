package com.ralnoro.ptc.cdi.metadata;

/**
 * <p>
 * This is the core logical definition of a domain: its identifiers, table
 * names and the data model it is based on.
 * 
 */
public abstract class DomainDefinitionBasicInfo implements Cloneable
{

	// display name; can be different than domain identifier
    private String name;    

    // Table name in the data source selected.
    private String tableName;
    
    // SAS name for the table.
    private String sasTableName;
    
    // SAS member type
    private String memberType;
 
    
    private String domainIdentifier;    // CDISC identifier (AE, DM, etc.)
    private String domainType;
    
    // The model used as the basis for the domain.
    private DataModelBasicInfo sourceDataModelID;
    
    // metadata of the domain (used by SAS server to reference domain metadata)
    private String metadataID;    
    

    protected DomainDefinitionBasicInfo(DataModelBasicInfo dataModelInfo)
    {
        sourceDataModelID = dataModelInfo;
        // The domain type starts as the model's base model name and is not upper-cased here,
        // unlike in setDomainType.
        domainType = dataModelInfo.getBaseModelName();
    }

	
    public String getDomainIdentifier()
    {
        return domainIdentifier;
    }

	
    public void setDomainIdentifier(String domainIdentifier)
    {
        // A null argument is ignored, leaving the earlier value; identifiers are stored
        // upper-cased, e.g. "ae" becomes "AE".
        if (domainIdentifier != null)
            this.domainIdentifier = domainIdentifier.toUpperCase();
    }

	
    public String getDomainType()
    {
        return domainType;
    }
	
    public void setDomainType(String domainType)
    {
        // Same rule as the identifier: null is ignored and the value is stored upper-cased.
        if (domainType != null)
            this.domainType = domainType.toUpperCase();
        //TODO run through validation
    }
	
    public DataModelBasicInfo getSourceDataModelID()
    {
        return sourceDataModelID;
    }
	
    public void setSourceDataModelID(DataModelBasicInfo sourceDataModelID)
    {
        this.sourceDataModelID = sourceDataModelID;
    }

    @Override
    public String toString()
    {
        return getDomainIdentifier() + " (" + getName() + ")";
    }	


    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    @Override
    public int hashCode()
    {
    	if (metadataID == null) {
    		// Without a metadata ID, hashing falls back to identity, which matches equals treating
    		// only the same instance as equal.
    		return super.hashCode(); 
    	}
        return this.getMetadataID().hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
            return false;
        // Exact class match, so a subclass instance never equals its parent type even with the
        // same metadata ID.
        if (!obj.getClass().equals(this.getClass()))
            return false;
        // without a metadata ID only the same instance is equal, matching hashCode
        if (this.getMetadataID() == null)
            return this == obj;

        return this.getMetadataID().equals(((DomainDefinitionBasicInfo) obj).getMetadataID());
    }

	
    /*
     * Implementers should call super.clone for subclass implementations of this method.
     */
    @Override
    public Object clone()
    {
        DomainDefinitionBasicInfo newObject = null;
        try {
            newObject = (DomainDefinitionBasicInfo) super.clone();
            // The source data model is cloned so the copy can change it without touching the
            // original; a null source model makes clone throw.
            newObject.sourceDataModelID = (DataModelBasicInfo) this.sourceDataModelID.clone();
            newObject.domainType = domainType;
        }
        catch (CloneNotSupportedException e) {
            // should be impossible
        }
        // Would return null only if super.clone() were refused, which Cloneable rules out here.
        return newObject;
    }
    

    public String getTableName()
    {
        return tableName;
    }


    public String getMetadataID()
    {
        return metadataID;
    }
	
    public void setMetadataID(String metadataID)
    {
        this.metadataID = metadataID;
    }

	public String getSasTableName() {
		return sasTableName;
	}

	public void setSasTableName(String sasTableName) {
		this.sasTableName = sasTableName;
	}


	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getMemberType() {
		return memberType;
	}

	public void setMemberType(String memberType) {
		this.memberType = memberType;
	}


}
