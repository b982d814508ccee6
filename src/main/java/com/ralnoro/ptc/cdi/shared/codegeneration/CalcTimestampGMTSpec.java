/*
 * Holds only the name of the macro variable to fill, null until set, and sets its segment type to
 * CODESEGTYPE. The accessors are final, so subclasses cannot override them.
 */
package com.ralnoro.ptc.cdi.shared.codegeneration;

public class CalcTimestampGMTSpec extends SASCodeSegmentSpec implements CalcTimestampGMT {
	public static final String CODESEGTYPE = "CalcTimestampGMT";
	
	public CalcTimestampGMTSpec() {
		this.setCodeSegmentType(CODESEGTYPE);
	}
	private String macroVariableName = null;
	public final String getMacroVariableName() {
		return macroVariableName;
	}
	
	public final void setMacroVariableName(String macroVariableName) {
		this.macroVariableName = macroVariableName;
	}
}
