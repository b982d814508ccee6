package com.ralnoro.ptc.cdi.toolkitinterface;

import com.ralnoro.etl.models.IObjectFactory;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.ControlledTerminology;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.Domain;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.metadata.DomainDefinition;
import com.ralnoro.ptc.cdi.metadata.DomainDefinitionBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainTemplate;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerUtils;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceBase;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.api.util.SASDataTypes;
import com.ralnoro.ptc.cdi.util.SASCodeBuilder;
import com.ralnoro.ptc.cdi.util.SASUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.DataTableInterface;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.logging.LoggerInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/*
* Routines that generate SAS code to create and populate
*  toolkit datasets.
*/

public class ToolkitInterfaceImpl extends MetaDataServerInterfaceBase implements IToolkitInterface {
	LoggerInterface log = getServerConnection().getLogger();

	/**
	 * This function creates SAS code to initialize the reference tables work
	 *  dataset and populate it using rows for the selected domain. This is the single domainId version.
	 * 
	 * @param domainId - domain id
	 * @param dsName - output dataset name
	 * @param dataStandard - data standard, if provided
	 * @return String representing the SAS Code to create the reference tables dataset.
	 */
	
	public String createReferenceTablesDatasetSASCode(String domainId, String dsName, DataModelBasicInfo dataStandard) {
		List<String> domainIds = new ArrayList<String>();
		domainIds.add(domainId);
		return createReferenceTablesDatasetSASCode(domainIds, dsName, dataStandard);
	}

	public String getCodeToSetStandardProperties(String standard, String subType) {
		List<String> macroParms = new ArrayList<String>();
		macroParms.add("_cstStandard=" + standard);
		macroParms.add("_cstSubType=" + subType);
		return SASCodeBuilder.getMacroCall("cst_setStandardProperties", macroParms).toString();
	}

	public String getCodeToSetStandardProperties(DataModelBasicInfo dataStandard) {
		List<String> macroParms = new ArrayList<String>();
		macroParms.add("_cstStandard=" + dataStandard.getBaseModelName());
		macroParms.add("_cstStandardVersion=" + dataStandard.getBaseModelVersion());
		macroParms.add("_cstSubType=initialize");
		return SASCodeBuilder.getMacroCall("cst_setStandardProperties", macroParms).toString();
	}

	/**
	 * This function creates SAS code to initialize the reference tables dataset.
	 * It also populates it using rows for the selected domains.
	 * 
	 * @param domainIds - List of domain ids
	 * @param dsName - output dataset name
	 * @param dataStandard - data standard, if provided
	 * @return String representing the SAS Code to create the reference tables dataset.
	 */
	
	public String createReferenceTablesDatasetSASCode(List<String> domainIds, String dsName, DataModelBasicInfo dataStandard) {

		if (dsName == null || dsName.length() < 1)
			dsName = "reference_tables";
		String libname = "work";
		
		IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface(); 
		StringBuilder sasCode = new StringBuilder();
		StringBuilder sqlCode = new StringBuilder();
		sqlCode.append("PROC SQL NOPRINT;").append('\n');
		sqlCode.append("INSERT INTO").append('\n').append(libname).append('.').append(dsName).append('\n');
		
		// When no standard is given, it is taken from the first domain's source data model. An
		// empty domainIds list therefore fails here.
		if (dataStandard == null) {
			DomainBasicInfo dInfo1 = mdsi.getDomainInfo(domainIds.get(0));
			dataStandard = dInfo1.getSourceDataModelID();
		}
		String standard = dataStandard.getBaseModelName();
		String standardversion = dataStandard.getBaseModelVersion();
		List<String> macroParms = new ArrayList<String>();
		macroParms.add("_cstStandard=" + standard);
		macroParms.add("_cstStandardVersion=" + standardversion);
		macroParms.add("_cstType=referencemetadata");
		macroParms.add("_cstSubType=table");
		macroParms.add("_cstOutputDS=" + dsName);
		
		sasCode.append(SASCodeBuilder.getMacroCall("cst_createds", macroParms));
		// The PROC SQL INSERT header is added only once, and only before the first non-empty set
		// of VALUES clauses. This keeps an INSERT with no rows out of the generated code.
		boolean appendedSqlString = false; // make sure we do not add sql statements if no rows
		for (String domainId : domainIds) {
			DomainBasicInfo dInfo = mdsi.getDomainInfo(domainId);
			DomainTemplate template = mdsi.getAssociatedDomainTemplate(dInfo);
			// Domains with no associated template contribute no rows.
			if (template != null) {
				String insertCode = insertSDTMTablesData(template);
				if (insertCode.length() > 0) {
					if (appendedSqlString == false) {
						sasCode.append(sqlCode);
						appendedSqlString = true;
					} // need to add beginning sql string
					sasCode.append(insertCode);
				}
			}
		}
		// The terminating semicolon ends the single INSERT statement that holds every appended
		// VALUES clause.
		if (appendedSqlString == true) {
			sasCode.append('\n').append(';').append('\n');
		}
		// A quit; is emitted here even when no PROC SQL was opened. The column and source variants
		// emit quit; only when an INSERT was written.
		sasCode.append('\n').append("quit;").append('\n');
		return sasCode.toString();
	}

	/**
	 * This function creates SAS code to initialize the reference columns dataset.
	 * It also populates it using rows for the selected domain. This is a domainId version
	 * 
	 * @param domainId - domain id
	 * @param dsName - output dataset name
	 * @param dataStandard - data standard, if provided
	 * @return String representing the SAS Code to create the reference columns dataset.
	 */
	
	public String createReferenceColumnsDatasetSASCode(String domainId, String dsName, DataModelBasicInfo dataStandard) {
		List<String> domainIds = new ArrayList<String>();
		domainIds.add(domainId);
		return createReferenceColumnsDatasetSASCode(domainIds, dsName, dataStandard);
	}

	/**
	 * This function creates SAS code to initialize the reference columns dataset.
	 * It also populates it using rows for the selected domains.
	 * 
	 * @param domainIds - List of domain ids
	 * @param dsName - output dataset name
	 * @param dataStandard - data standard, if provided
	 * @return String representing the SAS Code to create the reference columns dataset.
	 */

	public String createReferenceColumnsDatasetSASCode(List<String> domainIds, String dsName, DataModelBasicInfo dataStandard) {
		
		if (dsName == null || dsName.length() < 1)
			dsName = "reference_columns";

		String libname = "work";
		IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface(); 
		StringBuilder sasCode = new StringBuilder();
		StringBuilder sqlCode = new StringBuilder();
		sqlCode.append("PROC SQL NOPRINT;").append('\n');
		sqlCode.append("INSERT INTO ").append('\n').append(libname).append('.').append(dsName).append('\n');
		
		if (dataStandard == null) {
			DomainBasicInfo dInfo1 = mdsi.getDomainInfo(domainIds.get(0));
			dataStandard = dInfo1.getSourceDataModelID();
		}
		String standard = dataStandard.getBaseModelName();
		String standardversion = dataStandard.getBaseModelVersion();
		List<String> macroParms = new ArrayList<String>();
		macroParms.add("_cstStandard=" + standard);
		macroParms.add("_cstStandardVersion=" + standardversion);
		macroParms.add("_cstType=referencemetadata");
		macroParms.add("_cstSubType=column");
		macroParms.add("_cstOutputDS="+dsName);
		
		sasCode.append(SASCodeBuilder.getMacroCall("cst_createds", macroParms));
		boolean appendedProcString = false;
		for (String domainId : domainIds) {
			DomainBasicInfo dInfo = mdsi.getDomainInfo(domainId);
			DomainTemplate template = mdsi.getAssociatedDomainTemplate(dInfo);
			if (template != null) {
				String insertCode = insertSDTMColumnsData(template);
				if (insertCode.length() > 0) {
					if (appendedProcString == false) {
						sasCode.append(sqlCode);
						appendedProcString = true;
					} // need to add beginning proc sql string
					sasCode.append(insertCode);
				}
			}
		}
		// The semicolon and quit; are written only if an INSERT was opened, so the output may be
		// just the cst_createds call.
		if (appendedProcString == true) {
			sasCode.append(';').append('\n').append("quit;").append('\n');
		}
		return sasCode.toString();
	}

	/**
	 * This function creates SAS code to initialize the source tables dataset, if requested.
	 * It also populates it using rows for the selected domain.
	 * 
	 * @param domainId - domain id
	 * @param dsName - output dataset name
	 * @param sasRef - meta SASRef, if provided
	 * @param createNewDS - whether to generate the dataset creation code
	 * @param dataStandard - data model, if provided
	 * @return String representing the SAS Code to create the source tables dataset.
	 */
	public String createSourceTablesDatasetSASCode(String domainId, String dsName, String sasRef, boolean createNewDS,
			DataModelBasicInfo dataStandard) {
		List<String> domainIds = new ArrayList<String>();
		domainIds.add(domainId);
		return createSourceTablesDatasetSASCode(domainIds, dsName, sasRef, createNewDS, dataStandard);
	}

	/**
	 * This function creates SAS code to initialize the source tables dataset, if requested.
	 * It also populates it using rows for the selected domains.
	 * 
	 * @param domainIds - List of domain ids
	 * @param dsName - output dataset name
	 * @param sasRef - meta SASRef, if provided
	 * @param createNewDS - whether to generate the dataset creation code
	 * @param dataStandard - data model, if provided
	 * @return String representing the SAS Code to create the source tables dataset.
	 */

	public String createSourceTablesDatasetSASCode(List<String> domainIds, String dsName, String sasRef, boolean createNewDS,
			DataModelBasicInfo dataStandard) {
		if (dsName == null || dsName.length() < 1)
			dsName = "source_tables";
		
		String libname = "work";
		IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface(); 
		StringBuilder sasCode = new StringBuilder();
		StringBuilder sqlCode = new StringBuilder();
		sqlCode.append("PROC SQL NOPRINT;").append('\n');
		sqlCode.append("INSERT INTO ").append(libname).append('.').append(dsName).append('\n');
		
		if (dataStandard == null) {
			DomainBasicInfo dInfo1 = mdsi.getDomainInfo(domainIds.get(0));
			dataStandard = dInfo1.getSourceDataModelID();
		}
		StringBuilder std = new StringBuilder();
		std.append(dataStandard.getBaseModelName());
		String standard = std.toString();
		String standardversion = dataStandard.getBaseModelVersion();

		// When createNewDS is false, the rows are appended into an existing dataset, which must
		// already have the reference table layout.
		if (createNewDS == true) {
			List<String> macroParms = new ArrayList<String>();
			macroParms.add("_cstStandard=" + standard);
			macroParms.add("_cstStandardVersion=" + standardversion);
			macroParms.add("_cstType=referencemetadata");
			macroParms.add("_cstSubType=table");
			macroParms.add("_cstOutputDS=" + dsName);
			sasCode.append(SASCodeBuilder.getMacroCall("cst_createds", macroParms));
		}
		
		boolean appendedSqlString = false; // make sure we do not add sql statements if no rows
		for (String domainId : domainIds) {
			// Null ids are skipped in this loop. The standard lookup above still uses element 0 if
			// no standard is given.
			if (domainId == null)
				continue;
			DomainBasicInfo dInfo = mdsi.getDomainInfo(domainId);
			Domain domain = mdsi.getDomain(dInfo);
			String insertCode = insertSDTMTablesData(domain, sasRef);
			if (insertCode.length() > 0) {
				if (appendedSqlString == false) {
					sasCode.append(sqlCode);
					appendedSqlString = true;
				} // need to add beginning sql string
				sasCode.append(insertCode);
			}
		}
		if (appendedSqlString == true)
			sasCode.append(';').append('\n').append("quit;").append('\n');
		return sasCode.toString();
	}

	public String createSourceColumnsDatasetSASCode(String domainId, String dsName, String sasRef, boolean createNewDs,
			DataModelBasicInfo dataStandard) {
		List<String> domainIds = new ArrayList<String>();
		domainIds.add(domainId);
		return createSourceColumnsDatasetSASCode(domainIds, dsName, sasRef, createNewDs, dataStandard);
	}

	/**
	 * This function creates SAS code to initialize the source columns dataset, if requested.
	 * It also populates it using rows for the selected domains. Allows optional override of a standard.
	 * 
	 * @param domainIds - List of domainIds
	 * @param dsName - output dataset name
	 * @param sasRef - meta SASRef, if provided
	 * @param createNewDS - whether to generate the dataset creation code
	 * @param dataStandard - data model, if provided
	 * @return String representing the SAS Code to create the source columns dataset.
	 */
	public String createSourceColumnsDatasetSASCode(List<String> domainIds, String dsName, String sasRef, boolean createNewDS,
			DataModelBasicInfo dataStandard) {
		String libname = "work";
		if (dsName == null || dsName.length() < 1)
			dsName = "source_columns";
		
		IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface(); 
		StringBuilder sasCode = new StringBuilder();
		StringBuilder sqlCode = new StringBuilder();
		sqlCode.append("PROC SQL NOPRINT;").append('\n');
		sqlCode.append("INSERT INTO ").append(libname).append('.').append(dsName).append('\n');
		
		if (dataStandard == null) {
			DomainBasicInfo dInfo1 = mdsi.getDomainInfo(domainIds.get(0));
			dataStandard = dInfo1.getSourceDataModelID();
		}
		StringBuilder std = new StringBuilder();
		std.append(dataStandard.getBaseModelName());
		String standard = std.toString();
		String standardversion = dataStandard.getBaseModelVersion();
		
		if (createNewDS == true) {
			List<String> macroParms = new ArrayList<String>();
			macroParms.add("_cstStandard=" + standard);
			macroParms.add("_cstStandardVersion=" + standardversion);
			macroParms.add("_cstType=referencemetadata");
			macroParms.add("_cstSubType=column");
			macroParms.add("_cstOutputDS=" + dsName);
			sasCode.append(SASCodeBuilder.getMacroCall("cst_createds", macroParms));
		}
		boolean appendedSqlString = false; // make sure we do not add sql statements if no rows
		for (String domainId : domainIds) {
			if (domainId == null)
				continue;
			DomainBasicInfo dInfo = mdsi.getDomainInfo(domainId);
			// Unknown domain ids, where getDomainInfo returns null, are skipped instead of
			// failing.
			if (dInfo != null) {
				Domain domain = mdsi.getDomain(dInfo);
				String insertCode = insertSDTMColumnsData(domain, sasRef);
				if (insertCode.length() > 0) {
					if (appendedSqlString == false) {
						sasCode.append(sqlCode);
						appendedSqlString = true;
					} // need to add beginning sql string
					sasCode.append(insertCode);
				}
			}
		}
		if (appendedSqlString == true) {
			sasCode.append(';').append('\n');
			sasCode.append("quit;").append('\n');
		}
		return sasCode.toString();
	}
	
	/**
	 * Return SAS VALUES clauses that can be used to populate the columns dataset 
	 *  for the selected domain.
	 * 
	 * @return String columns in the domain
	 */
	private String insertSDTMColumnsData(DomainDefinition domain) {
		String sasRef = null;
		return (insertSDTMColumnsData(domain, sasRef));
	}

	/**
	 * Return SAS VALUES clauses for specified domain columns.
	 * 
	 * 
	 * @param domain - domain definition
	 * @param sasRef - specify null to use sasRef found through metadata association,
	 * or specify a literal to force MetaSASRef to be that value.
	 * @return String columns in the domain
	 */

	private String insertSDTMColumnsData(DomainDefinition domain, String sasRef) {
		StringBuilder clauses = new StringBuilder();

		List<DomainColumn> columns = domain.getMemberColumns();
		// A domain with no columns contributes nothing, which lets the callers leave out the
		// INSERT header.
		if (columns.isEmpty())
			return clauses.toString();

		int order = 0;
		DomainDefinitionBasicInfo basicInfo = domain.getBasicInfo();
		String table = basicInfo.getDomainIdentifier();
		// A null sasRef is resolved from the domain's library. A domain that is not a Domain, or
		// has no library, gets an empty libref. A non-null value is used exactly as given.
		if (sasRef == null) {
			if (domain instanceof Domain) {
				SASLibrary lib = ((Domain) domain).getLibrary();
				if (lib == null) {
					sasRef = "";
				} else {
					sasRef = lib.getLibref();
				}
			} else
				sasRef = "";
		}

		for (DomainColumn column : columns) {
			// The order is 1-based and follows the member column list. For example, the third
			// column gets order 3.
			order++;
			String columnName = column.getName();
			String label = column.getLabel();
			String type = (column.getSasDataType() == null) ? null : column.getSasDataType().name();
			if (type != null) {
				// Only the first letter of the SAS data type enum name is kept, for example "C"
				// from CHARACTER.
				type = type.substring(0, 1);
			} else {
				type = "C";
			}
			String origin = column.getDataOrigin();
			String role = column.getRole().getValue();
			DataModelBasicInfo dm = domain.getBasicInfo().getSourceDataModelID();
			StringBuilder std = new StringBuilder();
			std.append(dm.getBaseModelName());		
			String standard = std.toString();
			String standardversion = dm.getBaseModelVersion();

			String standardref = "";
			String term = column.getControlledTermID();
			String core = column.getCore().getValue();
			String algorithm = column.getComputationalMethod(); 
			String qualifiers = column.getQualifiers();
			String xmldatatype = column.getOdmDataType();
			String xmlcodelist = column.getOdmCodeList();
			String displayFormat = column.getDisplayFormat();
			String comment = column.getComment();
			List<String> values = new ArrayList<String>();
			// Column types for the VALUES clause, one per entry in values and in the same order.
			// Positions 5 (order) and 7 (length) are NUMERIC, the rest CHARACTER. Adding, removing
			// or reordering a value means editing this array to match.
			SASDataTypes dt[] = { SASDataTypes.CHARACTER, SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
					SASDataTypes.CHARACTER, SASDataTypes.NUMERIC, SASDataTypes.CHARACTER, SASDataTypes.NUMERIC,
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER, SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER, SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER, SASDataTypes.CHARACTER, // standard version
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER };

			String orderStr = Integer.toString(order);
			String lenStr = Integer.toString(column.getLength());
			values.add(sasRef);
			values.add(table);
			values.add(columnName);
			values.add(label);
			values.add(orderStr);
			values.add(type);
			values.add(lenStr);
			values.add(displayFormat);
			values.add(xmldatatype);
			values.add(xmlcodelist);
			values.add(core);
			values.add(origin);
			values.add(role);
			values.add(term);
			values.add(algorithm);
			values.add(qualifiers);
			values.add(standard);
			values.add(standardversion);
			values.add(standardref);
			values.add(comment);

			StringBuilder valuesClause = SASCodeBuilder.getSqlValuesClause(values, dt);
			clauses.append(valuesClause);
			clauses.append('\n');
		}
		return clauses.toString();
	}

	/**
	 * Return SAS VALUES clause that can be used to populate the tables dataset 
	 *  for the selected domain.
	 * 
	 * @return String table row for the domain
	 */
	private String insertSDTMTablesData(DomainDefinition domain) {
		String sasRef = null;
		return (insertSDTMTablesData(domain, sasRef));
	}

	/**
	 * Return SAS VALUES clause for specified domain table.
	 * 
	 * 
	 * @param domain - domain definition
	 * @param sasRef - MetaSASRef value, or null to use the domain's library
	 * @return String table row for the domain
	 */

	private String insertSDTMTablesData(DomainDefinition domain, String sasRef) {
		StringBuilder clauses = new StringBuilder();

		// A null domain yields an empty string, so the caller adds no INSERT for it.
		if (domain == null)
			return clauses.toString();

		DomainDefinitionBasicInfo basic = domain.getBasicInfo();
		String label = basic.getName();
		String table = basic.getDomainIdentifier();

		String domainClass = domain.getDomainClass().getValue();
		String structure = domain.getStructure().getValue();
		String purpose = domain.getPurpose().getValue();
		DataModelBasicInfo dm = domain.getBasicInfo().getSourceDataModelID();
		StringBuilder std = new StringBuilder();
		std.append(dm.getBaseModelName());
		String standard = std.toString();
		String standardVersion = dm.getBaseModelVersion();

		if (sasRef == null) {
			if (domain instanceof Domain) {
				SASLibrary lib = ((Domain) domain).getLibrary();
				if (lib == null) {
					sasRef = "";
				} else {
					sasRef = lib.getLibref();
				}
			} else
				sasRef = "";
		}

		String comment = domain.getComment();
		String xmlpath = domain.getArchiveFileName();
		String xmltitle = domain.getArchiveTitle();
		List<DomainColumn> keyList = domain.getKeyColumnsInOrder();
		StringBuilder keys = new StringBuilder();
		// Key column names are joined by single spaces in key order. For example, keys STUDYID and
		// USUBJID give "STUDYID USUBJID".
		for (int j = 0; j < keyList.size(); j++) {
			String key = keyList.get(j).getName();
			if (j == 0)
				keys.append(key);
			else
				keys.append(' ').append(key);
		}
		String state = "";
		String date = "";
		String standardRef = "";
		List<String> values = new ArrayList<String>();
		// Fifteen CHARACTER types, one per value added below and in that order. The two must stay
		// the same length and line up.
		SASDataTypes dt[] = { SASDataTypes.CHARACTER, SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
				SASDataTypes.CHARACTER, SASDataTypes.CHARACTER, SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
				SASDataTypes.CHARACTER, SASDataTypes.CHARACTER, SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
				SASDataTypes.CHARACTER, SASDataTypes.CHARACTER, SASDataTypes.CHARACTER, SASDataTypes.CHARACTER };

		values.add(sasRef);
		values.add(table);
		values.add(label);
		values.add(domainClass);
		values.add(xmlpath);
		values.add(xmltitle);
		values.add(structure);
		values.add(purpose);
		values.add(keys.toString());
		values.add(state);
		values.add(date);
		values.add(standard);
		values.add(standardVersion);
		values.add(standardRef);
		values.add(comment);

		StringBuilder valuesClause = SASCodeBuilder.getSqlValuesClause(values, dt);
		clauses.append(valuesClause);
		clauses.append('\n');
		return clauses.toString();
	}

	@Override
	protected IMetaDataServerUtils createUtilsObject() {
		// No utils object is provided by this class.
		return null;
	}


	public String createCstSASReferencesDatasetCode(List<CstSASReferencesRow> rows) {
		return createCstSASReferencesDatasetCode(rows, true);
	}

	public String createCstSASReferencesDatasetCode(List<CstSASReferencesRow> rows, boolean createFormats) {
		StringBuilder sasCode = new StringBuilder();
		List<String> macroParms = new ArrayList<String>();
		macroParms.add("_cstStandard=CST-FRAMEWORK");
		macroParms.add("_cstType=control");
		macroParms.add("_cstSubType=reference");
		macroParms.add("_cstOutputDS=work.sasreferences");
		sasCode.append(SASCodeBuilder.getMacroCall("cst_createds", macroParms));
		// With no rows only the empty dataset is created. No PROC SQL block is emitted and no
		// format code is generated.
		if (rows.size() > 0) {
			sasCode.append ("proc sql;").append('\n');
			sasCode.append ("INSERT INTO work.sasreferences ").append('\n');
			// One type per value in each row. Position 8 (order) is NUMERIC, so it must hold a
			// number or the SAS missing value ".".
			SASDataTypes dt[] = { SASDataTypes.CHARACTER, SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
					SASDataTypes.CHARACTER, SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
					SASDataTypes.CHARACTER, SASDataTypes.NUMERIC, SASDataTypes.CHARACTER, SASDataTypes.CHARACTER };
			for (CstSASReferencesRow curRow : rows) {
				List<String> values = new ArrayList<String>();
				values.add(curRow.getStandard()); 
				values.add(curRow.getStandardVersion());
				values.add(curRow.getType());
				values.add(curRow.getSubType());
				values.add(curRow.getSasRef());
				values.add(curRow.getRefType());
				values.add(curRow.getPath());
				// An order that does not parse as an integer, including an empty string, is
				// written as the SAS missing value "." so the numeric column stays valid.
				try {
					String order = curRow.getOrder();
					int orderInt = Integer.parseInt(order);
					values.add(Integer.toString(orderInt));
				} catch (NumberFormatException nfe) { // may be empty string
					values.add(".");
				}
				values.add(curRow.getMemName());
				values.add(curRow.getComment());
				
				StringBuilder valuesClause = SASCodeBuilder.getSqlValuesClause(values, dt);
				sasCode.append(valuesClause);
				sasCode.append('\n');
			}
			sasCode.append(';').append('\n');
			sasCode.append ("quit;").append('\n');
			
			// Format information if needed
			for (CstSASReferencesRow curRow : rows) {
				if (createFormats && curRow instanceof CstSASReferencesTerminologyRow) {
					if ("fmtsearch".equals(curRow.getType())) {
						sasCode.append(createProcFormatCode((CstSASReferencesTerminologyRow)curRow));
					}
				}
			}
		}
		
		return sasCode.toString();
	}
	public String createTerminologyFormatSearchOrderDirective(List<CstSASReferencesRow> rows) {
		// Each format catalog (libref.member of a fmtsearch row) is searched in row order.
		StringBuilder catalogs = new StringBuilder();
		for (CstSASReferencesRow curRow : rows) {
			if (curRow instanceof CstSASReferencesTerminologyRow && "fmtsearch".equals(curRow.getType())) {
				catalogs.append(curRow.getSasRef()).append('.').append(curRow.getMemName()).append(' ');
			}
		}
		if (catalogs.length() == 0) {
			return "";
		}
		return "options fmtsearch = ( " + catalogs + ");\n";
	}

	public IWorkTable buildNewResultsWorkTable(IObjectFactory oFactory, IWorkTable workTable)
	{
		// Column order and attributes define the results table layout.
		IColumn col0 = oFactory.createNewColumn(workTable.getID());
		col0.setName("checkid");
		col0.setType(IColumn.CHARACTER);
		col0.setDescription("Validation check identifier");
		col0.setLength(8);
		col0.setFormat("$8.");
		workTable.addColumn(col0);
		IColumn col1 = oFactory.createNewColumn(workTable.getID());
		col1.setName("resultid");
		col1.setType(IColumn.CHARACTER);
		col1.setDescription("Result identifier");
		col1.setLength(8);
		col1.setFormat("$8.");
		workTable.addColumn(col1);
		IColumn col2 = oFactory.createNewColumn(workTable.getID());
		col2.setName("resultseq");
		col2.setType(IColumn.NUMERIC);
		col2.setDescription("Unique invocation of resultid");
		col2.setLength(8);
		col2.setFormat("8.");
		workTable.addColumn(col2);
		IColumn col3 = oFactory.createNewColumn(workTable.getID());
		col3.setName("seqno");
		col3.setType(IColumn.NUMERIC);
		col3.setDescription("Sequence number within resultseq");
		col3.setLength(8);
		col3.setFormat("8.");
		workTable.addColumn(col3);
		IColumn col4 = oFactory.createNewColumn(workTable.getID());
		col4.setName("srcdata");
		col4.setType(IColumn.CHARACTER);
		col4.setDescription("Source data");
		col4.setLength(200);
		col4.setFormat("$200.");
		workTable.addColumn(col4);
		IColumn col6 = oFactory.createNewColumn(workTable.getID());
		col6.setName("message");
		col6.setType(IColumn.CHARACTER);
		col6.setDescription("Resolved message text from message file");
		col6.setLength(500);
		col6.setFormat("$500.");
		workTable.addColumn(col6);
		IColumn col7 = oFactory.createNewColumn(workTable.getID());
		col7.setName("resultseverity");
		col7.setType(IColumn.CHARACTER);
		col7.setDescription("Result severity (e.g., warning, error");
		col7.setLength(40);
		col7.setFormat("$40.");
		workTable.addColumn(col7);
		IColumn col8 = oFactory.createNewColumn(workTable.getID());
		col8.setName("resultflag");
		col8.setType(IColumn.NUMERIC);
		col8.setDescription("Problem detected? (0=no, otherwise yes)");
		col8.setLength(8);
		col8.setFormat("8.");
		workTable.addColumn(col8);
		IColumn col9 = oFactory.createNewColumn(workTable.getID());
		col9.setName("_cst_rc");
		col9.setType(IColumn.NUMERIC);
		col9.setDescription("Process status (Non-zero, aborted");
		col9.setLength(8);
		col9.setFormat("8.");
		workTable.addColumn(col9);
		IColumn col10 = oFactory.createNewColumn(workTable.getID());
		col10.setName("actual");
		col10.setType(IColumn.CHARACTER);
		col10.setDescription("Actual value observed");
		col10.setLength(240);
		col10.setFormat("$240.");
		workTable.addColumn(col10);
		IColumn col11 = oFactory.createNewColumn(workTable.getID());
		col11.setName("keyvalues");
		col11.setType(IColumn.CHARACTER);
		col11.setDescription("Record-level keys + values");
		col11.setLength(2000);
		col11.setFormat("$2000.");
		workTable.addColumn(col11);
		IColumn col12 = oFactory.createNewColumn(workTable.getID());
		col12.setName("resultdetails");
		col12.setType(IColumn.CHARACTER);
		col12.setDescription("Basis or explanation for result");
		col12.setLength(200);
		col12.setFormat("$200.");
		workTable.addColumn(col12);
		return workTable;
	}

	public List<CstSASReferencesRow> createControlledTermSASRefRows(List<ClinicalCompBasicInfo> clinicalComponents) throws ToolkitInterfaceException {
		List<CstSASReferencesRow> termRows = new ArrayList<CstSASReferencesRow>();
		if (clinicalComponents == null)
			return termRows;
		List<String> packageIdentifiers = new ArrayList<String>();
		
		try {
			IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface();
			// This counter is shared across all packages, so each fmtsearch row gets a distinct
			// member name: cterms1, cterms2, and so on.
			int fmtsearchCounter = 0;
			for (ClinicalCompBasicInfo ccbi : clinicalComponents) {
				// The order restarts at 1 for each package. For example, a package with three
				// tables gives orders "1", "2" and "3".
				int orderCounter = 0;
				ControlledTerminology termPackage = ccbi.getTerminology();
				// A terminology package shared by several clinical components is processed only
				// once, for the first component that has it. Components without terminology are
				// skipped.
				if (termPackage == null || packageIdentifiers.contains(termPackage.getTerminologyPackageIdentifier()))
					continue;
				packageIdentifiers.add(termPackage.getTerminologyPackageIdentifier());
				
				List<DataTableInterface> termTables = termPackage.getTerminologyTables();
				
				for (DataTableInterface currTable : termTables) {
					orderCounter++;
					CstSASReferencesTerminologyRow currRow = new CstSASReferencesTerminologyRow();
					List<CstSASReferencesTerminologyRow> concatRows = new ArrayList<CstSASReferencesTerminologyRow> ();
					boolean isToolkit = mdsi.isToolkitTerminology(currTable);
					String type = (isToolkit == true) ? "fmtsearch" : "referencecterm";
					currRow.setType(type);
					currRow.setOrder (Integer.toString(orderCounter));
					currRow.setStandard(termPackage.getName()); 
					currRow.setStandardVersion(termPackage.getTerminologyPackageVersion()); 
					currRow.setSubType("");
					currRow.setRefType("libref");
					SASLibrary sasLib = mdsi.getLibrary((PhysicalTableInterface)currTable);
					List<String> paths = sasLib.getPaths();
					// A toolkit terminology table is not referenced directly. Its row points to a
					// format catalog generated in the work path. The source table's libref, member
					// and paths are kept so createProcFormatCode can read from them.
					if ("fmtsearch".equals(type)) {
						fmtsearchCounter++;
						currRow.setMemName("cterms"+fmtsearchCounter);
						currRow.setSasRef("__cdiwrk");
						currRow.setPath("&__cdiwpath"); //generated toolkit format catalog file
						currRow.setTableMemName(currTable.getTableName());
						currRow.setTableSasRef(sasLib.getLibref());
						currRow.setTableSasPath(SASUtils.concatenateLibraryPaths(paths));
					} else {
						currRow.setSasRef(sasLib.getLibref());
						currRow.setMemName(currTable.getTableName());
						int pathCtr = 0;
						// first path goes on the row itself, further paths on cloned rows
						for (String path : paths) {
							if (pathCtr==0) currRow.setPath(path);
							else {
								// Cloning happens before setPath, so each clone starts from the
								// first row's values and only the path differs.
								CstSASReferencesTerminologyRow cloneRow = (CstSASReferencesTerminologyRow) currRow.clone();
								cloneRow.setPath(path);
								concatRows.add(cloneRow);
							}
							pathCtr++;
						}
					}
					
					// The row is added even when the library has no paths, in which case its path
					// stays unset.
					termRows.add(currRow);
					termRows.addAll(concatRows);
				}
			}
		} catch (RemoteException e) {
			// Both remote and service failures are logged and rethrown as
			// ToolkitInterfaceException, so callers handle a single exception type.
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ToolkitInterfaceException(e.getLocalizedMessage());
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e.getLocalizedMessage());
			throw new ToolkitInterfaceException(e.getLocalizedMessage());
		}
		return termRows;
	}

	private StringBuffer createProcFormatCode(CstSASReferencesTerminologyRow info) {
		StringBuffer sasCode = new StringBuffer();
		
		// The source library is reassigned from the paths saved on the row, so the PROC FORMAT
		// input can be read.
		sasCode.append("libname ").append(info.getTableSasRef()).append('\n').append(info.getTableSasPath()).append(';');
		sasCode.append('\n');
		// PROC FORMAT CNTLIN needs the variables fmtname, start, label, type and hlo. Codelist
		// becomes the format name and the submission value becomes both start and label.
		sasCode.append("data __cdiwrk._cdi_fmt(").append("rename=(cdisc_submission_value=label codelist=fmtname));");
		sasCode.append('\n');
		sasCode.append("  set ").append(info.getTableSasRef()).append('.').append(info.getTableMemName()).append("(keep=codelist cdisc_submission_value)").append(';');
		sasCode.append('\n');
		sasCode.append("    length start $80;");
		sasCode.append('\n');
		sasCode.append("    start=cdisc_submission_value;");
		sasCode.append('\n');
		sasCode.append("    type = 'c';");
		sasCode.append('\n');
		sasCode.append("    hlo='';");
		sasCode.append('\n');
		sasCode.append("run;");
		sasCode.append('\n');
		// The format catalog goes to the row's libref and member, which are __cdiwrk.ctermsN as
		// set in createControlledTermSASRefRows.
		sasCode.append("proc format cntlin=__cdiwrk._cdi_fmt library=").append(info.getSasRef()).append('.').append(info.getMemName()).append(';');
		sasCode.append('\n');
		sasCode.append("run;");
		sasCode.append('\n');
		return sasCode;
	}

	/**
	 * Cleanup sasautos for formats: removes compiled copies of the second-phase macro
	 *  from the work macro catalogs (sasmacr, sasmac1 to sasmac9) and redefines it.
	 * @return SAS code performing the cleanup
	 */
	public StringBuilder createFormatSasautosCleanupCode() {
		StringBuilder sasCode = new StringBuilder();
		sasCode.append("%macro resetautocallpathpt1;").append('\n');
		sasCode.append("%global __cdiPath1;").append('\n');
		sasCode.append("%let __cdiPath1= %sysfunc(pathname(work));").append('\n');
		// cdipath1 is assigned to the work directory only if that fileref is not already assigned.
		sasCode.append("%if %sysfunc(fileref(cdipath1))>0 %then %do;").append('\n');
		sasCode.append("filename cdipath1 ").append('"').append("&__cdipath1").append("\" ;").append('\n');
		sasCode.append("%end;").append('\n');
		// Compiled macros can sit in work.sasmacr or work.sasmac1 through sasmac9. The stale
		// resetautocallpathpt2 is deleted from each so the autocall version below is used.
		sasCode.append("%do i=0 %to 9;").append('\n');
		sasCode.append("%if (&i=0) %then %let __macroCat=work.sasmacr;").append('\n');
		sasCode.append("%else %let __macroCat=work.sasmac&i;").append('\n');
		sasCode.append("%let __catEntry=&__macroCat..resetautocallpathpt2.macro;").append('\n');
		sasCode.append("%if (%sysfunc(cexist(&__catEntry))) %then %do;").append('\n');
		sasCode.append("* Deleting &__catEntry;").append('\n');
		sasCode.append("proc catalog cat=&__macroCat et=macro;").append('\n');
		sasCode.append("delete resetautocallpathpt2;").append('\n');
		sasCode.append("quit;").append('\n');
		sasCode.append("run;").append('\n');
		sasCode.append("%end;").append('\n');
		sasCode.append("%end;").append('\n');
		sasCode.append("%mend;").append('\n');
		sasCode.append("%resetautocallpathpt1;").append('\n');
		
		// Write next phase macro to a file in the work directory
		sasCode.append("filename __cdimac ").append("\"&__cdipath1/resetautocallpathpt2.sas\";").append('\n');

		sasCode.append("data _null_;").append('\n');
		sasCode.append("file __cdimac;").append('\n');
		sasCode.append("put '%macro resetautocallpathpt2;';").append('\n');
		sasCode.append("put '  %put;';").append('\n');
		sasCode.append("put '%mend;';").append('\n');
		sasCode.append("run;").append('\n');
		// MRECALL makes SAS search autocall again, and cdipath1 places the work directory on the
		// autocall path. Calling the macro next compiles it from the file written above.
		sasCode.append("options sasautos=(SASAUTOS cdipath1) MAUTOSOURCE MRECALL;").append('\n');
		sasCode.append("%resetautocallpathpt2;").append('\n');
		return sasCode;
	}
}
