package com.ralnoro.ptc.cdi.shared.codegeneration;

/**
 * The Enum SASMacroVarScope. Used as the scope for macro variables.
 * 
 */
public enum SASMacroVarScope {

	// ================================================
	// constants
	// ================================================

	/** The local scope. */
	L ,

	/** The global scope. */
	G ;

} // SASMacroVarScope
