/*
 * Saves a RaveServerInfo as four properties (name, protocol, hostname and services base path) in
 * the CDIRave set of a metadata object, and rebuilds it from them. load returns null unless all
 * four properties exist, so a partly saved server is treated as absent. delete removes the four
 * properties and leaves the set in place.
 */
package com.ralnoro.ptc.cdi.rave.adapter.core.metadata;

import com.ralnoro.ptc.rave.api.connect.RaveServerInfo;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.rmi.RemoteException;

/**
 * Wrapper for a metadata object providing Rave server info save/restore methods
 */

class RaveServerInfoWrapper extends MetadataRaveWrapper {
	
	private static final String RAVE_PROPNAME_SERVER_NAME = "ServerName";
	private static final String RAVE_PROPNAME_SERVER_PROTOCOL = "ServerProtocol";
	private static final String RAVE_PROPNAME_SERVER_HOSTNAME = "ServerHostname";
	private static final String RAVE_PROPNAME_SERVER_BASEPATH = "ServerBasePath";
	
	public RaveServerInfoWrapper(MetadataInterface wrapped) {
		super(wrapped);
	}

	public void save(RaveServerInfo serverInfo) throws ServiceException, RemoteException {
		// A null server leaves any stored properties untouched rather than clearing them.
		if (serverInfo != null) {
			setRavePropertyValue(RAVE_PROPNAME_SERVER_NAME, serverInfo.getName());
			setRavePropertyValue(RAVE_PROPNAME_SERVER_PROTOCOL, serverInfo.getProtocol());
			setRavePropertyValue(RAVE_PROPNAME_SERVER_HOSTNAME, serverInfo.getHostname());
			setRavePropertyValue(RAVE_PROPNAME_SERVER_BASEPATH, serverInfo.getServicesBasePath());
		}
	}
	
	public RaveServerInfo load() throws ServiceException, RemoteException {
		if (!isPersisted()) return null;
		String name = getRavePropertyValue(RAVE_PROPNAME_SERVER_NAME);
		String protocol = getRavePropertyValue(RAVE_PROPNAME_SERVER_PROTOCOL);
		String hostname = getRavePropertyValue(RAVE_PROPNAME_SERVER_HOSTNAME);
		String basepath = getRavePropertyValue(RAVE_PROPNAME_SERVER_BASEPATH);
		
		// The constructor takes protocol, hostname and base path. The name is applied separately
		// through setName.
		RaveServerInfo serverInfo = new RaveServerInfo(protocol, hostname, basepath);
		serverInfo.setName(name);
		return serverInfo;
	}

	@Override
	public void delete() throws ServiceException, RemoteException {
		//delete the properties
		deleteRaveProperty(RAVE_PROPNAME_SERVER_NAME);
		deleteRaveProperty(RAVE_PROPNAME_SERVER_PROTOCOL);
		deleteRaveProperty(RAVE_PROPNAME_SERVER_HOSTNAME);
		deleteRaveProperty(RAVE_PROPNAME_SERVER_BASEPATH);
	}

	@Override
	public boolean isPersisted() throws ServiceException, RemoteException {
		// A missing set fails first, so no property lookups are made.
		if (getRavePropertySet() == null) return false;
		// Each check goes back to the property set, and the first missing property ends the test
		// with false.
		if (!propertyExists(RAVE_PROPNAME_SERVER_NAME)) return false;
		if (!propertyExists(RAVE_PROPNAME_SERVER_PROTOCOL)) return false;
		if (!propertyExists(RAVE_PROPNAME_SERVER_HOSTNAME))	return false;
		if (!propertyExists(RAVE_PROPNAME_SERVER_BASEPATH))	return false;
		return true;
	}


}
