package com.ralnoro.ptc.cdi.metadata;

/**
 * Containing the elements which represent domain template itself.
 * 
 *
 */
public class DomainTemplateBasicInfo extends DomainDefinitionBasicInfo implements
		Cloneable {
	@Override
	public String toString() {
		// Same format as the base class: identifier followed by the name in parentheses.
		return getDomainIdentifier() + " (" + getName() + ")";
	}

}
