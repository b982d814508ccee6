package com.ralnoro.ptc.cdi.metadata.smartobjects.impl;

import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Property models and associations kept on any server object (the application component, a
 * data standard), for the smart object utilities.
 */
public final class PropertyModels {

	/**
	 * Not instantiated; static helpers only.
	 */
	private PropertyModels() {
	}

	/** The model of the logical type stored on the owner, by key (empty when none is). */
	public static Map<String, PropertySpecificationInterface> read(MetadataInterface owner, String logicalType)
			throws ServiceException, RemoteException {
		// Delegates to ClinicalDataStandardImpl, where the model format is kept.
		return ClinicalDataStandardImpl.readPropertyModel(owner, logicalType);
	}

	/** Replaces the model of the logical type stored on the owner. */
	public static void write(MetadataInterface owner, String logicalType, PropertySpecification[] specifications)
			throws ServiceException, RemoteException {
		ClinicalDataStandardImpl.writePropertyModel(owner, logicalType, specifications);
	}

	/** The objects associated with the owner under the name that still exist. */
	public static List<MetadataInterface> getAssociated(MetadataInterface owner, String name) throws ServiceException, RemoteException {
		List<MetadataInterface> objects = new ArrayList<MetadataInterface>();
		// A null result counts as no associations. Each element is cast to MetadataInterface, and
		// deleted objects are left out.
		List associated = owner.getAssociatedObjects(name);
		if (associated != null) {
			for (Object o : associated) {
				if (!((MetadataInterface) o).isDeleted()) {
					objects.add((MetadataInterface) o);
				}
			}
		}
		return objects;
	}

	public static void associate(MetadataInterface owner, String name, MetadataInterface object) throws ServiceException, RemoteException {
		stored(owner).addAssociation(name, object);
	}

	public static void dissociate(MetadataInterface owner, String name, MetadataInterface object) throws ServiceException, RemoteException {
		stored(owner).removeAssociation(name, object);
	}

	private static Metadata stored(MetadataInterface owner) throws ServiceException, RemoteException {
		// A ClinicalWrapper is unwrapped first, so the association is written on the server object
		// it wraps. Anything that is still not a Metadata is refused, with a message naming its
		// identifier.
		if (owner instanceof ClinicalWrapper) {
			owner = ((ClinicalWrapper) owner).getWrappedObject();
		}
		if (!(owner instanceof Metadata)) {
			throw new ServiceException("Object " + owner.getIdentifier() + " is not held by the metadata server.");
		}
		return (Metadata) owner;
	}
}
