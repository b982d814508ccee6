package com.ralnoro.ptc.cdi.toolkitinterface;

import com.ralnoro.etl.models.IObjectFactory;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;

import java.util.List;

/**
 * Interface to the toolkit that builds the SAS code used by the
 * transformations.
 *
 */

public interface IToolkitInterface {
	
	/**
	 * SAS code to generate a dataset listing all the Reference datasets
	 * 
	 * @param libraryName the NAME of (SAS symbol representing) then Library to do work on
	 * 
	 * @param resultsDataTableName the name of the results table
	 * 
	 * @param dataModelInfo the needed information about the Data Model
	 * 
	 * @return SAS code
	 */
	public String createReferenceTablesDatasetSASCode(String libraryName,
            String resultsDataTableName,
            DataModelBasicInfo dataModelInfo);
	
	
	/**
	 * SAS code to generate a dataset listing all the Reference datasets
	 * 
	 * @param libraryNames the NAMEs of (SAS symbols representing) the Libraries to do work on
	 * 
	 * @param resultsDataTableName the name of the results table
	 * 
	 * @param dataModelInfo the needed information about the Data Model
	 * 
	 * @return SAS code
	 */
	public String createReferenceTablesDatasetSASCode(List<String> libraryNames,
            String resultsDataTableName,
            DataModelBasicInfo dataModelInfo);
	
	
	/**
	 * SAS code to generate a dataset listing the columns of the Reference Tables
	 * 
	 * @param libraryName the NAME of (SAS symbol representing) then Library to do work on
	 * 
	 * @param resultsDataTableName the name of the results table
	 * 
	 * @param dataModelInfo the needed information about the Data Model
	 * 
	 * @return SAS code
	 */
	public String createReferenceColumnsDatasetSASCode(String libraryName,
            String resultsDataTableName,
            DataModelBasicInfo dataModelInfo);
	
	/**
	 * SAS code to generate a dataset listing the columns of the Reference Tables
	 * 
	 * @param libraryNames the NAMEs of (SAS symbols representing) the Libraries to do work on
	 * 
	 * @param resultsDataTableName the name of the results table
	 * 
	 * @param dataModelInfo the needed information about the Data Model
	 * 
	 * @return SAS code
	 */
	public String createReferenceColumnsDatasetSASCode(List<String> libraryNames,
            String resultsDataTableName,
            DataModelBasicInfo dataModelInfo);
	
	
	/**
	 * SAS code to generate a dataset listing the Source tables
	 * 
	 * @param libraryName the NAME of (SAS symbol representing) then Library to do work on
	 * 
	 * @param resultsDataTableName the name of the results table
	 * 
	 * @param domainName The domain name for these tables
	 * 
	 * @param onlyMissingClassAndDomain If true then only include table names that are missing one or more 
	 * Class & Domain attributes
	 * 
	 * @param dataModelInfo the needed information about the Data Model
	 * 
	 * @return SAS code
	 */
	public String createSourceTablesDatasetSASCode(String libraryName,
            String resultsDataTableName, String domainName, boolean onlyMissingClassAndDomain,
            DataModelBasicInfo dataModelInfo);
	
	
	/**
	 * SAS code to generate a dataset listing the Source tables
	 * 
	 * @param libraryNames the NAMEs of (SAS symbols representing) the Libraries to do work on
	 * 
	 * @param resultsDataTableName the name of the results table
	 * 
	 * @param domainName The domain name for these tables
	 * 
	 * @param onlyMissingClassAndDomain If true then only include table names that are missing one or more 
	 * Class & Domain attributes
	 * 
	 * @param dataModelInfo the needed information about the Data Model
	 * 
	 * @return SAS code
	 */
	public String createSourceTablesDatasetSASCode(List<String> libraryNames,
            String resultsDataTableName, String domainName, boolean onlyMissingClassAndDomain,
            DataModelBasicInfo dataModelInfo);
	
	
	/**
	 * SAS code to generate a dataset listing the columns of the Source tables
	 * 
	 * @param libraryName the NAME of (SAS symbol representing) then Library to do work on
	 * 
	 * @param resultsDataTableName the name of the results table
	 * 
	 * @param domainName The domain name for these tables
	 * 
	 * @param onlyMissingClassAndDomain If true then only include table names that are missing one or more 
	 * Class & Domain attributes
	 * 
	 * @param dataModelInfo the needed information about the Data Model
	 * 
	 * @return SAS code
	 */
	public String createSourceColumnsDatasetSASCode(String libraryName,
            String resultsDataTableName, String domainName, boolean onlyMissingClassAndDomain,
            DataModelBasicInfo dataModelInfo);
	
	
	/**
	 * SAS code to generate a dataset listing the columns of the Source tables
	 * 
	 * @param libraryNames the NAMEs of (SAS symbols representing) the Libraries to do work on
	 * 
	 * @param resultsDataTableName the name of the results table
	 * 
	 * @param domainName The domain name for these tables
	 * 
	 * @param onlyMissingClassAndDomain If true then only include table names that are missing one or more 
	 * Class & Domain attributes
	 * 
	 * @param dataModelInfo the needed information about the Data Model
	 * 
	 * @return SAS code
	 */
	public String createSourceColumnsDatasetSASCode(List<String> libraryNames,
            String resultsDataTableName, String domainName,  boolean onlyMissingClassAndDomain,
            DataModelBasicInfo dataModelInfo);
	
	
		
	/**
	 * Builds the SAS code to generate the CstReferencesDataset from the given rows.
	 * 
	 * @param rows the rows of the CstReferencesDataset
	 * @return the SAS code to generate the CstReferencesDataset
	 */
	public String createCstSASReferencesDatasetCode(List<CstSASReferencesRow> rows);

	/**
	 * As createCstSASReferencesDatasetCode(rows), building the format catalogs of the toolkit
	 * terminology rows only when createFormats is true.
	 */
	public String createCstSASReferencesDatasetCode(List<CstSASReferencesRow> rows, boolean createFormats);

	/**
	 * The options statement that puts the format catalogs of the terminology rows on the format
	 * search path, or an empty string when no row has one.
	 */
	public String createTerminologyFormatSearchOrderDirective(List<CstSASReferencesRow> rows);
	
	/**
	 * Code to add the result column of the correct type with the correct length to a result table
	 * 
	 * @param objectFactory This is the current object Factory that should be used to create results tables
	 * @param workTable The work table that is the start to creating a results table object
	 * @return the Work Table object - now a results table
	 */
	public IWorkTable buildNewResultsWorkTable(IObjectFactory objectFactory, IWorkTable workTable);
	
	/**
	 * Build a List of potential rows that could get added to the CstSASReferences table 
	 * using the information from the passed in clinicalCompInfo List.
	 * 
	 * @param clinicalCompInfo  a list of ClinicalCompBasicInfo objects
	 *  
	 * @return List<CstSASReferencesRow> of the created rows
	 * @throws ToolkitInterfaceException If there were any problems creating the list
	 */
	public List<CstSASReferencesRow> createControlledTermSASRefRows(List<ClinicalCompBasicInfo> clinicalCompInfo)
						throws ToolkitInterfaceException;
	
	/**
	 * Build a snippet of the SAS code that cleans up the format and sasautos settings
	 */
	public StringBuilder createFormatSasautosCleanupCode();
	
	/**
	 * Builds SAS code to store the standard properties for a Data Model. 
	 *  
	 * @param dataModel to get the properties from
	 * 
	 * @return The SAS code to store properties
	 */
	public String getCodeToSetStandardProperties(DataModelBasicInfo dataModel);
	
	
	/**
	 * Variant of the the above method that takes a library name and Data Model Location
	 * instead of a DataModel
	 * 
	 * @param libraryName the SAS library name to use
	 * @param dataModelLocation the location of the Data Model
	 * 
	 * @return The SAS code to store properties
	 */
	public String getCodeToSetStandardProperties(String libraryName, String dataModelLocation);
	
	
}
