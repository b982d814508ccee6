/*
 * Stores a Rave study's OID, name and protocol name, plus a character length multiplier, as string
 * properties in the Rave property set of a metadata object. save writes the three study values,
 * and setRavePropertyValue creates the property set and properties on first use. load rebuilds a
 * Study only when all three study properties exist. The multiplier is handled separately from save
 * and load.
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
	private static final String RAVE_PROPNAME_LENGTH_MULTIPLIER = "CharLengthMultiplier";

	/**
	 * Constructor taking in the metadata object on which this wrapper
	 * adds and retrieves properties.
	 * @param wrapped
	 */
	public RaveStudyWrapper(MetadataInterface wrapped) {
		super(wrapped);
	}

	public void save(Study study) throws ServiceException, RemoteException {
		setRavePropertyValue(RAVE_PROPNAME_RAVESTUDY_OID, study.getOid());
		setRavePropertyValue(RAVE_PROPNAME_RAVESTUDY_NAME, study.getName());
		setRavePropertyValue(RAVE_PROPNAME_RAVESTUDY_PROTOCOLNAME, study.getProtocolName());
	}

	public Study load() throws ServiceException, RemoteException {
		if (!isPersisted()) {
			return null;
		}
		String oid = getRavePropertyValue(RAVE_PROPNAME_RAVESTUDY_OID);
		String name = getRavePropertyValue(RAVE_PROPNAME_RAVESTUDY_NAME);
		String protocol = getRavePropertyValue(RAVE_PROPNAME_RAVESTUDY_PROTOCOLNAME);
		return new Study(oid, name, protocol);
	}

	public void delete() throws ServiceException, RemoteException {
		deleteRaveProperty(RAVE_PROPNAME_RAVESTUDY_OID);
		deleteRaveProperty(RAVE_PROPNAME_RAVESTUDY_NAME);
		deleteRaveProperty(RAVE_PROPNAME_RAVESTUDY_PROTOCOLNAME);
		// Also removes the multiplier, which save never writes; the property set itself is left on
		// the metadata object even if this empties it.
		deleteRaveProperty(RAVE_PROPNAME_LENGTH_MULTIPLIER);
	}

	/**
	 * Ignores the multiplier, so a set holding only that property counts as not persisted and load
	 * returns null.
	 */
	public boolean isPersisted() throws ServiceException, RemoteException {
		if (getRavePropertySet()==null) {
			return false;
		}
		if (!propertyExists(RAVE_PROPNAME_RAVESTUDY_OID)) {
			return false;
		}
		if (!propertyExists(RAVE_PROPNAME_RAVESTUDY_NAME)) {
			return false;
		}
		if (!propertyExists(RAVE_PROPNAME_RAVESTUDY_PROTOCOLNAME)) {
			return false;
		}
		return true;
	}
	
	public int getCharacterLengthMultiplier() throws ServiceException, RemoteException {
		String val = getRavePropertyValue(RAVE_PROPNAME_LENGTH_MULTIPLIER);
		// Defaults to 1 when the property is absent or unparsable, e.g. "3" gives 3 and "abc"
		// gives 1; a stored zero or negative value is returned as is, since only the setter checks
		// the range.
		int returnInt = 1;
		if (val!=null) {
			try {
				returnInt = Integer.parseInt(val);
			} catch (NumberFormatException e) {
				// If this occurs, then the property was somehow given a non-int value
			}
		}
		return returnInt;
	}

	public void setCharacterLengthMultiplier(int multiplier) throws ServiceException, RemoteException {
		// A value of zero or less writes nothing, e.g. 0 leaves a stored "2" unchanged.
		if (multiplier > 0)
			setRavePropertyValue(RAVE_PROPNAME_LENGTH_MULTIPLIER, multiplier);
	}

}
