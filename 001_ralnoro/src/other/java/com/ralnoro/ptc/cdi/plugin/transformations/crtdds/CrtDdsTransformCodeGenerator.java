/*
 * Generates the SAS program that turns the selected clinical domains' metadata into a define
 * document, either CRTDDS 1.0 or Define-XML 2.0, by appending statements to a caller-supplied code
 * segment. getGeneratedCode picks the standard from the options' version and emits session options
 * and a work libref. It builds the toolkit SAS reference rows, groups the selected domains by
 * owning clinical component and calls one of two helpers per group to emit staging dataset code.
 * The first group creates work.source_study, source_tables and source_columns, and later groups
 * append to them. It then emits the toolkit calls that build the standard tables, append results,
 * optionally save work tables, write a PDF and the define file, optionally produce a report, and
 * clean up.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class contains the code to build the SAS code that performs that data transformation
 * for the SDTM to CRTDDS transform
 */
public class CrtDdsTransformCodeGenerator {

    /**
     * Name/version pair for Define 1.0; the version string is also what
     * options.getStandardVersion() is compared against to select this standard.
     */
    private static final String DEFINE_ONE_STANDARDNAME = "CDISC-CRTDDS";
    private static final String DEFINE_ONE_STANDARDVERISION = "1.0";
    /**
     * Name/version pair for Define-XML 2.0, selected for every standard version other than "1.0".
     */
    private static final String DEFINE_TWO_STANDARDNAME = "CDISC-DEFINE-XML";
    private static final String DEFINE_TWO_STANDARDVERSION = "2.0.0";
    
    /**
     * The primary method used to generate SAS code that will perform the data transformation
     * 
     * @param codeSegment - Empty TopCodeSegment which will be filled with SAS code 
     * @param options - DefineProductionOptions object containing values stored in production options
     * @param domainSelections - DomainSelection object containing selected domains
     * @param reportProperties - report settings; a report is generated when requested
     * @param targetObjs - target objects holding the define document and the results table
     * @return ICodeSegment - filled with SAS code
     * @throws ToolkitInterfaceException - if plugin fails during toolkit use
     */
	public static ICodeSegment getGeneratedCode(ICodeSegment codeSegment, DefineProductionOptions options,
			CrtDDSDomainSelections domainSelections, ReportProperties reportProperties,
			List<IDataObject> targetObjs) throws ToolkitInterfaceException {
		// Only an exact "1.0" selects CRTDDS; any other value, such as "2.0.0" or an unexpected
		// string, falls to Define-XML 2.0. getStandardVersion() must not return null, since equals
		// is called on it.
		String defineStandardName = null, defineStandardVersion = null;
		if (options.getStandardVersion().equals(DEFINE_ONE_STANDARDVERISION)) {
			// Evaluate contents and generate SAS code for CRTDDS
			defineStandardName = DEFINE_ONE_STANDARDNAME;
			defineStandardVersion = DEFINE_ONE_STANDARDVERISION;
		} else {
			// Evaluate contents and generate SAS code for CDISC-DEFINE-XML 2.0.0
			defineStandardName = DEFINE_TWO_STANDARDNAME;
			defineStandardVersion = DEFINE_TWO_STANDARDVERSION;
		}
		
        // Suppresses logging of macro-generated statements for the rest of the generated program.
        codeSegment.addSourceCode("options nomprint;\n");
        
        // NOQUOTELENMAX stops SAS from warning about long quoted strings, which the generated
        // INSERT values and paths can produce.
        codeSegment.addSourceCode("options NOQUOTELENMAX;").addSourceCode("\n");
        
        // NOSYNTAXCHECK keeps SAS from switching to syntax-check mode after an error, so the later
        // macro calls still execute.
        codeSegment.addSourceCode("options NOSYNTAXCHECK;\n");

        // get a toolkit interface instance
        IToolkitInterface tk = MetaDataServerInterfaceFactory.getToolkitInterface();
        IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface();
        // Second libref for the WORK directory; it is the output library for
        // %cst_createtablesfordatastandard, the source of the proc copy steps, and the library of
        // the results table when the target has no library.
        String libnameForWork = "__cdiwrk";
        // The WORK path is captured at run time and assigned to __cdiwrk, so the same directory is
        // reachable under both librefs.
        codeSegment.addSourceCode("%let __cdiwpath = %sysfunc(pathname(work));");
        codeSegment.addSourceCode("\n");
        codeSegment.addSourceCode("libname " + libnameForWork).addSourceCode(" \"").addSourceCode("&__cdiwpath").addSourceCode("\";").addSourceCode("\n");
        // The framework initialization code has to come before the sasreferences dataset and the
        // allocation macro that depend on it.
        codeSegment.addSourceCode(tk.getCodeToSetStandardProperties("CST-FRAMEWORK","initialize"));
        codeSegment.addSourceCode("\n");

		// Rows collected here become the sasreferences dataset; clinicalComponents is filled only
		// for CRTDDS and feeds the controlled terminology rows.
		List<CstSASReferencesRow> cstRows = new ArrayList<CstSASReferencesRow>();
		List<ClinicalCompBasicInfo> clinicalComponents = new ArrayList<ClinicalCompBasicInfo>();

		// Add the messages dataset (if available)
		CstSASReferencesRow row1 = new CstSASReferencesRow();
		// The messages row is pinned to framework version "1.2", regardless of which define
		// standard was chosen.
		row1.setStandard("CST-FRAMEWORK");
		row1.setStandardVersion("1.2");
		row1.setType("messages");
		row1.setSasRef("messages");
		row1.setRefType("libref");
		row1.setIOType("input");
		row1.setFileType("dataset");
		row1.setAllowOverwrite("N");
		// Order distinguishes rows of the same type: the framework messages row is 1 and the
		// define standard's messages row below is 2.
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

		// Add the library path to the autocall macros (auto1 only)
		CstSASReferencesRow row3 = new CstSASReferencesRow();
		row3.setStandard(defineStandardName);
		row3.setStandardVersion(defineStandardVersion);
		row3.setType("autocall");
		row3.setSasRef("auto1");
		row3.setRefType("fileref");
		row3.setIOType("input");
		row3.setFileType("folder");
		row3.setAllowOverwrite("N");
		row3.setOrder("1");
		cstRows.add(row3);

		// Source Path for Define information needs to be added
		CstSASReferencesRow row4 = new CstSASReferencesRow();
		row4.setStandard(defineStandardName);
		row4.setStandardVersion(defineStandardVersion);
		row4.setType("sourcedata");
		row4.setSasRef("srcdata");
		row4.setRefType("libref");
		row4.setIOType("input");
		row4.setFileType("folder");
		row4.setAllowOverwrite("N");
		// &workPath is resolved when SAS runs; its %let is emitted before the sasreferences code
		// is added to the segment, so it is defined by then.
		row4.setPath("&workPath");
		row4.setOrder("1");
		cstRows.add(row4);

		// Output XML Path
		CstSASReferencesRow row5 = new CstSASReferencesRow();
		row5.setStandard(defineStandardName);
		row5.setStandardVersion(defineStandardVersion);
		row5.setType("externalxml");
		row5.setSubType("xml");
		row5.setSasRef("extxml");
		row5.setRefType("fileref");
		row5.setIOType("output");
		row5.setFileType("file");
		row5.setAllowOverwrite("Y");
		// &definePath and &defineFile are derived from the target document URI by the %let
		// statements emitted further down, ahead of the sasreferences code.
		row5.setPath("&definePath");
		row5.setOrder("1");
		row5.setMemName("&defineFile");
		cstRows.add(row5);

		// A custom stylesheet is used only when its path is non-empty and a display stylesheet is
		// requested; in every other case the default row without path or member name is added.
		String stylesheetName = options.getCustomStylesheetPath();
		if ((stylesheetName != null && stylesheetName.length() > 0)
			&& options.isCreatingDisplayStylesheet()) {
			codeSegment.addSourceCode("\n").addSourceCode(
					"%let style=" + stylesheetName + ";");
			// Splits the stylesheet path in SAS: reversing the string and taking the first token
			// delimited by / or \ gives the file name, e.g. "/a/b/x.xsl" gives styleFile "x.xsl".
			codeSegment
					.addSourceCode("\n")
					.addSourceCode(
							"%let styleFile=%sysfunc(kreverse(%sysfunc(kscan(%sysfunc(kreverse(&style)),1,'/\\'))));");
			// The directory is the leading characters of the path minus the file name and its
			// separator, e.g. 10 - (5 + 1) = 4 characters of "/a/b/x.xsl", giving "/a/b".
			codeSegment
					.addSourceCode("\n")
					.addSourceCode(
							"%let stylePath=%sysfunc(ksubstr(&style,1,(%sysfunc(klength(\"&style\"))-(%sysfunc(klength(\"&styleFile\"))+1))));");

			// Custom style sheet
			CstSASReferencesRow row6 = new CstSASReferencesRow();
			row6.setStandard(defineStandardName);
			row6.setStandardVersion(defineStandardVersion);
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
		}else{
			// Default display style sheet
			CstSASReferencesRow row6 = new CstSASReferencesRow();
			row6.setStandard(defineStandardName);
			row6.setStandardVersion(defineStandardVersion);
			row6.setType("referencexml");
			row6.setSubType("stylesheet");
			row6.setSasRef("xslt01");
			row6.setRefType("fileref");
			row6.setIOType("input");
			row6.setFileType("file");
			row6.setAllowOverwrite("N");
			row6.setOrder("1");
			cstRows.add(row6);
		}
		
		// Controlled terminology is gathered only for CRTDDS 1.0: each selected domain contributes
		// its owning clinical component once, and domains that cannot be read add warning comments
		// to the generated code instead of stopping generation.
		if (defineStandardName.equals(DEFINE_ONE_STANDARDNAME)) {
			for (DomainBasicInfo domainBasic : domainSelections.getSelectedDomains()) {
					Domain currDomain = mdsi.getDomain(domainBasic);

					if (currDomain == null) {
							codeSegment.addCommentLine("WARNING: Domain "
									+ domainBasic.getDomainIdentifier() + " could not be accessed.");
							codeSegment.addCommentLine("Please verify that it still exists, and that you have READ_METADATA access to the metadata object.");

					} else {
							ClinicalCompBasicInfo ccbi = currDomain.getOwningClinicalComponent();
							// Duplicate components are filtered through contains, so this relies
							// on ClinicalCompBasicInfo equality; the resulting list is passed to
							// createControlledTermSASRefRows.
							if (!clinicalComponents.contains(ccbi)) {
									clinicalComponents.add(ccbi);
							}
					}
			}

			// Create code for controlled terminology nodes
			cstRows.addAll(tk.createControlledTermSASRefRows(clinicalComponents));
		}
		
		/*
		 * Toolkit initialization properties file
		 */
		CstSASReferencesRow tk_crtdds_init_row = new CstSASReferencesRow();
		// The initialization and validation properties rows are added after any terminology rows
		// and before the list is converted into SAS code.
		tk_crtdds_init_row.setStandard(defineStandardName);
		tk_crtdds_init_row.setStandardVersion(defineStandardVersion);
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

		/* Toolkit validation properties file
		 */
		CstSASReferencesRow tk_sdtm_init_row = new CstSASReferencesRow();
		tk_sdtm_init_row.setStandard(defineStandardName);
		tk_sdtm_init_row.setStandardVersion(defineStandardVersion);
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

		// The sasreferences code is built here from the complete row list; the flag tells the
		// toolkit whether the CRTDDS 1.0 standard is in use.
		String cstsasrefsCode = tk.createCstSASReferencesDatasetCode(cstRows, defineStandardName.equals(DEFINE_ONE_STANDARDNAME));

		// Setup Target Output
		codeSegment.addSourceCode("\n").addSourceCode(
				"%let workPath=%sysfunc(pathname(work));");

		// targetObjs must hold an IDocument; if several are present, the last one in the list is
		// used as the define output.
		IDocument defineFile = null;
		for (int i = 0; i < targetObjs.size(); i++) {
			IDataObject obj = targetObjs.get(i);

			if (obj instanceof IDocument) {
				defineFile = (IDocument) obj;
			}
		}

		// Example: URI "/out/define.xml" yields defineFile "define.xml" and definePath "/out",
		// because 15 - 10 - 1 leaves 4 leading characters.
		String sOutFileName = defineFile.getURI();
		codeSegment.addSourceCode("\n").addSourceCode("%let define=" + sOutFileName + ";");
		codeSegment
				.addSourceCode("\n")
				.addSourceCode(
						"%let defineFile=%sysfunc(kreverse(%sysfunc(kscan(%sysfunc(kreverse(&define)),1,'/\\'))));");
		codeSegment
		.addSourceCode("\n")
		.addSourceCode(
				"%let definePath=%sysfunc(ksubstr(&define,1,(%sysfunc(klength(\"&define\"))-%sysfunc(klength(\"&defineFile\"))-1)));");
		
		codeSegment.addSourceCode("\n").addCommentLine(
				"Create cstsasreferences table");
		// These macro variables locate the sasreferences dataset for the toolkit; they are set
		// again before %cst_createtablesfordatastandard.
		codeSegment.addSourceCode("\n").addSourceCode(
				"%let _cstSASRefs=work.sasreferences;");
		codeSegment.addSourceCode("\n").addSourceCode(
				"%let _cstSASRefsLoc=&workpath;");
		codeSegment.addSourceCode("\n").addSourceCode(
				"%let _cstSASRefsName=sasreferences;");
		codeSegment.addSourceCode("\n");

		// Add SAS code to define cstsasreferencestable.
		codeSegment.addSourceCode(cstsasrefsCode);

		codeSegment.addSourceCode("\n").addCommentLine(
				"Allocate the SASReferences");
		// Setting _cstReallocateSasrefs=1 before %cstutil_allocatesasreferences makes the
		// allocation run against the dataset just built, so srcdata, extxml and xslt01 become
		// usable by the later macros.
		codeSegment.addSourceCode("%let _cstReallocateSasrefs=1;").addSourceCode("\n");
		codeSegment.addSourceCode("\n").indent()
				.addSourceCode("%cstutil_allocatesasreferences;");
		codeSegment.unIndent().addSourceCode("\n");

		// The format search order directive is emitted only for CRTDDS, the only branch that adds
		// terminology rows.
		if (defineStandardName.equals(DEFINE_ONE_STANDARDNAME)) {
			// Format SearchOrder
			codeSegment.addSourceCode(tk
					.createTerminologyFormatSearchOrderDirective(cstRows));
		}

		codeSegment.addSourceCode("\n");
		codeSegment.addCommentLine("Create Study Staging " + defineStandardName + " Datasets");

		// The same selection is read again; from here domains are grouped by owning clinical
		// component rather than by domain.
		List<DomainBasicInfo> bIds = domainSelections.getSelectedDomains();

		// Get study name information based on clinicalcomponent

		Map<String,List<String>> hmIDs = new HashMap<String,List<String>>();  // Study ID / Domain IDs
		// All maps are keyed by clinical component metadata ID and hold that component's name,
		// description and protocol or submission title.
		Map<String, String> hmNames = new HashMap<String,String>();  // Study ID / Study Name
		Map<String, String> hmDescr = new HashMap<String,String>();  // Study ID / Study Desc
		Map<String,String> hmProtocol = new HashMap<String,String>();  // Study ID / ProtocolTitle
		List<String> studyLst = new ArrayList<String> ();

		String domID = null;

		// Iterate through domains and create a map between  ClinicalComponent/Name/Description and Domain Base Info (currently only grouping on Clinical Component IDs)
		for (int i = 0; i < bIds.size(); i++) {
				// Domains returning null from metadata are skipped here as well, so they appear in
				// no group.
				domID = bIds.get(i).getMetadataID();

				// Get Clinical Study Name and Description using metadata id.
				Domain domain = MetaDataServerInterfaceFactory.getServerInterface().getDomain(bIds.get(i));
				
				// Domains that could not be retrieved from metadata are skipped
				if(domain != null) {
						// Only component types "Study" and "Submission", compared
						// case-insensitively, supply a protocol name; any other type keeps "" and
						// later gets the default.
						ClinicalCompBasicInfo cc = domain.getOwningClinicalComponent();
						String studyName = cc.getName();
						String studyDescr = cc.getDescription();
						String ccID = cc.getMetadataID();
						String protocolName = "";

						ClinicalComponent clincomp = MetaDataServerInterfaceFactory.getServerInterface().getClinicalComponent(cc);
						// The cast assumes the server returns a ClinicalStudy for a Study
						// component and a ClinicalSubmission for a Submission component.
						if (cc.getType().getValue().equalsIgnoreCase("Study")){
								protocolName = ((ClinicalStudy)clincomp).getProtocolTitle();
						}
						else {
								if (cc.getType().getValue().equalsIgnoreCase("Submission")){
									// For Submission types protocolname should assign with submission title
											protocolName = ((ClinicalSubmission)clincomp).getSubmissionTitle();
								}
						}

						studyLst.add(ccID);
						if (!hmIDs.containsKey(ccID)) {
							hmIDs.put(ccID, new ArrayList<String>());
				    	}	
						// Example: domains D1 and D2 owned by C1 and D3 owned by C2 give
						// {C1:[D1,D2], C2:[D3]}; repeated components simply overwrite their name,
						// description and protocol with the same values.
						hmIDs.get(ccID).add(domID);
						hmNames.put(ccID, studyName);
						hmDescr.put(ccID, studyDescr);
						hmProtocol.put(ccID, protocolName);
				}
		}

		// Iterate through Study Map and create sasreference and study dataset metadata
		int unique = 0;
		// appndData is false only for the first group, so the first helper call creates the
		// staging datasets and the others insert into them.
		boolean appndData;
		String sasref;

		// HashMap key order decides which component becomes sasref "1", so numbering does not
		// follow the selection order.
		Set<String> keys = hmIDs.keySet();
		for (String key : keys){
			if(unique == 0){
				appndData = false;
			}else{
				appndData = true;
			}
			String sName = hmNames.get(key);
			String sDescr = hmDescr.get(key);
			String pName = hmProtocol.get(key);
	
			// An empty description falls back to the study name; a null or empty protocol becomes
			// "Protocol".
			if(sDescr.equals("")){
				sDescr = sName;    //If there is no description text, populate from Name.
			}
			
			if(pName == null || pName.equals("")){
				pName= "Protocol"; // Default protocol name
			}

			// sasref is the group's 1-based position in the iteration, e.g. the third component
			// gets "3".
			unique++;
			sasref = Integer.toString(unique);
			
			List<String> sourceIds = hmIDs.get(key);

			// The standard name decides which helper writes the staging code for this group.
			if (defineStandardName.equals(DEFINE_ONE_STANDARDNAME)) {
				codeSegment.addSourceCode(createDefineOneSrcDatasets(sourceIds, sasref, sName, sDescr, pName, appndData, targetObjs));
			} else {
				if (defineStandardName.equals(DEFINE_TWO_STANDARDNAME)) {
					codeSegment.addSourceCode(createDefineTwoSrcDatasets(sourceIds, sasref, sName, sDescr, pName, appndData, targetObjs));
				}
			}
			codeSegment.addSourceCode("\n");
		}

		// Create the tables specific to a define.xml spec.
		codeSegment.addSourceCode("\n").addSourceCode("%let _cstSASRefs=work.sasreferences;");
		// Restated before the table creation macro so it reads the same sasreferences dataset in
		// WORK.
		codeSegment.addSourceCode("\n").addSourceCode("%let _cstSASRefsLoc=&workpath;");
		codeSegment.addSourceCode("\n").addSourceCode("%let _cstSASRefsName=sasreferences;");
		codeSegment.addSourceCode("\n");

		// Creates the empty data standard tables in __cdiwrk, i.e. the WORK directory.
		codeSegment
		.addSourceCode(
				"%cst_createtablesfordatastandard(_CSTSTANDARD="
				+ defineStandardName
				+ ", _CSTOUTPUTLIBRARY="
				+ libnameForWork + ");");

		codeSegment.addSourceCode("\n");

		// targetObjs must also hold an IPhysicalTable; the last one found becomes the results
		// table.
		IPhysicalTable resultDS = null;

		for (int i = 0; i < targetObjs.size(); i++) {
			Object obj = targetObjs.get(i);

			if (obj instanceof IPhysicalTable) {
				resultDS = (IPhysicalTable) obj;
			}
		}

		// For a BaseWorkTable, location "Physical" uses getLibrary() and "JobAlternate" uses
		// getLibraryForUseInJob(); any other location leaves tlib null. Any other table type uses
		// its own library.
		ILibrary tlib = null;
		if (resultDS instanceof BaseWorkTable) {
			String locationType = resultDS.getLocationType();
			if ("Physical".equals(locationType)) {
				tlib = resultDS.getLibrary();
			} else if ("JobAlternate".equals(locationType)) {
				tlib = resultDS.getLibraryForUseInJob();
			}
		} else {
			// Otherwise use the table's own library
			tlib = resultDS.getLibrary();
		}

		String cstResults;
		String resultsLibraryTable = null;

		// Without a library the results table is addressed one-level (WORK) for SAS statements and
		// through __cdiwrk for the report, both naming the same directory.
		if (tlib == null) {
			// Special case when target dataset resides in Work
			cstResults = resultDS.getSASTableName();
			resultsLibraryTable = libnameForWork+'.'+resultDS.getSASTableName();
		} else {
			//libref.table 
			cstResults = tlib.getLibref() + "." + resultDS.getSASTableName();
			resultsLibraryTable = tlib.getLibref() + "." + resultDS.getSASTableName();
		}
		
		// The base model name selects the CRTDDS conversion macro: "SDTM" and "SEND" share
		// %crtdds_sdtmtodefine, and "ADAM" uses %crtdds_adamtodefine.
		String modelType = domainSelections.getSelectedDataModelBaseName();
		
		/** Create codegen that maps to CRTDDS 1.0 standard ****/
		if(defineStandardName.equals(DEFINE_ONE_STANDARDNAME)){
				
				/* Call our define function to create the staging SAS data sets 
				 %crtdds_sdtmtodefine or %crtdds_adamtodefine 
				(_cstOutLib=work, _cstSourceTables=work.source_tables, 
				 _cstSourceColumns=work.source_columns, 
				 _cstSourceStudy=work.source_study);
				*/
		 
				if(modelType.equals("SDTM") || modelType.equals("SEND")){
						codeSegment.addSourceCode("%crtdds_sdtmtodefine");
					
				}else{
						if(modelType.equals("ADAM")){
								codeSegment.addSourceCode("%crtdds_adamtodefine");
						}
				}
				codeSegment.addSourceCode("(_cstOutLib=work, _cstSourceTables=work.source_tables, ");
				codeSegment.addSourceCode("\n");
				codeSegment.addSourceCode("_cstSourceColumns=work.source_columns, _cstSourceStudy=work.source_study);");
				codeSegment.addSourceCode("\n");
				/* Append the resulting metadata rows to the reference staging model table*/
				codeSegment.addSourceCode("proc append base=");
				// Appends the rows in &_cstResultsDS into the results table; FORCE lets the append
				// proceed when the two structures differ.
				codeSegment.addSourceCode(cstResults)
						.addSourceCode(" data=&_cstResultsDS force; run;");
				codeSegment.addSourceCode("\n");
				
				/* Run this code if we are saving the work tables */
				if (options.isSavingWorkTables()) {
					// Work tables are copied only when saving is on and the path is non-empty; the
					// select list limits the copy to the listed CRTDDS staging tables.
					String savedWorkTablesPath = options
							.getSavedWorkTablesPath();
	
					if (savedWorkTablesPath.length() > 0) {
						codeSegment.addSourceCode("\n");
	
						String libnameForSavedWorkTables = "_svWork";
						codeSegment.addSourceCode(
								"libname " + libnameForSavedWorkTables)
								.addSourceCode(" \"").addSourceCode(
										savedWorkTablesPath).addSourceCode(
										"\";").addSourceCode("\n");
						// Copies from __cdiwrk, the WORK directory, where the standard tables were
						// created, into the _svWork library.
						codeSegment.addSourceCode("proc copy in="
								+ libnameForWork).addSourceCode(
								" out=" + libnameForSavedWorkTables).addSourceCode("" +
										" memtype=data;\n");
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
						codeSegment.addSourceCode(
								"       computationmethods\n");
						codeSegment.addSourceCode(
								"       imputationmethods\n");
						codeSegment.addSourceCode("       valuelists\n");
						codeSegment.addSourceCode("       itemgroupdefs\n");
						codeSegment.addSourceCode("       itemgroupleaf\n");
						codeSegment.addSourceCode("       mdvleaftitles\n");
						codeSegment.addSourceCode("       annotatedcrfs\n");
						codeSegment.addSourceCode("       supplementaldocs\n");
						codeSegment.addSourceCode(
								"       protocoleventrefs\n");
						codeSegment.addSourceCode(
								"       studyeventformrefs\n");
						codeSegment.addSourceCode(
								"       formdefitemgrouprefs\n");
						codeSegment.addSourceCode(
								"       formdefarchlayouts\n");
						codeSegment.addSourceCode(
								"       itemgroupaliases\n");
						codeSegment.addSourceCode(
								"       itemgroupleaftitles\n");
						codeSegment.addSourceCode("       itemdefs\n");
						codeSegment.addSourceCode(
								"       valuelistitemrefs\n");
						codeSegment.addSourceCode(
								"       itemgroupdefitemrefs\n");
						codeSegment.addSourceCode(
								"       itemvaluelistrefs\n");
						codeSegment.addSourceCode(
								"       codelistitems\n");
						codeSegment.addSourceCode(
								"       externalcodelists\n");
						codeSegment.addSourceCode(
								"       itemaliases\n");
						codeSegment.addSourceCode(
								"       itemquestionexternal\n");
						codeSegment.addSourceCode(
								"       itemquestiontranslatedtext\n");
						codeSegment.addSourceCode(
								"       itemrole\n");
						codeSegment.addSourceCode(
								"       itemrangechecks\n");
						codeSegment.addSourceCode("       itemmurefs\n");
						codeSegment.addSourceCode(
								"       itemrangecheckvalues\n");
						codeSegment.addSourceCode(
								"       rcerrortranslatedtext\n");
						codeSegment.addSourceCode(
								"       clitemdecodetranslatedtext;\n");
						codeSegment.addSourceCode(" run;\n");
	
					}
				}

	
			}else{ //Create Define-XML 2.0

			// For Define-XML 2.0 the copy target stays "work" unless saving is on and a path is
			// given, in which case _svWork is assigned to that path.
			String libnameForSavedWorkTables = "work";
			if (options.isSavingWorkTables()) {
				String savedWorkTablesPath = options
						.getSavedWorkTablesPath();

				if (savedWorkTablesPath.length() > 0) {
					codeSegment.addSourceCode("\n");

					libnameForSavedWorkTables = "_svWork";
					codeSegment.addSourceCode(
							"libname " + libnameForSavedWorkTables)
							.addSourceCode(" \"").addSourceCode(
									savedWorkTablesPath).addSourceCode(
									"\";").addSourceCode("\n");
				}
			}
			// Call our define function to create the staging define data sets
			codeSegment.addSourceCode("%define_sourcetodefine(");
			// Arguments point %define_sourcetodefine at the staging datasets written by the
			// per-group helper; documents and values are left empty and the full model is
			// requested.
			codeSegment.addSourceCode("\n");
			codeSegment.addSourceCode("   _cstOutLib=work,");
			codeSegment.addSourceCode("\n");
			codeSegment.addSourceCode("   _cstSourceStudy=work.source_study,");
			codeSegment.addSourceCode("\n");
			codeSegment.addSourceCode("   _cstSourceTables=work.source_tables, ");
			codeSegment.addSourceCode("\n");
			codeSegment.addSourceCode("   _cstSourceColumns=work.source_columns,");
			codeSegment.addSourceCode("\n");
			// &codelistDS is reset by each Define-XML 2.0 group before the toolkit codelist code
			// is emitted, and is read here as the codelist source.
			codeSegment.addSourceCode("   _cstSourceCodeLists=&codelistDS,");
			codeSegment.addSourceCode("\n");
			codeSegment.addSourceCode("   _cstSourceDocuments=,"); //optional
			codeSegment.addSourceCode("\n");
			codeSegment.addSourceCode("   _cstSourceValues=,"); //optional
			codeSegment.addSourceCode("\n");
			codeSegment.addSourceCode("   _cstFullModel=Y,");
			codeSegment.addSourceCode("\n");
			codeSegment.addSourceCode("   _cstLang=en);");
			codeSegment.addSourceCode("\n");
			codeSegment.addSourceCode("\n");
			// Clears codelistDS once the conversion macro has consumed it.
			codeSegment.addSourceCode("%let codelistDS=;");
			codeSegment.addSourceCode("\n");
			codeSegment.addSourceCode("\n");
	
			// Append the resulting metadata rows to the reference staging model
			// table
			codeSegment.addSourceCode("proc append base=");
			// Appends the conversion results into the results table, as in the CRTDDS branch.
			codeSegment.addSourceCode(cstResults).addSourceCode(
					" data=&_cstResultsDS force; run;");
			codeSegment.addSourceCode("\n");
			codeSegment.addSourceCode("\n");
	
			// Run this code if we are saving the work tables
			if (options.isSavingWorkTables()) {
				// Unlike the CRTDDS branch, this copy has no select list, so every data member of
				// __cdiwrk is copied.
				codeSegment.addSourceCode("proc copy in="
						+ libnameForWork).addSourceCode(
						" out=" + libnameForSavedWorkTables).addSourceCode("" +
								" memtype=data;\n");
				codeSegment.addSourceCode(" run;\n");
			}
		}

		// Create PDF
		if (options.isCreatingDefinePDF()) {
			// The PDF reads from the srcdata libref allocated from sasreferences and labels its
			// content with the selected model name.
			codeSegment
			.addSourceCode("%crtdds_writepdf(_cstSourceLib=srcdata,\n");
			codeSegment.addSourceCode("_cstCDISCStandard="
					+ modelType + "," + "\n");

			// _cstPage1ofN Number pages Y/N (N- OFF)
			codeSegment.addSourceCode("_cstPage1ofN=N,");
			// Page numbering is written as N; internal links are added only when the option asks
			// for them.
			codeSegment.addSourceCode("\n");
			// Turn on PDF Links
			if (options.isCreatingInternalPDFHyperlinks()) {
				codeSegment.addSourceCode("_cstLinks=Y,\n");
			}
			// The PDF is written as define.pdf in the same directory as the define file.
			codeSegment.addSourceCode(
					"_cstReportOutput=&definePath/define.pdf);");
		}
		// Only model name "SDTM" gets the SDTM wording; every other model, including SEND, is
		// labelled as ADaM in this comment line.
		codeSegment.addSourceCode("\n").addCommentLine(
				(domainSelections.getSelectedDataModelBaseName().equals("SDTM") ? "Transform CDISC-SDTM domains to "
				+ defineStandardName + " file;"
						: "Transform CDISC-ADaM data sets to " + defineStandardName + " file;"));
		
		String header = options.getHeaderCommentText();
		// Wrapping in %nrbquote masks characters such as & and % in the header text so they pass
		// through the macro call as literal text.
		header = "%nrbquote(" + header + ")";

		// Each standard has its own write macro; both get the same parameter list below.
		if (defineStandardName.equals(DEFINE_ONE_STANDARDNAME)) {
			codeSegment.addSourceCode("%crtdds_write(");
		} else {
			if (defineStandardName.equals(DEFINE_TWO_STANDARDNAME)) {
				codeSegment.addSourceCode("%define_write(");
			}
		}
		codeSegment.addSourceCode("\n");
		// The stylesheet flag is passed as 1 or 0 according to the option, independent of whether
		// a custom path was given.
		if (options.isCreatingDisplayStylesheet()) {
			codeSegment.addSourceCode("   _cstCreateDisplayStyleSheet=1,");
		} else {
			codeSegment.addSourceCode("   _cstCreateDisplayStyleSheet=0,");
		}
		codeSegment.addSourceCode("\n");
		// The write macro's results go into the same results table that received the appended
		// conversion rows.
		codeSegment.addSourceCode("   _cstResultsOverrideDS="+ cstResults + ",");
		codeSegment.addSourceCode("\n");
		codeSegment.addSourceCode(
				"   _cstOutputEncoding=" + options.getOutputEncoding() + ",");
		codeSegment.addSourceCode("\n");
		codeSegment.addSourceCode(
				"   _cstHeaderComment=" + header + ",");
		codeSegment.addSourceCode("\n");
		codeSegment.addSourceCode(
				"   _cstLogLevel=" + options.getLogLevelString() + ");");
		codeSegment.addSourceCode("\n");
		codeSegment.addSourceCode("\n");
        // When a report is requested, _cst_rc is reset to 0 before the report setup, and the
        // report reads the two-level results table name, which never relies on a one-level WORK
        // name.
        if(reportProperties.getGenerateReport()){
            codeSegment.addSourceCode("%let _cst_rc=0;");
            ReportToolkitCodeGenerator.generateReportSetup(codeSegment, false, defineStandardName, defineStandardVersion);
            ReportToolkitCodeGenerator.generateCreateReportCode(codeSegment, reportProperties, resultsLibraryTable, "_cstCreateCRTDDSRptOutputFile", "Y");
        }
		// Cleanup is appended last, after every macro that may need the format and autocall
		// settings.
		codeSegment.addSourceCode(tk.createFormatSasautosCleanupCode().toString());

	    return codeSegment;
		}
    /**
     * Creates the source_study, source_tables and source_columns staging datasets
     * for Define 1.0 (CRTDDS) metadata
     * 
     * @param domainIds - list of domain metadata IDs
     * @param sRef - SAS ref for dataset
     * @param studyName - Study name
     * @param studyDescr - Study description
     * @param protocolName - Protocol Name
     * @param appndData - true to append rows to already created datasets
     * @return String - containing necessary methods to create the variables required for the transformation of the domain information
     */
    protected static String createDefineOneSrcDatasets(List<String> domainIds, String sRef, String studyName, String studyDescr, String protocolName, boolean appndData, List<IDataObject> targetObjs){
    	                 
        // On the first group only, an empty source_study is created: LENGTH fixes the columns,
        // CALL MISSING avoids uninitialized warnings and STOP writes no rows.
        StringBuilder sasCode = new StringBuilder();
        if(!appndData){
        	//  Create the table and metadata
        	sasCode.append("data work.source_study;").append("\n");
        	sasCode.append("   length STANDARD $20 STANDARDVERSION $20 SASREF $8 StudyName $128 StudyDescription $128 ProtocolName $128 DefineDocumentname $64 ;");
        	sasCode.append("\n");
        	sasCode.append("   call missing (of _all_);\n");
        	sasCode.append("   stop;").append("\n");
        	sasCode.append("run;").append("\n");
        }

        //append row
        IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface();
    	// The group's first domain decides standard and version; groups built by getGeneratedCode
    	// always hold at least one domain ID.
    	DomainBasicInfo dInfo1 = mdsi.getDomainInfo(domainIds.get(0));        
        DataModelBasicInfo dataStandard = dInfo1.getSourceDataModelID();
        String standard = dataStandard.getToolkitIdentifier();
        String standardVersion = dataStandard.getBaseModelVersion();
       
        // Create the source_study dataset contents
        sasCode.append("PROC SQL NOPRINT;").append("\n");
        sasCode.append("INSERT INTO work.source_study").append("\n");
        // Values are positional and must match the LENGTH order: STANDARD, STANDARDVERSION,
        // SASREF, StudyName, StudyDescription, ProtocolName, DefineDocumentname. A null value
        // becomes an empty string.
        sasCode.append("VALUES (");
        sasCode.append(" \"");
        // Each non-null value is wrapped in %nrbquote inside double quotes, so the macro processor
        // masks special characters in names before SQL sees them.
        if(standard != null){
        	sasCode.append("%nrbquote(").append(standard).append(')');
        }
        sasCode.append("\", "); 
        sasCode.append(" \"");
        if(standardVersion != null){
        	sasCode.append("%nrbquote(").append(standardVersion).append(')');
        }
        sasCode.append("\", ");         
        // sasref ties this study row to the table and column rows emitted below, e.g. "1" for the
        // first group.
        sasCode.append(" \"").append((sRef == null) ? "" : sRef).append("\", "); 
        sasCode.append(" \"");
        if(studyName != null){
        	sasCode.append("%nrbquote(").append(studyName).append(')');            	
        }
        sasCode.append("\", "); 
        sasCode.append(" \"");
        if(studyDescr != null){
        	sasCode.append("%nrbquote(").append(studyDescr).append(')');
        }
        sasCode.append("\", ");
        sasCode.append(" \"");
        if(protocolName != null){
        	sasCode.append("%nrbquote(").append(protocolName).append(')');
        }
        sasCode.append("\", ");
        
        // Define DocumentName    	    	
        String defineFileName = "&defineFile";
        // The document name comes from &defineFile, resolved at run time from the %let emitted
        // earlier in the program.
        sasCode.append(" \"" ).append("%nrbquote(");        
        sasCode.append(defineFileName).append(")\") ").append("\n"); 	        
        sasCode.append(';').append("\n");
        
        sasCode.append("quit;").append("\n");

        
        IToolkitInterface tk = MetaDataServerInterfaceFactory.getToolkitInterface();

        // The tables and columns datasets follow the same rule: created on the first group and
        // appended to afterwards.
        boolean createNewDS = !appndData;
        String studyTablesDS = tk.createSourceTablesDatasetSASCode(domainIds, "source_tables", sRef, createNewDS, dataStandard);
        sasCode.append(studyTablesDS);
        
        // Unlike the tables call, no data model is passed for the columns dataset.
        String studyColDS = tk.createSourceColumnsDatasetSASCode(domainIds, "source_columns", sRef, createNewDS, null);
        sasCode.append(studyColDS); 
        return sasCode.toString();   	
    }

    /**
     * Creates the source_study, source_tables, source_columns and source_codelists staging datasets
     * for Define-XML 2.0 metadata
     * 
     * @param domainIds -  list of domain metadata IDs
     * @param sRef - SAS ref for dataset
     * @param studyName - Study name
     * @param studyDescr - Study description
     * @param protocolName - Protocol Name
     * @param appndData - true to append rows to already created datasets
     * @return String - containing necessary methods to create the variables required for the transformation of the domain information
     */
    protected static String createDefineTwoSrcDatasets(List<String> domainIds, String sRef, String studyName, String studyDescr, String protocolName, boolean appndData, List<IDataObject> targetObjs){
    	                 
        // First-group creation of the Define-XML 2.0 source_study, using the same empty-dataset
        // technique with a wider column set.
        StringBuilder sasCode = new StringBuilder();
        if(!appndData){
        	//  Create the table and metadata
            sasCode.append("data work.source_study;").append("\n");
            // Insert order must match: SASREF, STUDYNAME, STUDYDESCRIPTION, PROTOCOLNAME,
            // STUDYVERSION, FORMALSTANDARDNAME, FORMALSTANDARDVERSION, STANDARD, STANDARDVERSION,
            // nine values in all.
            sasCode.append("   length  SASREF $8 STUDYNAME $128 STUDYDESCRIPTION $2000 PROTOCOLNAME $128 ");
            sasCode.append("      STUDYVERSION $128 FORMALSTANDARDNAME $2000 FORMALSTANDARDVERSION $2000 STANDARD $20 STANDARDVERSION $20 ;");
            sasCode.append("\n");
            sasCode.append("   call missing (of _all_);\n");
            sasCode.append("   stop;").append("\n");
            sasCode.append("run;").append("\n");
        }

        //append row
        IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface();
    	DomainBasicInfo dInfo1 = mdsi.getDomainInfo(domainIds.get(0));        
        DataModelBasicInfo dataStandard = dInfo1.getSourceDataModelID();
        String standard = dataStandard.getToolkitIdentifier();
        String standardVersion = dataStandard.getBaseModelVersion();
        // Maps toolkit identifiers, ignoring case, to formal names: CDISC-SDTM to SDTM-IG,
        // CDISC-SEND to SEND-IG and CDISC-ADAM to ADaM-IG; any other identifier is used unchanged.
        String formalStandard = standard;
        
        if("CDISC-SDTM".equalsIgnoreCase(standard)){
        	formalStandard = "SDTM-IG";
        }else{
        	if("CDISC-SEND".equalsIgnoreCase(standard)){
        		formalStandard = "SEND-IG";
        	}else{
        		if("CDISC-ADAM".equalsIgnoreCase(standard)){
        			formalStandard = "ADaM-IG";
        		}
        	}
        }
        // The formal version is the base model version, unchanged.
        String formalStandardVersion = standardVersion;
        // Example: study "ABC" gives "MDV.ABC"; the same value is passed to the tables, columns
        // and codelist generators so their rows share one metadata version.
        String studyVersion = "MDV." + studyName;
       
        // Create the source_study dataset contents
        sasCode.append("PROC SQL NOPRINT;").append("\n");
        sasCode.append("INSERT INTO work.source_study").append("\n");
        sasCode.append("VALUES (");
        // SASREF comes first here, unlike the CRTDDS row, matching this LENGTH statement.
        sasCode.append(" \"").append((sRef == null) ? "" : sRef).append("\", "); 
        
        sasCode.append(" \"");
        if(studyName != null){
            sasCode.append("%nrbquote(").append(studyName).append(')');            	
        }
        sasCode.append("\", "); 
        
        sasCode.append(" \"");
        if(studyDescr != null){
        	sasCode.append("%nrbquote(").append(studyDescr).append(')');
        }

        sasCode.append("\", ");
        sasCode.append(" \"");
        if(protocolName != null){
        	sasCode.append("%nrbquote(").append(protocolName).append(')');
        }
        
        // StudyVersion
        sasCode.append("\", ");
        sasCode.append(" \"");
        // The StudyVersion cell is filled only when standard is non-null, not according to
        // studyVersion itself.
        if(standard != null){
        	sasCode.append("%nrbquote(").append(studyVersion).append(')');            	
        }
        sasCode.append("\", ");
        
        // FormalStandardName  {SDTM-IG, SEND-IG, etc}           	    
        sasCode.append(" \""); 
        // FormalStandardName and STANDARD are written only when the toolkit identifier is
        // non-null; the versions depend on standardVersion.
        if(standard != null){
        	sasCode.append("%nrbquote(").append(formalStandard).append(')');            	
        }
        sasCode.append("\", ");          
        
        // FormalStandardVersion 
        sasCode.append(" \"");
        if(standardVersion != null){
        	sasCode.append("%nrbquote(").append(formalStandardVersion).append(')');
        }
        sasCode.append("\", ");
        
        sasCode.append(" \"");
        if(standard != null){
        	sasCode.append("%nrbquote(").append(standard).append(')');
        }
        sasCode.append("\", ");
        
        // StandardVersion, closing the VALUES list
        sasCode.append(" \"");
        if(standardVersion != null){
            sasCode.append("%nrbquote(").append(standardVersion).append(')');
        }
        // The final value closes the VALUES list before the statement terminator.
        sasCode.append("\") ").append("\n");
        sasCode.append(';').append("\n");
        
        sasCode.append("quit;").append("\n");

        
        IToolkitInterface tk = MetaDataServerInterfaceFactory.getToolkitInterface();

        boolean createNewDS = !appndData;
        // The tables and columns datasets are created on the first group and appended to on the
        // rest, each tagged with sasref and studyVersion.
        String studyTablesDS = tk.createDefineTwoSourceTablesDatasetSASCode(domainIds, "source_tables", sRef, studyVersion, createNewDS);
        sasCode.append(studyTablesDS);
        
        String studyColDS = tk.createDefineTwoSourceColumnsDatasetSASCode(domainIds, "source_columns", sRef, studyVersion, createNewDS);
        sasCode.append(studyColDS);
              
        // Calling codelist DS creation code 
        ClinicalCompBasicInfo owningClinComp = mdsi.getDomain(dInfo1).getOwningClinicalComponent();
        // codelistDS is emptied before the toolkit's codelist code for this group, which uses the
        // first domain's owning clinical component.
        sasCode.append("%let codelistDS=;\n");
        // The codelist generator receives the component, model identifier and version, so
        // codelists come from the group's data standard.
        String studyCodelistDS = tk.createDefineTwoSourceCodelistDatasetSASCode(owningClinComp, standard, standardVersion, "source_codelists", sRef, studyVersion, createNewDS);
        sasCode.append(studyCodelistDS);
        
        return sasCode.toString();   	
    }
}
