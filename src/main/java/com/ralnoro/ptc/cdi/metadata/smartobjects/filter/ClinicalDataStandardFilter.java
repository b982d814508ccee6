/*
 * Narrows the base property search to data standards, so matches rejects every other object.
 */
package com.ralnoro.ptc.cdi.metadata.smartobjects.filter;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;

/**
 * Finds clinical data standards.
 */
public class ClinicalDataStandardFilter extends ClinicalPropertyFilter {

	/**
	 * Runs before any clinical property is compared.
	 */
	protected boolean isOfKind(MetadataInterface object) {
		return object instanceof ClinicalDataStandardInterface;
	}
}
