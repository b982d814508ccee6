/*
 * Holds the values AssignOSFilenameImpl reads, and sets its segment type to CODESEGTYPE on
 * construction.
 */
package com.ralnoro.ptc.cdi.shared.codegeneration;

public class AssignOSFilenameSpec extends SASCodeSegmentSpec implements AssignOSFilename
{

	public static final String CODESEGTYPE = "AssignOSFilename";

	public AssignOSFilenameSpec() 
	{
		this.setCodeSegmentType(CODESEGTYPE);
	}

	/**
	 * Must pass isValidSASName for the completeness check to report no filename issue.
	 */
	private String sasFilename;
	private String path;
	/**
	 * 0 means no lrecl option is generated; a null recfm likewise leaves recfm out.
	 */
	private int lrecl = 0;
	private SASRecfm recfm;

	public String getSasFilename() {
		return sasFilename;
	}

	public void setSasFilename(String sasFilename) {
		this.sasFilename = sasFilename;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getLrecl() {
		return lrecl;
	}

	public void setLrecl(int lrecl) {
		this.lrecl = lrecl;
	}

	public SASRecfm getRecfm() {
		return recfm;
	}

	public void setRecfm(SASRecfm recfm) {
		this.recfm = recfm;
	}
}
