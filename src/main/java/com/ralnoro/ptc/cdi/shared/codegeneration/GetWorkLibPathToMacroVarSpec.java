package com.ralnoro.ptc.cdi.shared.codegeneration;

/**
 * The Class GetWorkLibPathToMacroVarSpec.
 * 
 * Used by CDI to get the physical path of the WORK library and put the string into
 * a macro variable.
 * 
 */
public class GetWorkLibPathToMacroVarSpec extends SASCodeSegmentSpec implements GetWorkLibPathToMacroVar {

	// ================================================
	// class variables
	// ================================================

	/** The Constant CODESEGTYPE. */
	public final static String CODESEGTYPE = "GetWorkLibPathToMacroVar";

	// ================================================
	// constructors
	// ================================================

	/**
	 * Instantiates a new gets the work lib path to macro var spec.
	 */
	public GetWorkLibPathToMacroVarSpec() {
		// The type must match the factory key GetWorkLibPathToMacroVarSpec.CODESEGTYPE.
		this.setCodeSegmentType(CODESEGTYPE);
	} // default constructor

	// ================================================
	// methods
	// ================================================

	/** {@inheritDoc} */
    @Override
	public String getMvWorkLibPath() {
		return mvWorkLibPath;
	}

	/** {@inheritDoc} */
    @Override
	public void setMvWorkLibPath(String mvWorkLibPath) {
		this.mvWorkLibPath = mvWorkLibPath;
	}

	/** The mv work lib path. */
	private String mvWorkLibPath;

	/** {@inheritDoc} */
    @Override
	public SASMacroVarScope getMvScope() {
		return mvScope;
	}

	/** {@inheritDoc} */
    @Override
	public void setMvScope(SASMacroVarScope mvScope) {
		this.mvScope = mvScope;
	}

	/** The scope of the mv. */
	private SASMacroVarScope mvScope;

} // GetWorkLibPathToMacroVarSpec
