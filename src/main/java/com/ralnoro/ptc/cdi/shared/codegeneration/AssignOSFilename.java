package com.ralnoro.ptc.cdi.shared.codegeneration;

/**
 * Settings for a SAS filename statement that points to an operating-system path; the name must
 * pass SASUtils.isValidSASName.
 */
public interface AssignOSFilename {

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
	/**
	 * returns the record length for this CodeSegment
	 * @return
	 */
	public int getLrecl();
	/**
	 * sets the record length for this CodeSegment
	 * @param lrecl
	 */
	public void setLrecl(int lrecl);
	public SASRecfm getRecfm();
	public void setRecfm(SASRecfm recfm);
}
