package com.ralnoro.ptc.cdi.shared.codegeneration;

import com.ralnoro.ptc.cdi.shared.SASUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class ResetAutocallPathImpl. Used when running and there are multiple autocalldirectories specified in the DAR.
 * 
 */
public class ResetAutocallPathImpl extends CompositeSASCodeSegment {

	// ================================================
	// class constants
	// ================================================

	/** The resource name for the sas code. */
	private static final String RESOURCE_SAS_RESET_AUTOCALL_PATH = "resetAutocallPath.sas";

	// ================================================
	// constructors
	// ================================================

	/**
	 * Instantiates a new reset autocall path generator.
	 *
	 * @param specification
	 *            the specification
	 */
	public ResetAutocallPathImpl(ResetAutocallPath specification) {
		super((SASCodeSegmentSpec) specification);

	} // constructor

	// ================================================
	// methods
	// ================================================

	/** {@inheritDoc} */
	@Override
	protected void generateSubSegments() {
		super.generateSubSegments();

		SASCodeGeneratorFactory factory = new SASCodeGeneratorFactory();
		SASCodeSegment codeSegment = null;

		List<String> generatedCode = new ArrayList<String>(); // init return value

		// the SAS code is read from a resource bundled with this class
		generatedCode = SASUtils.readSASCodeResourceAsList(this, RESOURCE_SAS_RESET_AUTOCALL_PATH);

		// add to sub-segments
		RawCodeLinesSpec codeSpec = new RawCodeLinesSpec();
		codeSpec.setCodeLines(generatedCode);
		codeSegment = factory.createSASCodeSegment(codeSpec, this.getSasCodePrefs());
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

		// The resource is looked up relative to this class's package; only its presence is
		// checked.
		if (this.getClass().getResourceAsStream(RESOURCE_SAS_RESET_AUTOCALL_PATH) == null) {
			issues.add("The resource that contains the SAS code is missing.");
		}

		return issues;
	}

} // ResetAutocallPathImpl
