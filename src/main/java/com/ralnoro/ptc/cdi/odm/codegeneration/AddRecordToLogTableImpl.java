package com.ralnoro.ptc.cdi.odm.codegeneration;

import com.ralnoro.ptc.cdi.shared.SASUtils;
import com.ralnoro.ptc.cdi.shared.codegeneration.CompositeSASCodeSegment;
import com.ralnoro.ptc.cdi.shared.codegeneration.RawCodeLinesSpec;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeGeneratorFactory;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegment;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegmentSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of an AddRecordToLogTable code segment.  This code segment will 
 * generate an INSERT statement that adds a record to an ODM processing log.  
 * 
 * The AddRecordToLogTable(Spec) objects should have the following information:
 * - The sas source system type - describes where the source system is
 * - The source system location - describes  the name of the source system
 * - The processing timestamp
 * - Fully processed flag - Records whether the ODM was processed to the last step in the chain
 * - last successful step - records the name of the step that was last successfully processed
 * - ODM file location - records the location of the ODM file
 * - ASOFDATETIME - populates the asOfDateTime column in the log table
 * - UPDATE TYPE - populates the updateType column in the log table
 * - LIBRARY - populates the library column in the log table
 * - TABLE - populates the table column in the log table
 * - COMMENT - populates the comment column in the log table
 */
public class AddRecordToLogTableImpl extends CompositeSASCodeSegment {

	/**
	 * The specification must also be a SASCodeSegmentSpec, or the cast fails when the object is
	 * built.
	 */
	public
	AddRecordToLogTableImpl( AddRecordToLogTable specification )
	{
		super( (SASCodeSegmentSpec)specification );
	}

	@Override
	protected
	void generateSubSegments( )
	{
		// The call to super comes first, so any sub-segments added by the parent come before this
		// INSERT.
		super.generateSubSegments();
		SASCodeGeneratorFactory factory = new SASCodeGeneratorFactory();
		SASCodeSegment codeSegment = null;
		List<String> generatedCode = new ArrayList<String>();
		AddRecordToLogTable spec = (AddRecordToLogTable)getSpecification();
		SASUtils sasUtils = new SASUtils(getSasCodePrefs());

		String logTableName = null;
		String logTableLibref = null;
		String sourceSystemType = null;
		String sourceSystemLocation = null;
		String processingTimestamp = null;
		String fullyProcessed = null;
		String lastSuccessfulStep = null;
		String odmFileLocation = null;
		String asOfDateTime = null;
		String updateType = null;
		String library = null;
		String table = null;
		String comment = null;

		// A null or empty log table name becomes "", which would give "insert into ." in the SAS
		// code, so getCompletenessIssues rejects a missing name.
		if (spec.getLoggingTableName() != null && spec.getLoggingTableName().length() != 0){
			logTableName = spec.getLoggingTableName();
		}else{
			logTableName = "";
		}
		
		// With no libref, the target is the bare name; getCompletenessIssues allows a missing
		// libref and only checks it when it is given.
		if (spec.getLoggingTableLibref() != null && spec.getLoggingTableLibref().length() != 0){
			logTableLibref = spec.getLoggingTableLibref();
		}else{
			logTableLibref = "";
		}

		if (spec.getSourceSystemType() != null && spec.getSourceSystemType().length() != 0){
			sourceSystemType = spec.getSourceSystemType();
		}else{
			sourceSystemType = "";
		}

		if (spec.getSourceSystemLocation() != null && spec.getSourceSystemLocation().length() != 0){
			sourceSystemLocation = spec.getSourceSystemLocation();
		}else{
			sourceSystemLocation = "";
		}

		if (spec.getProcessingTimestamp() != null && spec.getProcessingTimestamp().length() != 0){
			processingTimestamp = spec.getProcessingTimestamp();
		}else{
			processingTimestamp = "";
		}

		// fullyProcessed is written without quotes, as a number; only null falls back to "0", so
		// an empty string leaves an empty value in the VALUES list.
		if (spec.getFullyProcessed() == null){
			fullyProcessed = "0";
		}else{
			fullyProcessed = spec.getFullyProcessed();
		}

		if (spec.getLastSuccessfulStep() != null && spec.getLastSuccessfulStep().length() != 0){
			lastSuccessfulStep = spec.getLastSuccessfulStep();
		}else{
			lastSuccessfulStep = "";
		}

		if (spec.getODMFileLocation() != null && spec.getODMFileLocation().length() != 0){
			odmFileLocation = spec.getODMFileLocation();
		}else{
			odmFileLocation = "";
		}
		
		if (spec.getAsOfDateTime() != null && spec.getAsOfDateTime().length() != 0){
			asOfDateTime = spec.getAsOfDateTime();
		}else{
			asOfDateTime = "";
		}
		
		if (spec.getUpdateType() != null && spec.getUpdateType().length() != 0){
			updateType = spec.getUpdateType();
		}else{
			updateType = "";
		}
		
		if (spec.getLibrary() != null && spec.getLibrary().length() != 0){
			library = spec.getLibrary();
		}else{
			library = "";
		}
		
		if (spec.getTable() != null && spec.getTable().length() != 0){
			table = spec.getTable();
		}else{
			table = "";
		}

		if (spec.getComment() != null && spec.getComment().length() != 0){
			comment = spec.getComment();
		}else{
			comment = "";
		}

		String singleIndent = sasUtils.getSingleIndent( );
		String doubleIndent = singleIndent.concat(singleIndent);
		String tripleIndent = doubleIndent.concat(singleIndent);

		// The eleven values must match the log table's column order; every value but
		// fullyProcessed is quoted, and none is escaped, so a double quote inside a value breaks
		// the statement.
		generatedCode.add("proc sql;");
		generatedCode.add(singleIndent + "insert into " + (logTableLibref.isEmpty() ? "" : logTableLibref + '.') + logTableName);
		generatedCode.add(doubleIndent + "values (");
		generatedCode.add(tripleIndent + "\"" + sourceSystemType + "\",");
		generatedCode.add(tripleIndent + "\"" + sourceSystemLocation + "\",");
		generatedCode.add(tripleIndent + "\"" + processingTimestamp + "\",");
		generatedCode.add(tripleIndent + fullyProcessed + ",");
		generatedCode.add(tripleIndent + "\"" + lastSuccessfulStep + "\",");
		generatedCode.add(tripleIndent + "\"" + odmFileLocation + "\",");
		generatedCode.add(tripleIndent + "\"" + asOfDateTime + "\",");
		generatedCode.add(tripleIndent + "\"" + updateType + "\",");
		generatedCode.add(tripleIndent + "\"" + library + "\",");
		generatedCode.add(tripleIndent + "\"" + table + "\",");
		generatedCode.add(tripleIndent + "\"" + comment + "\");");
		generatedCode.add("quit;run;");
		generatedCode.add("");

		RawCodeLinesSpec codeSpec = new RawCodeLinesSpec();
		codeSpec.setCodeLines( generatedCode );
		codeSegment = factory.createSASCodeSegment( codeSpec, getSasCodePrefs() );
		addSubSegment( codeSegment );
	}

	/**
	 * Lists each missing or invalid field; an empty list means the spec is complete. asOfDateTime,
	 * updateType, library, table and comment are not checked, and they default to "".
	 */
	@Override
	public
	List<String> getCompletenessIssues( )
	{
		List<String> issues = new ArrayList<String>();
		AddRecordToLogTable spec = (AddRecordToLogTable)getSpecification();
		String logTableName = spec.getLoggingTableName();
		String logTableLibref = spec.getLoggingTableLibref();
		String sourceSystemType = spec.getSourceSystemType();
		String sourceSystemLocation = spec.getSourceSystemLocation();
		String processingTimestamp = spec.getProcessingTimestamp();
		String fullyProcessed = spec.getFullyProcessed();
		String lastSuccessfulStep = spec.getLastSuccessfulStep();
		String odmFileLocation = spec.getODMFileLocation();
		
		if (logTableName == null || logTableName.equals("")){
			issues.add("The log table name cannot be missing.");
		}else{
			if (! SASUtils.isValidSASName(logTableName)){
				issues.add("The log table name is invalid: " + logTableName + ".");
			}
		}

		if (logTableLibref != null && ! logTableLibref.equals("")){
			if (! SASUtils.isValidSASName(logTableLibref)){
				issues.add("The log table library is invalid: " + logTableLibref + ".");
			}
		}
		
		// The source system type, location and last step may be empty but not null; the timestamp,
		// flag and ODM file location must be non-empty.
		if (sourceSystemType == null){
			issues.add("The source system type cannot be null.");
		} 

		if (sourceSystemLocation == null){
			issues.add("The source system location cannot be null.");
		}
		
		if (processingTimestamp == null || processingTimestamp.equals("")){
			issues.add("The processing timestamp cannot be missing.");
		} 
		
		if (fullyProcessed == null || fullyProcessed.equals("")){
			issues.add("The flag indicating whether the document was fully processed cannot be missing.");
		}
		
		if (lastSuccessfulStep == null){
			issues.add("The last successful step cannot be null.");
		}

		if (odmFileLocation == null || odmFileLocation.equals("")){
			issues.add("The location of the odm file should not be missing.");
		}
		
		return (issues);
	}  	

}
