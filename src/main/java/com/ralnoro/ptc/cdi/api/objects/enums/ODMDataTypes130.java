/*
 * Maps the ODM 1.3.0 data types between enum constants, the camel-case strings used in ODM files,
 * and the two SAS storage types. getODMDataType parses a string. Camel-case names match exactly,
 * an empty value or "none" in any case gives NONE, and any other value is upper-cased and looked
 * up by constant name. getODMDataTypeString goes the other way. For example, "partialDate" becomes
 * PARTIALDATE and then "partialDate" again. The string overload of getSasDataType parses first and
 * then applies the enum mapping.
 */
package com.ralnoro.ptc.cdi.api.objects.enums;

import com.ralnoro.ptc.cdi.api.util.SASDataTypes;
import com.ralnoro.ptc.cdi.api.util.StringUtils;

/**
 * The data types defined by ODM 1.3.0.
 */
public enum ODMDataTypes130 {
	INTEGER, FLOAT, DATE, DATETIME, TIME, TEXT, STRING, DOUBLE, URI, BOOLEAN, HEXBINARY, BASE64BINARY, HEXFLOAT, BASE64FLOAT, PARTIALDATE, PARTIALTIME, PARTIALDATETIME, DURATIONDATETIME, INTERVALDATETIME, INCOMPLETEDATETIME, NONE;


    /**
     * A null argument makes the switch throw NullPointerException, and NONE falls to CHARACTER
     * like every other non-numeric constant.
     */
    public static SASDataTypes getSasDataType(ODMDataTypes130 odmType)
    {
        // Integer, float and double map to numeric; every other ODM type
        // maps to character
        switch(odmType)
        {
        case INTEGER:
        case FLOAT:
        case DOUBLE:
            return SASDataTypes.NUMERIC;
        default:
        	return SASDataTypes.CHARACTER;
        }
    }
    
    public static SASDataTypes getSasDataType(String odmType)
    {
    	// Parsing comes first, so null or empty gives NONE and then CHARACTER, while an unknown
    	// name throws IllegalArgumentException from valueOf.
    	return getSasDataType(getODMDataType(odmType));
    }


    /**
     * Converts the ODM data type into the string form used in ODM files.
     *
     * @return the string equivalent of the ODM data type
     */
    public static String getODMDataTypeString(ODMDataTypes130 enumType)
    {
    	switch(enumType)
		{
		case URI:
			// URI keeps its upper-case constant name, "URI", instead of being lower-cased by the
			// default branch.
			return URI.toString();
    	case HEXBINARY:
    		return "hexBinary";
    	case BASE64BINARY:
    		return "base64Binary";
    	case HEXFLOAT:
    		return "hexFloat";
    	case BASE64FLOAT:
    		return "base64Float";
    	case PARTIALDATE:
    		return "partialDate";
    	case PARTIALTIME:
    		return "partialTime";
    	case PARTIALDATETIME:
    		return "partialDatetime";
    	case DURATIONDATETIME:
    		return "durationDatetime";
    	case INTERVALDATETIME:
    		return "intervalDatetime";
    	case INCOMPLETEDATETIME:
    		return "incompleteDatetime";
    	default:
    		// Single-word types are lower-cased constant names; for example, DATETIME gives
    		// "datetime" and BOOLEAN gives "boolean".
    		return enumType.toString().toLowerCase();
		}
    }
    
    public static ODMDataTypes130 getODMDataType(String odmValue) 
    {
		// These comparisons are case-sensitive and safe for null; a differently cased name such as
		// "HEXBINARY" still resolves through the upper-case fallback below.
		if ("hexBinary".equals(odmValue)) 
		{
			return HEXBINARY;
		} else if ("base64Binary".equals(odmValue)) 
		{
			return BASE64BINARY;
		} else if ("hexFloat".equals(odmValue)) 
		{
			return HEXFLOAT;
		} else if ("base64Float".equals(odmValue)) 
		{
			return BASE64FLOAT;
		} else if ("partialDate".equals(odmValue)) 
		{
			return PARTIALDATE;
		} else if ("partialTime".equals(odmValue)) 
		{
			return PARTIALTIME;
		} else if ("partialDatetime".equals(odmValue)) 
		{
			return PARTIALDATETIME;
		} else if ("durationDatetime".equals(odmValue)) 
		{
			return DURATIONDATETIME;
		} else if ("intervalDatetime".equals(odmValue)) 
		{
			return INTERVALDATETIME;
		} else if ("incompleteDatetime".equals(odmValue)) 
		{
			return INCOMPLETEDATETIME;
		} else if (StringUtils.isEmpty(odmValue) || "none".equalsIgnoreCase(odmValue)) 
		{
			return NONE;
		} else 
		{
			// For example, "text" becomes TEXT; an unrecognised value such as "decimal" throws
			// IllegalArgumentException.
			return ODMDataTypes130.valueOf(odmValue.toUpperCase());
		}
    }
}
