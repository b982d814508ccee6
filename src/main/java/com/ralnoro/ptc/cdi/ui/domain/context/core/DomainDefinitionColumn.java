package com.ralnoro.ptc.cdi.ui.domain.context.core;

/**
 * <code>DomainDefinitionColumn</code> expands on <code>DomainDefinitionBase</code>
 * and represents the modeled domain view columns to be set in SAS.  This class is a
 * member of the first level in the  <code>JTree</code>. The <code>DomainDefinitionColumn</code>
 * is also comprised of a child node for each member <code>DomainColumn</code>
 */
public class DomainDefinitionColumn extends DomainDefinitionBase{
	private String name;
	
	/**
	 * Constructor for the DomainDefinitionColumn
	 * @param name String
	 */
	public DomainDefinitionColumn(String name){
		super();
		this.name = name;
	}

	/**
	 * The node is represented by its name*/
	public String toString(){
		// JTree renders this node by its name, so a null name gives an empty row.
		return name;
	}
}
