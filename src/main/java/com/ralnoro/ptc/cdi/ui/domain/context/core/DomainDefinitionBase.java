package com.ralnoro.ptc.cdi.ui.domain.context.core;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>DomainDefinitionBase</code> is the base class for all domain definition 
 * node based classes contained within the JTree.
 */
public class DomainDefinitionBase {
	private List<Object> objects = new ArrayList<Object>();
	
	public DomainDefinitionBase() {
		super();
	}
	
	/**
	 * Node/leaf to be added to both the <code>DomainDefinitionColumn</code> and
	 * <code>DomainColumn</code> tree branches.
	 */
	public void addChild(Object o) {
		objects.add(o);
	}
	
	/**
	 * Adds the node to a specific index of the list.
	 * @param index int
	 * @param o Object
	 */
	public void addChild(int index, Object o) {
		// An index past the end is clamped to append, e.g. index 9 on 3 children inserts at 3; a
		// negative index still throws.
		objects.add(Math.min(objects.size(), index), o);
	}
	
	/**
	 * 
	 * @return <code>List</code> list of leaf or nodes under the parent node
	 */
	public List<Object> getChildren() {
		// The live list is returned, so callers can change the children without going through
		// addChild.
		return objects;
	}
}
