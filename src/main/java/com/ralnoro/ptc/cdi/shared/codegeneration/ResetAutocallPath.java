package com.ralnoro.ptc.cdi.shared.codegeneration;

/**
 * The Interface ResetAutocallPath. Used when executing and there are multiple autocalldirectories specified in the DAR.
 * 
 */
public interface ResetAutocallPath {

	// ================================================
	// methods
	// ================================================

	// This interface is empty at this time.

} // ResetAutocallPath
