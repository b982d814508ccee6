package com.ralnoro.ptc.cdi.metadata;

/**
 * Represents the full concept, with regard to code, of a domain template, and domain definition details. 
 * 
 */
public class DomainTemplate extends DomainDefinition implements Cloneable  {
	
	public DomainTemplate() {
		super();
		// Each template gets its own template-specific basic info, which clone needs to be
		// non-null.
		setBasicInfo( new DomainTemplateBasicInfo());
	}

	/**
	 * A template of the given data model (the model's subclasses make their own kinds of template).
	 */
	protected DomainTemplate(DataModelBasicInfo dataModelInfo) {
		this();
		getBasicInfo().setSourceDataModelID(dataModelInfo);
	}
}
