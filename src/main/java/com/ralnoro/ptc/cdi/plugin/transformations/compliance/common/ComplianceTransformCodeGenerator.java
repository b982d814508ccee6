/*
 * Builds a single SAS program that runs a clinical data compliance validation and returns it
 * appended to the given code segment. getGeneratedCode first emits setup code and SAS macro
 * variables, then collects sasreferences rows describing input libraries, metadata, control,
 * message, autocall, results and terminology locations, while also emitting the SAS that creates
 * the work data sets those rows point to. The rows are then turned into one sasreferences data
 * set, the references are allocated, the SDTM or ADaM validation macro runs, results are saved and
 * optional reports follow. TableAndStandard is the key that drops repeated domain, standard and
 * version combinations.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.compliance.common;

import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IDirectory;
import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.impl.BaseWorkTable;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.ptc.cdi.compliance.ComplianceCheckUtils;
import com.ralnoro.ptc.cdi.compliance.IComplianceMetadataServerInterface;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.Domain;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainDefinitionBasicInfo;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.plugin.transformations.ReportProperties;
import com.ralnoro.ptc.cdi.plugin.transformations.ReportToolkitCodeGenerator;
import com.ralnoro.ptc.cdi.toolkitinterface.CstSASReferencesRow;
import com.ralnoro.ptc.cdi.toolkitinterface.IToolkitInterface;
import com.ralnoro.ptc.cdi.toolkitinterface.ToolkitInterfaceException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ComplianceTransformCodeGenerator {

	/**
	 * Set from the data standard at the start of every getGeneratedCode call and read by most rows
	 * and report calls later in the same call, so it holds the standard of the most recent call.
	 */
	private static String STANDARD;

	private static String STANDARD_VERSION;

	/**
	 * Emits the code in a fixed order: setup and macro variables, source data rows per distinct
	 * libref, metadata data sets and rows per standard and version, control and messages data
	 * sets, results rows per target, then the sasreferences data set, allocation, validation,
	 * saving and reports. Anything thrown by the metadata or toolkit interfaces propagates
	 * unchanged.
	 */
	public static ICodeSegment getGeneratedCode(ICodeSegment codeSegment, DataModelBasicInfo dataStandard,
			List<DomainBasicInfo> domains,
			List<IDataObject> targObjs, String sWhereClause, List<MetadataInterface> unreadableArtifacts,
			ReportProperties domainReportProperties, 
			ReportProperties checkReportProperties,
			int libNum) throws RemoteException, MdException,
			BadLibraryDefinitionException, BadServerDefinitionException, CodegenException,
			ServerException, ToolkitInterfaceException, ServiceException {

		// Every sasreferences row is collected here; none are written until
		// createCstSASReferencesDatasetCode runs near the end, so rows must be added before that
		// call.
		List<CstSASReferencesRow> cstRows = new ArrayList<CstSASReferencesRow>();

		IToolkitInterface tk = MetaDataServerInterfaceFactory.getToolkitInterface();

		IComplianceMetadataServerInterface complianceInterface = MetaDataServerInterfaceFactory.getComplianceInterface();
		IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface();

		List<ClinicalCompBasicInfo> clinicalComponents = new ArrayList<>();

		// Holds each domain, standard and version combination already grouped, so a domain listed
		// twice adds its metadata id only once.
		final Set<TableAndStandard> uniqueSourceIds = new HashSet<TableAndStandard>();

		
		final SASLibrary validationLibrary = dataStandard.getValidationLibrary();
		List<String> valLibPaths =  validationLibrary.getPaths();

		// The static fields are assigned before any row is built, because every later row and the
		// %let lines read them.
		STANDARD = dataStandard.getToolkitIdentifier();
		STANDARD_VERSION = dataStandard.getBaseModelVersion();

		// A leading run; ends any DATA or PROC step still open in code emitted before this
		// segment.
		codeSegment.addSourceCode("run;").addSourceCode("\n");

		codeSegment.addSourceCode("options nomprint;").addSourceCode("\n");
		codeSegment.addSourceCode("options NOQUOTELENMAX;").addSourceCode("\n");
		codeSegment.addSourceCode("options NOSYNTAXCHECK;");
		
		
		codeSegment.addSourceCode("\n");
		codeSegment.addSourceCode(tk.getCodeToSetStandardProperties("CST-FRAMEWORK", "initialize"));
		
		codeSegment.addSourceCode(tk.getCodeToSetStandardProperties(dataStandard));

		// get the rootpath
		 codeSegment.addSourceCode("%cst_getRegisteredStandards(_cstOutputDS=work._cstStandards);\n");
	       codeSegment.addSourceCode("data _null_;\n"); 
	       codeSegment.addSourceCode("set work._cstStandards (where=(standard=\"CST-FRAMEWORK\"));\n"); 
	       codeSegment.addSourceCode("call symputx('_cstVersion',strip(productrevision));run;\n"); 
	       codeSegment.addSourceCode("data _null_;\n");
	       codeSegment.addSourceCode("set work._cstStandards (where=(standard=\"&_cstStandard\" and standardversion=\"&_cststandardversion\"));\n");
	       codeSegment.addSourceCode("call symputx('_stdPath' , strip(rootpath));run;\n");
	      
		String libnameForWork = "__cdiwrk";
		// The work directory path is captured so the __cdiwrk libref can point at the same folder;
		// rows can then name a real path, and work.X and __cdiwrk.X refer to the same data set.
		codeSegment.addSourceCode("%let __cdiwpath = %sysfunc(pathname(work));");
		codeSegment.addSourceCode("\n");
		codeSegment.addSourceCode("libname ").addSourceCode(libnameForWork).addSourceCode(" \"")
				.addSourceCode("&__cdiwpath").addSourceCode("\";").addSourceCode("\n");
	    
		
		
		//Populate cstsasreferences info
		codeSegment.addSourceCode("%let _cstStandard=").addSourceCode(STANDARD).addSourceCode(";\n");
		codeSegment.addSourceCode("%let _cstStandardVersion=").addSourceCode(STANDARD_VERSION).addSourceCode(";\n");
		codeSegment.addSourceCode("%let _cstSASRefsName=sasreferences;").addSourceCode("\n");
		codeSegment.addSourceCode("%let _cstSASRefs=").addSourceCode(libnameForWork).addSourceCode(".sasreferences;").addSourceCode("\n");
		codeSegment.addSourceCode("%let _cstSASRefsLoc=&__cdiwpath;").addSourceCode("\n");
		codeSegment.addSourceCode("%let _cst_rc=0;").addSourceCode("\n");
		
		// source domain ids grouped by standard, then by standard version
		Map<String, List<String>> domVersionMap = new HashMap<String, List<String>>();
		// Maps toolkit standard identifier to base model version to the metadata ids of its
		// domains; each version entry later becomes one set of source and reference metadata data
		// sets.
		Map<String, Map<String, List<String>>> domainsMap = new HashMap<String, Map<String, List<String>>>();
		
		// Librefs that already have a sourcedata row; a second domain in the same library adds no
		// further row.
		List<String> inputLibRefs = new ArrayList<String>();
		
		for (DomainBasicInfo curObj : domains) {

			Domain  currDomain = mdsi.getDomain(curObj);

			DomainDefinitionBasicInfo ddbi = currDomain.getBasicInfo();
			DataModelBasicInfo dmbi= ddbi.getSourceDataModelID();

			String domainTable = ddbi.getDomainIdentifier();
			String domainStandard = dmbi.getToolkitIdentifier();
			String domainVersion = dmbi.getBaseModelVersion();
			
			TableAndStandard tas = new TableAndStandard(domainTable, domainStandard, domainVersion);
			if (uniqueSourceIds.add(tas)) {
				
				// Grouping is keyed on the curObj source model, while the dedup key above uses the
				// model from the loaded domain definition. If the standard is already present but
				// this version is not, a new version entry is created for it, so each version seen
				// per standard gets its own group.
				if (domainsMap.containsKey(curObj.getSourceDataModelID().getToolkitIdentifier())) {
					domVersionMap = domainsMap.get(curObj.getSourceDataModelID().getToolkitIdentifier());
					if (domVersionMap.containsKey(curObj.getSourceDataModelID().getBaseModelVersion())) {

						List<String> sourceIds = domVersionMap.get(curObj.getSourceDataModelID().getBaseModelVersion());
						sourceIds.add(curObj.getMetadataID());
						domVersionMap.put(curObj.getSourceDataModelID().getBaseModelVersion(), sourceIds);
						domainsMap.put(curObj.getSourceDataModelID().getToolkitIdentifier(), domVersionMap);
					} else {
						List<String> sourceIds = new ArrayList<String>();
						sourceIds.add(curObj.getMetadataID());
						domVersionMap.put(curObj.getSourceDataModelID().getBaseModelVersion(), sourceIds);
					}
				} else {
					List<String> sourceIdList = new ArrayList<String>();
					
					sourceIdList.add(curObj.getMetadataID());
					Map<String, List<String>> domVersionMapNew = new HashMap<String, List<String>>();
					domVersionMapNew.put(curObj.getSourceDataModelID().getBaseModelVersion(), sourceIdList);
					domainsMap.put(curObj.getSourceDataModelID().getToolkitIdentifier(), domVersionMapNew);

				}
			}
			// Clinical components are collected before the libref check below, so a domain whose
			// library was already seen still adds its component; contains keeps the list free of
			// duplicates in first-seen order.
			ClinicalCompBasicInfo ccbi = currDomain.getOwningClinicalComponent();
			if (!clinicalComponents.contains(ccbi)) {
				clinicalComponents.add(ccbi);
			}
			SASLibrary lib = currDomain.getLibrary();
			// Each directory of the library passes through ComplianceCheckUtils.addLineBreaks and
			// the pieces are joined into one path string for this row.
			String paths = "";
			CstSASReferencesRow srcData = new CstSASReferencesRow();
			String domainType = currDomain.getBasicInfo().getSourceDataModelID().getToolkitIdentifier();
			String domainVer = currDomain.getBasicInfo().getSourceDataModelID().getBaseModelVersion();
			
			String libRef = "";
			if (lib != null) {
			    libRef = lib.getLibref();
			    // continue skips the row for a libref that is already present; the grouping and
			    // component work above has already been done for this domain.
			    if (inputLibRefs.contains(libRef)) {continue;}
			    else {inputLibRefs.add(libRef);}
				List<String> dirs = lib.getPaths();
				for (String currDir : dirs) {
					paths += ComplianceCheckUtils.addLineBreaks(new StringBuilder(currDir)).toString();
				}
				srcData.setType("sourcedata");
				srcData.setRefType("libref");
				srcData.setStandard(domainType);
				srcData.setStandardVersion(domainVer);
				String srcLibref = currDomain.getLibrary().getLibref();
				srcData.setSasRef(srcLibref);
				srcData.setIOType("input");
				srcData.setAllowOverwrite("N");
				srcData.setFileType("folder");
				srcData.setPath(paths);
				cstRows.add(srcData);
			}else {
				// Domains without a library are treated as work tables, so all of them share one
				// sourcedata row for __cdiwrk pointing at the work path.
				libRef = libnameForWork;
			    if (inputLibRefs.contains(libRef)) {continue;}
			    else {inputLibRefs.add(libRef);}
			    paths = "&__cdiwpath";
			    srcData.setType("sourcedata");
				srcData.setRefType("libref");
				srcData.setStandard(domainType);
				srcData.setStandardVersion(domainVer);
				srcData.setSasRef(libnameForWork);
				srcData.setIOType("input");
				srcData.setAllowOverwrite("N");
				srcData.setFileType("folder");
				srcData.setPath(paths);
				cstRows.add(srcData);
			}
			
		}

		// validation property set
		CstSASReferencesRow tk_sdtm_validate_row = new CstSASReferencesRow();
		tk_sdtm_validate_row.setStandard(STANDARD);
		tk_sdtm_validate_row.setStandardVersion(STANDARD_VERSION);
		tk_sdtm_validate_row.setType("properties");
		tk_sdtm_validate_row.setSubType("validation");
		tk_sdtm_validate_row.setSasRef("valprop");
		tk_sdtm_validate_row.setRefType("fileref");
		tk_sdtm_validate_row.setIOType("input");
		tk_sdtm_validate_row.setFileType("file");
		tk_sdtm_validate_row.setAllowOverwrite("N");
		tk_sdtm_validate_row.setOrder("1");
		tk_sdtm_validate_row.setMemName("validation.properties");

		cstRows.add(tk_sdtm_validate_row);
		for(String currPath : valLibPaths) {
		// messages
		CstSASReferencesRow messages = new CstSASReferencesRow();
		messages.setStandard(STANDARD);
		messages.setStandardVersion(STANDARD_VERSION);
		messages.setType("messages");
		messages.setSasRef(libnameForWork);
		messages.setRefType("libref");
		messages.setIOType("input");
		messages.setFileType("dataset");
		messages.setAllowOverwrite("N");
		String msgFile = "messages";
		
		messages.setMemName(msgFile);
		messages.setPath("&__cdiwpath");

		cstRows.add(messages);
		}
		
		// Framework messages row with standard CST-FRAMEWORK, the fixed version 1.2, libref _msgf,
		// and an empty member name and path.
		CstSASReferencesRow messagesFramework = new CstSASReferencesRow();
		messagesFramework.setStandard("CST-FRAMEWORK");
		messagesFramework.setStandardVersion("1.2");
		messagesFramework.setType("messages");
		messagesFramework.setSasRef("_msgf");
		messagesFramework.setRefType("libref");
		messagesFramework.setIOType("input");
		messagesFramework.setFileType("dataset");
		messagesFramework.setAllowOverwrite("N");
		messagesFramework.setMemName("");
		String pathf = "";
		messagesFramework.setPath(pathf);
		
		 cstRows.add(messagesFramework);
		 		
			// One pass per standard and version group. Each pass emits the SAS for four work data
			// sets and adds the four rows that point at them. HashMap iteration order decides
			// which standard is visited first.
			Iterator<String> iter = domainsMap.keySet().iterator();

			String domainType = null;
			String domainVer = null;
			List<String> domainIds = new ArrayList<String>();
			// Incremented only in the outer loop, so the numeric suffix of the data set names
			// counts standards, not versions; the first standard visited gets source_columns1,
			// source_tables1 and so on.
			Integer standardCount = 0;
			while (iter.hasNext()) {
				standardCount = standardCount + 1;
				 domainType = iter.next();
				 domVersionMap = domainsMap.get(domainType);
				Iterator<String> iter2 = domVersionMap.keySet().iterator();
				while (iter2.hasNext()) {
					domainVer = iter2.next();

			


				CstSASReferencesRow srcCols = new CstSASReferencesRow();
				// When the group's standard equals the job's standard, ignoring case, the row uses
				// the job's version instead of the group's. Otherwise the group's own standard and
				// version are used. The same choice is repeated for each of the four metadata
				// rows.
				if(domainType.equalsIgnoreCase(STANDARD)) { 
					srcCols.setStandard(STANDARD);
			    	srcCols.setStandardVersion(STANDARD_VERSION);
				}else {
					srcCols.setStandard(domainType);
					srcCols.setStandardVersion(domainVer);
				}
				srcCols.setType("sourcemetadata");
				srcCols.setSubType("column");
				srcCols.setSasRef(libnameForWork);
				srcCols.setRefType("libref");
				srcCols.setIOType("input");
				srcCols.setFileType("dataset");
				srcCols.setAllowOverwrite("N");
				srcCols.setPath("&__cdiwpath");
				// This member name must match the data set name passed to
				// createSourceColumnsDatasetSASCode below, or the reference would point at a data
				// set that is never created.
				srcCols.setMemName("source_columns".concat(standardCount.toString()));
				
				
				cstRows.add(srcCols);

    			//cst sasreferences row for source domain tables
				
				CstSASReferencesRow srcTables = new CstSASReferencesRow();

				if(domainType.equalsIgnoreCase(STANDARD)) {
					srcTables.setStandard(STANDARD);
					srcTables.setStandardVersion(STANDARD_VERSION);
				}else {
				srcTables.setStandard(domainType);
				srcTables.setStandardVersion(domainVer);
				}
				srcTables.setType("sourcemetadata");
				srcTables.setSubType("table");
				srcTables.setSasRef(libnameForWork);
				srcTables.setRefType("libref");
				srcTables.setIOType("input");
				srcTables.setFileType("dataset");
				srcTables.setAllowOverwrite("N");
				srcTables.setPath("&__cdiwpath");
				srcTables.setMemName("source_tables".concat(standardCount.toString()));
				
				
				

				cstRows.add(srcTables);
			
			
				// The same list is reused for every group, so it is cleared and refilled with only
				// this version's metadata ids before the four toolkit calls.
				domainIds.clear();
				domainIds.addAll(domVersionMap.get(domainVer));
				
			    // The source data sets come from the domain ids with the flag true; the reference
			    // data sets come from the same ids with no such flag.
			    String studyColDS = tk.createSourceColumnsDatasetSASCode(domainIds, "source_columns".concat(standardCount.toString()),null,true,null);
			    codeSegment.addCommentLine("Create source/study columns data set");
			    codeSegment.addSourceCode(studyColDS);
			    codeSegment.addCommentLine("Create source/study tables data set");
			    String studyDomainDS = tk.createSourceTablesDatasetSASCode(domainIds, "source_tables".concat(standardCount.toString()),null,true,null);
			    codeSegment.addSourceCode(studyDomainDS);
			    
			    String modelColDS = tk.createReferenceColumnsDatasetSASCode(domainIds, "reference_columns".concat(standardCount.toString()),null);
			    codeSegment.addCommentLine("Create reference columns data set");
			    codeSegment.addSourceCode(modelColDS);
				String modelDomainDS = tk.createReferenceTablesDatasetSASCode(domainIds, "reference_tables".concat(standardCount.toString()),null);
				codeSegment.addCommentLine("Create reference tables data set");
				codeSegment.addSourceCode(modelDomainDS);

				//cst sasreferences row for model columns
				
				CstSASReferencesRow refCols = new CstSASReferencesRow();
				if(domainType.equalsIgnoreCase(STANDARD)) {
					refCols.setStandard(STANDARD);
					refCols.setStandardVersion(STANDARD_VERSION);
				}else {
				refCols.setStandard(domainType);
				refCols.setStandardVersion(domainVer);
				}
				refCols.setType("referencemetadata");
				refCols.setSubType("column");
				refCols.setSasRef(libnameForWork);
				refCols.setRefType("libref");
				refCols.setIOType("input");
				refCols.setFileType("dataset");
				refCols.setAllowOverwrite("N");
				refCols.setPath("&__cdiwpath");
				refCols.setMemName("reference_columns".concat(standardCount.toString()));
				
				

				cstRows.add(refCols);

				//cst sasreferences row for model tables
				
				CstSASReferencesRow refTables = new CstSASReferencesRow();
				if(domainType.equalsIgnoreCase(STANDARD)) {
					refTables.setStandard(STANDARD);
					refTables.setStandardVersion(STANDARD_VERSION);
				}else {
				refTables.setStandard(domainType);
				refTables.setStandardVersion(domainVer);
				}
				refTables.setType("referencemetadata");
				refTables.setSubType("table");
				refTables.setSasRef(libnameForWork);
				refTables.setRefType("libref");
				refTables.setIOType("input");
				refTables.setFileType("dataset");
				refTables.setAllowOverwrite("N");
				refTables.setPath("&__cdiwpath");
				refTables.setMemName("reference_tables".concat(standardCount.toString()));

				
				cstRows.add(refTables);

			}
		}
		
		// The member validation_control matches the work.validation_control data set created
		// below, because __cdiwrk points at the work folder.
		CstSASReferencesRow valControl = new CstSASReferencesRow();
		valControl.setStandard(STANDARD);
		valControl.setStandardVersion(STANDARD_VERSION);
		valControl.setType("control");
		valControl.setSubType("validation");
		valControl.setSasRef(libnameForWork);
		valControl.setRefType("libref");
		valControl.setIOType("input");
		valControl.setFileType("dataset");
		valControl.setAllowOverwrite("N");
		valControl.setPath("&__cdiwpath");
		valControl.setMemName("validation_control");
		

		cstRows.add(valControl);
		// checkByTable is set only for ADAM or SDTM base models, compared ignoring case; any other
		// model leaves it unset in this code.
		if (dataStandard.getBaseModelName().equalsIgnoreCase("ADAM")) {
			codeSegment.addSourceCode("%let checkByTable=rcntl.validation_classbycheck;\n");
		}else if(dataStandard.getBaseModelName().equalsIgnoreCase("SDTM")){
			codeSegment.addSourceCode("%let checkByTable=rcntl.validation_domainsbycheck;\n");
		}
		codeSegment.addSourceCode("libname rcntl \"&_stdPath/validation/control\";\n");
		codeSegment.addSourceCode("\n");
		codeSegment.addCommentLine("Create Validation Control Dataset");
		// The where clause passed in filters which checks go into the control data set built from
		// the data standard.
		String valControlDS = complianceInterface.createControlDatasetSASCode(dataStandard, sWhereClause, "work.validation_control");
		codeSegment.addSourceCode("\n").addSourceCode(valControlDS);
		
		codeSegment.addSourceCode("\n");
		codeSegment.addCommentLine("Create Messages Dataset");
		String messagesDS = complianceInterface.createMessagesDatasetSASCode(dataStandard,"work.messages");
		codeSegment.addSourceCode("\n").addSourceCode(messagesDS);
		
		// Autocall row with fileref code1, order 1, and no member name or path.
		CstSASReferencesRow autoCall1 = new CstSASReferencesRow();
		autoCall1.setStandard(STANDARD);
		autoCall1.setStandardVersion(STANDARD_VERSION);
		autoCall1.setType("autocall");
		autoCall1.setSubType("");
		autoCall1.setSasRef("code1");
		autoCall1.setRefType("fileref");
		autoCall1.setIOType("input");
		autoCall1.setFileType("folder");
		autoCall1.setAllowOverwrite("N");
		autoCall1.setOrder("1");
		autoCall1.setMemName("");

		cstRows.add(autoCall1);
		
		
		// Row describing the sasreferences data set itself; it is both input and output and may be
		// overwritten.
		CstSASReferencesRow cstsasrefs = new CstSASReferencesRow();
		cstsasrefs.setStandard(STANDARD);
		cstsasrefs.setStandardVersion(STANDARD_VERSION);
		cstsasrefs.setType("control");
		cstsasrefs.setSubType("reference");
		cstsasrefs.setSasRef(libnameForWork);
		cstsasrefs.setRefType("libref");
		cstsasrefs.setIOType("both");
		cstsasrefs.setFileType("dataset");
		cstsasrefs.setAllowOverwrite("Y");
		cstsasrefs.setPath("&__cdiwpath");
		cstsasrefs.setMemName("sasreferences");

		cstRows.add(cstsasrefs);
		
		

		 // Controlled terminology rows are built from the clinical components collected during the
		 // domain loop, so that loop must finish first.
		 cstRows.addAll(MetaDataServerInterfaceFactory.getToolkitInterface().createControlledTermSASRefRows(clinicalComponents));

		codeSegment.unIndent();

		String resultsLibraryTable = null;
		String metricsLibraryTable = null;
		// Each non-null target becomes a results or metrics output. A target with a column named
		// metricparameter is treated as the metrics table; every other target is treated as the
		// results table.
		for (int i = 0; i < targObjs.size(); i++) {

			IPhysicalTable target = (IPhysicalTable) targObjs.get(i);
			if (target != null) {
				codeSegment.genTableDelete(target);

				String subType = "validationresults";

				IColumn m = target.getColumnWithMatchingName("metricparameter");

				if (m != null) {
					subType = "validationmetrics";

				}

	

			    ILibrary tlib = null;
			    // For work tables the library depends on the location type: Physical uses
			    // getLibrary and JobAlternate uses getLibraryForUseInJob. Any other value leaves
			    // tlib null, so the target is written to __cdiwrk like a table with no library.
			    if (target instanceof BaseWorkTable) {
				    if ("Physical".equals(target.getLocationType())) {
						tlib = target.getLibrary();
				    } else if ("JobAlternate".equals(target.getLocationType())) {
						tlib = target.getLibraryForUseInJob();
				    }
				} else {
					tlib = target.getLibrary();
				}
			    
				
				if (tlib == null) {
					CstSASReferencesRow results = new CstSASReferencesRow();
					results.setStandard(STANDARD);
					results.setStandardVersion(STANDARD_VERSION);
					results.setType("results");
					results.setSubType(subType);
					results.setSasRef(libnameForWork);
					results.setPath("&__cdiwpath");
					results.setRefType("libref");
					results.setIOType("output");
					results.setFileType("dataset");
					results.setAllowOverwrite("Y");
					results.setMemName(target.getSASTableName());
					cstRows.add(results);
				} else {
					// A library with several directories gets one results row per directory. Each
					// row has the same libref and member name but a different path.
					IDirectory[] tdirs = tlib.getDirectories();
					for (IDirectory currDir : tdirs) {
						CstSASReferencesRow results = new CstSASReferencesRow();
						results.setStandard(STANDARD);
						results.setStandardVersion(STANDARD_VERSION);
						results.setType("results");
						results.setSasRef(tlib.getLibref());
						results.setPath(currDir.getDirectoryName());
						results.setRefType("libref");
						results.setSubType(subType);
						results.setIOType("output");
						results.setFileType("dataset");
						results.setAllowOverwrite("Y");
						results.setMemName(target.getSASTableName());
	
						cstRows.add(results);
					}

				}

				// If more than one target falls into the same category, the last one in the list
				// sets the libref.table value used by the reports.
				if (m != null) {
					if (tlib == null) {
						metricsLibraryTable = libnameForWork + "." + target.getSASTableName();
					} else {
						metricsLibraryTable = tlib.getLibref() + "." + target.getSASTableName();
					}
				}else if (tlib == null) {
					resultsLibraryTable = libnameForWork + "." + target.getSASTableName();

				} else {
					resultsLibraryTable = tlib.getLibref() + "." + target.getSASTableName();
				}

			}
		}



		// Every row collected above goes into one data step. The flag true is passed as is.
		String cstsasrefsCode = tk.createCstSASReferencesDatasetCode(cstRows, true);

		codeSegment.addCommentLine("Create sasreferences table");
		codeSegment.addSourceCode(cstsasrefsCode);
		
		
		// The sasreferences macro variables are set again right before
		// %cstutil_allocatesasreferences, and _cstReallocateSasrefs=1 is set with them, so
		// allocation reads the data set just created in the work folder.
		codeSegment.addSourceCode("%let _cstSASRefsLoc=&__cdiwpath;").addSourceCode("\n");
		codeSegment.addSourceCode("%let _cstSASRefsName=sasreferences;").addSourceCode("\n");
		codeSegment.addSourceCode("%let _cstSASRefs=").addSourceCode(libnameForWork).addSourceCode(".sasreferences;").addSourceCode("\n");
		codeSegment.addSourceCode("%let _cstReallocateSasrefs=1;").addSourceCode("\n");
		codeSegment.addSourceCode("%cstutil_allocatesasreferences;").addSourceCode("\n");
		// The terminology format search order is derived from the same rows, including the
		// controlled terminology rows added earlier.
		codeSegment.addSourceCode(tk.createTerminologyFormatSearchOrderDirective(cstRows));
		
		// For example, a target list with a metrics table sets _cstMetrics=1; without one,
		// metricsLibraryTable stays null and it is 0.
		codeSegment.addSourceCode("%let _cstMetrics=").addSourceCode(metricsLibraryTable == null ? "0" : "1").addSourceCode(";\n");
		
		// The validation macro is chosen by base model name, ignoring case; a model other than
		// SDTM or ADAM gets no validation call, although saving and reports are still emitted.
		if(dataStandard.getBaseModelName().equalsIgnoreCase("SDTM")) {
		codeSegment.addSourceCode("%sdtm_validate;").addSourceCode("\n");
		}else if(dataStandard.getBaseModelName().equalsIgnoreCase("ADAM")) {
			codeSegment.addSourceCode("%adam_validate;").addSourceCode("\n");
		}
		codeSegment.addSourceCode("%cstutil_saveresults();").addSourceCode("\n");
		// generate reports
		
		
		if (domainReportProperties.getGenerateReport() || checkReportProperties.getGenerateReport()) {
			ReportToolkitCodeGenerator.generateReportSetup(codeSegment, true, STANDARD, STANDARD_VERSION);
			if (domainReportProperties.getGenerateReport()) {
				ReportToolkitCodeGenerator.generateCreateReportCode(codeSegment, domainReportProperties, 
						resultsLibraryTable, 
						(metricsLibraryTable!=null), 
						metricsLibraryTable, 
						"_cstDomainRptOutputFile", 
						"Y");
			}
			if (checkReportProperties.getGenerateReport()) {
				ReportToolkitCodeGenerator.generateCreateReportCode(codeSegment, checkReportProperties, 
						resultsLibraryTable, 
						(metricsLibraryTable!=null), 
						metricsLibraryTable, 
						"_cstCheckRptOutputFile", 
						"N");
			}
		}

		// Cleanup is appended last, after validation and any reports.
		codeSegment.addSourceCode(tk.createFormatSasautosCleanupCode().toString());

		return codeSegment;

	}

	/**
	 * Dedup key for a domain: two keys are equal only when table, standard and version all match
	 * exactly, case included, and the hash is built from the same three strings so equal keys
	 * always hash alike.
	 */
	private static final class TableAndStandard {
		private int hash;
		private String table;
		private String standard;
		private String version;

		public TableAndStandard(String table, String standard, String version) {
			this.table = table;
			this.standard = standard;
			this.version = version;
			// The hash is computed once because the fields are never reassigned. Every argument
			// must be non-null, since hashCode is called on each of them and a null throws
			// NullPointerException here.
			hash = 17;
			hash = 37 * hash + standard.hashCode();
			hash = 37 * hash + version.hashCode();
			hash = 37 * hash + table.hashCode();
		}

		@Override
		public boolean equals(Object o) {
			// Anything that is not a TableAndStandard, null included, is unequal; otherwise all
			// three fields are compared with String.equals.
			if (o instanceof TableAndStandard) {
				TableAndStandard other = (TableAndStandard) o;
				return this.table.equals(other.table) && this.standard.equals(other.standard)
						&& this.version.equals(other.version);
			}
			return false;
		}

		@Override
		public int hashCode() {
			return hash;
		}
	}
}
