/*
 * Generates a DATA _NULL_ step that stores the current GMT timestamp in a named macro variable.
 * The local time is formatted with b8601lz11., whose trailing sign and hhmm give the local UTC
 * offset. The step converts that offset to minutes, negates it when the sign is plus, shifts the
 * local datetime by it, and writes the result in basic ISO 8601 form with a Z suffix.
 * getCompletenessIssues rejects a missing, empty or invalid macro variable name.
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
			CalcTimestampGMT spec = (CalcTimestampGMT) this.getSpecification();
			List<String> generatedCode = new ArrayList<String>();
			String mvTimestampGMT = spec.getMacroVariableName();
			SASUtils sasUtils = new SASUtils(getSasCodePrefs());
			String singleIndent = sasUtils.getSingleIndent();
	
			generatedCode.add("data _null_;");
			generatedCode.add(singleIndent + "length strTime $11 strDT $16;");
			generatedCode.add(singleIndent + "datetime =datetime();");
			generatedCode.add(singleIndent + "time = timepart(datetime);");
			generatedCode.add(singleIndent + "strTime = put(time,b8601lz11.);");
			// For 143000+0200 the sign is +, the hours are 2 and the minutes 0, giving an offset
			// of 120 that becomes -120, so two hours are subtracted from the local datetime.
			generatedCode.add(singleIndent + "plusMinus = ksubstr(strTime,7,1);");
			generatedCode.add(singleIndent + "hourOffset = inputn(ksubstr(strTime,8,2),'2.');");
			generatedCode.add(singleIndent + "minuteOffset = inputn(ksubstr(strTime,10,2),'2.');");
			generatedCode.add(singleIndent + "offset = ((hourOffset*60) + minuteOffset);");
			// make the offset go to utc instead of timezone local
			generatedCode.add(singleIndent + "if (plusMinus='+') then do;");
			generatedCode.add(singleIndent + singleIndent + "* make the offset negative to get it to GMT;");
			generatedCode.add(singleIndent + singleIndent + "offset = -1 * offset;");
			generatedCode.add(singleIndent + "end;");
			// The 'S' alignment shifts by whole minutes while keeping the seconds of the original
			// datetime.
			generatedCode.add(singleIndent + "datetime2 = intnx('MINUTE1',datetime, offset, 'S');");
			generatedCode.add(singleIndent + "strDT=kleft(putn(datetime2,'b8601dt.') || 'Z');");
			generatedCode.add(singleIndent + "call symput('" + mvTimestampGMT + "',strDT);");
			generatedCode.add("run;");
			generatedCode.add("");
	
			RawCodeLinesSpec codeSpec = new RawCodeLinesSpec();
			codeSpec.setCodeLines(generatedCode);
			codeSegment = factory.createSASCodeSegment(codeSpec, getSasCodePrefs());
			addSubSegment(codeSegment);
		}
	
		@Override
		public List<String> getCompletenessIssues() {
			// The checks run in order and stop at the first failure, so at most one issue is
			// reported.
			List<String> issues = new ArrayList<String>();
			CalcTimestampGMT spec = (CalcTimestampGMT) this.getSpecification();
			if (spec.getMacroVariableName() == null) {
				issues.add("The macro variable name cannot be missing.");
			} else if (spec.getMacroVariableName().equals("")) {
				issues.add("The macro variable name cannot be empty.");
			} else if (!SASUtils.isValidSASName(spec.getMacroVariableName())) {
				issues.add("The macro variable name is not valid.");
			}
			return issues;
		}
	}
