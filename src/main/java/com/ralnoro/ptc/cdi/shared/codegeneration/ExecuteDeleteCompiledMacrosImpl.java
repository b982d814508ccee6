/*
 * Generates a SAS call to %__deleteCompiledMacros from the spec's LIKE pattern and, when set, its
 * escape character. generateSubSegments builds the text lines, wraps them in a RawCodeLinesSpec,
 * has the factory turn that into a segment carrying this segment's preferences, and adds it as a
 * sub-segment. getCompletenessIssues reports a missing pattern.
 */
package com.ralnoro.ptc.cdi.shared.codegeneration;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class ExecuteDeleteCompiledMacrosImpl.
 * 
 * Generates the call of the macro that deletes compiled macros.
 * 
 */
public class ExecuteDeleteCompiledMacrosImpl extends CompositeSASCodeSegment {

    /**
     * Instantiates a new execute delete compiled macros impl.
     *
     * @param specification
     *            the specification
     */
    public ExecuteDeleteCompiledMacrosImpl(ExecuteDeleteCompiledMacros specification) {
        // The argument must also extend SASCodeSegmentSpec, as ExecuteDeleteCompiledMacrosSpec
        // does, or this cast throws ClassCastException.
        super((SASCodeSegmentSpec) specification);

    } // constructor

    // ======================================================
    // methods
    // ======================================================

    /** {@inheritDoc} */
    @Override
    protected void generateSubSegments() {
        super.generateSubSegments();

        SASCodeGeneratorFactory factory = new SASCodeGeneratorFactory();
        SASCodeSegment codeSegment = null;

        ExecuteDeleteCompiledMacros spec = (ExecuteDeleteCompiledMacros) getSpecification();

        List<String> generatedCode = new ArrayList<String>(); // init return value

        generatedCode.add("%__deleteCompiledMacros(_sasLikeString=" + spec.getSasLikePattern());

        // A space means no escape character and is the spec's default; with pattern abc% and
        // escape \ the lines are "%__deleteCompiledMacros(_sasLikeString=abc%", ",
        // _sasLikeEscapeChar=\" and ");".
        if (spec.getSasLikeEscapeChar() != ' ') {
            generatedCode.add(", _sasLikeEscapeChar=" + spec.getSasLikeEscapeChar());
        }

        generatedCode.add(");");

        // add to sub-segments
        RawCodeLinesSpec codeSpec = new RawCodeLinesSpec();
        codeSpec.setCodeLines(generatedCode);
        // Passing this segment's prefs keeps the sub-segment's line formatting consistent with its
        // parent.
        codeSegment = factory.createSASCodeSegment(codeSpec, getSasCodePrefs());
        this.addSubSegment(codeSegment);
    }

    /** {@inheritDoc} */
    @Override
    public List<String> getCompletenessIssues() {
        List<String> issues = new ArrayList<String>(); // init return value

        ExecuteDeleteCompiledMacros spec = (ExecuteDeleteCompiledMacros) getSpecification();

        // Only the pattern is checked; the escape character needs no value.
        if (spec.getSasLikePattern() == null || spec.getSasLikePattern().equals("")) {
            issues.add("The LIKE pattern must be provided.");
        }

        return issues;

    }

} // ExecuteDeleteCompiledMacrosImpl
