package com.ralnoro.ptc.cdi.medidata.rave.codegeneration;

import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeGenerator;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegment;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegmentSpec;

/**
 * This is a factory class that returns new instances of SASCodeSegment appropriate for
 * the specification that is provided.
 */
public class RaveCodeGeneratorFactory extends SASCodeGenerator
{
	/*
	 * Create and return a new instance of the appropriate subclass of SASCodeSegment.
	 */
	@Override
	public SASCodeSegment createSASCodeSegment(SASCodeSegmentSpec specification)
	{
		SASCodeSegment codeSeg = null;
		
		// determine the code segment type
		String type = specification.getCodeSegmentType();
	
		// An unrecognized type falls through and null is returned, so callers must check the
		// result. A null type throws NullPointerException here.
		if (type.equalsIgnoreCase(GenerateRaveUrlParamsSpec.CODESEGTYPE))
		{
			codeSeg = new GenerateRaveUrlParamsImpl((GenerateRaveUrlParams)specification);
		}		
		else if (type.equalsIgnoreCase(ProcessODMUpdatesSpec.CODESEGTYPE))
		{
			// The cast fails if a specification reports this type without implementing
			// ProcessODMUpdates.
			codeSeg = new ProcessODMUpdatesImpl((ProcessODMUpdates)specification);
		}

		return codeSeg;

	}

}
