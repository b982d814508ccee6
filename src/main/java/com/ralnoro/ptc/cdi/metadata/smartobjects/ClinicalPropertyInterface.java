package com.ralnoro.ptc.cdi.metadata.smartobjects;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

/**
 * One clinical property of a clinical object: a stored value together with the specification
 * of the property model it follows.
 */
public interface ClinicalPropertyInterface extends PropertySpecificationInterface {

	/**
	 * The primitive overload; the inherited Boolean one can also be given null.
	 */
	void setValue(boolean value) throws ServiceException, RemoteException;
}
