package com.ralnoro.ptc.cdi.toolkitinterface;

import com.ralnoro.etl.models.IObjectFactory;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainColumnGroup;

import java.util.List;

/**
 * Builds the SAS source text that the toolkit runs; each method returns code as a string and does
 * not execute it.
 */
public interface IToolkitInterface {

  /**
   * Creates SAS code <br>
   * proc sql; <br>
   * create table [TablePathAndName] (SAS drop and label attributes) as select * from
   * reference.__TABLES; <br>
   * quit;
   * 
   * @return String
   */
  public String createReferenceTablesDatasetSASCode(String referenceTablesLibRef, 
      String referenceTablesPathAndName, DataModelBasicInfo dataModelInfo);
      
  /**
   * Creates SAS code <br>
   * proc sql; <br>
   * create table [TablePathAndName] (SAS drop and label attributes) as select * from
   *                                                                   etc. etc. etc. <br>
   * quit;
   * 
   * Note: all base domains data model info objects base domain metadata will be consolidated into the
   * resulting dataset.
   *
   * @return String
   */
  public String createReferenceTablesDatasetSASCode(List<String> tablePlusPaths, String
    referenceTablesLibRef, DataModelBasicInfo sessionDataModelInfo);
                                                                     
  /**
   * Creates SAS code <br>
   * proc sql; <br>
   * create table [ColumnsPathAndName] (SAS drop, label, and length attributes) as select * from
   * reference.__COLUMNS <br>
   * where tablemempath like '[ReferenceDomainPath]*' <br>
   * order by columnorder; <br>
   * quit;
   * 
   * @return String
   */
  public String createReferenceColumnsDatasetSASCode(String referenceColumnsLibRef, 
      String referenceColumnsPathAndName, DataModelBasicInfo dataModelInfo);

  /**
   * Creates SAS code <br>
   * proc sql; <br>
   * create table [ColumnsPathAndName] ( <br>
   *                         SAS drop attributes , <br>
   *                         referencetableid length=24 format=$24., <br>
   *                         tablecolumn length=255 format=$255. <br>
   *  << other reference columns from the REFERENCE set in order >> <br>
   *                         tableslibref length=8 format=$8., <br>
   *                         tablesdsname length=32 format=$32., <br>
   *                         tablesdslabel length=40 format=$40., <br>
   *                         sasformat length=50 format=$50., <br>
   *                         tablesmempath length=1024 format=$1024., <br>
   *                         tablesmemname length=32 format=$32., <br>
   *                         tablesmemtype length=8 format=$8. ) <br>
   * as select=<< other reference columns >>, etc. <br>
   * from [SourceColumnsLibRef].[SourceColumnsTableMemName) <br>
   * quit;
   * 
   * @return String
   */
  public String createReferenceColumnsDatasetSASCode(List<String> domainPathNamePlusColumns,
      String referenceColumnsLibRef, DataModelBasicInfo dataModelInfo);

  /**
   * Creates SAS code <br>
   * proc sql; <br>
   * create table [SourceTablesPathAndName] (SAS drop and label attributes) as select * <br>
   *                 from [SourceTablesLibRef].[SourceTablesTableMemName] <br>
   *                 order by source.tablesmempath, source.tablesdsname; <br>
   * quit;
   * 
   * @return String
   */
  public String createSourceTablesDatasetSASCode(String sourceTablesLibRef, 
      String sourceTablesPathAndName, String sourceName, boolean debugExtensions, DataModelBasicInfo dataModelInfo);
      
  /**
   * Create source tables dataset from list of table cstds to create <br>
   * proc sql; <br>
   * create table [SourceTablesPathAndName] (SAS drop and label attributes) as select * <br>
   *                                                      from [SourceTablesLibRef].[SourceTablesTableMemName] <br>
   *                                                           <<as TableSasRef>> <br>
   *
   * << withSubQueries CstSASReferencesSourceTablesCopy>> := <br>
   *  << for each target domain >> <br>
   *   select * from [SourceTablesLibRef].[SourceTablesTableMemName] <br>
   *   where source.tablesmempath like '[referenceDomainPath]*' <br>
   *   << end for >> <br>
   *   order by source.tablesmempath, source.tablesdsname; <br>
   * <br>
   * quit;
   * 
   * @return String
   */
  public String createSourceTablesDatasetSASCode(List<String> mappedDomainNames, String sourceTablesLibRef, 
      String sourceTablesPathAndName, boolean useLabels, DataModelBasicInfo dataModelInfo);

  /**
   * Builds the Define 2 source tables dataset code for the mapped domains, taking a source name
   * instead of a data model.
   */
  public String createDefineTwoSourceTablesDatasetSASCode(List<String> mappedDomainNames,
      String sourceTablesLibRef, String sourceTablesPathAndName, String sourceName, boolean useLabels);

  /**
   * Creates SAS code <br>
   * proc sql; <br>
   * create table [ColumnsPathAndName] (SAS drop attributes) as select * <br>
   *                 from [SourceColumnsLibRef].[SourceColumnsTableMemName] <br>
   *                 order by source.tablesmempath, source.tablesdsname, <br>
   *                          source.columnorder; <br>
   * quit;
   * 
   * @return String
   */
  public String createSourceColumnsDatasetSASCode(String sourceColumnsLibRef, String columnsPathAndName,
      String sourceName, boolean useLabels, DataModelBasicInfo dataModelInfo);
 
  /**
   * Creates SAS code that creates the source columns dataset for a list of mapped domains. <br>
   * <br><br>
   * 
   * <b>Pseudo-sas proc sql command:</b><br>
   * <pre>
   * proc sql; <br>
   * create table [ColumnsPathAndName] (SAS drop attributes) as select * <br>
   *                  from [SourceColumnsLibRef].[SourceColumnsTableMemName] <br>
   *                  << as Source > << withSubQueries Source >> <br>
   * << withSubQueries CstSASReferencesSourceColumnsCopy>> := <br>
   *  << For each mapped domain>>
   *    select * from [SourceColumnsLibRef].[SourceColumnsTableMemName] <br>
   *    where source.tablesmempath like '[cstSASRefDomainPath]*' <br>
   *    << end For >> <br>
   *    outer union corr  <br>
   * << end withSubQueries >> >>
   *                   order by source.tablesmempath, source.tablesdsname, <br>
   *                            source.columnorder; <br>
   * quit;
   * </pre>
   * 
   * @return String - SAS code to create source columns dataset
   */
  public String createSourceColumnsDatasetSASCode(List<String> mappedDomainNames,
      String sourceColumnsLibRef, String columnsPathAndName, boolean useLabels, DataModelBasicInfo dataModelInfo);
  
  /**
   * Builds the Define 2 source columns dataset code; each entry in tableCSTDs names one table to
   * include.
   */
  public String createDefineTwoSourceColumnsDatasetSASCode(List<String> tableCSTDs, 
      String sourceColumnsLibRef, String columnsPathAndName, String sourceName, boolean useLabels);
  
  /**
   * Builds code for one column's codelist dataset in the given clinical component; defineV2Capable
   * selects Define 2 output.
   */
  public String createDefineTwoSourceCodelistDatasetSASCode(ClinicalCompBasicInfo sourceClinicalCompBI,
      String codelistLibRef, String codelistPathAndName, String tablePlusCSTD, 
      String columnName, String forCodelistName, boolean defineV2Capable); 
  
  /**
   * Creates SAS code to create a SAS references dataset from the given rows.
   * 
   * @return String - SAS code to create the SAS references dataset
   */  
  public String createCstSASReferencesDatasetCode(
    List<CstSASReferencesRow> refRows, boolean useLabels);

  /**
   * Builds a new results work table from the given results work table.
   *
   * @return IWorkTable
   */
  public IWorkTable buildNewResultsWorkTable(IObjectFactory objFactory, IWorkTable resultsWorkTable);

  /**
   * Creates the controlled terminology CstSASReferencesRow objects for the given clinical components.
   * 
   * @param clinCompBasicInfos the clinical components to be used
   * @return list of CstSASReferencesRow objects
   * @throws ToolkitInterfaceException if the rows cannot be created
   */
  public List<CstSASReferencesRow> createControlledTermSASRefRows(
      List<ClinicalCompBasicInfo> clinCompBasicInfos) throws ToolkitInterfaceException;

  /**
   * Creates SAS code to clean up format and sasautos settings.
   * 
   * @return the cleanup code
   */
  public StringBuilder createFormatSasautosCleanupCode();

  /**
   * Create code to reset column order and column length for work table/model arranger. Uses
   * session data model name for lookups with either/or parameter objects.
   *
   * @return String code to set standard properties on work table so results and data
   * dictionary windows show correct information for columns.
   */
  public String getCodeToSetStandardProperties(DataModelBasicInfo dataModelInfo);

  /**
   * Create code to reset column order and column length for work table/model arranger. Uses
   * session data model name for lookups.
   *
   * @return String code to set standard properties on work table so results and data
   * dictionary windows show correct information for columns.
   */
  public String getCodeToSetStandardProperties(String dsFilter, String libFilter);

  /**
   * Same as createReferenceTablesDatasetSASCode for a list of tables, but shaped for export.
   */
  public String createReferenceTablesDatasetForExportSASCode(List<String> tablePlusPaths, String
  referenceTablesLibRef, DataModelBasicInfo sessionDataModelInfo);

  /**
   * Same as the list form of createReferenceColumnsDatasetSASCode, but shaped for export.
   */
  public String createReferenceColumnsDatasetForExportSASCode(List<String> domainPathNamePlusColumns,
      String referenceColumnsLibRef, DataModelBasicInfo dataModelInfo);
  
  /**
   * Builds export code for the class tables of the given column groups, written into outLibRef.
   */
  public String createClassTablesDatasetForExportSASCode(List<DomainColumnGroup> columnGroups,
      String outLibRef, DataModelBasicInfo dataModelInfo);
  
  /**
   * Builds export code for the class columns of the given column groups, written into outLibRef.
   */
  public String createClassColumnsDatasetForExportSASCode(List<DomainColumnGroup> columnGroups,
      String outLibRef, DataModelBasicInfo dataModelInfo);
  
  /**
   * Builds a directive that sets the format search order from the terminology rows.
   */
  public String createTerminologyFormatSearchOrderDirective(List<CstSASReferencesRow> refRows);

}
