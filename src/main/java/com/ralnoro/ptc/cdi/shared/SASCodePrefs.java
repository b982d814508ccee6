package com.ralnoro.ptc.cdi.shared;

/**
 * Formatting preferences shared by the code generators; a new instance indents by 2 spaces, wraps
 * at 80 characters and has formatting turned on.
 */
public class SASCodePrefs
{
	public static final char SAS_NEWLINE = '\n';
	public static final int MAX_LENGTH_LIBREF = 8;
	public static final String TARGET_OS_UNIX = "UNIX";
	public static final String TARGET_OS_WINDOWS = "WINDOWS";
	public static final String OS_PATH_SEPERATOR_UNIX = "/";
	public static final String OS_PATH_SEPERATOR_WINDOWS = "\\";

	private static final int DEFAULT_NUMBER_SPACES_FOR_INDENT = 2;
	private static final int DEFAULT_MAX_LINE_LENGTH = 80;

	private int numberSpacesForIndent = DEFAULT_NUMBER_SPACES_FOR_INDENT;
	/**
	 * The default target and path separator are those set by the Windows branch of setTargetOS.
	 */
	private String targetOS = TARGET_OS_WINDOWS;
	private String pathSeperator = OS_PATH_SEPERATOR_WINDOWS;
	private int maxLineLength = DEFAULT_MAX_LINE_LENGTH;
	private boolean formatCode = true;

	public int getNumberSpacesForIndent()
	{
		return numberSpacesForIndent;
	}

	public String getTargetOS()
	{
		return targetOS;
	}

	/**
	 * Throws NullPointerException on null, and IllegalArgumentException for any value other than
	 * the two target constants.
	 */
	public void setTargetOS( String targetOS )
	{

		if( targetOS.equals( TARGET_OS_UNIX ) )
		{
			this.targetOS = targetOS;
			this.pathSeperator = OS_PATH_SEPERATOR_UNIX;
		}

		// A value matching the first constant is not tested again here.
		else if( targetOS.equals( TARGET_OS_WINDOWS ) )
		{
			this.targetOS = targetOS;
			this.pathSeperator = OS_PATH_SEPERATOR_WINDOWS;
		}
		else
		{
			throw new IllegalArgumentException();
		}
	}

	public String getPathSeparator()
	{
		return pathSeperator;
	}
	public int getMaxLineLength() {
		return maxLineLength;
	}
	/**
	 * No range check is made; convertCodeLinesToString subtracts the current leading indent from
	 * this value.
	 */
	public void setMaxLineLength(int maxLineLength) {
		this.maxLineLength = maxLineLength;
	}
	public boolean getFormatCode() {
		return formatCode;
	}
	public void setFormatCode(boolean formatCode) {
		this.formatCode = formatCode;
	}

}
