package com.ralnoro.ptc.cdi.shared.codegeneration;

import com.ralnoro.ptc.cdi.shared.SASUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>A macro that when executed will delete the compiled macros associated with 
 * a collection of macros.</p>
 * <p>The SAS code for the macro is read from a resource.</p>
 * 
 */
public class DeclareDeleteCompiledMacrosImpl extends CompositeSASCodeSegment {

	/**
	 * Resolved relative to this class's package by both the loader and the issue check.
	 */
	private static final String RESOURCE_SAS_DELETE_MACROS_DECLARATION = "macroDeleteCodeDeclaration.sas";

	public DeclareDeleteCompiledMacrosImpl(DeclareDeleteCompiledMacros specification) {
		super((SASCodeSegmentSpec)specification);
	}

	@Override
	protected void generateSubSegments() {
		super.generateSubSegments();

		SASCodeGeneratorFactory factory = new SASCodeGeneratorFactory();
		SASCodeSegment codeSegment		= null;

		List<String> generatedCode 	= new ArrayList<String>();

		// Replaces the empty list above; any failure when reading depends on
		// SASUtils.readSASCodeResourceAsList.
		generatedCode =  SASUtils.readSASCodeResourceAsList(this,RESOURCE_SAS_DELETE_MACROS_DECLARATION);

		RawCodeLinesSpec codeSpec = new RawCodeLinesSpec();
		codeSpec.setCodeLines(generatedCode);
		codeSegment = factory.createSASCodeSegment(codeSpec,getSasCodePrefs());
		addSubSegment(codeSegment);
	}

	@Override
	public List<String> getCompletenessIssues() {
		List<String> issues 	= new ArrayList<String>();;
		// Uses the same lookup as the reader, so a missing file is reported before the code is
		// used.
		if (getClass().getResourceAsStream(RESOURCE_SAS_DELETE_MACROS_DECLARATION)==null) {
			issues.add("The resource that contains the SAS code is missing.");
		}
		return issues;
	}

}
