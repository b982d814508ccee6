package com.ralnoro.ptc.cdi.metadata.smartobjects;

/**
 * A clinical study (server type ClinicalComponent.Study).
 */
public interface ClinicalStudyInterface extends ClinicalComponentInterface {
}
