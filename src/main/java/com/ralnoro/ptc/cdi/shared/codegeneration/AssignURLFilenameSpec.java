/*
 * Holds the settings AssignURLFilenameImpl reads to build a URL filename statement, and sets its
 * segment type to CODESEGTYPE on construction.
 */
package com.ralnoro.ptc.cdi.shared.codegeneration;

public class AssignURLFilenameSpec extends SASCodeSegmentSpec implements AssignURLFilename
{

	public static final String CODESEGTYPE = "AssignURLFilename";

	public AssignURLFilenameSpec() 
	{
		this.setCodeSegmentType(CODESEGTYPE);
	}

	private String sasFilename;
	private String path;
	/**
	 * The name of a macro variable whose value holds the URL parameters, not the parameters
	 * themselves.
	 */
	private String urlParamsMacroVar;
	private SASRecfm recfm;
	/**
	 * A null user name, password or recfm leaves the matching option out of the generated code.
	 */
	private String userName;
	private String userPassword;
	/**
	 * The default 0 fails AssignURLFilenameImpl's completeness check, so a positive value must be
	 * set.
	 */
	private int lrecl = 0;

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
	
	
	public String getURLParamsMacroVar() {
		return urlParamsMacroVar;
	}

	public void setURLParamsMacroVar(String urlParamsMacroVar) {
		this.urlParamsMacroVar = urlParamsMacroVar;
	}

	public SASRecfm getRecfm() {
		return recfm;
	}

	public void setRecfm(SASRecfm recfm) {
		this.recfm = recfm;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public int getLrecl() {
		return lrecl;
	}

	public void setLrecl(int lrecl) {
		this.lrecl = lrecl;
	}
}
