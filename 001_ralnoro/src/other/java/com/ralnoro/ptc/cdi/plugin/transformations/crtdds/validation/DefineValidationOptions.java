package com.ralnoro.ptc.cdi.plugin.transformations.crtdds.validation;

/**
 * Holds the log level and the define standard version; version "1.0" selects CRT-DDS and any other
 * value Define-XML 2.0.0.
 */
public class DefineValidationOptions implements Cloneable {
	
	/**
	 * The log level for info - if the toolkit's logLevel is
	 * {@link #LOG_LEVEL_INFO} then this represents the string
	 * for log_level
	 */
	public static final int LOG_LEVEL_INFO = 0; 
	
	/**
	 * The log level for warning - if the toolkit's logLevel is
	 * {@link #LOG_LEVEL_WARNING} then this represents the string
	 * for log_level
	 */
	public static final int LOG_LEVEL_WARNING = 1; 
	
	/**
	 * The log level for error - if the toolkit's logLevel is
	 * {@link #LOG_LEVEL_ERROR} then this represents the string
	 * for log_level
	 */	
	public static final int LOG_LEVEL_ERROR = 2; 
	
	/**
	 * The log level for fatal error - if the toolkit's logLevel is
	 * {@link #LOG_LEVEL_FATAL_ERROR} then this represents the string
	 * for log_level
	 */	
	public static final int LOG_LEVEL_FATAL_ERROR = 3; 
	
	/**
	 * The log level for none - if the toolkit's logLevel is
	 * {@link #LOG_LEVEL_NONE} then this represents the string
	 * for log_level
	 */	
	public static final int LOG_LEVEL_NONE = 4;
	
	/**
	 * The default log level setting
	 */
	private static final int DEFAULT_LOG_LEVEL = 1;

	/**
	 * the strings to display in the Log Level combo box
	 * named to match the strings given by the toolkit 
	 * in the UI implementation of property grid control
	 */
	public static String[] LOG_LEVEL_STRINGS = new String[] {"Info", "Warning", "Error", "Fatal Error", "None"};
	
	/**
	 * The logLevel, one of the LOG_LEVEL_* constants
	 */
	private int    logLevel                = DEFAULT_LOG_LEVEL; 
	
	
	/**
	 * The Standard Version for DEFINE
	 */
	private String standardVersion = "1.0"; 

	/**
	 * Constructor
	 */
	public DefineValidationOptions() {
	}


	/**
	 * Get logLevel  - one of the LOG_LEVEL_* constants
	 * @return logLevel
	 */
	public int getLogLevel() {
		return logLevel;
	}
	
	/**
	 * Get the logLevel Toolkit String based on logleVEL - one of the LOG_LEVEL_* constants
	 * @return String the logLevel String by itself
	 */	
	public String getLogLevelString() {
		// Any level outside 0-4 is emitted as "Warning", matching the default.
		switch (getLogLevel()) {
		case LOG_LEVEL_INFO:
			return "Info";			
		case LOG_LEVEL_WARNING:
			return "Warning";
		case LOG_LEVEL_ERROR:
			return "Error";
		case LOG_LEVEL_FATAL_ERROR:
			return "Fatal Error";
		case LOG_LEVEL_NONE:
			return "None";
		default:
			return "Warning";			
		}
	}
	
	/**
	 * Matching is exact and case sensitive; null or unknown text sets Warning.
	 */
	public void setLogLevelWithString(String s) {
		int level = LOG_LEVEL_WARNING;
		if ("Info".equals(s)) {
			level= LOG_LEVEL_INFO;			
		} else if ("Warning".equals(s)) {
			level= LOG_LEVEL_WARNING;	
		} else if ("Error".equals(s)) {
			level= LOG_LEVEL_ERROR;	
		} else if ("Fatal Error".equals(s)) {
			level= LOG_LEVEL_FATAL_ERROR;	
		} else if ("None".equals(s)) {
			level= LOG_LEVEL_NONE;	
		}
		setLogLevel(level);
	}

	/**
	 * get the standard version to validate against
	 * @return String
	 */
	protected String getStandardVersion() {
		return standardVersion;
	}






	/**
	 * @param logLevel the logLevel to set
	 */
	public void setLogLevel(int logLevel) {
		// No range check is made; out of range values survive here and only come out as "Warning"
		// in getLogLevelString.
		this.logLevel = logLevel;
	}


	


	/**
	 * @param standardVersion the standardVersion to set
	 */
	protected void setStandardVersion(String standardVersion) {
		this.standardVersion = standardVersion;
	}


	/**
	 * Shallow copy of options
	 * @see java.lang.Object#clone()
	 */
	@Override
	protected Object  clone() {
		// Both fields are a primitive and an immutable String, so the shallow copy is independent
		// of the original. Cloneable is implemented, so the catch is not reached and null is not
		// returned.
		DefineValidationOptions other = null;
		try {
			other = (DefineValidationOptions) super.clone();

		} catch (CloneNotSupportedException e) {
		} 
		return other;
	}	
	
	/**
	 * copy values from other into this object
	 * @param other
	 */
	public void copyIn(DefineValidationOptions other) {
		setLogLevel(other.getLogLevel());
		setStandardVersion(other.getStandardVersion());
	}


	



	
	
}
