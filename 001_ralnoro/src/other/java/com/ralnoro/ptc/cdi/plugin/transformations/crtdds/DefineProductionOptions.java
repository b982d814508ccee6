/*
 * Holds the settings for producing a define document, covering the source standard, PDF and
 * stylesheet output, encoding, header comment, logging and saved work tables. A new instance
 * starts with standard name "Define", version "1.0", UTF-8 encoding, the Warning log level and a
 * fixed header comment text, with every boolean false and every path null. The log level is kept
 * as an int and converted to and from the names in LOG_LEVEL_STRINGS, falling back to Warning when
 * no mapping exists. clone and copyIn give field-for-field copies, and equals compares all
 * thirteen fields.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.crtdds;

import com.ralnoro.ptc.cdi.util.StringUtils;

public class DefineProductionOptions implements Cloneable
{
	// Log Level Constants
	public static final int LOG_LEVEL_INFO = 0;
	public static final int LOG_LEVEL_WARNING = 1;
	public static final int LOG_LEVEL_ERROR = 2;
	public static final int LOG_LEVEL_FATAL_ERROR = 3;

	/**
	 * Warning is the level a new instance starts with, and the one used whenever a level int or
	 * name cannot be mapped.
	 */
	private static final int DEFAULT_LOG_LEVEL = LOG_LEVEL_WARNING;

	/**
	 * Entry i names level i, so LOG_LEVEL_ERROR (2) reads "Error"; getLogLevelString indexes this
	 * array by the level, and setLogLevelWithString spells out the same four names as literals, so
	 * both must change along with this array.
	 */
	public static String[] LOG_LEVEL_STRINGS = {
			"Info",
			"Warning",
			"Error",
			"Fatal Error"
	};

	public static final String ENCODING_UTF8 = "UTF-8";
	public static final String ENCODING_ASCII = "US-ASCII";
	public static final String ENCODING_LATIN = "ISO-8859-1";
	public static final String DEFAULT_ENCODING = ENCODING_UTF8;
	/**
	 * Lists the three encodings that have constants here; setOutputEncoding does not check against
	 * it and stores any string.
	 */
	public static String[] ENCODING_STRINGS = {
		ENCODING_LATIN,
		ENCODING_ASCII,
		ENCODING_UTF8
	};

	public static final String VERSION_ONE = "1.0";
	public static final String VERSION_TWO = "2.0";
	public static final String DEFAULT_VERSION = VERSION_ONE;

	/**
	 * Lists both version constants; setStandardVersion does not check against it.
	 */
	public static String[] VERSION_STRINGS = {
		VERSION_ONE,
		VERSION_TWO
	};

	/**
	 * Fields without an initialiser start as null or false; the others carry the defaults declared
	 * above.
	 */
	private String standardXMLPath;
	private String standardName = "Define";
	private String standardVersion = DEFAULT_VERSION;
	private boolean creatingDefinePDF;
	private boolean creatingInternalPDFHyperlinks;
	private boolean creatingDisplayStylesheet;
	private boolean usingDefaultDisplayStylesheet;
	private String customStylesheetPath;
	private String outputEncoding = DEFAULT_ENCODING;

	private static final String DEFAULT_HEADER_COMMENT_TEXT = "Produced from SAS data using the SAS Clinical Standards Toolkit.";
	private String headerCommentText = DEFAULT_HEADER_COMMENT_TEXT;

	private int logLevel = DEFAULT_LOG_LEVEL;

	private String savedWorkTablesPath;
	private boolean savingWorkTables;

	public String getStandardXMLPath() {
		return standardXMLPath;
	}

	public boolean isCreatingDisplayStylesheet() {
		return creatingDisplayStylesheet;
	}

	public void setCreatingDisplayStylesheet(boolean creatingDisplayStylesheet) {
		this.creatingDisplayStylesheet = creatingDisplayStylesheet;
	}

	public boolean isSavingWorkTables() {
		return savingWorkTables;
	}

	public void setSavingWorkTables(boolean savingWorkTables) {
		this.savingWorkTables = savingWorkTables;
	}

	public String getCustomStylesheetPath() {
		return customStylesheetPath;
	}

	public String getSavedWorkTablesPath() {
		return savedWorkTablesPath;
	}

	public void setSavedWorkTablesPath(String savedWorkTablesPath) {
		this.savedWorkTablesPath = savedWorkTablesPath;
	}

	public void setCustomStylesheetPath(String customStylesheetPath) {
		this.customStylesheetPath = customStylesheetPath;
	}

	public String getOutputEncoding() {
		return outputEncoding;
	}

	public void setOutputEncoding(String outputEncoding) {
		this.outputEncoding = outputEncoding;
	}

	public String getStandardName() {
		return standardName;
	}

	public void setStandardName(String standardName) {
		this.standardName = standardName;
	}

	public String getStandardVersion() {
		return standardVersion;
	}

	public void setStandardVersion(String standardVersion) {
		this.standardVersion = standardVersion;
	}

	public String getHeaderCommentText() {
		return headerCommentText;
	}
	public void setHeaderCommentText(String headerCommentText) {
		this.headerCommentText = headerCommentText;
	}
	public int getLogLevel() {
		return logLevel;
	}

	public String getLogLevelString() {
		// Guards the array index: a level stored through setLogLevel outside 0 to 3, such as 7 or
		// -1, reports "Warning" instead of throwing ArrayIndexOutOfBoundsException, while
		// getLogLevel still returns the raw 7.
		if ((logLevel >= 0) && (logLevel <= 3)) {
			return LOG_LEVEL_STRINGS[logLevel];
		}
		return LOG_LEVEL_STRINGS[DEFAULT_LOG_LEVEL];
	}

	/**
	 * Matching is exact and case-sensitive: "Error" sets 2, but "error", an empty string or null
	 * matches no branch and leaves the Warning default; null is handled because equals is called
	 * on the literal.
	 */
	public void setLogLevelWithString(String levelName) {
		int level = DEFAULT_LOG_LEVEL;

		if ("Info".equals(levelName)) {
			level = LOG_LEVEL_INFO;
		} else if ("Warning".equals(levelName)) {
			level = LOG_LEVEL_WARNING;
		} else if ("Error".equals(levelName)) {
			level = LOG_LEVEL_ERROR;
		} else if ("Fatal Error".equals(levelName)) {
			level = LOG_LEVEL_FATAL_ERROR;
		}

		this.logLevel = level;
	}
	/**
	 * Stores any int unchecked; only getLogLevelString maps out-of-range values back to Warning.
	 */
	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}

	public void setStandardXMLPath(String standardXMLPath) {
		this.standardXMLPath = standardXMLPath;
	}

	public boolean isCreatingDefinePDF() {
		return creatingDefinePDF;
	}

	public void setCreatingDefinePDF(boolean creatingDefinePDF) {
		this.creatingDefinePDF = creatingDefinePDF;
	}

	public boolean isCreatingInternalPDFHyperlinks() {
		return creatingInternalPDFHyperlinks;
	}

	public void setCreatingInternalPDFHyperlinks(boolean creatingInternalPDFHyperlinks) {
		this.creatingInternalPDFHyperlinks = creatingInternalPDFHyperlinks;
	}

	public boolean isUsingDefaultDisplayStylesheet() {
		return usingDefaultDisplayStylesheet;
	}

	public void setUsingDefaultDisplayStylesheet(
			boolean usingDefaultDisplayStylesheet) {
		this.usingDefaultDisplayStylesheet = usingDefaultDisplayStylesheet;
	}

	/**
	 * Object.clone copies each field's value; all fields are primitives or immutable strings, so
	 * the copy shares nothing that can change under the original.
	 */
	protected Object clone()
	{
		DefineProductionOptions other = null;

		try
		{
			// The class implements Cloneable, so Object.clone does not throw here and other is not
			// left null.
			other = (DefineProductionOptions) super.clone();
		}
		catch( CloneNotSupportedException ignore )
		{
		}

		return other;
	}

	/**
	 * Copies every field, so after copyIn the two objects are equal under equals.
	 */
	public void copyIn(DefineProductionOptions other)
	{
		// The order of these calls has no effect, since each setter only assigns its own field.
		setCreatingDisplayStylesheet(other.isCreatingDisplayStylesheet());
		setCustomStylesheetPath(other.getCustomStylesheetPath());
		setHeaderCommentText(other.getHeaderCommentText());
		setLogLevel(other.getLogLevel());
		setOutputEncoding(other.getOutputEncoding());
		setStandardName(other.getStandardName());
		setStandardVersion(other.getStandardVersion());
		setStandardXMLPath(other.getStandardXMLPath());
		setUsingDefaultDisplayStylesheet(other.isUsingDefaultDisplayStylesheet());
		setSavedWorkTablesPath(other.getSavedWorkTablesPath());
		setCreatingDefinePDF(other.isCreatingDefinePDF());
		setCreatingInternalPDFHyperlinks(other.isCreatingInternalPDFHyperlinks());
		setSavingWorkTables(other.isSavingWorkTables());
	}

	/**
	 * Compares every field. hashCode is not
	 * overridden, so equal instances can hash differently.
	 */
	@Override
	public boolean equals(Object o) {
		// Null and objects of any other runtime class, subclasses included, are unequal; comparing
		// getClass rather than using instanceof keeps equals symmetric between this class and a
		// subclass.
		if (o == null) {
			return false;
		}

		if (!(this.getClass().equals(o.getClass()))) {
			return false;
		}

		DefineProductionOptions other = (DefineProductionOptions)o;

		// Strings are compared through StringUtils.compareStrings and primitives with !=, and the
		// method returns false at the first difference.
		if (!StringUtils.compareStrings(standardXMLPath, other.standardXMLPath)) {
			return false;
		}

		if (!StringUtils.compareStrings(standardName, other.standardName)) {
			return false;
		}

		if (!StringUtils.compareStrings(standardVersion, other.standardVersion)) {
			return false;
		}

		if (!StringUtils.compareStrings(customStylesheetPath, other.customStylesheetPath)) {
			return false;
		}

		if (!StringUtils.compareStrings(outputEncoding, other.outputEncoding)) {
			return false;
		}

		if (!StringUtils.compareStrings(headerCommentText, other.headerCommentText)) {
			return false;
		}

		if (!StringUtils.compareStrings(savedWorkTablesPath, other.savedWorkTablesPath)) {
			return false;
		}

		if (creatingDisplayStylesheet != other.creatingDisplayStylesheet) {
			return false;
		}

		if (usingDefaultDisplayStylesheet != other.usingDefaultDisplayStylesheet) {
			return false;
		}

		if (logLevel != other.logLevel) {
			return false;
		}

		if (savingWorkTables != other.savingWorkTables) {
			return false;
		}

		if (creatingDefinePDF != other.creatingDefinePDF) {
			return false;
		}

		if (creatingInternalPDFHyperlinks != other.creatingInternalPDFHyperlinks) {
			return false;
		}

		return true;
	}
}
