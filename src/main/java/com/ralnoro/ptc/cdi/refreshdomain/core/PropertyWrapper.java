/*
 * Common view of one property: label, value, key and a settable value, with the display value
 * equal to the value unless a subclass changes it. Static factory methods choose the concrete
 * class: a general table entry, a general column entry, a clinical property, or a clinical
 * property that also maintains the table's primary keys.
 */
package com.ralnoro.ptc.cdi.refreshdomain.core;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainColumnInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalPropertyInterface;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

public abstract class PropertyWrapper {
	

	public abstract String getPropertyLabel() throws RemoteException, ServiceException;

    public abstract String getPropertyValue() throws ServiceException, RemoteException;

    public abstract String getPropertyKey() throws ServiceException, RemoteException;
    
    /**
     * Subclasses that show a value differently from the stored one override this; by default both
     * are the same.
     */
    public String getPropertyDisplayValue() throws ServiceException, RemoteException {
    	return getPropertyValue();
    }

	public static PropertyWrapper createPropertyWrapperTable(String dummyPropertyName) {
		return new PropertyWrapperGeneralTable(dummyPropertyName);
	}

	public static PropertyWrapper createPropertyWrapperColumn(String dummyPropertyName, ClinicalDomainColumnInterface clinicalColumn) {
		return new PropertyWrapperGeneralColumn(dummyPropertyName, clinicalColumn);
	}
	
	/**
	 * Declares remote and service exceptions, though the constructor it calls only stores the
	 * property.
	 */
	public static PropertyWrapper createPropertyWrapper(ClinicalPropertyInterface property) throws RemoteException, ServiceException {
		return new PropertyWrapperClinical(property);
	}
	
	/**
	 * Used only for the ContributesToKey property, where setting a value must also update the
	 * table's key list.
	 */
	public static PropertyWrapper createPropertyWrapperColumnContributesToKey(ClinicalPropertyInterface prop, ClinicalDomainColumnInterface clinicalColumn) {
		return new PropertyWrapperColumnContributesToKey(prop, clinicalColumn);
	}

	/**
	 * Each subclass decides what a write does: a plain store, or a store with side effects.
	 */
	public abstract void setValue(String value)	throws ServiceException, RemoteException;



}
