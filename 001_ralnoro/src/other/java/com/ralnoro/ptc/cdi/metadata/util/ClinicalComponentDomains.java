/*
 * Pairs one clinical component's basic info with a list of its domains, and prints as the
 * component's name. The constructor and clone each give the holder its own copy of the list, while
 * the getter and setter hand over the caller's list itself.
 */
package com.ralnoro.ptc.cdi.metadata.util;

import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;

import java.util.ArrayList;
import java.util.List;

public class ClinicalComponentDomains implements Cloneable {
	
	private List<DomainBasicInfo> domains;
	private ClinicalCompBasicInfo clinicalCompBasicInfo;
	
	public ClinicalComponentDomains(ClinicalCompBasicInfo clinicalCompBasicInfo, List<DomainBasicInfo> domains) {
		this.clinicalCompBasicInfo = clinicalCompBasicInfo;
		this.domains = new ArrayList<DomainBasicInfo>(domains);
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
		return clinicalCompBasicInfo.getName();
	}

	@Override
	public Object clone() {
		ClinicalComponentDomains other = null;
		try {
			other = (ClinicalComponentDomains) super.clone();
			// The inherited shallow clone would share the source's list; copying it lets either
			// list change alone, though the domain objects stay shared.
			other.domains = new ArrayList<DomainBasicInfo>(domains);
		} catch (CloneNotSupportedException e) {
		}
		return other;
	}
}
