/*
 * Stores a Rave server description, a Rave study reference and an ODM archive folder path on a
 * clinical study's metadata. Each is handled by a short-lived helper wrapper over the same object.
 * All three helpers use the shared CDIRave property set, so they read and write one set and differ
 * only in property names. The server and study getters return null until their matching properties
 * exist.
 */
package com.ralnoro.ptc.cdi.rave.adapter.core.metadata;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalStudyInterface;
import com.ralnoro.ptc.rave.api.connect.RaveServerInfo;
import com.ralnoro.ptc.rave.api.objects.odm.Study;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

/**
 * Wrapper for ClinicalStudyInterface that provides Rave objects for saving and loading.
 */

public class ClinicalStudyRaveWrapper extends MetadataRaveWrapper {

	public ClinicalStudyRaveWrapper(ClinicalStudyInterface cc) {
		super(cc);
	}
	
	public ClinicalStudyInterface getClinicalStudy() {
		return (ClinicalStudyInterface)getWrappedMetadata();
	}
	
	/**
	 * True only when all three study properties are present, because getRaveStudy returns null
	 * otherwise. The server settings are not checked.
	 */
	public boolean isConnectedToRave() throws ServiceException, RemoteException {
		return getRaveStudy() != null;
	}
	
	public RaveServerInfo getRaveServer() throws ServiceException, RemoteException {
		RaveServerInfoWrapper serverWrapper = new RaveServerInfoWrapper(getWrappedMetadata());
		return serverWrapper.load();
	}
	
	public void setRaveServer(RaveServerInfo raveServer) throws ServiceException, RemoteException {
		RaveServerInfoWrapper serverWrapper = new RaveServerInfoWrapper(getWrappedMetadata());
		serverWrapper.save(raveServer);
	}

	
	public Study getRaveStudy() throws ServiceException, RemoteException {
		RaveStudyWrapper studyWrapper = new RaveStudyWrapper(getWrappedMetadata());
		return studyWrapper.load();
	}
	
	public void setRaveStudy(Study raveStudy) throws ServiceException, RemoteException {
		RaveStudyWrapper studyWrapper = new RaveStudyWrapper(getWrappedMetadata());
		studyWrapper.save(raveStudy);
	}

	/**
	 * Removes each helper's properties in turn. The CDIRave property set itself is not removed
	 * here.
	 */
	@Override
	public void delete() throws ServiceException, RemoteException {
		//delete the properties
		RaveServerInfoWrapper serverWrapper = new RaveServerInfoWrapper(getWrappedMetadata());
		serverWrapper.delete();
		
		RaveStudyWrapper studyWrapper = new RaveStudyWrapper(getWrappedMetadata());
		studyWrapper.delete();
		
		//delete the ODM document archive
		getODMDocumentArchive().delete();
	}

	/**
	 * True once the CDIRave set holds any property, whether it came from the server, study or
	 * archive helper. A set that exists but is empty counts as not persisted.
	 */
	@Override
	public boolean isPersisted() throws ServiceException, RemoteException {
		if (getRavePropertySet() == null) return false;
		if (isRavePropertySetEmpty()) return false;
		return true;
	}
	
	public ODMDocumentArchive getODMDocumentArchive()  {
		return new ODMDocumentArchive(getWrappedMetadata());
	}
}
