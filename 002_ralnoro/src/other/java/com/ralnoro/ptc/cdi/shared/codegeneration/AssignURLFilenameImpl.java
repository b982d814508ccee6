/*
 * Generates SAS code that opens a URL as a fileref. Macro statements copy the spec's URL parameter
 * macro variable into urlparams2 and quote the path into mainurlpath. A DATA _NULL_ step then
 * joins both into FILENAME statement text, held in a macro variable named after the fileref. The
 * emitted code resolves that variable, appends the credential, RECFM and LRECL options, and closes
 * the statement. getCompletenessIssues separately checks the filename and the record length.
 */
package com.ralnoro.ptc.cdi.shared.codegeneration;

import com.ralnoro.ptc.cdi.shared.SASUtils;

import java.util.ArrayList;
import java.util.List;

public class AssignURLFilenameImpl extends CompositeSASCodeSegment {

	public AssignURLFilenameImpl(AssignURLFilename specification) {
		super((SASCodeSegmentSpec) specification);
	}

	@Override
	public List<String> getCompletenessIssues() {
		// Collects every problem found, so a spec with a missing filename and a zero LRECL yields
		// two entries, and an empty list means the spec is complete.
		List<String> issues = new ArrayList<String>();
		AssignURLFilename spec = (AssignURLFilename) getSpecification();

		if (spec.getSasFilename() == null) {
			issues.add("The filename must be supplied.");
		} else if (!SASUtils.isValidSASName(spec.getSasFilename())) {
			issues.add("The filename is invalid.");
		}

		if (spec.getLrecl() <= 0) {
			issues.add("Record lengths may not be less than or equal to zero.");
		}

		return issues;
	}

	@Override
	protected void generateSubSegments() {
		super.generateSubSegments();
		AssignURLFilename spec = (AssignURLFilename) getSpecification();
		SASCodeGeneratorFactory factory = new SASCodeGeneratorFactory();
		SASCodeSegment codeSegment = null;
		SASUtils sasUtils = new SASUtils(getSasCodePrefs());
		String singleIndent = sasUtils.getSingleIndent();
		List<String> generatedCode = new ArrayList<String>();

		// A path ending in this reference has it moved outside %nrstr so that it still resolves.
		// For a/b?t=&commentType the emitted line is %let
		// mainurlpath=%nrquote(%nrstr(a/b?t=))&commentType;.
		String file2ParamsMacroVar = "&commentType";

		generatedCode
				.add("%let urlparams2=%superq(" + spec.getURLParamsMacroVar() + "); ");

		String specPath = spec.getPath();

		if (specPath != null && specPath.endsWith(file2ParamsMacroVar)) {
			specPath = specPath.substring(0, specPath.length() - file2ParamsMacroVar.length());
			generatedCode
					.add("%let mainurlpath=%nrquote(%nrstr(" + specPath + "))"
							+ file2ParamsMacroVar + ";");
		} else {
			generatedCode.add("%let mainurlpath=%nrquote(%nrstr(" + specPath + "));");
		}

		generatedCode.add("data _null_;");
		// build the FILENAME statement text and store it in a macro variable of the same name
		generatedCode.add(singleIndent + spec.getSasFilename() + "=\"filename "
				+ spec.getSasFilename() + " URL '&mainurlpath" + "\"" +
				"|| \"&urlParams2\" || \"'\" ;");
		generatedCode.add(
				singleIndent + "call symputx('" + spec.getSasFilename() + "',"
						+ spec.getSasFilename() + ");");
		generatedCode.add("run;");

		// Resolving the macro variable produces the FILENAME statement text. The option lines that
		// follow continue that same statement until the lone semicolon ends it.
		generatedCode.add("&" + spec.getSasFilename());
		if (spec.getUserPassword() != null) {
			generatedCode.add(" user=\"" + spec.getUserName() + "\"");
		}
		if (spec.getUserPassword() != null) {
			generatedCode.add(" pass=\"" + spec.getUserPassword() + "\"");
		}
		if (spec.getRecfm() != null) {
			generatedCode.add(" recfm=" + spec.getRecfm());
		}	
		if (spec.getLrecl() != 0) {
			generatedCode.add(" lrecl=" + spec.getLrecl());
		}

		generatedCode.add(";");
		generatedCode.add("");

		RawCodeLinesSpec codeSpec = new RawCodeLinesSpec();
		codeSpec.setCodeLines(generatedCode);
		codeSegment = factory.createSASCodeSegment(codeSpec, getSasCodePrefs());
		addSubSegment(codeSegment);
	}
	

}
