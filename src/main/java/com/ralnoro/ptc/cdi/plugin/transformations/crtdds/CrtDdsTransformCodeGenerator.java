package com.ralnoro.ptc.cdi.plugin.transformations.crtdds;

import static com.ralnoro.ptc.cdi.util.StringUtils.NEWLINE;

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
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class will generate the code for a CDI CDISC CRT-DDS transformation
 */
public class CrtDdsTransformCodeGenerator {

	/**
	 * @param codeSegment Code Segment object to append newly generated code into.
	 * @param productionOptions DefineProductionOptions to use during code generation
	 * @param domainSelections The selected domains to produce define.xml from
	 * @param reportProperties Report properties used to create reports from XML, if any.
	 * @param targetObjs the target physical tables and document, encapsulated in List
	 * @return ICodeSegment representation of the code that will be used to process the selected domains and create the define.xml file.
	 */
	public static ICodeSegment getGeneratedCode( final ICodeSegment codeSegment,
			                                     final DefineProductionOptions productionOptions,
			                                 final CrtDDSDomainSelections domainSelections,
			                                     final ReportProperties reportProperties,
			                                     final List<IDataObject> targetObjs )
	throws ToolkitInterfaceException {

		//Turn off MPRINT so the generated macro code is not echoed to the log
		codeSegment.addSourceCode("options nomprint;\n");

		//Add setting to disable syntax checking during generated code clean-up
		codeSegment.addSourceCode("options NOSYNTAXCHECK;\n");
		
		final IToolkitInterface tk = MetaDataServerInterfaceFactory.getToolkitInterface();
		final IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface();
		
		//Create new Work library to store results & dynamic control tables
		String libnameForWork = "__cdiwrk";  
		// The WORK path is captured in a macro variable because the libname statement below needs
		// it as a literal directory.
		codeSegment.addSourceCode("%let __cdiwpath = %sysfunc(pathname(work));");
		codeSegment.addSourceCode("\n");
		// The libref points at the same directory as WORK, so tables written to __cdiwrk are
		// visible as work.<name> to the toolkit macros.
		codeSegment.addSourceCode("libname " + libnameForWork).addSourceCode(" \"").addSourceCode("&__cdiwpath").addSourceCode("\";").addSourceCode("\n");

		//add code setting the CST-FRAMEWORK initialize properties
    	codeSegment.addSourceCode(tk.getCodeToSetStandardProperties("CST-FRAMEWORK", "initialize")); 	
		codeSegment.addSourceCode( NEWLINE );
		
		List<CstSASReferencesRow> cstRows = new ArrayList<CstSASReferencesRow>();
 		List<ClinicalCompBasicInfo> clinicalComponents = new ArrayList<ClinicalCompBasicInfo>();
 		// Each row registers one toolkit reference; the eighth argument is its order within a
 		// type, so the two "messages" rows are read as 1 then 2.
 		CstSASReferencesRow row = new CstSASReferencesRow("CST-FRAMEWORK", "", "messages","","messages","libref","","1","","");
 		cstRows.add(row);
 		row = new CstSASReferencesRow("CDISC-CRTDDS", "1.0", "messages","","crtmsg","libref","","2","","");
 		cstRows.add(row);
 		row = new CstSASReferencesRow("CDISC-CRTDDS", "1.0", "autocall","","auto1","fileref","","1","","");
 		cstRows.add(row);
 		// &workPath and &definePath are resolved only when the SAS code runs, so their %let
 		// statements must be emitted before the sasreferences step executes.
 		row = new CstSASReferencesRow("CDISC-CRTDDS", "1.0", "sourcedata","","srcdata","libref","&workPath","1","","");
 		cstRows.add(row);
 		row = new CstSASReferencesRow("CDISC-CRTDDS", "1.0", "externalxml","xml","extxml","fileref","&definePath","1","&defineFile","");
 		cstRows.add(row);
 		
	// Use custom style sheet if one has been provided
		String stylesheetName = productionOptions.getCustomStylesheetPath();
		// A custom stylesheet is referenced only when a path is given and a display stylesheet is
		// being created; otherwise the stylesheet row is registered with an empty path and file.
		if (stylesheetName != null && stylesheetName.length() > 0 && productionOptions.isCreatingDisplayStylesheet()) {
		    codeSegment.addSourceCode(StringUtils.NEWLINE).addSourceCode("%let style=" + stylesheetName + ";");
		    // Reversing, taking the first '/'- or '\'-delimited word and reversing again yields
		    // the file name, e.g. "/a/b/s.xsl" gives "s.xsl".
		    codeSegment.addSourceCode(StringUtils.NEWLINE).addSourceCode("%let styleFile=%sysfunc(reverse(%sysfunc(scan(%sysfunc(reverse(&style)),1,'/\\'))));");
              // The directory is the full path minus the file name and its separator, e.g.
              // "/a/b/s.xsl" (10 chars) minus "s.xsl" (5) minus 1 gives "/a/b".
              codeSegment.addSourceCode(StringUtils.NEWLINE).addSourceCode(
                      "%let stylePath=%sysfunc(substr(&style,1,(%sysfunc(length(\"&style\"))-(%sysfunc(length(\"&styleFile\"))+1))));");
              row = new CstSASReferencesRow("CDISC-CRTDDS", "1.0", "referencexml", "stylesheet", "xslt01", "fileref", "&stylePath", "1",
                      "&styleFile", "");
		    cstRows.add(row);
		} else {
                row = new CstSASReferencesRow("CDISC-CRTDDS", "1.0", "referencexml", "stylesheet", "xslt01", "fileref", "", "1", "", "");
		    cstRows.add(row);
		}
		
		//Get clinical component info
		for (final DomainBasicInfo domainBasic : domainSelections.getSelectedDomains()) {
			final Domain currDomain = mdsi.getDomain(domainBasic);
			final ClinicalCompBasicInfo ccbi = currDomain.getOwningClinicalComponent();
			if (!clinicalComponents.contains(ccbi)) {
				clinicalComponents.add(ccbi);
			}
		}
		// Get controlled terminology SASReferences rows
		List<CstSASReferencesRow> termRows =  
				    MetaDataServerInterfaceFactory.getToolkitInterface().
				        createControlledTermSASRefRows(clinicalComponents);
		// Terminology rows are relabelled to CRT-DDS 1.0 so they resolve under the same standard
		// as the other rows.
		for (CstSASReferencesRow r : termRows) {
			r.setStandard("CDISC-CRTDDS");
			r.setStandardVersion("1.0");
		}
		cstRows.addAll(termRows);

		//Get CDISC-CRTDDS Properties 
		CstSASReferencesRow tk_crtdds_init_row = new CstSASReferencesRow("CDISC-CRTDDS", "1.0", "properties","initialize","inprop","fileref","","1","initialize.properties","");
		cstRows.add(tk_crtdds_init_row);
 		CstSASReferencesRow tk_sdtm_init_row = new CstSASReferencesRow("CDISC-CRTDDS", "1.0", "properties","validation","inprop","fileref","","1","validation.properties","");
 		cstRows.add(tk_sdtm_init_row);
		
		final String cstsasrefsCode = tk.createCstSASReferencesDatasetCode(cstRows); 

		//Create macro variables with locations used for sasreferences & then add sasreferences code
		codeSegment.addSourceCode( NEWLINE ).addSourceCode("%let workPath=%sysfunc(pathname(work));");
		
		//Get name for define.xml file
		String sOutFileName = null;
		IDocument defineFile = null;
		// If several documents are targets, the last one wins; with none, defineFile stays null
		// and getURI throws.
		for (int i = 0; i < targetObjs.size(); i++) {
			IDataObject obj = targetObjs.get(i);
			if (obj instanceof IDocument) {
				defineFile = (IDocument)obj;
		    }
		}
		sOutFileName = defineFile.getURI(); 	
		
		codeSegment.addSourceCode( NEWLINE ).addSourceCode("%let define=" + sOutFileName   + ";"); 		
		codeSegment.addSourceCode( NEWLINE ).addSourceCode("%let defineFile=%sysfunc(reverse(%sysfunc(scan(%sysfunc(reverse(&define)),1,'/\\'))));");
		// Unlike the stylesheet path, the separator is subtracted outside the inner sum; both give
		// the same result.
		codeSegment.addSourceCode( NEWLINE ).addSourceCode("%let definePath=%sysfunc(substr(&define,1,(%sysfunc(length(\"&define\"))-%sysfunc(length(\"&defineFile\"))-1)));");
		
		codeSegment.addSourceCode( NEWLINE ).addCommentLine("Create cstsasreferences table");
		codeSegment.addSourceCode( NEWLINE ).addSourceCode("%let _cstSASRefs=work.sasreferences;");
		codeSegment.addSourceCode( NEWLINE ).addSourceCode("%let _cstSASRefsLoc=&workpath;");
		codeSegment.addSourceCode( NEWLINE ).addSourceCode("%let _cstSASRefsName=sasreferences;"); 
		codeSegment.addSourceCode( NEWLINE );
		codeSegment.addSourceCode( cstsasrefsCode );

		//Don't forget to allocate the sasreferences
		codeSegment.addSourceCode( NEWLINE ).addCommentLine("Allocate the SASReferences");
		// Forces the allocation macro to reassign librefs and filerefs even if they are already
		// allocated.
		codeSegment.addSourceCode("%let _cstReallocateSasrefs=1;").addSourceCode( NEWLINE );
		codeSegment.addSourceCode( NEWLINE ).indent().addSourceCode("%cstutil_allocatesasreferences;");
		codeSegment.unIndent();
		
		//Create study staging source datasets
		codeSegment.addSourceCode( NEWLINE ).addCommentLine("Create Study Staging CRT-DDS Datasets");
		final List<DomainBasicInfo> bIds = domainSelections.getSelectedDomains();
		Map<String,List<String>> hmIDs = new HashMap<String, List<String>>();
		Map<String,String> hmNames = new HashMap<String, String>();
		Map<String,String> hmDescr = new HashMap<String, String>();
		Map<String,String> hmProtocol = new HashMap<String, String>();
		List<String> studyLst = new ArrayList<String>();
		
		//Need to group domains by study
		String domID = null;
		// Domains are grouped by owning component ID so one source_study row and one SASREF number
		// is produced per study or submission.
		for (int i = 0; i < bIds.size(); i++) {
			
			domID = bIds.get(i).getMetadataID();
			final Domain domain = MetaDataServerInterfaceFactory.getServerInterface().getDomain(bIds.get(i));
			
			final ClinicalCompBasicInfo cc = domain.getOwningClinicalComponent();
			
			final String studyName = cc.getName();
			final String studyDescr = cc.getDescription();
			final String ccID = cc.getMetadataID();
			String protocolName = "";			
			ClinicalComponent clincomp = MetaDataServerInterfaceFactory.getServerInterface().getClinicalComponent(cc);
			// Only Study and Submission types supply a protocol title; any other type leaves it
			// empty, which later becomes "Protocol".
			if (cc.getType().getValue().equalsIgnoreCase("Study")) {
				protocolName =  ((ClinicalStudy)clincomp).getProtocolTitle();
			} else if (cc.getType().getValue().equalsIgnoreCase("Submission")) {
				protocolName =  ((ClinicalSubmission)clincomp).getSubmissionTitle();
			}
			
			studyLst.add(ccID);					
			if (!hmIDs.containsKey(ccID)) {
				hmIDs.put(ccID, new ArrayList<String>());
			}
			hmIDs.get(ccID).add(domID);
			hmNames.put(ccID, studyName);
			hmDescr.put(ccID, studyDescr);
			hmProtocol.put(ccID, protocolName);
		}
		
		//keep track of how many studies so when more than one, append data in output and source tables.
		int unique = 0;
		// HashMap iteration order is unspecified, so which study receives SASREF "1" may vary;
		// only the first one iterated creates the datasets.
		Set<String> keys = hmIDs.keySet();
		for(String key: keys) {	
			boolean appndData;
			if (unique == 0) {
				appndData = false;
			} else {
				appndData = true;
			}
			String sName = hmNames.get(key);
			String sDescr = hmDescr.get(key);
			String pName = hmProtocol.get(key);

			
			//if no description then just use name value
			if (sDescr.equals("")) {
				sDescr = sName;
			}
			//if no protocol name then just set to Protocol
			if (pName == null || pName.equals("")) {
				pName = "Protocol";
			}						
			// Set SASRef by incrementing per study
			// unique will always start at 1.
			unique ++;
			String sasref = Integer.toString(unique);
			List<String> sourceIds = hmIDs.get(key);
			codeSegment.addSourceCode(createSrcDatasets(sourceIds, sasref, sName, sDescr, pName, appndData, targetObjs)).addSourceCode(NEWLINE);
		}

		// The macro variables are set again so later toolkit macros see the shared sasreferences
		// table after the generated source dataset code.
		codeSegment.addSourceCode(NEWLINE).addSourceCode("%let _cstSASRefs=work.sasreferences;");
		codeSegment.addSourceCode(NEWLINE).addSourceCode("%let _cstSASRefsLoc=&workpath;");
		codeSegment.addSourceCode(NEWLINE).addSourceCode("%let _cstSASRefsName=sasreferences;").addSourceCode(NEWLINE);
	
		//create CRT-DDS table datasets into work library
		codeSegment.addSourceCode( "%cst_createtablesfordatastandard(_CSTSTANDARD=CDISC-CRTDDS, _CSTOUTPUTLIBRARY=" + libnameForWork + ");");
		codeSegment.addSourceCode("\n");

		//Find the results table among the targets
		IPhysicalTable resultDS = null;
		// The last physical table among the targets is the results table; with none, resultDS is
		// null and the else branch throws.
		for (int i = 0; i < targetObjs.size(); i++) {
			Object obj = targetObjs.get(i);
			if (obj instanceof IPhysicalTable) {
				resultDS = (IPhysicalTable) obj;
			}
		}
		
		final ILibrary tlib;
		String resultsLibraryTable = null;
		
		// Work tables only have a usable library when physical or job-alternate; otherwise the
		// table is addressed unqualified and the report reads it from __cdiwrk.
		if (resultDS instanceof BaseWorkTable) {
			String locationType = ((BaseWorkTable) resultDS).getLocationType();

			if ("Physical".equals(locationType)) {
				tlib = resultDS.getLibrary();
			} else if  ("JobAlternate".equals(locationType)) {
				tlib = ((BaseWorkTable) resultDS).getLibraryForUseInJob();
			} else {
				// other location types have no library
				tlib = null;
			}
			
		} else {
			tlib = resultDS.getLibrary();
		}				
		
		String cstResults;
		if (tlib == null) {			
			// Without a library, proc append writes to a one-level name, which SAS places in WORK,
			// the same directory __cdiwrk points to.
			cstResults = resultDS.getSASTableName(); 	
			resultsLibraryTable = libnameForWork + "." + resultDS.getSASTableName();
		} else {
			cstResults = tlib.getLibref() + "." + resultDS.getSASTableName();  
			resultsLibraryTable = tlib.getLibref() + "." + resultDS.getSASTableName();
		}

		//Execute macro to transform CDISC-SDTM to CRT-DDS 
		//Expects source tables, source columns and source study datasets in work library to be called source_tables, source_columns and source_study.
		codeSegment.addSourceCode("%crtdds_sdtm311todefine10(_cstOutLib=work, _cstSourceTables=work.source_tables, ")
		           .addSourceCode(NEWLINE)
		           .addSourceCode("_cstSourceColumns=work.source_columns, _cstSourceStudy=work.source_study);")
			       .addSourceCode(NEWLINE);
		
		//copy results into target table
		codeSegment.addSourceCode("proc append base=").addSourceCode(cstResults).addSourceCode(" data=&_cstResultsDS force; run;");
        
        if (productionOptions.isSavingWorkTables()) {
        	String savedWorkTablesPath = productionOptions.getSavedWorkTablesPath();
        	// An empty saved-work path skips the copy even when saving is enabled; a null path
        	// would throw.
        	if (savedWorkTablesPath.length()>0) {
        	codeSegment.addSourceCode("\n");
        	
        	//Create new saved work tables work library 
        	String libnameForSavedWorkTables = "_svWork"; 
        	codeSegment.addSourceCode("libname " + libnameForSavedWorkTables).addSourceCode(" \"").addSourceCode(savedWorkTablesPath).addSourceCode("\";").addSourceCode("\n");
        	
			//Copy work library to saved work tables work library 
        	codeSegment.addSourceCode("proc copy in="+ libnameForWork).addSourceCode(" out=" + libnameForSavedWorkTables).addSourceCode(" memtype=data;\n");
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
       
        codeSegment.addSourceCode(NEWLINE).addCommentLine( "Transform CDISC-SDTM domains to CRT-DDS file;");
        String header = productionOptions.getHeaderCommentText();
        // %nrbquote masks commas, quotes and ampersands in the header so they do not split or
        // resolve inside the macro call.
        header = "%nrbquote("+header+")"; //NRBQUOTE escapes special characters
        codeSegment.addSourceCode("\n").indent();
        if (productionOptions.isCreatingDisplayStylesheet()) {
        	codeSegment.addSourceCode("%crtdds_write(_cstCreateDisplayStyleSheet=1, _cstResultsOverrideDS="); 
        } else {
        	codeSegment.addSourceCode("%crtdds_write(_cstCreateDisplayStyleSheet=0, _cstResultsOverrideDS="); 
        }
	    // The same results table receives both the appended transform results and the write
	    // results.
	    codeSegment.addSourceCode( cstResults ).addSourceCode(",_cstOutputEncoding=").addSourceCode( productionOptions.getOutputEncoding() );//write result to permanent/work table target
	    // pass the header comment and log level
	    String logLevel = productionOptions.getLogLevelString();
	    codeSegment.addSourceCode(",_cstHeaderComment=").addSourceCode(header).addSourceCode(",_cstLogLevel=").addSourceCode(logLevel).addSourceCode(");\n");

	    // Create report code if requested
	    if (reportProperties.getGenerateReport()) {
	    	// The report reads resultsLibraryTable, which always carries a libref, unlike
	    	// cstResults.
	    	ReportToolkitCodeGenerator.generateReportSetup(codeSegment, false); // false - no parameters (report prompts) in CDI environment
	    	ReportToolkitCodeGenerator.generateCreateReportCode(codeSegment, reportProperties, resultsLibraryTable, "_cstCreateCRTDDSRptOutputFile", "Y");
	    }
        
        // Cleanup of format and SASAUTOS settings is emitted last, after every toolkit macro call.
        codeSegment.addSourceCode(tk.createFormatSasautosCleanupCode().toString());
        
        return codeSegment;
	}

	
	/**
	 * The createSrcDatasets function builds work.source_study, work.source_tables and work.source_columns datasets from selected domain metaData 
	 * @param domainIds List of domain IDs to pull into the source table and column tables.
	 * @param sRef SASREF value for this study
	 * @return String of SAS Code to create source table and columns tables. 
	 */
	protected static String createSrcDatasets( final List<String> domainIds, final String sRef, final String studyName, final String studyDescr,
                                               final String protocolName, final boolean appndData, final List<IDataObject> targetObjs ) {
		StringBuilder sasCode = new StringBuilder();
		
		// "stop;" creates an empty dataset with fixed lengths, so each study's insert is truncated
		// to these widths, e.g. names beyond 128 characters.
		if (!appndData) { //create the dataset only on the first call; later calls append to it
			sasCode.append("data " + "work.source_study" + ";").append(StringUtils.NEWLINE);
			sasCode.append("length SASREF $8 StudyName $128 StudyDescription $128 ProtocolName $128 DefineDocumentname $64 ;").append(StringUtils.NEWLINE);
			sasCode.append("stop;").append(StringUtils.NEWLINE);
			sasCode.append("run;").append(StringUtils.NEWLINE);
		}
  
		sasCode.append("PROC SQL NOPRINT;").append(StringUtils.NEWLINE);
		sasCode.append("INSERT INTO " + "work.source_study").append(StringUtils.NEWLINE);
		sasCode.append("VALUES (");
		// Each value is double-quoted and %nrbquote'd so special characters in metadata names do
		// not break the INSERT statement.
		sasCode.append(" \"").append( (sRef == null ? "" : sRef) ).append("\", ");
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
	
		IDocument defineFile = null;
		for (int i = 0; i < targetObjs.size(); i++) {
			IDataObject obj = targetObjs.get(i);
			if (obj instanceof IDocument) {
				defineFile = (IDocument)obj;
		    }
		}
		// The define document name is stored on every study row; with no document target this
		// throws.
		String defineFileName = defineFile.getName(); 
		sasCode.append(" \"").append("%nrbquote(");	
		sasCode.append(defineFileName).append(")\") ").append(StringUtils.NEWLINE);	
		sasCode.append(';').append(StringUtils.NEWLINE).append("quit;").append(StringUtils.NEWLINE);

		// Source Tables, Source Columns Code
		IToolkitInterface tk = MetaDataServerInterfaceFactory.getToolkitInterface();
		// The first study creates source_tables and source_columns; later studies append to them
		// under their own SASREF.
		if (!appndData) {
			boolean createNewDS = true; 
			String studyTablesDS = tk.createSourceTablesDatasetSASCode(domainIds, "source_tables", sRef, createNewDS, null);
			sasCode.append(studyTablesDS);		
			String studyColDS = tk.createSourceColumnsDatasetSASCode(domainIds, "source_columns", sRef, createNewDS, null);
			sasCode.append(studyColDS);		
		
		} else {
			boolean createNewDS = false; 
			String studyTablesDS = tk.createSourceTablesDatasetSASCode(domainIds, "source_tables", sRef, createNewDS, null);
			sasCode.append(studyTablesDS);		
			String studyColDS = tk.createSourceColumnsDatasetSASCode(domainIds, "source_columns", sRef, createNewDS, null);
			sasCode.append(studyColDS);	
		}
		
		return sasCode.toString();
	}

	
}
