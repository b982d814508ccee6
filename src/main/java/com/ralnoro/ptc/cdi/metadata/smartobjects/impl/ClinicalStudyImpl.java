/*
 * Wraps a metadata server object as a clinical study; every behaviour comes from the parent
 * component class, which receives the object unchanged.
 */
package com.ralnoro.ptc.cdi.metadata.smartobjects.impl;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalStudyInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;

/**
 * A clinical study (server type ClinicalComponent.Study).
 */
public class ClinicalStudyImpl extends ClinicalComponentImpl implements ClinicalStudyInterface {

	public ClinicalStudyImpl(MetadataInterface study) {
		super(study);
	}
}
