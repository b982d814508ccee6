/*
 * Links a clinical study metadata object to a Rave server and a Rave study, and lets callers read,
 * write and remove that link. Each accessor builds a fresh RaveServerInfoWrapper, RaveStudyWrapper
 * or ODMDocumentArchive over the same wrapped metadata, so none of them keeps state here. They all
 * read and write the single Rave property set on that object. Study connection status and the
 * character length multiplier both come through RaveStudyWrapper.
 */
package com.ralnoro.ptc.cdi.rave.adapter.core.metadata;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalStudyInterface;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.CharacterLengthMultiplier;
import com.ralnoro.ptc.rave.api.connect.RaveServerInfo;
import com.ralnoro.ptc.rave.api.objects.odm.Study;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

public class ClinicalStudyRaveWrapper extends MetadataRaveWrapper {

	public ClinicalStudyRaveWrapper(ClinicalStudyInterface clinicalStudy) {
		super(clinicalStudy);
	}

	public ClinicalStudyInterface getClinicalStudy() {
		return (ClinicalStudyInterface)getWrappedMetadata();
	}

	/**
	 * Determine whether this clinical study is mapped to a Rave study.
	 * @return true if connected to Rave
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public boolean isConnectedToRave() throws ServiceException, RemoteException {
		// The study counts as connected only when RaveStudyWrapper.load returns a Study, which
		// needs its OID, name and protocol name properties all present; the stored server info
		// plays no part.
		return (getRaveStudy() != null);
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
	 * Removes server properties, then study properties, then the ODM archive; if an earlier step
	 * throws, the later ones do not run.
	 */
	public void delete()  throws ServiceException, RemoteException {
		RaveServerInfoWrapper serverWrapper = new RaveServerInfoWrapper(getWrappedMetadata());
		serverWrapper.delete();
		RaveStudyWrapper studyWrapper = new RaveStudyWrapper(getWrappedMetadata());
		studyWrapper.delete();
		getODMDocumentArchive().delete();
	}

	/**
	 * True when any Rave property at all is stored, for example server info alone, so this can be
	 * true while isConnectedToRave is false.
	 */
	public boolean isPersisted() throws ServiceException, RemoteException {
		if (getRavePropertySet()==null) {
			return false;
		}
		if (isRavePropertySetEmpty()) {
			return false;
		}
		return true;
	}

	public ODMDocumentArchive getODMDocumentArchive() {
		return new ODMDocumentArchive(getWrappedMetadata());
	}

	/**
	 * The raw value is 1 when the property is absent or not an integer, and
	 * CharacterLengthMultiplier.get maps it to the returned value.
	 */
	public CharacterLengthMultiplier getCharacterLengthMultiplier() throws ServiceException, RemoteException {
		RaveStudyWrapper studyWrapper = new RaveStudyWrapper(getWrappedMetadata());
		int val = studyWrapper.getCharacterLengthMultiplier();
		return CharacterLengthMultiplier.get(val);
	}

	/**
	 * RaveStudyWrapper ignores zero or negative values, so the previously stored multiplier stays
	 * in place.
	 */
	public void setCharacterLengthMultiplier(int multiplier) throws ServiceException, RemoteException {
		RaveStudyWrapper studyWrapper = new RaveStudyWrapper(getWrappedMetadata());
		studyWrapper.setCharacterLengthMultiplier(multiplier);
	}

}
