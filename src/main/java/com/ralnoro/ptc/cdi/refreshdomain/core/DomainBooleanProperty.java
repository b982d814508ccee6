/*
 * Pairs a table-level property node with a Boolean held in memory. For the COLUMNORDER property,
 * the Boolean's text replaces the wrapped property's value, and the display value follows the same
 * rule.
 */
package com.ralnoro.ptc.cdi.refreshdomain.core;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

public class DomainBooleanProperty extends DomainPropertyClinicalTable {
	
	private Boolean value;
	
	public DomainBooleanProperty(PropertyWrapper property, Boolean value, DomainPropertyColumn parent) throws ServiceException, RemoteException {
		super(property, parent);
		this.value = value;
	}
	
	public String getPropertyValue() throws ServiceException, RemoteException {
		// Only the exact COLUMNORDER key takes the in-memory Boolean, giving "true" or "false".
		// Every other key falls back to the wrapped property's value.
		if (PropertySetDomainTable.COLUMNORDER.equals(getProperty().getPropertyKey())) {
			return value.toString();
		}
		else {
			return super.getPropertyValue();
		}
	}
	
	public String getPropertyDisplayValue() throws ServiceException, RemoteException {
		return getPropertyValue();
	}
	
	public Boolean getBooleanPropertyValue() {
		return value;
	}
    
}
