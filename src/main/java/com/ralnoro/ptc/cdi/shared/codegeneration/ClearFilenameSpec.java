package com.ralnoro.ptc.cdi.shared.codegeneration;

/**
 * <p>This spec creates SAS code that clears a SAS filename.</p>
 * <p>The equivalent SAS code looks something like this:</p>
 * <blockquote><pre>
 * filename &lt;sasFilename&gt; CLEAR;
 * </pre></blockquote>
 *
 */
public class ClearFilenameSpec extends SASCodeSegmentSpec  implements ClearFilename {

	/**
	 * Code segment type tag that this spec registers with in its constructor.
	 */
	public static final String CODESEGTYPE = "ClearFilename";
	public ClearFilenameSpec() {
		super();
		setCodeSegmentType(CODESEGTYPE);
	}

	/**
	 * Starts null, so a spec built but never set is reported as missing.
	 */
	private String sasFilename;
	@Override
	public String getSasFilename() {return sasFilename;}
	@Override
	public void setSasFilename(String sasFilename) {this.sasFilename = sasFilename;}
}
