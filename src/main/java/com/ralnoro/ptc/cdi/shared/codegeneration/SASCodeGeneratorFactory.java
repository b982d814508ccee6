/*
 * Chooses the concrete segment class by comparing the spec's codeSegmentType, ignoring case,
 * against each supported key, then casts the spec to that key's interface. An unknown type returns
 * null, which the inherited two-argument createSASCodeSegment passes back without setting
 * preferences. Segment classes use this factory to build their own sub-segments.
 */
package com.ralnoro.ptc.cdi.shared.codegeneration;

/**
 * This <code>SASCodeGeneratorFactory</code> determines the type from the supplied specification
 * and creates the matching code segment implementation.
 * It should be the only SASCodeGenerator needed by client code.
 *
 * @see SASCodeGenerator
 */
public class SASCodeGeneratorFactory extends SASCodeGenerator {

	@Override
	public SASCodeSegment createSASCodeSegment(SASCodeSegmentSpec specification) {
		SASCodeSegment codeSeg = null;

		// create the specific code segment for each supported type
		String type = specification.getCodeSegmentType();
		// getCodeSegmentType must not be null, since equalsIgnoreCase is called on it; a type of
		// "rawcodelines" still matches the RawCodeLines branch below.
		if (type.equalsIgnoreCase("AssignOSFilename")) {
			// Each cast requires the spec to implement the interface for its key; a mismatched
			// type string throws ClassCastException.
			codeSeg = new AssignOSFilenameImpl((AssignOSFilename) specification);
		} else if (type.equalsIgnoreCase("AssignURLFilename")) {
			codeSeg = new AssignURLFilenameImpl((AssignURLFilename) specification);
		} else if (type.equalsIgnoreCase("CalcTimestampGMT")) {
			codeSeg = new CalcTimestampGMTImpl((CalcTimestampGMT) specification);
		} else if (type.equalsIgnoreCase("ClearFilename")) {
			codeSeg = new ClearFilenameImpl((ClearFilename) specification);
		} else if (type.equalsIgnoreCase("CommentBox")) {
			// CommentBox, CommentLines and CommentList share the CommentBlock spec, so only the
			// type string decides which layout is built.
			codeSeg = new CommentBoxImpl((CommentBlock)specification);
		} else if (type.equalsIgnoreCase("CommentLines")) {
			codeSeg = new CommentLinesImpl((CommentBlock)specification);
		} else if (type.equalsIgnoreCase("CommentList")) {
			codeSeg = new CommentListImpl((CommentBlock)specification);
		} else if (type.equalsIgnoreCase("CopyFilenameToFilename")) {
			codeSeg = new CopyFilenameToFilenameImpl((CopyFilenameToFilename)specification);
		} else if (type.equalsIgnoreCase("CopyStreamFilenameToStreamFilename")) {
			codeSeg = new CopyStreamFilenameToStreamFilenameImpl((CopyStreamFilenameToStreamFilename)specification);
		} else if (type.equalsIgnoreCase("DeleteCompiledMacros")) {
			// Key "DeleteCompiledMacros" builds the declaring segment, while
			// "ExecuteDeleteCompiledMacros" below builds the call; branches are tried in order, so
			// the earlier one would win if the keys matched.
			codeSeg = new DeclareDeleteCompiledMacrosImpl((DeclareDeleteCompiledMacros)specification);
		} else if (type.equalsIgnoreCase("DeleteMacroVars")) {
			codeSeg = new DeleteMacroVarsImpl((DeleteMacroVars)specification);
		} else if (type.equalsIgnoreCase(ExecuteDeleteCompiledMacrosSpec.CODESEGTYPE)) {
			codeSeg = new ExecuteDeleteCompiledMacrosImpl((ExecuteDeleteCompiledMacros)specification);
		} else if (type.equalsIgnoreCase(GetWorkLibPathToMacroVarSpec.CODESEGTYPE)) {
			codeSeg = new GetWorkLibPathToMacroVarImpl((GetWorkLibPathToMacroVar)specification);
		} else if (type.equalsIgnoreCase("ProcHTTPGet")) {
			codeSeg = new ProcHTTPGetImpl((ProcHTTPGet)specification);
		} else if (type.equalsIgnoreCase("RawCodeLines")) {
			codeSeg = new RawCodeLinesImpl((RawCodeLines)specification);
		} else if (type.equalsIgnoreCase(ResetAutocallPathSpec.CODESEGTYPE)) {
			codeSeg = new ResetAutocallPathImpl((ResetAutocallPath)specification);
		} else if (type.equalsIgnoreCase(SASProgramSpec.CODESEGTYPE)) {
			codeSeg = new SASProgramImpl((SASProgram)specification);
		} else if (type.equalsIgnoreCase("SetMacroVariable")) {
			codeSeg = new SetMacroVariableImpl((SetMacroVariable)specification);
		}

		return codeSeg;
	}

} // SASCodeGeneratorFactory
