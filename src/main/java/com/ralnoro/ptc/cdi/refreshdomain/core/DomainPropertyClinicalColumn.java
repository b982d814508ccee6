/*
 * Property node under a clinical column node. It keeps its parent so callers can reach the
 * column's metadata directly.
 */
package com.ralnoro.ptc.cdi.refreshdomain.core;

import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

public class DomainPropertyClinicalColumn extends DomainPropertyBase {
	
	private DomainClinicalColumn parentColumn;
	
	public DomainPropertyClinicalColumn(PropertyWrapper theProperty, DomainClinicalColumn parent) throws ServiceException, RemoteException {
		super(theProperty);
		this.parentColumn = parent;
	}
	
	public DomainClinicalColumn getParent() {
		return parentColumn;
	}
	
	/**
	 * Delegates to the parent node, so it relies on the parent passed at construction.
	 */
	public DomainColumn getDomainColumn() {
		return parentColumn.getDomainColumn();
	}
}
