package com.ralnoro.ptc.cdi.odm.codegeneration;

import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegmentSpec;

/**
 * Spec for GenerateSASRepFromODMFileImpl; the instance initializer tags every instance with the
 * type the ODM factory dispatches on.
 */
public class GenerateSASRepFromODMFileSpec extends SASCodeSegmentSpec implements GenerateSASRepFromODMFile {
	public static final String CODESEGTYPE = "GenerateSASRepFromODMFile"; //$NON-NLS-1$
	{
		this.setCodeSegmentType(CODESEGTYPE);
	}

	private String odmFilePathToProcess;
	private String logTableDS; 

	/**
	 * Defaults to "work", so the libref passes the completeness check unless explicitly cleared.
	 */
	private String odmSASRepresentationLibref = "work"; //$NON-NLS-1$
	private String mvTimestamp; 


	/**
	 * Returns the odmFilePathToProcess.
	 * @return the odmFilePathToProcess
	 */
	public String getOdmFilePathToProcess() {
		return odmFilePathToProcess;
	}

	/**
	 * Sets the odmFilePathToProcess.
	 * @param odmFilePathToProcess the odmFilePathToProcess to set
	 */
	public void setOdmFilePathToProcess(String odmFilePathToProcess) {
		this.odmFilePathToProcess = odmFilePathToProcess;
	}

	/**
	 * Returns the logTableDS.
	 * @return the logTableDS
	 */
	public String getLogTableDS() {
		return logTableDS;
	}

	/**
	 * Sets the logTableDS.
	 * @param logTableDS the logTableDS to set
	 */
	public void setLogTableDS(String logTableDS) {
		this.logTableDS = logTableDS;
	}



	/**
	 * Returns the odmSASRepresentationLibref.
	 * @return the odmSASRepresentationLibref
	 */
	public String getOdmSASRepresentationLibref() {
		return odmSASRepresentationLibref;
	}

	/**
	 * Sets the odmSASRepresentationLibref.
	 * @param oDMSASRepresentationLibref the odmSASRepresentationLibref to set
	 */
	public void setOdmSASRepresentationLibref(String oDMSASRepresentationLibref) {
		odmSASRepresentationLibref = oDMSASRepresentationLibref;
	}

	
	public String getMvTimestamp() {
		return mvTimestamp;
	}

	/**
	 * Stores the name of the macro variable holding the timestamp, not the timestamp value.
	 */
	public void setMvTimestamp(String mvTimestampGMT) {
		this.mvTimestamp = mvTimestampGMT;
	}

	
}
