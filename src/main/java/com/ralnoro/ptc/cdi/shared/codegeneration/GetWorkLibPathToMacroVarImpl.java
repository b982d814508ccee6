package com.ralnoro.ptc.cdi.shared.codegeneration;

import com.ralnoro.ptc.cdi.shared.SASUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class GetWorkLibPathToMacroVarImpl.
 * 
 * Used by CDI to get the physical path of the WORK library and put the string into
 * a macro variable.
 * 
 */
public class GetWorkLibPathToMacroVarImpl extends CompositeSASCodeSegment {

	/**
	 * Instantiates a new gets the work lib path to macro var impl.
	 *
	 * @param specification
	 *            the specification
	 */
	public GetWorkLibPathToMacroVarImpl(GetWorkLibPathToMacroVar specification) {
		// The cast assumes the specification also extends SASCodeSegmentSpec.
		super((SASCodeSegmentSpec) specification);

	} // constructor

	// ======================================================
	// methods
	// ======================================================

	/** {@inheritDoc} */
	@Override
	protected void generateSubSegments() {
		super.generateSubSegments();

		SASCodeGeneratorFactory factory = new SASCodeGeneratorFactory();
		SASCodeSegment codeSegment = null;

		GetWorkLibPathToMacroVar spec = (GetWorkLibPathToMacroVar) getSpecification();

		List<String> generatedCode = new ArrayList<String>(); // init return value

		// Indentation follows the code prefs, which the factory sets after construction.
		String singleIndent = new SASUtils(this.getSasCodePrefs()).getSingleIndent();



		// data _null_;
		generatedCode.add("data _null_;");

		// 		call symputx('mvWorkLibPath',pathname('work'),'g');
		generatedCode.add(singleIndent + "call symputx('" + spec.getMvWorkLibPath() + "',pathname('work')" + (spec.getMvScope() == null ? "" : ",'" + spec.getMvScope() + "'") +  ");");

		// run;
		generatedCode.add("run;");
		// The trailing empty line separates this step from the code that follows.
		generatedCode.add("");


		// add to sub-segments
		RawCodeLinesSpec codeSpec = new RawCodeLinesSpec();
		codeSpec.setCodeLines(generatedCode);
		codeSegment = factory.createSASCodeSegment(codeSpec,this.getSasCodePrefs());
		this.addSubSegment(codeSegment);
	}

	/**
	 * Gets the completeness isues. See super class for details.
	 *
	 * @return the completeness isues
	 */
	@Override
	public List<String> getCompletenessIssues() {
		List<String> issues = new ArrayList<String>(); // init return value

		GetWorkLibPathToMacroVar spec = (GetWorkLibPathToMacroVar) getSpecification();

		// A missing name is reported first; name validity is checked only when a name is present.
		if (spec.getMvWorkLibPath() == null || spec.getMvWorkLibPath().equals("")) {
			issues.add("The input filename must be supplied.");
		} else if (!SASUtils.isValidSASName(spec.getMvWorkLibPath())){
			// The name is inserted inside single quotes in symputx, so it must be a valid SAS
			// name.
			issues.add("The macro variable must be a valid SAS name.");
		}

		return issues;
	}

} // GetWorkLibPathToMacroVarImpl
