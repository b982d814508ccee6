package com.ralnoro.ptc.cdi.metadata;

import java.util.Date;

//Tables based off of DomainDefinition that point to a specific SAS library.
public class Domain extends DomainDefinition implements Cloneable {

	/**
	 * Starts non-null so clone can copy it without a null check; setting null makes clone throw.
	 */
	private ClinicalCompBasicInfo owningClinicalComponent = new ClinicalCompBasicInfo();
	private SASLibrary library;
	private Date metadataLastModified;

	public Domain() {
		super();
		//Initialize the basic info so it isn't null.
		setBasicInfo(new DomainBasicInfo());
	}

	/**
	 * A domain of the given data model (the model's subclasses make their own kinds of domain).
	 */
	protected Domain(DataModelBasicInfo dataModelInfo) {
		this();
		getBasicInfo().setSourceDataModelID(dataModelInfo);
	}

	public ClinicalCompBasicInfo getOwningClinicalComponent() {
		return owningClinicalComponent;
	}
	public void setOwningClinicalComponent(ClinicalCompBasicInfo owningClinicalComponent) {
		this.owningClinicalComponent = owningClinicalComponent;
	}
	/**
	 * Owning component is cloned so the copy can be reassigned without touching the original.
	 */
	public Object clone() {
		Domain newObject = (Domain)super.clone();
		newObject.owningClinicalComponent = (ClinicalCompBasicInfo)owningClinicalComponent.clone();
		return newObject;
	}
	public SASLibrary getLibrary() {
		return library;
	}
	public void setLibrary(SASLibrary library) {
		this.library = library;
	}
	public Date getMetadataLastModified() {
		return metadataLastModified;
	}
	public void setMetadataLastModified(Date metadataLastModified) {
		this.metadataLastModified = metadataLastModified;
	}
}
