/*
 * Builds the SAS code that finds the newest asOfDateTime among the fully processed ODM log rows
 * for one library and table, and stores it in a named macro variable in ISO 8601 extended form.
 * generateSubSegments reads four names from the specification and appends three sub-segments in
 * order: a START comment, the raw SAS lines, and an END comment. getCompletenessIssues checks the
 * same specification and returns one message for each missing or invalid value.
 */
package com.ralnoro.ptc.cdi.odm.codegeneration;

import com.ralnoro.ptc.cdi.shared.SASUtils;
import com.ralnoro.ptc.cdi.shared.codegeneration.CommentLinesSpec;
import com.ralnoro.ptc.cdi.shared.codegeneration.CompositeSASCodeSegment;
import com.ralnoro.ptc.cdi.shared.codegeneration.RawCodeLinesSpec;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeGeneratorFactory;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegment;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegmentSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Segment will generate the code that finds the last fully processed asOfDateTime
 * for a table in the ODM log table and stores it, in extended format, in a macro variable.
 * 
 *
 */
public class CalcAsOfDatetimeFromODMLogImpl extends CompositeSASCodeSegment {

	public CalcAsOfDatetimeFromODMLogImpl(CalcAsOfDatetimeFromODMLog specification) {
		// The cast requires the given specification to also be a SASCodeSegmentSpec, as
		// CalcAsOfDatetimeFromODMLogSpec is; any other implementation throws a ClassCastException
		// here.
		super((SASCodeSegmentSpec) specification);
	}

	@Override
	protected void generateSubSegments() {

		super.generateSubSegments();
		SASCodeGeneratorFactory factory = new SASCodeGeneratorFactory();
		SASCodeSegment codeSegment = null;
		CalcAsOfDatetimeFromODMLog spec  = (CalcAsOfDatetimeFromODMLog) getSpecification();
		SASUtils sasUtils = new SASUtils(getSasCodePrefs());

		// Name of the work dataset that carries the filtered, sorted log rows from the sort step
		// to the data step.
		String tmp1 = "_tmp1";
		String logTableDS=spec.getOdmLogTable();
		String libraryToUse=spec.getLibrefOfTableToCalculate();
		String tableToUse=spec.getTableToCalculate();
		String mvToPopulate = spec.getMvAsOfDatetime();

		String singleIndent = sasUtils.getSingleIndent();
		String doubleIndent = singleIndent.concat(singleIndent);
		
		
		List<String> commentLines = new ArrayList<>();

		commentLines.add("START: Calculate the last datetime that the data was retrieved for "+tableToUse+".");
		CommentLinesSpec commentSpec = new CommentLinesSpec();
		commentSpec.setCommentLines(commentLines);
		codeSegment = factory.createSASCodeSegment(commentSpec, getSasCodePrefs());
		addSubSegment(codeSegment);

		List<String> generatedCode = new ArrayList<>();

		generatedCode.add("proc sort");
		// Only rows whose table and library match the specification and whose fullyProcessed flag
		// is 1 reach the sort; both names are placed inside double quotes in the where clause.
		generatedCode.add(singleIndent+"data="+logTableDS+"(where=(table=\""+tableToUse+"\" and "+"library=\""+libraryToUse+"\""+" and fullyProcessed=1))");
		generatedCode.add(singleIndent+"out="+tmp1+";");
		// An ascending sort puts the latest asOfDateTime in the last row, which the data step
		// picks out through end=eof.
		generatedCode.add(singleIndent+"by asOfDateTime;");
		generatedCode.add("run;");
		// Clearing the macro variable first means it stays empty when no log row matches, because
		// the eof branch then never runs and the note below prints a blank value.
		generatedCode.add("%let "+mvToPopulate+"=;");
		generatedCode.add("data _null_;");
		generatedCode.add(singleIndent+"set "+tmp1+" end=eof;");
		generatedCode.add(singleIndent+"if (eof) then do;");
		generatedCode.add(doubleIndent+"* read it in;");
		// The value is read with the ISO 8601 basic datetime informat and written back with the
		// extended format, so only the text form changes, not the point in time.
		generatedCode.add(doubleIndent+"dt1 = inputn(asOfDateTime,'b8601dz.');");
		generatedCode.add(doubleIndent+"* put it in the extended format;");
		generatedCode.add(doubleIndent+"dt2 = putn(dt1,'e8601dz.');");
		// symputx trims the value before storing it, so the macro variable holds no leading or
		// trailing blanks.
		generatedCode.add(doubleIndent+"call symputx('"+mvToPopulate+"',dt2);");
		generatedCode.add(singleIndent+"end;");
		generatedCode.add("run;");
		generatedCode.add("");
		generatedCode.add("%put NOTE: If a transactional update, the start datetime will be: &"+mvToPopulate+" ;");
		generatedCode.add("");


		RawCodeLinesSpec codeSpec = new RawCodeLinesSpec();
		codeSpec.setCodeLines(generatedCode);
		codeSegment = factory.createSASCodeSegment(codeSpec, getSasCodePrefs());
		addSubSegment(codeSegment);
		
		commentLines = new ArrayList<>();

		commentLines.add("END: Calculate the last datetime that the data was retrieved for "+tableToUse+".");
		commentSpec = new CommentLinesSpec();
		commentSpec.setCommentLines(commentLines);
		codeSegment = factory.createSASCodeSegment(commentSpec, getSasCodePrefs());
		addSubSegment(codeSegment);
		
	}

	/**
	 * Returns an empty list when the specification is complete; each entry describes one problem
	 * in words a user can read.
	 */
	public List<String> getCompletenessIssues() {
		List<String> retVal = new ArrayList<>();
		CalcAsOfDatetimeFromODMLog spec  = (CalcAsOfDatetimeFromODMLog) getSpecification();

		String logTableDS=null;
		String tableToUse=null;
		String mvToPopulate=null;
		
		logTableDS=spec.getOdmLogTable();
		tableToUse=spec.getTableToCalculate();
		mvToPopulate=spec.getMvAsOfDatetime();

		
		if (logTableDS == null || logTableDS.equals("")) {
			retVal.add("The log table name cannot be missing.");
		}

		if (tableToUse == null || tableToUse.equals("")) {
			retVal.add("The table to calculate the asOfDateTime for cannot be missing.");
		}
		
		
		if (mvToPopulate == null || mvToPopulate.equals("")) {
			retVal.add("The macro variable to create cannot be missing.");
		} else {
			// The name check runs only for a non-empty value, so the macro variable field yields
			// at most one message.
			if(!SASUtils.isValidSASName(mvToPopulate)) {
				retVal.add("The macro variable must be a valid SAS name.");
			}
		}
			
				
		return retVal;
	}


}
