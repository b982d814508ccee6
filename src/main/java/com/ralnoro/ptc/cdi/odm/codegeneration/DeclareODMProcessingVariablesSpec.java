package com.ralnoro.ptc.cdi.odm.codegeneration;

import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegmentSpec;

/**
 * The specification that holds the parameters for the segment.
 * 
 *
 */
public class DeclareODMProcessingVariablesSpec extends SASCodeSegmentSpec 
	implements DeclareODMProcessingVariables {

	/** The code segment type.  */
	public static final String CODESEGTYPE = "DeclareODMProcessingVariables"; //$NON-NLS-1$

	/**
	 * Instantiates a new declare ODM processing variables spec.
	 */
	public DeclareODMProcessingVariablesSpec() {
		super();
		// The type string set here links this spec to DeclareODMProcessingVariablesImpl through
		// the factory.
		setCodeSegmentType(CODESEGTYPE);
	}


}
