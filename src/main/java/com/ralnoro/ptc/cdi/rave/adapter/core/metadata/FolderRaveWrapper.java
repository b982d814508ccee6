/*
 * Flags a metadata folder as a Rave folder by storing a RaveFolder property in the shared CDIRave
 * property set.
 */
package com.ralnoro.ptc.cdi.rave.adapter.core.metadata;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FolderInterface;

import java.rmi.RemoteException;

public class FolderRaveWrapper extends MetadataRaveWrapper {
	
	private static final String RAVE_PROPNAME_ISRAVEFOLDER = "RaveFolder";


	public FolderRaveWrapper(FolderInterface column) {
		super(column);
	}
	
	public FolderInterface getFolder() {
		return (FolderInterface)getWrappedMetadata();
	}
	
	public boolean isConnectedToRave() throws ServiceException, RemoteException {
		return isPersisted();
	}
	
	public boolean isRaveFolder() throws ServiceException, RemoteException {
		String valString = getRavePropertyValue(RAVE_PROPNAME_ISRAVEFOLDER);
		// Comparing from the literal side makes a missing property (null) read as false. The match
		// ignores case.
		return ("true".equalsIgnoreCase(valString));
	}
	
	public void setRaveFolder(boolean b) throws ServiceException, RemoteException {
		// Uses the boolean overload, which stores the value as the text true or false. It creates
		// the set and the property when they are missing.
		setRavePropertyValue(RAVE_PROPNAME_ISRAVEFOLDER, b);
	}

	@Override
	public void delete() throws ServiceException, RemoteException {
		//delete the properties
		deleteRaveProperty(RAVE_PROPNAME_ISRAVEFOLDER);
	}

	@Override
	public boolean isPersisted() throws ServiceException, RemoteException {
		if (getRavePropertySet() == null) return false;
		if (isRavePropertySetEmpty()) return false;
		return true;
	}

}
