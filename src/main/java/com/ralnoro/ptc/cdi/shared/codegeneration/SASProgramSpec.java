package com.ralnoro.ptc.cdi.shared.codegeneration;

/**
 * The Class SASProgramSpec.
 * Used to simply contain a list of {@link SASCodeSegment subSegments} without any SAS code
 * being generated.
 */
public class SASProgramSpec extends SASCodeSegmentSpec implements SASProgram {

	// ================================================
	// class variables
	// ================================================

	/** The Constant CODESEGTYPE that is used by {@link SASCodeGeneratorFactory}. */
	public final static String CODESEGTYPE = "SASProgram";

	// ================================================
	// constructors
	// ================================================

	/**
	 * Instantiates a new SAS program spec.
	 */
	public SASProgramSpec() {
		// The type must match SASProgramSpec.CODESEGTYPE in the factory, or no program segment is
		// created.
		this.setCodeSegmentType(CODESEGTYPE);
	} // default constructor

} // SASProgramSpec
