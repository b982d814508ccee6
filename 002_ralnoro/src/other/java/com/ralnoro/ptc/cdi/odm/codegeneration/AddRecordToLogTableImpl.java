/*
 * Turns an AddRecordToLogTable specification into SAS code that appends one row to a logging
 * table, and reports which specification values are missing or invalid. generateSubSegments reads
 * each value from the specification and replaces null or empty text with defaults. It then builds
 * a macro %let for the source location followed by a PROC SQL insert, and adds those lines as one
 * raw-code subsegment. getCompletenessIssues checks the same specification separately; generation
 * does not call it and writes whatever values it receives.
 */
package com.ralnoro.ptc.cdi.odm.codegeneration;

import com.ralnoro.ptc.cdi.shared.SASUtils;
import com.ralnoro.ptc.cdi.shared.codegeneration.CompositeSASCodeSegment;
import com.ralnoro.ptc.cdi.shared.codegeneration.RawCodeLinesSpec;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeGeneratorFactory;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegment;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides the implementation for the AddRecordToLogTable class.
 */
public class AddRecordToLogTableImpl extends CompositeSASCodeSegment {

    public AddRecordToLogTableImpl(final AddRecordToLogTable specification) {
        super(specification);
    }

    /*
     * @see com.ralnoro.ptc.cdi.shared.codegeneration.
     * CompositeSASCodeSegment#generateSubSegments ()
     */
    @Override
    protected void generateSubSegments() {
        // Base-class generation runs before this segment's own insert code is added.
        super.generateSubSegments();
        final SASCodeGeneratorFactory factory = new SASCodeGeneratorFactory();
        SASCodeSegment codeSegment = null;
        final List<String> generatedCode = new ArrayList<>();

        final AddRecordToLogTable spec = (AddRecordToLogTable) this.getSpecification();
        final SASUtils sasUtils = new SASUtils(this.getSasCodePrefs());
        String logTableName;
        String logTableLibref;
        String sourceSystemType;
        String sourceSystemLocation;
        String processingTimestamp;
        String fullyProcessed;
        String lastSuccessfulStep;
        String odmFileLocation;
        String asOfDateTime;
        String updateType;
        String library;
        String table;
        String comment;
        // Each text value is normalised the same way: null or empty becomes an empty string, so
        // the SQL below gets a quoted literal such as "" rather than the text null that Java
        // concatenation would produce.
        if ((spec.getLoggingTableName() == null) || (spec.getLoggingTableName().length() == 0)){
            logTableName = "";
        }
        else{
            logTableName = spec.getLoggingTableName();
        }
        if ((spec.getLoggingTableLibref() == null) || (spec.getLoggingTableLibref().length() == 0)){
            logTableLibref = "";
        }
        else{
            logTableLibref = spec.getLoggingTableLibref();
        }
        if ((spec.getSourceSystemType() == null) || (spec.getSourceSystemType().length() == 0)){
            sourceSystemType = "";
        }
        else{
            sourceSystemType = spec.getSourceSystemType();
        }
        if ((spec.getSourceSystemLocation() == null) || (spec.getSourceSystemLocation().length() == 0)){
            sourceSystemLocation = "";
        }
        else{
            sourceSystemLocation = spec.getSourceSystemLocation();
        }
        if ((spec.getProcessingTimestamp() == null) || (spec.getProcessingTimestamp().length() == 0)){
            processingTimestamp = "";
        }
        else{
            processingTimestamp = spec.getProcessingTimestamp();
        }
        // Unlike the other fields, only null is replaced, and by "0", because this value is
        // written unquoted into the insert. An empty string is kept as is, and
        // getCompletenessIssues reports it instead.
        if (spec.getFullyProcessed() == null) {
            fullyProcessed = "0";
        }
        else{
            fullyProcessed = spec.getFullyProcessed();
        }
        if((spec.getLastSuccessfulStep() == null) || (spec.getLastSuccessfulStep().length() == 0)){
            lastSuccessfulStep = "";
        }
        else{
            lastSuccessfulStep = spec.getLastSuccessfulStep();
        }
        if ((spec.getODMFileLocation() == null) || (spec.getODMFileLocation().length() == 0)){
            odmFileLocation = "";
        }
        else{
            odmFileLocation = spec.getODMFileLocation();
        }
        if ((spec.getAsOfDateTime() == null) || (spec.getAsOfDateTime().length() == 0)){
            asOfDateTime = "";
        }
        else{
            asOfDateTime = spec.getAsOfDateTime();
        }
        if ((spec.getUpdateType() == null) || (spec.getUpdateType().length() == 0)){
            updateType = "";
        }
        else{
            updateType = spec.getUpdateType();
        }
        if ((spec.getLibrary() == null) || (spec.getLibrary().length() == 0)){
            library = "";
        }
        else{
            library = spec.getLibrary();
        }
        if ((spec.getTable() == null) || (spec.getTable().length() == 0)){
            table = "";
        }
        else{
            table = spec.getTable();
        }
        if ((spec.getComment() == null) || (spec.getComment().length() == 0)){
            comment = "";
        }
        else{
            comment = spec.getComment();
        }

        // define some indent levels to make the generated code more readable.
        final String singleIndent = sasUtils.getSingleIndent();
        // Indents are built by repetition; a single indent of four spaces gives a triple indent of
        // twelve.
        final String doubleIndent = singleIndent.concat(singleIndent);
        final String tripleIndent = doubleIndent.concat(singleIndent);
        
        // replaceAll removes every occurrence of this reference, not just a trailing one, and the
        // text has no regex metacharacters, so it matches literally. The suffix is appended again
        // after the quoting below so that SAS resolves it rather than storing it as text.
        String macroSuffix = "&urlParams2";
        // check to make sure the sourceSystemLocation doesn't have the urlParams on the end of it
        sourceSystemLocation = sourceSystemLocation.replaceAll(macroSuffix, "");        
        
        String macroPrefix = "&commentType";

        // a trailing commentType macro reference is kept outside the %nrstr quoting so it still resolves
        if ((sourceSystemLocation != null) && (sourceSystemLocation.endsWith(macroPrefix))) {
            // get the substring which represents the part of sourceSystemLocation before the macro
        	// reference
        	sourceSystemLocation = sourceSystemLocation.substring(0,sourceSystemLocation.length() - macroPrefix.length());

            // %nrstr keeps any & or % inside the stored location from being resolved, while the
            // references appended after it still resolve. For srcpath&commentType&urlParams2, the
            // suffix removal leaves srcpath&commentType, this branch trims it to srcpath, and the
            // line becomes %let
            // resolvedSourceLocation=%nrquote(%nrstr(srcpath))&commentType&urlParams2;.
            generatedCode.add("%let resolvedSourceLocation=%nrquote(%nrstr(" + sourceSystemLocation + "))" + macroPrefix
                    + macroSuffix + ";");
        } else {
            // Without a trailing commentType reference, only the urlParams2 suffix is re-appended;
            // a commentType reference elsewhere in the location stays inside %nrstr and is not
            // resolved.
            generatedCode.add("%let resolvedSourceLocation=%nrquote(%nrstr(" + sourceSystemLocation + "))" + macroSuffix
                    + ";");
        }
        // The insert gives no column list, so the eleven values below must stay in the log table's
        // column order; adding, removing or reordering one changes which column it lands in.
        generatedCode.add("proc sql;");
        // An empty libref omits the library prefix, so the table resolves in the default library;
        // getCompletenessIssues allows an empty libref.
        generatedCode.add(singleIndent + "insert into " + (logTableLibref.isEmpty() ? "" : logTableLibref + '.') + logTableName);
        generatedCode.add(doubleIndent + "values (");
        generatedCode.add(tripleIndent + "\"" + sourceSystemType + "\",");
        // The location comes from the macro variable set above, inside double quotes so SAS
        // resolves it when the statement runs.
        generatedCode.add(tripleIndent + "\"&resolvedSourceLocation\",");
        generatedCode.add(tripleIndent + "\"" + processingTimestamp + "\","); // TODO if empty then need null? or test whether this will insert an empty string
        // This is the only value without quotes; the "0" default keeps this position filled when
        // the specification gives null.
        generatedCode.add(tripleIndent + fullyProcessed + ",");
        generatedCode.add(tripleIndent + "\"" + lastSuccessfulStep + "\",");
        generatedCode.add(tripleIndent + "\"" + odmFileLocation + "\",");
        generatedCode.add(tripleIndent + "\"" + asOfDateTime + "\",");
        generatedCode.add(tripleIndent + "\"" + updateType + "\",");
        generatedCode.add(tripleIndent + "\"" + library + "\",");
        generatedCode.add(tripleIndent + "\"" + table + "\",");
        generatedCode.add(tripleIndent + "\"" + comment + "\");");
        // quit ends PROC SQL; the empty entry after it leaves a blank line before whatever code
        // follows.
        generatedCode.add("quit;run;");
        generatedCode.add("");
        // All lines become one raw-code segment built with the current SAS code preferences and
        // attached to this composite.
        final RawCodeLinesSpec codeSpec = new RawCodeLinesSpec();
        codeSpec.setCodeLines(generatedCode);
        codeSegment = factory.createSASCodeSegment(codeSpec, this.getSasCodePrefs());
        this.addSubSegment(codeSegment);
    }

    /**
     * @return list of any problems encountered
     * @see com.ralnoro.ptc.cdi.shared.codegeneration.WizardCompletenessSupport
     * #getCompletenessIssues()
     */
    @Override
    public List<String> getCompletenessIssues() {
        // An empty list means the specification is complete; each check adds at most one message,
        // so the list holds no more than eight.
        List<String> issues = new ArrayList<>();
        final AddRecordToLogTable spec = (AddRecordToLogTable) this.getSpecification();
        String logTableName = spec.getLoggingTableName();
        String logTableLibref = spec.getLoggingTableLibref();
        String sourceSystemType = spec.getSourceSystemType();
        String sourceSystemLocation = spec.getSourceSystemLocation();
        String processingTimestamp = spec.getProcessingTimestamp();
        String fullyProcessed = spec.getFullyProcessed();
        String lastSuccessfulStep = spec.getLastSuccessfulStep();
        String odmFileLocation = spec.getODMFileLocation();
        
        // The log table name is required, and it is checked with SASUtils.isValidSASName only when
        // present.
        if (logTableName == null || logTableName.equals("")) {
            issues.add("The log table name cannot be missing.");
        } else if (!SASUtils.isValidSASName(logTableName)){
            issues.add("The log table name is invalid: " + logTableName + ".");
        }
        // A null or empty libref passes, matching generation, which then writes the table name
        // without a prefix; only a non-empty libref is checked as a SAS name.
        if (logTableLibref != null) {
            if (!logTableLibref.equals("") && !SASUtils.isValidSASName(logTableLibref)){
                issues.add("The log table library is invalid: " + logTableLibref + ".");
            }
        }
        // Source system type, source system location and last successful step may be empty but not
        // null. Timestamp, fully-processed flag and ODM file location must be non-empty.
        // asOfDateTime, updateType, library, table and comment are not checked here.
        if (sourceSystemType == null){
        	issues.add("The source system type cannot be null.");
        }

        if (sourceSystemLocation == null){
        	issues.add("The source system location cannot be null.");
        }
        
        if (processingTimestamp == null || processingTimestamp.equals("")){
        	issues.add("The processing timestamp cannot be missing.");
        }
        // An empty flag is caught here because generation replaces it only when null.
        if (fullyProcessed == null || fullyProcessed.equals("")){
        	issues.add("The flag indicating whether the document was fully processed cannot be missing.");
        }
        if (lastSuccessfulStep == null){
        	issues.add("The last successful step cannot be null.");
        }
        
        if (odmFileLocation == null || odmFileLocation.equals("")){
        	issues.add("The location of the odm file should not be missing.");
        }
        
        return issues;
    }

}
