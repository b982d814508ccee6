/*
 * Narrows the base property search to clinical components.
 */
package com.ralnoro.ptc.cdi.metadata.smartobjects.filter;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalComponentInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;

/**
 * Finds clinical components (studies and submissions).
 */
public class ClinicalComponentFilter extends ClinicalPropertyFilter {

	/**
	 * Studies and submissions both pass, since both of their interfaces extend
	 * ClinicalComponentInterface.
	 */
	protected boolean isOfKind(MetadataInterface object) {
		return object instanceof ClinicalComponentInterface;
	}
}
