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
}
