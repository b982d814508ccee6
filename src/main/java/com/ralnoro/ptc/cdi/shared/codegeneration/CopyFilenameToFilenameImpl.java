/*
 * Produces a data _null_ step that reads each record from one filename reference and writes it
 * unchanged to another. The step is packaged as a raw-code sub-segment placed after the parent's
 * issues comment. The two names come straight from the specification, and getCompletenessIssues
 * checks them while the parent is constructing the object. An invalid specification therefore
 * still produces the step, with its problems listed in a comment above it.
 */
package com.ralnoro.ptc.cdi.shared.codegeneration;

import com.ralnoro.ptc.cdi.shared.SASCodePrefs;
import com.ralnoro.ptc.cdi.shared.SASUtils;

import java.util.ArrayList;
import java.util.List;

/** 
 * This class generates SAS code that copies data from one SAS filename
 * to another.
 *
 */
public class CopyFilenameToFilenameImpl extends CompositeSASCodeSegment {

	public CopyFilenameToFilenameImpl(CopyFilenameToFilename specification) {
		super((SASCodeSegmentSpec)specification);
	}

	@Override
	protected void generateSubSegments() {
		super.generateSubSegments();
		
		SASCodeGeneratorFactory factory = new SASCodeGeneratorFactory();
		SASCodeSegment codeSegment		= null;

		CopyFilenameToFilename spec	= (CopyFilenameToFilename)getSpecification();		

		List<String> generatedCode 	= new ArrayList<String>();

		SASCodePrefs sasCodePrefs 	= getSasCodePrefs();
		String singleIndent = new SASUtils(sasCodePrefs).getSingleIndent();

		generatedCode.add("data _null_;");
		generatedCode.add(singleIndent+"infile "+spec.getInputFilename()+";");
		generatedCode.add(singleIndent+"file "+spec.getOutputFilename()+";");
		// _infile_ holds the current input record, so "input; put _infile_;" copies each record as
		// it was read, one per data step iteration.
		generatedCode.add(singleIndent+"input; put _infile_;");
		generatedCode.add("run;");

		generatedCode.add("");

		RawCodeLinesSpec codeSpec = new RawCodeLinesSpec();
		codeSpec.setCodeLines(generatedCode);
		codeSegment = factory.createSASCodeSegment(codeSpec,getSasCodePrefs());
		addSubSegment(codeSegment);
	}

	@Override
	public List<String> getCompletenessIssues() {
		CopyFilenameToFilename spec	= (CopyFilenameToFilename)getSpecification();

		List<String> issues = new ArrayList<String>();
		// Input and output are checked separately, so issues for both can be reported. For each
		// name only the first failing check, missing or invalid, is added.
		if (spec.getInputFilename()==null || spec.getInputFilename().equals("")) {
			issues.add("The input filename must be supplied.");					
		} else if (SASUtils.isValidSASName(spec.getInputFilename())==false) {	
			issues.add("The input filename is not a valid SAS name.");					
		}
		if (spec.getOutputFilename()==null || spec.getOutputFilename().equals("")) {
			issues.add("The output filename must be supplied.");					
		} else if (SASUtils.isValidSASName(spec.getOutputFilename())==false) {	
			issues.add("The output filename is not a valid SAS name.");					
		}
		return issues;
	}

}
