package com.ralnoro.ptc.cdi.shared.codegeneration;

/**
 * Settings for a SAS filename that reads from a URL; the query string is taken from the macro
 * variable named by getURLParamsMacroVar.
 */
public interface AssignURLFilename {

	/**
	 * returns the sasFileName specified for this FilenameSegment
	 * @return
	 */
	public String getSasFilename();
	/**
	 * set the sasFileName for this FilenameSegment
	 * @param sasFileName - must be type SASName - check out SASUtils.isValidSASName-
	 */
	public void setSasFilename( String sasFileName );
	/**
	 * returns the path for this FilenameSegment
	 * @return
	 */
	public String getPath();
	/**
	 * sets the path for this FilenameSegment
	 * @param path
	 */
	public void setPath(String path);
	
	public String getURLParamsMacroVar();
	public void setURLParamsMacroVar(String urlParams);

	public SASRecfm getRecfm();
	public void setRecfm(SASRecfm recfm);
	public String getUserName();
	public void setUserName(String userName);
	public String getUserPassword();
	public void setUserPassword(String userPassword);
	public int getLrecl();
	public void setLrecl(int lrecl);
}
