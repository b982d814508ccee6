/*
 * Emits the single SAS line that calls the %__createMacroVars macro, wrapped as one raw code
 * sub-segment. The generated call works in SAS only if that macro has been defined earlier in the
 * same program.
 */
package com.ralnoro.ptc.cdi.odm.codegeneration;

import com.ralnoro.ptc.cdi.shared.codegeneration.CompositeSASCodeSegment;
import com.ralnoro.ptc.cdi.shared.codegeneration.RawCodeLinesSpec;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeGeneratorFactory;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegment;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegmentSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Segment will generate the call to the macro that creates the ODM processing
 * macro variables.
 * 
 *
 */
public class DeclareODMProcessingVariablesImpl extends CompositeSASCodeSegment {


	public DeclareODMProcessingVariablesImpl(DeclareODMProcessingVariables specification) {
		super((SASCodeSegmentSpec) specification);
	}

	@Override
	protected void generateSubSegments() {

		super.generateSubSegments();
		SASCodeGeneratorFactory factory = new SASCodeGeneratorFactory();
		SASCodeSegment codeSegment = null;


		List<String> generatedCode = new ArrayList<>();
		// The line is fixed; nothing from the specification is substituted into it, so the
		// completeness check has nothing to test.
		generatedCode.add("%__createMacroVars();");

		RawCodeLinesSpec codeSpec = new RawCodeLinesSpec();
		codeSpec.setCodeLines(generatedCode);
		codeSegment = factory.createSASCodeSegment(codeSpec, getSasCodePrefs());
		addSubSegment(codeSegment);

	}

	public List<String> getCompletenessIssues() {
		// The segment takes no parameters that could be missing, so this list is always empty.
		return new ArrayList<>();
	}


}
