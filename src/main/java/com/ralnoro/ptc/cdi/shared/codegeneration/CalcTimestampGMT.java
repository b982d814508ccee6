package com.ralnoro.ptc.cdi.shared.codegeneration;

/**
 * Describes a segment that stores the current time, converted to GMT, in a macro variable.
 */
public interface CalcTimestampGMT {
	/**
	 * The name of the SAS macro variable that will be populated by this code segment
	 * @return
	 */
	public String getMacroVariableName();
	/**
	 * The name of the SAS macro variable that will be populated by this code segment.
	 * Mustbe a valid SAS name.
	 */
	public void setMacroVariableName(String macroVariableName);
}
