package com.ralnoro.ptc.cdi.rave.adapter.transform.data.common;

import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.ptc.cdi.medidata.rave.codegeneration.ProcessODMUpdates;
import com.ralnoro.ptc.cdi.medidata.rave.codegeneration.ProcessODMUpdatesSpec;
import com.ralnoro.ptc.cdi.medidata.rave.codegeneration.RaveCodeGeneratorFactory;
import com.ralnoro.ptc.cdi.odm.ODMBasedColumn;
import com.ralnoro.ptc.cdi.odm.ODMBasedTable;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ClinicalStudyRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.LogTableRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ODMDocumentArchive;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.TableColumnRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.TableRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.CDIMetadataUtils;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.RaveServerUtils;
import com.ralnoro.ptc.cdi.shared.SASCodePrefs;
import com.ralnoro.ptc.cdi.shared.codegeneration.SASCodeSegment;
import com.ralnoro.ptc.rave.api.auth.RaveCredentials;
import com.ralnoro.ptc.rave.api.connect.RaveServerInfo;
import com.ralnoro.ptc.rave.api.objects.odm.Study;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.ColumnAttributes;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.util.SasPasswordEncodingException;
import com.ralnoro.util.SasPasswordString;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Utility to generate code for Rave data pull
 * operations.<br>
 */
public class RaveDataPullCodeGenerator 
{
	/**
	 * Generates the SAS code required to 
	 * pull ODM data from a configured Rave server.<br>
	 * 
	 * @param updateType - Specifies the ODM data pull type e.g. "Full" or "Incremental"
	 * @param selectedStudy - The selected Rave study
	 * @param selectedTables - The tables whose data is pulled
	 * @param notificationOptions - The user's notification selections
	 * @return the generated SAS code, or null if an error occurred
	 */
	public static String getGeneratedCodeString(ProcessODMUpdates.UpdateType updateType,
												ClinicalStudyRaveWrapper selectedStudy,
												List<TableRaveWrapper> selectedTables,
												RaveDataPullNotificationSelections notificationOptions) throws MdException,
																									   		   RemoteException, 
																									   		   BadLibraryDefinitionException, 
																									   		   ServerException
	{
		// Output order is fixed: log table libname first, then one libname per distinct table
		// library, then the generated pull code.
		StringBuilder sb = new StringBuilder();
		
		try
		{
			SASCodePrefs sasPrefs = new SASCodePrefs();
			sasPrefs.setFormatCode(false);
			RaveCodeGeneratorFactory raveFactory = new RaveCodeGeneratorFactory();
			SASCodeSegment sasCodeSegment = null;
			
			ProcessODMUpdatesSpec processODMUpdatesSpec = null;
			RaveServerInfo raveServer = selectedStudy.getRaveServer();
			// Credentials may be absent; the user id and password then stay empty strings rather
			// than null, so the spec setters always receive a value.
			RaveCredentials raveCredentials = RaveServerUtils.getRaveCredentials(raveServer);
			String raveUserId = "";
			String raveUserPassword = "";
			if (raveCredentials != null)
			{
				raveUserId = raveCredentials.getUsername();
				raveUserPassword = raveCredentials.getPassword();
			}
			Study raveStudy = selectedStudy.getRaveStudy();
			ODMDocumentArchive archive = selectedStudy.getODMDocumentArchive();
			//Start populating the spec that will be used to generate the code
			processODMUpdatesSpec = new ProcessODMUpdatesSpec();
			processODMUpdatesSpec.setUpdateType(updateType);
			processODMUpdatesSpec.setServerProtocol(raveServer.getProtocol());
			processODMUpdatesSpec.setServerHostname(raveServer.getHostname());
			processODMUpdatesSpec.setServerServicesBasePath(raveServer.getServicesBasePath());
			processODMUpdatesSpec.setUserId(raveUserId);
			// The password is stored in encoded form in the spec; an encoding failure is caught
			// below and makes the whole method return null.
			processODMUpdatesSpec.setUserPassword(SasPasswordString.encode("sas002", raveUserPassword));
			processODMUpdatesSpec.setStudyName(raveStudy.getName());
			processODMUpdatesSpec.setStudyOID(raveStudy.getOid());
			// Without an archive the archive location is simply left unset on the spec.
			if (archive != null)
			{
				processODMUpdatesSpec.setStudyArchiveLocation(archive.getFolderPath());
			}
			
			//Notification will be activated anytime there's a potential table metadata mismatch
			//during an extract.
			processODMUpdatesSpec.setSkippingExtractActive(notificationOptions.isSkippingExtractActive());
            processODMUpdatesSpec.setNotificationActive(notificationOptions.isNotificationActive());
            // The email address is copied only when notification is on, so a stale address left in
            // the selections is ignored otherwise.
            if (notificationOptions.isNotificationActive())
            {
				processODMUpdatesSpec.setEmailAddress(notificationOptions.getEmailAddress());
            }

            //If a log table is included in the study metadata, then get the libref
			//associated with it and add it to the generated code.
			String sasCodeLogTableAssignLibname = getLogTableLibrefAssignmentCode(processODMUpdatesSpec, 
																				  selectedStudy);
			sb.append(sasCodeLogTableAssignLibname);
			
			//Populate the spec with a list of ODM based tables built from the
			//selected physical tables.
			List<ODMBasedTable> tables = new ArrayList<ODMBasedTable>();
			PhysicalTableInterface physTable = null;
			SASLibraryInterface sasLib = null;
			Iterator<TableRaveWrapper> itTables = selectedTables.iterator();
			Iterator<TableColumnRaveWrapper> itColumns = null;
			Map<String, SASLibraryInterface> sasLibMap = new HashMap<String, SASLibraryInterface>();
			List<ODMBasedColumn> orderedColumns = null;
			TableRaveWrapper tableInfo = null;
			TableColumnRaveWrapper columnInfo = null;
			ColumnAttributes columnAttrs = null;
			ODMBasedTable raveConnTable = null;
			ODMBasedColumn raveConnColumn = null;
			
			String nonRepeatingItemGroupDefOID = null;
			String repeatingItemGroupDefOID = null;
			while(itTables.hasNext())
			{
				tableInfo = itTables.next();
				// Both OIDs are reset per table so one table's ItemGroupDef never leaks into the
				// next.
				nonRepeatingItemGroupDefOID = null;
				repeatingItemGroupDefOID = null;
				physTable = tableInfo.getTable();
				sasLib = physTable.getLibrary();
				// Keyed by library identifier so that tables sharing a library produce a single
				// libname statement; the first library object seen for an identifier is kept.
				if (!sasLibMap.containsKey(sasLib.getIdentifier()))
				{
					sasLibMap.put(sasLib.getIdentifier(), sasLib);
				}
				raveConnTable = new ODMBasedTable();
				raveConnTable.setMemname(physTable.getPhysicalTableAttributes().getSasTableName());
				raveConnTable.setLibref(sasLib.getLibref());
				//Items related to the ODM (e.g. form/matrix/item def instance info.)
				raveConnTable.setFormDefOID(tableInfo.getRaveFormDefShallow().getOid());
				raveConnTable.setClinicalViewVersion(tableInfo.getRaveClinicalViewVersion());
				raveConnTable.setCommentTable(tableInfo.isRaveCommentTable());
				// Column order here is the order the generated code uses, so it must come from the
				// metadata order rather than being re-sorted.
				itColumns = CDIMetadataUtils.getRaveColumns(tableInfo).iterator();
				orderedColumns = new ArrayList<ODMBasedColumn>();
				while(itColumns.hasNext())
				{
					columnInfo = itColumns.next();
					columnAttrs = columnInfo.getColumn().getColumnAttributes();
					raveConnColumn = new ODMBasedColumn();
					raveConnColumn.setItemDefOID(columnInfo.getRaveItemDef().getOid());
					raveConnColumn.setName(columnAttrs.getSasColumnName());
					raveConnColumn.setType(columnAttrs.getSasColumnType());
					orderedColumns.add(raveConnColumn);
					// A table whose columns mix groups ends up with one OID per kind, each being
					// the last one seen while iterating.
					if (columnInfo.getRaveItemGroupDefShallow().isRepeating())
					{
						repeatingItemGroupDefOID = columnInfo.getRaveItemGroupDefShallow().getOid();
					}
					else
					{
						nonRepeatingItemGroupDefOID = columnInfo.getRaveItemGroupDefShallow().getOid();
					}
				}
				//Add the columns (list was ordered in the table already)
				raveConnTable.setColumns(orderedColumns);
				//Only one ItemGroupDef OID is set per table: the last repeating ItemGroupDef OID
				//found among the table's columns, or the last non-repeating one if none repeats.
				if (repeatingItemGroupDefOID != null)
				{
					raveConnTable.setItemGroupDefOID(repeatingItemGroupDefOID);
				}
				else
				{
					raveConnTable.setItemGroupDefOID(nonRepeatingItemGroupDefOID);
				}
				tables.add(raveConnTable);
			}
			// An empty selection yields an empty table list; whether that is complete enough is
			// decided by the generated segment below.
			processODMUpdatesSpec.setTablesToProcess(tables);
						
			//Finally, the libname assignment might be needed for specific tables. Append the
			//SAS code for those library assignments.
			Iterator<SASLibraryInterface> itSasLibs = sasLibMap.values().iterator();
			while(itSasLibs.hasNext())
			{
				sasLib = itSasLibs.next();
				sb.append(sasLib.generateLibref());
			}
			
			//Now create the generator given the spec object created above
			sasCodeSegment = raveFactory.createSASCodeSegment(processODMUpdatesSpec, sasPrefs);
			//Check if spec arg is valid
			if (sasCodeSegment.isComplete() == false)
			{
				throw new MdException("The information provided is not complete enough to generate the code");
			}
			sb.append(sasCodeSegment.getCodeAsString());
			return sb.toString();
		}
		catch(ServiceException se)
		{
			Workspace.getDefaultLogger().error(se);
		} 
		catch (SasPasswordEncodingException spee)
		{
			Workspace.getDefaultLogger().error(spee);
		}
		return null;
	}

	/**
	 * Creates the SAS code for assigning the SAS library
	 * for the first log table found in the study metadata.
	 * If no log table is found, no assignment SAS code is returned.<br>
	 * 
	 * @param processODMUpdatesSpec - Object containing all ODM processing information
	 * @param selectedStudy - Object for the selected RAVE study from the CDI_RAVE metadata
	 * @return the library assignment code, or an empty string
	 */
	protected static String getLogTableLibrefAssignmentCode(ProcessODMUpdatesSpec processODMUpdatesSpec, 
															ClinicalStudyRaveWrapper selectedStudy) throws ServiceException, 
																										   RemoteException
	{
		StringBuilder sb = new StringBuilder();
		
		List<LogTableRaveWrapper> logTables = CDIMetadataUtils.getLogTables(selectedStudy);
		// When several log tables exist only the first one is used; the rest are ignored.
		if (logTables.size() > 0)
		{
			LogTableRaveWrapper logTable = logTables.get(0);
			PhysicalTableInterface physLogTable = logTable.getTable();
			SASLibraryInterface logTableLibrary = physLogTable.getLibrary();
			String logTableMemname = physLogTable.getTableName();
			String logTableLibref = logTableLibrary.getLibref();
			// This mutates the caller's spec as a side effect, in addition to returning the
			// libname code.
			processODMUpdatesSpec.setLogTableLibref(logTableLibref);
			processODMUpdatesSpec.setLogTableMemname(logTableMemname);
			String sasCodeLogTableAssignLibname = logTableLibrary.generateLibref();
			sb.append(sasCodeLogTableAssignLibname);
		}
		// Empty when the study has no log table, so appending it adds nothing.
		return sb.toString();
	}
}
