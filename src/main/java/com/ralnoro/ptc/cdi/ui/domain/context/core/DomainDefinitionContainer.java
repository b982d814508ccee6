package com.ralnoro.ptc.cdi.ui.domain.context.core;

import com.ralnoro.ptc.cdi.metadata.DomainDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * The root of the domain tree; it holds the domain definition and its first-level column nodes in
 * display order.
 */
public class DomainDefinitionContainer {
	/**
	 * <code>DomainDefinitionContainer</code> is essentially a container holding mappings
	 * from  <code>DomainDefinition</code> to <code>DomainColumn</code>.  This is done
	 * by having a list of <code>DomainDefinitionColumn</code>s and quick access to both
	 * <code>DomainColumn</code>s and <code>DomainDefinition</code>.
	 *
	 */
		private DomainDefinition domain;
		private List<DomainDefinitionColumn> columns;
		
		
	/**
	 * Constructor for <code>DomainDefinitionContainer</code>.
	 * @param definition <code>DomainDefinition</code>
	 */
	public DomainDefinitionContainer(DomainDefinition definition){
		domain = definition;
		columns = new ArrayList<DomainDefinitionColumn>();
	}
	
	/**
	 * 
	 * @return <code>DomainDefinition</code>
	 */
	public DomainDefinition getDomainDefinition(){
		return domain;
	}
	
	/**
	 * Adds the node at the end of the list.
	 * @param c <code>DomainDefinitionColumn</code>
	 */
	public void addColumn(DomainDefinitionColumn c){
		columns.add(c);
	}

	/**
	 * Adds the node under a specific index of the list.
	 * @param index <code>int</code>
	 * @param c <code>DomainDefinitionColumn</code>
	 */
	public void addColumn(int index, DomainDefinitionColumn c) {
		// An index beyond the size appends instead of throwing, e.g. index 5 on 2 columns inserts
		// at 2.
		columns.add(Math.min(columns.size(), index), c);
	}
	
	/**
	 * 
	 * @return <code>List</code> of <code>DomainDefinitionColumn</code>
	 */
	public List<DomainDefinitionColumn> getColumns(){
		// The live list backs the tree model's child lookups, so changing it changes what the tree
		// shows.
		return columns;
	}
	
	/**
	 * Based on the <code>DomainDefinition</code>, the node is represented by the domain identifier
	 */
	public String toString(){
		// Relies on basic info being present; a definition without it throws while rendering the
		// root.
		return domain.getBasicInfo().getDomainIdentifier();
	}
}
