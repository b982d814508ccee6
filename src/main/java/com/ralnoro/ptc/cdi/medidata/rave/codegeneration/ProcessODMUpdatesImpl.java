/*
 * Builds a SAS program, as an ordered list of sub-segments, that downloads form data as ODM XML
 * from a remote study server over HTTP, archives it and loads it into registered tables.
 * ProcessODMUpdatesImpl reads every input from its ProcessODMUpdates specification and turns each
 * step into a spec object. It hands that spec to one of three factories (shared SAS, ODM or Rave)
 * and appends the segment the factory returns, so the order of the addSubSegment calls is the
 * order of the generated steps. For each table it sets a timestamp, in transactional mode derives
 * a start datetime from a log table, builds the request URL and locks the log table. It then
 * downloads and archives the XML, logs the retrieval, converts and applies the data, and unlocks
 * the log. Generated macro variables such as timestampGMT and asOfDatetime carry values between
 * these steps and are deleted at the end.
 */
package com.ralnoro.ptc.cdi.medidata.rave.codegeneration;

import com.ralnoro.ptc.cdi.odm.ODMBasedTable;
import com.ralnoro.ptc.cdi.odm.codegeneration.AddRecordToLogTableSpec;
import com.ralnoro.ptc.cdi.odm.codegeneration.CalcAsOfDatetimeFromODMLogSpec;
import com.ralnoro.ptc.cdi.odm.codegeneration.DeclareODMProcessingMacrosSpec;
import com.ralnoro.ptc.cdi.odm.codegeneration.DeclareODMProcessingVariablesSpec;
import com.ralnoro.ptc.cdi.odm.codegeneration.GenerateODMMappingTablesSpec;
import com.ralnoro.ptc.cdi.odm.codegeneration.GenerateSASRepFromODMFileSpec;
import com.ralnoro.ptc.cdi.odm.codegeneration.InitializeODMProcessingVariablesSpec;
import com.ralnoro.ptc.cdi.odm.codegeneration.LockODMLogDSSpec;
import com.ralnoro.ptc.cdi.odm.codegeneration.ODMCodeGeneratorFactory;
import com.ralnoro.ptc.cdi.odm.codegeneration.ProcessODMSASRepresentationSpec;
import com.ralnoro.ptc.cdi.odm.codegeneration.UnlockODMLogDSSpec;
import com.ralnoro.ptc.cdi.shared.SASUtils;
import com.ralnoro.ptc.cdi.shared.codegeneration.AssignOSFilenameSpec;
import com.ralnoro.ptc.cdi.shared.codegeneration.AssignURLFilenameSpec;
import com.ralnoro.ptc.cdi.shared.codegeneration.CalcTimestampGMTSpec;
import com.ralnoro.ptc.cdi.shared.codegeneration.ClearFilenameSpec;
import com.ralnoro.ptc.cdi.shared.codegeneration.CommentBoxSpec;
import com.ralnoro.ptc.cdi.shared.codegeneration.CommentLinesSpec;
import com.ralnoro.ptc.cdi.shared.codegeneration.CompositeSASCodeSegment;
import com.ralnoro.ptc.cdi.shared.codegeneration.CopyStreamFilenameToStreamFilenameSpec;
import com.ralnoro.ptc.cdi.shared.codegeneration.DeclareDeleteCompiledMacrosSpec;
import com.ralnoro.ptc.cdi.shared.codegeneration.DeleteMacroVarsSpec;
import com.ralnoro.ptc.cdi.shared.codegeneration.ExecuteDeleteCompiledMacrosSpec;
import com.ralnoro.ptc.cdi.shared.codegeneration.GetWorkLibPathToMacroVarSpec;
import com.ralnoro.ptc.cdi.shared.codegeneration.RawCodeLinesSpec;
import com.ralnoro.ptc.cdi.shared.codegeneration.ResetAutocallPathSpec;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeGeneratorFactory;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegment;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegmentSpec;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASMacroVarScope;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASRecfm;
import com.ralnoro.ptc.cdi.shared.codegeneration.SetMacroVariableSpec;
import com.ralnoro.ptc.rave.api.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Composite segment that collects sub-segments through addSubSegment; several steps depend on
 * macro variables or filerefs created by earlier ones, so the order of calls in
 * generateSubSegments matters.
 */
public class ProcessODMUpdatesImpl extends CompositeSASCodeSegment {

    /**
     * The cast is checked at run time, so the specification passed in must also be a
     * SASCodeSegmentSpec, or a ClassCastException is thrown here.
     */
    public ProcessODMUpdatesImpl(ProcessODMUpdates specification) {
        super((SASCodeSegmentSpec) specification);
    }

    /**
     * The main method that generates the sub codesegments that should be generated
     */
    @Override
    protected void generateSubSegments() {
        // Calls the parent first, so any segments it adds come before this class's steps.
        super.generateSubSegments();
        SASCodeGeneratorFactory sasFactory = new SASCodeGeneratorFactory();
        ODMCodeGeneratorFactory odmFactory = new ODMCodeGeneratorFactory();
        RaveCodeGeneratorFactory raveFactory = new RaveCodeGeneratorFactory();

        SASCodeSegment codeSegment  = null;
        // Indent string from the code preferences; it is used only to indent lines of the
        // hand-written data step and macro text below.
        SASUtils sasUtils = new SASUtils(this.getSasCodePrefs());
        String singleIndent = sasUtils.getSingleIndent();
        GenerateODMMappingTablesSpec genODMMapTablesSpec = null;
        GetWorkLibPathToMacroVarSpec getWorkLibPathSpec = null;
        DeclareDeleteCompiledMacrosSpec deleteMacrosDeclarationSpec = null;
        DeclareODMProcessingMacrosSpec declareODMProcMacrosSpec = null;
        CalcTimestampGMTSpec calcTimestampGMTSpec = null;
        ResetAutocallPathSpec resetAutocallPathSpec = null;
        ExecuteDeleteCompiledMacrosSpec executeMacrosDeclarationSpec =  null;
        LockODMLogDSSpec lockLogDSSpec = null;
        UnlockODMLogDSSpec unlockLogDSSpec = null;
        AssignURLFilenameSpec assignURLFilenameSpec = null;
        AssignOSFilenameSpec assignOSFilenameSpec = null;
        CopyStreamFilenameToStreamFilenameSpec copyStreamFilenameToStreamFilenameSpec = null;
        ClearFilenameSpec clearFilenameSpec = null;
        AddRecordToLogTableSpec addRecordToLogTableSpec = null;
        GenerateSASRepFromODMFileSpec generateSASRepFromODMFileSpec = null;
        ProcessODMSASRepresentationSpec processODMSASRepresentationSpec = null;
        DeleteMacroVarsSpec deleteMacroVarsSpec = null;
        CalcAsOfDatetimeFromODMLogSpec calcAsOfDatetimeFromODMLogSpec = null;
        GenerateRaveUrlParamsSpec generateRaveUrlParamsSpec = null;
        DeclareODMProcessingVariablesSpec declareODMProcessingVariablesSpec = null;
        InitializeODMProcessingVariablesSpec initializeODMProcessingVariablesSpec = null;
        CommentBoxSpec commentBoxSpec = null;
        // The specification is the single source of the inputs used below: tables, credentials,
        // archive location, log table, update type and notification flags.
        ProcessODMUpdates spec = (ProcessODMUpdates) this.getSpecification();
         
        // Record length given to the URL fileref, both archive filerefs and both stream copies, so
        // all of them use the same setting.
        Integer fileLrecl = 256;
        //Data Inputs
        List<ODMBasedTable> tablesToProcess = spec.getTablesToProcess();
        StringBuilder url = null;
        String userId = spec.getUserId();
        String userPassword = spec.getUserPassword();
        String xmlArchivePath = spec.getStudyArchiveLocation();
        String logTableLibref = spec.getLogTableLibref();
        String logTableMemname = spec.getLogTableMemname();
        String logTableDS = null;
        
        // A given libref yields a two-level name: for example, libref ODMLOG and memname LOG give
        // ODMLOG.LOG, while a null or empty libref leaves just LOG. Locking, the as-of
        // calculation, the SQL updates and unlocking all receive this same logTableDS, so they
        // address one data set.
        if (logTableLibref != null && !logTableLibref.equals("")) {
            logTableDS = logTableLibref + "." + logTableMemname;
        } else {
            logTableDS = logTableMemname;
        }
      

        //Macro Var Names
        String mvWorkLibPath = "v1";
        String mvTimestampGMT = "timestampGMT";
        String mvAsOfDatetime = "asOfDatetime";
        String mvUrlParams = "urlParams";
        String mvXmlArchiveLocation = "odmArchiveLocation";
        String commentSnapshot = "commentSnapshot";
        String commentTransactional = "commentTransactional";
        String commentType = "commentType";

        //TableNames
        String tempMappingTableDSName = "_tablesSelectedForProcess";
        String tempMappingColumnDSName = "_columnsForSelectedTables";

        //Other Values
        String missingRepeatKeyValue = "1";

        // Fileref names: out holds the HTTP response body, and archive is used for both copies
        // written to disk, being cleared between its two assignments.
        String httpBodyFilename = "out";
        String xmlArchiveFilename = "archive";


        // Macro variables removed by the final cleanup step after all tables; that cleanup is
        // emitted even when no archive path is set.
        List<String> mvList = new ArrayList<>();
        mvList.add(mvWorkLibPath);
        mvList.add(mvTimestampGMT);
        mvList.add(mvAsOfDatetime);
        mvList.add(mvUrlParams);
        mvList.add(commentSnapshot);
        mvList.add(commentTransactional);
        mvList.add(commentType);

        // file name variables
        String datestampedODMFileName = "";
        String latestODMFileName = "";

        // Emitted before the archive-path check, so this step is in the program whether or not any
        // table is processed.
        getWorkLibPathSpec =  new GetWorkLibPathToMacroVarSpec();
        getWorkLibPathSpec.setMvWorkLibPath(mvWorkLibPath);
        getWorkLibPathSpec.setMvScope(SASMacroVarScope.L);
        codeSegment = sasFactory.createSASCodeSegment(getWorkLibPathSpec, this.getSasCodePrefs());
        this.addSubSegment(codeSegment);
        // A null or empty archive location skips all table processing: the program then holds only
        // the work-library step and the macro-variable cleanup, even if tables are listed.
        if (xmlArchivePath != null && xmlArchivePath.length() > 0) {

            ODMBasedTable raveConnTable = null;
            String formOID = null;
            String tableMemname = null;
            String clinicalViewVersion = null;

            // The macro-deleting routine is declared once, before the loop; each table's execute
            // steps with LIKE patterns come after it in the program.
            deleteMacrosDeclarationSpec = new DeclareDeleteCompiledMacrosSpec();
            codeSegment = sasFactory.createSASCodeSegment(deleteMacrosDeclarationSpec, this.getSasCodePrefs());
            this.addSubSegment(codeSegment);

            // ODM processing macros are declared once, ahead of every table's steps.
            declareODMProcMacrosSpec = new DeclareODMProcessingMacrosSpec();
            codeSegment = odmFactory.createSASCodeSegment(declareODMProcMacrosSpec, this.getSasCodePrefs());
            this.addSubSegment(codeSegment);

            RawCodeLinesSpec archCodeSpec = null;
            SASCodeSegment archCodeSegment = null;
            List<String> archCode = null;

            archCodeSpec = new RawCodeLinesSpec();
            archCode = new ArrayList<>();
            archCode.add("");
            // The %nrquote wrapper masks special characters such as semicolons and commas in the
            // path, so they are kept as text in the %let value.
            archCode.add("%let " + mvXmlArchiveLocation + "=%nrquote(" + xmlArchivePath + ");");
            archCode.add("");
            archCodeSpec.setCodeLines(archCode);

            archCodeSegment = sasFactory.createSASCodeSegment(archCodeSpec, this.getSasCodePrefs());
            this.addSubSegment(archCodeSegment);


            List<String> customRaveCode = new ArrayList<>();
            List<String> commentLines = null;
            RawCodeLinesSpec codeSpec  = null;

            Iterator<ODMBasedTable> itTables = tablesToProcess.iterator();
            // Holds one table at a time: it is cleared and refilled at the top of each pass, so
            // each mapping step is built for the current table alone.
            List<ODMBasedTable> listOfExpectedTablesInODM = new ArrayList<>();

            // Each pass emits the whole block for one table: comment box, mapping tables,
            // timestamp, URL, locked download and archive, logging, conversion and apply, then
            // unlock. An empty table list emits no blocks.
            while (itTables.hasNext()) {
                raveConnTable = itTables.next();
                formOID = raveConnTable.getFormDefOID();
                tableMemname = raveConnTable.getMemname();
                clinicalViewVersion = raveConnTable.getClinicalViewVersion();
             
                url = new StringBuilder();

                commentLines = new ArrayList<>();
                commentLines.add("Start: Table Processing");
                commentLines.add(
                    "CDI Table:            " + raveConnTable.getLibref() + '.' + tableMemname
                    );
                commentLines.add("ODM FormDef OID:      " + formOID);
                commentLines.add("ODM ItemGroupDef OID: " + raveConnTable.getItemGroupDefOID());
                commentLines.add("RAVE Clinical View Version: " + clinicalViewVersion);

                commentBoxSpec = new CommentBoxSpec();
                commentBoxSpec.setCommentLines(commentLines);
                codeSegment = sasFactory.createSASCodeSegment(commentBoxSpec, this.getSasCodePrefs());
                this.addSubSegment(codeSegment);

                listOfExpectedTablesInODM.clear();
                listOfExpectedTablesInODM.add(raveConnTable);
                genODMMapTablesSpec = new GenerateODMMappingTablesSpec();
                genODMMapTablesSpec.setColumnMappingTable(tempMappingColumnDSName);
                genODMMapTablesSpec.setTableMappingTable(tempMappingTableDSName);
                genODMMapTablesSpec.setTablesToProcess(listOfExpectedTablesInODM);
                codeSegment = odmFactory.createSASCodeSegment(genODMMapTablesSpec, this.getSasCodePrefs());
                this.addSubSegment(codeSegment);
                
                declareODMProcessingVariablesSpec = new DeclareODMProcessingVariablesSpec();
                codeSegment = odmFactory.createSASCodeSegment(declareODMProcessingVariablesSpec, this.getSasCodePrefs());
                this.addSubSegment(codeSegment);
                
                initializeODMProcessingVariablesSpec = new InitializeODMProcessingVariablesSpec();
                codeSegment = odmFactory.createSASCodeSegment(initializeODMProcessingVariablesSpec, this.getSasCodePrefs());
                this.addSubSegment(codeSegment);
              
                        

                // A fresh GMT timestamp for each table; it names the archive file, keys the log
                // record, and tells the conversion and processing steps which log entry to use, so
                // it must be set before any of them.
                calcTimestampGMTSpec =  new CalcTimestampGMTSpec();
                calcTimestampGMTSpec.setMacroVariableName(mvTimestampGMT);
                codeSegment = sasFactory.createSASCodeSegment(calcTimestampGMTSpec, this.getSasCodePrefs());
                this.addSubSegment(codeSegment);

                // Only transactional updates compute a start datetime here; in other modes no step
                // in this method sets asOfDatetime before the start parameter and _cmtType refer
                // to it.
                if (spec.getUpdateType() == ProcessODMUpdates.UpdateType.Transactional) {

                    // Works from the log table for this table's libref and memname and stores its
                    // result in asOfDatetime.
                    calcAsOfDatetimeFromODMLogSpec = new CalcAsOfDatetimeFromODMLogSpec();
                    calcAsOfDatetimeFromODMLogSpec.setMvAsOfDatetime(mvAsOfDatetime);
                    calcAsOfDatetimeFromODMLogSpec.setOdmLogTable(logTableDS);
                    calcAsOfDatetimeFromODMLogSpec.setTableToCalculate(tableMemname);
                    calcAsOfDatetimeFromODMLogSpec.setLibrefOfTableToCalculate(
                        raveConnTable.getLibref()
                        );
                    codeSegment = odmFactory.createSASCodeSegment(calcAsOfDatetimeFromODMLogSpec, this.getSasCodePrefs());
                    this.addSubSegment(codeSegment);

                    commentLines = new ArrayList<>();
                    commentLines.add("The following data step modifies the datetimestamp as the Rave (c) API does not handle GMT offsets.");

                    CommentLinesSpec commentSpec = new CommentLinesSpec();
                    commentSpec.setCommentLines(commentLines);
                    codeSegment = sasFactory.createSASCodeSegment(commentSpec, this.getSasCodePrefs());
                    this.addSubSegment(codeSegment);

                    // The generated data step keeps only the text before the first '+', so a
                    // datetime ending in a +hh:mm offset loses the offset; a value without '+' is
                    // kept whole, and symputx stores it back trimmed.
                    customRaveCode.clear();
                    customRaveCode.add("data _null_;");
                    customRaveCode.add(singleIndent + "dt=symget('" + mvAsOfDatetime + "');");
                    customRaveCode.add(singleIndent + "dt=scan(dt,1,'+');");
                    customRaveCode.add(singleIndent + "call symputx('" + mvAsOfDatetime + "',dt);");
                    customRaveCode.add("run;");
                    customRaveCode.add("");
                    customRaveCode.add("%put NOTE: If a transactional update, the modified start datetime will be: &" + mvAsOfDatetime + " ;");

                    codeSpec = new RawCodeLinesSpec();
                    codeSpec.setCodeLines(customRaveCode);
                    codeSegment = sasFactory.createSASCodeSegment(codeSpec, this.getSasCodePrefs());
                    this.addSubSegment(codeSegment);
                }

                // Parameters handed to the URL-parameter step, which fills urlParams; a HashMap
                // imposes no order on them.
                Map<String, String> urlParamMap = new HashMap<>();
                // Written as an unresolved macro reference, so the start value is filled in when
                // the SAS program runs, not when this Java code runs.
                urlParamMap.put("start", "&" + mvAsOfDatetime);
                // Comment tables fetch study-wide comments from a different path than form tables,
                // and they skip the clinical-view-version check and its _readodm wrapper further
                // down.
                if (raveConnTable.isCommentTable()) {
                     
                  // This macro variable and the next hold the two file names that _cmtType chooses
                  // between.
                  SetMacroVariableSpec mvCommentSnapshotSpec = new SetMacroVariableSpec();
                  mvCommentSnapshotSpec = new SetMacroVariableSpec();
                  mvCommentSnapshotSpec.setMacroVariableName(commentSnapshot);
                  mvCommentSnapshotSpec.setMacroVariableValue("comments-snapshot.odm");
                  mvCommentSnapshotSpec.setMvScope(SASMacroVarScope.G);
                  codeSegment = sasFactory.createSASCodeSegment(mvCommentSnapshotSpec, this.getSasCodePrefs());
                  this.addSubSegment(codeSegment);
                   
                  SetMacroVariableSpec mvCommentTransactionalSpec = new SetMacroVariableSpec();
                  mvCommentTransactionalSpec = new SetMacroVariableSpec(); 
                  mvCommentTransactionalSpec.setMacroVariableName(commentTransactional);
                  mvCommentTransactionalSpec.setMacroVariableValue("comments-incremental.odm");
                  mvCommentTransactionalSpec.setMvScope(SASMacroVarScope.G);
                  codeSegment = sasFactory.createSASCodeSegment(mvCommentTransactionalSpec, this.getSasCodePrefs());
                  this.addSubSegment(codeSegment);

                  // If asOfDatetime exists but is blank or '.', or does not exist at all,
                  // commentType gets the snapshot name comments-snapshot.odm; only a real start
                  // value selects comments-incremental.odm. For example, a transactional run that
                  // found an earlier log entry gives the incremental file.
                  List<String> customRaveCodecomment = new ArrayList<>();
                  customRaveCodecomment.add("%macro _cmtType();");
                  customRaveCodecomment.add("%if %symexist(" + mvAsOfDatetime + ") %then %do;");
                  customRaveCodecomment.add("data _null_;");
                  customRaveCodecomment.add("if (\"&" + mvAsOfDatetime + "\"=\"\" or \"&"
                      + mvAsOfDatetime + "\"=\".\" )"
                      + " then call symputx('" + commentType + "',\"&commentSnapshot\");");
                  customRaveCodecomment.add("else call symputx('" + commentType + "',\"&commentTransactional\");");
                  customRaveCodecomment.add("run;");
                  customRaveCodecomment.add("%end;");
                  customRaveCodecomment.add("%else %do; ");
                  customRaveCodecomment.add("data _null_; ");
                  customRaveCodecomment.add(" call symputx('" + commentType + "',\"&commentSnapshot\");");
                  customRaveCodecomment.add("run;");
                  customRaveCodecomment.add("%end;");
                  customRaveCodecomment.add("%mend;");
                  customRaveCodecomment.add("%_cmtType();");

                  codeSpec = new RawCodeLinesSpec();
                  codeSpec.setCodeLines(customRaveCodecomment);                    
                  codeSegment = sasFactory.createSASCodeSegment(codeSpec, this.getSasCodePrefs());
                  this.addSubSegment(codeSegment);
                  
                    //get all of the comments for a study.

                    String studyOID = StringUtils.encodeURLForApache(spec.getStudyOID());
                    urlParamMap.put("studyid", studyOID);
                    urlParamMap.put("versionitem", ".STUDYVERSION");

                    url.append(
                        spec.getServerProtocol()
                            + spec.getServerHostname()
                            + spec.getServerServicesBasePath()
                            + "/datasets"
                            + "/"
                            + "&commentType"
                    );
                } else {
                    // Form tables send four suffix parameters instead of studyid, and their path
                    // carries the encoded study OID and the raw FormDef OID, e.g.
                    // .../studies/<encoded OID>/datasets/regular/AE for form AE.
                    urlParamMap.put("decodesuffix", ".DECODE");
                    urlParamMap.put("versionitem", ".STUDYVERSION");
                    urlParamMap.put("codelistsuffix", ".CODELIST");
                    urlParamMap.put("rawsuffix", ".RAW");

                    String studyOID = StringUtils.encodeURLForApache(spec.getStudyOID());
                    url.append(
                        spec.getServerProtocol()
                            + spec.getServerHostname()
                            + spec.getServerServicesBasePath()
                            + "/studies"
                            + "/"
                            + studyOID
                            + "/datasets"
                            + "/"
                            + "regular"
                            + "/"
                            + formOID
                    );
                }

                // Turns the map into the urlParams macro variable that the URL fileref below takes
                // as its query string.
                generateRaveUrlParamsSpec = new GenerateRaveUrlParamsSpec();
                generateRaveUrlParamsSpec.setValuesToCheck(urlParamMap);
                generateRaveUrlParamsSpec.setMacroVarToPopulate(mvUrlParams);
                codeSegment = raveFactory.createSASCodeSegment(generateRaveUrlParamsSpec, this.getSasCodePrefs());
                this.addSubSegment(codeSegment);


                resetAutocallPathSpec = new ResetAutocallPathSpec();
                codeSegment = sasFactory.createSASCodeSegment(resetAutocallPathSpec, this.getSasCodePrefs());
                this.addSubSegment(codeSegment);
                
                // Runs the deletion routine declared before the loop once for each LIKE pattern,
                // for every table, before that table's download.
                executeMacrosDeclarationSpec = new ExecuteDeleteCompiledMacrosSpec();
                executeMacrosDeclarationSpec.setSasLikePattern("odm%/_%");
                codeSegment = sasFactory.createSASCodeSegment(executeMacrosDeclarationSpec, this.getSasCodePrefs());
                this.addSubSegment(codeSegment);
                
                executeMacrosDeclarationSpec = new ExecuteDeleteCompiledMacrosSpec();
                executeMacrosDeclarationSpec.setSasLikePattern("cst%/_%");
                codeSegment = sasFactory.createSASCodeSegment(executeMacrosDeclarationSpec, this.getSasCodePrefs());
                this.addSubSegment(codeSegment);
           
               
                // The log table stays locked from here until the unlock after processing, covering
                // the log insert and any SQL updates in between; all of them use the same
                // logTableDS.
                lockLogDSSpec = new LockODMLogDSSpec();
                lockLogDSSpec.setOdmLoggingDS(logTableDS);
                codeSegment = odmFactory.createSASCodeSegment(lockLogDSSpec, this.getSasCodePrefs());
                this.addSubSegment(codeSegment);
          
                // Binds fileref out to the built path plus the urlParams macro variable, using the
                // user id and password from the specification.
                assignURLFilenameSpec = new AssignURLFilenameSpec();
                assignURLFilenameSpec.setLrecl(fileLrecl);
                assignURLFilenameSpec.setPath(url.toString());
                assignURLFilenameSpec.setURLParamsMacroVar(mvUrlParams);
                assignURLFilenameSpec.setRecfm(SASRecfm.N);
                assignURLFilenameSpec.setSasFilename(httpBodyFilename);
                assignURLFilenameSpec.setUserName(userId);
                assignURLFilenameSpec.setUserPassword(userPassword);
                codeSegment = sasFactory.createSASCodeSegment(assignURLFilenameSpec, this.getSasCodePrefs());
                this.addSubSegment(codeSegment);
         

                // For example, location "/data/arch", timestamp "20200101T100000" and form "AE"
                // give "/data/arch/20200101T100000_AE.xml". The period after &timestampGMT ends
                // the macro reference and is consumed.
                datestampedODMFileName = "&" + mvXmlArchiveLocation + "/&" + mvTimestampGMT + "._" + formOID + ".xml";

                // First copy goes to the timestamped file; the archive fileref is cleared right
                // after so it can be assigned again to the latest-file path.
                assignOSFilenameSpec = new AssignOSFilenameSpec();
                assignOSFilenameSpec.setLrecl(fileLrecl);
                assignOSFilenameSpec.setPath(datestampedODMFileName);
                assignOSFilenameSpec.setRecfm(SASRecfm.N);
                assignOSFilenameSpec.setSasFilename(xmlArchiveFilename);
                codeSegment = sasFactory.createSASCodeSegment(assignOSFilenameSpec, this.getSasCodePrefs());
                this.addSubSegment(codeSegment);

                copyStreamFilenameToStreamFilenameSpec = new CopyStreamFilenameToStreamFilenameSpec();
                copyStreamFilenameToStreamFilenameSpec.setInputFilename(httpBodyFilename);
                copyStreamFilenameToStreamFilenameSpec.setLrecl(fileLrecl);
                copyStreamFilenameToStreamFilenameSpec.setOutputFilename(xmlArchiveFilename);
                codeSegment = sasFactory.createSASCodeSegment(copyStreamFilenameToStreamFilenameSpec, this.getSasCodePrefs());
                this.addSubSegment(codeSegment);


                clearFilenameSpec = new ClearFilenameSpec();
                clearFilenameSpec.setSasFilename(xmlArchiveFilename);
                codeSegment = sasFactory.createSASCodeSegment(clearFilenameSpec, this.getSasCodePrefs());
                this.addSubSegment(codeSegment);

                // Inserts the log record with FullyProcessed 0 and this table's datestamped file
                // name; the clinical-view-version updates below find the row by that exact file
                // name, so they must come after this insert and use the same string.
                addRecordToLogTableSpec = new AddRecordToLogTableSpec();
                addRecordToLogTableSpec.setFullyProcessed("0");
                addRecordToLogTableSpec.setLastSuccessfulStep("XML file was retrieved from Rave.");
                addRecordToLogTableSpec.setLoggingTableLibref(logTableLibref);
                addRecordToLogTableSpec.setLoggingTableName(logTableMemname);
                addRecordToLogTableSpec.setODMFileLocation(datestampedODMFileName);
                addRecordToLogTableSpec.setProcessingTimestamp("&" + mvTimestampGMT);
                addRecordToLogTableSpec.setSourceSystemLocation(
                  url.toString()+ "&urlParams2");
                addRecordToLogTableSpec.setSourceSystemType("Medidata Rave");
                codeSegment = odmFactory.createSASCodeSegment(addRecordToLogTableSpec, this.getSasCodePrefs());
                this.addSubSegment(codeSegment);


                // The second copy overwrites one fixed name per form, e.g.
                // /data/arch/_latest_AE.xml for form AE, so the most recent download is always at
                // the same path, while the timestamped copy stays unique per run.
                latestODMFileName = "&" + mvXmlArchiveLocation + "/_latest_" + formOID + ".xml";
                assignOSFilenameSpec = new AssignOSFilenameSpec();
                assignOSFilenameSpec.setLrecl(fileLrecl);
                assignOSFilenameSpec.setPath(latestODMFileName);
                assignOSFilenameSpec.setRecfm(SASRecfm.N);
                assignOSFilenameSpec.setSasFilename(xmlArchiveFilename);
                codeSegment = sasFactory.createSASCodeSegment(assignOSFilenameSpec, this.getSasCodePrefs());
                this.addSubSegment(codeSegment);

                copyStreamFilenameToStreamFilenameSpec = new CopyStreamFilenameToStreamFilenameSpec();
                copyStreamFilenameToStreamFilenameSpec.setInputFilename(httpBodyFilename);
                copyStreamFilenameToStreamFilenameSpec.setLrecl(fileLrecl);
                copyStreamFilenameToStreamFilenameSpec.setOutputFilename(xmlArchiveFilename);
                codeSegment = sasFactory.createSASCodeSegment(copyStreamFilenameToStreamFilenameSpec, this.getSasCodePrefs());
                this.addSubSegment(codeSegment);

                clearFilenameSpec = new ClearFilenameSpec();
                clearFilenameSpec.setSasFilename(xmlArchiveFilename);
                codeSegment = sasFactory.createSASCodeSegment(clearFilenameSpec, this.getSasCodePrefs());
                this.addSubSegment(codeSegment);

                // Both filerefs are released before conversion, which is given the archived file's
                // path rather than the out fileref.
                clearFilenameSpec = new ClearFilenameSpec();
                clearFilenameSpec.setSasFilename(httpBodyFilename);
                codeSegment = sasFactory.createSASCodeSegment(clearFilenameSpec, this.getSasCodePrefs());
                this.addSubSegment(codeSegment);     

              
                // For form tables this opens the _readodm macro, which closes in the block after
                // processing; the conversion and processing segments emitted between the two
                // isCommentTable checks fall inside its %if, so that order must be kept.
                if(!raveConnTable.isCommentTable() ){
                   
                  List<String> customRaveCode2 = new ArrayList<>();
                  customRaveCode2.add("%__buildmap();");
                  // The tests below branch on _cvvMatch, comparing its upcased value with Y and N.
                  customRaveCode2.add("%__setMDV(archiveFname=" + datestampedODMFileName + ");");
                  customRaveCode2.add("%__checkMDV(table=" + raveConnTable.getLibref() + '.' + tableMemname + ");");
                  // Java prints booleans as true or false, so _stopExtract and _email hold those
                  // words, and the %upcase comparisons with TRUE and FALSE match them.
                  customRaveCode2.add("%let _stopExtract=" + spec.isSkippingExtractActive() + ';');
                  customRaveCode2.add("%let _email=" + spec.isNotificationActive() +";");
                  customRaveCode2.add("%macro _readodm();");
                  // Mail goes out only on a mismatch with notification on; whether its text says
                  // the job skips or continues is fixed now from isSkippingExtractActive, not
                  // decided when SAS runs.
                  customRaveCode2.add("%if (%upcase(\"&_cvvMatch\")=\"N\" and %upcase(\"&_email\")=\"TRUE\") %then %do ;");
                  customRaveCode2.add("filename _mail email  \"" + spec.getEmailAddress()+"\""
                      + " subject=\"" + "Rave Data Update - Clinical View Version Mismatch for Table"
                      + ' ' + raveConnTable.getLibref() + '.' + tableMemname + "\";");
                  customRaveCode2.add("data _null_;");
                  customRaveCode2.add("file _mail;");
                  if(spec.isSkippingExtractActive()){
                     customRaveCode2.add("put \"The current Rave clinical view version for study " + spec.getStudyOID()+"\";");
                     customRaveCode2.add("put \" does not match the clinical view version under which the definition for table "
                                          + raveConnTable.getLibref() + '.' + tableMemname+"\";");
                     customRaveCode2.add("put \" was imported. The job skipped processing this table's data updates,"
                         + " as requested via the job's notification properties.\";");
                  }else{
                     customRaveCode2.add("put \"The current Rave clinical view version for study " + spec.getStudyOID()+"\";");
                     customRaveCode2.add("put \"does not match the clinical view version under which the definition for table "
                                          + raveConnTable.getLibref() + '.' + tableMemname+"\";");
                     customRaveCode2.add("put \" was imported. The job is attempting to proceed with processing this "
                         + "table's data updates, as requested via the job's notification properties.\";");
                  }
                 
                  customRaveCode2.add("run;");
                  customRaveCode2.add("%end;");
                  // Mismatch with skipping off: the log row is marked as continuing, and control
                  // then reaches the processing block opened next.
                  customRaveCode2.add("%if (%upcase(\"&_cvvMatch\")=\"N\" and %upcase(\"&_stopExtract\")=\"FALSE\" ) %then %do ;");
                  customRaveCode2.add("proc sql;");
                  customRaveCode2.add("update " + logTableDS);
                  customRaveCode2.add("set UpdateType=\"" + spec.getUpdateType()+"\",");
                  customRaveCode2.add(" lastSuccessfulStep=\"Checked the Clinical View Version against registered table.\",");
                  customRaveCode2.add(" Comment=\"Metadata Version in XML file does not match registered Rave table, processing continuing.\"");
                  customRaveCode2.add("where ODMFileLocation= \"" + datestampedODMFileName + "\";");
                  customRaveCode2.add("quit;run;");

                  codeSpec = new RawCodeLinesSpec();
                  codeSpec.setCodeLines(customRaveCode2);
                  codeSegment = sasFactory.createSASCodeSegment(codeSpec, this.getSasCodePrefs());
                  this.addSubSegment(codeSegment);

                  List<String> customRaveCode3 = new ArrayList<>();
                  customRaveCode3.add("%end;");
                  // Processing runs when versions match or skipping is off, so the %else added
                  // later handles only a mismatch with skipping on: Y with any flag runs, N with
                  // FALSE logs then runs, N with TRUE stops.
                  customRaveCode3.add("%if (%upcase(\"&_cvvMatch\")=\"Y\" or %upcase(\"&_stopExtract\")=\"FALSE\") %then %do ;");

                  codeSpec = new RawCodeLinesSpec();
                  codeSpec.setCodeLines(customRaveCode3);
                  codeSegment = sasFactory.createSASCodeSegment(codeSpec, this.getSasCodePrefs());
                  this.addSubSegment(codeSegment);
                }

                // Converts the archived file into a SAS representation in WORK, tied to the log
                // entry by this pass's timestamp.
                generateSASRepFromODMFileSpec = new GenerateSASRepFromODMFileSpec();
                generateSASRepFromODMFileSpec.setLogTableDS(logTableDS);
                generateSASRepFromODMFileSpec
                    .setMvTimestamp("&".concat(mvTimestampGMT));
                generateSASRepFromODMFileSpec.setOdmFilePathToProcess(datestampedODMFileName);
                generateSASRepFromODMFileSpec
                    .setOdmSASRepresentationLibref("WORK");
                codeSegment = odmFactory.createSASCodeSegment(generateSASRepFromODMFileSpec,
                    this.getSasCodePrefs());
                this.addSubSegment(codeSegment);

                // Applies the WORK representation to the target table using the mapping tables
                // built at the start of this pass and the log entry carrying this pass's
                // timestamp.
                processODMSASRepresentationSpec = new ProcessODMSASRepresentationSpec();
                processODMSASRepresentationSpec.setMappingColumnDSName(tempMappingColumnDSName);
                processODMSASRepresentationSpec.setMappingTableDSName(tempMappingTableDSName);
                processODMSASRepresentationSpec.setOdmLoggingDS(logTableDS);
                processODMSASRepresentationSpec
                    .setOdmLoggingTimestampToProcess("&".concat(mvTimestampGMT));
                processODMSASRepresentationSpec.setSasLibrefForODMRepresentation("WORK");
                processODMSASRepresentationSpec.setMissingRepeatKeyValue(missingRepeatKeyValue);
                codeSegment = odmFactory.createSASCodeSegment(processODMSASRepresentationSpec,
                    this.getSasCodePrefs());
                this.addSubSegment(codeSegment);
                // Closes the processing %do and adds the %else branch that records the stopped
                // case with library, update type and table, then ends and calls _readodm so the
                // whole conditional block runs for this table.
                if(!raveConnTable.isCommentTable() ){
                    List<String> customRaveCode4 = new ArrayList<>();
                    customRaveCode4.add(singleIndent + "%end;");
                    customRaveCode4.add(singleIndent + "%else %do;");
                    customRaveCode4.add("proc sql;");
                    customRaveCode4.add("update " + logTableDS);
                    customRaveCode4.add("set Library=\"" + raveConnTable.getLibref()+"\",");
                    customRaveCode4.add(" UpdateType=\"" + spec.getUpdateType()+"\",");
                    customRaveCode4.add(" Table=\"" + tableMemname+"\",");
                    customRaveCode4.add(" lastSuccessfulStep=\"Checked the Clinical View Version against registered table.\",");
                    customRaveCode4.add(" Comment=\"Metadata Version in XML file does not match registered Rave table, processing stopped.\"");
                    customRaveCode4.add("where ODMFileLocation= \"" + datestampedODMFileName + "\";");
                    customRaveCode4.add("quit;run;");
                    customRaveCode4.add("%end;");
                    customRaveCode4.add("%mend; /* end of _readodm macro */");
                    customRaveCode4.add("%_readodm();");

                    codeSpec = new RawCodeLinesSpec();
                    codeSpec.setCodeLines(customRaveCode4);
                    codeSegment = sasFactory.createSASCodeSegment(codeSpec, this.getSasCodePrefs());
                    this.addSubSegment(codeSegment);
                }


 
                // Emitted outside _readodm, so the unlock follows processing and any log updates
                // for this table whichever branch the macro took.
                unlockLogDSSpec = new UnlockODMLogDSSpec();
                unlockLogDSSpec.setOdmLoggingDS(logTableDS);
                codeSegment = odmFactory.createSASCodeSegment(unlockLogDSSpec, this.getSasCodePrefs());
                this.addSubSegment(codeSegment);

                

                // The closing box mirrors the opening one but without the clinical view version
                // line.
                commentLines = new ArrayList<>();
                commentLines.add("End: Table Processing");
                commentLines.add("CDI Table:            " + raveConnTable.getLibref() + '.' + raveConnTable.getMemname());
                commentLines.add("ODM FormDef OID:      " + raveConnTable.getFormDefOID());
                commentLines.add("ODM ItemGroupDef OID: " + raveConnTable.getItemGroupDefOID());

                commentBoxSpec = new CommentBoxSpec();
                commentBoxSpec.setCommentLines(commentLines);
                codeSegment = sasFactory.createSASCodeSegment(commentBoxSpec, this.getSasCodePrefs());
                this.addSubSegment(codeSegment);
            }
        }

        // Runs once after every table, removing the variables in mvList; between tables this code
        // does not delete them.
        deleteMacroVarsSpec = new DeleteMacroVarsSpec();
        deleteMacroVarsSpec.setMacroVars(mvList);
        codeSegment = sasFactory.createSASCodeSegment(deleteMacroVarsSpec, this.getSasCodePrefs());
        this.addSubSegment(codeSegment);

    }

   
    /**
     * Returns an empty list when the table list is usable; a null or empty table list adds one
     * message, and other inputs such as the archive location or credentials are not checked here.
     */
    @Override
    public List<String> getCompletenessIssues() {

        List<String> issues = new ArrayList<>();
        ProcessODMUpdates spec = (ProcessODMUpdates) this.getSpecification();
        if (spec.getTablesToProcess() == null || spec.getTablesToProcess().size() == 0) {
            issues.add("The list of tables to process must be provided with at least one entry.");
        }

        return issues;
    }
}
