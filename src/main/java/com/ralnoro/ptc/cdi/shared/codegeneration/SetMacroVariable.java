package com.ralnoro.ptc.cdi.shared.codegeneration;

/**
 * The Interface SetMacroVariable.
 * 
 * Used by CDI to set the values of various macro variables.
 * Used for consistency in retrieving names and values.
 * 
 */
public interface SetMacroVariable {

	public String getMacroVariableName();
	public void setMacroVariableName(String macroVariableName);

	/**
	 * The scope is an enum, so only L or G can be given.
	 */
	public SASMacroVarScope getMvScope();
	public void setMvScope(SASMacroVarScope mvScope);

	/**
	 * The value is held as a string regardless of its SAS meaning.
	 */
	public String getMacroVariableValue();
	public void setMacroVariableValue(String macroVariableValue);

	
} // SetMacroVariable
