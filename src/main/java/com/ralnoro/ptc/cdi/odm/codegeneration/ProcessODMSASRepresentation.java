package com.ralnoro.ptc.cdi.odm.codegeneration;

/**
 * Inputs for the segment that turns the SAS representation of an ODM file into data tables.
 */
public interface ProcessODMSASRepresentation {


	/**
	 * Returns the table mapping data set name.
	 * @return the table mapping data set name
	 */
	public String getMappingTableDSName();

	/**
	 * Sets the table mapping data set name.
	 * @param mappingTableDSName the mapping table data set name
	 */
	public void setMappingTableDSName(String mappingTableDSName);

	/**
	 * Returns the column mapping data set name.
	 * @return the column mapping data set name
	 */
	public String getMappingColumnDSName();

	/**
	 * Sets the column mapping data set name.
	 * @param mappingColumnDSName the column mapping data set name
	 */
	public void setMappingColumnDSName(String mappingColumnDSName);

	/**
	 * Returns the ODM logging data set to process.
	 * @return the odmLoggingDS
	 */
	public String getOdmLoggingDS();

	/**
	 * Sets the ODM logging data set to process.
	 * @param odmLoggingDS the odmLoggingDS to set
	 */
	public void setOdmLoggingDS(String odmLoggingDS);

	/**
	 * Returns SAS libref for ODM representation.
	 * @return the sasLibrefForODMRepresentation
	 */
	public String getSasLibrefForODMRepresentation();

	/**
	 * Sets the SAS libref for ODM representation.
	 * @param sasLibrefForODMRepresentation the sasLibrefForODMRepresentation to set
	 */
	public void setSasLibrefForODMRepresentation(
			String sasLibrefForODMRepresentation);

	/**
	 * Returns the ODM timestamp to process.
	 * @return the odmLoggingTimestampToProcess
	 */
	public String getOdmLoggingTimestampToProcess();

	/**
	 * Sets the ODM timestamp to process.
	 * @param odmLoggingTimestampToProcess the odmLoggingTimestampToProcess to set
	 */
	public void setOdmLoggingTimestampToProcess(
			String odmLoggingTimestampToProcess);

	/**
	 * Optional; when null or empty, the %__setEmptyOdmRepeatKey call is not generated.
	 */
	public String getMissingRepeatKeyValue();

	public void setMissingRepeatKeyValue(String missingRepeatKeyValue);

}
