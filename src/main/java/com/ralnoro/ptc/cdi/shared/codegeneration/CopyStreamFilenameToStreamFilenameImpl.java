/*
 * Produces a data _null_ step that copies records from one filename reference to another, reading
 * each record at its actual length with the $varying informat and skipping blank records. It adds
 * the parent's issues comment first, and getCompletenessIssues checks the names and the record
 * length during construction.
 */
package com.ralnoro.ptc.cdi.shared.codegeneration;

import com.ralnoro.ptc.cdi.shared.SASUtils;

import java.util.ArrayList;
import java.util.List;

/** 
 * <p>This class generates SAS code that copies data from one SAS filename
 * to another using stream parameters.</p>
 *
 */
public class CopyStreamFilenameToStreamFilenameImpl extends CompositeSASCodeSegment {

	public CopyStreamFilenameToStreamFilenameImpl(CopyStreamFilenameToStreamFilename specification) {
		super((SASCodeSegmentSpec)specification);
	}

	@Override
	protected void generateSubSegments() {
		super.generateSubSegments();
		
		SASCodeGeneratorFactory factory = new SASCodeGeneratorFactory();
		SASCodeSegment codeSegment		= null;

		CopyStreamFilenameToStreamFilename spec	= (CopyStreamFilenameToStreamFilename)getSpecification();		

		List<String> generatedCode 	= new ArrayList<String>();

		String singleIndent 	= new SASUtils(getSasCodePrefs()).getSingleIndent();
		generatedCode.add("data _null_;");
		// length=len stores each record's actual length in len, and end=eof sets eof once the last
		// record is read. The loop below uses both.
		generatedCode.add(singleIndent+"infile "+spec.getInputFilename()+" length=len end=eof;");
		generatedCode.add(singleIndent+"file "+spec.getOutputFilename()+";");

	
		generatedCode.add(singleIndent+"do until(eof);");
		// The lrecl is spliced into the format name. An lrecl of 256 gives "input rec $varying256.
		// len;", which reads len characters into rec.
		generatedCode.add(singleIndent+singleIndent+"input rec $varying"+spec.getLrecl()+". len;");
		// SAS pads character values with blanks when comparing them, so a record made only of
		// spaces equals ' ' and is not written.
		generatedCode.add(singleIndent+singleIndent+"if (rec ^= ' ') then do;");
		generatedCode.add(singleIndent+singleIndent+singleIndent+"put rec $varying"+spec.getLrecl()+". len;");
		generatedCode.add(singleIndent+singleIndent+"end;");
		generatedCode.add(singleIndent+"end;");
			
		generatedCode.add("run;");

		generatedCode.add("");

		RawCodeLinesSpec codeSpec = new RawCodeLinesSpec();
		codeSpec.setCodeLines(generatedCode);
		codeSegment = factory.createSASCodeSegment(codeSpec,getSasCodePrefs());
		addSubSegment(codeSegment);
	}

	@Override
	public List<String> getCompletenessIssues() {
		CopyStreamFilenameToStreamFilename spec	= (CopyStreamFilenameToStreamFilename)getSpecification();

		List<String> issues = new ArrayList<String>();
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
		// Zero or a negative length would be spliced into the format as, for example, $varying0.,
		// so any value up to 0 is reported.
		if (spec.getLrecl()<=0) {
			issues.add("The record length must be greater than 0");
		}
		return issues;
	}

}
