package com.ralnoro.ptc.cdi.shared.codegeneration;

/**
 * The Enum SASRecfm. Used exclusively as the recfm for a fileref.
 * 
 */
public enum SASRecfm {

	// ================================================
	// constants
	// ================================================

	/** The s constant for recfm. */
	S ,

	/** The v constant for recfm. */
	V ,

	/** The n constant for recfm. */
	N ;

} // SASRecfm
