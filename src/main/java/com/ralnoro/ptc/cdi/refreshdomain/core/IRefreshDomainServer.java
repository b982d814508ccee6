/*
 * Contract for refreshing the listed domains, given a source container and a target container.
 */
package com.ralnoro.ptc.cdi.refreshdomain.core;

import com.ralnoro.ptc.cdi.metadata.DomainDefinition;

import java.util.List;

public interface IRefreshDomainServer {
	public void refreshDomain(DomainDefinitionContainer sourceContainer, DomainDefinitionContainer targetContainer, List<DomainDefinition> domains);
}
