package com.ralnoro.ptc.cdi.shared.codegeneration;

/**
 * Names a SAS fileref to be cleared. Its validity rule refers to the 8-character check,
 * isSASNameValid.
 */
public interface ClearFilename {

	/**
	 * returns the sasFileName specified for this FilenameSegment
	 * @return
	 */
	public String getSasFilename();
	/**
	 * set the sasFileName for this FilenameSegment
	 * @param sasFileName - must be type SASName - check out SASUtils.isSASNameValid-
	 */
	public void setSasFilename( String sasFileName );
}
