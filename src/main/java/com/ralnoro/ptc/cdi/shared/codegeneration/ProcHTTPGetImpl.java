package com.ralnoro.ptc.cdi.shared.codegeneration;

import com.ralnoro.ptc.cdi.shared.SASUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The Class ProcHTTPGetImpl.
 * 
 * Used by CDI to execute a proc http get call.
 * 
 */
public class ProcHTTPGetImpl extends CompositeSASCodeSegment {

	/**
	 * Instantiates a new proc http get impl.
	 *
	 * @param specification
	 *            the specification
	 */
	public ProcHTTPGetImpl(ProcHTTPGet specification) {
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

		ProcHTTPGet spec = (ProcHTTPGet) getSpecification();

		List<String> generatedCode = new ArrayList<String>(); // init return value

		// Indentation comes from the code prefs that the factory assigns.
		String singleIndent = new SASUtils(this.getSasCodePrefs()).getSingleIndent();



		// proc http
		generatedCode.add("proc http");

		// 		out=__bodyFile
		generatedCode.add(singleIndent + "out=" + spec.getHttpBodyFilename());

		// headerout=__headerFile
		generatedCode.add(singleIndent + "headerout=" + spec.getHttpHeaderFilename());

		// url="&_url"
		generatedCode.add(singleIndent + "url=\"" + spec.getUrl() + "\"");

		// method="get"
		generatedCode.add(singleIndent + "method=\"get\"");

		// webusername="usPass[1]"
		if (spec.getUserName() != null && !spec.getUserName().equals("")) {
			generatedCode.add(singleIndent + "webusername=\"" + spec.getUserName() + "\"");
		}

		// webpassword="usPass[2]"
		if (spec.getUserPassword() != null && !spec.getUserPassword().equals("")) {
			generatedCode.add(singleIndent + "webpassword=\"" + spec.getUserPassword() + "\"");
		}

		// 		ct="application/x-www-form-urlencoded";
		generatedCode.add(singleIndent + "ct=\"application/x-www-form-urlencoded\";");

		// run;
		generatedCode.add("run;");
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

		ProcHTTPGet spec = (ProcHTTPGet) getSpecification();

		// A valid SAS name here also rules out an empty value.
		if (spec.getHttpBodyFilename() == null || !SASUtils.isValidSASName(spec.getHttpBodyFilename())) {
			issues.add("The filename for the response body must be provided.");
		}

		if (spec.getHttpHeaderFilename() == null || !SASUtils.isValidSASName(spec.getHttpHeaderFilename())) {
			issues.add("The filename for the response header must be provided.");
		}

		// An empty URL is not rejected up front; the URL constructor then decides whether it is
		// well formed.
		if (spec.getUrl() == null ) {
			issues.add("The URL must be provided.");
		} else {
			try {
				// The URL is only parsed for syntax; no connection is opened.
				new URL(spec.getUrl());
			} catch (MalformedURLException e) {
				issues.add("The URL is not formed correctly.");
			}
		}


		return issues;
	}

} // ProcHTTPGetImpl
