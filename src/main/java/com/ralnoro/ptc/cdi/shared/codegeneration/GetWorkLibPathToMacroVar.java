package com.ralnoro.ptc.cdi.shared.codegeneration;

/**
 * The Interface GetWorkLibPathToMacroVar.
 * 
 * Used by CDI to get the physical path of the WORK library and put the string into
 * a macro variable.
 * 
 */
public interface GetWorkLibPathToMacroVar {

	/**
	 * Gets the name of the macro variable where the path of the
	 * WORK directory will be stored.
	 *
	 * @return the mv work lib path
	 */
	public String getMvWorkLibPath();

	/**
	 * Sets the name of the macro variable where the path of the
	 * WORK directory will be stored.
	 *
	 * @param mvWorkLibPath the new mv work lib path
	 */
	public void setMvWorkLibPath(String mvWorkLibPath);

	/**
	 * Gets the scope of the macro var.
	 *
	 * @return the mv scope
	 */
	public SASMacroVarScope getMvScope();

	/**
	 * Sets the scope of the macro var.
	 *
	 * @param mvScope
	 *            the mv scope
	 */
	public void setMvScope(SASMacroVarScope mvScope);

}
