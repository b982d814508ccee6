package com.ralnoro.ptc.cdi.shared.codegeneration;

import java.util.List;

/**
 * Value object for a RawCodeLines code segment: lines of finished SAS code that are written as
 * given.
 */
public class RawCodeLinesSpec extends SASCodeSegmentSpec implements RawCodeLines {

	/**
	 * Segment type recorded by the constructor.
	 */
	public static final String CODESEGTYPE = "RawCodeLines";

	private List<String> codeLines;

	public RawCodeLinesSpec() {
		super();
		setCodeSegmentType(CODESEGTYPE);
	}

	public List<String> getCodeLines() {
		return codeLines;
	}

	public void setCodeLines(List<String> codeLines) {
		// The list is stored as given; a null list produces no code.
		this.codeLines = codeLines;
	}

} // RawCodeLinesSpec
