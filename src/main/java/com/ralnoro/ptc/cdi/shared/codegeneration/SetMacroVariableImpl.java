/*
 * Builds a SAS data _null_ step that calls symputx to define one macro variable from a
 * SetMacroVariable spec, and wraps those lines as a raw-code sub-segment. It also reports a
 * missing or invalid name and a missing value.
 */
package com.ralnoro.ptc.cdi.shared.codegeneration;

import com.ralnoro.ptc.cdi.shared.SASUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This code segment generates SAS code that defines a macro variable.
 * @see SetMacroVariable
 */
public class SetMacroVariableImpl extends CompositeSASCodeSegment {


    public SetMacroVariableImpl(SetMacroVariable specification) {
	super((SASCodeSegmentSpec) specification);
    }


    @Override
    protected void generateSubSegments() {
	// Lets the parent generate its own sub-segments before this one adds the macro definition.
	super.generateSubSegments();

	SASCodeGeneratorFactory factory = new SASCodeGeneratorFactory();

	SASCodeSegment codeSegment = null;

	SetMacroVariable spec = (SetMacroVariable)getSpecification();
	List<String> generatedCode = new ArrayList<String>();

	String singleIndent = new SASUtils(this.getSasCodePrefs()).getSingleIndent();

	generatedCode.add("* Define the macro variable " + spec.getMacroVariableName() + " ;");
	generatedCode.add("data _null_;");
	// With name mv, value abc and scope text S, this emits call symputx('mv', "abc", "S"); after
	// the indent, with the scope written in its string form.
	generatedCode.add(singleIndent + "call symputx('" + spec.getMacroVariableName() + "', \"" + spec.getMacroVariableValue() + "\", \"" + spec.getMvScope() +"\");");
	generatedCode.add("run;");
	generatedCode.add("");

	RawCodeLinesSpec codeSpec = new RawCodeLinesSpec();
	codeSpec.setCodeLines(generatedCode);
	// The factory turns the raw lines into a segment using this segment's preferences.
	codeSegment = factory.createSASCodeSegment(codeSpec, this.getSasCodePrefs());
	this.addSubSegment(codeSegment);
    }

    @Override
    public List<String> getCompletenessIssues() {
	List<String> issues = new ArrayList<String>();
	SetMacroVariable spec = (SetMacroVariable)this.getSpecification();

	if (spec.getMacroVariableName() == null || spec.getMacroVariableName().equals("")) {
	    issues.add("The macro variable name must be provided.");
	}
	else if (!SASUtils.isValidSASName(spec.getMacroVariableName())){
	    issues.add("The macro variable must be a valid SAS name.");
	}

	// The value is checked separately, so up to two issues can be returned; the scope is never
	// checked here.
	if (spec.getMacroVariableValue() == null || spec.getMacroVariableValue().equals("")) {
	    issues.add("The value must be provided.");
	}
	return issues;
    }



}
