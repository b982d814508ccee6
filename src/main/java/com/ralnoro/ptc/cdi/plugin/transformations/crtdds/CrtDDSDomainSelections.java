/*
 * Keeps the domains a CRT-DDS transform can offer, grouped by clinical component, plus the domains
 * selected from them. The available lists are filled by running a RetrieveDomains request through
 * an OpRequestUI progress operation, either at construction when asked or on
 * refreshAvailableDomains. The selected list is one live instance: getSelectedDomains hands it out
 * and setSelectedDomains refills it in place, so holders of that list see later changes. clone
 * gives an independent snapshot, and equals compares selections only.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.crtdds;

import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.util.ClinicalComponentDomains;
import com.ralnoro.ptc.cdi.toolkitinterface.RetrieveDomains;
import com.ralnoro.workspace.OpRequestUI;

import java.util.ArrayList;
import java.util.List;

/**
 * A class for holding the list of domains that may be available and the domains
 * that are selected.
 */
@SuppressWarnings("nls")
public class CrtDDSDomainSelections implements Cloneable {

	private List<ClinicalCompBasicInfo> clinicalCompInfos = new ArrayList<ClinicalCompBasicInfo>();
	private List<ClinicalComponentDomains> allClinCompsDomains = new ArrayList<ClinicalComponentDomains>();
	private List<DomainBasicInfo> selectedDomains = new ArrayList<DomainBasicInfo>();

	public CrtDDSDomainSelections(boolean fetchAll) {
		if (fetchAll) {
			initializeData();
		}
	}

	protected void initializeData() {
		RetrieveDomains domainsGetter = new RetrieveDomains();
		OpRequestUI op = new OpRequestUI();
		op.setTitle("Retrieving Domains...");
		op.setMessage("Retrieving Domains");
		op.execute(domainsGetter);
		if (domainsGetter.isFinished()) {
			this.allClinCompsDomains = domainsGetter.getClinCompsDomains();
			this.clinicalCompInfos = domainsGetter.getClinicalCompInfos();
		}
	}

	/**
	 * Clearing first means that, if the retrieval does not finish, getClinCompsDomains and
	 * getAllDomains return empty results rather than the previous domains.
	 */
	public void refreshAvailableDomains() {
		allClinCompsDomains.clear();
		initializeData();
	}

	public List<ClinicalComponentDomains> getClinCompsDomains() {
		return allClinCompsDomains;
	}

	/**
	 * Returns all available domains.
	 * 
	 * @return all available domains.
	 */
	public List<DomainBasicInfo> getAllDomains() {
		List<DomainBasicInfo> returnList = new ArrayList<DomainBasicInfo>();
		for (ClinicalComponentDomains ccDomains : allClinCompsDomains) {
			returnList.addAll(ccDomains.getDomains());
		}
		return returnList;
	}

	/**
	 * Returns all selected domain basic info objects.
	 * 
	 * @return all selected domain basic info objects.
	 */
	public List<DomainBasicInfo> getSelectedDomains() {
		return selectedDomains;
	}

	/**
	 * Copies the given elements into the existing list instead of replacing it, keeping the
	 * instance that callers already hold.
	 */
	public void setSelectedDomains(List<DomainBasicInfo> selectedDomains) {
		this.selectedDomains.clear();
		this.selectedDomains.addAll(selectedDomains);
	}

	/**
	 * Yields one metadata ID per selected domain, in selection order; an empty selection gives an
	 * empty list.
	 */
	public List<String> getDomainsMetadataIds() {
		List<String> domsMetaIds = new ArrayList<String>();
		for (DomainBasicInfo currDom : selectedDomains) {
			domsMetaIds.add(currDom.getMetadataID());
		}
		return domsMetaIds;
	}

	@Override
	protected Object clone() {
		CrtDDSDomainSelections other = null;
		try {
			// New lists let the copy's selections and component lists change without touching this
			// object; component entries are cloned one by one while the other two lists reuse the
			// same element objects.
			other = (CrtDDSDomainSelections) super.clone();
			other.clinicalCompInfos = new ArrayList<ClinicalCompBasicInfo>(this.clinicalCompInfos);
			other.allClinCompsDomains = new ArrayList<ClinicalComponentDomains>();
			for (ClinicalComponentDomains ccd : this.allClinCompsDomains) {
				other.allClinCompsDomains.add((ClinicalComponentDomains) ccd.clone());
			}
			other.selectedDomains = new ArrayList<DomainBasicInfo>(this.selectedDomains);
		} catch (CloneNotSupportedException e) {
			// shouldn't happen
		}
		return other;
	}

	/**
	 * Takes the other object's lists by reference, so afterwards both objects share and mutate the
	 * same list instances; clinicalCompInfos is left as it was.
	 */
	public void copyIn(CrtDDSDomainSelections other) {
		this.allClinCompsDomains = other.allClinCompsDomains;
		this.selectedDomains = other.selectedDomains;
	}

	/**
	 * Returns true if the given object has the same selected domains in the
	 * same order.
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) {

		if (!getClass().equals(o.getClass())) {
			return false;
		}
		CrtDDSDomainSelections other = (CrtDDSDomainSelections) o;

		// make sure "selected domains" are the same
		List<DomainBasicInfo> mySelections = this.selectedDomains;
		List<DomainBasicInfo> otherSelections = other.selectedDomains;

		// Example: selections [A, B] and [B, A] pass the size check but differ at index 0, so the
		// result is false.
		int mySize = mySelections.size();
		if (mySize != otherSelections.size()) {
			return false;
		}
		for (int i = 0; i < mySize; i++) {
			DomainBasicInfo myDomain = mySelections.get(i);
			DomainBasicInfo otherDomain = otherSelections.get(i);
			if (!myDomain.equals(otherDomain)) {
				return false;
			}
		}

		return true;
	}
}
