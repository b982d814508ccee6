/*
 * Builds the text of a SAS program that runs a compliance validation through the clinical toolkit
 * macros, appending it to the code segment it is given. A single static method writes session
 * options and macro variables first. It then gathers an ordered list of sasreferences rows
 * describing each input library, metadata dataset, message set, control dataset and output table.
 * It emits the code that builds those datasets, has the toolkit render the row list as the
 * sasreferences dataset, allocates it, calls %sdtm_validate and optionally the report macros. The
 * nested key class collapses domains that share a table, standard and version, so each such table
 * contributes one metadata ID to the dataset generators.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.compliance;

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
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The ComplianceTransformCodeGenerator class holds logic for generating the
 * SAS code that runs Compliance Transformations.
 */
public class ComplianceTransformCodeGenerator {
    // The report's checks by domain come from the toolkit's macro that builds them.
    private static final String TABLE_CHECKS = "_csttablecheckscode=sdtmutil_buildcheckdomainlist";

    // Identifies a source table by its name, standard and standard version.
    private static final class TableAndStandard {
        /**
         * Computed once in the constructor from all three fields. Keys that equals treats as equal
         * therefore always hash alike, as the HashSet of source IDs requires.
         */
        private int hash;
        private String table, standard, version;
        
        /**
         * All three arguments must be non-null, because the constructor calls hashCode on each of
         * them. For example, two domains that both use table DM under the same standard and
         * version build equal keys.
         */
        public TableAndStandard(String table, String standard, String version) {
            this.table = table;
            this.standard = standard;
            this.version = version;
            
            // Mixes the fields with the usual 17/37 multiply-and-add scheme, in the order
            // standard, version, table. Equality covers the same three fields, so the two methods
            // stay consistent.
            hash = 17;
            hash = 37 * hash + standard.hashCode();
            hash = 37 * hash + version.hashCode();
            hash = 37 * hash + table.hashCode();
        }
        
        /**
         * Compares by value on all three strings. An object of any other type, including null, is
         * never equal.
         */
        public boolean equals(Object o) {
            if(o instanceof TableAndStandard) {
                TableAndStandard other = (TableAndStandard) o;
                return table.equals(other.table) && standard.equals(other.standard) &&
                                    version.equals(other.version);
            }
            return false;
        }
        
        public int hashCode() {
            return hash;
        }
    }
    

    /**
     * Holds no state; all work happens in the static getGeneratedCode.
     */
    public ComplianceTransformCodeGenerator() {
        // do nothing
    }
    
    /**
     * Appends the compliance validation code to the given code segment.
     * 
     * @param codeSegment
     * @param dataStandard
     * @param domains
     * @param targObjs
     * @param sWhereClause
     * @param unreadableArtifacts
     * @param domainReportProperties
     * @param checkReportProperties
     * @return the ICodeSegment containing the generated code
     * @throws RemoteException
     * @throws MdException 
     * @throws BadLibraryDefinitionException 
     * @throws ServerException 
     * @throws BadServerDefinitionException 
     * @throws CodegenException 
     * @throws ToolkitInterfaceException 
     */
    public static ICodeSegment getGeneratedCode(
                    ICodeSegment codeSegment, 
                    DataModelBasicInfo dataStandard,
                    List<DomainBasicInfo> domains, 
                    List<IDataObject> targObjs,
                    String sWhereClause,
                    List<MetadataInterface> unreadableArtifacts, 
                    ReportProperties domainReportProperties, 
                    ReportProperties checkReportProperties)
                    throws RemoteException, MdException, BadLibraryDefinitionException, 
                           BadServerDefinitionException, CodegenException, ServerException, 
                           ToolkitInterfaceException {
        
        // Rows are collected in order here and rendered only once, at the
        // createCstSASReferencesDatasetCode call near the end. A row added after that call would
        // not reach the sasreferences dataset.
        List<CstSASReferencesRow> cstRows = new ArrayList<CstSASReferencesRow>();
        
        // Useful toolkit and md server interfaces
        final IToolkitInterface tk = MetaDataServerInterfaceFactory.getToolkitInterface();
        // The compliance interface supplies the validation control and messages dataset code. The
        // server interface resolves each DomainBasicInfo to its full Domain.
        final IComplianceMetadataServerInterface complianceInterface = MetaDataServerInterfaceFactory.getComplianceInterface();
        final IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface();

        // Distinct owning clinical components in first-seen order. They are later turned into
        // controlled-terminology rows.
        List<ClinicalCompBasicInfo> clinicalComponents = new ArrayList<ClinicalCompBasicInfo>();
        // Metadata IDs of the first domain seen for each distinct table key. All four reference
        // and source dataset generators receive this list.
        List<String> sourceIds = new ArrayList<String>();
        // Serves only to detect repeats; add returns false for a key already present.
        Set<TableAndStandard> uniqueSourceIds = new HashSet<TableAndStandard>();
        
        // Only the number of validation library paths matters below: it sets how many messages
        // rows are added.
        final SASLibrary validationLibrary = dataStandard.getValidationLibrary();
        final List <String> valLibPaths = validationLibrary.getPaths();
        // The data standard's name and version are written into _cstStandard and stamped on nearly
        // every sasreferences row.
        final String standard = dataStandard.getBaseModelName();
        final String standardVersion = dataStandard.getBaseModelVersion();

        // run; ends any step left open by earlier code. NOSYNTAXCHECK keeps an earlier error from
        // putting the session into syntax-check mode before validation runs.
        codeSegment.addSourceCode("run;").addSourceCode("\n");
        codeSegment.addSourceCode("options nomprint;").addSourceCode("\n");
        codeSegment.addSourceCode("options NOSYNTAXCHECK;");
        codeSegment.addSourceCode("\n");

        // The framework standard is initialized before the data standard's own properties are set.
        codeSegment.addSourceCode(tk.getCodeToSetStandardProperties("CST-FRAMEWORK", "initialize"));
        codeSegment.addSourceCode(tk.getCodeToSetStandardProperties(dataStandard));

        // Create an explicit libname definition for the work directory
        String libnameForWork = "__cdiwrk";
        
        // Captures the WORK directory in a macro variable at SAS run time. The libname below
        // points __cdiwrk at that same directory, so rows can name WORK tables by libref plus
        // path.
        codeSegment.addSourceCode("%let __cdiwpath = %sysfunc(pathname(work));");
        codeSegment.addSourceCode("\n");
        codeSegment.addSourceCode("libname ").addSourceCode(libnameForWork)
            .addSourceCode(" \"").addSourceCode("&__cdiwpath").addSourceCode("\";").addSourceCode("\n");

        // The standard and version are injected as literal text, so they must already be valid in
        // a %let statement.
        codeSegment.addSourceCode("%let _cstStandard=");
        codeSegment.addSourceCode(standard);
        codeSegment.addSourceCode(";\n");

        codeSegment.addSourceCode("%let _cstStandardVersion=");
        codeSegment.addSourceCode(standardVersion);
        codeSegment.addSourceCode(";\n");
        codeSegment.addSourceCode("%let _cstSASRefsName=sasreferences;").addSourceCode("\n");
        // __cdiwrk.sasreferences does not exist yet at this point. These variables are emitted
        // again after the dataset code is generated.
        codeSegment.addSourceCode("%let _cstSASRefs=")
            .addSourceCode(libnameForWork)
            .addSourceCode(".sasreferences;")
            .addSourceCode("\n");
        codeSegment.addSourceCode("%let _cstSASRefsLoc=&__cdiwpath;").addSourceCode("\n");
        // Resets the toolkit return code before any toolkit macro runs.
        codeSegment.addSourceCode("%let _cst_rc=0;").addSourceCode("\n");

        // Add a sourcedata row for each library holding the domains
        List<String> inputLibRefs = new ArrayList<>();
        // Each domain adds its metadata ID and owning component. Its library adds sourcedata rows
        // only the first time that libref is seen.
        for (DomainBasicInfo curObj : domains) {
            String type = "sourcedata";
            String refType = "libref";
            String libRef = "";
            List<String> paths = new ArrayList<String>();
            
            // One server lookup per domain gives the table identifier, the source data model and
            // the library.
            Domain currDomain = mdsi.getDomain(curObj);
            DomainDefinitionBasicInfo ddbi = currDomain.getBasicInfo();
            DataModelBasicInfo dmbi = ddbi.getSourceDataModelID();
            String domainTable = ddbi.getDomainIdentifier();
            String domainStandard = dmbi.getBaseModelName();
            String domainVersion = dmbi.getBaseModelVersion();
            
            // If the key is new, the domain's own metadata ID is recorded. A later domain for the
            // same table, standard and version is therefore skipped here.
            TableAndStandard tas = new TableAndStandard(domainTable, domainStandard, domainVersion);
            // Add to the set of Ids to use for calculating the column and table source
            // datasets.
            if(uniqueSourceIds.add(tas))
                sourceIds.add(curObj.getMetadataID());
            
            // Collect the owning clinical components of the domains
            ClinicalCompBasicInfo ccbi = currDomain.getOwningClinicalComponent();
            // Keeps the list free of repeats as judged by the component's equals, preserving
            // first-seen order.
            if(!clinicalComponents.contains(ccbi))
                clinicalComponents.add(ccbi);
            
            // A domain with a library uses that library's libref and directories. One without a
            // library is taken to live in WORK under __cdiwrk.
            SASLibrary lib = currDomain.getLibrary();
            if (lib != null) {
                libRef = lib.getLibref();
                
                // The continue runs after the source ID and component have been recorded, so a
                // repeated libref drops only duplicate sourcedata rows, never the domain's
                // metadata.
                if (inputLibRefs.contains(libRef)) continue;
                inputLibRefs.add(libRef);
                List<String> dirs = lib.getPaths();
                for (String currDir : dirs){
                    // Each directory is passed through ComplianceCheckUtils.addLineBreaks before
                    // it becomes a path value.
                    paths.add(ComplianceCheckUtils.addLineBreaks(new StringBuilder(currDir)).toString());
                }
            } else {
                // All WORK-resident domains share this one libref. Only the first such domain adds
                // the &__cdiwpath row; the macro reference resolves when SAS runs.
                libRef = libnameForWork;
                if (inputLibRefs.contains(libRef)) continue;
                inputLibRefs.add(libRef);
                
                paths.add("&__cdiwpath");
            }
            
            // One sourcedata row per directory, all with the same libref. For example, a library
            // with two directories yields two rows.
            for(String path : paths){
                CstSASReferencesRow srcData = new CstSASReferencesRow();
                srcData.setType(type);
                srcData.setRefType(refType);
                srcData.setStandard(standard);
                srcData.setStandardVersion(standardVersion);
                srcData.setSasRef(libRef);
                srcData.setPath(path);
                cstRows.add(srcData);
            } //end path for 

        } //end for
        
       // Add the validation properties
        CstSASReferencesRow tk_sdtm_validate_row = new CstSASReferencesRow(
                standard,standardVersion,"properties",
                "validation","valprop","fileref", "", "1", "validation.properties", "");
        // Added once per run, regardless of how many domains or targets there are.
        cstRows.add(tk_sdtm_validate_row);
        
        // Generates the code to create the reference_columns DS
        String modelColDS = tk.createReferenceColumnsDatasetSASCode(sourceIds, null, dataStandard);
        // The reference_columns and reference_tables rows added below name these datasets in
        // __cdiwrk, the libref for the WORK directory.
        codeSegment.addCommentLine("Create reference columns data set");
        codeSegment.addSourceCode(modelColDS);
        
        // Generates the code to create the reference_tables DS
        String modelDomainDS = tk.createReferenceTablesDatasetSASCode(sourceIds, null, dataStandard);
        codeSegment.addCommentLine("Create reference tables data set");
        codeSegment.addSourceCode(modelDomainDS);


        //generate reference columns and reference tables metadata
        //column
        CstSASReferencesRow refCols = new CstSASReferencesRow();
        // Tells the toolkit where the column-level reference metadata is:
        // __cdiwrk.reference_columns.
        refCols.setStandard(standard);
        refCols.setStandardVersion(standardVersion);
        refCols.setType("referencemetadata");
        refCols.setSubType("column");
        refCols.setSasRef(libnameForWork);
        refCols.setRefType("libref");
        refCols.setPath("&__cdiwpath");
        refCols.setMemName("reference_columns");
        cstRows.add(refCols);
        
        //domain
        CstSASReferencesRow refTables = new CstSASReferencesRow();
        // Same as the column row, but for table-level reference metadata in
        // __cdiwrk.reference_tables.
        refTables.setStandard(standard);
        refTables.setStandardVersion(standardVersion);
        refTables.setType("referencemetadata");
        refTables.setSubType("table");
        refTables.setSasRef(libnameForWork);
        refTables.setRefType("libref");
        refTables.setPath("&__cdiwpath");
        refTables.setMemName("reference_tables");
        cstRows.add(refTables);

        // Messages
        for(String currPath : valLibPaths){
            // Every row built here is identical and points at __cdiwrk.messages, which is created
            // further down. With no validation library paths, no data-standard messages row is
            // added.
            CstSASReferencesRow messages = new CstSASReferencesRow();
            messages.setStandard(standard);
            messages.setStandardVersion(standardVersion);
            messages.setType("messages");
            messages.setSasRef(libnameForWork);
            messages.setRefType("libref");
            String msgFile = "messages";
            messages.setMemName(msgFile);
            messages.setPath("&__cdiwpath");
            cstRows.add(messages);
        }
        
        // Add messages for the cstFrameWork standard
        CstSASReferencesRow messagesFramework = new CstSASReferencesRow();
        // Framework messages are registered under the CST-FRAMEWORK standard with libref _msgf,
        // not under the data standard.
        messagesFramework.setStandard("CST-FRAMEWORK");
        messagesFramework.setStandardVersion("");
        messagesFramework.setType("messages");
        messagesFramework.setSasRef("_msgf");
        messagesFramework.setRefType("libref");
        messagesFramework.setMemName("");
        String pathf = "";
        messagesFramework.setPath(pathf);
        cstRows.add(messagesFramework);

        // Generates the code to create the source_columns DS
        String studyColDS = tk.createSourceColumnsDatasetSASCode(sourceIds, null, null, true, dataStandard);
        // Source metadata is generated from the same deduplicated source IDs as the reference
        // metadata. Its rows follow below.
        codeSegment.addCommentLine("Create source/study columns data set");
        codeSegment.addSourceCode(studyColDS);
        
        // Generates the code to create the source_tables DS
        codeSegment.addCommentLine("Create source/study tables data set");
        String studyDomainDS = tk.createSourceTablesDatasetSASCode(sourceIds, null, null, true, dataStandard);
        codeSegment.addSourceCode(studyDomainDS);
        
        // Adds the sasreferences row to allocate the source_columns
        CstSASReferencesRow srcCols = new CstSASReferencesRow();
        // Points the toolkit at __cdiwrk.source_columns.
        srcCols.setStandard(standard);
        srcCols.setStandardVersion(standardVersion);
        srcCols.setType("sourcemetadata");
        srcCols.setSubType("column");
        srcCols.setSasRef(libnameForWork);
        srcCols.setRefType("libref");
        srcCols.setPath("&__cdiwpath");
        srcCols.setMemName("source_columns");
        cstRows.add(srcCols);
        
        // Adds the sasreferences row to allocate the source_tables
        CstSASReferencesRow srcTables = new CstSASReferencesRow();
        // Points the toolkit at __cdiwrk.source_tables.
        srcTables.setStandard(standard);
        srcTables.setStandardVersion(standardVersion);
        srcTables.setType("sourcemetadata");
        srcTables.setSubType("table");
        srcTables.setSasRef(libnameForWork);
        srcTables.setRefType("libref");
        srcTables.setPath("&__cdiwpath");
        srcTables.setMemName("source_tables");
        cstRows.add(srcTables);

        // Add validation control info to the rows for the sasrefs table
        CstSASReferencesRow valControl = new CstSASReferencesRow();
        // Names __cdiwrk.validation_control. The dataset is created below as
        // work.validation_control, which is the same directory because __cdiwrk is assigned to the
        // WORK path.
        valControl.setStandard(standard);
        valControl.setStandardVersion(standardVersion);
        valControl.setType("control");
        valControl.setSubType("validation");
        valControl.setSasRef(libnameForWork);
        valControl.setRefType("libref");
        valControl.setPath("&__cdiwpath");
        valControl.setMemName("validation_control");
        cstRows.add(valControl);


        codeSegment.addSourceCode("\n");
        // Create a validation control dataset in the work library
        codeSegment.addCommentLine("Create Validation Control Dataset");
        // The caller's where clause is handed unchanged to the control dataset generator.
        final String valControlDS = complianceInterface.createControlDatasetSASCode(dataStandard, sWhereClause, "work.validation_control");
        codeSegment.addSourceCode("\n").addSourceCode(valControlDS);

        // Create work.messages data set
        codeSegment.addCommentLine("Create Messages Dataset");
        // Writes work.messages, the member that the data-standard messages rows name.
        final String messagesDS = complianceInterface.createMessagesDatasetSASCode(dataStandard, "work.messages");
        codeSegment.addSourceCode("\n").addSourceCode(messagesDS);
        
        //Add "autocall" row
        CstSASReferencesRow autoCall1 = new CstSASReferencesRow();
        // An autocall row using fileref code1 with order 1. No path is set on it.
        autoCall1.setStandard(standard);
        autoCall1.setStandardVersion(standardVersion);
        autoCall1.setType("autocall");
        autoCall1.setSubType("");
        autoCall1.setSasRef("code1");
        autoCall1.setRefType("fileref");
        autoCall1.setOrder("1");
        autoCall1.setMemName("");
        cstRows.add(autoCall1);
        
        //Row for the sasreferences data set itself
        CstSASReferencesRow cstsasrefs = new CstSASReferencesRow();
        // Registers the sasreferences dataset itself, matching _cstSASRefs.
        cstsasrefs.setStandard(standard);
        cstsasrefs.setStandardVersion(standardVersion);
        cstsasrefs.setType("control");
        cstsasrefs.setSubType("reference");
        cstsasrefs.setSasRef(libnameForWork);
        cstsasrefs.setRefType("libref");
        cstsasrefs.setPath("&__cdiwpath");
        cstsasrefs.setMemName("sasreferences");
        cstRows.add(cstsasrefs);
        
        // Add rows for whatever controlled term information is needed to run the
        // toolkit validation macros as well as reference information about where
        // the controlled term datasets were copied to in the SAS work library
        List<CstSASReferencesRow> termRows = MetaDataServerInterfaceFactory.getToolkitInterface().createControlledTermSASRefRows(clinicalComponents); 
          // Standard and version are overwritten on every term row, so they match the data
          // standard used by the rest of the rows.
          for(CstSASReferencesRow r : termRows){
              r.setStandard(standard);
              r.setStandardVersion(standardVersion);
          }
          cstRows.addAll(termRows);
        
        
        //Delete each target table and add its results or metrics rows
        codeSegment.unIndent();
        // Hold libref.table of the last results target and the last metrics target. They stay null
        // when no target of that kind exists; the null check on metricsLibraryTable decides
        // _cstMetrics later.
        String resultsLibraryTable = null;
        String metricsLibraryTable = null;
        
        // Every element is cast to IPhysicalTable, so each non-null element must be one. Null
        // elements are skipped.
        for (int i = 0; i < targObjs.size(); i++) {
            IPhysicalTable target = (IPhysicalTable) targObjs.get(i);
            if (target != null) {
                // The delete is emitted before validation runs, so the run writes fresh output
                // instead of adding to old rows.
                codeSegment.genTableDelete(target);
                
                // Check to see if the target column has a column that represents metrics labeled
                // "metricparameter".  If so, these are metrics rather than results.
                String subType = "validationresults";
                // A target with a metricparameter column is treated as a metrics table. All other
                // targets are treated as validation results.
                IColumn m = target.getColumnWithMatchingName("metricparameter");
                if (m != null) {
                    subType = "validationmetrics";
                }
                
                //Determine the library of the target object and design the SAS refs row(s)
                ILibrary tlib = null;
                //For work tables that are specific to the job use the library for use in job if one 
                //exists otherwise we are going to use the shared __cdiwrk library
                if (target instanceof BaseWorkTable) {  //any class that extends from work table should use this logic
                    // For work tables, only the Physical and JobAlternate location types give a
                    // library. Any other location type leaves tlib null, so the table is placed in
                    // __cdiwrk.
                    if ("Physical".equals(target.getLocationType())) {
                        tlib = target.getLibrary();
                    } else if ("JobAlternate".equals(target.getLocationType())) {
                        tlib = target.getLibraryForUseInJob();
                    }
                } else { // If target is not derived from work table then the location is defined in the library
                    tlib = target.getLibrary();
                }
                
                // With no library, one results row is added in __cdiwrk under the target's SAS
                // table name.
                if (tlib == null){ //no library was defined - this is a work table and we are using  __cdiwrk
                    CstSASReferencesRow results = new CstSASReferencesRow();
                    results.setStandard(standard);
                    results.setStandardVersion(standardVersion);
                    results.setType("results");
                    results.setSubType(subType);
                    results.setSasRef(libnameForWork);
                    results.setPath("&__cdiwpath");
                    results.setRefType("libref");
                    results.setMemName(target.getSASTableName());
                    cstRows.add(results);
                } else { //an explict library was defined
                    // One row per directory of the library, all sharing its libref. A library that
                    // returns no directories adds no row.
                    IDirectory[] tdirs = tlib.getDirectories();
                    for(IDirectory currDir : tdirs){
                        CstSASReferencesRow results = new CstSASReferencesRow();
                        results.setStandard(standard);
                        results.setStandardVersion(standardVersion);
                        results.setType("results");
                        results.setSasRef(tlib.getLibref());
                        results.setPath(currDir.getDirectoryName());
                        results.setRefType("libref");
                        results.setSubType(subType);
                        results.setMemName(target.getSASTableName());
                        cstRows.add(results);
                    }
                }
                
                // Example: libref RES and table METRICS emit "%let _cstMetricsDS=RES.METRICS;"
                // followed by _cstMetrics=1. With several metrics targets, the last one written
                // wins.
                if (m != null) {
                    StringBuilder cstMetricsDS = new StringBuilder();
                    if (tlib== null){
                        metricsLibraryTable = libnameForWork + "." + target.getSASTableName();
                        cstMetricsDS.append("%let _cstMetricsDS=").append(metricsLibraryTable).append(';').append('\n');
                    } else{
                        metricsLibraryTable = tlib.getLibref() + "." + target.getSASTableName();
                        cstMetricsDS.append("%let _cstMetricsDS=").append(metricsLibraryTable).append(';').append('\n');
                    }
                    codeSegment.addSourceCode(cstMetricsDS.toString());
                    codeSegment.addSourceCode("%let _cstMetrics=1;").addSourceCode("\n");
                }else{
                    // Each results target emits its own %let _cstResultsDS, so the last results
                    // target is the one validation and the reports use.
                    StringBuilder cstResultsDS = new StringBuilder();
                    if (tlib== null){
                        resultsLibraryTable = libnameForWork + "." + target.getSASTableName();
                        cstResultsDS.append("%let _cstResultsDS=").append(resultsLibraryTable).append(';').append('\n');
                    } else{
                        resultsLibraryTable = tlib.getLibref() + "." + target.getSASTableName();
                        cstResultsDS.append("%let _cstResultsDS=").append(resultsLibraryTable).append(';').append('\n');
                    }
                    codeSegment.addSourceCode(cstResultsDS.toString());
                }
                    
            }
        }

        // Emitted only after every row is collected, including the controlled-term and target
        // rows, so the dataset covers all of them.
        final String cstsasrefsCode = tk.createCstSASReferencesDatasetCode(cstRows);
        codeSegment.addCommentLine("Create sasreferences table");
        codeSegment.addSourceCode(cstsasrefsCode);
        
        // Repeats the earlier settings so they are in place right before allocation, now that the
        // dataset code exists.
        codeSegment.addSourceCode("%let _cstSASRefsLoc=&__cdiwpath;").addSourceCode("\n");
        codeSegment.addSourceCode("%let _cstSASRefsName=sasreferences;").addSourceCode("\n");
        codeSegment.addSourceCode("%let _cstSASRefs=")
                   .addSourceCode(libnameForWork)
                   .addSourceCode(".sasreferences;")
                   .addSourceCode("\n");
        // Set to 1 so %cstutil_allocatesasreferences allocates the references again from the
        // freshly built dataset.
        codeSegment.addSourceCode("%let _cstReallocateSasrefs=1;").addSourceCode("\n");

        //Perform the allocations
        codeSegment.addSourceCode("%cstutil_allocatesasreferences;").addSourceCode("\n");
        
        // Emitted after the per-target settings, so it decides _cstMetrics for the validation run:
        // 1 if any target had a metricparameter column, otherwise 0.
        codeSegment.addSourceCode("%let _cstMetrics=").addSourceCode(metricsLibraryTable==null?"0":"1").addSourceCode(";\n");
        // Runs validation once, with the references and output datasets now allocated.
        codeSegment.addSourceCode("%sdtm_validate;").addSourceCode("\n");
     
        //Generate the requested reports from the output tables
        boolean runMacroForReport = domainReportProperties.getGenerateReport() || checkReportProperties.getGenerateReport();

        // The report setup is emitted once, even when both reports are requested.
        if (runMacroForReport) {
            ReportToolkitCodeGenerator.generateReportSetup(codeSegment, true);

            if (domainReportProperties.getGenerateReport()) {
                // Both reports receive the same last results and metrics tables. They differ only
                // in their properties, output-file macro variable name and the Y or N flag.
                ReportToolkitCodeGenerator.generateCreateReportCode(codeSegment, domainReportProperties, 
                                                                    resultsLibraryTable, metricsLibraryTable != null, 
                                                                    metricsLibraryTable, "_cstDomainRptOutputFile", "Y", TABLE_CHECKS);
            }
            if (checkReportProperties.getGenerateReport()) {
                ReportToolkitCodeGenerator.generateCreateReportCode(codeSegment, checkReportProperties, 
                                                                    resultsLibraryTable, metricsLibraryTable != null, 
                                                                    metricsLibraryTable, "_cstCheckRptOutputFile", "N", TABLE_CHECKS);
            }
        }
        
        // Cleanup follows validation and any report code, so those steps still see the toolkit's
        // formats and autocall settings.
        codeSegment.addSourceCode(tk.createFormatSasautosCleanupCode().toString());
        
        // Returns the same segment that was passed in, now holding the appended program.
        return codeSegment;
    }//end of getgeneratedcode()



}
