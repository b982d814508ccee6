/*
 * Generates the SAS program that turns the user's selected clinical domains into a CRT-DDS define
 * document, appending the text to a caller-supplied code segment. getGeneratedCode builds the
 * SASReferences rows in a fixed sequence: framework and CRT-DDS entries, the stylesheet,
 * controlled-terminology rows for each owning clinical component, and the properties files. It
 * then emits macro-variable setup and reference allocation. Selected domains are grouped by owning
 * clinical component, and createSrcDatasets is called once per group to fill the source_study,
 * source_tables and source_columns work datasets. The remaining steps emit the standard-specific
 * define macro, results append, optional PDF, optional table copy, the write call, an optional
 * report and cleanup.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.crtdds;

import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IDocument;
import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.impl.BaseWorkTable;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.ClinicalComponent;
import com.ralnoro.ptc.cdi.metadata.ClinicalStudy;
import com.ralnoro.ptc.cdi.metadata.ClinicalSubmission;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.Domain;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.plugin.transformations.ReportProperties;
import com.ralnoro.ptc.cdi.plugin.transformations.ReportToolkitCodeGenerator;
import com.ralnoro.ptc.cdi.toolkitinterface.CstSASReferencesRow;
import com.ralnoro.ptc.cdi.toolkitinterface.IToolkitInterface;
import com.ralnoro.ptc.cdi.toolkitinterface.ToolkitInterfaceException;
import com.ralnoro.ptc.cdi.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CrtDdsTransformCodeGenerator {

	public static ICodeSegment getGeneratedCode(ICodeSegment codeSegment,
		DefineProductionOptions productionOptions, CrtDDSDomainSelections domainSelections,
		ReportProperties reportProperties, List<IDataObject> targetObjs)
		throws ToolkitInterfaceException {

		// The two option statements are the first text emitted, so they are in force for all of
		// the generated program that follows.
		codeSegment.addSourceCode("options nomprint;\n");
		codeSegment.addSourceCode("options NOSYNTAXCHECK;\n");

		// Both the toolkit and the metadata server interface come from the same factory; the
		// metadata interface is used here to resolve each selected domain.
		IToolkitInterface tk = MetaDataServerInterfaceFactory.getToolkitInterface();
		IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface();

		// This libref is pointed at the WORK directory. It serves as the output library for the
		// CRT-DDS table-creation macro, as the source library for the saved-table copy, and as the
		// fallback library for the results table.
		String libnameForWork = "__cdiwrk";

		codeSegment.addSourceCode("%let __cdiwpath = %sysfunc(pathname(work));");
		codeSegment.addSourceCode("\n");
		codeSegment.addSourceCode("libname " + libnameForWork).addSourceCode(" \"")
			.addSourceCode("&__cdiwpath").addSourceCode("\";").addSourceCode("\n");

		// Setup CST-FRAMEWORK reference
		//
		codeSegment.addSourceCode(tk.getCodeToSetStandardProperties("CST-FRAMEWORK", "initialize"));
		codeSegment.addSourceCode(StringUtils.NEWLINE);

		// Fill the static "inputs" of the SAS References
		//
		List<CstSASReferencesRow> cstRows = new ArrayList<CstSASReferencesRow>();
		List<ClinicalCompBasicInfo> clinicalComponents = new ArrayList<ClinicalCompBasicInfo>();

		// CST-FRAMEWORK - messages
		//
		CstSASReferencesRow row1 = new CstSASReferencesRow();
		// Each row is one SASReferences entry: standard, version, type, sasref name, reference
		// type, direction, file type, overwrite flag and order are all fixed literals here.
		row1.setStandard("CST-FRAMEWORK");
		row1.setStandardVersion("1.2");
		row1.setType("messages");
		row1.setSasRef("messages");
		row1.setRefType("libref");
		row1.setIOType("input");
		row1.setFileType("dataset");
		row1.setAllowOverwrite("N");
		row1.setOrder("1");
		cstRows.add(row1);

		// CDISC-CRTDDS - messages
		//
		CstSASReferencesRow row2 = new CstSASReferencesRow();

		row2.setStandard("CDISC-CRTDDS");
		row2.setStandardVersion("1.0");
		row2.setType("messages");
		row2.setSasRef("crtmsg");
		row2.setRefType("libref");
		row2.setIOType("input");
		row2.setFileType("dataset");
		row2.setAllowOverwrite("N");
		row2.setOrder("2");
		cstRows.add(row2);

		// CDISC-CRTDDS - autocall
		//
		CstSASReferencesRow row3 = new CstSASReferencesRow();

		row3.setStandard("CDISC-CRTDDS");
		row3.setStandardVersion("1.0");
		row3.setType("autocall");
		row3.setSasRef("auto1");
		row3.setRefType("fileref");
		row3.setIOType("input");
		row3.setFileType("folder");
		row3.setAllowOverwrite("N");
		row3.setOrder("1");

		cstRows.add(row3);

		// CDISC-CRTDDS - sourcedata
		//
		CstSASReferencesRow row4 = new CstSASReferencesRow();
		row4.setStandard("CDISC-CRTDDS");
		row4.setStandardVersion("1.0");
		row4.setType("sourcedata");
		row4.setSasRef("srcdata");
		row4.setRefType("libref");
		row4.setIOType("input");
		row4.setFileType("folder");
		row4.setAllowOverwrite("N");
		// The path is the macro reference &workPath, which is only defined later by a %let; that
		// %let is emitted before the sasreferences dataset code and the allocation call that use
		// it.
		row4.setPath("&workPath");
		row4.setOrder("1");
		cstRows.add(row4);

		// CDISC-CRTDDS - externalxml
		//
		CstSASReferencesRow row5 = new CstSASReferencesRow();
		row5.setStandard("CDISC-CRTDDS");
		row5.setStandardVersion("1.0");
		row5.setType("externalxml");
		row5.setSubType("xml");
		row5.setSasRef("extxml");
		row5.setRefType("fileref");
		row5.setIOType("output");
		row5.setFileType("file");
		row5.setAllowOverwrite("Y");
		// Unlike the input rows, this output row allows overwriting, and its path and member name
		// come from the &definePath and &defineFile macro variables that are set from the target
		// document's URI further down.
		row5.setPath("&definePath");
		row5.setOrder("1");
		row5.setMemName("&defineFile");
		cstRows.add(row5);

		// CDISC-CRTDDS - stylesheet
		//
		// Check for a user-supplied stylesheet
		//
		String stylesheetName = productionOptions.getCustomStylesheetPath();

		// A custom stylesheet is used only when its path is non-empty and a display stylesheet is
		// requested. Otherwise the else branch adds a stylesheet row with file type dataset and no
		// path or member name.
		if (stylesheetName != null && stylesheetName.length() > 0 && productionOptions.isCreatingDisplayStylesheet()) {

			codeSegment.addSourceCode(StringUtils.NEWLINE).addSourceCode("%let style=" + stylesheetName + ";");
			// The path is reversed, its first '/' or '\' separated token is taken and reversed
			// back, which yields the last path segment. For example, /x/y/s.xsl gives
			// styleFile=s.xsl.
			codeSegment.addSourceCode(StringUtils.NEWLINE).addSourceCode(
				"%let styleFile=%sysfunc(kreverse(%sysfunc(kscan(%sysfunc(kreverse(&style)),1,'/\\'))));");
			// The directory is the leading substring whose length is the full length minus the
			// file name length minus one for the separator. With /x/y/s.xsl that is 10-(5+1)=4
			// characters, giving /x/y.
			codeSegment
				.addSourceCode(StringUtils.NEWLINE)
				.addSourceCode(
					"%let stylePath=%sysfunc(ksubstr(&style,1,(%sysfunc(klength(\"&style\"))-(%sysfunc(klength(\"&styleFile\"))+1))));");

			CstSASReferencesRow row6 = new CstSASReferencesRow();
			row6.setStandard("CDISC-CRTDDS");
			row6.setStandardVersion("1.0");
			row6.setType("referencexml");
			row6.setSubType("stylesheet");
			row6.setSasRef("xslt01");
			row6.setRefType("fileref");
			row6.setPath("&stylePath");
			row6.setIOType("input");
			row6.setFileType("file");
			row6.setAllowOverwrite("N");
			row6.setOrder("1");
			row6.setMemName("&styleFile");
			cstRows.add(row6);
		} else {
			CstSASReferencesRow row6 = new CstSASReferencesRow();
			row6.setStandard("CDISC-CRTDDS");
			row6.setStandardVersion("1.0");
			row6.setType("referencexml");
			row6.setSubType("stylesheet");
			row6.setSasRef("xslt01");
			row6.setRefType("fileref");
			row6.setIOType("input");
			row6.setFileType("dataset");
			row6.setAllowOverwrite("N");
			row6.setOrder("1");
			cstRows.add(row6);
		}

		DomainBasicInfo domainBasic = null;
		Domain currDomain = null;

		// Iterates through each domain, figures out which clinical components
		// these domains belong to and then creates the sasreference rows
		// for those clinical components.
		Iterator<DomainBasicInfo> itr = domainSelections.getSelectedDomains().iterator();
		// Inaccessible domains do not stop generation; they only add warning comments to the
		// output. Accessible ones contribute their owning clinical component once, with duplicates
		// filtered by List.contains and therefore by equals.
		while (itr.hasNext()) {
			domainBasic = itr.next();
			currDomain = mdsi.getDomain(domainBasic);

			// The domain may no longer be accessible; note that in the
			// generated code with a comment
			if (currDomain == null) {
				codeSegment.addCommentLine("WARNING: Domain " + domainBasic.getDomainIdentifier()
					+ " could not be accessed.");
				codeSegment
					.addCommentLine("Please verify that it still exists, and that you have READ_METADATA access to the metadata object.");

			} else {
				ClinicalCompBasicInfo ccbi = currDomain.getOwningClinicalComponent();
				if (!clinicalComponents.contains(ccbi)) {
					clinicalComponents.add(ccbi);
				}
			}
		}
		// The controlled-terminology rows are built from the distinct components collected above.
		// If every domain was inaccessible, the list passed is empty.
		cstRows.addAll(tk.createControlledTermSASRefRows(clinicalComponents));

		// CDISC-CRTDDS - INITIALIZE
		//
		CstSASReferencesRow tk_crtdds_init_row = new CstSASReferencesRow();
		tk_crtdds_init_row.setStandard("CDISC-CRTDDS");
		tk_crtdds_init_row.setStandardVersion("1.0");
		tk_crtdds_init_row.setType("properties");
		tk_crtdds_init_row.setSubType("initialize");
		tk_crtdds_init_row.setSasRef("ininit");
		tk_crtdds_init_row.setRefType("fileref");
		tk_crtdds_init_row.setIOType("input");
		tk_crtdds_init_row.setFileType("file");
		tk_crtdds_init_row.setAllowOverwrite("N");
		tk_crtdds_init_row.setOrder("1");
		tk_crtdds_init_row.setMemName("initialize.properties");
		cstRows.add(tk_crtdds_init_row);

		// VALIDATION properties
		//
		CstSASReferencesRow tk_sdtm_init_row = new CstSASReferencesRow();
		tk_sdtm_init_row.setStandard("CDISC-CRTDDS");
		tk_sdtm_init_row.setStandardVersion("1.0");
		tk_sdtm_init_row.setType("properties");
		tk_sdtm_init_row.setSubType("validation");
		tk_sdtm_init_row.setSasRef("inval");
		tk_sdtm_init_row.setRefType("fileref");
		tk_sdtm_init_row.setIOType("input");
		tk_sdtm_init_row.setFileType("file");
		tk_sdtm_init_row.setAllowOverwrite("N");
		tk_sdtm_init_row.setOrder("1");
		tk_sdtm_init_row.setMemName("validation.properties");
		cstRows.add(tk_sdtm_init_row);

		// Finished creating row objects for the sasreferences dataset

		// Create Code for WORK.SASREFERENCES
		//
		String cstsasrefsCode = tk.createCstSASReferencesDatasetCode(cstRows);

		codeSegment.addSourceCode(StringUtils.NEWLINE).addSourceCode("%let workPath=%sysfunc(pathname(work));");

		// Locate the define document among the targets
		IDocument defineFile = null;
		// If several targets are documents, the last one in the list is the one used.
		for (int i = 0; i < targetObjs.size(); i++) {
			IDataObject obj = targetObjs.get(i);
			if (obj instanceof IDocument) {
				defineFile = (IDocument) obj;
			}
		}

		String sOutFileName = defineFile.getURI(); // includes filename, full path
		codeSegment.addSourceCode(StringUtils.NEWLINE).addSourceCode("%let define=" + sOutFileName + ";");
		codeSegment.addSourceCode(StringUtils.NEWLINE).addSourceCode(
			"%let defineFile=%sysfunc(kreverse(%sysfunc(kscan(%sysfunc(kreverse(&define)),1,'/\\'))));");
		codeSegment.addSourceCode(StringUtils.NEWLINE).addSourceCode(
			"%let definePath=%sysfunc(ksubstr(&define,1,(%sysfunc(klength(\"&define\"))-%sysfunc(klength(\"&defineFile\"))-1)));");

		// Create cstsasreferences table in Work
		//
		codeSegment.addSourceCode(StringUtils.NEWLINE).addCommentLine("Create cstsasreferences table");

		// These three macro variables name the sasreferences dataset that the emitted dataset code
		// creates in WORK.
		codeSegment.addSourceCode(StringUtils.NEWLINE).addSourceCode("%let _cstSASRefs=work.sasreferences;");
		codeSegment.addSourceCode(StringUtils.NEWLINE).addSourceCode("%let _cstSASRefsLoc=&workpath;");
		codeSegment.addSourceCode(StringUtils.NEWLINE).addSourceCode("%let _cstSASRefsName=sasreferences;");
		codeSegment.addSourceCode(StringUtils.NEWLINE);
		codeSegment.addSourceCode(cstsasrefsCode);

		// Allocate the library references
		//
		codeSegment.addSourceCode(StringUtils.NEWLINE).addCommentLine("Allocate the SASReferences");
		// The reallocate flag is set immediately before the allocation macro call that follows.
		codeSegment.addSourceCode("%let _cstReallocateSasrefs=1;").addSourceCode(StringUtils.NEWLINE);
		codeSegment.addSourceCode(StringUtils.NEWLINE).indent().addSourceCode("%cstutil_allocatesasreferences;");
		codeSegment.unIndent();

		// Create Study Staging CRT-DDS Datasets. One per distinct Study
		//
		codeSegment.addSourceCode(StringUtils.NEWLINE).addCommentLine("Create Study Staging CRT-DDS Datasets");

		List<DomainBasicInfo> bIds = domainSelections.getSelectedDomains();
		// These maps are all keyed by clinical component metadata ID: the domain IDs in each
		// group, and the name, description and protocol or submission title of that component.
		Map<String, List<String>> hmIDs = new HashMap<String, List<String>>();
		Map<String, String> hmNames = new HashMap<String, String>();
		Map<String, String> hmDescr = new HashMap<String, String>();
		Map<String, String> hmProtocol = new HashMap<String, String>();

		List<String> studyLst = new ArrayList<String>();
		String domID = null;

		// build a map of definitions: CC->list of domainIDs
		//
		for (int idx = 0; idx < bIds.size(); idx++) {
			domID = bIds.get(idx).getMetadataID();

			// Each domain is looked up again here. Domains that cannot be fetched are skipped
			// silently in this pass, because the warning comment was already written earlier.
			Domain domain = MetaDataServerInterfaceFactory.getServerInterface().getDomain(bIds.get(idx));

			if (domain != null) {

				ClinicalCompBasicInfo cc = domain.getOwningClinicalComponent();

				String studyName = cc.getName();
				String studyDescr = cc.getDescription();
				String ccID = cc.getMetadataID();
				String protocolName = "";

				// Retrieve the full clinical component to get the protocol
				// or submission title
				ClinicalComponent clincomp = MetaDataServerInterfaceFactory.getServerInterface()
					.getClinicalComponent(cc);

				// Study components supply their protocol title and submission components their
				// submission title. Any other component type leaves the value empty, which later
				// becomes "Protocol".
				if (cc.getType().getValue().equalsIgnoreCase("Study")) {
					protocolName = ((ClinicalStudy) clincomp).getProtocolTitle();
				} else if (cc.getType().getValue().equalsIgnoreCase("Submission")) {
					protocolName = ((ClinicalSubmission) clincomp).getSubmissionTitle();
				}

				studyLst.add(ccID);

				// The list is created on the first domain of a component, so every key in hmIDs
				// maps to at least one domain ID.
				if (!hmIDs.containsKey(ccID)) {
					hmIDs.put(ccID, new ArrayList<String>());
				}
				(hmIDs.get(ccID)).add(domID);
				// These puts run once per domain, but all domains of a component carry the same
				// component data, so the stored values do not change between them.
				hmNames.put(ccID, studyName);
				hmDescr.put(ccID, studyDescr);
				hmProtocol.put(ccID, protocolName);
			}
		}

		int unique = 0;

		// Iterate through the groups of domains to produce multiple datasets
		Set<String> keys = hmIDs.keySet();
		// HashMap key order is unspecified, so which component is numbered 1 and creates the
		// datasets (while the others append) can vary between runs.
		for (String key : keys) {
			boolean appndData;

			// Only the first group starts new source datasets. Every later group appends to the
			// ones the first group created.
			if (unique == 0) {
				appndData = false;
			} else {
				appndData = true;
			}

			String sName = hmNames.get(key);
			String sDescr = hmDescr.get(key);
			String pName = hmProtocol.get(key);

			// An empty or missing description falls back to the component name, and an empty
			// protocol title falls back to the literal "Protocol".
			if ((sDescr == null) || (sDescr.equals(""))) {
				sDescr = sName;
			}
			if ((pName == null) || (pName.equals(""))) {
				pName = "Protocol";
			}
			unique++;
			// Groups are numbered from 1 upward, so the first component gets sasref "1", the
			// second "2", and so on.
			String sasref = Integer.toString(unique);
			List<String> sourceIds = hmIDs.get(key);
			codeSegment.addSourceCode(
				createSrcDatasets(sourceIds, sasref, sName, sDescr, pName, appndData, targetObjs)).addSourceCode(
				StringUtils.NEWLINE);
		}

		// The three SASReferences macro variables are set to the same values again just before the
		// table-creation macro, which writes its output to the WORK-based libref.
		codeSegment.addSourceCode(StringUtils.NEWLINE).addSourceCode("%let _cstSASRefs=work.sasreferences;");
		codeSegment.addSourceCode(StringUtils.NEWLINE).addSourceCode("%let _cstSASRefsLoc=&workpath;");
		codeSegment.addSourceCode(StringUtils.NEWLINE).addSourceCode("%let _cstSASRefsName=sasreferences;")
			.addSourceCode(StringUtils.NEWLINE);

		codeSegment.addSourceCode("%cst_createtablesfordatastandard(_CSTSTANDARD=CDISC-CRTDDS, _CSTOUTPUTLIBRARY="
			+ libnameForWork + ");");

		codeSegment.addSourceCode("\n");

		/*********************************** GENERATE CRT-DDS code **************************************************/
		// Get the results dataset
		IPhysicalTable resultDS = null;
		// As with the document, the last physical table among the targets becomes the results
		// dataset.
		for (int i = 0; i < targetObjs.size(); i++) {
			Object obj = targetObjs.get(i);
			if (obj instanceof IPhysicalTable) {
				resultDS = (IPhysicalTable) obj;
			}
		}

		// Now get its libref - need to take into account BaseWorkTable physical location
		ILibrary tlib = null;

		// For a work table, the library depends on its location type. Physical uses the table's
		// own library, JobAlternate uses the job's library, and any other location type leaves
		// tlib null.
		if (resultDS instanceof BaseWorkTable) {
			String locationType = resultDS.getLocationType();

			if ("Physical".equals(locationType)) {
				tlib = resultDS.getLibrary();
			} else if ("JobAlternate".equals(locationType)) {
				tlib = resultDS.getLibraryForUseInJob();
			}
		} else {
			tlib = resultDS.getLibrary();
		}

		String cstResults;
		String resultsLibraryTable = null;

		// With no library, cstResults is the bare table name, while resultsLibraryTable is
		// qualified with the WORK-based libref. The report below uses the qualified name.
		if (tlib == null) {
			cstResults = resultDS.getSASTableName();
			resultsLibraryTable = libnameForWork + "." + resultDS.getSASTableName();
		} else {
			cstResults = tlib.getLibref() + "." + resultDS.getSASTableName();
			resultsLibraryTable = tlib.getLibref() + "." + resultDS.getSASTableName();
		}

		String modelType = domainSelections.getSelectedDataModelType();
		// SDTM and SEND both map to the SDTM-to-define macro, and ADAM maps to the ADaM one. The
		// argument list appended next is shared by both.
		if ((modelType.equals("SDTM")) || (modelType.equals("SEND"))) {
			codeSegment.addSourceCode("%crtdds_sdtmtodefine");
		} else if (modelType.equals("ADAM")) {
			codeSegment.addSourceCode("%crtdds_adamtodefine");
		}
		// The three source datasets named here are the ones filled by the createSrcDatasets calls
		// above.
		codeSegment.addSourceCode("(_cstOutLib=work, _cstSourceTables=work.source_tables, ").addSourceCode(
			StringUtils.NEWLINE).addSourceCode(
			"_cstSourceColumns=work.source_columns, _cstSourceStudy=work.source_study);").addSourceCode(
			StringUtils.NEWLINE);

		// FORCE lets PROC APPEND add the macro's results dataset to the target even if the two
		// tables' variables differ.
		codeSegment.addSourceCode("proc append base=").addSourceCode(cstResults).addSourceCode(
			" data=&_cstResultsDS force; run;\n");

		// The PDF goes next to the define file as define.pdf in &definePath. Internal hyperlinks
		// are requested only when that option is also set.
		if (productionOptions.isCreatingDefinePDF()) {
			codeSegment.addSourceCode("%crtdds_writepdf(_cstSourceLib=srcdata,\n");
			codeSegment.addSourceCode("_cstCDISCStandard=" + modelType + "," + '\n');
			codeSegment.addSourceCode("_cstPage1ofN=N,\n");
			if (productionOptions.isCreatingInternalPDFHyperlinks()) {
				codeSegment.addSourceCode("_cstLinks=Y,\n");
			}
			codeSegment.addSourceCode("_cstReportOutput=&definePath/define.pdf);");
		}

	// Save the work tables, if the option has been selected.
	//
	if (productionOptions.isSavingWorkTables()) {

		String savedWorkTablesPath = productionOptions.getSavedWorkTablesPath();
		// An empty path suppresses the copy entirely even when saving is enabled. Otherwise a
		// second libref is assigned to the path and the listed data members are copied from the
		// WORK-based libref.
		if (savedWorkTablesPath.length() > 0) {
			codeSegment.addSourceCode("\n");
			String libnameForSavedWorkTables = "_svWork";
			codeSegment.addSourceCode("libname " + libnameForSavedWorkTables).addSourceCode(" \"").addSourceCode(
				savedWorkTablesPath).addSourceCode("\";").addSourceCode("\n");

			codeSegment.addSourceCode("proc copy in=" + libnameForWork).addSourceCode(
				" out=" + libnameForSavedWorkTables).addSourceCode(" memtype=data;\n");

			codeSegment.addSourceCode("select definedocument\n");
			codeSegment.addSourceCode("       study\n");
			codeSegment.addSourceCode("       measurementunits\n");
			codeSegment.addSourceCode("       metadataversion\n");
			codeSegment.addSourceCode("       mutranslatedtext\n");
			codeSegment.addSourceCode("       mdvleaf\n");
			codeSegment.addSourceCode("       studyeventdefs\n");
			codeSegment.addSourceCode("       formdefs\n");
			codeSegment.addSourceCode("       codelists\n");
			codeSegment.addSourceCode("       presentation\n");
			codeSegment.addSourceCode("       computationmethods\n");
			codeSegment.addSourceCode("       imputationmethods\n");
			codeSegment.addSourceCode("       valuelists\n");
			codeSegment.addSourceCode("       itemgroupdefs\n");
			codeSegment.addSourceCode("       itemgroupleaf\n");
			codeSegment.addSourceCode("       mdvleaftitles\n");
			codeSegment.addSourceCode("       annotatedcrfs\n");
			codeSegment.addSourceCode("       supplementaldocs\n");
			codeSegment.addSourceCode("       protocoleventrefs\n");
			codeSegment.addSourceCode("       studyeventformrefs\n");
			codeSegment.addSourceCode("       formdefitemgrouprefs\n");
			codeSegment.addSourceCode("       formdefarchlayouts\n");
			codeSegment.addSourceCode("       itemgroupaliases\n");
			codeSegment.addSourceCode("       itemgroupleaftitles\n");
			codeSegment.addSourceCode("       itemdefs\n");
			codeSegment.addSourceCode("       valuelistitemrefs\n");
			codeSegment.addSourceCode("       itemgroupdefitemrefs\n");
			codeSegment.addSourceCode("       itemvaluelistrefs\n");
			codeSegment.addSourceCode("       codelistitems\n");
			codeSegment.addSourceCode("       externalcodelists\n");
			codeSegment.addSourceCode("       itemaliases\n");
			codeSegment.addSourceCode("       itemquestionexternal\n");
			codeSegment.addSourceCode("       itemquestiontranslatedtext\n");
			codeSegment.addSourceCode("       itemrole\n");
			codeSegment.addSourceCode("       itemrangechecks\n");
			codeSegment.addSourceCode("       itemmurefs\n");
			codeSegment.addSourceCode("       itemrangecheckvalues\n");
			codeSegment.addSourceCode("       rcerrortranslatedtext\n");
			codeSegment.addSourceCode("       clitemdecodetranslatedtext;\n");
			codeSegment.addSourceCode(" run;\n");
		}
	}

		codeSegment.addSourceCode(StringUtils.NEWLINE).addCommentLine(
			(domainSelections.getSelectedDataModelType().equals("SDTM") ? "Transform CDISC-SDTM domains to CRT-DDS file;"
				: "Transform CDISC-ADaM domains to CRT-DDS file;"));

		// Command - write to Define using CRT-DDS
		String header = productionOptions.getHeaderCommentText();
		// The header text is wrapped in %nrbquote so that characters such as commas or ampersands
		// in it do not break the macro call's argument list.
		header = "%nrbquote(" + header + ")";

		codeSegment.addSourceCode("\n").indent();
		// The display-stylesheet option switches the flag value between 1 and 0. The rest of the
		// argument list is identical in both cases.
		if (productionOptions.isCreatingDisplayStylesheet()) {
			codeSegment.addSourceCode("%crtdds_write(_cstCreateDisplayStyleSheet=1, _cstResultsOverrideDS=");
		} else {
			codeSegment.addSourceCode("%crtdds_write(_cstCreateDisplayStyleSheet=0, _cstResultsOverrideDS=");
		}
		// Results are written to the same table name used for the PROC APPEND above, along with
		// the chosen encoding, the quoted header and the log level string.
		codeSegment.addSourceCode(cstResults).addSourceCode(",_cstOutputEncoding=").addSourceCode(
			productionOptions.getOutputEncoding()).addSourceCode(",_cstHeaderComment=").addSourceCode(header)
			.addSourceCode(",_cstLogLevel=").addSourceCode(productionOptions.getLogLevelString()).addSourceCode(
				");\n");

		// if the user desires to generate a report of the results of the
		// DEFINE generation process,
		// generate the report setup, and then the report creation code

		if (reportProperties.getGenerateReport()) {

			// The report setup must be emitted before the report creation code. The report reads
			// the library-qualified results table.
			ReportToolkitCodeGenerator.generateReportSetup(codeSegment, false);

			ReportToolkitCodeGenerator.generateCreateReportCode(codeSegment, reportProperties, resultsLibraryTable,
				"_cstCreateCRTDDSRptOutputFile", "Y");
		}

		// The format and SASAUTOS cleanup code is always the last text appended, and the same code
		// segment object passed in is returned.
		codeSegment.addSourceCode(tk.createFormatSasautosCleanupCode().toString());
		
		return codeSegment;
	}



	/**
	 * Creates code to fill WORK.SOURCE_STUDY dataset. This dataset contains
	 * attributes needed to overwrite the default attributes in a Stylesheet
	 * 
	 * This method also calls sub-methods to write out the source_tables dataset.
	 * 
	 * It also calls sub-methods to write out the source_columns dataset
	 * 
	 * @param domainIds
	 */
	protected static String createSrcDatasets(List<String> domainIds, String sRef, String studyName, String studyDescr,
		String protocolName, boolean appndData, List<IDataObject> targetObjs) {

		StringBuilder sasCode = new StringBuilder();

		// Only the first group creates source_study. The DATA step with STOP and no input defines
		// the columns and lengths and writes no rows; for example, SASREF is limited to 8
		// characters and the study name to 128.
		if (appndData == false) {

			sasCode.append("data work.source_study;").append(StringUtils.NEWLINE);
			sasCode
				.append(
					"length STANDARD $20 STANDARDVERSION $20 SASREF $8 StudyName $128 StudyDescription $128 ProtocolName $128 DefineDocumentname $64 ;")
				.append(StringUtils.NEWLINE);
			sasCode.append("stop;").append(StringUtils.NEWLINE);
			sasCode.append("run;").append(StringUtils.NEWLINE);

		}

		IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface();
		// The standard and its version are taken from the first domain of the group only; the
		// caller always passes a list with at least one ID.
		DomainBasicInfo dInfo1 = mdsi.getDomainInfo(domainIds.get(0));
		DataModelBasicInfo dataStandard = dInfo1.getSourceDataModelID();

		String standard = dataStandard.getToolkitIdentifier();
		String standardVersion = dataStandard.getBaseModelVersion();

		sasCode.append("PROC SQL NOPRINT;").append(StringUtils.NEWLINE);

		sasCode.append("INSERT INTO work.source_study").append(StringUtils.NEWLINE);
		sasCode.append("VALUES (");

		// Each value is enquoted.
		sasCode.append(" \"");
		if (standard != null) {
			sasCode.append("%nrbquote(").append(standard).append(')');
		}
		sasCode.append("\", ");

		sasCode.append(" \"");
		if (standardVersion != null) {
			sasCode.append("%nrbquote(").append(standardVersion).append(')');
		}
		sasCode.append("\", ");

		// The sasref group number is inserted without macro quoting.
		sasCode.append(" \"").append((sRef == null ? "" : sRef)).append("\", ");

		sasCode.append(" \"");
		if (studyName != null) {
			sasCode.append("%nrbquote(").append(studyName).append(')');
		}
		sasCode.append("\", ");

		sasCode.append(" \"");
		if (studyDescr != null) {
			sasCode.append("%nrbquote(").append(studyDescr).append(')');
		}
		sasCode.append("\", ");

		sasCode.append(" \"");
		if (protocolName != null) {
			sasCode.append("%nrbquote(").append(protocolName).append(')');
		}
		sasCode.append("\", ");

		// Locate the define document among the targets
		IDocument defineFile = null;
		// The last document among the targets supplies the value for the final column. Its name,
		// not its full URI, is stored as the define document name.
		for (int i = 0; i < targetObjs.size(); i++) {
			IDataObject obj = targetObjs.get(i);
			if (obj instanceof IDocument) {
				defineFile = (IDocument) obj;
			}
		}
		String defineFileName = defineFile.getName();
		sasCode.append(" \"").append("%nrbquote(");
		sasCode.append(defineFileName).append(")\") ").append(StringUtils.NEWLINE);

		// The statement terminator and QUIT close the single INSERT, so each call adds exactly one
		// row for its group.
		sasCode.append(';').append(StringUtils.NEWLINE).append("quit;").append(StringUtils.NEWLINE);

		IToolkitInterface tk = MetaDataServerInterfaceFactory.getToolkitInterface();
		// The create-new flag passed to the toolkit follows appndData: the first group creates
		// source_tables and source_columns, and later groups add to them. The tables call also
		// receives the data standard, and the columns call receives null.
		if (appndData == false) {
			boolean createNewDS = true;
			String studyTablesDS = tk.createSourceTablesDatasetSASCode(domainIds, "source_tables", sRef, createNewDS,
				dataStandard);
			sasCode.append(studyTablesDS);

			String studyColDS = tk.createSourceColumnsDatasetSASCode(domainIds, "source_columns", sRef, createNewDS,
				null);
			sasCode.append(studyColDS);

		} else {
			boolean createNewDS = false;
			String studyTablesDS = tk.createSourceTablesDatasetSASCode(domainIds, "source_tables", sRef, createNewDS,
				dataStandard);
			sasCode.append(studyTablesDS);

			String studyColDS = tk.createSourceColumnsDatasetSASCode(domainIds, "source_columns", sRef, createNewDS,
				null);
			sasCode.append(studyColDS);
		}

		return sasCode.toString();
	}
}
