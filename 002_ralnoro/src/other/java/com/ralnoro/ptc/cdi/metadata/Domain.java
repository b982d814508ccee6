/*
 * Adds a domain's owning clinical component, SAS library and metadata modification time to the
 * shared domain-definition data. The constructor installs a DomainBasicInfo built from the given
 * data model, and clone builds on the superclass clone before copying the owning component.
 */
package com.ralnoro.ptc.cdi.metadata;

/**
 * The SAS representation of a Domain (SASDomain).
 */
public abstract class Domain extends DomainDefinition 
        implements Cloneable {
    
    /**
     * Starts as a fresh instance rather than null, and clone copies it without a null check, so it
     * must stay non-null.
     */
    private ClinicalCompBasicInfo owningClinicalComponent = 
        new ClinicalCompBasicInfo(); 
    
    private SASLibrary library;
    
    private java.util.Date metadataLastModified;
    
    protected Domain(DataModelBasicInfo dataModelInfo) {
        super();
        setBasicInfo(new DomainBasicInfo(dataModelInfo));
    }
    
    
    /**
     * @return the clinical component that owns this domain
     */
    public ClinicalCompBasicInfo getOwningClinicalComponent() {
        return owningClinicalComponent;
    }

    public void setOwningClinicalComponent(
                    ClinicalCompBasicInfo owningClinicalComponent) {
        this.owningClinicalComponent = owningClinicalComponent;
    }

    public Object clone() {
        Domain newObject = (Domain) super.clone();
        // The library and modification date remain shared with the original.
        newObject.owningClinicalComponent =
            (ClinicalCompBasicInfo) this.owningClinicalComponent.clone();
        return newObject;
    }

    public SASLibrary getLibrary() {
        return library;
    }

    public void setLibrary(SASLibrary library) {
        this.library = library;
    }

    public java.util.Date getMetadataLastModified() {
        return metadataLastModified;
    }
    
    public void setMetadataLastModified(java.util.Date date) {
        metadataLastModified = date;
    }
}
