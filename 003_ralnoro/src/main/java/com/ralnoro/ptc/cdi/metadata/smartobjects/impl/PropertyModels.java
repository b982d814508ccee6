package com.ralnoro.ptc.cdi.metadata.smartobjects.impl;

import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

/**
 * Property models and references kept on any server object (the application component, a data
 * standard), for the smart object utilities.
 */
public final class PropertyModels {

	private PropertyModels() {
	}

	/** The model of the logical type stored on the owner, by key (empty when none is). */
	public static Map<String, PropertySpecificationInterface> read(MetadataInterface owner, String logicalType)
			throws ServiceException, RemoteException {
		return ClinicalDataStandardImpl.readPropertyModel(owner, logicalType);
	}

	/** Replaces the model of the logical type stored on the owner. */
	public static void write(MetadataInterface owner, String logicalType, PropertySpecification[] specifications)
			throws ServiceException, RemoteException {
		ClinicalDataStandardImpl.writePropertyModel(owner, logicalType, specifications);
	}

	public static List<String> getReferenceIds(MetadataInterface owner, String name) throws ServiceException, RemoteException {
		return SpecificationStore.split(SpecificationStore.get(owner, name), " ");
	}

	public static void setReferenceIds(MetadataInterface owner, String name, List<String> ids) throws ServiceException, RemoteException {
		SpecificationStore.set(owner, name, SpecificationStore.join(ids, " "));
	}
}
