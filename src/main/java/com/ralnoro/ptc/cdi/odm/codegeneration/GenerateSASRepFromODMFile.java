package com.ralnoro.ptc.cdi.odm.codegeneration;

/**
 * This interface defines the properties of reading an ODM dataset or group of ODM datasets and producing a SAS dataset that represents
 * the information that was read.
 */
public interface GenerateSASRepFromODMFile {

	/** Get the ODM filepath for reading data from. */
	public String getOdmFilePathToProcess();

	/** Set the ODM filepath for reading data from. */
	public void setOdmFilePathToProcess(String odmFilePathToRead);

	/** Get the name of the log table dataset. */
	public String getLogTableDS();

	/** Set the name of the log table dataset. */
	public void setLogTableDS(String logTableDS);

	/** Get the name of the library where the source data is located for reading data from. */
	public String getOdmSASRepresentationLibref();

	/** Set the name of the library where the source data is located for reading data from. */
	public void setOdmSASRepresentationLibref(String sourceLibrefName);

	/** Get the macro variable for the timestamp to use. */
	public String getMvTimestamp();

	/** Set the macro variable for the timestamp to use. */
	public void setMvTimestamp(String mvTimestamp);

}
