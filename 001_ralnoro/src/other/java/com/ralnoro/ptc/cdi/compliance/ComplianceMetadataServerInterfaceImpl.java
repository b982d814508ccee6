package com.ralnoro.ptc.cdi.compliance;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerUtils;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceBase;
import com.ralnoro.ptc.cdi.util.StringUtils;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsAppServerLibraryException;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * performs tasks related to compliance checks going through the SAS Metadata and Workspace Servers
 */
public class ComplianceMetadataServerInterfaceImpl extends MetaDataServerInterfaceBase implements IComplianceMetadataServerInterface {	

	/**
	 * getComplianceChecks will return a list of all compliance checks, including draft checks,
	 * for the specified data standard object.
	 * @param dataStandard - the data standard for which compliance checks will be retrieved
	 * @return a list of all compliance checks for the specified data standard object
	 * @throws ComplianceException
	 */
	@Override
	public List<ComplianceCheck> getComplianceChecks(DataModelBasicInfo dataStandard) throws ComplianceException {
		return getComplianceChecks(dataStandard, true);
	}

	/**
	 * This method is responsible for build the SAS code used to create the compliance check
	 * control data set.  The control data set is used to indicate which compliance checks can 
	 * be run against a particular data set.
	 * 
	 * @param dataModel - the Data Model object for which the compliance check control data set is needed
	 * @param outputDsName - the 2 part name of the compliance check control data set to write
	 * @param checksToRun - a comma separated list of the UniqueID values for checks to be included
	 * @return the SAS code to write the compliance check control data set, or an empty string
	 * 		   if no checks are given.
	 * @throws ServiceException 
	 * @throws RemoteException 
	 * @throws MdException 
	 */
	@Override
	public String createControlDatasetSASCode(DataModelBasicInfo dataModel, String checksToRun, String outputDsName) throws ServiceException, RemoteException, MdException {
		// The default output name is applied before the empty-list check, so an empty checksToRun
		// returns "" without ever reading the data model's validation library.
		StringBuilder sasCode = new StringBuilder();
		
		if (outputDsName == null || outputDsName.length() <1) {
			outputDsName = "work.valdation_control";
		}

		// A null or empty list of checks yields an empty string, not a SAS program that selects
		// nothing.
		if (checksToRun == null || checksToRun.length() < 1) {
			return sasCode.toString();
		}

		// Each comma-separated piece becomes one quoted IN-list entry as given. For example,
		// "A1,B2" becomes IN ('A1',\n'B2') once quoteString has quoted each piece.
		String[] checksArray = checksToRun.split(",");
		SASLibrary validationLibrary = dataModel.getValidationLibrary();
		String validationLibref = validationLibrary.getLibref();

		// The LIBNAME statement comes first so the validation libref exists in the SAS session
		// before PROC SQL reads from it.
		String libnameStatement = ComplianceCheckUtils.addLineBreaks(new StringBuilder(validationLibrary.getLibnameStatement())).toString();
		sasCode.append(libnameStatement);
		sasCode.append("\n");

		sasCode.append("PROC SQL NOPRINT;").append("\n");
		sasCode.append("CREATE TABLE ").append(outputDsName).append(' ').append("\n");
		String valMaster = validationLibref + "." + ComplianceCheckUtils.getMergedValidationTableName();
		// These columns are dropped from the copy, so the control data set keeps the check
		// definitions but not the message text or parameters.
		sasCode.append("AS SELECT * FROM ").append(valMaster)
			   .append("(drop=").append("\n");
		sasCode.append("sourcedescription messagetext parameter1 ")
			   .append("parameter2 messagedetails)").append("\n");
		sasCode.append("WHERE uniqueid ").append("\n");
		sasCode.append("IN (");
		for (int i=0;i<checksArray.length;i++) {
			// The first entry gets no leading comma, and each later entry starts on its own line
			// after a comma.
			if (i>0) {
				sasCode.append(',').append("\n");
			}
			sasCode.append(ComplianceCheckUtils.quoteString(checksArray[i]));
		}
		sasCode.append(") ").append("\n");
		sasCode.append("ORDER BY uniqueid;").append("\n");
		sasCode.append("QUIT;").append("\n")
			   .append("run;").append("\n");

		// This second step runs after the CREATE TABLE and sets checkstatus to 1 on every row of
		// the new table. Every check selected into the control data set is therefore marked as one
		// to run, whatever its stored status was.
		sasCode.append("PROC SQL NOPRINT;").append("\n");
		sasCode.append("UPDATE ").append(outputDsName).append(' ').append("\n");
		sasCode.append("SET checkstatus=1;").append("\n");
		sasCode.append("QUIT;").append("\n")
			   .append("run;").append("\n");

		return sasCode.toString();
	}

	/**
	 * This method is responsible for build the SAS code used to create the compliance check
	 * Master data set from the merged validation table.
	 * 
	 * @param dataModel - the Data Model object for which the compliance check Master data set is needed
	 * @param outputDsName - the 2 part name of the compliance check Master data set to write
	 * @return the SAS code to write the compliance check Master data set, or an empty string
	 * 		   if validation is not supported for the data model.
	 * @throws ServiceException 
	 * @throws RemoteException 
	 * @throws MdException 
	 */
	@Override
	public String createValidationMasterDatasetSASCode(DataModelBasicInfo dataModel, String outputDsName) throws ServiceException, RemoteException, MdException {
		// This builds the same SELECT as the control data set but with no WHERE clause and no
		// status update, so it copies every check.
		StringBuilder sasCode = new StringBuilder();
		
		// The default name is the same one used for the control data set, so with default names
		// the two outputs overwrite each other.
		if (outputDsName == null || outputDsName.length() <1) {
			outputDsName = "work.valdation_control";
		}

		SASLibrary validationLibrary = dataModel.getValidationLibrary();
		// A missing validation library is tested before isValidationSupported, so neither the
		// libref nor the support flag is read when there is no library.
		if (validationLibrary == null) {
			return "";
		}
		String validationLibref = validationLibrary.getLibref();

		//if there is no "Validation" library associated with this data model then validation is not supported
		if (!dataModel.isValidationSupported()) {
			return "";
		}

		String libnameStatement = ComplianceCheckUtils.addLineBreaks(new StringBuilder(validationLibrary.getLibnameStatement())).toString();
		sasCode.append(libnameStatement);
		sasCode.append("\n");

		sasCode.append("PROC SQL NOPRINT;").append("\n");
		sasCode.append("CREATE TABLE ").append(outputDsName).append(' ').append("\n");
		String valMaster = validationLibref + "." + ComplianceCheckUtils.getMergedValidationTableName();
		sasCode.append("AS SELECT * FROM ").append(valMaster)
			   .append("(drop=").append("\n");
		sasCode.append("sourcedescription messagetext parameter1 ")
			   .append("parameter2 messagedetails)").append("\n");
		sasCode.append("ORDER BY uniqueid;").append("\n");
		sasCode.append("QUIT;").append("\n")
			   .append("run;").append("\n");

		return sasCode.toString();
	}

	/**
	 * Not implemented; always returns null.
	 * @param complianceCheckTransformationID - the ID (a.k.a. "Check ID") of the 
	 * compliance check for which the transformation code is to be retrieved.
	 * @return null
	 */
	@Override
	public String generateComplianceCheckTransformationSASCode(String complianceCheckTransformationID) {
		return null;
	}

   //========================================================================================
   //Interface methods not yet implemented
   //========================================================================================	
	@Override
	public List<ComplianceCheck> getComplianceChecks(ComplianceCheck checksToRetrieve) {
		return null;
	}

	//========================================================================================
	//Methods that require access to the tenant "Validation" library
	//on the metadata server
	//========================================================================================	
	@Override
	public void addComplianceCheck(ComplianceCheck check, DataModelBasicInfo dataModel) throws ComplianceException {
		// The librefAlreadyAssigned flag decides whether cleanup clears the libref. It stays false
		// until isLibrefAssigned returns. If anything fails before that, cleanup still tries to
		// clear the libref.
		WsAppServer srvr = null;
		boolean librefAlreadyAssigned = false;

		//get the validation library of this data model object
        SASLibrary validationLibrary = dataModel.getValidationLibrary();
        String validationLibref = validationLibrary.getLibref();

		try {
			//open the app server and app server session used to interact with the SAS data set
			//containing the compliance checks for the associated data model
			srvr = WsAppServer.createDefaultAppServer();
			if (srvr != null) {
				srvr.open();
				srvr.openSASCodeSession();

				//first verify that the validation library
				//is currently assigned
				librefAlreadyAssigned = srvr.isLibrefAssigned(validationLibref);
				//if the library is currently NOT assigned, then assign it
				if (!librefAlreadyAssigned) {
					// The library is assigned only when the session does not already have it, and
					// then only this call's cleanup releases it.
					srvr.assignLibref(validationLibrary.getRemoteMetadataLibrary());
				}

				StringBuilder sasCode = new StringBuilder();
				// The SET form of INSERT lists each column by name, so the order of the
				// assignments below does not have to match the table's column order.
				sasCode.append("PROC SQL NOPRINT;").append("\n")
				       .append("INSERT INTO ").append(validationLibref).append('.')
				       .append(ComplianceCheckUtils.getMergedValidationTableName()).append("\n");
				sasCode.append("set ");
				sasCode.append("checkid=")
					   .append(ComplianceCheckUtils.quoteString(check.getCheckID())).append(',')
					   .append("\n");
				sasCode.append("standard=")
				   	   .append(ComplianceCheckUtils.quoteString(check.getStandard())).append(',')
				   	   .append("\n");
				sasCode.append("standardversion=")
			   	   	   .append(ComplianceCheckUtils.quoteString(check.getStandardVersion())).append(',')
			   	   	   .append("\n");
				sasCode.append("checksource=")
	   	   	   		   .append(ComplianceCheckUtils.quoteString(check.getCheckSource())).append(',')
	   	   	   		   .append("\n");
				sasCode.append("sourceid=")
	   	   			   .append(ComplianceCheckUtils.quoteString(check.getSourceID())).append(',')
	   	   			   .append("\n");
				sasCode.append("checkseverity=")
   	   			   	   .append(ComplianceCheckUtils.quoteString(check.getCheckSeverity())).append(',')
		   			   .append("\n");
				sasCode.append("checktype=")
   	   			   	   .append(ComplianceCheckUtils.quoteString(check.getCheckType())).append(',')
		   			   .append("\n");
				sasCode.append("codesource=")
   	   			   	   .append(ComplianceCheckUtils.quoteString(check.getCodeSource())).append(',')
		   			   .append("\n");
				sasCode.append("usesourcemetadata=")
	   	   			   .append(ComplianceCheckUtils.quoteString(check.getUseSourceMetadata())).append(',')
			   		   .append("\n");
				sasCode.append("tablescope=")
				       .append(ComplianceCheckUtils.quoteString(check.getTableScope())).append(',')
				       .append("\n");
				sasCode.append("columnscope=")
			   	   	   .append(ComplianceCheckUtils.quoteString(check.getColumnScope())).append(',')
			   	   	   .append("\n");
		    // codelogic, sourcedescription and messagetext are passed through addLineBreaks after
		    // quoting, because they can hold long text. The shorter columns are only quoted.
		    sasCode.append("codelogic=").append("\n")
		    	   .append(ComplianceCheckUtils.addLineBreaks(ComplianceCheckUtils.quoteString(check.getCodeLogic()))).append(',')
		    	   .append("\n");
			sasCode.append("lookuptype=")
		    	   .append(ComplianceCheckUtils.quoteString(check.getLookupType())).append(',')
		    	   .append("\n");
			sasCode.append("lookupsource=")
		    	   .append(ComplianceCheckUtils.quoteString(check.getLookupSource())).append(',')
		    	   .append("\n");
			sasCode.append("standardref=")
	    	   	   .append(ComplianceCheckUtils.quoteString(check.getStandardRef())).append(',')
	    	   	   .append("\n");
			sasCode.append("reportingcolumns=")
	    	   	   .append(ComplianceCheckUtils.quoteString(check.getReportingColumns())).append(',')
	    	   	   .append("\n");
			// checkstatus is written unquoted as a numeric value, and a null or empty status is
			// inserted as 0.
			sasCode.append("checkstatus=")
   	   	   		   .append(StringUtils.isEmpty(check.getCheckStatus())?"0":check.getCheckStatus()).append(',')
   	   	   		   .append("\n");
			sasCode.append("reportall=")
	   	   		   .append(ComplianceCheckUtils.quoteString(check.getReportAll())).append(',')
   	   	   		   .append("\n");
			sasCode.append("uniqueid=")
   	   			   .append(ComplianceCheckUtils.quoteString(check.getUniqueID())).append(',')
   	   			   .append("\n");
		    sasCode.append("sourcedescription=")
   	   	   		   .append(ComplianceCheckUtils.addLineBreaks(ComplianceCheckUtils.quoteString(check.getDescription()))).append(',')
   	   	   		   .append("\n");
			// messagetext is the last assignment, so it takes no trailing comma before the closing
			// semicolon.
			sasCode.append("messagetext=")
	   	   		   .append(ComplianceCheckUtils.addLineBreaks(ComplianceCheckUtils.quoteString(check.getMessageText()))).append("\n");
			sasCode.append(';').append("\n");
			sasCode.append("quit;").append("\n");

			//submit the SAS code that inserts the compliance check
			srvr.submitSASCode(sasCode.toString());
			}
		} catch (WsAppServerFailException e) {
			// Every failure is logged and then rethrown as a ComplianceException that carries only
			// the message, so the original exception type and stack trace are not passed on.
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ComplianceException(e.getLocalizedMessage());
		} catch (WsAppServerLibraryException e) {
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ComplianceException(e.getLocalizedMessage());
		} catch (WsAppServerCodeException e) {
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ComplianceException(e.getLocalizedMessage());
		} catch (ComplianceException e) {
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			// A ComplianceException raised inside the block is logged and rethrown unchanged, not
			// wrapped again.
			throw e;
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ComplianceException(e.getLocalizedMessage());
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ComplianceException(e.getLocalizedMessage());
		} catch (MdException e) {
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ComplianceException(e.getLocalizedMessage());
		} finally {
			// Any cleanup failure is logged and swallowed, so it can never replace the exception
			// already propagating from the try block.
			try {
				cleanupAppServer(srvr, !librefAlreadyAssigned, validationLibref);	
			} catch (Throwable t) {
				getServerConnection().getLogger().error(t.getLocalizedMessage());
			}
		}
	}

	/**
	 * Releases what an app-server call set up, in reverse order: the libref, then the SAS code
	 * session, then the server connection, and finally dispose. Each close step checks its state
	 * first, so this is safe to call on a partly opened server. A null server is a no-op.
	 */
	public static void cleanupAppServer(WsAppServer srvr, boolean shouldClearLibref, String librefToClear) throws WsAppServerLibraryException, WsAppServerFailException {
		if (srvr != null) {
			if (shouldClearLibref) {
				// The libref is cleared while the code session is still open. It is cleared only
				// when the caller assigned it, so a libref that was already assigned in the
				// session stays in place for its owner.
				srvr.clearLibref(librefToClear);
			}
			if (srvr.isSASCodeSessionOpen()) {
				srvr.closeSASCodeSession();
			}
			if (srvr.isOpen()) {
				srvr.close();
			}
			// dispose runs whenever the server is non-null, even if it was never opened.
			srvr.dispose();
		}
	}

	/**
	 * This wraps the single check in a list so that one shared SQL path handles both single and
	 * bulk deletes.
	 */
	@Override
	public void deleteComplianceCheck(ComplianceCheck check, DataModelBasicInfo dataStandard) throws ComplianceException {
		List<ComplianceCheck> checks = new ArrayList<ComplianceCheck>();
		checks.add(check);
		deleteComplianceCheck(checks, dataStandard);
	}
	
	@Override
	public void deleteComplianceCheck(List<ComplianceCheck> checks, DataModelBasicInfo dataModel) throws ComplianceException {
		WsAppServer srvr = null;

        SASLibrary validationLibrary = dataModel.getValidationLibrary();
        String validationLibref = validationLibrary.getLibref();

		String valTable = ComplianceCheckUtils.getMergedValidationTableName();

        boolean librefAlreadyAssigned = false;
        
		try {
			//open the app server and app server session used to interact with the SAS data set
			//containing the compliance checks for the associated data model
			srvr = WsAppServer.createDefaultAppServer();
			if (srvr != null) {
				srvr.open();
				srvr.openSASCodeSession();

				//first verify that the validation library
				//is currently assigned
				librefAlreadyAssigned = srvr.isLibrefAssigned(validationLibref);
				//if the library is currently NOT assigned, then assign it
				if (!librefAlreadyAssigned) {
					srvr.assignLibref(validationLibrary.getRemoteMetadataLibrary());
				}

				StringBuilder sasCode = new StringBuilder();
				sasCode.append("PROC SQL NOPRINT;").append("\n");
				// Rows are matched by uniqueid only, so every row sharing that uniqueid is
				// deleted.
				sasCode.append("delete from ").append(validationLibref).append('.').append(valTable);
				sasCode.append("\n");
				sasCode.append("where uniqueid in (");
				// The counter starts at 0 and is incremented before the test, so only the first
				// uniqueid goes without a leading comma.
				int i=0;
				for (ComplianceCheck check :checks) {
					i++;
					if (i > 1) {
						sasCode.append(',').append("\n");
					}
					sasCode.append(ComplianceCheckUtils.quoteString(check.getUniqueID()));
				}
				sasCode.append(");").append("\n");
				sasCode.append("quit;").append("\n");
				srvr.submitSASCode(sasCode.toString());
			}
		} catch (WsAppServerFailException e) {
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ComplianceException(e.getLocalizedMessage());
		} catch(WsAppServerLibraryException e) {
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ComplianceException(e.getLocalizedMessage());
		} catch (WsAppServerCodeException e) {
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ComplianceException(e.getLocalizedMessage());
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ComplianceException(e.getLocalizedMessage());
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ComplianceException(e.getLocalizedMessage());
		} catch (MdException e) {
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ComplianceException(e.getLocalizedMessage());
		} finally {
			try {
				cleanupAppServer(srvr, !librefAlreadyAssigned, validationLibref);	
			} catch (Throwable t) {
				getServerConnection().getLogger().error(t.getLocalizedMessage());
			}
		}
	}

	@Override
	public void updateComplianceCheck(ComplianceCheck check, DataModelBasicInfo dataModel) throws ComplianceException {
		WsAppServer srvr = null;

        SASLibrary validationLibrary = dataModel.getValidationLibrary();
        String validationLibref = validationLibrary.getLibref();

		String valTable = ComplianceCheckUtils.getMergedValidationTableName();

        boolean librefAlreadyAssigned = false;
        
		try {
			//open the app server and app server session used to interact with the SAS data set
			//containing the compliance checks for the associated data model
			srvr = WsAppServer.createDefaultAppServer();
			if (srvr != null) {
				srvr.open();
				srvr.openSASCodeSession();

				//first verify that the validation library
				//is currently assigned
				librefAlreadyAssigned = srvr.isLibrefAssigned(validationLibref);
				//if the library is currently NOT assigned, then assign it
				if (!librefAlreadyAssigned) {
					srvr.assignLibref(validationLibrary.getRemoteMetadataLibrary());
				}

				StringBuilder sasCode = new StringBuilder();
				sasCode.append("PROC SQL NOPRINT;").append("\n");
				sasCode.append("update ").append(validationLibref).append('.').append(valTable);
				sasCode.append("\n");
				sasCode.append("set").append("\n");
				// Every column, including checkid, is overwritten from the check object. The row
				// is located only by the uniqueid in the WHERE clause below.
				sasCode.append("checkid = ")
					   .append(ComplianceCheckUtils.quoteString(check.getCheckID())).append(',')
					   .append("\n");
				sasCode.append("standard = ")
				   	   .append(ComplianceCheckUtils.quoteString(check.getStandard())).append(',')
				   	   .append("\n");
				sasCode.append("standardversion = ")
			   	   	   .append(ComplianceCheckUtils.quoteString(check.getStandardVersion())).append(',')
			   	   	   .append("\n");
				sasCode.append("checksource = ")
	   	   	   		   .append(ComplianceCheckUtils.quoteString(check.getCheckSource())).append(',')
	   	   	   		   .append("\n");
				sasCode.append("sourceid = ")
	   	   			   .append(ComplianceCheckUtils.quoteString(check.getSourceID())).append(',')
	   	   			   .append("\n");
				sasCode.append("checkseverity = ")
   	   			   	   .append(ComplianceCheckUtils.quoteString(check.getCheckSeverity())).append(',')
		   			   .append("\n");
				sasCode.append("checktype = ")
   	   			   	   .append(ComplianceCheckUtils.quoteString(check.getCheckType())).append(',')
		   			   .append("\n");
				sasCode.append("codesource = ")
   	   			   	   .append(ComplianceCheckUtils.quoteString(check.getCodeSource())).append(',')
		   			   .append("\n");
				sasCode.append("usesourcemetadata = ")
	   	   			   .append(ComplianceCheckUtils.quoteString(check.getUseSourceMetadata())).append(',')
			   		   .append("\n");
				sasCode.append("tablescope = ")
				       .append(ComplianceCheckUtils.quoteString(check.getTableScope())).append(',')
				       .append("\n");
				sasCode.append("columnscope = ")
			   	   	   .append(ComplianceCheckUtils.quoteString(check.getColumnScope())).append(',')
			   	   	   .append("\n");
		    sasCode.append("codelogic = ")
		    	   .append(ComplianceCheckUtils.addLineBreaks(ComplianceCheckUtils.quoteString(check.getCodeLogic()))).append(',')
		    	   .append("\n");
			sasCode.append("lookuptype = ")
		    	   .append(ComplianceCheckUtils.quoteString(check.getLookupType())).append(',')
		    	   .append("\n");
			sasCode.append("lookupsource = ")
		    	   .append(ComplianceCheckUtils.quoteString(check.getLookupSource())).append(',')
		    	   .append("\n");
			sasCode.append("standardref = ")
	    	   	   .append(ComplianceCheckUtils.quoteString(check.getStandardRef())).append(',')
	    	   	   .append("\n");
			sasCode.append("reportingcolumns = ")
	    	   	   .append(ComplianceCheckUtils.quoteString(check.getReportingColumns())).append(',')
	    	   	   .append("\n");
			// As in the insert, a null or empty status is written as 0.
			sasCode.append("checkstatus = ")
				   .append(StringUtils.isEmpty(check.getCheckStatus())?"0":check.getCheckStatus()).append(',')
   	   	   		   .append("\n");
			sasCode.append("reportall = ")
	   	   		   .append(ComplianceCheckUtils.quoteString(check.getReportAll())).append(',')
   	   	   		   .append("\n");
		    // Here sourcedescription and messagetext are quoted but not passed through
		    // addLineBreaks, unlike in the insert.
		    sasCode.append("sourcedescription = ")
   	   	   		   .append(ComplianceCheckUtils.quoteString(check.getDescription())).append(',')
   	   	   		   .append("\n");
			sasCode.append("messagetext = ")
	   	   		   .append(ComplianceCheckUtils.quoteString(check.getMessageText())).append("\n");
			// The leading space keeps WHERE separate from the preceding quoted value when the SQL
			// is submitted.
			sasCode.append(" where uniqueid = ").append(ComplianceCheckUtils.quoteString(check.getUniqueID()));
			sasCode.append(';').append("\n");
			sasCode.append("quit;").append("\n");

			//submit the SAS code that updates the compliance check
			srvr.submitSASCode(sasCode.toString());
			}
		} catch (WsAppServerFailException e) {
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ComplianceException(e.getLocalizedMessage());
		} catch (WsAppServerLibraryException e) {
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ComplianceException(e.getLocalizedMessage());
		} catch (WsAppServerCodeException e) {
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ComplianceException(e.getLocalizedMessage());
		} catch (ComplianceException e) {
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw e;
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ComplianceException(e.getLocalizedMessage());
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ComplianceException(e.getLocalizedMessage());
		} catch (MdException e) {
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ComplianceException(e.getLocalizedMessage());
		} finally {
			try {
				cleanupAppServer(srvr, !librefAlreadyAssigned, validationLibref);	
			} catch (Throwable t) {
				getServerConnection().getLogger().error(t.getLocalizedMessage());
			}
		}
	}

	@Override
	public List<ComplianceCheck> getActiveComplianceChecks(DataModelBasicInfo dataStandard) throws ComplianceException {
		return getComplianceChecks(dataStandard, false);
	}
	
	/**
	 * Reads every row of the merged validation table. Rows whose checkid is blank after trimming
	 * are skipped, and null columns become empty strings. Drafts are filtered only after the
	 * server is released. A data model with no validation library yields an empty list without
	 * opening a server.
	 */
	private List<ComplianceCheck> getComplianceChecks(DataModelBasicInfo dataStandard, boolean includeDraftChecks) throws ComplianceException {
		List<ComplianceCheck> applicableChecks = new ArrayList<ComplianceCheck>();
		WsAppServer srvr = null;

        SASLibrary validationLibrary = dataStandard.getValidationLibrary();
        if (validationLibrary == null) {
			return applicableChecks;
        }
        String validationLibref = validationLibrary.getLibref();

		String valTable = ComplianceCheckUtils.getMergedValidationTableName();
		MVAResultSet tableRows = null;

        boolean librefAlreadyAssigned = false;
        
		try {
			//open the app server and app server session used to interact with the SAS data set
			//containing the compliance checks for the associated data model
			srvr = WsAppServer.createDefaultAppServer();
			if (srvr != null) {
				srvr.open();
				srvr.openSASCodeSession();

				//first verify that the validation library
				//is currently assigned
				librefAlreadyAssigned = srvr.isLibrefAssigned(validationLibref);
				//if the library is currently NOT assigned, then assign it
				if (!librefAlreadyAssigned && validationLibrary != null) {
					srvr.assignLibref(validationLibrary.getRemoteMetadataLibrary());
				}

				// The libref is tested again after the assignment attempt, so the table is read
				// only if the libref is actually available. Otherwise the result is an empty list.
				if (srvr.isLibrefAssigned(validationLibref)) {
					tableRows = 
							srvr.getTable(validationLibref, valTable, "DATA", null, null);

					String modelVersion = null;
					String uniqueId = null;
					String checkId = null;
					String checkSource = null;
					String sourceId = null;
					String checkSeverity = null;
					String checkType = null;
					String codeSource = null;
					String domainReq = null;
					String columnReq = null;
					String codeLogic = null;
					String lookupType = null;
					String lookupSource = null;
					String useSourceModel = null;
					String standardRef = null;
					String reportingColumns = null;
					String reportAll = null;
					String description = null;
					String standard = null;
					String checkstatus = null;
					String messageText = null;

				    while (tableRows.next()) {						
						checkId = tableRows.getString("checkid");
						if (checkId != null) {
							// checkId is trimmed before the emptiness test, so a value made only
							// of blanks or CR/LF characters counts as empty and its row is
							// skipped.
							checkId = checkId.trim();
						}

						//because of the vagaries of sas library unknown values
						//and Windows EOL characters included in the SAS data set
						//(CR and LF depending on which platform created the DS), 
						//the string comparison and trim operations get a little
						//tricky here....
						if (!StringUtils.isEmpty(checkId)) {
							ComplianceCheck check = new ComplianceCheck();
							
							//Even though checks for a null value here has no effect
							//for the checkId (since it can't be null at this point in time)
							//it is left in for clarity since the same pattern is used
							//for all the other fetched elements
							check.setCheckID((null==checkId)?"":checkId);

							standard = tableRows.getString("standard");
							check.setStandard((null==standard)?"":standard.trim());

							modelVersion = tableRows.getString("standardversion");
							check.setStandardVersion((null==modelVersion)?"":modelVersion.trim());
							
							checkSource = tableRows.getString("checksource");
							check.setCheckSource((null==checkSource)?"":checkSource.trim());

							sourceId = tableRows.getString("sourceid");
							check.setSourceID((null==sourceId)?"":sourceId.trim());

							checkSeverity = tableRows.getString("checkseverity");
							check.setCheckSeverity((null==checkSeverity)?"":checkSeverity.trim());

							checkType = tableRows.getString("checktype");
							check.setCheckType((null==checkType)?"":checkType.trim());

							codeSource = tableRows.getString("codesource");
							check.setCodeSource((null==codeSource)?"":codeSource.trim());

							useSourceModel = tableRows.getString("usesourcemetadata");
							check.setUseSourceMetadata((null==useSourceModel)?"":useSourceModel.trim());

							domainReq = tableRows.getString("tablescope");
							check.setTableScope((null==domainReq)?"":domainReq.trim());

							columnReq = tableRows.getString("columnscope");
							check.setColumnScope((null==columnReq)?"":columnReq.trim());

							codeLogic = tableRows.getString("codelogic");
							check.setCodeLogic((null==codeLogic)?"":codeLogic.trim());

							lookupType = tableRows.getString("lookuptype");
							check.setLookupType((null==lookupType)?"":lookupType.trim());

							lookupSource = tableRows.getString("lookupsource");
							check.setLookupSource((null==lookupSource)?"":lookupSource.trim());

							standardRef = tableRows.getString("standardref");
							check.setStandardRef((null==standardRef)?"":standardRef.trim());

							reportingColumns = tableRows.getString("reportingcolumns");
							check.setReportingColumns((null==reportingColumns)?"":reportingColumns.trim());

							checkstatus = tableRows.getString("checkstatus");
							// checkstatus is read as a string here, even though it is written as a
							// number on insert.
							check.setCheckStatus((null==checkstatus)?"":checkstatus.trim());

							reportAll = tableRows.getString("reportall");
							check.setReportAll((null==reportAll)?"":reportAll.trim());

							uniqueId = tableRows.getString("uniqueid");
							check.setUniqueID((null==uniqueId)?"":uniqueId.trim());

							description = tableRows.getString("sourcedescription");
							check.setDescription((null==description)?"":description.trim());

							messageText = tableRows.getString("messagetext");
							check.setMessageText((null==messageText)?"":messageText.trim());
						
							applicableChecks.add(check);
						}
					}
				}
			}
		} catch (java.sql.SQLException me) {
			getServerConnection().getLogger().error(me.getLocalizedMessage());
	      	throw new ComplianceException(me.getLocalizedMessage());
		} catch (WsAppServerFailException wasfe) {
			getServerConnection().getLogger().error(wasfe.getLocalizedMessage());
			throw new ComplianceException(wasfe.getLocalizedMessage());
		} catch (WsAppServerLibraryException e) {
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ComplianceException(e.getLocalizedMessage());
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ComplianceException(e.getLocalizedMessage());
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ComplianceException(e.getLocalizedMessage());
		} catch (MdException e) {
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ComplianceException(e.getLocalizedMessage());
		} catch (WsAppServerCodeException e) {
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ComplianceException(e.getLocalizedMessage());
		} finally {
			try {
				// The result set is closed before cleanupAppServer so that the table is released
				// while the session is still open.
				if (tableRows != null) {
					tableRows.close();
				}
				cleanupAppServer(srvr, !librefAlreadyAssigned, validationLibref);	
			} catch (Throwable e) {
				getServerConnection().getLogger().error(e.getLocalizedMessage());
			}
		}
    	List<ComplianceCheck> returnList = new ArrayList<ComplianceCheck>();
    	// Draft filtering is done on the already-built list, so the server is queried the same way
    	// whether or not drafts are wanted.
    	if (includeDraftChecks) {
    		returnList.addAll(applicableChecks);
    	} else {
    		for (ComplianceCheck c : applicableChecks) {
    			if (!c.isDraft()) {
    				returnList.add(c);
    			}
    		}
    	}
		return returnList;
	}

	/**
	 * This wraps the single check in a list so that one shared SQL path updates the status.
	 */
	@Override
	public void setCheckStatus(ComplianceCheck check, DataModelBasicInfo dataStandard, int status) throws ComplianceException {
		List<ComplianceCheck> checks = new ArrayList<ComplianceCheck>();
		checks.add(check);
		setCheckStatus(checks, dataStandard, status);
	}
	
	@Override
	public void setCheckStatus(List<ComplianceCheck> checks, DataModelBasicInfo dataStandard, int status) throws ComplianceException {
		WsAppServer srvr = null;

        SASLibrary validationLibrary = dataStandard.getValidationLibrary();
        String validationLibref = validationLibrary.getLibref();

		String tableName = ComplianceCheckUtils.getMergedValidationTableName();

        boolean librefAlreadyAssigned = false;
		
		try {
			srvr = WsAppServer.createDefaultAppServer();
			if (srvr != null) {
				srvr.open();
				srvr.openSASCodeSession();

				//first verify that the validation library
				//is currently assigned
				librefAlreadyAssigned = srvr.isLibrefAssigned(validationLibref);
				//if the library is currently NOT assigned, then assign it
				if (!librefAlreadyAssigned) {
					srvr.assignLibref(validationLibrary.getRemoteMetadataLibrary());
				}

				StringBuilder sasCode = new StringBuilder();
				sasCode.append("PROC SQL NOPRINT;").append("\n");
				sasCode.append("update ").append(validationLibref).append('.').append(tableName);
				sasCode.append("\n");
				sasCode.append("set").append("\n");
				// status is written as an unquoted integer and applied to every row whose uniqueid
				// is in the list.
				sasCode.append("checkstatus = ").append(status).append("\n");
				sasCode.append(" where uniqueid in (");
				int i=0;
				for (ComplianceCheck check :checks) {
					i++;
					if (i > 1) {
						sasCode.append(',').append("\n");
					}
					sasCode.append(ComplianceCheckUtils.quoteString(check.getUniqueID()));
				}
				sasCode.append(");").append("\n");
				sasCode.append("quit;").append("\n");

				srvr.submitSASCode(sasCode.toString());
			}
		} catch (WsAppServerFailException e) {
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ComplianceException(e.getLocalizedMessage());
		} catch(WsAppServerLibraryException e) {
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ComplianceException(e.getLocalizedMessage());
		} catch (WsAppServerCodeException e) {
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ComplianceException(e.getLocalizedMessage());
		} catch (RemoteException e) {
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ComplianceException(e.getLocalizedMessage());
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ComplianceException(e.getLocalizedMessage());
		} catch (MdException e) {
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ComplianceException(e.getLocalizedMessage());
		} finally {
			try {
			cleanupAppServer(srvr, !librefAlreadyAssigned, validationLibref);	
			} catch (Throwable t) {
				getServerConnection().getLogger().error(t.getLocalizedMessage());
			}
		}
	}

	@Override
	public String createMessagesDatasetSASCode(DataModelBasicInfo dataModel, String outputDsName) throws ServiceException, RemoteException, MdException {
		StringBuilder sasCode = new StringBuilder();
		
		// By default the output goes to the WORK library under the messages table name, unlike the
		// validation defaults above.
		if (outputDsName == null || outputDsName.length() <1) {
			outputDsName = "work." + ComplianceCheckUtils.getMessagesTableName();
		}

		SASLibrary validationLibrary = dataModel.getValidationLibrary();
		String validationLibref = validationLibrary.getLibref();

		String libnameStatement = ComplianceCheckUtils.addLineBreaks(new StringBuilder(validationLibrary.getLibnameStatement())).toString();
		sasCode.append(libnameStatement);
		sasCode.append("\n");

		sasCode.append("PROC SQL NOPRINT;").append("\n");
		sasCode.append("CREATE TABLE ").append(outputDsName).append(' ').append("\n");
		String valMaster = validationLibref + "." + ComplianceCheckUtils.getMergedValidationTableName();
		// checkid is renamed to resultid here. The ORDER BY below therefore sorts on resultid, and
		// the message columns that the control data set drops are kept.
		sasCode.append("AS SELECT checkid as resultid, standardversion, checksource, ")
			   .append("sourceid, checkseverity, ").append("sourcedescription, messagetext, parameter1, ")
			   .append("parameter2, messagedetails").append("\n");
		sasCode.append(" FROM ").append(valMaster).append("\n");
		sasCode.append("ORDER BY resultid, standardversion, checksource;").append("\n");
		sasCode.append("QUIT;").append("\n").append("run;").append("\n");

		return sasCode.toString();
	}

	@Override
	protected IMetaDataServerUtils createUtilsObject() {
		return null;
	}
}
