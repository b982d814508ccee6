/*
 * Builds the SAS program that validates a CRT-DDS define XML file, appends it to the given code
 * segment and returns that segment. It first assembles CST SAS reference rows and turns them into
 * dataset code through the toolkit interface. It then emits, in order: standard-property setup,
 * macro variables that split the define file location into folder and name, the reference dataset,
 * allocation, the %crtdds_xmlvalidate call, optional report code and sasautos cleanup. The first
 * source object supplies the define file location, and the first target table receives the
 * validation results.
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

public class CrtDdsValidationCodeGenerator {

	/**
	 * Requires at least one target object, which is cast to IPhysicalTable; the source list may be
	 * empty. All code is appended to codeSegment through its chained add calls, and the same
	 * instance is returned.
	 */
	public static ICodeSegment getGeneratedCode(ICodeSegment codeSegment,
			DefineValidationOptions validationOptions,
			ReportProperties reportProperties, List<IDataObject> srcObjs,
			List<IDataObject> targObjs) {

		IToolkitInterface tk = MetaDataServerInterfaceFactory
				.getToolkitInterface();

		// Rows go into the list in this order, and the reference dataset code is built from it:
		// framework messages, CRT-DDS messages, external XML, autocall, then the two property
		// files.
		List<CstSASReferencesRow> cstRows = new ArrayList<CstSASReferencesRow>();

		CstSASReferencesRow cstFrameworkMsgRow = new CstSASReferencesRow();
		cstFrameworkMsgRow.setStandard("CST-FRAMEWORK");
		cstFrameworkMsgRow.setStandardVersion("1.2");
		cstFrameworkMsgRow.setType("messages");
		cstFrameworkMsgRow.setSasRef("cstmsg");
		cstFrameworkMsgRow.setRefType("libref");
		cstFrameworkMsgRow.setIOType("input");
		cstFrameworkMsgRow.setFileType("dataset");
		cstFrameworkMsgRow.setAllowOverwrite("N");
		cstFrameworkMsgRow.setOrder("1");
		cstRows.add(cstFrameworkMsgRow);

		CstSASReferencesRow crtddsMsgRow = new CstSASReferencesRow();
		crtddsMsgRow.setStandard("CDISC-CRTDDS");
		crtddsMsgRow.setStandardVersion("1.0");
		crtddsMsgRow.setType("messages");
		crtddsMsgRow.setSasRef("crtmsg");
		crtddsMsgRow.setRefType("libref");
		crtddsMsgRow.setIOType("input");
		crtddsMsgRow.setFileType("dataset");
		crtddsMsgRow.setAllowOverwrite("N");
		crtddsMsgRow.setOrder("2");
		cstRows.add(crtddsMsgRow);

		CstSASReferencesRow autocallRow = new CstSASReferencesRow();
		autocallRow.setStandard("CDISC-CRTDDS");
		autocallRow.setStandardVersion("1.0");
		autocallRow.setType("autocall");
		autocallRow.setSasRef("crtauto");
		autocallRow.setRefType("fileref");
		autocallRow.setIOType("input");
		autocallRow.setFileType("folder");
		autocallRow.setAllowOverwrite("N");
		autocallRow.setOrder("1");

		CstSASReferencesRow extXmlRow = new CstSASReferencesRow();
		extXmlRow.setStandard("CDISC-CRTDDS");
		extXmlRow.setStandardVersion("1.0");
		extXmlRow.setType("externalxml");
		extXmlRow.setSubType("xml");
		extXmlRow.setSasRef("extxml");
		extXmlRow.setRefType("fileref");
		extXmlRow.setIOType("input");
		extXmlRow.setFileType("dataset");
		extXmlRow.setAllowOverwrite("N");
		// Path and member name stay as literal macro references. The %let lines that set
		// definePath and defineFile are emitted before the reference dataset code that carries
		// them.
		extXmlRow.setPath("&definePath");
		extXmlRow.setOrder("1");
		extXmlRow.setMemName("&defineFile");
		cstRows.add(extXmlRow);

		// The autocall row is built before the external XML row but added after it, so its place
		// in the list comes from this add, not from when it was built.
		cstRows.add(autocallRow);

		CstSASReferencesRow tk_crtdds_init_row = new CstSASReferencesRow();
		tk_crtdds_init_row.setStandard("CDISC-CRTDDS");
		tk_crtdds_init_row.setStandardVersion("1.0");
		tk_crtdds_init_row.setType("properties");
		tk_crtdds_init_row.setSubType("initialize");
		tk_crtdds_init_row.setSasRef("inprop");
		tk_crtdds_init_row.setRefType("fileref");
		tk_crtdds_init_row.setIOType("input");
		tk_crtdds_init_row.setFileType("dataset");
		tk_crtdds_init_row.setAllowOverwrite("N");
		tk_crtdds_init_row.setOrder("1");
		tk_crtdds_init_row.setMemName("initialize.properties");
		cstRows.add(tk_crtdds_init_row);

		CstSASReferencesRow tk_crt_validate_row = new CstSASReferencesRow();
		tk_crt_validate_row.setStandard("CDISC-CRTDDS");
		tk_crt_validate_row.setStandardVersion("1.0");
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

		String cstsasrefsCode = tk.createCstSASReferencesDatasetCode(cstRows);

		codeSegment
				.addSourceCode(StringUtils.NEWLINE)
				.addSourceCode(
						"%cst_setStandardProperties(_cstStandard=CST-FRAMEWORK, _cstSubType=initialize);");

		codeSegment
				.addSourceCode(StringUtils.NEWLINE)
				.addSourceCode(
						"%cst_setStandardProperties(_cstStandard=CDISC-CRTDDS, _cstSubType=initialize);");

		codeSegment.addSourceCode(StringUtils.NEWLINE).addSourceCode(
				"options nomprint NOSYNTAXCHECK;");

		// workPath holds the WORK library folder and is later used as the location of the
		// sasreferences dataset.
		codeSegment.addSourceCode(StringUtils.NEWLINE).addSourceCode(
				"%let workPath=%sysfunc(pathname(work));");

		String sFileName;

		// Only the first source object is used, and it must be an IDocument; its URI becomes the
		// SAS define variable.
		if (srcObjs.size() > 0) {
			IDocument defineFile = (IDocument) srcObjs.get(0);
			sFileName = defineFile.getURI();
		}

		else {
			sFileName = "";
		}

		IPhysicalTable resultDS = (IPhysicalTable) targObjs.get(0);

		// Recordset names can specify location - so we need to check
		// if this is a worktable
		ILibrary tlib = null;
		// Work tables pick their library by location type: Physical uses the table's own library,
		// JobAlternate uses the library for use in the job, and any other type leaves tlib null.
		if (resultDS instanceof BaseWorkTable) {
			if ("Physical".equals(resultDS.getLocationType())) {
				tlib = ((BaseWorkTable) resultDS).getLibrary();
			} else if ("JobAlternate".equals(resultDS.getLocationType())) {
				tlib = resultDS.getLibraryForUseInJob();
			}
		} else {
			tlib = resultDS.getLibrary();
		}

		// Without a library the table name is left unqualified; for example, libref RES and table
		// name CRTVAL give RES.CRTVAL.
		String libPrefix = (tlib == null ? "" : tlib.getLibref() + ".");
		String cstResults = libPrefix + resultDS.getSASTableName();

		codeSegment.addSourceCode(StringUtils.NEWLINE).addSourceCode(
				"%let define=" + sFileName + ";");

		// Reversing the path, taking its first word split on slash or backslash, and reversing it
		// back yields the last path segment; for /data/study/define.xml that is define.xml.
		codeSegment
				.addSourceCode(StringUtils.NEWLINE)
				.addSourceCode(
						"%let defineFile=%sysfunc(kreverse(%sysfunc(kscan(%sysfunc(kreverse(&define)),1,'/\\'))));");

		// Keeps the characters before the final separator: the full length minus (file name length
		// plus one). For example, /data/study/define.xml (22 characters) with define.xml (10)
		// keeps 11 characters, which gives /data/study.
		codeSegment
				.addSourceCode(StringUtils.NEWLINE)
				.addSourceCode(
						"%let definePath=%sysfunc(ksubstr(&define,1,(%sysfunc(klength(\"&define\"))-(%sysfunc(klength(\"&defineFile\"))+1))));");

		codeSegment.addSourceCode(StringUtils.NEWLINE).addCommentLine(
				"Create cstsasreferences table");

		codeSegment.addSourceCode(StringUtils.NEWLINE).addSourceCode(
				"%let _cstSASRefs=work.sasreferences;");

		codeSegment.addSourceCode(StringUtils.NEWLINE).addSourceCode(
				"%let _cstSASRefsLoc=&workpath;");

		codeSegment.addSourceCode(StringUtils.NEWLINE).addSourceCode(
				"%let _cstSASRefsName=sasreferences;");

		codeSegment.addSourceCode(StringUtils.NEWLINE);
		codeSegment.addSourceCode(cstsasrefsCode);

		codeSegment.addSourceCode(StringUtils.NEWLINE).addCommentLine(
				"Allocate the SASReferences");

		codeSegment.addSourceCode("%let _cstReallocateSasrefs=1;")
				.addSourceCode(StringUtils.NEWLINE);

		// Allocation runs after the reference dataset has been created by the code appended above.
		codeSegment.addSourceCode(StringUtils.NEWLINE).indent()
				.addSourceCode("%cstutil_allocatesasreferences;");
		codeSegment.unIndent();

		String sLogLevel = validationOptions.getLogLevelString();

		// The results override points validation output at the target table resolved above, and
		// the report code also reads that table.
		codeSegment
				.addSourceCode(StringUtils.NEWLINE)
				.indent()
				.addSourceCode(
						"%crtdds_xmlvalidate(_cstLogLevel=" + sLogLevel
								+ ", _cstResultsOverrideDS=" + cstResults
								+ ");").addSourceCode(StringUtils.NEWLINE);

		// ADD REPORTING
		if (reportProperties.getGenerateReport()) {

			// This method generates the code for %cst_include of the autocall
			// macro for report generation, sets
			// the report designer property and performs the runtime engine
			// check (for if the plugin is running
			// with EG, RDE, server job)
			ReportToolkitCodeGenerator.generateReportSetup(codeSegment, false);

			// Generate the macro call to generate the report
			ReportToolkitCodeGenerator.generateCreateReportCode(codeSegment,
					reportProperties, cstResults,
					"_cstValidateCRTDDSRptOutputFile", "Y");

		}

		// tk method that cleans up sasautos
		String code = tk.createFormatSasautosCleanupCode().toString();
		// Cleanup code goes last, after any report code.
		codeSegment.addSourceCode(code);

		return codeSegment;

	}
}
