/*
 * Emits a data _null_ step that takes the current local datetime and reads the UTC offset from its
 * time formatted with b8601lz11. It shifts the datetime by that offset to GMT, formats it in basic
 * ISO 8601 form with a trailing 'Z', and stores it in the macro variable named by the spec. The
 * completeness check requires that name to be non-null, non-empty and a valid SAS name.
 */
package com.ralnoro.ptc.cdi.shared.codegeneration;

import com.ralnoro.ptc.cdi.shared.SASUtils;

import java.util.ArrayList;
import java.util.List;

public class CalcTimestampGMTImpl extends CompositeSASCodeSegment {
	public CalcTimestampGMTImpl(CalcTimestampGMT specification) {
		super((SASCodeSegmentSpec) specification);
	}
	
	@Override
	protected void generateSubSegments() {
		super.generateSubSegments();
		SASCodeGeneratorFactory factory = new SASCodeGeneratorFactory();
		SASCodeSegment codeSegment = null;
		
		CalcTimestampGMT spec = (CalcTimestampGMT)this.getSpecification();
		List<String> generatedCode = new ArrayList<String>();
		String mvTimestampGMT = spec.getMacroVariableName();
		String singleIndent = new SASUtils(this.getSasCodePrefs()).getSingleIndent();
		
		generatedCode.add("data _null_;");
		generatedCode.add(singleIndent + "length strTime $11 strDT $16;");
		generatedCode.add(singleIndent + "datetime =datetime();");
		generatedCode.add(singleIndent + "time = timepart(datetime);");
		generatedCode.add(singleIndent + "strTime = put(time,b8601lz11.);");
		// The 11-character string is read as the sign at position 7, hours at 8-9 and minutes at
		// 10-11. E.g. "143000+0200" gives '+', 2 and 0, so the offset is 120; it becomes -120 and
		// moves the time back two hours. A '-' offset stays positive and moves the time forward.
		generatedCode.add(singleIndent + "plusMinus = substr(strTime,7,1);");
		generatedCode.add(singleIndent + "hourOffset = inputn(substr(strTime,8,2),'2.');");
		generatedCode.add(singleIndent + "minuteOffset = inputn(substr(strTime,10,2),'2.');");
		generatedCode.add(singleIndent + "offset = ((hourOffset*60) + minuteOffset);");
		generatedCode.add(singleIndent + "if (plusMinus='+') then do;");
		generatedCode.add(singleIndent+singleIndent+"* make the offset negative to get it to GMT;");
		generatedCode.add(singleIndent+singleIndent+"offset = -1 * offset;");
		generatedCode.add(singleIndent+"end;");
		generatedCode.add(singleIndent+"datetime2 = intnx('MINUTE1',datetime, offset, 'S');");
		generatedCode.add(singleIndent+"strDT=left(putn(datetime2,'b8601dt.') || 'Z');");
		generatedCode.add(singleIndent+"call symput('" + mvTimestampGMT + "',strDT);");
		generatedCode.add("run;");
		generatedCode.add("");
		
		RawCodeLinesSpec codeSpec = new RawCodeLinesSpec();
		codeSpec.setCodeLines(generatedCode);
		codeSegment = factory.createSASCodeSegment(codeSpec, this.getSasCodePrefs());
		//Create the segment
		this.addSubSegment(codeSegment);
	}
	@Override
	public List<String> getCompletenessIssues() {
		List<String> issues = new ArrayList<String>();
		CalcTimestampGMT spec = (CalcTimestampGMT)this.getSpecification();
		// The checks run in order and report only the first failure. A whitespace-only name passes
		// the empty test but is reported as not valid, because isValidSASName trims.
		if ( spec.getMacroVariableName() == null )
		{
			issues.add( "The macro variable name cannot be missing." );
		}
		else if (spec.getMacroVariableName().equals("")) {
			issues.add( "The macro variable name cannot be empty." );

		}
		else if ( !SASUtils.isValidSASName( spec.getMacroVariableName() ) )
		{
			issues.add( "The macro variable name is not valid." );
		}
		
		return issues;
	}
}
