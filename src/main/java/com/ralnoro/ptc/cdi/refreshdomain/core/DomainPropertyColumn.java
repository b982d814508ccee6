/*
 * Named column node tied to a domain definition, which can be replaced after construction.
 */
package com.ralnoro.ptc.cdi.refreshdomain.core;

import com.ralnoro.ptc.cdi.metadata.Domain;
import com.ralnoro.ptc.cdi.metadata.DomainDefinition;

public class DomainPropertyColumn extends DomainDefinitionColumn {

	private DomainDefinition domain;
	public DomainPropertyColumn(String name, DomainDefinition domain) {
		super(name);
		this.domain = domain;
	}

	public DomainDefinition getDomain() {
		return domain;
	}

	/**
	 * Takes a Domain but stores it in the DomainDefinition field, so the assignment relies on
	 * Domain being a subtype of DomainDefinition.
	 */
	public void setDomain(Domain domain) {
		this.domain = domain;
	}

}
