/*
 * Emits the single SAS macro call %__initializeMacroVars(); as one raw-code sub-segment. The
 * specification carries no settings, so the output never varies and there is nothing to check for
 * completeness.
 */
package com.ralnoro.ptc.cdi.odm.codegeneration;

import com.ralnoro.ptc.cdi.shared.codegeneration.CompositeSASCodeSegment;
import com.ralnoro.ptc.cdi.shared.codegeneration.RawCodeLinesSpec;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeGeneratorFactory;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegment;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegmentSpec;

import java.util.ArrayList;
import java.util.List;

public class InitializeODMProcessingVariablesImpl extends CompositeSASCodeSegment {

	public InitializeODMProcessingVariablesImpl(
			InitializeODMProcessingVariables specification) {
		super((SASCodeSegmentSpec) specification);
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.ptc.cdi.shared.codegeneration.CompositeSASCodeSegment#generateSubSegments()
	 */
	@Override
	protected void generateSubSegments() {
		// The parent's generation runs before the one line below is built.
		super.generateSubSegments();
		SASCodeGeneratorFactory factory = new SASCodeGeneratorFactory();

		SASCodeSegment codeSegment=null;
		List<String> generatedCode=new ArrayList<String>();

		//Generate the macro statement to initialize the necessary macro vars
		generatedCode.add("%__initializeMacroVars();"); //$NON-NLS-1$

		RawCodeLinesSpec codeSpec = new RawCodeLinesSpec();
		codeSpec.setCodeLines(generatedCode);
		codeSegment = factory.createSASCodeSegment(codeSpec, getSasCodePrefs());

		// This is the only sub-segment this class adds.
		addSubSegment(codeSegment);
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegment#getCompletenessIssues()
	 */
	@Override
	public List<String> getCompletenessIssues() {
		// There are no settings to validate, so each call returns a new empty list.
		return new ArrayList<String>();
	}
	
	

}
