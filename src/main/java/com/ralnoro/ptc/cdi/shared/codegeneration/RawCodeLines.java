/*
 * Holds a list of prewritten SAS lines to emit.
 */
package com.ralnoro.ptc.cdi.shared.codegeneration;

import java.util.List;

public interface RawCodeLines {

	public List<String> getCodeLines();
	public void setCodeLines(List<String> codeLines);
	
} // RawCodeLines
