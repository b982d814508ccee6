/*
 * Narrows the component filter to studies only.
 */
package com.ralnoro.ptc.cdi.metadata.smartobjects.filter;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalStudyInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;

/**
 * Finds clinical studies.
 */
public class ClinicalStudyFilter extends ClinicalComponentFilter {

	/**
	 * Replaces the parent's component test, so submissions fail here before any property check.
	 */
	protected boolean isOfKind(MetadataInterface object) {
		return object instanceof ClinicalStudyInterface;
	}
}
