/*
 * Static helpers check and repair SAS names and quote lists of library paths. Each instance turns
 * a list of SAS code lines into one string, using a SASCodePrefs object and a current indent
 * level. The constructors work out the indent unit, and every change to the indent count rebuilds
 * the leading indent. When formatting is on, long lines are wrapped first and then prefixed with
 * that indent. readSASCodeResourceAsList loads a classpath resource as lines and reports null
 * arguments and read failures as SAS comment lines.
 */
package com.ralnoro.ptc.cdi.shared;

import com.ralnoro.ptc.rave.api.util.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class SASUtils
{
	private static final char INDENT_CHAR = ' ';
	private static final char CODELINE_SPLIT_CHAR = ' ';
	private SASCodePrefs sasPrefs;

	public static final char SAS_NEWLINE = '\n';
	public static final int MAX_LENGTH_LIBREF = 8;
	/**
	 * A letter or underscore followed by at most 31 letters, digits or underscores, so matching
	 * names are 1 to 32 ASCII characters long.
	 */
	private static final Pattern NAME_PATTERN = Pattern.compile("[_a-zA-Z][_a-zA-Z0-9]{0,31}");
	private static final int MAXLEN_SASNAME = 32;

	private String singleIndent = "";
	private StringBuilder leadingIndent = new StringBuilder();
	private int indentCount = 0;

	/**
	 * Surrounding whitespace is trimmed before testing, so " abc " passes, while null and
	 * whitespace-only input fail. This allows up to 32 characters, whereas isSASNameValid stops at
	 * MAX_LENGTH_LIBREF.
	 */
	public static boolean isValidSASName(String name) {
		if (name == null) {
			return false;
		}
		name = name.trim();
		int len = name.length();
		if (len < 1 || len > MAXLEN_SASNAME)
			return false;
		return NAME_PATTERN.matcher(name).matches();
	}
	
	/**
	 * Skips characters until one can start a name, then keeps letters, digits and underscores,
	 * turns each '.' into '_' and drops anything else; e.g. "9my.var-x" gives "my_varx". With no
	 * valid starting character the result is empty. The length is not capped, and a null argument
	 * throws NullPointerException.
	 */
	public static String toValidSASName(String nameIn)
	{
		StringBuilder sb = new StringBuilder();
		// 1st character of name can be regular alphabetic chars or the _ char
		int indexFirstCharFound = -1;
		for (int i = 0; i < nameIn.length(); ++i) {
			if (isSASNameFirstCharValid(nameIn.charAt(i))) {
				sb.append(nameIn.charAt(i));
				indexFirstCharFound = i;
				break;
			}
		}
		// Other characters can be alphanumeric or the _ char
		if (indexFirstCharFound != -1) {
			int nameBodyStartIndex = indexFirstCharFound+1;
			for (int i = nameBodyStartIndex; i < nameIn.length(); ++i) {
				if (isSASNameNonFirstCharValid(nameIn.charAt(i))) {
					sb.append(nameIn.charAt(i));
				}
				else if ('.' == nameIn.charAt(i)) {
					sb.append('_');  // whenever a '.' char encountered, it is replaced with '_'
				}
			}			
		}
		return sb.toString();
	}

	public SASUtils()
	{
		this.sasPrefs = new SASCodePrefs();
		calcSingleIndent();
		calcLeadingIndent();
	}

	/**
	 * The prefs object is stored by reference, so later changes to its line length or format flag
	 * affect later conversions.
	 */
	public SASUtils( SASCodePrefs sasPrefs )
	{
		this.sasPrefs = sasPrefs;
		calcSingleIndent();
		calcLeadingIndent();
	}

	/*
	 * Legal name constraints are: - start with latin letter or underscore char: [a-zA-Z_] - disambiguate: maximum length = 8 chars - disambiguate: allowed chars:  [a-zA-Z0-9_]
	 */
	public static boolean isSASNameFirstCharValid(String name) {
		if (!StringUtils.isEmpty(name)) {
			char firstChar = name.charAt(0);
			return isSASNameFirstCharValid(firstChar);
		} else {
			return false;
		}
	}
	
	public static boolean isSASNameFirstCharValid(char c) {
		if ((c >= 97 && c <= 122) ||	// a-z
			(c >= 65 && c <= 90) ||		// A-Z
			c == 95) {					// underscore
			return true;			
		} else {
			return false;
		}
	}

	/**
	 * A stricter libref check with no trimming: the first character is a letter or underscore, the
	 * rest are letters, digits or underscores, and there are at most 8 characters. "work_1"
	 * passes, while "1work" and the nine-character "mylibrary" fail.
	 */
	public static boolean isSASNameValid(String libref)
	{
		// 1st char validation
		if (!isSASNameFirstCharValid(libref)) return false;
		// length validation
		if (libref.length() > SASUtils.MAX_LENGTH_LIBREF) return false;
		//all char validation
		if (libref.length() > 1) {
			for (int i=1; i < libref.length(); ++i) {
				if (!isSASNameNonFirstCharValid(libref.charAt(i))) return false;				
			}
		}
		return true;
	}
	
	protected static boolean isSASNameNonFirstCharValid(char c) {
		boolean sastisfiesFirstChar = isSASNameFirstCharValid(c);
		boolean isNumber = (c >= 48 && c <= 57);  // 0-9
		return sastisfiesFirstChar || isNumber;
	}

	/**
	 * Puts double quotes around each path, separates the paths with one space and wraps the whole
	 * in parentheses, so ["a", "b"] gives ("a" "b"). An empty list gives an empty string rather
	 * than "()". Double quotes inside a path are copied unchanged.
	 */
	public static String concatenateLibraryPaths( List<String> paths )
	{
		StringBuilder concatenatedPath = new StringBuilder();
		int i = 0;

		if( paths.size() > 0 )
		{

			concatenatedPath.append( '(' );

			for( String path : paths )
			{
				if( i > 0 )
				{
					concatenatedPath.append( ' ' );
				}

				concatenatedPath.append('\"').append( path ).append('\"');
				i++;
			}

			concatenatedPath.append( ')' );
		}

		return concatenatedPath.toString();
	}

	private void calcSingleIndent()
	{
		StringBuilder indent = new StringBuilder();
		for( int spaceCount = 0; spaceCount < sasPrefs.getNumberSpacesForIndent(); spaceCount++ )
		{
			indent.append(INDENT_CHAR);
		}
		singleIndent = indent.toString();
	}

	public String getSingleIndent() {
		return singleIndent;
	}

	/**
	 * Rebuilds indentCount copies of the indent unit; e.g. count 3 with 2 spaces gives 6 spaces,
	 * and a count of zero or below gives an empty string. Every mutator of indentCount calls this,
	 * so getLeadingIndent stays current.
	 */
	private void calcLeadingIndent() {
		StringBuilder indentStr = new StringBuilder();
		
		for (int spaceCount=0; spaceCount < sasPrefs.getNumberSpacesForIndent(); spaceCount++) {
			indentStr.append(INDENT_CHAR);
		}
		
		leadingIndent = new StringBuilder();
		for (int numIndents=0; numIndents < getIndentCount(); numIndents++) {
			leadingIndent.append(indentStr);
		}
	}
	
	public String getLeadingIndent() {
		return leadingIndent.toString();
	}

	public int getIndentCount() {
		return indentCount;
	}
	public void setIndentCount(int indentCount) {
		this.indentCount = indentCount;
		calcLeadingIndent();
	}
	public void incrementIndentCount() {
		this.indentCount += 1;
		calcLeadingIndent();
	}
	public void decrementIndentCount() {
		if (this.indentCount > 0) {
			this.indentCount -= 1;
			calcLeadingIndent();
		}
		// TODO: Log an error if indentCount = 0 and decrement attempted
	}
	
	/**
	 * Wraps to the max line length minus the current leading indent so that indented lines still
	 * fit; e.g. width 80 at indent count 2 (4 spaces) wraps at 76. Every line, including the last,
	 * gets a trailing SAS_NEWLINE, and a null list gives an empty string.
	 */
	public String convertCodeLinesToString(List<String> codeLines) {
		StringBuilder code = new StringBuilder();
				
		if (codeLines != null) {
			if (sasPrefs.getFormatCode()) {
				// Wrapping must come before indenting, otherwise the added leading spaces would
				// count toward the width.
				codeLines = adjustLinesLength(codeLines, sasPrefs.getMaxLineLength() - leadingIndent.length());
				codeLines = addLeadingIndent(codeLines);
			}
			Iterator<String> iter = codeLines.iterator();
			while (iter.hasNext()) {
				code.append(iter.next() + SAS_NEWLINE);
			}
		}
		return code.toString();
	}

	private List<String> adjustLinesLength(List<String> codeLines, int maxLineLength) {
/*
 *	This method splits long lines into multiple lines based on the specified maxLineLength. 
 *  The strategy is to split the line at the last space char before the maxLineLength is
 *  reached.
 */
		List<String> adjustedLines = new ArrayList<String>();
		if (codeLines != null) {
			Iterator<String> iter = codeLines.iterator();
			StringBuilder remainder = null;
			String firstPart = null;
			String lineBeforeSpace = null;
			int maxLineLengthIndex = maxLineLength - 1;
			int lastSpaceIndex = 0;
			boolean firstPartOfLine = false;
			
			while(iter.hasNext()) {
				remainder = new StringBuilder(iter.next());
				firstPartOfLine = true;
				
				if (remainder.length() <= maxLineLength) {
					// Add the line here to avoid unnecessary processing below
					adjustedLines.add(remainder.toString());
				} else {
					// Iterate through the line breaking off pieces less than max length
					while(remainder.length() > maxLineLength) {
						firstPart = remainder.substring(0, maxLineLengthIndex);
						remainder.delete(0, maxLineLengthIndex);
						lastSpaceIndex = firstPart.lastIndexOf(String.valueOf(CODELINE_SPLIT_CHAR));
						if (lastSpaceIndex == -1) {
							// Assume if a line contains no spaces there is nothing in the line that can be split
							adjustedLines.add(firstPart);
							// The rest is emitted whole, even if it is still longer than the
							// limit.
							adjustedLines.add(remainder.toString());
							// Clear the remainder
							remainder.delete(0, remainder.length());
						} else {
							// The text before the last space in a piece one character shorter than
							// the limit becomes an output line, and the space plus the rest go
							// back to the front of the remainder. With limit 10, "aaaa bbbb cccc"
							// yields "aaaa" and " bbbb cccc".
							lineBeforeSpace = firstPart.substring(0, lastSpaceIndex);				
							remainder.insert(0, firstPart.substring(lastSpaceIndex));
							adjustedLines.add(lineBeforeSpace);					
							// everything that is not the first part of the current line is prefixed with indent
							if (firstPartOfLine) {
								firstPartOfLine = false;
							}			
							else {
								// Leading spaces are stripped from the remainder only on the
								// second and later splits of a line; after the first split the
								// leading space is kept, as in the example above.
								while(remainder.charAt(0) == CODELINE_SPLIT_CHAR) 
								{
									remainder.deleteCharAt(0);
								}
							}
						}
					}
					if (remainder.length() > 0) {
						adjustedLines.add(remainder.toString());
					}				
				}
			}
		}
		return adjustedLines;
	}
	
	/**
	 * Every line, blank ones included, gets the current leading indent, so blank lines become
	 * spaces-only when the indent count is above zero.
	 */
	private List<String> addLeadingIndent(List<String> codeLines) {
		List<String> adjustedLines = new ArrayList<String>();
		if (codeLines != null) {
			Iterator<String>iter = codeLines.iterator();
			while(iter.hasNext()) {
				adjustedLines.add(getLeadingIndent() + iter.next());
			}
		}
		return adjustedLines;
	}
	
	/**
	 * Null arguments give a list of SAS comment lines describing the problem instead of file
	 * contents. Otherwise each line of the resource becomes one list element.
	 */
	public static List<String> readSASCodeResourceAsList(Object callingObject, String resourceName) 
	{
		List<String> generatedCode = new ArrayList<String>();

			boolean isComplete = true;
			if ( callingObject == null )
			{
				isComplete = false;
				generatedCode.add("* readSASCodeResource: callingObject passed in cannot be null;");
			}

			if ( resourceName == null )
			{
				isComplete = false;
				generatedCode.add("* readSASCodeResource: resource passed in cannot be null;");
			}

			if ( !isComplete )
			{
				generatedCode.add("* readSASCodeResource: code cannot be generated because of errors noted above;");		
			}
			else
			{

				// Class.getResourceAsStream resolves a name without a leading '/' relative to the
				// package of the calling object's class.
				InputStream in = callingObject.getClass().getResourceAsStream(resourceName);
				// No charset is given, so the platform default charset decodes the resource.
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
				String line = null;
				try {
					// Read in each line of the resource to the generated code arrayList
					do {
						line = bufferedReader.readLine();
						if (line != null) {
							generatedCode.add(line);
						}
					} while (line != null);

				} catch (IOException e) {
					// Lines read before the failure stay in the list, followed by this comment
					// line.
					generatedCode.add("* ERROR READING THE STORED MACROS FROM " + resourceName + ";");
				} finally {
					try {
						bufferedReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}						
			}			
		
		return generatedCode;
	}
	
}
