/*
 * Tree node that names a group of domain properties and holds the DomainDefinition their values
 * are read from; setDomain replaces it.
 */
package com.ralnoro.ptc.cdi.ui.domain.context.core;

import com.ralnoro.ptc.cdi.metadata.Domain;
import com.ralnoro.ptc.cdi.metadata.DomainDefinition;

public class DomainPropertyColumn extends DomainDefinitionColumn {
	private DomainDefinition domain;
	
	public DomainPropertyColumn(String name, DomainDefinition domain){
		super(name);
		this.domain = domain;
	}
	
	public DomainDefinition getDomain() {
		return domain;
	}
	
	public void setDomain(Domain domain) {
		this.domain = domain;
	}
}
