/*
 * Named tree node with children; its name is also its text form through toString.
 */
package com.ralnoro.ptc.cdi.refreshdomain.core;

public class DomainDefinitionColumn extends DomainDefinitionBase {
	private String name;
	
	public DomainDefinitionColumn(String name) {
		this.name = name;
	}
	
	public String toString() {
		return name;
	}
}
