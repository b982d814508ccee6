/*
 * Specification for the macro-variable initialization step. Its instance initializer tags every
 * instance with the type string that ODMCodeGeneratorFactory matches on.
 */
package com.ralnoro.ptc.cdi.odm.codegeneration;

import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegmentSpec;

public class InitializeODMProcessingVariablesSpec extends SASCodeSegmentSpec implements InitializeODMProcessingVariables {
	public static final String CODESEGTYPE = "InitializeODMProcessingVariables"; //$NON-NLS-1$
	{
		this.setCodeSegmentType(CODESEGTYPE);
	}
	
}
