/*
 * Property node under a property column node. Its domain is read from the parent on each call, so
 * a domain set later on the parent is seen here too.
 */
package com.ralnoro.ptc.cdi.refreshdomain.core;

import com.ralnoro.ptc.cdi.metadata.DomainDefinition;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

public class DomainPropertyClinicalTable extends DomainPropertyBase {
	
	private DomainPropertyColumn parent;
	
	public DomainPropertyClinicalTable(PropertyWrapper property, DomainPropertyColumn parent) throws ServiceException, RemoteException {
		super(property);
		this.parent = parent;
	}
	
	public DomainPropertyColumn getParent() {
		return parent;
	}
	
	public DomainDefinition getDomain() {
		return parent.getDomain();
	}
}
