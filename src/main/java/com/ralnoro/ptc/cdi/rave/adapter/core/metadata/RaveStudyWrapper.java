/*
 * Saves a Rave Study as three properties (its OID, name and protocol name) in the CDIRave set of a
 * metadata object, and rebuilds a Study from them. load returns null unless all three properties
 * exist, which is what ClinicalStudyRaveWrapper.isConnectedToRave relies on.
 */
package com.ralnoro.ptc.cdi.rave.adapter.core.metadata;

import com.ralnoro.ptc.rave.api.objects.odm.Study;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.rmi.RemoteException;

class RaveStudyWrapper extends MetadataRaveWrapper {
	
	private static final String RAVE_PROPNAME_RAVESTUDY_OID = "RaveStudyOID";
	private static final String RAVE_PROPNAME_RAVESTUDY_NAME = "RaveStudyName";
	private static final String RAVE_PROPNAME_RAVESTUDY_PROTOCOLNAME = "RaveStudyProtocolName";
	
	public RaveStudyWrapper(MetadataInterface wrapped) {
		super(wrapped);
	}
	
	public void save(Study study) throws ServiceException, RemoteException {
		// The study must not be null, because its getters are called straight away. Each value
		// replaces any earlier one and creates the property if needed.
		setRavePropertyValue(RAVE_PROPNAME_RAVESTUDY_OID, study.getOid());
		setRavePropertyValue(RAVE_PROPNAME_RAVESTUDY_NAME, study.getName());
		setRavePropertyValue(RAVE_PROPNAME_RAVESTUDY_PROTOCOLNAME, study.getProtocolName());
	}
	
	public Study load() throws ServiceException, RemoteException {
		if (!isPersisted()) return null;
		String oid = getRavePropertyValue(RAVE_PROPNAME_RAVESTUDY_OID);
		String name = getRavePropertyValue(RAVE_PROPNAME_RAVESTUDY_NAME);
		String protocol = getRavePropertyValue(RAVE_PROPNAME_RAVESTUDY_PROTOCOLNAME);
		// The Study constructor receives the OID, name and protocol name in that order.
		return new Study(oid, name, protocol);
	}

	@Override
	public void delete() throws ServiceException, RemoteException {
		//delete the properties
		deleteRaveProperty(RAVE_PROPNAME_RAVESTUDY_OID);
		deleteRaveProperty(RAVE_PROPNAME_RAVESTUDY_NAME);
		deleteRaveProperty(RAVE_PROPNAME_RAVESTUDY_PROTOCOLNAME);
	}

	@Override
	public boolean isPersisted() throws ServiceException, RemoteException {
		if (getRavePropertySet() == null) return false;
		if (!propertyExists(RAVE_PROPNAME_RAVESTUDY_OID)) return false;
		if (!propertyExists(RAVE_PROPNAME_RAVESTUDY_NAME)) return false;
		if (!propertyExists(RAVE_PROPNAME_RAVESTUDY_PROTOCOLNAME)) return false;
		return true;
	}
	


}
