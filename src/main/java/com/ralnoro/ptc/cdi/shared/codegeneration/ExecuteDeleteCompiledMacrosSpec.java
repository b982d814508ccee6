package com.ralnoro.ptc.cdi.shared.codegeneration;

/**
 * The Class ExecuteDeleteCompiledMacrosSpec.
 */
public class ExecuteDeleteCompiledMacrosSpec extends SASCodeSegmentSpec implements ExecuteDeleteCompiledMacros {

	// ================================================
	// class variables
	// ================================================

	/** The Constant CODESEGTYPE. */
	public final static String CODESEGTYPE = "ExecuteDeleteCompiledMacros";

	// ================================================
	// constructors
	// ================================================

	/**
	 * Instantiates a new execute delete compiled macros spec.
	 */
	public ExecuteDeleteCompiledMacrosSpec() {
		// The type must equal the key that SASCodeGeneratorFactory compares against, or no
		// implementation is created.
		this.setCodeSegmentType(CODESEGTYPE);
	} // default constructor

	// ================================================
	// methods
	// ================================================

	/** {@inheritDoc} */
    @Override
	public String getSasLikePattern() {
		// Returns null until a pattern is set; the Impl reports that as a completeness issue.
		return sasLikePattern;
	}

	/** {@inheritDoc} */
    @Override
	public void setSasLikePattern(String like) {
		this.sasLikePattern = like;
	}

	/** The sas like pattern. */
	private String sasLikePattern;

	/** {@inheritDoc} */
    @Override
	public char getSasLikeEscapeChar() {
		return sasLikeEscapeChar;
	}

	/** {@inheritDoc} */
    @Override
	public void setSasLikeEscapeChar(char likeEscapeChar) {
		// Pass a blank to leave the escape argument out of the generated macro call.
		this.sasLikeEscapeChar = likeEscapeChar;
	}

	/** The sas like escape char. */
	private char sasLikeEscapeChar = ' ';

} // ExecuteDeleteCompiledMacrosSpec
