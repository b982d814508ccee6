/*
 * Builds, as text, a SAS program that asks the metadata server for jobs whose PublicType is
 * ClinicalComponent.Study, reads the XML reply through a generated XML map, and prints one row per
 * study job with selected property values through ODS. getSourceCode does all of this in one
 * SASCodeGeneration buffer. It takes the app server from the ReportingController's shared server
 * request, and it takes the output URL, ODS format, stylesheet and extra options from the
 * inherited report methods. The other methods return localized labels from a resource bundle. The
 * generated steps depend on each other in order: request file, PROC METADATA, map file, XML
 * libname, ODS open, SQL, transpose, merge, print, ODS close and fileref cleanup.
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
 * A report entry for the reporting framework; AbstractReport supplies the ODS and URL settings
 * that getSourceCode reads while it writes the program.
 */
public class ClinicalStudyReport extends AbstractReport {

  /**
   * Bundle loaded for this class; getCategory, getDescription and getName each look up a
   * "ClinicalStudyReport.*.txt" key in it.
   */
  private final static WAdminResource BUNDLE = WAdminResource.getBundle(ClinicalStudyReport.class);

  /**
   * Number of columns passed to indent and unIndent; each indent is paired with an unIndent of the
   * same amount so that the lines after a data step body return to the left margin.
   */
  private final static int INDENT = 3;
  
  public ClinicalStudyReport() {
    super();
  }

  /**
   * Provides the string name of the category that this report belongs to.
   * 
   * @return the string name of the report category
   */
  public String getCategory() {
    return BUNDLE.getString("ClinicalStudyReport.Category.txt");
  }

  /**
   * Returns the fully qualified name of this report class.
   * 
   * @return the class name as a String
   */
  public String getReportingClass() {
    // Hard-coded rather than taken from getClass(), so it must be edited by hand if the class is
    // renamed or moved to another package.
    return "com.ralnoro.ptc.cdi.metadata.reports.ClinicalStudyReport";
  }

  /**
   * Writes the whole SAS program in execution order and returns the helper's buffer. An empty
   * buffer is returned when no app server is available, and metadata errors are reported but do
   * not stop generation.
   */
  public StringBuffer getSourceCode() {

    // use the SASCodeGeneration helper object
    SASCodeGeneration codeGen = new SASCodeGeneration();

    codeGen.addCommentLine("Creates an overview or summary report of all table in the server.");

    // get the server request used by the report controller window
    WsServerRequest svrRequest = ReportingController.getInstance().getServerRequest();
    // The server request is shared with the reporting controller window, so the server it names is
    // whichever one that window currently has selected.
    WsAppServer appServer = svrRequest.getAppServer();

    // Returns a new empty buffer, so the comment line already added to codeGen is discarded and
    // callers get no program at all.
    if (appServer == null) {
      return new StringBuffer();
    }

    // The metadata macros and options come before the PROC METADATA step so that the step can
    // reach the server. The same server context is passed as both of the first two arguments.
    try {

      // generate some common metadata macros and options
      codeGen.genMetadataMacrosAndOptions(appServer.getServerContext(), appServer.getServerContext(), true);
      
    }
    catch (MdException me) {
      // Shows the error to the user and falls through, so a program is still produced, just
      // without the generated metadata options.
      MessageUtil.displayMetadataExceptionMessage(me, "Accessing"); //$NON-NLS-1$
    }
    catch (RemoteException re) {
      // Handled the same way: reported, then generation continues.
      Workspace.handleRemoteException(re);
    }

    // generate code to request the clinical study jobs
    // as a PROC METADATA request
    codeGen.addSourceCode("filename request temp;" + System.getProperty("line.separator"));
    // This data step copies each card line, unchanged, into the temporary request file, so the XML
    // that follows becomes the PROC METADATA input.
    codeGen.addSourceCode("data _null_;" + System.getProperty("line.separator"));
    codeGen.indent(INDENT);
    codeGen.addSourceCode("file request;" + System.getProperty("line.separator"));
    codeGen.addSourceCode("infile cards4;" + System.getProperty("line.separator"));
    // Each request line is held in a 256-character variable, so any XML line added here must stay
    // within 256 characters.
    codeGen.addSourceCode("length long $256;" + System.getProperty("line.separator"));
    codeGen.addSourceCode("input;" + System.getProperty("line.separator"));
    codeGen.addSourceCode("long=_infile_;" + System.getProperty("line.separator"));
    // Writes the line just read from the cards, followed by a blank.
    codeGen.addSourceCode("put long ' ';" + System.getProperty("line.separator"));
    codeGen.unIndent(INDENT);
    // cards4 data ends only at the four-semicolon line, so card lines can contain single
    // semicolons without ending the data.
    codeGen.addSourceCode("cards4;" + System.getProperty("line.separator"));
    codeGen.addSourceCode("<GetMetadataObjects>" + System.getProperty("line.separator"));
    // $METAREPOSITORY is resolved by PROC METADATA to the repository named by the METAREPOSITORY
    // system option.
    codeGen.addSourceCode("<ReposId>$METAREPOSITORY</ReposId>" + System.getProperty("line.separator"));
    codeGen.addSourceCode("<Type>Job</Type>" + System.getProperty("line.separator"));
    codeGen.addSourceCode("<Objects/>" + System.getProperty("line.separator"));
    codeGen.addSourceCode("<ns>SAS</ns>" + System.getProperty("line.separator"));
    codeGen.addSourceCode("<Flags>8580</Flags>" + System.getProperty("line.separator"));
    codeGen.addSourceCode("<Options>" + System.getProperty("line.separator"));
    // Limits the returned Job objects to those whose PublicType attribute equals
    // ClinicalComponent.Study.
    codeGen.addSourceCode("<xmlSelect search=\"@PublicType='ClinicalComponent.Study'\"/>" + System.getProperty("line.separator"));
    codeGen.addSourceCode("<Templates>" + System.getProperty("line.separator"));
    // Each empty attribute in the template asks the server to return that attribute, and the
    // nested Properties and JobActivities elements ask it to expand those associations. The XPath
    // paths in the map below depend on this exact nesting.
    codeGen.addSourceCode("<Job Name=\"\" Desc=\"\" ChangeState=\"\" MetadataCreated=\"\" MetadataUpdated=\"\" PublicType=\"\">" + System.getProperty("line.separator"));
    codeGen.addSourceCode("<Properties/>" + System.getProperty("line.separator"));
    codeGen.addSourceCode("<JobActivities/>" + System.getProperty("line.separator"));
    codeGen.addSourceCode("</Job> " + System.getProperty("line.separator"));
    // This template and the next limit the associated Property and TransformationActivity objects
    // to the attributes that the map reads back.
    codeGen.addSourceCode("<Property Name=\"\" PropertyName=\"\" DefaultValue=\"\"/>" + System.getProperty("line.separator"));
 	codeGen.addSourceCode("<TransformationActivity Name=\"\" TransformRole=\"\"/>" + System.getProperty("line.separator"));    
    codeGen.addSourceCode("</Templates>" + System.getProperty("line.separator"));
    codeGen.addSourceCode("</Options>" + System.getProperty("line.separator"));
    codeGen.addSourceCode("</GetMetadataObjects>" + System.getProperty("line.separator"));

    // Ends the cards4 data; run then finishes the step that writes the request file.
    codeGen.addSourceCode(";;;;" + System.getProperty("line.separator"));
    codeGen.addSourceCode("run;" + System.getProperty("line.separator"));

    codeGen.addCommentLine("Issue the request.");

    // The reply goes to a temporary file with 1024-byte records.
    codeGen.addSourceCode("filename response temp lrecl=1024;" + System.getProperty("line.separator"));
    // Sends the request file's XML to the metadata server and writes the XML reply to the response
    // fileref.
    codeGen.addSourceCode("proc metadata in=request out=response;" + System.getProperty("line.separator"));
    codeGen.addSourceCode("run;" + System.getProperty("line.separator"));

    codeGen.addCommentLine("Build the XML Map file to parse the response.");
    codeGen.addSourceCode("filename map temp;" + System.getProperty("line.separator"));
    // This second data step writes an XML map into a temporary file; the XML libname engine uses
    // it to turn the reply into three tables.
    codeGen.addSourceCode("data _null_;" + System.getProperty("line.separator"));
    codeGen.indent(INDENT);
    codeGen.addSourceCode("file map;" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<?xml version=\"1.0\" ?>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<SXLEMAP version=\"1.2\">';" + System.getProperty("line.separator"));
    // Property table: one row per Property element under a Job's Properties. The Jobid column
    // reads the Id of the enclosing Job, and retain="YES" keeps that value on every property row
    // of the job, because the Id sits on an ancestor element.
    codeGen.addSourceCode("put '<TABLE name=\"Property\">';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<TABLE-PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/Properties/Property</TABLE-PATH>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<COLUMN name=\"Jobid\" retain=\"YES\">';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/@Id</PATH>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<TYPE>character</TYPE>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<DATATYPE>string</DATATYPE>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<LENGTH>30</LENGTH>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '</COLUMN>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<COLUMN name=\"Id\">';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/Properties/Property/@Id</PATH>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<TYPE>character</TYPE>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<DATATYPE>string</DATATYPE>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<LENGTH>30</LENGTH>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '</COLUMN>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<COLUMN name=\"Name\">';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/Properties/Property/@Name</PATH>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<TYPE>character</TYPE>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<DATATYPE>string</DATATYPE>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<LENGTH>200</LENGTH>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '</COLUMN>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<COLUMN name=\"PropertyName\">';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/Properties/Property/@PropertyName</PATH>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<TYPE>character</TYPE>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<DATATYPE>string</DATATYPE>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<LENGTH>200</LENGTH>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '</COLUMN>';" + System.getProperty("line.separator"));
    // DefaultValue is given 1024 characters, which matches the length of the four report columns
    // declared in the merge step below.
    codeGen.addSourceCode("put '<COLUMN name=\"DefaultValue\">';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/Properties/Property/@DefaultValue</PATH>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<TYPE>character</TYPE>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<DATATYPE>string</DATATYPE>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<LENGTH>1024</LENGTH>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '</COLUMN>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '</TABLE>';" + System.getProperty("line.separator"));
    // Job table: one row per Job element, holding the attributes that the request template asked
    // for.
    codeGen.addSourceCode("put '<TABLE name=\"Job\">';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<TABLE-PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job</TABLE-PATH>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<COLUMN name=\"Id\">';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/@Id</PATH>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<TYPE>character</TYPE>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<DATATYPE>string</DATATYPE>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<LENGTH>30</LENGTH>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '</COLUMN>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<COLUMN name=\"PublicType\">';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/@PublicType</PATH>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<TYPE>character</TYPE>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<DATATYPE>string</DATATYPE>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<LENGTH>200</LENGTH>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '</COLUMN>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<COLUMN name=\"Name\">';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/@Name</PATH>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<TYPE>character</TYPE>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<DATATYPE>string</DATATYPE>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<LENGTH>200</LENGTH>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '</COLUMN>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<COLUMN name=\"Desc\">';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/@Desc</PATH>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<TYPE>character</TYPE>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<DATATYPE>string</DATATYPE>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<LENGTH>200</LENGTH>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '</COLUMN>';" + System.getProperty("line.separator"));
    // The created and updated stamps are read with the DATETIME informat (width 18) and stored as
    // numeric datetimes shown in IS8601DT format (width 19).
    codeGen.addSourceCode("put '<COLUMN name=\"MetadataCreated\">';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/@MetadataCreated</PATH>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<TYPE>numeric</TYPE>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<DATATYPE>datetime</DATATYPE>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<FORMAT width=\"19\">IS8601DT</FORMAT>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<INFORMAT width=\"18\">DATETIME</INFORMAT>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '</COLUMN>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<COLUMN name=\"MetadataUpdated\">';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/@MetadataUpdated</PATH>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<TYPE>numeric</TYPE>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<DATATYPE>datetime</DATATYPE>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<FORMAT width=\"19\">IS8601DT</FORMAT>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<INFORMAT width=\"18\">DATETIME</INFORMAT>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '</COLUMN>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '</TABLE>';" + System.getProperty("line.separator"));
    // TransformationActivity table: one row per activity in a job's JobActivities, tagged with the
    // enclosing Job Id in the same retained way as the Property table.
    codeGen.addSourceCode("put '<TABLE name=\"TransformationActivity\">';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<TABLE-PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/JobActivities/TransformationActivity</TABLE-PATH>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<COLUMN name=\"Jobid\" retain=\"YES\">';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/@Id</PATH>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<TYPE>character</TYPE>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<DATATYPE>string</DATATYPE>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<LENGTH>30</LENGTH>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '</COLUMN>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<COLUMN name=\"Id\">';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/JobActivities/TransformationActivity/@Id</PATH>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<TYPE>character</TYPE>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<DATATYPE>string</DATATYPE>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<LENGTH>30</LENGTH>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '</COLUMN>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<COLUMN name=\"Name\">';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/JobActivities/TransformationActivity/@Name</PATH>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<TYPE>character</TYPE>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<DATATYPE>string</DATATYPE>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<LENGTH>200</LENGTH>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '</COLUMN>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<COLUMN name=\"TransformRole\">';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/JobActivities/TransformationActivity/@TransformRole</PATH>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<TYPE>character</TYPE>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<DATATYPE>string</DATATYPE>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '<LENGTH>200</LENGTH>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '</COLUMN>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '</TABLE>';" + System.getProperty("line.separator"));
    codeGen.addSourceCode("put '</SXLEMAP>';" + System.getProperty("line.separator"));
    // Matches the indent made after the map data step began, before its closing run is written.
    codeGen.unIndent(INDENT);
    codeGen.addSourceCode("run;" + System.getProperty("line.separator"));

    codeGen.addCommentLine("Parse the response with the XML library engine and PROC SQL.");
    // The libref has the same name as the response fileref, so the XML engine reads the PROC
    // METADATA reply from that fileref. The map defines the tables response.Property, response.Job
    // and response.TransformationActivity.
    codeGen.addSourceCode("libname response xml xmlmap=map;" + System.getProperty("line.separator"));

    // Generate code to create an HTML report
    codeGen.addCommentLine("Create a HTML report for viewing the table.");
    // The URL from getURL() is inserted between double quotes exactly as returned.
    codeGen.addSourceCode("filename myReport \"").addSourceCode(getURL()).addSourceCode("\";" + System.getProperty("line.separator"));
    String sformat = getODSFormatType();
    // The ODS statement spans several generated lines; the lone semicolon written after the
    // optional stylesheet and extra options ends it, so those options belong to the same
    // statement.
    codeGen.addSourceCode("ods ").addSourceCode(sformat).addSourceCode(" file=myReport " + System.getProperty("line.separator"));
    String sStyleSheet = getODSStyleSheet();
    // sformat is compared with equals, so getODSFormatType must not return null. A stylesheet is
    // added only for the html format and only when it is a non-empty path, and it is trimmed and
    // written as a file URL.
    if (sformat.equals("html") && sStyleSheet != null && sStyleSheet.length() > 0) {
      codeGen.addSourceCode("stylesheet=(URL=\"file:").addSourceCode(sStyleSheet.trim()).addSourceCode("\") " + System.getProperty("line.separator"));
    }
    String sAdditionalOptions = getODSAdditionalOptions();
    // The extra ODS options are added as given, with no checks, so they must already be valid SAS
    // option syntax.
    if (sAdditionalOptions != null && sAdditionalOptions.length() > 0) {
      codeGen.addSourceCode(sAdditionalOptions).addSourceCode("" + System.getProperty("line.separator"));
    }
    codeGen.addSourceCode(";" + System.getProperty("line.separator"));

    codeGen.addCommentLine("create work datasets");
    // Copies each XML table into WORK in sorted order. The transpose and merge below use BY Jobid,
    // so the sort order is required.
    codeGen.addSourceCode("proc sql;" + System.getProperty("line.separator"));
    codeGen.addSourceCode("create table work.property as" + System.getProperty("line.separator"));
    codeGen.addSourceCode("select * from response.Property" + System.getProperty("line.separator"));
    // Sorting by Jobid groups each job's properties together for the BY Jobid transpose.
    codeGen.addSourceCode("order by Jobid, id;" + System.getProperty("line.separator"));

    codeGen.addSourceCode("create table work.Job as" + System.getProperty("line.separator"));
    codeGen.addSourceCode("select * from response.Job" + System.getProperty("line.separator"));
    // Sorted by Id, which becomes Jobid through the rename in the merge, so it matches the
    // transposed properties' order.
    codeGen.addSourceCode("order by Id;" + System.getProperty("line.separator"));

	// Sorted by Jobid and then Id, in the same way as the property table.
	codeGen.addSourceCode("create table work.TransformationActivity as" + System.getProperty("line.separator"));
    codeGen.addSourceCode("select * from response.TransformationActivity" + System.getProperty("line.separator"));
    codeGen.addSourceCode("order by Jobid, Id;" + System.getProperty("line.separator"));
    
    codeGen.addSourceCode("quit;" + System.getProperty("line.separator"));

    codeGen.addCommentLine("create a report dataset");
    // Turns the property rows into one row per Jobid, with one column for each PropertyName
    // holding its DefaultValue. For example, a job whose properties are ProtocolTitle with value X
    // and ProtocolPhase with value II becomes a row with Jobid, ProtocolTitle=X and
    // ProtocolPhase=II.
    codeGen.addSourceCode("proc transpose data=work.property out=work.xproperty; " + System.getProperty("line.separator"));
    codeGen.addSourceCode("by Jobid; " + System.getProperty("line.separator"));
    codeGen.addSourceCode("var defaultvalue; " + System.getProperty("line.separator"));
    codeGen.addSourceCode("id propertyname; " + System.getProperty("line.separator"));
    codeGen.addSourceCode("run; " + System.getProperty("line.separator"));
    codeGen.addSourceCode("data work.xjob; " + System.getProperty("line.separator"));
    // The length is declared before the merge, so these four columns are 1024-character strings
    // whatever their length in xproperty, and they exist even when no job has a property of that
    // name.
    codeGen.addSourceCode("length ComponentIdentifier ProtocolTitle ShortProtocolTitle ProtocolPhase $1024; " + System.getProperty("line.separator"));
    // Renaming id to Jobid makes the Job table's key match the BY variable of the transposed
    // properties. A job with no properties still appears, with blank property columns.
    codeGen.addSourceCode("merge work.job(rename=(id=Jobid)) xproperty; " + System.getProperty("line.separator"));
    codeGen.addSourceCode("by jobid; " + System.getProperty("line.separator"));
    codeGen.addSourceCode("run; " + System.getProperty("line.separator"));

    // The title printed above the report is the same localized name that getName returns.
    codeGen.addSourceCode("title \"").addSourceCode(getName()).addSourceCode("\";" + System.getProperty("line.separator"));
    // The label option prints column labels where they are defined instead of variable names.
    codeGen.addSourceCode("proc print data=work.xjob label;" + System.getProperty("line.separator"));
    // These columns after Desc are declared in the merge step, so they exist even when no job has
    // properties with those names. They are filled by the transpose above.
    codeGen.addSourceCode("var Jobid Name Desc ComponentIdentifier ProtocolTitle ShortProtocolTitle ProtocolPhase;" + System.getProperty("line.separator"));
    codeGen.addSourceCode("run;" + System.getProperty("line.separator"));

    codeGen.addSourceCode("run;" + System.getProperty("line.separator"));

    // getODSFormatType is called again here, so it must return the same format as before for this
    // statement to close the destination opened above.
    codeGen.addSourceCode("ods ").addSourceCode(getODSFormatType()).addSourceCode(" close;" + System.getProperty("line.separator"));

    // add source code to cleanup the temporary filenames
    codeGen.addCommentLine("Cleanup");
    // Clears the three temporary filerefs made for the request, the reply and the map.
    codeGen.addSourceCode("filename request;" + System.getProperty("line.separator"));
    codeGen.addSourceCode("filename response;" + System.getProperty("line.separator"));
    codeGen.addSourceCode("filename map;" + System.getProperty("line.separator"));
   

    // return the finished buffer containing the SAS program
    return codeGen.getSourceBuffer();

  }

  /**
   * No additional work is done when this report is selected.
   */
  public void onSelected() {

  }

  /**
   * Provides a text description of the report.
   * 
   * @return string description for this report
   */
  public String getDescription() {
    // Looked up from the bundle on each call under the key ClinicalStudyReport.Desc.txt.
    return BUNDLE.getString("ClinicalStudyReport.Desc.txt");
  }

  /**
   * @return string primary label name for the report
   */
  public String getName() {
    // Also used by getSourceCode as the SAS title of the printed report, so changing this text
    // changes the report heading too.
    return BUNDLE.getString("ClinicalStudyReport.Name.txt");
  }
}
