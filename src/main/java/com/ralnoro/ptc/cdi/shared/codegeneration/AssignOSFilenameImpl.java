/*
 * Checks and renders a SAS filename statement for a file path described by an AssignOSFilename
 * spec. getCompletenessIssues validates the fileref name and record length, then appends the
 * parent class's issues. generateSubSegments builds one statement line plus a blank line and adds
 * them as a single raw-code sub-segment, created by the factory with this segment's prefs.
 */
package com.ralnoro.ptc.cdi.shared.codegeneration;

import com.ralnoro.ptc.cdi.shared.SASUtils;

import java.util.ArrayList;
import java.util.List;

public class AssignOSFilenameImpl extends CompositeSASCodeSegment {


	public AssignOSFilenameImpl(AssignOSFilename specification)
	{
		// The spec must also be a SASCodeSegmentSpec, or the cast throws ClassCastException.
		super((SASCodeSegmentSpec) specification);
	}

	@Override
	public List<String> getCompletenessIssues() {
		List<String> issues = new ArrayList<String>();
		
		AssignOSFilename spec = (AssignOSFilename)getSpecification();
		// A whitespace-only name passes this test but fails isValidSASName, which trims first.
		if ( spec.getSasFilename() == null || spec.getSasFilename().equals(""))
		{
			issues.add( "The filename must be supplied." );
		}
		else
		{
			if ( !SASUtils.isValidSASName( spec.getSasFilename() ) )
			{
				issues.add( "The filename is invalid." );
			}
		}
		
		if ( spec.getLrecl() < 0)
		{
			issues.add("Record lengths may not be less than zero.");
		}
		
		issues.addAll( super.getCompletenessIssues() );
		return issues;
	}
	
	@Override
	protected void generateSubSegments() 
	{
		super.generateSubSegments();
		SASCodeGeneratorFactory factory = new SASCodeGeneratorFactory();
		SASCodeSegment codeSegment = null;
		AssignOSFilename spec = (AssignOSFilename)getSpecification();
		List<String> codeLines = new ArrayList<String>();
		StringBuilder line = null;
		line = new StringBuilder();
		line.append("filename ");
		line.append(spec.getSasFilename());
		// Example: name in1, path /data/x.txt, no recfm and lrecl 256 give filename in1
		// "/data/x.txt" lrecl=256; while an lrecl of 0 leaves the option out.
		line.append(" \"" + spec.getPath() + "\"");
		
		if (spec.getRecfm() != null) {
			line.append(" recfm="+spec.getRecfm());
		}
		if (spec.getLrecl() != 0) {
			line.append(" lrecl="+spec.getLrecl());
		}
		line.append(';');
		
		codeLines.add(line.toString());
		codeLines.add("");
		RawCodeLinesSpec codeSpec = new RawCodeLinesSpec();
		codeSpec.setCodeLines(codeLines);
		codeSegment = factory.createSASCodeSegment(codeSpec, this.getSasCodePrefs());
		//Create the segment
		this.addSubSegment(codeSegment);		
	}
}
