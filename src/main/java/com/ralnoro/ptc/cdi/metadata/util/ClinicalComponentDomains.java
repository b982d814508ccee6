/*
 * Pairs one clinical component with the list of its domains and exposes both through plain
 * accessors. Its text form is the component's name, and cloning gives a copy with its own domain
 * list, so adding or removing domains on the copy leaves the original's list unchanged.
 */
package com.ralnoro.ptc.cdi.metadata.util;

import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that bundles together ClinicalComponentBasicInfo and all of the
 * DomainBasicInfos that it contains
 */

public class ClinicalComponentDomains implements Cloneable {
	
	private List<DomainBasicInfo> domains;
	private ClinicalCompBasicInfo clinicalCompBasicInfo;
	
	public ClinicalComponentDomains(ClinicalCompBasicInfo clinicalCompBasicInfo, List<DomainBasicInfo> domains) {
		this.clinicalCompBasicInfo = clinicalCompBasicInfo;
		this.domains = domains;
	}
	
	public ClinicalComponentDomains() {
	}
	
	public List<DomainBasicInfo> getDomains() {
		return domains;
	}
	
	public void setDomains(List<DomainBasicInfo> domains) {
		this.domains = domains;
	}
	
	public ClinicalCompBasicInfo getClinicalCompBasicInfo() {
		return clinicalCompBasicInfo;
	}
	
	public void setClinicalCompBasicInfo(ClinicalCompBasicInfo clinicalCompBasicInfo) {
		this.clinicalCompBasicInfo = clinicalCompBasicInfo;
	}

	
	public String toString() {
		// Requires the component info to be set; the no-argument constructor leaves it null.
		return clinicalCompBasicInfo.getName();
	}
	
	public Object clone() {
		ClinicalComponentDomains other = null;
		try {
			// This call succeeds because the class implements Cloneable, so the catch below is not
			// reached.
			other = (ClinicalComponentDomains)super.clone();
			// super.clone copies only the list reference; a new list stops the two copies from
			// sharing it, though the domain objects are still shared. Domains must be non-null
			// here.
			other.domains = new ArrayList<DomainBasicInfo>(this.domains);
		} catch (CloneNotSupportedException e) {}
		return other;

	}

	
}
