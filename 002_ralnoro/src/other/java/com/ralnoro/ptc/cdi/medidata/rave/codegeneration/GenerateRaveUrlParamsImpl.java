/*
 * Generates the SAS code section that builds a URL query string from a map of parameter names to
 * values and stores it in a named macro variable. generateSubSegments reads the map and the target
 * name from the GenerateRaveUrlParams specification and adds sub-segments in order: a start
 * comment, then the generated code or an explanatory comment, then an end comment. The code is a
 * %global line for each macro-reference value, followed by a DATA _NULL_ step that appends
 * &key=value only for values that resolve non-blank when SAS runs. getCompletenessIssues checks
 * the same two properties and reports problems as text.
 */
package com.ralnoro.ptc.cdi.medidata.rave.codegeneration;

import com.ralnoro.ptc.cdi.shared.SASUtils;
import com.ralnoro.ptc.cdi.shared.codegeneration.CommentLinesSpec;
import com.ralnoro.ptc.cdi.shared.codegeneration.CompositeSASCodeSegment;
import com.ralnoro.ptc.cdi.shared.codegeneration.RawCodeLinesSpec;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeGeneratorFactory;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegment;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegmentSpec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GenerateRaveUrlParamsImpl extends CompositeSASCodeSegment {

	/**
	 * Both methods below cast getSpecification() back to GenerateRaveUrlParams, so they rely on
	 * the object passed here.
	 */
	public GenerateRaveUrlParamsImpl(GenerateRaveUrlParams segmentSpecification) {
		super((SASCodeSegmentSpec) segmentSpecification);
	}
	
	@Override
	protected void generateSubSegments() {

		super.generateSubSegments();
		SASCodeGeneratorFactory fact = new SASCodeGeneratorFactory();
		SASCodeSegment segment = null;
		
		GenerateRaveUrlParams spec = (GenerateRaveUrlParams) getSpecification();
		
		SASUtils sasUtils = new SASUtils(getSasCodePrefs());
		
		Map<String,String> valuesToCheck = null;
		String mvToPopulate = null;
		
		valuesToCheck = spec.getValuesToCheck();
		mvToPopulate = spec.getMacroVarToPopulate();
		
		// Indentation comes from the code preferences; the triple indent is used only for literal
		// values.
		String singleIndent = sasUtils.getSingleIndent();
		String doubleIndent = singleIndent.concat(singleIndent);
		String tripleIndent = doubleIndent.concat(singleIndent);
		
		List<String> commentLines = new ArrayList<String>();
		commentLines.add("START: Generate a macro variable containing the RAVE URL parameters.");
		CommentLinesSpec commentLines1Spec = new CommentLinesSpec();
		commentLines1Spec.setCommentLines(commentLines);
		segment = fact.createSASCodeSegment(commentLines1Spec, getSasCodePrefs());
		addSubSegment(segment);
		
		// A null or empty map produces only comment segments, although getCompletenessIssues
		// reports only the null case.
		if ((valuesToCheck != null) && (valuesToCheck.size() != 0)) {
			
			List<String> generatedCode = new ArrayList<String>();
			
			generatedCode.add("data _null_;");
			// urlParams and A both get length 1000, so SAS truncates any longer assembled string.
			generatedCode.add(singleIndent + "length urlParams A $1000;");
			generatedCode.add(singleIndent + "urlParams = '';");
			
			List<String> macroDecalarationCode = new ArrayList<String>();
			String key = null;
			String value = null;
			String nameIfValueIsMacroVar = null;
			boolean isMacroVar = false;
			// Sorting a copy of the key set leaves the map untouched.
			List<String> orderedKeys = new ArrayList<String>(valuesToCheck.keySet());
			
			// Move the "start" parameter to the front; the other keys keep their order.
			Collections.sort(orderedKeys,new Comparator<String>(){
			public int compare(String o1, String o2) {
			        if ("start".equals(o1)) {
			            return -1;
			        }else if ("start".equals(o2)) {
			            return 1;
			        }
			        return 0;
			    }});
			Iterator<String> keyIter = orderedKeys.iterator();
			while (keyIter.hasNext()) {
				key = keyIter.next();
				value = valuesToCheck.get(key);
				// A null value is skipped entirely: no %global line and no append code.
				if (value == null)
					continue;
				nameIfValueIsMacroVar = null;
				
				// charAt(0) needs a non-empty value; an empty string throws
				// StringIndexOutOfBoundsException here.
				if (value.charAt(0) == '&')
					isMacroVar = true;
				else
					isMacroVar = false;
				
				if (isMacroVar) {
					nameIfValueIsMacroVar = value.substring(1);
					// The macro variable name is the value without its leading ampersand, so "&st"
					// declares st.
					macroDecalarationCode.add("%global " + nameIfValueIsMacroVar + ";");
				}
				
				// The value sits inside double quotes, so SAS resolves a macro reference before
				// the blank test; a blank result skips this parameter.
				generatedCode.add(singleIndent + "if (^(\"" + value + "\"=\"\"  )) then do;");

				if (isMacroVar) {
					// The single-quoted '&key=' is not macro-resolved, while the resolved value
					// travels through A. For example, start="&st" with st=5 appends &start=5.
					generatedCode.add(doubleIndent + "urlParams=kstrip(urlParams) || '&" + key + "=';");
					generatedCode.add(doubleIndent + "A=kstrip(\"" + value + "\");");
					generatedCode.add(doubleIndent + "urlParams=kstrip(urlParams) || " + "A;");
				} else {
					// %nrstr keeps SAS from resolving &key inside the double-quoted literal; key a
					// with value "1" appends &a=1.
					generatedCode.add(tripleIndent + "urlParams=kstrip(urlParams) || \"%nrstr(&" + key + "=" + value + ")\";");
				}
				generatedCode.add(singleIndent + "end;");
			}
			
			// Drops everything up to and including the first "start=." so that "&start=.&a=1"
			// becomes "&a=1". This works because start is always appended first.
			generatedCode.add(singleIndent + "if (kindex(urlparams,'start=.')>0 ) then urlparams=ksubstr(urlparams,kindex(urlparams,'start=.')+klength('start=.'));");
			// Removes the leading ampersand left by the first appended pair.
			generatedCode.add(singleIndent + "if ksubstr(urlParams,1,1)=\"&\" then");
			generatedCode.add(singleIndent + "urlParams=kstrip(ksubstr(urlParams,2));");

			// A non-empty result gains a '?' prefix, so "start=5&a=1" becomes "?start=5&a=1"; an
			// empty result stays empty.
			generatedCode.add(singleIndent + "if (klength(urlParams) > 0) then");
			generatedCode.add(doubleIndent + "urlParams='?' || kstrip(urlParams);");
			
			// symputx stores the final string, with blanks stripped, in the macro variable named
			// by the specification.
			generatedCode.add(singleIndent + "call symputx('" + mvToPopulate + "',urlParams);");
			generatedCode.add("run;");
			
			// Add the global declarations at the beginning of the list of lines of code.
			generatedCode.addAll(0, macroDecalarationCode);
			
			RawCodeLinesSpec rawCodeLinesSpec = new RawCodeLinesSpec();
			rawCodeLinesSpec.setCodeLines(generatedCode);
			segment = fact.createSASCodeSegment(rawCodeLinesSpec, getSasCodePrefs());
			addSubSegment(segment);
		}
		else {
			commentLines = new ArrayList<String>();
			commentLines.add("There are no values that need to be checked.");
			commentLines.add("No code will be generated for this section.");
			commentLines1Spec = new CommentLinesSpec();
			commentLines1Spec.setCommentLines(commentLines);
			segment = fact.createSASCodeSegment(commentLines1Spec, getSasCodePrefs());
			addSubSegment(segment);
		}
		commentLines = new ArrayList<String>();
		commentLines.add("END: Generate a macro variable containing the RAVE URL parameters.");
		commentLines1Spec = new CommentLinesSpec();
		commentLines1Spec.setCommentLines(commentLines);
		segment = fact.createSASCodeSegment(commentLines1Spec, getSasCodePrefs());
		addSubSegment(segment);

	}

	@Override
	public List<String> getCompletenessIssues() {
		
		List<String> issues = new ArrayList<String>();
		
		GenerateRaveUrlParams spec = (GenerateRaveUrlParams) getSpecification();
		
		// Make sure the properties are initialized.
		Map<String,String> valuesToCheck = null;
		String mvToPopulate = null;
		
		valuesToCheck = spec.getValuesToCheck();
		mvToPopulate = spec.getMacroVarToPopulate();

		// An empty map is not reported here; only null is.
		if (valuesToCheck == null) {
			issues.add("The list of values to check cannot be null.");
		}
		
		if ((mvToPopulate == null) || (mvToPopulate.equals(""))) {
			issues.add("The macro variable to create cannot be missing.");
		}
		else {
			// The name check runs only when the name is non-empty, so at most one message covers
			// the macro variable.
			if (!SASUtils.isValidSASName(mvToPopulate))
				issues.add("The macro variable must be a valid SAS name.");
		}
		
		return issues;
	}

}
