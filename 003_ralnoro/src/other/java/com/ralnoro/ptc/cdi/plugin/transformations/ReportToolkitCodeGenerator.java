/*
 * Generates SAS macro source and appends it to a code segment. The setup method blanks a set of
 * report macro variables, records the WORK library path in workPath and calls the report-setup
 * macro with a Results report type. Each create-report method first assigns the report file path
 * to a caller-named macro variable. It then calls the create-report macro with parameters built
 * from ReportProperties flags, passing that variable by reference. Text is appended in call order,
 * so running setup first places its assignments ahead of the report call in the segment.
 */
package com.ralnoro.ptc.cdi.plugin.transformations;

import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.ptc.cdi.util.SASCodeBuilder;

import java.util.ArrayList;
import java.util.List;

public class ReportToolkitCodeGenerator {
    public static void generateReportSetup(
            ICodeSegment codeSegment, 
            boolean includeMetricsDS) {
        // A %let with nothing after the equals sign assigns an empty value, so each report
        // variable starts blank before the setup macro runs.
        codeSegment.addSourceCode(
                "%let _cstRptControl=;\n" +
                "%let _cstRptLib=;\n");
        // The metrics dataset variable is only blanked when the caller asks for it; otherwise any
        // earlier value is left as is.
        if (includeMetricsDS) {
            codeSegment.addSourceCode("%let _cstRptMetricsDS=;\n"); 
        }
        codeSegment.addSourceCode(
                "%let _cstRptOutputFile=;\n" +
                "%let _cstRptResultsDS=;\n" +
                "%let _cstSrcMetadataDS=;\n" +
                "%let _cstStandard=;\n" +
                "%let _cstStandardVersion=;\n" +
                "%let _cstStdTitle=;\n");
        
        // pathname(work) returns the physical directory of the WORK library, evaluated through
        // %sysfunc when the macro statement runs.
        codeSegment.addSourceCode("%let workPath=%sysfunc(pathname(work));" + "\n");
        List<String> macroParms = new ArrayList<String>();
        macroParms.add("_cstRptType=Results");
        
        codeSegment.addSourceCode(SASCodeBuilder.getMacroCall("cstutil_reportsetup", macroParms).toString());
    }
    
    public static void generateCreateReportCode(
            ICodeSegment codeSegment,
            ReportProperties properties,
            String resultsTable,
            boolean includeMetrics,
            String metricsTable,
            String outFile,
            String byTable) {
        String buf;
        List<String> macroParms = new ArrayList<String>();
        // outFile is the name of a macro variable, not a path: for outFile "rptOut" this emits
        // "%let rptOut=%quote(<path>);", and the parameter later becomes
        // "_cstreportoutput=&rptOut".
        buf = "%let " + outFile + "=%quote(" 
                + properties.getCompleteReportFilePath() + ");\n";
        codeSegment.addSourceCode(buf);
        
        macroParms.add("_cstsasreferencesdset=&_cstSASRefs");
        String tmpStr1 = "_cstresultsdset=" + resultsTable;
        macroParms.add(tmpStr1);
        // When metrics are excluded the parameter is still passed, but with an empty value, e.g.
        // "_cstmetricsdset=".
        tmpStr1 = "_cstmetricsdset=" + (includeMetrics? metricsTable : "");
        macroParms.add(tmpStr1);
        macroParms.add("_cstreportbytable=" + byTable);
        macroParms.add("_csttablecheckscode=sdtmutil_buildcheckdomainlist");
        // The flag is inverted: showing info messages means errors-only is N, and hiding them
        // gives Y.
        tmpStr1 = properties.getInfoMsgs() ? "N" : "Y";
        macroParms.add("_cstreporterrorsonly=" + tmpStr1);
        macroParms.add("_cstreportobs=" + properties.getNumRecords());
        macroParms.add("_cstreportoutput=&" + outFile);
        tmpStr1 = properties.getSummaryPanel() ? "Y" : "N";
        macroParms.add("_cstsummaryReport=" + tmpStr1);
        tmpStr1 = properties.getIOPanel() ? "Y" : "N";
        macroParms.add("_cstioReport=" + tmpStr1);
        // The metrics panel is reported only when the property asks for it and a metrics dataset
        // is included; either being false gives N.
        tmpStr1 = (properties.getMetricsPanel() && includeMetrics)? "Y" : "N";
        macroParms.add("_cstmetricsReport=" + tmpStr1);
        tmpStr1 = properties.getGeneralProcessPanel() ? "Y" : "N";
        macroParms.add("_cstgeneralResultsReport=" + tmpStr1);
        tmpStr1 = properties.getResultsPanel() ? "Y" : "N";
        macroParms.add("_cstcheckIdResultsReport=" + tmpStr1);
        
        // Parameters are handed over in the order they were added to the list.
        buf = SASCodeBuilder.getMacroCall("cstutil_createreport", macroParms).toString();
        codeSegment.addSourceCode(buf);
    }
    
    /**
     * Shorter variant that sends no metrics dataset or table-checks parameters, leaving them unset
     * in the macro call.
     */
    public static void generateCreateReportCode(
            ICodeSegment codeSegment,
            ReportProperties properties,
            String resultsTable,
            String outFile,
            String byTable) {
        String buf;
        List<String> macroParms = new ArrayList<String>();
        buf = "%let " + outFile + "=%quote(" 
                + properties.getCompleteReportFilePath() + ");\n";
        codeSegment.addSourceCode(buf);
        
        macroParms.add("_cstsasreferencesdset=&_cstSASRefs");
        String tmpStr1 = "_cstresultsdset=" + resultsTable;
        macroParms.add(tmpStr1);
        tmpStr1 = properties.getInfoMsgs() ? "N" : "Y";
        macroParms.add("_cstreporterrorsonly=" + tmpStr1);
        macroParms.add("_cstreportobs=" + properties.getNumRecords());
        macroParms.add("_cstreportoutput=&" + outFile);
        tmpStr1 = properties.getSummaryPanel() ? "Y" : "N";
        macroParms.add("_cstsummaryReport=" + tmpStr1);
        tmpStr1 = properties.getIOPanel() ? "Y" : "N";
        macroParms.add("_cstioReport=" + tmpStr1);
        // Unlike the other overload, the metrics report flag here follows the property alone.
        tmpStr1 = (properties.getMetricsPanel()) ? "Y" : "N";
        macroParms.add("_cstmetricsReport=" + tmpStr1);
        tmpStr1 = properties.getGeneralProcessPanel() ? "Y" : "N";
        macroParms.add("_cstgeneralResultsReport=" + tmpStr1);
        tmpStr1 = properties.getResultsPanel() ? "Y" : "N";
        macroParms.add("_cstcheckIdResultsReport=" + tmpStr1);
        
        buf = SASCodeBuilder.getMacroCall("cstutil_createreport", macroParms).toString();
        codeSegment.addSourceCode(buf);
    }

}
