/*
 * Declares one contract: produce a segment of SAS code as a string.
 */
package com.ralnoro.ptc.cdi.rave.adapter.core.util;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

public interface ISASCodeGenerator {
	public String getSASCodeSegment() throws RemoteException, ServiceException;
}
