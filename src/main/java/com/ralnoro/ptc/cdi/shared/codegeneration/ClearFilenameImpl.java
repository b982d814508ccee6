/*
 * Builds the SAS statement that releases a filename reference and wraps it in a raw-code
 * sub-segment. It also checks the name, and the result feeds the issues comment that the parent
 * class puts ahead of that statement. The parent constructor calls generateSubSegments, so both
 * the code and the check run while the object is being constructed.
 */
package com.ralnoro.ptc.cdi.shared.codegeneration;

import com.ralnoro.ptc.cdi.shared.SASUtils;

import java.util.ArrayList;
import java.util.List;

/** 
 * This code segment generates SAS code that clears a SAS filename.
 *
 */
public class ClearFilenameImpl extends CompositeSASCodeSegment {

	public ClearFilenameImpl(ClearFilename specification) {
		super((SASCodeSegmentSpec)specification);
	}

	@Override
	protected void generateSubSegments() {
		// This call must come first. The parent adds the completeness-issues comment here, so that
		// comment ends up above the filename statement.
		super.generateSubSegments();
		
		SASCodeGeneratorFactory factory = new SASCodeGeneratorFactory();
		SASCodeSegment codeSegment		= null;

		ClearFilename spec	= (ClearFilename)getSpecification();		

		List<String> generatedCode 	= new ArrayList<String>();

		generatedCode.add("filename "+ spec.getSasFilename() +" CLEAR;");			
		generatedCode.add("");

		RawCodeLinesSpec codeSpec = new RawCodeLinesSpec();
		codeSpec.setCodeLines(generatedCode);
		codeSegment = factory.createSASCodeSegment(codeSpec,getSasCodePrefs());
		addSubSegment(codeSegment);
	}

	@Override
	public List<String> getCompletenessIssues() {
		List<String> issues 	= new ArrayList<String>();;

		ClearFilename spec	= (ClearFilename)getSpecification();		
		// Null and empty names give the same message, and only the first failing check is
		// reported.
		if (spec.getSasFilename()==null) {
			issues.add("The filename name cannot be missing.");
		} else if (spec.getSasFilename().equals("")) {
			issues.add("The filename name cannot be missing.");
		} else if (SASUtils.isValidSASName(spec.getSasFilename())==false) {
			issues.add("The filename name is not valid.");
		}		
		return issues;
	}

}
