/*
 * Passes each call straight through to one clinical property. Label, value and key are read from
 * that object and new values are written to it, so any other holder of the same property sees the
 * change.
 */
package com.ralnoro.ptc.cdi.refreshdomain.core;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalPropertyInterface;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

public class PropertyWrapperClinical extends PropertyWrapper {

	private ClinicalPropertyInterface wrappedProperty;

	public PropertyWrapperClinical(ClinicalPropertyInterface wrappedProperty) {
		this.wrappedProperty = wrappedProperty;
	}

	public String getPropertyLabel() throws RemoteException, ServiceException {
		return wrappedProperty.getPropertyLabel();
	}

	public String getPropertyValue() throws ServiceException, RemoteException {
		return wrappedProperty.getValue();
	}
	
	public String getPropertyKey() throws ServiceException, RemoteException {
		return wrappedProperty.getKey();
	}

	/**
	 * Writes only the property itself; a subclass can override this to add effects after the
	 * write.
	 */
	public void setValue(String propvalue) throws ServiceException,	RemoteException {
		wrappedProperty.setValue(propvalue);
	}


}
