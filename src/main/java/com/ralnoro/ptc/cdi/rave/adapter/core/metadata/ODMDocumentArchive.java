/*
 * Stores the ODM archive folder path as the ODMArchiveFolder property in the wrapped object's
 * CDIRave set.
 */
package com.ralnoro.ptc.cdi.rave.adapter.core.metadata;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.rmi.RemoteException;

public class ODMDocumentArchive extends MetadataRaveWrapper {
	
	private static final String PROPNAME_ARCHIVE_FOLDER_PATH = "ODMArchiveFolder";

	public ODMDocumentArchive(MetadataInterface wrapped) {
		super(wrapped);
	}
	
	public String getFolderPath() throws ServiceException, RemoteException {
		// Returns null when either the set or the property is absent.
		return getRavePropertyValue(PROPNAME_ARCHIVE_FOLDER_PATH);
	}
	

	public void setFolderPath(String folderPath) throws ServiceException, RemoteException{
		setRavePropertyValue(PROPNAME_ARCHIVE_FOLDER_PATH, folderPath);
	}


	@Override
	public void delete() throws ServiceException, RemoteException {
		//delete the properties
		deleteRaveProperty(PROPNAME_ARCHIVE_FOLDER_PATH);
	}


	@Override
	public boolean isPersisted() throws ServiceException, RemoteException {
		if (getRavePropertySet() == null) return false;
		// Other wrappers test whether the set is empty, but here persistence depends on this one
		// property. Other CDIRave properties on the same object do not count.
		if (!propertyExists(PROPNAME_ARCHIVE_FOLDER_PATH)) return false;
		return true;
	}
	
	@Override
	public void update() throws ServiceException, RemoteException {
		getWrappedMetadata().update();
	}



}
