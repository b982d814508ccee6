/*
 * Generates a SAS program that asks the metadata server for Job objects whose PublicType is
 * ControlledTerminology, turns the XML response into three tables through an XML map, and prints
 * one row per job with its description, identifier, version and target tables to an ODS
 * destination. All of the work happens in getSourceCode, which appends each step to a single
 * SASCodeGeneration buffer in a fixed order: later steps read the request, response and map
 * filerefs and the response libref that earlier steps create. The remaining methods give the
 * reporting framework display strings from the resource bundle and the implementation class name,
 * and getName also supplies the printed title.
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
 * Report plugged into the AbstractReport framework; the framework's ODS settings (format,
 * stylesheet, extra options, output URL) are read while the program is generated, not stored in
 * fields here.
 */
public class ControlledTerminologyReport 
extends AbstractReport 
{
	/**
	 * Resource bundle for this class; its keys, all prefixed "ControlledTerminologyReport.",
	 * supply the category, name and description strings.
	 */
	private static final WAdminResource BUNDLE = WAdminResource.getBundle(ControlledTerminologyReport.class);
	/**
	 * Column count passed to indent and unIndent; each indent in getSourceCode is paired with an
	 * unIndent of the same amount, so the lines after a DATA step body go back to the left margin.
	 */
	private static final int INDENT = 3;
	
	/**
	 *  Gets the report category. This is normally a display message.
	 */
	public String getCategory() {
		return BUNDLE.getString("ControlledTerminologyReport.Category.txt");
	}
  
  
	/**
	 * Gets the report implementation class. This is normally just "this.class".
	 */
	public String getReportingClass() {
		// Fully qualified name written as a literal rather than taken from getClass, so it must be
		// edited by hand if the class is renamed or moved.
		return "com.ralnoro.ptc.cdi.metadata.reports.ControlledTerminologyReport";
	}
  
	/**
	 * Builds SAS source code for the report based on what the user has selected or filled in via the report's interface.
	 */
	public StringBuffer getSourceCode() {
		// A new generator on each call, so calling getSourceCode twice never appends to an earlier
		// program.
		SASCodeGeneration codeGen = new SASCodeGeneration();
		// Goes into the generated SAS program as a comment, not into the Java output.
		codeGen.addCommentLine("Creates an overview or summary report of all table in the server.");
	  
	  
		//verify the metadata server exists and is accessible
		WsServerRequest svrRequest = ReportingController.getInstance().getServerRequest();
		// The application server comes from the controller's current server request; without it no
		// metadata connection can be described.
		WsAppServer appServer = svrRequest.getAppServer();
		if (appServer == null) {
			// Returning before any generated text is used means the comment line added above is
			// discarded and the caller gets an empty program.
			return new StringBuffer();	//return empty string if no server found
		}
	  
		//generate macros to define macro vars to access the $METACLIENT $METASERVER and $METAREPOSITORY servers/repositories
		try {
			// Generates the macro variables the request relies on, such as $METAREPOSITORY in the
			// ReposId element below. On an MdException or RemoteException the error is reported
			// and generation carries on, so the program is still returned without those
			// definitions.
			codeGen.genMetadataMacrosAndOptions(appServer.getServerContext(), appServer.getServerContext(), true);
		} catch (MdException me){
			MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}
	  
		//------------------------------------------
		// Issue metadata request.
		//------------------------------------------
		codeGen.addSourceCode("filename request temp;"+System.getProperty("line.separator"));
		// DATA _NULL_ step that copies the XML lines after cards4 unchanged into the temporary
		// request file, one output line per card.
		codeGen.addSourceCode("data _null_;"+System.getProperty("line.separator"));
		codeGen.indent(INDENT);
		codeGen.addSourceCode("file request;"+System.getProperty("line.separator"));
		codeGen.addSourceCode("infile cards4;"+System.getProperty("line.separator"));
		// Each card is copied through a $256 variable, so a request line longer than 256
		// characters would be cut off; the XML lines below are well under that.
		codeGen.addSourceCode("length long $256;"+System.getProperty("line.separator"));
		codeGen.addSourceCode("input;"+System.getProperty("line.separator"));

		codeGen.addSourceCode("long=_infile_;"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put long ' ';"+System.getProperty("line.separator"));
		// Unindented before cards4 so the card lines and their terminator are written at the left
		// margin rather than with the step's indentation.
		codeGen.unIndent(INDENT);
		codeGen.addSourceCode("cards4;"+System.getProperty("line.separator"));
		// GetMetadataObjects request for objects of type Job in the repository named by the
		// $METAREPOSITORY macro variable, in the SAS namespace.
		codeGen.addSourceCode("<GetMetadataObjects>"+System.getProperty("line.separator"));
		codeGen.addSourceCode("<ReposId>$METAREPOSITORY</ReposId>"+System.getProperty("line.separator"));
		codeGen.addSourceCode("<Type>Job</Type>"+System.getProperty("line.separator"));
		codeGen.addSourceCode("<Objects/>"+System.getProperty("line.separator"));
		codeGen.addSourceCode("<ns>SAS</ns>"+System.getProperty("line.separator"));
		codeGen.addSourceCode("<Flags>8580</Flags>"+System.getProperty("line.separator"));
		codeGen.addSourceCode("<Options>"+System.getProperty("line.separator"));
		// Limits the Job objects returned to those whose PublicType attribute equals
		// ControlledTerminology.
		codeGen.addSourceCode("<xmlSelect search=\"@PublicType='ControlledTerminology'\"/>"+System.getProperty("line.separator"));
		codeGen.addSourceCode("<Templates>"+System.getProperty("line.separator"));
		// The templates decide which attributes and associations come back: six Job attributes
		// plus its Properties and TransformationTargets, Name for each PhysicalTable and three
		// attributes for each Property. The XML map below reads exactly these names, so the
		// templates and the map must change together.
		codeGen.addSourceCode("<Job Name=\"\" Desc=\"\" ChangeState=\"\" MetadataCreated=\"\" MetadataUpdated=\"\" PublicType=\"\">"+System.getProperty("line.separator"));	//return id, name, etc.
		codeGen.addSourceCode("<Properties/>"+System.getProperty("line.separator"));	//return all properties
		codeGen.addSourceCode("<TransformationTargets/>"+System.getProperty("line.separator"));	//return all target tables
		codeGen.addSourceCode("</Job> "+System.getProperty("line.separator"));
		codeGen.addSourceCode("<PhysicalTable Name=\"\"/>"+System.getProperty("line.separator"));
		codeGen.addSourceCode("<Property Name=\"\" PropertyName=\"\" DefaultValue=\"\"/>"+System.getProperty("line.separator"));
		codeGen.addSourceCode("</Templates>"+System.getProperty("line.separator"));
		codeGen.addSourceCode("</Options>"+System.getProperty("line.separator"));
		codeGen.addSourceCode("</GetMetadataObjects>"+System.getProperty("line.separator"));
		// Four semicolons end the cards4 data, so the XML itself may contain semicolons without
		// ending the input early.
		codeGen.addSourceCode(";;;;"+System.getProperty("line.separator"));
		codeGen.addSourceCode("run;"+System.getProperty("line.separator"));
	  
		//------------------------------------------
		// Issue the request.
		//------------------------------------------
		codeGen.addCommentLine("Issue the request.");
		// Temporary file that receives the server's XML reply; lrecl=1024 sets its record length.
		codeGen.addSourceCode("filename response temp lrecl=1024;"+System.getProperty("line.separator")); 
		// Sends the request file to the metadata server and writes the reply to the response file,
		// using the connection macros generated earlier.
		codeGen.addSourceCode("proc metadata in=request out=response;"+System.getProperty("line.separator")); 
		codeGen.addSourceCode("run;"+System.getProperty("line.separator"));
	  
		//------------------------------------------
		// Build the XML Map file to parse the response.
		//------------------------------------------
		codeGen.addCommentLine("Build the XML Map file to parse the response.");		
		codeGen.addSourceCode("filename map temp;"+System.getProperty("line.separator")); 
		// Writes an SXLEMAP document into the temporary map file; the XML libname engine uses it
		// to read three tables (Job, PhysicalTable, Property) out of the response.
		codeGen.addSourceCode("data _null_;"+System.getProperty("line.separator")); 
		codeGen.indent(INDENT);
		codeGen.addSourceCode("file map;"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<?xml version=\"1.0\" ?>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<SXLEMAP version=\"1.2\">';"+System.getProperty("line.separator"));
		
		// One Job row per Objects/Job element: Id as 30 characters, Name, Desc, ChangeState and
		// PublicType as 200 characters, and the two timestamps as numbers.
		codeGen.addSourceCode("put '<TABLE name=\"Job\">';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<TABLE-PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job</TABLE-PATH>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<COLUMN name=\"Id\">';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/@Id</PATH>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<TYPE>character</TYPE>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<DATATYPE>string</DATATYPE>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<LENGTH>30</LENGTH>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '</COLUMN>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<COLUMN name=\"Name\">';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/@Name</PATH>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<TYPE>character</TYPE>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<DATATYPE>string</DATATYPE>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<LENGTH>200</LENGTH>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '</COLUMN>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<COLUMN name=\"Desc\">';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/@Desc</PATH>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<TYPE>character</TYPE>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<DATATYPE>string</DATATYPE>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<LENGTH>200</LENGTH>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '</COLUMN>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<COLUMN name=\"ChangeState\">';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/@ChangeState</PATH>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<TYPE>character</TYPE>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<DATATYPE>string</DATATYPE>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<LENGTH>200</LENGTH>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '</COLUMN>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<COLUMN name=\"MetadataCreated\">';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/@MetadataCreated</PATH>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<TYPE>numeric</TYPE>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<DATATYPE>datetime</DATATYPE>';"+System.getProperty("line.separator"));
		// MetadataCreated is read with the DATETIME18. informat and shown with IS8601DT19., so it
		// becomes a numeric SAS datetime rather than text; MetadataUpdated below follows the same
		// rule.
		codeGen.addSourceCode("put '<FORMAT width=\"19\">IS8601DT</FORMAT>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<INFORMAT width=\"18\">DATETIME</INFORMAT>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '</COLUMN>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<COLUMN name=\"MetadataUpdated\">';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/@MetadataUpdated</PATH>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<TYPE>numeric</TYPE>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<DATATYPE>datetime</DATATYPE>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<FORMAT width=\"19\">IS8601DT</FORMAT>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<INFORMAT width=\"18\">DATETIME</INFORMAT>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '</COLUMN>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<COLUMN name=\"PublicType\">';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/@PublicType</PATH>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<TYPE>character</TYPE>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<DATATYPE>string</DATATYPE>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<LENGTH>200</LENGTH>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '</COLUMN>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '</TABLE>';"+System.getProperty("line.separator"));
	  
		// One row per PhysicalTable under a job's TransformationTargets, holding the table's Id
		// and Name.
		codeGen.addSourceCode("put '<TABLE name=\"PhysicalTable\">';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<TABLE-PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/TransformationTargets/PhysicalTable</TABLE-PATH>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<COLUMN name=\"Id\">';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/TransformationTargets/PhysicalTable/@Id</PATH>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<TYPE>character</TYPE>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<DATATYPE>string</DATATYPE>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<LENGTH>30</LENGTH>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '</COLUMN>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<COLUMN name=\"Name\">';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/TransformationTargets/PhysicalTable/@Name</PATH>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<TYPE>character</TYPE>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<DATATYPE>string</DATATYPE>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<LENGTH>200</LENGTH>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '</COLUMN>';"+System.getProperty("line.separator"));
		// retain="YES" keeps the Id of the enclosing Job element on each PhysicalTable row; this
		// JobId is the key used later to sort, group and join the rows back to their job.
		codeGen.addSourceCode("put '<COLUMN name=\"JobId\" retain=\"YES\">';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/@Id</PATH>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<TYPE>character</TYPE>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<DATATYPE>string</DATATYPE>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<LENGTH>30</LENGTH>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '</COLUMN>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '</TABLE>';"+System.getProperty("line.separator"));
	  
		// One row per Property under a job's Properties, with Id, Name, PropertyName and
		// DefaultValue, plus the same retained JobId.
		codeGen.addSourceCode("put '<TABLE name=\"Property\">';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<TABLE-PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/Properties/Property</TABLE-PATH>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<COLUMN name=\"Id\">';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/Properties/Property/@Id</PATH>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<TYPE>character</TYPE>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<DATATYPE>string</DATATYPE>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<LENGTH>30</LENGTH>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '</COLUMN>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<COLUMN name=\"Name\">';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/Properties/Property/@Name</PATH>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<TYPE>character</TYPE>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<DATATYPE>string</DATATYPE>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<LENGTH>200</LENGTH>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '</COLUMN>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<COLUMN name=\"PropertyName\">';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/Properties/Property/@PropertyName</PATH>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<TYPE>character</TYPE>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<DATATYPE>string</DATATYPE>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<LENGTH>200</LENGTH>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '</COLUMN>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<COLUMN name=\"DefaultValue\">';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/Properties/Property/@DefaultValue</PATH>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<TYPE>character</TYPE>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<DATATYPE>string</DATATYPE>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<LENGTH>200</LENGTH>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '</COLUMN>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<COLUMN name=\"JobId\" retain=\"YES\">';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/@Id</PATH>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<TYPE>character</TYPE>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<DATATYPE>string</DATATYPE>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '<LENGTH>30</LENGTH>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '</COLUMN>';"+System.getProperty("line.separator"));
		codeGen.addSourceCode("put '</TABLE>';"+System.getProperty("line.separator"));
	  
		// Closes the map root, then returns to the left margin before the step's run statement.
		codeGen.addSourceCode("put '</SXLEMAP>';"+System.getProperty("line.separator"));
		codeGen.unIndent(INDENT);
		codeGen.addSourceCode("run;"+System.getProperty("line.separator"));
	 	
		//------------------------------------------
		// Parse the response with the XML library engine and PROC SQL.
		//------------------------------------------
		codeGen.addCommentLine("Parse the response with the XML library engine and PROC SQL.");
		// The XML engine reads the fileref that shares the libref's name, so the response fileref
		// must still be assigned here; its tables are then available as response.job,
		// response.physicaltable and response.property.
		codeGen.addSourceCode("libname response xml xmlmap=map;"+System.getProperty("line.separator")); 
	  	  	    
		// The ODS output file is the report URL supplied by the framework; the ODS statement below
		// writes through this fileref.
		codeGen.addSourceCode("filename myReport \"").addSourceCode(getURL()).addSourceCode("\";"+System.getProperty("line.separator"));
		// The ODS statement is spread over several lines and only ends at the lone semicolon
		// emitted further down.
		String sformat=getODSFormatType();
		codeGen.addSourceCode("ods ").addSourceCode(sformat).addSourceCode(" file=myReport "+System.getProperty("line.separator"));
		String sStyleSheet=getODSStyleSheet();
		// A stylesheet is added only for the html format and only when one is set; for example
		// "/css/s.css " is trimmed and emitted as stylesheet=(URL="file:/css/s.css").
		if (sformat.equals("html") && sStyleSheet != null && sStyleSheet.length()>0){
			codeGen.addSourceCode("stylesheet=(URL=\"file:").addSourceCode(sStyleSheet.trim()).addSourceCode("\") "+System.getProperty("line.separator"));
		}
		String sAdditionalOptions=getODSAdditionalOptions();
		// Any extra options are inserted verbatim into the still-open ODS statement, so they must
		// be valid ODS option syntax.
		if (sAdditionalOptions != null && sAdditionalOptions.length()>0){
			codeGen.addSourceCode(sAdditionalOptions).addSourceCode(""+System.getProperty("line.separator"));	
		}
		codeGen.addSourceCode(";"+System.getProperty("line.separator"));

		// The property rows are sorted into WORK first because PROC TRANSPOSE needs them in
		// ascending JobId order for its BY processing.
		codeGen.addSourceCode("proc sort data=response.property out=work.property;"+System.getProperty("line.separator")).addSourceCode("by jobid;"+System.getProperty("line.separator")).addSourceCode("run;"+System.getProperty("line.separator"));
		// Target tables are sorted by jobid and then id, so the DATA step below sees each job's
		// tables together and joins their names in id order.
		codeGen.addSourceCode("proc sort data=response.Physicaltable out=work.physicaltable;"+System.getProperty("line.separator")).addSourceCode("by jobid id;"+System.getProperty("line.separator")).addSourceCode("run;"+System.getProperty("line.separator"));
		// Turns each job's property rows into one row per JobId with one column per distinct
		// PropertyName holding its DefaultValue. The join below reads the identifier and version
		// columns, which exist only if some property carries those PropertyName values.
		codeGen.addSourceCode("proc transpose data=work.property out=work.xproperty(drop=_name_ _label_ disversion);"+System.getProperty("line.separator")).addSourceCode("by JobId;"+System.getProperty("line.separator")).addSourceCode("var defaultvalue;"+System.getProperty("line.separator")).addSourceCode("id propertyname;"+System.getProperty("line.separator")).addSourceCode("run;"+System.getProperty("line.separator"));
		// Emitted into the SAS program as a comment describing the next step.
		codeGen.addCommentLine("for now, just concatenate the tables into a single column.");
		// Builds one row per job holding a comma-separated list of its target table names; for a
		// job with tables A and B the first row sets tables=A, the second gives "A, B", and only
		// the last row is output. The list is capped at 200 characters.
		codeGen.addSourceCode("data work.xtable;"+System.getProperty("line.separator")).addSourceCode("set work.physicaltable;"+System.getProperty("line.separator")).addSourceCode("length tables $200;"+System.getProperty("line.separator")).addSourceCode("retain tables;\t"+System.getProperty("line.separator")).addSourceCode("by jobid;"+System.getProperty("line.separator")).addSourceCode("if first.jobid then"+System.getProperty("line.separator")).addSourceCode("  tables=name;"+System.getProperty("line.separator")).addSourceCode("else"+System.getProperty("line.separator")).addSourceCode("  tables=trim(tables) || \", \" || name;"+System.getProperty("line.separator")).addSourceCode("if last.jobid then"+System.getProperty("line.separator")).addSourceCode("  output;"+System.getProperty("line.separator")).addSourceCode("run;"+System.getProperty("line.separator"));
		// Left joins keep every job even when it has no properties or no target tables; for such
		// jobs identifier, version or tables are missing in work.ct.
		codeGen.addSourceCode("proc sql;"+System.getProperty("line.separator")).addSourceCode("create table work.ct as"+System.getProperty("line.separator")).addSourceCode("select j.*,p.identifier,p.version,t.tables from response.job j"+System.getProperty("line.separator")).addSourceCode("left join work.xproperty p on j.id=p.jobid"+System.getProperty("line.separator")).addSourceCode("left join work.xtable t on j.id=t.jobid;"+System.getProperty("line.separator")).addSourceCode("quit;"+System.getProperty("line.separator"));

		// The printed title is the report name taken from the resource bundle.
		codeGen.addSourceCode("title \"").addSourceCode(getName()).addSourceCode("\";"+System.getProperty("line.separator"));
        // Prints work.ct without observation numbers, using the labels given below as column
        // headings.
        codeGen.addSourceCode("proc print data=work.ct label noobs split=\"/\";"+System.getProperty("line.separator"));
        codeGen.addSourceCode("var name desc identifier version tables;"+System.getProperty("line.separator"));
        codeGen.addSourceCode("label name=\"Name\""+System.getProperty("line.separator"));
        codeGen.addSourceCode("desc=\"Description\""+System.getProperty("line.separator"));
        codeGen.addSourceCode("version=\"Version\""+System.getProperty("line.separator"));
        codeGen.addSourceCode("tables=\"Tables\""+System.getProperty("line.separator"));
        codeGen.addSourceCode(";"+System.getProperty("line.separator"));
        codeGen.addSourceCode("run;"+System.getProperty("line.separator"));
      	codeGen.addSourceCode("run;"+System.getProperty("line.separator")); 
		// Calls getODSFormatType again so that the destination closed here is the same one opened
		// above.
		codeGen.addSourceCode("ods ").addSourceCode(getODSFormatType()).addSourceCode(" close;"+System.getProperty("line.separator"));
 
		//------------------------------------------
		// Cleanup
		//------------------------------------------
		codeGen.addCommentLine("Cleanup");
		// Clears the three temporary filerefs created for the request, the response and the map.
		codeGen.addSourceCode("filename request;"+System.getProperty("line.separator"));
		codeGen.addSourceCode("filename response;"+System.getProperty("line.separator"));
		codeGen.addSourceCode("filename map;"+System.getProperty("line.separator"));	  

		// Returns the accumulated program; the caller gets the generator's buffer rather than a
		// copy built here.
		return codeGen.getSourceBuffer();

	}

	/**
	 * Called when a user selects the report in the UI. Nothing to do for this report.
	 */
	public void onSelected() {	 
	}

	/**
	 * Gets the report description. This is normally a static display message.
	 */
	public String getDescription() {
		// Description text looked up from the resource bundle.
		return BUNDLE.getString("ControlledTerminologyReport.Desc.txt");
	}

	/**
	 * Gets the report name. This is normally a static display message.
	 */
	public String getName() {
		// Display name from the resource bundle; getSourceCode also uses it as the printed title.
		return BUNDLE.getString("ControlledTerminologyReport.Name.txt");
	}

}
