/*
 * Holds the values that AddRecordToLogTableImpl reads to generate a proc sql insert into the ODM
 * log table, and extends SASCodeSegmentSpec, tagging itself with CODESEGTYPE. Every setter stores
 * its value as given; completeness is judged later by
 * AddRecordToLogTableImpl.getCompletenessIssues.
 */
package com.ralnoro.ptc.cdi.odm.codegeneration;

import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegmentSpec;

/**
 * Specification for an AddRecordToLogTable code segment.
 * @see AddRecordToLogTable
*/
public class AddRecordToLogTableSpec extends SASCodeSegmentSpec implements AddRecordToLogTable {
	/**
	 * Represents the supported code segment type for this spec
	 */
	public static final String CODESEGTYPE = "AddRecordToLogTable";
	/**
	 * Human-readable source system type
	 */
	private String sourceSystemType;
	/**
	 * Source system location
	 */
	private String sourceSystemLocation;
	/**
	 * Processing timestamp
	 */
	private String processingTimestamp;
	/**
	 * Fully processed flag - 1 for true, 0 for false.  
	 */
	private String fullyProcessed;
	/**
	 * Last successful step.  
	 */
	private String lastSuccessfulStep;
	/**
	 * Location of ODM file on source system
	 */
	private String odmFileLocation;
	/**
	 * odm Asofdatetime.
	 */
	private String asOfDateTime;
	/**
	 * Update Type
	 */
	private String updateType;
	/**
	 * Library
	 */
	private String library;
	/**
	 * Table
	 */
	private String table;
	/**
	 * Comment
	 */
	private String comment;
	/**
	 * Logging Table Name
	 */
	private String loggingTableName;
	/**
	 * Logging Table Libref
	 */
	private String loggingTableLibref;

	
	/**
	 * Constructor; sets the code segment type.
	 */
	public
	AddRecordToLogTableSpec( )
	{
		super();
		// Setting the type after super() gives every new spec the AddRecordToLogTable code segment
		// type.
		setCodeSegmentType( CODESEGTYPE );
	}
	
	public String getSourceSystemType() {
		return sourceSystemType;
	}

	public void setSourceSystemType(String sourceSystemType) {
		this.sourceSystemType = sourceSystemType;
	}

	public String getSourceSystemLocation() {
		return sourceSystemLocation;
	}

	/**
	 * getCompletenessIssues rejects null here but accepts an empty string, which is written as "".
	 */
	public void setSourceSystemLocation(String sourceSystemLocation) {
		this.sourceSystemLocation = sourceSystemLocation;
	}

	public String getProcessingTimestamp() {
		return processingTimestamp;
	}

	/**
	 * Must be non-null and non-empty, or getCompletenessIssues reports it.
	 */
	public void setProcessingTimestamp(String processingTimestamp) {
		this.processingTimestamp = processingTimestamp;
	}

	public String getFullyProcessed() {
		return fullyProcessed;
	}

	/**
	 * Written unquoted as a number in the values list; the generator substitutes 0 only for null,
	 * while getCompletenessIssues reports both null and empty.
	 */
	public void setFullyProcessed(String fullyProcessed) {
		this.fullyProcessed = fullyProcessed;
	}

	public String getLastSuccessfulStep() {
		return lastSuccessfulStep;
	}

	/**
	 * getCompletenessIssues rejects only null here; an empty step is written as "".
	 */
	public void setLastSuccessfulStep(String lastSuccessfulStep) {
		this.lastSuccessfulStep = lastSuccessfulStep;
	}

	public String getODMFileLocation() {
		return odmFileLocation;
	}

	/**
	 * Must be non-null and non-empty, or getCompletenessIssues reports it.
	 */
	public void setODMFileLocation(String odmFileLocation) {
		this.odmFileLocation = odmFileLocation;
	}

	public String getAsOfDateTime() {
		return asOfDateTime;
	}

	/**
	 * This field and the update type, library, table and comment are never checked; null or empty
	 * values are written as "" in the generated insert.
	 */
	public void setAsOfDateTime(String asOfDateTime) {
		this.asOfDateTime = asOfDateTime;
	}

	public String getUpdateType() {
		return updateType;
	}

	public void setUpdateType(String updateType) {
		this.updateType = updateType;
	}

	public String getLibrary() {
		return library;
	}

	public void setLibrary(String library) {
		this.library = library;
	}

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getLoggingTableName() {
		return loggingTableName;
	}

	/**
	 * Must be non-empty and pass SASUtils.isValidSASName for getCompletenessIssues to accept it.
	 */
	public void setLoggingTableName(String loggingTableName) {
		this.loggingTableName = loggingTableName;
	}

	public String getLoggingTableLibref() {
		return loggingTableLibref;
	}

	/**
	 * Optional; when null or empty the insert targets the bare table name, and when given it must
	 * be a valid SAS name.
	 */
	public void setLoggingTableLibref(String loggingTableLibref) {
		this.loggingTableLibref = loggingTableLibref;
	}
	
}
