/*
 * Groups a domain definition with its table property set and an ordered list of column nodes. The
 * list starts empty and callers fill it, and the domain's identifier serves as the text form.
 */
package com.ralnoro.ptc.cdi.refreshdomain.core;

import com.ralnoro.ptc.cdi.metadata.DomainDefinition;

import java.util.ArrayList;
import java.util.List;

public class DomainDefinitionContainer {
	private DomainDefinition domain;
	private List<DomainDefinitionColumn> columns;
	private PropertySetDomainTable tableProperties;
	
	public DomainDefinitionContainer(DomainDefinition domain, PropertySetDomainTable tableProperties) {
		this.domain = domain;
		this.tableProperties = tableProperties;
		columns = new ArrayList<>();
	}
	
	public PropertySetDomainTable getTableProperties() {
		return tableProperties;
	}
	
	public DomainDefinition getDomainDefinition() {
		return domain;
	}
	
	public void addColumn(DomainDefinitionColumn c) {
		columns.add(c);
	}
	
	/**
	 * The index is clamped to the list size, so an index beyond the end appends instead of
	 * throwing.
	 */
	public void addColumn(int index, DomainDefinitionColumn c) {
		columns.add(Math.min(columns.size(), index), c);
	}
	
	/**
	 * Returns the live list, so changes made by callers alter this container's columns.
	 */
	public List<DomainDefinitionColumn> getColumns() {
		return columns;
	}
	
	public String toString() {
		return domain.getBasicInfo().getDomainIdentifier();
	}
}
