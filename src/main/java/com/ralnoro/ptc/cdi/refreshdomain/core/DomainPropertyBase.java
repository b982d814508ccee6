/*
 * Base for tree nodes that show one property wrapper. Label, value and display value default to
 * the wrapper's own, and subclasses may override any of them.
 */
package com.ralnoro.ptc.cdi.refreshdomain.core;

import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

public abstract class DomainPropertyBase {
	
	private PropertyWrapper property;
	
	/**
	 * Only stores the wrapper; the declared exceptions are not raised here.
	 */
	protected DomainPropertyBase(PropertyWrapper property) throws ServiceException, RemoteException {
		this.property = property;
	}
	
	public PropertyWrapper getProperty() {
		return property;
	}
	
	/**
	 * Formats the node as label, a colon, then the display value. If either call fails with a
	 * remote or service exception, the error goes to the server connection's logger and "?" is
	 * shown instead.
	 */
	public String toString() {
		try {
			return getPropertyLabelText()+": "+getPropertyDisplayValue();
		} catch (RemoteException e) {
            ServerConnection.getInstance().getLogger().error(e);
		} catch (ServiceException e) {
            ServerConnection.getInstance().getLogger().error(e);
        }
		return "?";
	}
	
	protected String getPropertyLabelText() throws RemoteException, ServiceException {
		return property.getPropertyLabel();
	}

	public String getPropertyValue() throws ServiceException, RemoteException {
		return property.getPropertyValue();
	}
	
	public String getPropertyDisplayValue() throws ServiceException, RemoteException {
		return property.getPropertyDisplayValue();
	}
}
