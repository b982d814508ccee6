/*
 * Builds the SAS program for the CRT-DDS validation step by appending to the given code segment in
 * a fixed order. It sets standard properties, then defines macro variables for the define file and
 * its folder. Next come the cstsasreferences data set, built by the toolkit from a list of
 * reference rows, and the allocation of those references. The validation macro writes into the
 * target table, an optional report follows, and SASAUTOS cleanup comes last. The first source is
 * taken as the define document and the first target as the results table. Later statements read
 * macro variables set earlier, so the append order matters.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.crtdds.validation;

import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IDocument;
import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.impl.BaseWorkTable;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.plugin.transformations.ReportProperties;
import com.ralnoro.ptc.cdi.plugin.transformations.ReportToolkitCodeGenerator;
import com.ralnoro.ptc.cdi.toolkitinterface.CstSASReferencesRow;
import com.ralnoro.ptc.cdi.toolkitinterface.IToolkitInterface;
import com.ralnoro.ptc.cdi.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only a static method and keeps no state between calls.
 */
@SuppressWarnings("nls")
public class CrtDdsValidationCodeGenerator {
	
    /**
     * Code gen for crt-dds transformation
     * @param codeSegment ICodeSegment for transformation
     * @param defineOptions options from GUI
     * @param properties Report GUI properties for tab
     * @param srcObjs List of source objects
     * @param targObjs List of target objects
     * @return Updated ICodeSegment for transformation
     */
    public static ICodeSegment getGeneratedCode(ICodeSegment codeSegment, 
    		DefineValidationOptions defineOptions, ReportProperties properties, 
    		List<IDataObject> srcObjs, List<IDataObject> targObjs) {

		// The toolkit interface is used twice: for the reference data set code and for the final
		// cleanup code.
		IToolkitInterface tk = MetaDataServerInterfaceFactory.getToolkitInterface();

		// The list order becomes the row order in the generated reference data set.
		List<CstSASReferencesRow> cstRows = new ArrayList<CstSASReferencesRow>();
		
		// Add the standard CST rows to the cstsasrefs table
		
        CstSASReferencesRow row1 = new CstSASReferencesRow("CST-FRAMEWORK", "1.2", "messages", "", "cstmsg", "libref", "", "1", "", "");
        cstRows.add(row1);
		
        CstSASReferencesRow row2 = new CstSASReferencesRow("CDISC-CRTDDS", "1.0", "messages", "", "crtmsg", "libref", "", "2", "", "");
        cstRows.add(row2);
        
        CstSASReferencesRow row3 = new CstSASReferencesRow("CDISC-CRTDDS", "1.0", "autocall", "", "crtauto", "fileref", "", "1", "", "");
        
        // Path and file name are macro references, resolved in SAS at run time from the defineFile
        // and definePath variables set further down.
        CstSASReferencesRow row5 = new CstSASReferencesRow("CDISC-CRTDDS", "1.0", "externalxml", "xml", "extxml", "fileref", "&definePath", "1", "&defineFile", "");
        cstRows.add(row5);
        // row3 is added after row5, so the list runs row1, row2, row5, row3, then the two
        // properties rows.
        cstRows.add(row3);
        
        CstSASReferencesRow tk_crtdds_init_row = new CstSASReferencesRow("CDISC-CRTDDS", "1.0", "properties", "initialize", "inprop", 
        		"fileref", "", "1", "initialize.properties", "");
        cstRows.add(tk_crtdds_init_row);
        
        CstSASReferencesRow tk_crt_validate_row = new CstSASReferencesRow("CDISC-CRTDDS", "1.0", "properties", "validation", "valprop", 
        		"fileref", "", "1", "validation.properties", "");
        cstRows.add(tk_crt_validate_row);
        
        // create code to build the cstsasreferences data set from the rows
        String cstsasrefsCode = tk.createCstSASReferencesDatasetCode(cstRows); // TK code
         
        codeSegment.addSourceCode(StringUtils.NEWLINE).addSourceCode(
        "%cst_setStandardProperties(_cstStandard=CST-FRAMEWORK, _cstSubType=initialize);");
        codeSegment.addSourceCode(StringUtils.NEWLINE).addSourceCode(
        "%cst_setStandardProperties(_cstStandard=CDISC-CRTDDS, _cstSubType=initialize);");

        codeSegment.addSourceCode(StringUtils.NEWLINE).addSourceCode("options nomprint NOSYNTAXCHECK;");
       
        codeSegment.addSourceCode(StringUtils.NEWLINE).addSourceCode("%let workPath=%sysfunc(pathname(work));");
        
        // Stays empty when no source is connected, which leaves the define macro variable empty.
        String sFileName = "";
        if (srcObjs.size() > 0) {
        	// The cast requires the first source to be an IDocument; anything else throws
        	// ClassCastException.
        	IDocument defineFile = (IDocument)srcObjs.get(0);
        	sFileName = defineFile.getURI();	
        }

        // At least one target is required; an empty list throws IndexOutOfBoundsException here.
        IPhysicalTable resultDS = (IPhysicalTable)targObjs.get(0);
        ILibrary tlib = null;
        // For work tables the library depends on location type: Physical uses the table's library,
        // JobAlternate uses the library for the job, and any other type leaves tlib null. Other
        // tables use getLibrary directly.
        if (resultDS instanceof BaseWorkTable) {
        	if ("Physical".equals(resultDS.getLocationType())) {
        		tlib = ((BaseWorkTable) resultDS).getLibrary();
        	} else if ("JobAlternate".equals(resultDS.getLocationType())) {
        		tlib = resultDS.getLibraryForUseInJob();
        	} 	
        } else {
        	tlib = resultDS.getLibrary();
        }
       
        // With libref results and table validation_results this gives results.validation_results;
        // with no library it gives just validation_results.
        String libPrefix = (tlib == null ? "" : (tlib.getLibref() + "."));
        String cstResults = libPrefix + resultDS.getSASTableName();
     
		codeSegment.addSourceCode(StringUtils.NEWLINE).addSourceCode(
			"%let define=" + sFileName + ";");
		// Reverses the path, takes the first token split on / or \ and reverses it back to get the
		// last path part. For example, /data/study/define.xml gives define.xml.
		codeSegment.addSourceCode(StringUtils.NEWLINE).addSourceCode(
			"%let defineFile=%sysfunc(reverse(%sysfunc(scan(%sysfunc(reverse(&define)),1,'/\\'))));");
		// Both lengths are measured the same way, so the substring length is the define length
		// minus the file name length minus one for the separator: 22 - 10 - 1 = 11, giving
		// /data/study.
		codeSegment.addSourceCode(StringUtils.NEWLINE).addSourceCode(
		"%let definePath=%sysfunc(substr(&define,1,(%sysfunc(length(\"&define\"))-(%sysfunc(length(\"&defineFile\"))+1))));");
				    	
        codeSegment.addSourceCode(StringUtils.NEWLINE).addCommentLine("Create cstsasreferences table");
        codeSegment.addSourceCode(StringUtils.NEWLINE).addSourceCode("%let _cstSASRefs=work._cstsasrefs;");
        codeSegment.addSourceCode(StringUtils.NEWLINE).addSourceCode("%let _cstSASRefsLoc=&workpath;");
        codeSegment.addSourceCode(StringUtils.NEWLINE).addSourceCode("%let _cstSASRefsName=sasreferences;");
        // Copy cstsasrefs data from this transform
        codeSegment.addSourceCode(StringUtils.NEWLINE);
        // Appended after the macro variables that row5 and these settings refer to.
        codeSegment.addSourceCode(cstsasrefsCode); 
      
        // Adds the standard references into the sasreferences data set and writes the result back
        // to it.
        codeSegment.addSourceCode(StringUtils.NEWLINE).addSourceCode(
        		"%cst_insertStandardSASRefs(_cstSASReferences=sasreferences,_cstOutputDS=sasreferences);");
        
        // Add allocate SASreferences
        codeSegment.addSourceCode(StringUtils.NEWLINE).addCommentLine("Allocate the SASReferences");
        // The reallocate flag is set before the allocation macro that follows.
        codeSegment.addSourceCode("%let _cstReallocateSasrefs=1;").addSourceCode(StringUtils.NEWLINE);
        codeSegment.addSourceCode(StringUtils.NEWLINE).indent();
        codeSegment.addSourceCode("%cstutil_allocatesasreferences;"); // TK code

        // Closes the indent opened before the allocation call.
        codeSegment.unIndent();
        String sLogLevel = defineOptions.getLogLevelString();
        
        // Call validator - overrides output results table
		codeSegment.addSourceCode(StringUtils.NEWLINE).indent().addSourceCode(
				"%crtdds_xmlvalidate(_cstLogLevel=" + sLogLevel + ", _cstResultsOverrideDS=" + cstResults + ");");
		codeSegment.addSourceCode(StringUtils.NEWLINE);
		
		// Add code for report
		if (properties.getGenerateReport()) {

			// The report setup is told not to use override results, while the report itself reads
			// cstResults directly.
			boolean bUseOverrideResults = false;
			
			ReportToolkitCodeGenerator.generateReportSetup(codeSegment, bUseOverrideResults);
			// The report reads the same table the validator was told to write its results to.
			ReportToolkitCodeGenerator.generateCreateReportCode(codeSegment, properties, cstResults, 
	        	"_cstValidateCRTDDSRptOutputFile", "Y");
		}

        // Clean up the SASAUTOS
    	String code = tk.createFormatSasautosCleanupCode().toString();
        // Appended whether or not a report was generated.
        codeSegment.addSourceCode(code);

    	// The same segment that came in, now with the generated code appended to it.
    	return codeSegment;
	}
}
