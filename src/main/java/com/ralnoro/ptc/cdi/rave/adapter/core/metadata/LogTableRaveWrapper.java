/*
 * Reads and writes the IsRaveExtractLog flag on a physical table. The flag is kept in the
 * CDIRaveLog property set that the log-style wrappers share.
 */
package com.ralnoro.ptc.cdi.rave.adapter.core.metadata;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;

import java.rmi.RemoteException;

public class LogTableRaveWrapper extends MetadataLogRaveWrapper {
	
	private static final String RAVELOG_PROPNAME_ISLOG = "IsRaveExtractLog";

	public LogTableRaveWrapper(PhysicalTableInterface mdTable) {
		super(mdTable);
	}
	
	public PhysicalTableInterface getTable() {
		return (PhysicalTableInterface)getWrappedMetadata();
	}
	
	public boolean isConnectedToRave() throws ServiceException, RemoteException {
		return isPersisted();
	}

	@Override
	public void delete() throws ServiceException, RemoteException {
		//delete the properties
		deleteRaveProperty(RAVELOG_PROPNAME_ISLOG);
	}

	/**
	 * Checks the whole set rather than the flag itself. A table that carries only codelist
	 * properties in CDIRaveLog therefore also reports true.
	 */
	@Override
	public boolean isPersisted() throws ServiceException, RemoteException {
		if (getRavePropertySet() == null) return false;
		if (isRavePropertySetEmpty()) return false;
		return true;
	}

	public boolean isRaveLogTable() throws ServiceException, RemoteException {
		// Reads false when either the flag or the set is missing.
		return Boolean.parseBoolean(getRavePropertyValue(RAVELOG_PROPNAME_ISLOG));
	}
	
	public void setRaveLogTable(boolean islog) throws ServiceException, RemoteException {
		// The flag is stored as the text true or false.
		setRavePropertyValue(RAVELOG_PROPNAME_ISLOG, ""+islog);
	}

}
