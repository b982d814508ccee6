/*
 * Builds, as text, a SAS program that asks the metadata server for every job whose public type is
 * ClinicalDataStandard and prints a one-row-per-standard summary as an ODS report. getSourceCode
 * does the work: it takes the app server from the ReportingController, emits metadata options,
 * writes an XML request through a DATA step, runs PROC METADATA, writes an XML map, reads the
 * reply through the XML libname engine, then reshapes and joins it with PROC TRANSPOSE and PROC
 * SQL before printing and freeing filerefs. The generated steps must stay in this order, because
 * each one reads filerefs, librefs or work tables made by an earlier step. The remaining methods
 * give the reporting framework a localized name, description and category from the resource
 * bundle.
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
 * Keeps no per-call state in fields, so each getSourceCode call builds a fresh program from the
 * current server request and the inherited ODS getters.
 */
public class DataStandardReport extends AbstractReport {
	/**
	 * Resource bundle looked up by this class; getCategory, getDescription and getName each read
	 * one key from it on every call rather than caching the text.
	 */
	private static final WAdminResource BUNDLE = WAdminResource.getBundle(DataStandardReport.class);

	/**
	 * Column count passed to indent and unIndent around each DATA step body; every indent(INDENT)
	 * below is paired with an unIndent(INDENT), so the lines after a step return to the left
	 * margin.
	 */
	private static final int INDENT = 3;// setting indent size.

	public String getCategory() {

		return BUNDLE.getString("DataStandardReport.Category.txt"); //$NON-NLS-1$
	}

	/**
	 * The fully qualified name is a string literal, not taken from getClass(), so moving or
	 * renaming the class requires changing this string in step.
	 */
	public String getReportingClass() {
		return "com.ralnoro.ptc.cdi.metadata.reports.DataStandardReport"; //$NON-NLS-1$
	}

	/**
	 * Returns the whole program in the generator's buffer. When the server request has no app
	 * server, the result is an empty buffer. A metadata or remote failure while emitting the
	 * options is reported, and generation then carries on with whatever the generator already
	 * holds.
	 */
	public StringBuffer getSourceCode() {
		SASCodeGeneration codeGen = new SASCodeGeneration();

		codeGen.addCommentLine("Creates an summary report for all data standards in the server."); //$NON-NLS-1$
		// The program targets whichever server the ReportingController singleton's current request
		// points at.
		WsServerRequest svrRequest = ReportingController.getInstance().getServerRequest();
		WsAppServer appServer = svrRequest.getAppServer();
		// Nothing is emitted without a server, not even the comment line already added to codeGen,
		// because a new empty buffer is returned instead of codeGen's.
		if (appServer == null) {
			return new StringBuffer();
		}
		// Define necessary libnames and macros.
		try {
			// The same server context is passed for both arguments; these options come first so
			// every statement after them runs with them in effect.
			codeGen.genMetadataMacrosAndOptions(appServer.getServerContext(), appServer.getServerContext(), true);
		} catch (MdException me) {
			// Errors are shown to the user through MessageUtil with the "Accessing" label instead
			// of being rethrown, so callers always get code back.
			MessageUtil.displayMetadataExceptionMessage(me, "Accessing"); //$NON-NLS-1$
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}
		// Build the XML request
		codeGen.addSourceCode("filename request temp;" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		// This DATA _null_ step copies each card line, unchanged, into the temporary request file.
		// _infile_ holds the raw line and is assigned to long, whose length is 256, so a line
		// longer than 256 characters would be cut; put then writes it followed by a blank.
		codeGen.addSourceCode("data _null_;" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.indent(INDENT);
		codeGen.addSourceCode("file request;" + System.getProperty("line.separator")); //$NON-NLS-2$
		codeGen.addSourceCode("infile cards4;" + System.getProperty("line.separator")); //$NON-NLS-2$
		codeGen.addSourceCode("length long $256;" + System.getProperty("line.separator")); //$NON-NLS-2$
		codeGen.addSourceCode("input;" + System.getProperty("line.separator")); //$NON-NLS-2$
		codeGen.addSourceCode("long=_infile_;" + System.getProperty("line.separator")); //$NON-NLS-2$
		codeGen.addSourceCode("put long ' ';" + System.getProperty("line.separator")); //$NON-NLS-2$
		codeGen.unIndent(INDENT);
		// cards4 is used because its data ends only at a line of four semicolons, so the XML lines
		// that follow may hold single semicolons.
		codeGen.addSourceCode("cards4;" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		// The request asks for all objects of type Job, and the xmlSelect option below keeps only
		// those whose PublicType is ClinicalDataStandard.
		codeGen.addSourceCode("<GetMetadataObjects>" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("<ReposId>$METAREPOSITORY</ReposId>" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("<Type>Job</Type>" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("<Objects/>" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("<ns>SAS</ns>" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("<Flags>8580</Flags>" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("<Options>" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("<xmlSelect search=\"@PublicType='ClinicalDataStandard'\"/>" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		// The templates list the attributes and associations returned for each Job and for each
		// associated Property, TransformationActivity and PhysicalTable. The XML map below reads
		// these same names, so renaming an attribute here requires the same change in the map.
		codeGen.addSourceCode("<Templates>" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("<Job Name=\"\" Desc=\"\" ChangeState=\"\" MetadataCreated=\"\" MetadataUpdated=\"\" PublicType=\"\">" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("<Properties/>" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("<JobActivities/>" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("<TransformationTargets/>" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("<SpecTargetTransformations/>" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("</Job> " + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("<Property Name=\"\" PropertyName=\"\" DefaultValue=\"\"/>" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("<TransformationActivity Name=\"\" TransformRole=\"\"/>" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("<PhysicalTable Name=\"\"/>" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("</Templates>" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("</Options>" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("</GetMetadataObjects>" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		// The four semicolons close the cards4 data and must sit on their own line; run then ends
		// the request-writing step.
		codeGen.addSourceCode(";;;;" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("run;" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addCommentLine("Issue the request."); //$NON-NLS-1$
		// The reply lands in a second temporary file, which the XML libname below reads through
		// the map.
		codeGen.addSourceCode("filename response temp lrecl=1024;" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		// PROC METADATA sends the XML in the request file to the server and writes the server's
		// XML reply into the response file.
		codeGen.addSourceCode("proc metadata in=request out=response;" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("run;" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addCommentLine("Build the XML Map file to parse the response."); //$NON-NLS-1$
		codeGen.addSourceCode("filename map temp;" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		// The second DATA _null_ step writes the XML map that turns the reply into four tables:
		// Job, Property, Domains and UsedByComponents. Every column is a 200-character string.
		codeGen.addSourceCode("data _null_;" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.indent(INDENT);
		codeGen.addSourceCode("file map;" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<?xml version=\"1.0\" ?>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<SXLEMAP version=\"1.2\">';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		// Job table: one row per Job element under Objects, giving its Name and Desc.
		codeGen.addSourceCode("put '<TABLE name=\"Job\">';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<TABLE-PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job</TABLE-PATH>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<COLUMN name=\"Name\">';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/@Name</PATH>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<TYPE>character</TYPE>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<DATATYPE>string</DATATYPE>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<LENGTH>200</LENGTH>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '</COLUMN>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<COLUMN name=\"Desc\">';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/@Desc</PATH>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<TYPE>character</TYPE>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<DATATYPE>string</DATATYPE>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<LENGTH>200</LENGTH>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '</COLUMN>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '</TABLE>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		// Property table: one row per Property of a standard. standardName has retain="YES", so it
		// keeps the enclosing Job's Name across rows. For example, a Job named S1 with three
		// Property children yields three rows, each with standardName S1 and its own Name and
		// DefaultValue.
		codeGen.addSourceCode("put '<TABLE name=\"Property\">';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<TABLE-PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/Properties/Property</TABLE-PATH>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<COLUMN name=\"standardName\" retain=\"YES\">';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/@Name</PATH>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<TYPE>character</TYPE>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<DATATYPE>string</DATATYPE>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<LENGTH>200</LENGTH>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '</COLUMN>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<COLUMN name=\"Name\">';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/Properties/Property/@PropertyName</PATH>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<TYPE>character</TYPE>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<DATATYPE>string</DATATYPE>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<LENGTH>200</LENGTH>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '</COLUMN>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<COLUMN name=\"DefaultValue\">';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/Properties/Property/@DefaultValue</PATH>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<TYPE>character</TYPE>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<DATATYPE>string</DATATYPE>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<LENGTH>200</LENGTH>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '</COLUMN>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '</TABLE>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		// Domains table: one row per PhysicalTable target of a standard, tagged with the parent's
		// name in the same retained way. PROC SQL counts these rows per standard further down.
		codeGen.addSourceCode("put '<TABLE name=\"Domains\">';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<TABLE-PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/TransformationTargets/PhysicalTable</TABLE-PATH>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<COLUMN name=\"standardName\" retain=\"YES\">';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put ' <PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/@Name</PATH>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<TYPE>character</TYPE>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<DATATYPE>string</DATATYPE>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put ' <LENGTH>200</LENGTH>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put ' </COLUMN>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put ' <COLUMN name=\"Name\">';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		// The extra spaces inside these quoted strings only change the whitespace of the written
		// map, not its meaning.
		codeGen.addSourceCode("put '    <PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/TransformationTargets/PhysicalTable/@Name</PATH>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '   <TYPE>character</TYPE>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '  <DATATYPE>string</DATATYPE>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '  <LENGTH>200</LENGTH>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '  </COLUMN>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put ' </TABLE>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		// UsedByComponents table: one row per Job nested under SpecTargetTransformations, giving
		// its Name and PublicType along with the parent standard's name. These rows are counted
		// per standard below.
		codeGen.addSourceCode("put '<TABLE name=\"UsedByComponents\">';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<TABLE-PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/SpecTargetTransformations/Job</TABLE-PATH>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<COLUMN name=\"standardName\" retain=\"YES\">';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/@Name</PATH>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<TYPE>character</TYPE>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<DATATYPE>string</DATATYPE>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<LENGTH>200</LENGTH>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '</COLUMN>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<COLUMN name=\"Name\">';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/SpecTargetTransformations/Job/@Name</PATH>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<TYPE>character</TYPE>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<DATATYPE>string</DATATYPE>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<LENGTH>200</LENGTH>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '</COLUMN>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<COLUMN name=\"PublicType\">';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<PATH syntax=\"XPath\">/GetMetadataObjects/Objects/Job/SpecTargetTransformations/Job/@PublicType</PATH>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<TYPE>character</TYPE>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<DATATYPE>string</DATATYPE>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '<LENGTH>200</LENGTH>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '</COLUMN>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '</TABLE>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("put '</SXLEMAP>';" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.unIndent(INDENT);
		codeGen.addSourceCode("run;" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addCommentLine("Parse the response with the XML library engine and PROC SQL."); //$NON-NLS-1$
		// The XML engine reads the file whose fileref matches the libref, so this libref reads the
		// response file. Each TABLE in the map becomes a dataset: response.job, response.property,
		// response.domains and response.usedbycomponents.
		codeGen.addSourceCode("libname response xml xmlmap=map;" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addCommentLine("Create a HTML report for viewing the table."); //$NON-NLS-1$
		// The report is written to the location from getURL, wrapped in double quotes; the chained
		// calls work because addSourceCode returns the generator.
		codeGen.addSourceCode("filename myReport \"").addSourceCode(getURL()).addSourceCode("\";" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
		String sformat = getODSFormatType();
		// The ODS statement spans several lines and ends at the lone semicolon emitted below. The
		// stylesheet and extra options added in between therefore become options of the same
		// statement.
		codeGen.addSourceCode("ods ").addSourceCode(sformat).addSourceCode(" file=myReport " + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
		String sStyleSheet = getODSStyleSheet();
		// A stylesheet is added only when the format is exactly "html" and a non-empty path is
		// set. With format "pdf", for example, it is skipped even if a path exists. The trimmed
		// path is given a file: prefix.
		if (sformat.equals("html") && (sStyleSheet != null) && (sStyleSheet.length() > 0)) //$NON-NLS-1$
		{
			codeGen.addSourceCode("stylesheet=(URL=\"file:").addSourceCode(sStyleSheet.trim()) //$NON-NLS-1$
					.addSourceCode("\") " + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		}
		String sAdditionalOptions = getODSAdditionalOptions();
		// Extra options are appended as given; a null or empty value adds nothing.
		if ((sAdditionalOptions != null) && (sAdditionalOptions.length() > 0)) {
			codeGen.addSourceCode(sAdditionalOptions).addSourceCode("" + System.getProperty("line.separator")); //$NON-NLS-1$ //$NON-NLS-2$
		}

		codeGen.addSourceCode(";" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addCommentLine("create work datasets"); //$NON-NLS-1$
		// The rows are sorted by standardName because PROC TRANSPOSE with a BY statement needs its
		// input grouped in that order.
		codeGen.addSourceCode("proc sort data=response.property out=work.property;by standardName;run;" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		// The transpose turns property rows into columns. For example, rows (S1, version, 1.0) and
		// (S1, type, X) become one row for S1 with version=1.0 and type=X. ID Name names each new
		// column, VAR DefaultValue fills its cell, and the generated _NAME_ and _LABEL_ columns
		// are dropped.
		codeGen.addSourceCode("proc transpose data=work.property out=work.properties(drop=_NAME_ _LABEL_);" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("by standardName;" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("id Name;" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("var DefaultValue;" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("run;" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("proc sql;" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("create table work.domainsum as" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		// count(Name) counts non-missing names per standard. A standard with no PhysicalTable
		// targets has no rows in response.domains, so it gets no row here at all rather than a
		// zero.
		codeGen.addSourceCode("select standardName,count(Name) as domains from response.domains group by standardName;" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("create table work.componentsum as" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("select standardName, count(Name) as components from response.usedbycomponents group by standardName;" + System.getProperty("line.separator")); //$NON-NLS-1$ //$NON-NLS-2$
		// Joining starts from response.job with left joins, so a standard with no properties,
		// domains or components still appears, with missing values in those columns. Each joined
		// table has one row per standardName, so the result has one row per job row.
		codeGen.addSourceCode("create table work.datastandard as" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("select j.*,p.*,ds.*,cs.* from response.job j" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("left join work.properties p on j.name=p.standardname" + System.getProperty("line.separator"));//$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("left join work.domainsum ds on j.name=ds.standardname" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("left join work.componentsum cs on j.name=cs.standardname" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode(";" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("quit;" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("title \"Summary of Data Standards\";" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		// Missing numeric values print as 0. So a standard that the left join left without a
		// domainsum or componentsum row shows 0 domains or 0 components rather than a dot.
		codeGen.addSourceCode("options missing=0;" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		// split="/" breaks column labels at each slash. For example, "Domain/Template/Count"
		// prints as a three-line heading.
		codeGen.addSourceCode("proc print data=work.datastandard label noobs split=\"/\";" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		// name comes from response.job and domains and components from the SQL counts. The other
		// variables are expected to be columns made by the transpose, that is, property names of
		// the standards.
		codeGen.addSourceCode("var name basetype type version formalStandardName isactive supportsValidation identifier domains components vendor;" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("label name=\"Name\"" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("basetype=\"Base Type\"" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("type=\"Type\"" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("version=\"Version\"" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("formalStandardName=\"Formal Name\"" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("isActive=\"Active\"" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("SupportsValidation=\"Supports/Validation\"" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("identifier=\"Identifier\"" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("domains=\"Domain/Template/Count\"" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("components=\"Components/Count\"" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("vendor=\"Vendor\"" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode(";" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("run;" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		// This closes the destination opened above by calling getODSFormatType again, so it
		// matches only while that getter returns the same value both times.
		codeGen.addSourceCode("ods ").addSourceCode(getODSFormatType()).addSourceCode(" close;" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addCommentLine("Cleanup"); //$NON-NLS-1$
		// Cleanup clears the three temporary filerefs used for the request, the reply and the map.
		codeGen.addSourceCode("filename request;" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("filename response;" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		codeGen.addSourceCode("filename map;" + System.getProperty("line.separator")); //$NON-NLS-1$//$NON-NLS-2$
		return codeGen.getSourceBuffer();
	}

	/**
	 * Selecting this report needs no setup; the method intentionally does nothing.
	 */
	public void onSelected() {

	}

	/**
	 * Description text comes from the bundle on every call, like the name and category.
	 */
	public String getDescription() {
		return BUNDLE.getString("DataStandardReport.Desc.txt"); //$NON-NLS-1$
	}

	public String getName() {
		return BUNDLE.getString("DataStandardReport.Name.txt"); //$NON-NLS-1$
	}

}
