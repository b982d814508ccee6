/*
 * Names the property set and property keys used to store compliance checks on a Check Compliance
 * transformation step, plus a library reference name.
 */
package com.ralnoro.ptc.cdi.compliance;

/**
 * Provides constants for working with the Check Compliance transformation
 * step.
 * 
 */
public class ComplianceConstants {

	public static final String TRANSFORMATION_STEP_PROPERTYSET_NAME = "OPTIONS";

	/**
	 * The model, version and check field names below are the keys for individual entries in this
	 * property.
	 */
	public static final String COMPLIANCE_CHECK_PROPERTY_NAME = "ComplianceChecksVector";
	public static final String COMPLIANCE_CHECK_MODEL_PROPERTY_NAME = "model";
	public static final String COMPLIANCE_CHECK_VERSION_PROPERTY_NAME = "version";
	public static final String COMPLIANCE_CHECK_CHECKID_PROPERTY_NAME = "checkID";
	public static final String COMPLIANCE_CHECK_CHECKTYPE_PROPERTY_NAME = "checkType";
	public static final String COMPLIANCE_CHECK_CHECKSEVERITY_PROPERTY_NAME = "checkSeverity";
	public static final String COMPLIANCE_CHECK_SOURCEID_PROPERTY_NAME = "sourceID";
	public static final String COMPLIANCE_CHECK_CHECKSOURCE_PROPERTY_NAME = "checkSource";

	public static final String COMPLIANCE_LIBREF = "_cdiComp";
}
