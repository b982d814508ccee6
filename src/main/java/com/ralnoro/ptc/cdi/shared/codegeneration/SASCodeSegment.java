package com.ralnoro.ptc.cdi.shared.codegeneration;

import com.ralnoro.ptc.cdi.shared.SASCodePrefs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This abstract SASCodeSegment defines methods for generating SAS code.
 * <p>
 * Subclasses are responsible for implementing {@link #getCodeAsListImpl()}
 * and {@link #getCompletenessIssues()}.
 * </p><p>
 * <em>WARNING:</em> subclasses that are not <code>final</code> should not be created by
 * dependency injection methods for Commons Factory / Registry fields.
 * </p>
 */
public abstract class SASCodeSegment {

	/** newline character optimal for SAS. */
	public static final char SAS_CODE_NEWLINE = '\n';

	// ================================================
	// member variables
	// ================================================

	/** The sas code prefs. */
	private SASCodePrefs sasCodePrefs = new SASCodePrefs();

	/** The allow line length adjustment. */
	private boolean allowLineLengthAdjustment = true;

	/**
	 * The specification that was used to create this instance and will be used to generate
	 * code.
	 */
	private SASCodeSegmentSpec specification;


	// ================================================
	// constructors
	// ================================================

	/**
	 * Instantiates a new SAS code segment.
	 *
	 * @param specification
	 *            the specification for this segment.
	 */
	protected SASCodeSegment(SASCodeSegmentSpec specification) {
		// The spec is held by reference, so changes made to it later show up in the generated
		// code.
		this.specification = specification;
	}

	// ================================================
	// methods
	// ================================================

	/**
	 * Implementations should perform and method-specific generation of SAS code.
	 * Also, implementations must return the SAS code as a list of strings without
	 * any line length adjustment performed. 
            {@link #getCodeAsList} calls this method and then optionally calls
	 * {@link #adjustLinesLength(List, int) adjustLinesLength(List, int)} to adjust
	 * string value lengths to satisfy <code>maxLineLength</code>.
	 * @return the SAS code as a list where each list element is a single line of
	 * SAS code without newline characters, violating the maximum line length
	 * if necessary.  Also, implementations should return an empty list (not <code>null</code>) when
	 * they have no SAS code.
	 * @see #getCodeAsList
	 */
	protected abstract List<String> getCodeAsListImpl();

	
	/**
	 * Check whether all the data necessary to generate the code has been provided.
	 * This method is called by SASCode wrapper to warn user of their neglect, and to provide code
	 * comments noting any issues that will not allow this method to generate SAS code.
	 * @return a list of strings representing code issues which should not be
	 * <code>null</code> or empty to create valid SAS code.  
            This will be an empty list
	 * when the SAS code has no issues.
	 */
	public abstract List<String> getCompletenessIssues();

	/**
	 * Check whether all the data necessary to generate the code has been provided.
	 * This method is called by SASCode wrapper to warn user of their neglect, and to provide code
	 * comments noting any issues that will not allow this method to generate SAS code.
	 * @return true if {@link #getCompletenessIssues()} returns an empty list.
	 */
	public final boolean isComplete() {
		// A segment is complete when it reports no issues; computing the issues may be costly and
		// is done on every call.
		boolean isComplete = true; // init return value
		int numIssues = this.getCompletenessIssues().size();
		if (numIssues > 0) {
			isComplete = false;
		}
		return isComplete;
	}

	/**
	 * Generate code from the specification with no newline characters and appropriate line lengths.
	 * This method calls {@link #getCodeAsListImpl()} and then {@link #adjustLinesLength(List, int)} if necessary 
            to satisfy
	 * the maximum line length of the SAS code preferences.  Usually not overridden by subclasses.
	 * @return the SAS code as a list where each list element is a single line of
	 * SAS code without newline characters. 
            Return an empty list (not <code>null</code>) when there is no SAS code.
	 * @see #getCodeAsString
	 */
	public List<String> getCodeAsList() {
		List<String> generatedCode = this.getCodeAsListImpl();
		// Line splitting is applied only when the prefs ask for formatting.
		if (sasCodePrefs.getFormatCode()) {
			generatedCode = adjustLinesLength(generatedCode, sasCodePrefs.getMaxLineLength());
		}
		return generatedCode;
	}

	/**
	 * Generate code from the specification with embedded newline characters and appropriate line lengths.
	 * This method calls {@link #getCodeAsList()}. Usually not overridden by subclasses.
	 *
	 * @return the SAS code as a single string.  Return an empty string (not <code>null</code>)
	 * if there is no SAS code.
	 * @see #getCodeAsListImpl
	 */
	public String getCodeAsString() {
		List<String> generatedCode = this.getCodeAsList();

		StringBuilder generatedCodeBuffer = new StringBuilder();
		Iterator<String> iter = generatedCode.iterator();
		while (iter.hasNext()) {
			// Every line, including the last, ends with a newline, so an empty list gives an empty
			// string.
			generatedCodeBuffer.append(iter.next() + SAS_CODE_NEWLINE);
		}

		return generatedCodeBuffer.toString();
	}


	/**
	 * Gets the SAS code preferences that were in effect when {@link #getCodeAsList()} was called.
	 * If this object has not been used to generate code, then the value of this property has no meaning.
	 *
	 * @return the SAS code preferences that were in effect when {@link #getCodeAsList()} was called.
	 */
	public final SASCodePrefs getSasCodePrefs() {
		return sasCodePrefs;
	}

	/**
	 * Sets the SAS code preferences to actual value of the specified codePrefs.
	 * @param sasCodePrefs the SAS code preferences that were in effect when {@link #getCodeAsList()} was called.
	 */
	public final void setSasCodePrefs(SASCodePrefs sasCodePrefs) {
		// Null is not rejected here; getCodeAsList reads these prefs, so a null would fail there.
		this.sasCodePrefs = sasCodePrefs;
	}

	/**
	 * Adjust the list of lines to satisfy a line length.  The <code>codeLines</code> parameter is not modified.
	 * This method attempts to break lines at a space break point, allowing multiple consecutive lines with no spaces.
	 * This method is not called from {@link #getCodeAsListImpl} which can be overriden by sub-classes, but this
	 * method is called from {@link #getCodeAsList()}.
 <p>
	 * WARNING: Users may want to override getCodeAsListImpl and getCodeAsList to ensure
	 * the specified maxLineLength and breakType parameters are used in method-specific ways.
	 * </p>
	 * @param codeLines list of SAS code strings
	 * @param maxLineLength maximum desired length of each line.
	 * The last string in a series separated by spaces may exceed this max.
	 * If any additional string beyond the max must be added to a newline, it is always added, exceeding the max.
	 * @return the modified copy of codeLines with modifications made to satisfy the line length specification.
	 */
	protected List<String> adjustLinesLength(List<String> codeLines, int maxLineLength) {
		// Subclasses turn this off to keep their lines exactly as generated.
		if (!allowLineLengthAdjustment) {
			return codeLines; // line length adjustments are suppressed. 
		}

		return adjustLinesLengthX(codeLines, maxLineLength);
	}

	/**
	 * Adjust the list of lines to satisfy a line length.  The <code>codeLines</code> parameter is not modified.
	 * This method attempts to break lines at a space break point, allowing multiple consecutive lines with no spaces.
	 *
	 * @param codeLines the code lines
	 * @param maxLineLength the max line length
	 * @return the list string>
	 */
	public static List<String> adjustLinesLengthX(List<String> codeLines, int maxLineLength) {
		List<String> adjustedLines = new ArrayList<String>(); // init return value

		if (codeLines != null) {
			Iterator<String> iter = codeLines.iterator();
			StringBuilder currentLine = null;
			String head = null;
			String headBeforeSpace = null;
			// A head takes maxLineLength-1 characters. For example, with max 10 the line "aaaa
			// bbbb cccc" gives the head "aaaa bbbb", split at its last space into "aaaa" and "bbbb
			// cccc".
			int maxLineLengthIndex = maxLineLength-1;
			int lastSpaceIndex = 0;

			while (iter.hasNext()) {
				currentLine = new StringBuilder(iter.next());
				// A line exactly at the maximum is kept whole.
				if (currentLine.length() <= maxLineLength) {
					adjustedLines.add(currentLine.toString());
				} else {
					while (currentLine.length() > maxLineLength) {
						head = currentLine.substring(0, maxLineLengthIndex);
						currentLine.delete(0, maxLineLengthIndex); // tail of line is just the str for this method
						lastSpaceIndex = head.lastIndexOf(' ');
						// If the head has no space, the whole remaining text goes out as one line
						// that exceeds the maximum, and the loop ends.
						if (lastSpaceIndex == -1) {
							adjustedLines.add(head + currentLine.toString());
							currentLine.delete(0, currentLine.length());
						} else {
							headBeforeSpace = head.substring(0,lastSpaceIndex);
							// The text from the last space onward goes back to the front of the
							// remainder for the next pass.
							currentLine.insert(0, head.substring(lastSpaceIndex));
							adjustedLines.add(headBeforeSpace);
							// Leading blanks are dropped so that continuation lines do not start
							// with spaces.
							while (currentLine.length() > 0 && currentLine.charAt(0) ==  ' ') { currentLine.deleteCharAt(0); }
						}
					}
					// The remainder is at most maxLineLength long here, or empty after an
					// unbreakable line.
					if (currentLine.length() > 0) { // don't add empty line
						adjustedLines.add(currentLine.toString());
					}
				} // else
			} // while
		} // if (codeLines != null)

		return adjustedLines;
	}

	/**
	 * By default, allowLineLengthAdjustment=true for {@link #getCodeAsList}.
	 *
	 * @param allowLineLengthAdjustment the allow line length adjustment
	 */
	protected final void setAllowLineLengthAdjustment(boolean allowLineLengthAdjustment) {
		// Only subclasses can change this; it is true by default.
		this.allowLineLengthAdjustment = allowLineLengthAdjustment;
	}

	// ================================================
	// getters/setters
	// ================================================

	/**
	 * Gets the specification that was used to create this instance.
	 *
	 * @return the specification that was used to create this instance 
            and will be used to generate code.
	 */
	public SASCodeSegmentSpec getSpecification() {
		return specification;
	}

} // SASCodeSegment
