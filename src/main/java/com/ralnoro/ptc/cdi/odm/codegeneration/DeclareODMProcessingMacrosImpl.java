/*
 * Emits the SAS macro definitions stored in the declareODMProcessingMacros.sas resource,
 * unchanged, as a single raw code sub-segment. getCompletenessIssues reports when that resource
 * cannot be found, so the check and the generation depend on the same resource name.
 */
package com.ralnoro.ptc.cdi.odm.codegeneration;

import com.ralnoro.ptc.cdi.shared.SASUtils;
import com.ralnoro.ptc.cdi.shared.codegeneration.CompositeSASCodeSegment;
import com.ralnoro.ptc.cdi.shared.codegeneration.RawCodeLinesSpec;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeGeneratorFactory;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegment;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegmentSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Segment will generate the code that declares the ODM processing macros,
 * read from a SAS code resource.
 * 
 *
 */
public class DeclareODMProcessingMacrosImpl extends CompositeSASCodeSegment {

	private static final String RESOURCE_SAS_CODE = "declareODMProcessingMacros.sas"; //$NON-NLS-1$

	public DeclareODMProcessingMacrosImpl(DeclareODMProcessingMacros specification) {
		super((SASCodeSegmentSpec) specification);
	}

	@Override
	protected void generateSubSegments() {

		super.generateSubSegments();
		SASCodeGeneratorFactory factory = new SASCodeGeneratorFactory();
		SASCodeSegment codeSegment = null;

		List<String> generatedCode = new ArrayList<>();

		// The resource lines are loaded again on every generation and passed through as code lines
		// with no substitution.
		generatedCode = SASUtils.readSASCodeResourceAsList(this, RESOURCE_SAS_CODE);

		RawCodeLinesSpec codeSpec = new RawCodeLinesSpec();
		codeSpec.setCodeLines(generatedCode);
		codeSegment = factory.createSASCodeSegment(codeSpec, getSasCodePrefs());
		addSubSegment(codeSegment);

	}

	public List<String> getCompletenessIssues() {
		List<String> retVal = new ArrayList<>();

		// Class.getResourceAsStream resolves this relative name against the package of the runtime
		// class, so the .sas file must sit beside that class on the classpath.
		if (getClass().getResourceAsStream(RESOURCE_SAS_CODE)==null) {
			retVal.add("The resource that contains the SAS code is missing.");
		}

		return retVal;
	}


}
