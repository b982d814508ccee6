package com.ralnoro.ptc.cdi.shared.codegeneration;

/**
 * The Interface SASProgram. Currently used only to hold collection of sub-segments.
 */
public interface SASProgram {

	// ================================================
	// methods
	// ================================================
	
	// This interface is empty at this time.

} // SASProgram
