/*
 * Generates SAS source text for the Report Toolkit and appends it to an ICodeSegment, in the order
 * the calls are made. generateReportSetup declares the report macro variables empty, sets the
 * standard and its version, stores the WORK library path and calls cstutil_reportsetup for a
 * results report. The generateCreateReportCode variants first write a %let that binds the report
 * path from ReportProperties to a caller-named macro variable. They then build a
 * cstutil_createreport call whose Y/N flags come from the same properties.
 */
package com.ralnoro.ptc.cdi.plugin.transformations;

import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.ptc.cdi.util.SASCodeBuilder;

import java.util.ArrayList;
import java.util.List;

public class ReportToolkitCodeGenerator {

	/**
	 * Sets up Report Toolkit macro references and call to cstutil_reportsetup
	 */
	public static void generateReportSetup( ICodeSegment codeSegment, boolean includeMetricsDS, 
			String cstStandard, String cstStandardVersion ) {
		// These variables are declared empty; _cstRptMetricsDS is only declared when a metrics
		// dataset is requested.
		codeSegment.addSourceCode( "%let _cstRptControl=;\n" + "%let _cstRptLib=;\n" ); 
		if ( includeMetricsDS )  codeSegment.addSourceCode( "%let _cstRptMetricsDS=;\n" );
		codeSegment.addSourceCode(
			"%let _cstRptOutputFile=;\n" + 
			"%let _cstRptResultsDS=;\n" + 
			"%let _cstSrcMetadataDS=;\n" +
			"%let _cstStandard=" + cstStandard + ";" + "\n" +
			"%let _cstStandardVersion=" + cstStandardVersion + ";" + "\n");		
		// workPath receives the physical path of the SAS WORK library at run time.
		codeSegment.addSourceCode( "%let workPath=%sysfunc(pathname(work));\n");
		List<String> macroParms = new ArrayList<String>();
		macroParms.add("_cstRptType=Results");
		codeSegment.addSourceCode( SASCodeBuilder.getMacroCall("cstutil_reportsetup", macroParms).toString());
	}

	/** The same setup for callers that leave the standard unset. */
	public static void generateReportSetup( ICodeSegment codeSegment, boolean includeMetricsDS ) {
		// Passing empty strings yields "%let _cstStandard=;" and "%let _cstStandardVersion=;".
		generateReportSetup( codeSegment, includeMetricsDS, "", "" );
	}

	/**
	 * Writes code that sets the report output path and calls cstutil_createreport.
	 * The metrics dataset and metrics panel are only passed when includeMetrics is set.
	 * @param byTable value for the _cstreportbytable parameter
	 */
	public static void generateCreateReportCode( ICodeSegment codeSegment, 
			ReportProperties properties, 
			String resultsTable, 
			boolean includeMetrics, 
			String metricsTable, 
			String outFile, 
			String byTable
	) {
		// The default table-checks argument references the macro variable checkByTable, which is
		// resolved when the SAS code runs.
		generateCreateReportCode( codeSegment, properties, resultsTable, includeMetrics, metricsTable, outFile, byTable,
				"_cstTableChecksDset=&checkByTable" );
	}

	/** As above, with the table-checks parameter given (the SDTM compliance step names a macro that builds them). */
	public static void generateCreateReportCode( ICodeSegment codeSegment, ReportProperties properties, String resultsTable,
			boolean includeMetrics, String metricsTable, String outFile, String byTable, String tableChecksParam ) {
		List<String> macroParms = new ArrayList<String>();
        // outFile is a macro variable name, not a path. For outFile "rptOut" this emits "%let
        // rptOut=%quote(<report path>);", and later "_cstreportoutput=&rptOut" reads it back.
        // %quote masks special characters in the path.
        String code = "%let " + outFile + "=%quote(" + properties.getCompleteReportFilePath() +  ");" + "\n";
        codeSegment.addSourceCode( code );
        
		macroParms.add( "_cstsasreferencesdset=&_cstSASRefs" );
		String resultsParam = "_cstresultsdset=" + resultsTable;
		macroParms.add(  resultsParam );
		// Without includeMetrics the parameter is still passed, but with an empty value.
		String metricsParam = 
				"_cstmetricsdset=" + ( (includeMetrics)  ? metricsTable: "" );
		macroParms.add( metricsParam );
		macroParms.add( "_cstreportbytable="+ byTable );
		macroParms.add( tableChecksParam );
		// The flag is inverted: with info messages included, errors-only is "N"; with them
		// excluded, it is "Y".
		String parmValue = properties.getInfoMsgs() ? "N" : "Y";
		macroParms.add( "_cstreporterrorsonly="+ parmValue );
		// The stored text goes through as it stands, so an empty record limit produces
		// "_cstreportobs=" with no value.
		macroParms.add( "_cstreportobs=" + properties.getNumRecords());
		macroParms.add( "_cstreportoutput=&" + outFile );

		parmValue = properties.getSummaryPanel() ? "Y" : "N";
		macroParms.add( "_cstsummaryReport=" + parmValue );	
		parmValue = properties.getIOPanel() ? "Y" : "N";
		macroParms.add( "_cstioReport=" + parmValue );
		// Both conditions must hold, e.g. a metrics panel that is selected with includeMetrics
		// false still gives "N".
		parmValue = (properties.getMetricsPanel() && includeMetrics ) ? "Y" : "N";
		macroParms.add( "_cstmetricsReport=" + parmValue );
		parmValue = properties.getGeneralProcessPanel() ? "Y" : "N";
		macroParms.add( "_cstgeneralResultsReport=" + parmValue );
		parmValue = properties.getResultsPanel() ? "Y" : "N";
		macroParms.add( "_cstcheckIdResultsReport=" + parmValue );
		String buf = SASCodeBuilder.getMacroCall("cstutil_createreport", macroParms).toString();
		codeSegment.addSourceCode(buf);
	}
	
	/**
	 * Writes code that sets the report output path and calls cstutil_createreport
	 * without a metrics dataset.
	 * @param byTable not passed to the macro by this variant
	 */
	public static void generateCreateReportCode( ICodeSegment codeSegment, 
			ReportProperties properties, 
			String resultsTable, 
			String outFile, 
			String byTable
	) {
		// Compared with the variant above, this one passes no metrics dataset, by-table or
		// table-checks parameter, and byTable is left unused.
		List<String> macroParms = new ArrayList<String>();
        String code = "%let " + outFile + "=%quote(" + properties.getCompleteReportFilePath() +  ");" + "\n";
        codeSegment.addSourceCode( code );
        
		macroParms.add( "_cstsasreferencesdset=&_cstSASRefs" );
		String resultsParam = "_cstresultsdset=" + resultsTable;
		macroParms.add(  resultsParam );
		String parmValue = properties.getInfoMsgs() ? "N" : "Y";
		macroParms.add( "_cstreporterrorsonly="+ parmValue );
		macroParms.add( "_cstreportobs=" + properties.getNumRecords());
		macroParms.add( "_cstreportoutput=&" + outFile );
		parmValue = properties.getSummaryPanel() ? "Y" : "N";
		macroParms.add( "_cstsummaryReport=" + parmValue );	
		parmValue = properties.getIOPanel() ? "Y" : "N";
		macroParms.add( "_cstioReport=" + parmValue );
		// Here the metrics panel flag alone decides the value, since this variant has no
		// includeMetrics argument.
		parmValue =properties.getMetricsPanel() ? "Y" : "N";
		macroParms.add( "_cstmetricsReport=" + parmValue );
		parmValue = properties.getGeneralProcessPanel() ? "Y" : "N";
		macroParms.add( "_cstgeneralResultsReport=" + parmValue );
		parmValue = properties.getResultsPanel() ? "Y" : "N";
		macroParms.add( "_cstcheckIdResultsReport=" + parmValue );

		String buf = SASCodeBuilder.getMacroCall("cstutil_createreport", macroParms).toString();
		codeSegment.addSourceCode(buf);
	}
}
