/*
 * Emits the spec's lines as they are, with no generation logic; the base getCodeAsList may still
 * wrap long lines when formatting is on. It never reports completeness issues.
 */
package com.ralnoro.ptc.cdi.shared.codegeneration;

import java.util.ArrayList;
import java.util.List;

public class RawCodeLinesImpl extends SASCodeSegment {

	// ======================================================
	// member variables
	// ======================================================

	private RawCodeLines spec;

	// ======================================================
	// constructor
	// ======================================================

	public RawCodeLinesImpl(RawCodeLines specification) {
		super((SASCodeSegmentSpec) specification);

		// The typed reference avoids casting getSpecification on each call.
		spec = specification;
	}

	// ======================================================
	// methods
	// ======================================================

	@Override
	protected List<String> getCodeAsListImpl() {
		List<String> generatedCode = new ArrayList<String>(); // init return value

		// Null lines give an empty list, as the base contract requires.
		if (spec.getCodeLines() != null) {
			generatedCode.addAll(spec.getCodeLines());
		}

		return generatedCode;
	}

	@Override
	public List<String> getCompletenessIssues() {
		return new ArrayList<String>();
	}

} // RawCodeLinesImpl
