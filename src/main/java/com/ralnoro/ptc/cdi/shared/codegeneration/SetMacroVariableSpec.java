/*
 * Holds the macro variable name, value and scope that SetMacroVariableImpl reads to generate and
 * validate its code.
 */
package com.ralnoro.ptc.cdi.shared.codegeneration;

/**
 * Encapsulates all the specification information needed to construct a SetMacroVariableImpl code segment.
 *
 */
public class SetMacroVariableSpec extends SASCodeSegmentSpec implements SetMacroVariable {

   /**
    *  The unique name of the code segment type.
    */
   public static final String CODESEGTYPE = "SetMacroVariable";

   private String macroVariableName;
   /**
    * The generator writes this scope's string form as the third symputx argument.
    */
   private SASMacroVarScope mvScope;
   private String macroVariableValue;

   /**
    * Sets the type string here, so every new spec identifies its segment kind without the caller
    * setting it.
    */
   public SetMacroVariableSpec() {
      setCodeSegmentType(CODESEGTYPE);
   }
    
    public String getMacroVariableName() {
	return macroVariableName;
    }
    public void setMacroVariableName(String macroVariableName) {
	this.macroVariableName = macroVariableName;
    }
    public SASMacroVarScope getMvScope() {
	return mvScope;
    }
    public void setMvScope(SASMacroVarScope mvScope) {
	this.mvScope = mvScope;
    }
    public String getMacroVariableValue() {
	return macroVariableValue;
    }
    public void setMacroVariableValue(String macroVariableValue) {
	this.macroVariableValue = macroVariableValue;
    }

}
