package com.ralnoro.ptc.cdi.metadata.smartobjects.impl;

import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;

import java.rmi.RemoteException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The domains a clinical component holds for one data standard. They are kept by a server
 * object of type TransformationActivity (the wrapped activity) that records the standard's
 * identifier (setting StandardIdentifier) and has the domain tables associated under Domains.
 */
public class DataStandardContents {

	static final String STANDARD_IDENTIFIER = "StandardIdentifier";
	static final String DOMAINS = "Domains";

	private final MetadataInterface activity;

	public DataStandardContents(MetadataInterface activity) {
		this.activity = activity;
	}

	/** The server object that keeps these contents. */
	public MetadataInterface getActivity() {
		return activity;
	}

	public TransformationActivity getWrappedActivity() throws ServiceException, RemoteException {
		// Throws ClassCastException when the repository entity is not a TransformationActivity.
		return (TransformationActivity) activity.getRepositoryEntity();
	}

	public String getStandardIdentifier() throws ServiceException, RemoteException {
		return SpecificationStore.get(activity, STANDARD_IDENTIFIER);
	}

	/**
	 * Package-private, so only classes in this package can set the identifier.
	 */
	void setStandardIdentifier(String identifier) throws ServiceException, RemoteException {
		SpecificationStore.set(activity, STANDARD_IDENTIFIER, identifier);
	}

	/** The domain tables that still exist, in the order they were added. */
	public Set<ClinicalDomainInterface> getDomains() throws ServiceException, RemoteException {
		// The LinkedHashSet keeps the association order. Associated objects that are not physical
		// tables are skipped, and each table is wrapped anew on every call.
		Set<ClinicalDomainInterface> domains = new LinkedHashSet<ClinicalDomainInterface>();
		for (MetadataInterface table : PropertyModels.getAssociated(activity, DOMAINS)) {
			if (table instanceof PhysicalTableInterface) {
				domains.add(new ClinicalDomainImpl((PhysicalTableInterface) table));
			}
		}
		return domains;
	}

	public void addDomain(ClinicalDomainInterface domain) throws ServiceException, RemoteException {
		// The association is changed on the stored activity. A ServiceException is thrown when the
		// activity is not held by the metadata server.
		PropertyModels.associate(activity, DOMAINS, domain);
	}

	public void removeDomain(ClinicalDomainInterface domain) throws ServiceException, RemoteException {
		PropertyModels.dissociate(activity, DOMAINS, domain);
	}
}
