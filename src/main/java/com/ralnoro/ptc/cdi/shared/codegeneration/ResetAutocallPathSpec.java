package com.ralnoro.ptc.cdi.shared.codegeneration;

/**
 * The Class ResetAutocallPathSpec. Used when running and there are multiple autocalldirectories specified in the DAR.
 * 
 */
public class ResetAutocallPathSpec extends SASCodeSegmentSpec implements ResetAutocallPath {

	// ================================================
	// class variables
	// ================================================

	/** The Constant CODESEGTYPE. */
	public final static String CODESEGTYPE = "ResetAutocallPath";

	// ================================================
	// constructors
	// ================================================

	/**
	 * Instantiates a new reset autocall path spec.
	 */
	public ResetAutocallPathSpec() {
		// The type must match ResetAutocallPathSpec.CODESEGTYPE in the factory.
		this.setCodeSegmentType(CODESEGTYPE);
	} // default constructor

} // ResetAutocallPathSpec
