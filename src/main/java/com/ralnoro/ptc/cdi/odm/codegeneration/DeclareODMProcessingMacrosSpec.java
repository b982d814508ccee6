package com.ralnoro.ptc.cdi.odm.codegeneration;

import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegmentSpec;

/**
 * The specification that holds the parameters for the segment.
 * 
 *
 */
public class DeclareODMProcessingMacrosSpec extends SASCodeSegmentSpec 
	implements DeclareODMProcessingMacros {

	/** The code segment type.  */
	public static final String CODESEGTYPE = "DeclareODMProcessingMacros"; //$NON-NLS-1$

	/**
	 * Instantiates a new declare ODM processing macros spec.
	 */
	public DeclareODMProcessingMacrosSpec() {
		super();
		// The type string set here links this spec to DeclareODMProcessingMacrosImpl through the
		// factory.
		setCodeSegmentType(CODESEGTYPE);
	}


}
