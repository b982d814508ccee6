/*
 * Pairs a domain table with a clinical data standard. Both are set once in the constructor and
 * only read back through the two getters, so a pair does not change after it is built.
 */
package com.ralnoro.ptc.cdi.ui.properties.bulk;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;

/**
 * A domain (clinical table) together with one data standard that lists it.
 */
public class DomainStandardPair {
	private PhysicalTableInterface domain;
	private ClinicalDataStandardInterface standard;

	public DomainStandardPair(PhysicalTableInterface domain, ClinicalDataStandardInterface standard) {
		this.domain = domain;
		this.standard = standard;
	}

	public PhysicalTableInterface getDomain() {
		return domain;
	}

	public ClinicalDataStandardInterface getStandard() {
		return standard;
	}
}
