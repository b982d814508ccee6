/*
 * Tree node holding an ordered list of children of any type; the getter returns the live list, not
 * a copy.
 */
package com.ralnoro.ptc.cdi.refreshdomain.core;

import java.util.ArrayList;
import java.util.List;

public class DomainDefinitionBase {
	private List<Object> objects = new ArrayList<>();
	
	public void addChild(Object o) {
		objects.add(o);
	}
	
	/**
	 * An index past the end is clamped, so addChild(10, o) on a 3-element list inserts at position
	 * 3.
	 */
	public void addChild(int index, Object o) {
		objects.add(Math.min(objects.size(), index), o);
	}
	
	public List<Object> getChildren() {
		return objects;
	}
}
