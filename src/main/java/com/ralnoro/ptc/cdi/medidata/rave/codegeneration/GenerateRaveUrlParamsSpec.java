package com.ralnoro.ptc.cdi.medidata.rave.codegeneration;

import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegmentSpec;

import java.util.HashMap;
import java.util.Map;

/**
 * This class holds the properties that must be specified for a SAS code 
 * segment that will generate the code that builds a string of key value pairs, 
 * which will be used to call Rave REST Web services. 
 * 
 */
public class GenerateRaveUrlParamsSpec extends SASCodeSegmentSpec implements GenerateRaveUrlParams
{
	/**
	 * The factory matches on this type string without regard to case.
	 */
	public static final String CODESEGTYPE = "GenerateRaveUrlParams";    


    public GenerateRaveUrlParamsSpec()
	{
		super();
		setCodeSegmentType(CODESEGTYPE);
	}


    /**
     * The map defaults to empty rather than null, so generation produces only comments until
     * values are set. The setter stores the reference it receives and can set it to null.
     */
    private Map<String,String> valuesToCheck  = new HashMap<String,String>();   
    private String macroVarToPopulate;

    
	
	public Map<String, String> getValuesToCheck()
	{
		return valuesToCheck;
	}
	public void setValuesToCheck(Map<String, String> valuesToCheck)
	{
		this.valuesToCheck = valuesToCheck;
	}
	
	public String getMacroVarToPopulate()
	{
		return macroVarToPopulate;
	}
	public void setMacroVarToPopulate(String macroVarToPopulate)
	{
		this.macroVarToPopulate = macroVarToPopulate;
	}


}
