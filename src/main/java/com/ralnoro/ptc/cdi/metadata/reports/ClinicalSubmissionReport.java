/*
 * Builds the text of a SAS program that asks the metadata server for jobs whose PublicType is
 * ClinicalComponent.Submission, parses the XML reply through a generated XML map, and prints one
 * row per job with selected property values through ODS. getSourceCode holds all the logic; the
 * other methods hand the reporting framework localized strings or this class's own name. The
 * generated steps depend on their order: write the request file, run PROC METADATA into the
 * response file, write the map file, bind the response to the map with the XML libname, copy and
 * sort the tables, transpose and merge, print, close ODS, then clear the filerefs. Every line
 * appended to the buffer ends with the platform line separator, so the program's layout follows
 * the machine that generates it.
 */
package com.ralnoro.ptc.cdi.metadata.reports;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.reports.AbstractReport;
import com.ralnoro.wadmin.reports.ReportingController;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.SASCodeGeneration;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsServerRequest;

import java.rmi.RemoteException;

/**
 * Reporting plug-in with no per-instance fields, so each getSourceCode call starts from a fresh
 * generator and yields a complete program on its own.
 */
public class ClinicalSubmissionReport extends AbstractReport {

    /**
     * Resource bundle looked up for this class; it supplies the name, description and category
     * strings, and the name is also written into the generated program as the report title.
     */
    private static final WAdminResource BUNDLE = WAdminResource
    .getBundle(ClinicalSubmissionReport.class);

/**
 * Column count passed to codeGen.indent and codeGen.unIndent; each indent below is paired with an
 * unIndent of the same amount, so the lines after a data step start back at the original column.
 */
private final static int INDENT = 3;

        /**
         * Entry point for reporting; a good place for storing selected objects.
         */
        public void onSelected() {
        }

        /**
         * Returns a user friendly name for the menu option. localized.
         */
        public String getName() {
                // The same localized text is placed between double quotes in the SAS title
                // statement near the end of getSourceCode.
                return BUNDLE.getString("ClinicalSubmissionReport.Name.txt");
        }

        /**
         * Returns a description of the task for a tool tip. localized.
         */
        public String getDescription() {
                return BUNDLE.getString("ClinicalSubmissionReport.Desc.txt");
        }

        /**
         * Returns the user friendly name of the folder under the Reporting node.
         */
        public String getCategory() {
                return BUNDLE.getString("ClinicalSubmissionReport.Category.txt");
        }

    /**
     * The class that launches this report. If blank or null, this report class
     * will perform its own action.
     * 
     * @return the name of class bound to this report.
     */
    public String getReportingClass() {
        // Returns this class's own fully qualified name as a string literal rather than a value
        // taken from getClass(), so the literal has to be changed if the class is renamed or
        // moved.
        return "com.ralnoro.ptc.cdi.metadata.reports.ClinicalSubmissionReport";
    }

    /**
         * Returns the source code for a report.
         */
     public StringBuffer getSourceCode()
    {
        // Accumulates the whole program; nothing reaches the caller until getSourceBuffer is
        // returned at the end of this method.
        SASCodeGeneration codeGen = new SASCodeGeneration();
        // Written first, so this comment line precedes the metadata macros and options added
        // below.
        codeGen.addCommentLine(
              "Creates an overview or summary report of all table in the server.");
       
       // Server request taken from the ReportingController singleton; its application server can
       // be null.
       WsServerRequest svrRequest = ReportingController.getInstance().getServerRequest();
       WsAppServer appServer  = svrRequest.getAppServer();
       // With no application server nothing has been returned yet, so the caller receives an empty
       // buffer instead of a partial program.
       if (appServer == null)
          return new StringBuffer();
       try
       {
          // Emits the metadata macros and options for the current server context, passing that
          // same context for both context arguments, ahead of the request steps.
          codeGen.genMetadataMacrosAndOptions(appServer.getServerContext(),
                                              appServer.getServerContext(),
                                              true);
       }
       catch (MdException me)
       {
          // The metadata error is shown to the user and generation carries on, so the returned
          // program still contains every later step, only without the text this call would have
          // added.
          MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
       }
       catch (RemoteException re)
       {
          // A remote failure is handed to the workspace handler and, as with the metadata error,
          // the rest of the program is still generated.
          Workspace.handleRemoteException(re);
       }
       // Temporary fileref that receives the XML request text written by the data step that
       // follows.
       codeGen.addSourceCode(
           "filename request temp;"+System.getProperty("line.separator"));
       // A data _null_ step creates no dataset; it only copies the in-stream lines below into the
       // request file.
       codeGen.addSourceCode(                   
           "data _null_;"+System.getProperty("line.separator"));
       // Indents the body statements of the step; the matching unIndent comes just before cards4
       // so the in-stream lines start at the original column.
       codeGen.indent(INDENT);
       codeGen.addSourceCode(                   
           "file request;"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
           "infile cards4;"+System.getProperty("line.separator")); 
       // Each in-stream line passes through this 256-character variable, so a request line longer
       // than 256 characters would be truncated when copied; every XML line below is shorter.
       codeGen.addSourceCode(                   
           "length long $256;"+System.getProperty("line.separator")); 
       // An input statement with no variables reads the next in-stream line into the input buffer,
       // which the next statement picks up through _infile_.
       codeGen.addSourceCode(                   
           "input;"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
           "long=_infile_;"+System.getProperty("line.separator")); 
       // Writes the copied line to the request file, giving one request line for each in-stream
       // line.
       codeGen.addSourceCode(                   
           "put long ' ';"+System.getProperty("line.separator")); 
       codeGen.unIndent(INDENT);
       // cards4 data ends only at a line of four semicolons, so a single semicolon inside the XML
       // lines would not end the block early.
       codeGen.addSourceCode(                   
           "cards4;"+System.getProperty("line.separator")); 
       // GetMetadataObjects request for objects of Type Job; PROC METADATA replaces
       // $METAREPOSITORY with the identifier of the default repository when it sends the request.
       codeGen.addSourceCode(                   
           "<GetMetadataObjects>"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
           "<ReposId>$METAREPOSITORY</ReposId>"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
           "<Type>Job</Type>"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
           "<Objects/>"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
           "<ns>SAS</ns>"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
           "<Flags>8580</Flags>"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
           "<Options>"+System.getProperty("line.separator")); 
       // Limits the returned jobs to those whose PublicType attribute equals
       // ClinicalComponent.Submission.
       codeGen.addSourceCode(                   
           "<xmlSelect search=\"@PublicType='ClinicalComponent.Submission'\"/>"+System.getProperty("line.separator")); 
       // Templates choose which attributes and associations come back: the listed Job attributes
       // with its Properties and JobActivities, the name and DefaultValue attributes of each
       // Property, and Name and TransformRole of each TransformationActivity; the XML map below
       // only reads what is requested here, so a column added to the map needs its attribute added
       // to these templates.
       codeGen.addSourceCode(                   
           "<Templates>"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
           "<Job Name=\"\" Desc=\"\" ChangeState=\"\" MetadataCreated=\"\" MetadataUpdated=\"\" PublicType=\"\">"+System.getProperty("line.separator"));
       codeGen.addSourceCode(                   
           "<Properties/>"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
           "<JobActivities/>"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
           "</Job> "+System.getProperty("line.separator")); 
       // Applies to the Property objects reached through a job's Properties association, which the
       // Property table in the map reads.
       codeGen.addSourceCode(                   
           "<Property Name=\"\" PropertyName=\"\" DefaultValue=\"\"/>"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
           "<TransformationActivity Name=\"\" TransformRole=\"\"/>"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
           "</Templates>"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
           "</Options>"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
           "</GetMetadataObjects>"+System.getProperty("line.separator")); 
       // Four semicolons end the cards4 block; the run statement then executes the data step that
       // writes the request file.
       codeGen.addSourceCode(                   
           ";;;;"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
           "run;"+System.getProperty("line.separator")); 

       codeGen.addCommentLine("Issue the request.");
       // Temporary fileref for the server's XML reply, with a record length of 1024 bytes per
       // line.
       codeGen.addSourceCode(                   
            "filename response temp lrecl=1024;"+System.getProperty("line.separator")); 
       // Sends the contents of the request file to the metadata server and writes the XML reply to
       // the response fileref.
       codeGen.addSourceCode(                   
            "proc metadata in=request out=response;"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "run;"+System.getProperty("line.separator")); 

       codeGen.addCommentLine("Build the XML Map file to parse the response.");
        // Temporary fileref for the XML map that tells the XML libname engine how to turn the
        // reply into tables.
        codeGen.addSourceCode(                   
            "filename map temp;"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "data _null_;"+System.getProperty("line.separator")); 
       codeGen.indent(INDENT);
       codeGen.addSourceCode(                   
            "file map;"+System.getProperty("line.separator")); 
       // Each put writes one line of the map; single-quoted SAS strings carry the embedded double
       // quotes without escaping.
       codeGen.addSourceCode(                   
            "put '<?xml version=\"1.0\" ?>';"+System.getProperty("line.separator")); 
       // The map defines three tables, Property, Job and TransformationActivity, and each becomes
       // a table under the response libref once the libname statement below assigns it.
       codeGen.addSourceCode(                   
            "put '<SXLEMAP version=\"1.2\">';"+System.getProperty("line.separator")); 
       // Property table: one row per Property element found under a job's Properties association.
       codeGen.addSourceCode(                   
            "put '<TABLE name=\"Property\">';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<TABLE-PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/Properties/Property</TABLE-PATH>';"+System.getProperty("line.separator")); 
       // retain YES keeps the most recent Job Id on every following Property row, so each property
       // row carries its parent job's id; the later transpose and merge group by this Jobid
       // column.
       codeGen.addSourceCode(                   
            "put '<COLUMN name=\"Jobid\" retain=\"YES\">';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/@Id</PATH>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<TYPE>character</TYPE>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<DATATYPE>string</DATATYPE>';"+System.getProperty("line.separator")); 
       // Identifier columns are 30 characters long; the name columns below use 200, and
       // DefaultValue uses 1024.
       codeGen.addSourceCode(                   
            "put '<LENGTH>30</LENGTH>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '</COLUMN>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<COLUMN name=\"Id\">';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/Properties/Property/@Id</PATH>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<TYPE>character</TYPE>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<DATATYPE>string</DATATYPE>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<LENGTH>30</LENGTH>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '</COLUMN>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<COLUMN name=\"Name\">';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/Properties/Property/@Name</PATH>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<TYPE>character</TYPE>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<DATATYPE>string</DATATYPE>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<LENGTH>200</LENGTH>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '</COLUMN>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<COLUMN name=\"PropertyName\">';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/Properties/Property/@PropertyName</PATH>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<TYPE>character</TYPE>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<DATATYPE>string</DATATYPE>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<LENGTH>200</LENGTH>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '</COLUMN>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<COLUMN name=\"DefaultValue\">';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/Properties/Property/@DefaultValue</PATH>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<TYPE>character</TYPE>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<DATATYPE>string</DATATYPE>';"+System.getProperty("line.separator")); 
       // DefaultValue is 1024 characters long, the same length the merge step declares for the
       // three transposed property columns that receive these values.
       codeGen.addSourceCode(                   
            "put '<LENGTH>1024</LENGTH>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '</COLUMN>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '</TABLE>';"+System.getProperty("line.separator")); 
       // Job table: one row per Job element, holding the job attributes requested in the Job
       // template.
       codeGen.addSourceCode(                   
            "put '<TABLE name=\"Job\">';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<TABLE-PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job</TABLE-PATH>';"+System.getProperty("line.separator")); 
       // This Id is renamed to Jobid in the merge step so that it matches the BY column of the
       // transposed properties.
       codeGen.addSourceCode(                   
            "put '<COLUMN name=\"Id\">';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/@Id</PATH>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<TYPE>character</TYPE>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<DATATYPE>string</DATATYPE>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<LENGTH>30</LENGTH>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '</COLUMN>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<COLUMN name=\"PublicType\">';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/@PublicType</PATH>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<TYPE>character</TYPE>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<DATATYPE>string</DATATYPE>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<LENGTH>200</LENGTH>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '</COLUMN>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<COLUMN name=\"Name\">';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/@Name</PATH>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<TYPE>character</TYPE>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<DATATYPE>string</DATATYPE>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<LENGTH>200</LENGTH>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '</COLUMN>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<COLUMN name=\"Desc\">';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/@Desc</PATH>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<TYPE>character</TYPE>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<DATATYPE>string</DATATYPE>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<LENGTH>200</LENGTH>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '</COLUMN>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<COLUMN name=\"MetadataCreated\">';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/@MetadataCreated</PATH>';"+System.getProperty("line.separator")); 
       // MetadataCreated is read as a numeric datetime through the DATETIME informat of width 18
       // and shown with IS8601DT of width 19; MetadataUpdated below uses the same settings.
       codeGen.addSourceCode(                   
            "put '<TYPE>numeric</TYPE>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<DATATYPE>datetime</DATATYPE>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<FORMAT width=\"19\">IS8601DT</FORMAT>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<INFORMAT width=\"18\">DATETIME</INFORMAT>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '</COLUMN>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<COLUMN name=\"MetadataUpdated\">';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/@MetadataUpdated</PATH>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<TYPE>numeric</TYPE>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<DATATYPE>datetime</DATATYPE>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<FORMAT width=\"19\">IS8601DT</FORMAT>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<INFORMAT width=\"18\">DATETIME</INFORMAT>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '</COLUMN>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '</TABLE>';"+System.getProperty("line.separator")); 
       // TransformationActivity table: one row per activity under a job's JobActivities, with the
       // parent job's Id retained the same way as for properties.
       codeGen.addSourceCode(                   
            "put '<TABLE name=\"TransformationActivity\">';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<TABLE-PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/JobActivities/TransformationActivity</TABLE-PATH>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<COLUMN name=\"Jobid\" retain=\"YES\">';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/@Id</PATH>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<TYPE>character</TYPE>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<DATATYPE>string</DATATYPE>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<LENGTH>30</LENGTH>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '</COLUMN>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<COLUMN name=\"Id\">';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/JobActivities/TransformationActivity/@Id</PATH>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<TYPE>character</TYPE>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<DATATYPE>string</DATATYPE>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<LENGTH>30</LENGTH>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '</COLUMN>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<COLUMN name=\"Name\">';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/JobActivities/TransformationActivity/@Name</PATH>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<TYPE>character</TYPE>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<DATATYPE>string</DATATYPE>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<LENGTH>200</LENGTH>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '</COLUMN>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<COLUMN name=\"TransformRole\">';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/JobActivities/TransformationActivity/@TransformRole</PATH>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<TYPE>character</TYPE>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<DATATYPE>string</DATATYPE>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '<LENGTH>200</LENGTH>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '</COLUMN>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '</TABLE>';"+System.getProperty("line.separator")); 
       codeGen.addSourceCode(                   
            "put '</SXLEMAP>';"+System.getProperty("line.separator")); 
       // Ends the indentation opened for the map step's put statements, before its run statement.
       codeGen.unIndent(INDENT);
       codeGen.addSourceCode(                   
            "run;"+System.getProperty("line.separator")); 

       codeGen.addCommentLine("Parse the response with the XML library engine and PROC SQL.");
       // The XML engine reads the response file through the map written above, so the map step has
       // to run before this libname is assigned.
       codeGen.addSourceCode(                   
            "libname response xml xmlmap=map;"+System.getProperty("line.separator")); 
       
       codeGen.addCommentLine("Create a HTML report for viewing the table.");
       // Points the myReport fileref at the location returned by getURL(), written between double
       // quotes.
       codeGen.addSourceCode ("filename myReport \"")
                            .addSourceCode(   getURL())
                            .addSourceCode(   "\";"+System.getProperty("line.separator"));
       // Opens the ODS destination named by getODSFormatType(); this statement stays open over the
       // following optional lines until the lone semicolon ends it.
       String sformat = getODSFormatType();
       codeGen.addSourceCode ("ods ")
                            .addSourceCode(   sformat)
                            .addSourceCode( " file=myReport "+System.getProperty("line.separator"));
       
       
       //Add a style sheet if specified and not blank
       String sStyleSheet = getODSStyleSheet();       
       // A style sheet is added only for the html format; for any other format a configured style
       // sheet is ignored.
       if ( sformat.equals("html") )
       {
          if((sStyleSheet!=null) && (sStyleSheet.length()>0))
          {
             // Adds the trimmed style sheet path as a file URL option of the open ods statement.
             codeGen.addSourceCode ("stylesheet=(URL=\"file:")
                                  .addSourceCode(   sStyleSheet.trim())
                                  .addSourceCode( "\") "+System.getProperty("line.separator"));
          }
       }

       //add options if not blank
       String sAdditionalOptions = getODSAdditionalOptions();
       // Additional ODS options, when present, are appended as written on a line of their own
       // inside the same ods statement.
       if ( (sAdditionalOptions!=null) &&
            (sAdditionalOptions.length()>0) )
       {
          codeGen.addSourceCode(sAdditionalOptions)
                                          .addSourceCode( ""+System.getProperty("line.separator"));
       }
       // Ends the ods statement, so the file, any style sheet and any additional options all
       // belong to one statement.
       codeGen.addSourceCode(";"+System.getProperty("line.separator"));
       
       codeGen.addCommentLine("create work datasets");
       // Copies the three mapped tables into WORK, sorted by Jobid for properties and activities
       // and by Id for jobs; the BY Jobid processing in the transpose and merge that follow
       // requires this order, with Id becoming Jobid through the rename.
       codeGen.addSourceCode(                   
            "proc sql;"+System.getProperty("line.separator")) .addSourceCode(
            "create table work.property as"+System.getProperty("line.separator")) .addSourceCode(  
            "select * from response.Property"+System.getProperty("line.separator")) .addSourceCode(    
            "order by Jobid, id;"+System.getProperty("line.separator")) .addSourceCode(  
            "create table work.Job as"+System.getProperty("line.separator")) .addSourceCode(  
            "select * from response.Job"+System.getProperty("line.separator")) .addSourceCode(    
            "order by Id;"+System.getProperty("line.separator")) .addSourceCode(  
            "create table work.TransformationActivity as"+System.getProperty("line.separator")) .addSourceCode(  
            "select * from response.TransformationActivity"+System.getProperty("line.separator")) .addSourceCode(    
            "order by Jobid, Id;"+System.getProperty("line.separator")) .addSourceCode(    
            "quit;"+System.getProperty("line.separator"));

       // The transpose turns each job's property rows into one row per Jobid, with one column per
       // distinct PropertyName holding its DefaultValue; a job with PropertyName
       // ComponentIdentifier and value X plus SubmissionTitle and value Y yields one row with
       // ComponentIdentifier=X and SubmissionTitle=Y, and a PropertyName may appear only once per
       // job because PROC TRANSPOSE rejects a repeated ID value within one BY group.
       codeGen.addCommentLine("create a report dataset");
       // In the data step the length statement comes before merge so the three report columns are
       // 1024-character variables even when no transposed row supplies them; renaming id to Jobid
       // makes the job rows match by Jobid, and a job without properties keeps its row with those
       // columns left missing.
       codeGen.addSourceCode( 
            "proc transpose data=work.property out=work.xproperty; "+System.getProperty("line.separator")) .addSourceCode( 
            "by Jobid; "+System.getProperty("line.separator")) .addSourceCode( 
            "var defaultvalue; "+System.getProperty("line.separator")) .addSourceCode( 
            "id propertyname; "+System.getProperty("line.separator")) .addSourceCode( 
            "run; "+System.getProperty("line.separator")) .addSourceCode( 
            "data work.xjob; "+System.getProperty("line.separator")) .addSourceCode( 
            "length ComponentIdentifier SubmissionTitle ShortSubmissionTitle $1024; "+System.getProperty("line.separator")) .addSourceCode( 
            "merge work.job(rename=(id=Jobid)) xproperty; "+System.getProperty("line.separator")) .addSourceCode( 
            "by jobid; "+System.getProperty("line.separator")) .addSourceCode( 
            "run; "+System.getProperty("line.separator"));
       
       // Sets the report title to the localized report name returned by getName().
       codeGen.addSourceCode ("title \"")
       .addSourceCode(   getName())
       .addSourceCode(   "\";"+System.getProperty("line.separator"));

       // The label option makes PROC PRINT show variable labels as column headings when they are
       // set.
       codeGen.addSourceCode ("proc print data=work.xjob label;"+System.getProperty("line.separator"));
       // ComponentIdentifier, SubmissionTitle and ShortSubmissionTitle are declared in the merge
       // step, so they exist even when no job has those property names; the transpose fills them.
       codeGen.addSourceCode (
           "var Jobid Name Desc ComponentIdentifier SubmissionTitle ShortSubmissionTitle;"
           +System.getProperty("line.separator")); 
       codeGen.addSourceCode ("run;"+System.getProperty("line.separator"));
       codeGen.addSourceCode ("run;"+System.getProperty("line.separator"));
       // Closes the destination opened above by calling getODSFormatType() again, so that method
       // has to return the same value on both calls for the close to match the open.
       codeGen.addSourceCode ("ods ")
                            .addSourceCode(   getODSFormatType())
                            .addSourceCode(   " close;"+System.getProperty("line.separator"));
       
       // Clears the request, response and map filerefs once the report has been written.
       codeGen.addCommentLine("Cleanup");
       codeGen.addSourceCode ("filename request;"+System.getProperty("line.separator"));
       codeGen.addSourceCode ("filename response;"+System.getProperty("line.separator"));
       codeGen.addSourceCode ("filename map;"+System.getProperty("line.separator"));

       // Returns the accumulated program text; the caller receives it without it being run here.
       return codeGen.getSourceBuffer(); 
        }

}
