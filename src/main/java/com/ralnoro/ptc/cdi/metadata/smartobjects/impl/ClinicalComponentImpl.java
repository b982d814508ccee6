/*
 * Presents a stored study or submission as a clinical component, using the base wrapper's property
 * and reference helpers. The identifier is a clinical property, and the standards, terminology and
 * per-standard contents are named associations. Adding or removing a standard also updates the
 * standard's SpecTargetTransformations association through PropertyModels. newDataStandardContents
 * makes contents that no association points to. They must then go to addDataStandardContents
 * before getDataStandardContents or getAllImplementedDomains can see them.
 */
package com.ralnoro.ptc.cdi.metadata.smartobjects.impl;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalComponentInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ControlledTerminologyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.server.ServerConnection;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A clinical component (study or submission). Its identifier is the clinical property
 * ComponentIdentifier; its property model is the one the application holds for its server
 * type. The data standards it uses (DataStandards), its controlled terminology (Terminologies)
 * and its per-standard contents (DataStandardContents) are associated with it.
 */
public class ClinicalComponentImpl extends ClinicalWrapper implements ClinicalComponentInterface {

	/**
	 * These are the keys passed to the wrapper helpers. Renaming one makes lookups use a different
	 * association or property name.
	 */
	static final String COMPONENT_IDENTIFIER = "ComponentIdentifier";
	static final String DATA_STANDARDS = "DataStandards";
	static final String CONTROLLED_TERMINOLOGY = "Terminologies";
	static final String CONTENTS = "DataStandardContents";
	static final String SPEC_TARGETS = "SpecTargetTransformations";

	public ClinicalComponentImpl(MetadataInterface component) {
		super(component);
	}

	/**
	 * The model is looked up by the wrapped object's metadata type, so a study and a submission
	 * each get the model of their own type.
	 */
	protected Map<String, PropertySpecificationInterface> getPropertyModel() throws ServiceException, RemoteException {
		return ClinicalApplicationUtils.getTypePropertyModel(wrapped.getMetadataType());
	}

	public String getComponentIdentifier() throws ServiceException, RemoteException {
		return getPropertyValue(COMPONENT_IDENTIFIER);
	}

	public void setComponentIdentifier(String identifier) throws ServiceException, RemoteException {
		setPropertyValue(COMPONENT_IDENTIFIER, identifier);
	}

	public List<ClinicalDataStandardInterface> getAssociatedDataStandards() throws ServiceException, RemoteException {
		List<ClinicalDataStandardInterface> standards = new ArrayList<ClinicalDataStandardInterface>();
		// A reference that is not already a smart data standard is wrapped in a new
		// ClinicalDataStandardImpl, so every element has the clinical interface.
		for (MetadataInterface o : getReferences(DATA_STANDARDS)) {
			standards.add(o instanceof ClinicalDataStandardInterface ? (ClinicalDataStandardInterface) o : new ClinicalDataStandardImpl(o));
		}
		return standards;
	}

	public void addAssociatedDataStandard(ClinicalDataStandardInterface standard) throws ServiceException, RemoteException {
		addReference(DATA_STANDARDS, standard);
		// the standard's job lists the components that use it as its target specifications
		PropertyModels.associate(standard, SPEC_TARGETS, this);
	}

	public void removeAssociatedDataStandard(ClinicalDataStandardInterface standard) throws ServiceException, RemoteException {
		removeReference(DATA_STANDARDS, standard);
		PropertyModels.dissociate(standard, SPEC_TARGETS, this);
	}

	public DataStandardContents getDataStandardContents(String standardIdentifier) throws ServiceException, RemoteException {
		// Each activity is wrapped and compared by standard identifier, and the first match is
		// returned. A null argument never matches, so the result is null.
		for (MetadataInterface activity : getReferences(CONTENTS)) {
			DataStandardContents contents = new DataStandardContents(activity);
			if (standardIdentifier != null && standardIdentifier.equals(contents.getStandardIdentifier())) {
				return contents;
			}
		}
		return null;
	}

	public DataStandardContents newDataStandardContents(String standardIdentifier) throws ServiceException, RemoteException {
		// The activity is made in the component's repository, with no ID and the identifier as its
		// name.
		MetadataInterface activity = ServerConnection.getInstance().getInformationService()
				.newMetadata(null, standardIdentifier, wrapped.getRepository(), "TransformationActivity");
		DataStandardContents contents = new DataStandardContents(activity);
		contents.setStandardIdentifier(standardIdentifier);
		return contents;
	}

	public void addDataStandardContents(DataStandardContents contents) throws ServiceException, RemoteException {
		// Only the activity is referenced; getDataStandardContents builds a fresh
		// DataStandardContents from it on each call.
		addReference(CONTENTS, contents.getActivity());
	}

	/** The domains of all the component's data standard contents. */
	public List<ClinicalDomainInterface> getAllImplementedDomains() throws ServiceException, RemoteException {
		List<ClinicalDomainInterface> domains = new ArrayList<ClinicalDomainInterface>();
		for (MetadataInterface activity : getReferences(CONTENTS)) {
			domains.addAll(new DataStandardContents(activity).getDomains());
		}
		return domains;
	}

	public ControlledTerminologyInterface getControlledTerminology() throws ServiceException, RemoteException {
		List<MetadataInterface> terms = getReferences(CONTROLLED_TERMINOLOGY);
		// With nothing referenced the result is null. Otherwise only the first reference is used,
		// wrapped when it is not already a terminology.
		if (terms.isEmpty()) {
			return null;
		}
		MetadataInterface term = terms.get(0);
		return term instanceof ControlledTerminologyInterface ? (ControlledTerminologyInterface) term : new ControlledTerminologyImpl(term);
	}

	public void setControlledTerminology(ControlledTerminologyInterface terminology) throws ServiceException, RemoteException {
		// A null argument gives an empty list, which is what removeControlledTerminology passes to
		// setReferences.
		List<ControlledTerminologyInterface> terminologies = new ArrayList<ControlledTerminologyInterface>();
		if (terminology != null) {
			terminologies.add(terminology);
		}
		setReferences(CONTROLLED_TERMINOLOGY, terminologies);
	}

	public void removeControlledTerminology() throws ServiceException, RemoteException {
		setControlledTerminology(null);
	}
}
