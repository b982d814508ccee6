/*
 * Builds the SAS program that validates a define document against CDISC CRT-DDS 1.0 or Define-XML
 * 2.0.0, appending it to the given code segment. The options' standard version selects the
 * standard name and version, which are stamped on most of the toolkit reference rows. Those rows
 * become a sasreferences data set through the toolkit interface. The emitted code then derives the
 * document's file and path, allocates the references, runs the XML validation, saves results and
 * optionally builds a report. The target table decides where results are written.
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

import java.util.ArrayList;
import java.util.List;

public class CrtDdsValidationCodeGenerator {
	
			
	/**
	 * Used only as a pair: version "1.0" in the options selects these first two constants, and any
	 * other value selects the Define-XML pair.
	 */
	private static final String DEFINE_ONE_STANDARDNAME = "CDISC-CRTDDS";
	private static final String DEFINE_ONE_STANDARDVERISION = "1.0";
	private static final String DEFINE_TWO_STANDARDNAME = "CDISC-DEFINE-XML";
	private static final String DEFINE_TWO_STANDARDVERISION = "2.0.0";

	/**
	 * Create  the SAS Code
	 */
	
	public static ICodeSegment getGeneratedCode(ICodeSegment codeSegment, DefineValidationOptions validationOptions,
			ReportProperties reportProperties, List<IDataObject> srcObjs, List<IDataObject> targObjs) {
		String defineStandardName ;
		String defineStandardVersion ;
		// Throws if the options hold a null version; an unrecognised version silently falls to
		// Define-XML 2.0.0.
		if(validationOptions.getStandardVersion().equals("1.0")) {
			defineStandardName = DEFINE_ONE_STANDARDNAME;
			defineStandardVersion = DEFINE_ONE_STANDARDVERISION;
		} else {
			defineStandardName = DEFINE_TWO_STANDARDNAME;
			defineStandardVersion = DEFINE_TWO_STANDARDVERISION;			
		}
		
		IToolkitInterface tk= MetaDataServerInterfaceFactory.getToolkitInterface();
		// Rows are added in the order framework messages, standard messages, external XML,
		// autocall, initialize properties, validation properties, results.
		List<CstSASReferencesRow> cstRows = new ArrayList<CstSASReferencesRow>();
		// The only row tied to the toolkit framework rather than the chosen standard.
		CstSASReferencesRow row1 = new CstSASReferencesRow();
		row1.setStandard("CST-FRAMEWORK");
		row1.setStandardVersion("1.2");
		row1.setType("messages");
		row1.setSasRef("cstmsg");
		row1.setRefType("libref");
		row1.setIOType("input");
		row1.setFileType("dataset");
		row1.setAllowOverwrite("N");
		row1.setOrder("1");
		cstRows.add(row1);
		
		CstSASReferencesRow row2 = new CstSASReferencesRow();
		row2.setStandard(defineStandardName);
		row2.setStandardVersion(defineStandardVersion);
		row2.setType("messages");
		row2.setSasRef("crtmsg");
		row2.setRefType("libref");
		row2.setIOType("input");
		row2.setFileType("dataset");
		row2.setAllowOverwrite("N");
		row2.setOrder("2");
		cstRows.add(row2);
		
		CstSASReferencesRow row3 = new CstSASReferencesRow();
		row3.setStandard(defineStandardName);
		row3.setStandardVersion(defineStandardVersion);
		row3.setType("autocall");
		row3.setSasRef("crtauto");
		row3.setRefType("fileref");
		row3.setIOType("input");
		row3.setFileType("folder");
		row3.setAllowOverwrite("N");
		// Shares order "1" with the external XML row; it is added to the list after that row.
		row3.setOrder("1");
		
		CstSASReferencesRow row5 = new CstSASReferencesRow();
		row5.setStandard(defineStandardName);
		row5.setStandardVersion(defineStandardVersion);
		row5.setType("externalxml");
		row5.setSubType("xml");
		row5.setSasRef("extxml");
		row5.setRefType("fileref");
		row5.setIOType("input");
		row5.setFileType("file");
		row5.setAllowOverwrite("N");
		// These macro references resolve only when the generated data step runs, so the %let
		// statements for definePath and defineFile must come before cstsasrefsCode.
		row5.setPath("&definePath");  
		row5.setOrder("1");
		row5.setMemName("&defineFile");
		cstRows.add(row5);
		cstRows.add(row3);
		
		
		// Points at initialize.properties for the chosen standard.
		CstSASReferencesRow tk_crtdds_init_row = new CstSASReferencesRow();
		tk_crtdds_init_row.setStandard(defineStandardName);
		tk_crtdds_init_row.setStandardVersion(defineStandardVersion);	
		tk_crtdds_init_row.setType("properties");
		tk_crtdds_init_row.setSubType("initialize");
		tk_crtdds_init_row.setSasRef("inprop");
		tk_crtdds_init_row.setRefType("fileref");
		tk_crtdds_init_row.setIOType("input");
		tk_crtdds_init_row.setFileType("file");
		tk_crtdds_init_row.setAllowOverwrite("N");
		tk_crtdds_init_row.setOrder("1");
		tk_crtdds_init_row.setMemName("initialize.properties");

		cstRows.add(tk_crtdds_init_row);
		
		CstSASReferencesRow tk_crt_validate_row = new CstSASReferencesRow();
		tk_crt_validate_row.setStandard(defineStandardName);
		tk_crt_validate_row.setStandardVersion(defineStandardVersion);	
		tk_crt_validate_row.setType("properties");
		tk_crt_validate_row.setSubType("validation");
		tk_crt_validate_row.setSasRef("valprop");
		tk_crt_validate_row.setRefType("fileref");
		tk_crt_validate_row.setIOType("input");
		tk_crt_validate_row.setFileType("file");
		tk_crt_validate_row.setAllowOverwrite("N");
		tk_crt_validate_row.setOrder("1");
		tk_crt_validate_row.setMemName("validation.properties");
		cstRows.add(tk_crt_validate_row);
		
		String sFileName;
		// With no source the define macro variable is set to an empty value.
		if(srcObjs.size() > 0) {
			IDocument defineFile = (IDocument) srcObjs.get(0);
			sFileName = defineFile.getURI();
		} else
			sFileName = "";		
		// Throws if there is no target; the model's completeness check reports this case.
		IPhysicalTable resultDS = (IPhysicalTable)targObjs.get(0);
		ILibrary tlib = null;
		// A work table yields a library only for the "Physical" and "JobAlternate" location types;
		// any other type leaves tlib null and results go to WORK.
		if(resultDS instanceof BaseWorkTable) {
			if("Physical".equals(resultDS.getLocationType())) {
				tlib = ((BaseWorkTable)resultDS).getLibrary();
			} else  if(      "JobAlternate".equals(resultDS.getLocationType())      ) {
				tlib = resultDS.getLibraryForUseInJob();
			}
		} else
			tlib = resultDS.getLibrary();
		String libPrefix = (tlib == null) ? "" : tlib.getLibref();
		String cstResults = "";
		// A WORK or missing library sends results to WORK under the libref _cdiwrk, and the report
		// reads the bare table name. Any other libref gives a two-level name, for example
		// LIB.VALIDATION_RESULTS. Either way this %let is the first code emitted.
		if ((libPrefix.equalsIgnoreCase("work")) || (libPrefix.isEmpty())) {
			cstResults = resultDS.getSASTableName(); 
			libPrefix = "_cdiwrk";
			codeSegment.addSourceCode("\n").addSourceCode("%let resultPath=%sysfunc(pathname(work));");
		} else {
			cstResults = libPrefix +"."+ resultDS.getSASTableName();  
			codeSegment.addSourceCode("%let resultPath=%sysfunc(pathname(").addSourceCode(libPrefix).addSourceCode("));");
		}
		
		CstSASReferencesRow tk_crt_results_row = new CstSASReferencesRow();
		tk_crt_results_row.setStandard(defineStandardName);
		tk_crt_results_row.setStandardVersion(defineStandardVersion);
		tk_crt_results_row.setType("results");
		tk_crt_results_row.setSubType("validationresults");
		// Takes the libref chosen above, so it is _cdiwrk whenever results land in WORK.
		tk_crt_results_row.setSasRef(libPrefix);
		tk_crt_results_row.setRefType("libref");
		tk_crt_results_row.setIOType("output");
		tk_crt_results_row.setFileType("dataset");
		// The only row that allows overwrite, so each run replaces the previous results table.
		tk_crt_results_row.setAllowOverwrite("Y");
		tk_crt_results_row.setOrder("1");
		tk_crt_results_row.setMemName(resultDS.getSASTableName());
		tk_crt_results_row.setPath("&resultPath");
		cstRows.add(tk_crt_results_row);
		
		
		
		// Built here, but emitted only after the define path macro variables are set.
		String cstsasrefsCode = tk.createCstSASReferencesDatasetCode(cstRows, true);
		codeSegment.addSourceCode("\n").addSourceCode("%cst_setStandardProperties(_cstStandard=CST-FRAMEWORK, _cstSubType=initialize);");
		codeSegment.addSourceCode("\n").addSourceCode("%cst_setStandardProperties(_cstStandard="+defineStandardName+", _cstSubType=initialize);");
		codeSegment.addSourceCode("\n").addSourceCode("options nomprint NOSYNTAXCHECK;");
		codeSegment.addSourceCode("\n").addSourceCode("%let workPath=%sysfunc(pathname(work));" );
		codeSegment.addSourceCode("\n").addSourceCode("%let define="+ sFileName +";" );
		// Reverses the value, takes the first token split on / or \, and reverses it back,
		// yielding the last path segment: /data/define.xml gives define.xml.
		codeSegment.addSourceCode("\n").addSourceCode("%let defineFile=%sysfunc(kreverse(%sysfunc(kscan(%sysfunc(kreverse(&define)),1,'/\\'))));" );
		// Keeps the define value minus the file name and the one separator before it. Both lengths
		// are measured the same way, so /data/define.xml gives /data.
		codeSegment.addSourceCode("\n").addSourceCode("%let definePath=%sysfunc(ksubstr(&define,1,(%sysfunc(klength(\"&define\"))-(%sysfunc(klength(\"&defineFile\"))+1))));");
		codeSegment.addSourceCode("\n");
		codeSegment.addSourceCode("\n").addCommentLine("Create cstsasreferences table");
		// The sasreferences data set is written to WORK, and its location uses the workPath set
		// above.
		codeSegment.addSourceCode("\n").addSourceCode("%let _cstSASRefs=work.sasreferences;");
		codeSegment.addSourceCode("\n").addSourceCode("%let _cstSASRefsLoc=&workpath;");
		codeSegment.addSourceCode("\n").addSourceCode("%let _cstSASRefsName=sasreferences;");
		codeSegment.addSourceCode("\n");
		codeSegment.addSourceCode(cstsasrefsCode);
		codeSegment.addSourceCode("\n").addCommentLine("Allocate the SASReferences");
		// Forces the allocation macro to reassign every reference in the table.
		codeSegment.addSourceCode("%let _cstReallocateSasrefs=1;").addSourceCode("\n");

		codeSegment.addSourceCode("\n").indent().addSourceCode("%cstutil_allocatesasreferences;");
		codeSegment.unIndent();
		
		// Derived from the same rows, so row changes also change the format search order.
		codeSegment.addSourceCode(tk.createTerminologyFormatSearchOrderDirective(cstRows));
		
		String sLogLevel = validationOptions.getLogLevelString();
		
		// The log level string comes from DefineValidationOptions and falls back to Warning for
		// unknown levels.
		codeSegment.addSourceCode("\n")
		.indent()
		.addSourceCode("%cstutilxmlvalidate(_cstLogLevel=" + sLogLevel + ");")
		.addSourceCode("\n");
		
		codeSegment.addSourceCode("%cstutil_saveresults();").addSourceCode("\n");
		
		// The report reads cstResults, so it follows the same WORK or library naming as the
		// results row.
		if (reportProperties.getGenerateReport()) {
			codeSegment.addSourceCode("%let _cst_rc=0;");
			ReportToolkitCodeGenerator.generateReportSetup(codeSegment, false, defineStandardName, defineStandardVersion);
			ReportToolkitCodeGenerator.generateCreateReportCode(codeSegment, reportProperties, cstResults,
					"_cstValidateCRTDDSRptOutputFile", "Y");
		}
					
		// Emitted last, after validation and any report code.
		String code = tk.createFormatSasautosCleanupCode().toString();
		codeSegment.addSourceCode(code);
		return codeSegment;

	}

	

}
