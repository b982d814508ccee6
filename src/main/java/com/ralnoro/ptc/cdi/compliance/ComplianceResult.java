package com.ralnoro.ptc.cdi.compliance;

/**
 * Pairs a compliance result identifier with the identifier of the SAS library that holds it. Both
 * fields stay null until they are set.
 */
public class ComplianceResult
{
	private String complianceResultID;
	private String sasLibraryID;

/**
 *
 * @return the complianceResultID
 */
	public String getComplianceResultID() {
		return complianceResultID;
	}
/**
 *
 * @param complianceResultID set the complianceResultID
 */
	public void setComplianceResultID(String complianceResultID) {
		this.complianceResultID = complianceResultID;
	}
/**
 *
 * @return the sasLibraryID
 */
	public String getSasLibraryID() {
		return sasLibraryID;
	}
/**
 *
 * @param sasLibraryID set the sasLibraryID
 */
	public void setSasLibraryID(String sasLibraryID) {
		this.sasLibraryID = sasLibraryID;
	}
	
}
