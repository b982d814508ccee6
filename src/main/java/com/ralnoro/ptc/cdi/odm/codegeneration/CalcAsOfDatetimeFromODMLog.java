package com.ralnoro.ptc.cdi.odm.codegeneration;

/**
 * An interface class that handles a SAS code segment that determines the as-of-datetime for ODM-based mappings.
 */
public interface CalcAsOfDatetimeFromODMLog {

	/**
	 * Returns the ODM log table from which the query will get the asOfDatetime.
	 * @return name of the ODM log table
	 */
	public
	String getOdmLogTable( );

	/**
	 * Sets the name of the ODM log table.
	 * @param odmLogTable
	 */
	public
	void setOdmLogTable( String odmLogTable);
	
	/**
	 * Returns the name of the table for which asOfDateTime should be calculated.
	 * @return
	 */
	public
	String getTableToCalculate( );

	/**
	 * Sets the name of the table for which asOfDateTime should be calculated.
	 * @param tableName
	 */
	public
	void setTableToCalculate( String tableName);
	
	/**
	 * gets the libref for the table for which asOfDateTime should be calculated.
	 * @return
	 */
	public
	String getLibrefOfTableToCalculate( );

	public
	void setLibrefOfTableToCalculate( String libref);

	/**
	 * Sets the name of the SAS macro variable that receives the asOfDatetime.
	 * @param mvAsOfDatetime
	 */
	public
	void setMvAsOfDatetime( String mvAsOfDatetime);
	
	/**
	 * Returns the name of the SAS macro variable that you should expect.  
	 * @return
	 */
	public
	String getMvAsOfDatetime( );	
}
