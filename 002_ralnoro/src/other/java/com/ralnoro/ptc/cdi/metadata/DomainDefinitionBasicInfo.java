package com.ralnoro.ptc.cdi.metadata;

/**
 * Basic DomainDefinition information, not tied to a domain
 * or template instance.
 */
public abstract class DomainDefinitionBasicInfo implements Cloneable {

    private String name; // Primary name
    private String tableName; // Table name
    private String sasTableName;
    private String memberType;
    private String domainIdentifier;
    private String domainType;
    
    private DataModelBasicInfo sourceDataModelID;

    /**
     * A unique metadata ID.
     */
    private String metadataID;
    
    protected DomainDefinitionBasicInfo(DataModelBasicInfo dataModelInfo) {
        super();
        sourceDataModelID = dataModelInfo;
        // dataModelInfo must not be null. The type starts as the base model name as given, not
        // upper-cased, until setDomainType is called.
        domainType = dataModelInfo.getBaseModelName();
    }

    /**
     * @return the domain identifier, in upper case
     */
    public String getDomainIdentifier() {
        return domainIdentifier;
    }
    public void setDomainIdentifier(String domainIdentifier) {
        // A null argument is ignored, so the identifier can never be cleared back to null. Stored
        // values are always upper-case.
        if(domainIdentifier != null) {
            this.domainIdentifier = domainIdentifier.toUpperCase();
        }
    }

    /**
     * @return the domain type, initially the base model name of the data model
     */
    public String getDomainType() {
        return domainType;
    }
    public void setDomainType(String domainType) {
        // A null argument is ignored, as with the identifier. The type is upper-cased when stored.
        if(domainType != null) {
            this.domainType = domainType.toUpperCase();
        }
    }
    
    public DataModelBasicInfo getSourceDataModelID() {
        return sourceDataModelID;
    }
    public void setSourceDataModelID(DataModelBasicInfo identifier) {
        sourceDataModelID = identifier;
    }

    public String getName() {
        return name;
    }
    public void setName(String string) {
        name = string;
    }
    
    /**
     * @return the metadata ID of this domain.
     */
    public String getMetadataID() {
        return metadataID;
    }
    public void setMetadataID(String newID) {
        metadataID = newID;
    }
    
    public Object clone() {
        DomainDefinitionBasicInfo newObject = null;
        try {
            newObject = 
                    (DomainDefinitionBasicInfo) super.clone();
            // A null source model makes this throw. All other fields are shallow copies.
            newObject.sourceDataModelID = 
                    (DataModelBasicInfo) this.sourceDataModelID.clone();
            newObject.domainType = domainType;
        } catch (CloneNotSupportedException t) {
            // Shouldn't happen
        }
        return newObject;
    }
    
    public String toString() {
        return getDomainIdentifier() + " (" + getName() + ")"; 
    }
    
    /**
     * Two objects are equal only if they have the same concrete class and equal metadata IDs. A
     * null argument throws NullPointerException; an object without an ID equals only itself.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!obj.getClass().equals(this.getClass())) {
            return false;
        }
        if (getMetadataID() == null) {
            return false;
        }
        return this.getMetadataID().equals(
                ((DomainDefinitionBasicInfo)obj).getMetadataID());
    }
    
    public int hashCode() {
        // Objects without an ID fall back to identity hashing. Setting the ID later changes the
        // hash, so set it before storing the object in a hash collection.
        if (metadataID == null) {
            return super.hashCode();
        }
        return getMetadataID().hashCode();
    }

    /**
     * @return the table name
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * @param databaseName the table name to set
     */
    public void setTableName(String databaseName) {
        this.tableName = databaseName;
    }

    public String getSasTableName() {
        return sasTableName;
    }

    public void setSasTableName(String string) {
        sasTableName = string;
    }

    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(String string) {
        memberType = string;
    }

}
