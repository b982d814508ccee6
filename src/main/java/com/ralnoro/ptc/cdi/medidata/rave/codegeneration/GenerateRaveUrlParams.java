package com.ralnoro.ptc.cdi.medidata.rave.codegeneration;

import java.util.Map;

/*
 * This interface defines the properties that must be 
 * specified to generate SAS code that builds a string of key value pairs, which will be used to call Rave REST Web services. 
 * 
*/
public interface GenerateRaveUrlParams
{
	/*
	 * The collection of keys and values that will be used to build the string to be passed as query parameters to Rave Web services.
	 * All non-null values in this collection should be represented as a key value pair. Keys can be any value; values can
	 * be constants or SAS macro variable references. 
	 */
	public Map<String,String> getValuesToCheck();
	/**
	 * Callers supply keys and values. A value that starts with '&' is treated as a macro variable
	 * reference, and any other value is treated as a constant.
	 */
	public void setValuesToCheck(Map<String,String> valuesToCheck);
	
	/*
	 * A SAS macro variable name.  This is the macro variable that is created and populated with the value
	 * derived from the parameters. 
	 */
	public String getMacroVarToPopulate();
	/**
	 * This must be a valid SAS name, because the completeness check rejects a null, empty or
	 * invalid name.
	 */
	public void setMacroVarToPopulate(String macroVarToPopulate);
}
