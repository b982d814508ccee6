package com.ralnoro.ptc.cdi.odm.codegeneration;

/**
 * An interface class that contains information needed to add a record to the ODM log table.
 */
public interface AddRecordToLogTable {
	
	/**
	 * Returns a String representing the human-readable source system type
	 * @return the source system type
	 */
	public
	String getSourceSystemType( );

	/**
	 * Sets the human-readable source system type field.
	 */
	public
	void setSourceSystemType( String sourceSystemType);	
	
	
	/**
	 * Returns a string representing the source system location.
	 * @return the Source system location.
	 */
	public
	String getSourceSystemLocation( );
	
	/**
	 * Sets the source system location field.
	 * @param sourceSystemLocation
	 */
	public
	void setSourceSystemLocation( String sourceSystemLocation);
	
	
	/**
	 * Returns the processing timestamp.
	 * @return
	 */
	public
	String getProcessingTimestamp( );
	
	
	/**
	 * Sets the processing timestamp.
	 * @param processingTimestamp
	 */
	public
	void setProcessingTimestamp( String processingTimestamp);
	
	
	/**
	 * Returns a string representing whether or not the ODM has been fully processed.  
	 * @return 1 for true, 0 for false.
	 */
	public
	String getFullyProcessed( );
	
	
	/**
	 * Sets the Fully Processed field.
	 * @param fullyProcessed String representing a numeric value.  
	 */
	public
	void setFullyProcessed( String fullyProcessed);
	
	/**
	 * Returns the last successful step in the processing chain.
	 * @return
	 */
	public
	String getLastSuccessfulStep( );
	
	
	/**
	 * Sets the last successful step in the processing chain.
	 * @param lastSuccessfulStep
	 */
	public
	void setLastSuccessfulStep( String lastSuccessfulStep);
	
	/**
	 * Returns the location of the ODM file on the source system.
	 * @return
	 */
	public
	String getODMFileLocation( );
	
	
	/**
	 * Sets the location of the ODM file on the source system.
	 * @param odmFileLocation
	 */
	public
	void setODMFileLocation( String odmFileLocation);
	
	
	/**
	 * Returns the odm Asofdatetime.
	 * @return
	 */
	public
	String getAsOfDateTime( );
	
	
	/**
	 * Sets the odm Asofdatetime.
	 * @param asOfDateTime
	 */
	public
	void setAsOfDateTime( String asOfDateTime);
	
	
	/**
	 * Returns a string representing the Update type
	 * @return
	 */
	public
	String getUpdateType( );
	
	
	/**
	 * Sets the Update type
	 * @param updateType
	 */
	public
	void setUpdateType( String updateType);
	
	/**
	 * Returns a string representing the library where the currently processed data came from. 
	 * @return
	 */
	public
	String getLibrary( );
	
	
	/**
	 * sets the field representing the library where the currently processed data came from.
	 * @param library
	 */
	public
	void setLibrary( String library);
	
	
	/**
	 * Returns a string representing the table where the currently processed data came from.
	 * @return
	 */
	public
	String getTable( );
	
	
	/**
	 * sets the field representing the table where the currently processed data came from.
	 * @param table
	 */
	public
	void setTable( String table);
	
	/**
	 * returns a string with a comment.  
	 * @return
	 */
	public
	String getComment( );
	
	
	/**
	 * sets a string with a comment.
	 * @param comment
	 */
	public
	void setComment( String comment);

	
	/**
	 * get the logging table name.
	 * @return the logging table.
	 */
	public
	String getLoggingTableName( );
	
	
	/**
	 * sets the logging table name.
	 * @param loggingTableName
	 */
	public
	void setLoggingTableName( String loggingTableName);
	
	
	/**
	 * gets the SAS libref for the logging table.
	 * @return the logging table libref.
	 */
	public
	String getLoggingTableLibref( );
	
	
	/**
	 * sets the libref for the logging table.
	 * @param loggingTableLibref
	 */
	public
	void setLoggingTableLibref( String loggingTableLibref);
	

}
