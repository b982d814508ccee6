/*
 * Builds and runs SAS code against a merged validation table held in a data model's validation
 * library, to read, insert, update and delete compliance check rows and to change their status. It
 * also returns SAS code strings, without running them, that copy chosen checks or the message
 * columns into an output dataset. Each method that touches the server follows the same order:
 * create a default workspace server, open it, open a code session, assign the validation libref if
 * it is not yet assigned, do the work, then in finally clear the libref it assigned and close and
 * dispose the server. Server exceptions are logged and rethrown as ComplianceException, while
 * failures during cleanup are only logged. The single-check overloads wrap the check in a
 * one-element list and delegate to the list versions.
 */
package com.ralnoro.ptc.cdi.compliance;

import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerUtils;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceBase;
import com.ralnoro.ptc.cdi.util.SASUtils;
import com.ralnoro.ptc.cdi.util.StringUtils;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsAppServerLibraryException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields, so each call builds and tears down its own server session, and calls share no
 * connection state.
 */
public class ComplianceMetadataServerInterfaceImpl extends
		MetaDataServerInterfaceBase implements
		IComplianceMetadataServerInterface {

	
	/**
	 * Gives the base class no utils object; the methods here reach the server through WsAppServer
	 * directly and use the base only for getServerConnection() logging.
	 */
	@Override
	protected IMetaDataServerUtils createUtilsObject() {
		return null;
	}

	
	@SuppressWarnings("javadoc")
	public List<ComplianceCheck> getComplianceChecks(DataModelBasicInfo dataStandard) throws ComplianceException{
		// Passes true so that draft checks are kept in the result, unlike
		// getActiveComplianceChecks.
		return getComplianceChecks( dataStandard, true);
	}

	/**
	 * Returns SAS code text and runs nothing. The code assigns the validation libref and then
	 * selects, from the merged table, the rows whose uniqueid appears in the comma-separated
	 * checksToRun, into outputDsName.
	 */
	public String createControlDatasetSASCode(DataModelBasicInfo dataModel, String checksToRun, String outputDsName){
	
		StringBuilder sasCode=new StringBuilder();
		// A null or empty name falls back to the default work dataset. This is decided before the
		// checks test, but it only matters when checks are given.
		if(outputDsName==null || outputDsName.length()<1){
			outputDsName="work.valdation_control";
		}
		
		// With no checks the caller gets an empty string, not even the libname statement.
		if(checksToRun==null || checksToRun.length()<1){
			return sasCode.toString();
		}
		
		// The split does not trim, so "A, B" puts " B" with its leading space into the IN list.
		// String.split also drops trailing empty items, so "A," yields only "A", while ",A" yields
		// "" and "A".
		String[] checksArray=checksToRun.split(",");
		SASLibrary validationLibrary=dataModel.getValidationLibrary();
		String validationLibref = validationLibrary.getLibref();
		String validationLibraryPath = SASUtils
		.concatenateLibraryPaths(validationLibrary
				.getPaths());	
				
		// The libname statement lets the generated code run in a session where the libref is not
		// yet assigned; the concatenated path goes through addLineBreaks before it is written.
		sasCode.append("libname ")
		.append(validationLibref)
		.append(' ')
		.append('\n')
		.append(ComplianceCheckUtils.addLineBreaks(new StringBuilder(validationLibraryPath)))
		.append('\n')
		.append(';');
		
		sasCode.append('\n');	
		sasCode.append("PROC SQL NOPRINT;").append('\n');
		sasCode.append("CREATE TABLE ").append(outputDsName)
		.append(' ').append('\n');
		// Two-level name libref.table that every generated statement in this class targets.
		String valMaster=validationLibref + "." +ComplianceCheckUtils.getMergedValidationTableName();
		// The drop list removes the description, message and parameter columns, so the control
		// dataset keeps only the remaining check attributes.
		sasCode.append("AS SELECT * FROM ").append(valMaster)
		.append("(drop=").append('\n');
		sasCode.append("sourcedescription messagetext parameter1 ")
		.append("parameter2 messagedetails)").append('\n');
		sasCode.append("WHERE uniqueid ").append('\n');
		sasCode.append("IN (");
		
		// A comma and newline go before every id after the first, so "A,B" becomes quoted A, then
		// a comma and newline, then quoted B.
		for(int i=0; i<checksArray.length;++i){
			if(i>0){
				sasCode.append(',').append('\n');
			}
			sasCode.append(ComplianceCheckUtils.quoteString(checksArray[i]));
		}
		
		sasCode.append(") ").append('\n');
		sasCode.append("ORDER BY uniqueid;").append('\n');
		// QUIT ends PROC SQL; the run statement follows it.
		sasCode.append("QUIT;").append('\n').append("run;").
								append('\n');

		return sasCode.toString();
	}
	
	
	/**
	 * Returns null for any id.
	 */
	public String generateComplianceCheckTransformationSASCode(String complianceCheckTransformationID) {
		return null;
	}

	
	/**
	 * Returns null whatever filter check is passed.
	 */
	@SuppressWarnings("javadoc")
	public List<ComplianceCheck> getComplianceChecks(
			ComplianceCheck checksToRetrieve) {
		return null;
	}
	
	/**
	 * Inserts one row built from every check field into the merged validation table through a PROC
	 * SQL INSERT with a SET list, run on a fresh server session.
	 */
	public void addComplianceCheck(ComplianceCheck check, DataModelBasicInfo dataModel) throws ComplianceException{
		WsAppServer srvr = null;
		// Records whether the libref was assigned before this call, so that finally clears only an
		// assignment this call made and leaves a caller's own assignment in place.
		boolean librefAlreadyAssigned=false;
		SASLibrary validationLibrary=dataModel.getValidationLibrary();
		String validationLibref = validationLibrary.getLibref();
		 String validationLibraryPath = SASUtils
			.concatenateLibraryPaths(validationLibrary
					.getPaths());
	
		
		try {
			// When no server is created, the body is skipped and nothing is inserted.
			srvr = WsAppServer.createDefaultAppServer();
			if (srvr != null) {
				srvr.open();
				srvr.openSASCodeSession();
				// assign the library
				librefAlreadyAssigned = srvr.isLibrefAssigned(validationLibref);
				if (!librefAlreadyAssigned) {
					srvr.assignLibref(validationLibref, "BASE",
								validationLibraryPath, "");
				}
				
				StringBuilder sasCode=new StringBuilder();
				sasCode.append("PROC SQL NOPRINT;").append('\n').
				append("INSERT INTO ").append(validationLibref)
						.append('.').append(ComplianceCheckUtils.getMergedValidationTableName()).append('\n');
				// INSERT INTO ... SET col=value form: each pair is followed by a comma, except
				// messagetext, which ends the list.
				sasCode.append("set ");
				// Text fields go through quoteString. checkstatus is written unquoted as a number
				// and becomes 0 when StringUtils.isEmpty judges it empty, so an empty status
				// inserts 0. codelogic, sourcedescription and messagetext are also passed through
				// addLineBreaks after quoting.
				sasCode.append("checkid=").append(ComplianceCheckUtils.quoteString(check.getCheckID())).append(',').append('\n')							
					.append("standard=").append(ComplianceCheckUtils.quoteString(check.getStandard())).append(',').append('\n')
					.append("standardversion=").append(ComplianceCheckUtils.quoteString(check.getStandardVersion())).append(',').append('\n')
					.append("checksource=").append(ComplianceCheckUtils.quoteString(check.getCheckSource())).append(',').append('\n')
					.append("sourceid=").append(ComplianceCheckUtils.quoteString(check.getSourceID())).append(',').append('\n')			
					.append("checkseverity=").append(ComplianceCheckUtils.quoteString(check.getCheckSeverity())).append(',').append('\n')
					.append("checktype=").append(ComplianceCheckUtils.quoteString(check.getCheckType())).append(',').append('\n')
					.append("codesource=").append(ComplianceCheckUtils.quoteString(check.getCodeSource())).append(',').append('\n')
					.append("usesourcemetadata=").append(ComplianceCheckUtils.quoteString(check.getUseSourceMetadata())).append(',').append('\n')
					.append("tablescope=").append(ComplianceCheckUtils.quoteString(check.getTableScope())).append(',').append('\n')
					.append("columnscope=").append(ComplianceCheckUtils.quoteString(check.getColumnScope())).append(',').append('\n')
					.append("codelogic=").append('\n').append(ComplianceCheckUtils.addLineBreaks(ComplianceCheckUtils.quoteString(check.getCodeLogic()))).append(',').append('\n')					
					.append("lookuptype=").append(ComplianceCheckUtils.quoteString(check.getLookupType())).append(',').append('\n')
					.append("lookupsource=").append(ComplianceCheckUtils.quoteString(check.getLookupSource())).append(',').append('\n')
					.append("standardref=").append(ComplianceCheckUtils.quoteString(check.getStandardRef())).append(',').append('\n')
					.append("reportingcolumns=").append(ComplianceCheckUtils.quoteString(check.getReportingColumns())).append(',').append('\n')
					.append("checkstatus=").append(StringUtils.isEmpty(check.getCheckStatus())?"0":check.getCheckStatus()).append(',').append('\n')
					.append("reportall=").append(ComplianceCheckUtils.quoteString(check.getReportAll())).append(',').append('\n')			
					.append("uniqueid=").append(ComplianceCheckUtils.quoteString(check.getUniqueID())).append(',').append('\n')
					.append("sourcedescription=").append(ComplianceCheckUtils.addLineBreaks(ComplianceCheckUtils.quoteString(check.getDescription()))).append(',').append('\n')
					.append("messagetext=").append(ComplianceCheckUtils.addLineBreaks(ComplianceCheckUtils.quoteString(check.getMessageText()))).append('\n');

					// The semicolon ends the INSERT statement and quit ends PROC SQL.
					sasCode.append(';').append('\n');
					sasCode.append("quit;").append('\n');
				srvr.submitSASCode(sasCode.toString());
			}		
		} catch (WsAppServerFailException e) {
			// Each server failure type is logged and rethrown as ComplianceException carrying only
			// its message.
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ComplianceException(e.getLocalizedMessage());
		} catch (WsAppServerLibraryException e) {
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ComplianceException(e.getLocalizedMessage());
		} 		
		catch (WsAppServerCodeException e) {
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ComplianceException(e.getLocalizedMessage());
		} catch(ComplianceException ce)
		{
			// A ComplianceException raised inside the block is logged and rethrown unchanged
			// rather than wrapped again.
			getServerConnection().getLogger().error(ce.getLocalizedMessage());
			throw ce;
			
		}
		finally {
			// Cleanup runs in dependency order: clear the libref this call assigned, close the
			// code session, close the server, then dispose it. Any Throwable here is logged and
			// swallowed, so a cleanup failure cannot replace the method's own exception.
			try{
				if (!librefAlreadyAssigned) {
					srvr.clearLibref(validationLibref);
				}
				if( srvr.isSASCodeSessionOpen())
					srvr.closeSASCodeSession();
				if (srvr.isOpen())
					srvr.close();
				srvr.dispose();
			}
			catch(Throwable t)
			{
				getServerConnection().getLogger().error(t.getLocalizedMessage());
			}
		}	
	
	}
	
	
	/**
	 * Wraps the single check in a list so that one DELETE path serves both overloads.
	 */
	public void deleteComplianceCheck(ComplianceCheck check, DataModelBasicInfo dataStandard) throws ComplianceException{
		List<ComplianceCheck> checks=new ArrayList<ComplianceCheck>();
		checks.add(check);
		deleteComplianceCheck(checks,dataStandard);
		
	}
	
	/**
	 * Deletes, in one PROC SQL statement, every row whose uniqueid matches one of the given
	 * checks. For ids u1 and u2 the code reads "where uniqueid in (" followed by quoted u1, a
	 * comma and newline, quoted u2, and ");".
	 */
	public void deleteComplianceCheck(List<ComplianceCheck> checks, DataModelBasicInfo dataModel) throws ComplianceException{
		WsAppServer srvr = null;
		SASLibrary validationLibrary=dataModel.getValidationLibrary();
		String validationLibref = validationLibrary.getLibref();
		 String validationLibraryPath = SASUtils
			.concatenateLibraryPaths(validationLibrary
					.getPaths());
		// Resolved once so that the same table name is used for the whole statement.
		String valTable = ComplianceCheckUtils.getMergedValidationTableName();
		boolean librefAlreadyAssigned=false;
		
		try {
			srvr = WsAppServer.createDefaultAppServer();
			if (srvr != null) {
				srvr.open();
				srvr.openSASCodeSession();
				// assign the library
				librefAlreadyAssigned = srvr.isLibrefAssigned(validationLibref);
				if (!librefAlreadyAssigned) {
					srvr.assignLibref(validationLibref, "BASE",
								validationLibraryPath, "");
				}
				
				StringBuilder sasCode=new StringBuilder();
				sasCode.append("PROC SQL NOPRINT;").append('\n');				  
				  sasCode.append("delete from ").append(validationLibref)
				  .append('.').append(valTable);
				  sasCode.append('\n');
				  sasCode.append("where uniqueid in (");
				  // The counter is pre-incremented, so the comma separator is written before every
				  // id except the first.
				  int i=0;
				  
				  for(ComplianceCheck ch : checks ){
					  if(++i >1){
						  sasCode.append(',').append('\n');										
					  }							
					  // Only the unique id of each check is used; its other fields play no part in
					  // the delete.
					  sasCode.append(ComplianceCheckUtils.quoteString(ch.getUniqueID()));
				  }
				
				  sasCode.append(");").append('\n');
				  sasCode.append("quit;").append('\n');

				srvr.submitSASCode(sasCode.toString());
			}	
	
		} catch (WsAppServerFailException e) {
			// Server errors are logged and rethrown as ComplianceException.
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ComplianceException(e.getLocalizedMessage());
		} catch (WsAppServerLibraryException e) {
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ComplianceException(e.getLocalizedMessage());
		} 		
		catch (WsAppServerCodeException e) {
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ComplianceException(e.getLocalizedMessage());
		}
		finally {
			// Same guarded cleanup as in the insert: the libref is cleared only if this call
			// assigned it, and any failure is logged, not thrown.
			try{
				if (!librefAlreadyAssigned) {
					srvr.clearLibref(validationLibref);
				}
				if( srvr.isSASCodeSessionOpen())
					srvr.closeSASCodeSession();
				if (srvr.isOpen())
					srvr.close();
				srvr.dispose();
		}
		catch(Throwable t)
		{
			getServerConnection().getLogger().error(t.getLocalizedMessage());
		}
	
	}
	
	}
	
	/**
	 * Overwrites every stored field of the row whose uniqueid equals the check's unique id. Unlike
	 * the insert, only codelogic passes through addLineBreaks here, and description and
	 * messagetext are written quoted as they are.
	 */
	public void updateComplianceCheck(ComplianceCheck check, DataModelBasicInfo dataModel) throws ComplianceException{
		WsAppServer srvr = null;
		SASLibrary validationLibrary=dataModel.getValidationLibrary();
		String validationLibref = validationLibrary.getLibref();
		 String validationLibraryPath = SASUtils
			.concatenateLibraryPaths(validationLibrary
					.getPaths());
		 String valTable = ComplianceCheckUtils.getMergedValidationTableName();
		boolean librefAlreadyAssigned=false;
		
		try {
			srvr = WsAppServer.createDefaultAppServer();
			if (srvr != null) {
				srvr.open();
				srvr.openSASCodeSession();
				// assign the library
				librefAlreadyAssigned = srvr.isLibrefAssigned(validationLibref);
				if (!librefAlreadyAssigned) {
					srvr.assignLibref(validationLibref, "BASE",
								validationLibraryPath, "");
				}
				
				StringBuilder sasCode=new StringBuilder();
				sasCode.append("PROC SQL NOPRINT;").append('\n');
				  sasCode.append("update ").append(validationLibref)
				  .append('.').append(valTable);
				  sasCode.append('\n');
				  sasCode.append("set").append('\n');
				  // uniqueid identifies the row and is not updated
				  sasCode.append("checkid = ").append(ComplianceCheckUtils.quoteString(check.getCheckID())).append(',').append('\n')							
					.append("standard = ").append(ComplianceCheckUtils.quoteString(check.getStandard())).append(',').append('\n')
					.append("standardversion = ").append(ComplianceCheckUtils.quoteString(check.getStandardVersion())).append(',').append('\n')
					.append("checksource = ").append(ComplianceCheckUtils.quoteString(check.getCheckSource())).append(',').append('\n')
					.append("sourceid = ").append(ComplianceCheckUtils.quoteString(check.getSourceID())).append(',').append('\n')			
					.append("checkseverity = ").append(ComplianceCheckUtils.quoteString(check.getCheckSeverity())).append(',').append('\n')
					.append("checktype = ").append(ComplianceCheckUtils.quoteString(check.getCheckType())).append(',').append('\n')
					.append("codesource = ").append(ComplianceCheckUtils.quoteString(check.getCodeSource())).append(',').append('\n')
					.append("usesourcemetadata = ").append(ComplianceCheckUtils.quoteString(check.getUseSourceMetadata())).append(',').append('\n')
					.append("tablescope = ").append(ComplianceCheckUtils.quoteString(check.getTableScope())).append(',').append('\n')
					.append("columnscope = ").append(ComplianceCheckUtils.quoteString(check.getColumnScope())).append(',').append('\n')
					.append("codelogic = ").append(ComplianceCheckUtils.addLineBreaks(ComplianceCheckUtils.quoteString(check.getCodeLogic()))).append(',').append('\n')					
					.append("lookuptype = ").append(ComplianceCheckUtils.quoteString(check.getLookupType())).append(',').append('\n')
					.append("lookupsource = ").append(ComplianceCheckUtils.quoteString(check.getLookupSource())).append(',').append('\n')
					.append("standardref = ").append(ComplianceCheckUtils.quoteString(check.getStandardRef())).append(',').append('\n')
					.append("reportingcolumns = ").append(ComplianceCheckUtils.quoteString(check.getReportingColumns())).append(',').append('\n')
					.append("checkstatus = ").append(StringUtils.isEmpty(check.getCheckStatus())?"0":check.getCheckStatus()).append(',').append('\n')
					.append("reportall = ").append(ComplianceCheckUtils.quoteString(check.getReportAll())).append(',').append('\n')			
					.append("sourcedescription = ").append(ComplianceCheckUtils.quoteString(check.getDescription())).append(',').append('\n')
					.append("messagetext = ").append(ComplianceCheckUtils.quoteString(check.getMessageText())).append('\n');
				  
				  // The WHERE clause picks the row by its quoted unique id; an id that matches no
				  // row updates nothing.
				  sasCode.append(" where uniqueid = ").append(ComplianceCheckUtils.quoteString(check.getUniqueID()));
				  // The semicolon ends the UPDATE and quit ends PROC SQL.
				  sasCode.append(';').append('\n');
				  sasCode.append("quit;").append('\n');
						
				// Submitted as a single block, so all columns of the row change in one statement.
				srvr.submitSASCode(sasCode.toString());
			}		
		} catch (WsAppServerFailException e) {
			// Server failure types are wrapped into ComplianceException after logging.
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ComplianceException(e.getLocalizedMessage());
		} catch (WsAppServerLibraryException e) {
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ComplianceException(e.getLocalizedMessage());
		} 		
		catch (WsAppServerCodeException e) {
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ComplianceException(e.getLocalizedMessage());
		} catch(ComplianceException ce)
		{
			getServerConnection().getLogger().error(ce.getLocalizedMessage());
			throw ce;
			
		}
		finally {
			// Guarded cleanup: a failure while clearing the libref, closing or disposing is logged
			// and swallowed.
			try{
				if (!librefAlreadyAssigned) {
					srvr.clearLibref(validationLibref);
				}
				if( srvr.isSASCodeSessionOpen())
					srvr.closeSASCodeSession();
				if (srvr.isOpen())
					srvr.close();
				srvr.dispose();
			}
			catch(Throwable t)
			{
				getServerConnection().getLogger().error(t.getLocalizedMessage());
			}
		}	
	
	}
	
	/**
	 * Passes false so that checks reporting isDraft() are dropped from the result.
	 */
	public List<ComplianceCheck> getActiveComplianceChecks(DataModelBasicInfo dataStandard) throws ComplianceException{
		return getComplianceChecks( dataStandard, false);
	}
	
	
	/**
	 * Reads every row of the merged validation table into ComplianceCheck objects, then filters
	 * drafts after the server has been released.
	 */
	private List<ComplianceCheck> getComplianceChecks(DataModelBasicInfo dataStandard, boolean includeDraftChecks) throws ComplianceException{
		/* 
		 * Reads the compliance checks from the merged validation table;
		 * draft checks are left out unless includeDraftChecks is set.
		 */
		List<ComplianceCheck> applicableChecks = new ArrayList<ComplianceCheck>();
		WsAppServer srvr = null;
		SASLibrary validationLibrary=dataStandard.getValidationLibrary();
		String validationLibref = validationLibrary.getLibref();
		 String validationLibraryPath = SASUtils
		.concatenateLibraryPaths(validationLibrary
				.getPaths());
		String valTable = ComplianceCheckUtils.getMergedValidationTableName();  
		// Declared outside the try so that finally can close the result set before the session is
		// torn down.
		MVAResultSet tableRows=null;
		boolean librefAlreadyAssigned=false;
		
		try {
			 srvr = WsAppServer.createDefaultAppServer();
				if (srvr != null) {
					srvr.open();
					srvr.openSASCodeSession();
					// assign the library
					librefAlreadyAssigned = srvr.isLibrefAssigned(validationLibref);
					if (!librefAlreadyAssigned) {
						srvr.assignLibref(validationLibref, "BASE",
									validationLibraryPath, "");
					}
					// Checked again after the assign attempt; if the libref is still unassigned,
					// no rows are read and an empty list is returned.
					if(srvr.isLibrefAssigned(validationLibref)){
						// Reads the merged validation table as DATA with no further selection
						// arguments, so every row comes back.
						tableRows = srvr.getTable(validationLibref, valTable, "DATA", null, null);
			
						// These locals are reused for each row and overwritten before use, so no
						// value carries over between checks.
						String modelVersion=null;
						String uniqueId=null;
						String checkId=null;
						String checkSource=null;
						String sourceId=null;
						String checkSeverity=null;
						String checkType=null;
						String codeSource=null;
						String domainReq=null;
						String columnReq=null;
						String codeLogic=null;
						String lookupType=null;
						String lookupSource=null;
						String useSourceModel=null;
						String standardRef=null;
						String reportingColumns=null;
						String reportAll=null;
						String description=null;
						String standard=null;
						String checkstatus=null;
						String messageText = null;
						
						
						while (tableRows.next()){
							// checkid is trimmed first because it decides whether the row is kept;
							// rows whose trimmed checkid StringUtils.isEmpty judges empty are
							// skipped entirely.
							checkId= tableRows.getString("checkid");
							if(checkId != null)
								checkId = checkId.trim();
							if(!StringUtils.isEmpty(checkId)){
								
							
							ComplianceCheck check = new ComplianceCheck();
							
							// checkId is already non-null inside this branch.
							check.setCheckID(checkId == null ? "" :checkId);
							standard = tableRows.getString("standard");					
							// Every later column follows one rule: read by name, trim, and store
							// an empty string for null, so no ComplianceCheck field is left null.
							// A stored " A " becomes "A".
							check.setStandard(standard == null ? "" :standard.trim());
							modelVersion=tableRows.getString("standardversion");											
							check.setStandardVersion(modelVersion == null ? "" :modelVersion.trim());
							checkSource= tableRows.getString("checksource");
							check.setCheckSource(checkSource == null ? "" :checkSource.trim());
							sourceId=tableRows.getString("sourceid");
							check.setSourceID(sourceId == null ? "" :sourceId.trim());
							checkSeverity=tableRows.getString("checkseverity");
							check.setCheckSeverity(checkSeverity == null ? "" :checkSeverity.trim());
							checkType=tableRows.getString("checktype");
							check.setCheckType(checkType == null ? "" :checkType.trim());
							codeSource=tableRows.getString("codesource");
							check.setCodeSource(codeSource == null ? "" :codeSource.trim());						
							useSourceModel=tableRows.getString("usesourcemetadata");
							check.setUseSourceMetadata(useSourceModel == null ? "" :useSourceModel.trim());
							domainReq=tableRows.getString("tablescope");
							check.setTableScope(domainReq == null ? "" :domainReq.trim());
							columnReq=tableRows.getString("columnscope");
							check.setColumnScope(columnReq == null ? "" :columnReq.trim());							
							codeLogic=tableRows.getString("codelogic");
							check.setCodeLogic(codeLogic == null ? "" :codeLogic.trim());							
							lookupType=tableRows.getString("lookuptype");
							check.setLookupType(lookupType == null ? "" :lookupType.trim());							
							lookupSource=tableRows.getString("lookupsource");
							check.setLookupSource(lookupSource == null ? "" :lookupSource.trim());
							standardRef=tableRows.getString("standardref");
							check.setStandardRef(standardRef == null ? "" :standardRef.trim());							
							reportingColumns=tableRows.getString("reportingcolumns");
							check.setReportingColumns(reportingColumns == null ? "" :reportingColumns.trim());						
							// The status is kept as trimmed text, not a number; isDraft() later
							// decides draft filtering from the check object.
							checkstatus=tableRows.getString("checkstatus");
							check.setCheckStatus(checkstatus == null ? "" :checkstatus.trim());
							reportAll=tableRows.getString("reportall");
							check.setReportAll(reportAll == null ? "" :reportAll.trim());
							uniqueId=tableRows.getString("uniqueid");
							check.setUniqueID(uniqueId == null ? "" :uniqueId.trim());						
							description=tableRows.getString("sourcedescription");
							check.setDescription(description == null ? "" :description.trim());
							messageText = tableRows.getString("messagetext");
							check.setMessageText(messageText == null ? "" :messageText.trim());
							applicableChecks.add(check);
							}
							}
					
					}
		}
		} catch (SQLException me){
			// SQLException from reading the result set is logged and wrapped like the server
			// errors.
			getServerConnection().getLogger().error(me.getLocalizedMessage());
			throw new ComplianceException(me.getLocalizedMessage());
		} catch (WsAppServerFailException wasfe){
			getServerConnection().getLogger().error(wasfe.getLocalizedMessage());
			throw new ComplianceException(wasfe.getLocalizedMessage());
		} catch (WsAppServerLibraryException e) {
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ComplianceException(e.getLocalizedMessage());
		} 
		finally {
			// The result set is closed before the libref is cleared and the session closed; every
			// step shares one catch, so a failure is logged and the remaining steps of this block
			// are skipped.
			try{
				if(tableRows!=null)
					tableRows.close();
				if (!librefAlreadyAssigned) {
					srvr.clearLibref(validationLibref);
				}
				if( srvr.isSASCodeSessionOpen())
					srvr.closeSASCodeSession();
				if (srvr.isOpen())
					srvr.close();
				srvr.dispose();
			}    	
			catch (Throwable e){
				getServerConnection().getLogger().error(e.getLocalizedMessage());
			}
		}
		
		
		
		// A new list is built after the finally block, so filtering runs with the server already
		// released.
		List<ComplianceCheck> returnList = new ArrayList<ComplianceCheck>();
		if(includeDraftChecks){
			returnList.addAll(applicableChecks);
		} else {
			for(ComplianceCheck c: applicableChecks)
			{
				// Only checks whose isDraft() returns false are kept.
				if(!c.isDraft())
					returnList.add(c);
			}
		}
		
		
		
		return returnList;

	}

	/**
	 * Wraps one check so that the status update shares the list version's single UPDATE.
	 */
	public void setCheckStatus(ComplianceCheck check,
			DataModelBasicInfo dataStandard, int status) throws ComplianceException {
		List<ComplianceCheck> checks=new ArrayList<ComplianceCheck>();
		checks.add(check);
		setCheckStatus(checks,dataStandard,status);
		
	}
	
	/**
	 * Sets checkstatus to the given integer for every row whose uniqueid matches one of the
	 * checks, in one PROC SQL UPDATE. For status 1 and ids a and b the code reads "checkstatus =
	 * 1" then "where uniqueid in (" with quoted a, a comma and newline, quoted b, and ");".
	 */
	public void setCheckStatus(List<ComplianceCheck> checks,
			DataModelBasicInfo dataStandard, int status) throws ComplianceException {
		WsAppServer srvr = null;
		SASLibrary validationLibrary=dataStandard.getValidationLibrary();
		String validationLibref = validationLibrary.getLibref();
		 String validationLibraryPath = SASUtils
		.concatenateLibraryPaths(validationLibrary
				.getPaths());
		String tableName = ComplianceCheckUtils.getMergedValidationTableName();
		boolean librefAlreadyAssigned=false;
		
		try {
			srvr = WsAppServer.createDefaultAppServer();
			if (srvr != null) {
				srvr.open();
				srvr.openSASCodeSession();
				// assign the library
				librefAlreadyAssigned = srvr.isLibrefAssigned(validationLibref);
				if (!librefAlreadyAssigned) {
					srvr.assignLibref(validationLibref, "BASE",
								validationLibraryPath, "");
				}
				
				StringBuilder sasCode=new StringBuilder();
				sasCode.append("PROC SQL NOPRINT;").append('\n');
				  sasCode.append("update ").append(validationLibref)
				  .append('.').append(tableName);
				  sasCode.append('\n');
				  sasCode.append("set").append('\n');
				  // The int is appended unquoted, so the column receives a numeric value.
				  sasCode.append("checkstatus = ").append(status).
				   append('\n');
				  sasCode.append(" where uniqueid in (");
				  // Pre-incremented counter: a separator is written only before the second and
				  // later ids.
				  int i=0;
				  for(ComplianceCheck ch : checks ){
					  if(++i >1){
						  sasCode.append(',').append('\n');										
					  }							
					  sasCode.append(ComplianceCheckUtils.quoteString(ch.getUniqueID()));
				  }
				  sasCode.append(");").append('\n');
				  sasCode.append("quit;").append('\n');
					
				srvr.submitSASCode(sasCode.toString());
			}		
	
		} catch (WsAppServerFailException e) {
			// Server errors are logged and rethrown as ComplianceException.
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ComplianceException(e.getLocalizedMessage());
		} catch (WsAppServerLibraryException e) {
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ComplianceException(e.getLocalizedMessage());
		} 		
		catch (WsAppServerCodeException e) {
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ComplianceException(e.getLocalizedMessage());
		}
		finally {
			// Same guarded cleanup as the other write methods; errors are logged, not thrown.
			try{
				if (!librefAlreadyAssigned) {
					srvr.clearLibref(validationLibref);
				}
				if( srvr.isSASCodeSessionOpen())
					srvr.closeSASCodeSession();
				if (srvr.isOpen())
					srvr.close();
				srvr.dispose();
			}	
			catch(Throwable t)
			{
				getServerConnection().getLogger().error(t.getLocalizedMessage());
			}
	}
	}
	
	/**
	 * Returns SAS code text, without running it, that assigns the validation libref and copies
	 * every row's message-related columns into outputDsName. checkid is renamed to resultid, and
	 * unlike the control dataset code there is no WHERE clause and no early empty return.
	 */
	public String createMessagesDatasetSASCode(DataModelBasicInfo dataModel, String outputDsName){
	
		StringBuilder sasCode=new StringBuilder();
		// A null or empty name defaults to the messages table name in the work library.
		if(outputDsName==null || outputDsName.length()<1){
			outputDsName="work." + ComplianceCheckUtils.getMessagesTableName();
		}		
		SASLibrary validationLibrary=dataModel.getValidationLibrary();
		String validationLibref = validationLibrary.getLibref();
		String validationLibraryPath = SASUtils
		.concatenateLibraryPaths(validationLibrary
				.getPaths());	
				
		sasCode.append("libname ")
		.append(validationLibref)
		.append(' ')
		.append('\n')
		.append(ComplianceCheckUtils.addLineBreaks(new StringBuilder(validationLibraryPath)))
		.append('\n')
		.append(';');
		
		sasCode.append('\n');	
		sasCode.append("PROC SQL NOPRINT;").append('\n');
		sasCode.append("CREATE TABLE ").append(outputDsName)
		.append(' ').append('\n');
		String valMaster=validationLibref + "." + ComplianceCheckUtils.getMergedValidationTableName();
		// checkid is aliased as resultid, and the ORDER BY below refers to that alias.
		sasCode.append("AS SELECT checkid as resultid, standardversion, checksource, ")
		.append("sourceid, checkseverity, ").append("sourcedescription, messagetext, parameter1, ")
		.append("parameter2, messagedetails").append('\n');
		sasCode.append(" FROM ").append(valMaster)
		.append('\n');
		// Rows are sorted by resultid, then standardversion, then checksource.
		sasCode.append("ORDER BY resultid, standardversion, checksource;").append('\n');		
		sasCode.append("QUIT;").append('\n').append("run;").
								append('\n');

		return sasCode.toString();
	}
	
}
