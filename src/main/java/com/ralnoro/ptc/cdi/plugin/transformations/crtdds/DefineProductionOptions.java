/*
 * Holds the generation settings for one transformation as a mutable bean: standard identity,
 * stylesheet choice, output encoding, header comment text, log level and work table saving.
 * Defaults come from field initializers, so a new instance has standard version 1.0, UTF-8, the
 * stock header text and the Warning level, with both stylesheet flags and saving turned off. clone
 * gives a shallow copy used for before and after snapshots, equals compares field by field, and
 * copyIn overwrites this instance from another.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.crtdds;

import com.ralnoro.ptc.cdi.util.StringUtils;

public class DefineProductionOptions implements Cloneable {

	/**
	 * The codes double as indexes into LOG_LEVEL_STRINGS and as the log level combo's selected
	 * index, so their 0 to 3 order must match that array.
	 */
	public final static int LOG_LEVEL_INFO = 0;
	public final static int LOG_LEVEL_WARNING = 1;
	public final static int LOG_LEVEL_ERROR = 2;
	public final static int LOG_LEVEL_FATAL_ERROR = 3;

	private final static int DEFAULT_LOG_LEVEL = LOG_LEVEL_WARNING;

	
	public static String[] LOG_LEVEL_STRINGS = {"Info",
												"Warning", "Error", "Fatal Error"};

	public static final String ENCODING_UTF8 		= "UTF-8";
	public static final String ENCODING_ASCII  	= "US-ASCII";
	public static final String ENCODING_LATIN 	= "ISO-8859-1";

	public static final String DEFAULT_ENCODING 	= ENCODING_UTF8;

	/**
	 * This order sets the encoding combo's item order. initializeUI selects by string, so a stored
	 * value missing from this list leaves the combo's selection unchanged.
	 */
	public static String[] ENCODING_STRINGS 	= {ENCODING_LATIN,
												ENCODING_ASCII, ENCODING_UTF8};

	private final static String DEFAULT_HEADER_COMMENT_TEXT 
			= "Produced from SAS data using the SAS Clinical Toolkit.";

	private String standardXMLPath;
	private String standardName = "CRT-DDS";
	private String standardVersion = "1.0";
	/**
	 * The stylesheet choice is encoded in two flags; usingDefaultDisplayStylesheet matters only
	 * when creatingDisplayStylesheet is true.
	 */
	private boolean creatingDisplayStylesheet;
	private boolean usingDefaultDisplayStylesheet;
	private String customStylesheetPath;
	private String outputEncoding = DEFAULT_ENCODING;
	private String headerCommentText = DEFAULT_HEADER_COMMENT_TEXT;
	private int logLevel = DEFAULT_LOG_LEVEL;
	private String savedWorkTablesPath;
	private boolean savingWorkTables;

	/**
	 * @return Returns the standardXMLPath.
	 */
	public String getStandardXMLPath() {
		return standardXMLPath;
	}
	
	/**
	 * Returns true if a display stylesheet is to be generated.
	 */
	public boolean isCreatingDisplayStylesheet() {
		return creatingDisplayStylesheet;
	}
	
	public void setCreatingDisplayStylesheet(boolean creatingDisplayStylesheet) {
		this.creatingDisplayStylesheet = creatingDisplayStylesheet;
	}
	

	/**
	 * @return Returns the savingWorkTables.
	 */
	public boolean isSavingWorkTables() {
		return savingWorkTables;
	}
	/**
	 * @param sw The savingWorkTables to set.
	 */
	public void setSavingWorkTables(boolean sw) {
		savingWorkTables = sw;
	}
	/**
	 * Returns the path to the custom stylesheet to use if not using the default stylesheet.
	 */
	public String getCustomStylesheetPath() {
		return customStylesheetPath;
	}
	/**
	 * @return Returns the path to the save work tables.
	 */
	public String getSavedWorkTablesPath() {
		return savedWorkTablesPath;
	}
	/**
	 * @param pathName The path to the save work tables to set.
	 */
	public void setSavedWorkTablesPath(String pathName) {
		savedWorkTablesPath = pathName;
	}
	public void setCustomStylesheetPath(String customStylesheetPath) {
		this.customStylesheetPath = customStylesheetPath;
	}
	
	/**
	 * Returns the output encoding for the generated XML; one of:
	 * "ISO-8859-1", "US-ASCII" or "UTF-8"
	 */
	public String getOutputEncoding() {
		return outputEncoding;
	}
	
	public void setOutputEncoding(String outputEncoding) {
		this.outputEncoding = outputEncoding;
	}
	
	/**
	 * @return Returns the standardName.
	 */
	public String getStandardName() {
		return standardName;
	}
	/**
	 * @param standardName The standardName to set.
	 */
	public void setStandardName(String standardName) {
		this.standardName = standardName;
	}
	/**
	 * @return Returns the standardVersion.
	 */
	public String getStandardVersion() {
		return standardVersion;
	}
	/**
	 * @param standardVersion The standardVersion to set.
	 */
	public void setStandardVersion(String standardVersion) {
		this.standardVersion = standardVersion;
	}
	/**
	 * Returns the text for the header comment in the generated XML.
	 */
	public String getHeaderCommentText() {
		return headerCommentText;
	}
	
	public void setHeaderCommentText(String headerCommentText) {
		this.headerCommentText = headerCommentText;
	}
	

	/**
	 * Returns the log level, one of:  LOG_LEVEL_INFO, LOG_LEVEL_WARNING,
	 *			 	LOG_LEVEL_ERROR, or LOG_LEVEL_FATAL_ERROR.
	 */
	public int getLogLevel() {
		return logLevel;
	}
	
	/**
	 * Falls back to the Warning label when the stored level is outside 0 to 3. For example, level
	 * 7 set through setLogLevel yields "Warning" instead of indexing past the array.
	 */
	public String getLogLevelString() {
		
		if ((logLevel >= LOG_LEVEL_INFO) && (logLevel <= LOG_LEVEL_FATAL_ERROR)) {
			return LOG_LEVEL_STRINGS[logLevel];
		}
		return LOG_LEVEL_STRINGS[DEFAULT_LOG_LEVEL];
	}
	
	/**
	 * Matches the exact, case-sensitive labels. Any other input, null included, sets the Warning
	 * level, so "error" gives LOG_LEVEL_WARNING.
	 */
	public void setLogLevelWithString(String s) {
		
		int level = DEFAULT_LOG_LEVEL;
		
		if ("Info".equals(s)) {
			level = LOG_LEVEL_INFO;
		}
		else if ("Warning".equals(s)) {
			level = LOG_LEVEL_WARNING;
		}
		else if ("Error".equals(s)) {
			level = LOG_LEVEL_ERROR;
		}
		else if ("Fatal Error".equals(s)) {
			level = LOG_LEVEL_FATAL_ERROR;
		}
		logLevel = level;
	}
	
	/**
	 * No range check is made here; getLogLevelString tolerates out-of-range values.
	 */
	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}
	
	/**
	 * @param standardXMLPath The standardXMLPath to set.
	 */
	public void setStandardXMLPath(String standardXMLPath) {
		this.standardXMLPath = standardXMLPath;
	}
	

	/**
	 * Returns true if using the default display stylesheet.
	 */
	public boolean isUsingDefaultDisplayStylesheet() {
		return usingDefaultDisplayStylesheet;
	}
	
	public void setUsingDefaultDisplayStylesheet(boolean usingDefaultDisplayStylesheet) {
		this.usingDefaultDisplayStylesheet = usingDefaultDisplayStylesheet;
	}
	
	/**
	 * Makes a shallow field copy through Object.clone. Because the class implements Cloneable, the
	 * catch branch is not reached. The String fields are shared, but strings are immutable, so the
	 * snapshot cannot change through them.
	 */
	protected Object clone() {
		DefineProductionOptions other = null;
		try {
			other = (DefineProductionOptions)super.clone();
		} catch (CloneNotSupportedException e) {
			other = null;
		}
		return other;
	}

	/**
	 * Copies all eleven fields through the setters, so afterwards this object equals other under
	 * equals.
	 */
	public void copyIn(DefineProductionOptions other) {
		this.setCreatingDisplayStylesheet(other.isCreatingDisplayStylesheet());
		this.setCustomStylesheetPath(other.getCustomStylesheetPath());
		this.setHeaderCommentText(other.getHeaderCommentText());
		this.setLogLevel(other.getLogLevel());
		this.setOutputEncoding(other.getOutputEncoding());
		this.setStandardName(other.getStandardName());
		this.setStandardVersion(other.getStandardVersion());
		this.setStandardXMLPath(other.getStandardXMLPath());
		this.setUsingDefaultDisplayStylesheet(other.isUsingDefaultDisplayStylesheet());
		this.setSavedWorkTablesPath(other.getSavedWorkTablesPath());
		this.setSavingWorkTables(other.isSavingWorkTables());
	}
	

	/**
	 * Requires exactly the same class, not a subclass. String fields go through
	 * StringUtils.compareStrings and the remaining fields are compared by value, returning false
	 * at the first difference.
	 */
	public boolean equals(Object o) {
		
		if (!(this.getClass().equals(o.getClass()))) {
			return false;
		}
		DefineProductionOptions other = (DefineProductionOptions)o;
		
		if (!StringUtils.compareStrings(this.standardXMLPath, other.standardXMLPath)) {
			return false;
		}
		if (!StringUtils.compareStrings(this.standardName, other.standardName)) {
			return false;
		}
		if (!StringUtils.compareStrings(this.standardVersion, other.standardVersion)) {
			return false;
		}
		if (!StringUtils.compareStrings(this.customStylesheetPath, other.customStylesheetPath)) {
			return false;
		}
		if (!StringUtils.compareStrings(this.outputEncoding, other.outputEncoding)) {
			return false;
		}
		if (!StringUtils.compareStrings(this.headerCommentText, other.headerCommentText)) {
			return false;
		}
		if (!StringUtils.compareStrings(this.savedWorkTablesPath, other.savedWorkTablesPath)) {
			return false;
		}
		if (this.creatingDisplayStylesheet != other.creatingDisplayStylesheet) {
			return false;
		}
		if (this.usingDefaultDisplayStylesheet != other.usingDefaultDisplayStylesheet) {
			return false;
		}
		if (this.logLevel != other.logLevel) {
			return false;
		}
		if (this.savingWorkTables != other.savingWorkTables) {
			return false;
		}
		
		return true;
	}
}
