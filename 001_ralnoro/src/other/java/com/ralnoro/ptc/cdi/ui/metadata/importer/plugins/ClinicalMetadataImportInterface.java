package com.ralnoro.ptc.cdi.ui.metadata.importer.plugins;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.plugins.PluginInterface;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.workspace.OpRequestUI;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

/**
 * This interface exposes public methods implemented by specific plugin
 * instances in order to create and refresh CDI metadata that describes a
 * clinical metadata standard.
 * 
 */
public interface ClinicalMetadataImportInterface extends PluginInterface {
	
	/** TYPE_SDTM is the data type of SDTM data standards. */
	public static final String TYPE_SDTM = "SDTM";

	/** TYPE_ADAM is the data type of ADaM data standards. */
	public static final String TYPE_ADAM = "ADAM";

	/** TYPE_SEND is the data type of SEND data standards. */
	public static final String TYPE_SEND = "SEND";

	/** TYPE_CUSTOM is the data type of CUSTOM data standards.  */
	public static final String TYPE_CUSTOM = "CUSTOM";

	/** 
	 * getSource returns the ID of this implementation.
	 * @return String Identifies the implementation of this interface.
	 */
	String getSource();

	/**
	 * usesExternalDataSource returns whether or not the data for this importer come from an external data source
	 * @return true - if the data come from an external data source; false - otherwise
	 */
	boolean usesExternalDataSource();


	/**
     * This operation connects to the external Metadata Source. Returns true if
     * the external Metadata Source is successfully connected
     * @return true indicates of success, false indicates failure.
     */
	boolean connect();

	/**
	 * This operation establishes data required to allow subsequent interaction.
	 *
	 * @param standardName - the name of the data standard
	 * @param version - the version of the data standard
	 * @param opUI - com.ralnoro.workspace.OpRequestUI object.
	 * @return boolean - false = populate failed
	 */
	 boolean initializeData(final String standardName, final String version, final OpRequestUI opUI);

	 /**
	 * This operation establishes terminology required to allow subsequent interaction.
	 *
	 * @param standardName - the name of the data standard tables to be loaded.
	 * @param dataStandardAbbr
	 * @param version
	 * @param dataStandardName
	 * @param dataStandardVersion
	 * @param opUI - com.ralnoro.workspace.OpRequestUI object.
	 * @return boolean - true if terminology successfully initialized, false otherwise
	 */
	boolean initializeTerminology(final String standardName, final String dataStandardAbbr, final String version, final String dataStandardName, final String dataStandardVersion, final OpRequestUI opUI);

	/**
	 * This operation returns a list of the types.
	 *
	 * @return List - types from which the user can choose
	 */
	List<String> getTypes();

	/**
	 * This operation returns a list of the standard versions based on the given type.
	 *
	 * @param type the type of standard to get the versions for
	 * @return List - standard versions from which the user can choose
	 */
	List<String> getStandardVersions(String type);

	/**
	 * This operation returns a list of the versions based on the type chosen.
	 *
	 * @param type the type of standard to get the versions for
	 * @return List - versions from which the user can choose
	 */
	List<StandardVersionAndRevision> getVersions(String type);

	/**
	* This operation gets an identifier for the given standard name/version.
	*
	* @param standardName data standard's name
	* @param version data standard's version
	*
	* @return identifier the identifier for data standard's name
	*/
	String getIdentifier(final String standardName, final String version);

	/**
	 * This operation returns a reference to the DomainPropertyModelAdapter object.
	 *
	 * @param standardName data standard's name
	 * @param version data standard's version
	 * @param properties custom properties
	 *
	 * @return DomainPropertyModelAdapter object.
	 */
	DomainPropertyModelAdapter getDomainProperties(final String standardName, final String version, final Map<String, PropertySpecificationInterface> properties);
	
	/**
	 * This operation returns a reference to the ColumnPropertyModelAdapter object.
	 *
	 * @param standardName data standard's name
	 * @param version data standard's version
	 * @param properties custom properties
	 *
	 * @return ColumnPropertyModelAdapter object.
	 */
	ColumnPropertyModelAdapter getDomainColumnProperties(final String standardName, final String version, final Map<String, PropertySpecificationInterface> properties);

	/**
	 * This operation returns a reference to the ColumnGroupMetadataAdapter object.
	 *
	 * @param standardName data standard's name
	 * @param version data standard's version
	 * 
	 * @return ColumnGroupMetadataAdapter object
	 */
	ColumnGroupMetadataAdapter getModelColumnGroups(final String standardName, final String version);

	/**
	 * This operation returns a reference to the ColumnGroupColumnAdapter object.
	 *
	 * @param standardName data standard's name
	 * @param version data standard's version
	 * 
	 * @return ColumnGroupColumnAdapter Column Groups and their Columns
	 */
	ColumnGroupColumnAdapter getModelColumnGroupColumns(final String standardName, final String version);
	
	/**
	 * This operation returns a table ColumnGroupColumnAdapter object.
	 *
	 * @param standardName data standard's name
	 * @param version data standard's version
	 * 
	 * @return ColumnGroupColumnAdapter Table model containing column group meta data
	 */
	ColumnGroupColumnAdapter getColumnGroupColumnData(final String standardName, final String version);	
	
	/**
	 * This operation returns a table DomainTemplateAdapter object.
	 *
	 * @param standardName data standard's name
	 * @param version data standard's version
	 * @return DomainTemplateAdapter table model containing domain metadata
	 */
	DomainTemplateAdapter getDomainTemplateData(final String standardName, final String version);

    /**
     * This operation returns a table DomainColumnTemplateAdapter object.
     *
     * @param standardName data standard's name
     * @param version data standard's version
     * @return DomainColumnTemplateAdapter table model containing domain column metadata
     */
    DomainColumnTemplateAdapter getDomainColumnData(final String standardName, final String version);
   
    /**
     * This operation returns a boolean that indicates whether or not this
     * implementation supports Column Groups/Column Groups Columns.
     *
     * @param selectedStandard
     * @param selectedVersion
     *
     * @return boolean true if Column Groups/Column Groups Columns is supported.
     */
    boolean usesColumnGroups(final String selectedStandard, final String selectedVersion);

    /**
     * This operation adds the columnGroup and its member columns to the metadata
     * repository. 
     *
     * @param cssPlugIn a ClinicalDataStandardInterface instance
     * @param folderName
     * @param selectedStandard
     * @param selectedVersion
     * @param folder
     *
     * @throws RemoteException
     * @throws ServiceException 
     * @throws MdException 
     */
    void addColumnGroup(ClinicalDataStandardInterface cssPlugIn,  String folderName, String selectedStandard, String selectedVersion, FolderInterface folder) throws RemoteException, ServiceException, MdException;
	
	/**
     * This operation adds the contents of the columnGroup and its member columns
     * to the metadata repository.
     *
     * @param selectedStandard
     * @param selectedVersion
     * @param cssPlugIn a ClinicalDataStandardInterface instance
     * @param folder
     * @throws RemoteException
     * @throws ServiceException 
     * @throws MdException 
     */
    void addColumnGroups(String selectedStandard, String selectedVersion, ClinicalDataStandardInterface cssPlugIn, FolderInterface folder) throws RemoteException, ServiceException, MdException;

    /**
     * This operation refreshes the contents of the columnGroup and its member columns
     * in the metadata repository.
     *
     * @param stdPlugIn The plugin 
     * @param selectedStandard The standard that defines the requirements of the clinical metadata refresh.
     * @param selectedVersion  The version of the standard that defines the column group requirements . 
     * @param selectedLibraryColumnGroups  The column groups that need to be refreshed. 
     * @param selectedFolder The folder that the column groups are located within. 
     * @throws RemoteException
     * @throws ServiceException
     * @throws MdException 
     */
	public void refreshSelectedColumGroups(ClinicalDataStandardInterface stdPlugIn, String selectedStandard, String selectedVersion, List<String> selectedLibraryColumnGroups, FolderInterface selectedFolder) throws RemoteException, ServiceException, MdException;


    /**
     * This operation returns whether the given column is conditional for columns
     * in a column group.
     *
     * @param columnGroupMetadata column group metadata
	 * @param rowInGroup index
     */
    public boolean isColumnGroupConditional(final ColumnGroupMetadataAdapter columnGroupMetadata, final int rowInGroup);

	/**
	 * This operation gets the columns values for the given columnName.
	 *
	 * @param columnGroupColumns Map of column group columns
	 * @param columnName column name for get values of
	 * @return List of column values, each a List of Objects
	 */
    List<List<Object>> getColumnValues(final Map<String, List<List<Object>>> columnGroupColumns, final String columnName);
    
    /**
     * This operation gets all column data for the column group.
     *
     * @param columnGroupColumns column group columns
     * @return Map of Column Group Columns loaded with Column Group Columns Data or an empty Map
     */
    Map<String, List<List<Object>>> loadMapWithColumns(ColumnGroupColumnAdapter columnGroupColumns);

	/**
	* This operation gets a Data Standard Revision for the given standard name/version.
	*
	* @param standardName data standard's name
	* @param version data standard's version
	*
	* @return the Revision for data standard's name
	*/
	String getDataStandardRevision(final String standardName, final String version);

	/**
	* This operation gets a data standard comment for the given standard name/version.
	*
	* @param standardName data standard's name
	* @param version data standard's version
	*
	* @return the comment for data standard's name
	*/
	String getDataStandardComment(final String standardName, final String version);

	/**
	* This operation gets the server path of the data standards root for the given standard name/version.
	*
	* @return the server path of the data standards root path
	*/
	String getDataStandardRootPath(final String standardName, final String version);

	/**
	* This operation gets the base type of CDISC Standard or Terminology for display purposes
	*
	* @return the base type of CDISC Standard or Terminology
	*/
	String getBaseType(final String type);

	/**
	* This operation informs the caller if an implementation supports toolkit validation
	*
	* @return true if toolkit validation is supported
	*/
	boolean supportsToolkitValidation(final String type);

	/**
	* This operation creates the data tables for toolkit validation
	* @param sasLibrary the SASLibrary object that represents
	*        the library that contains validation datasets.
	*
	* @return true if the tables were created successfully, otherwise false
	*/
	boolean createValidationDatasets(final SASLibrary sasLibrary);

	/**
	* This operation creates the data tables for toolkit validation
	* @param sasLibrary the sas metadata SASLibrary object that represents
	*        the library that contains validation datasets.
	*
	* @return true if the tables were created successfully, otherwise false
	*/
	boolean createValidationDatasets(final com.ralnoro.metadata.remote.SASLibrary sasLibrary);

	/**
	* This operation updates the associated CDISC Table Metadata in the repository with captured Validation Details
	* @param standardName the name of the data standard
	* @param version the version of the data standard
	* @param SASServerName the name of the Toolkit SAS Server
	*
	* @return true if the CDISC Table Metadata update was successful, false otherwise
	*/
	boolean updateValidationDatasetsMetadata(final String standardName, final String version, final String SASServerName);

	/**
	* This operation creates the controlled terminology datasets
	* @param sasLibraries the library to place terminology datasets in
	* @param binFolder bin folder of the SAS server for storing datasets
	*
	* @return true if the datasets were created successfully, otherwise false
	*/
	boolean createControlledTerminologyDatasets(final com.ralnoro.metadata.remote.SASLibrary sasLibraries, final String binFolder);
	
	/**
	 * This operation returns a boolean that indicates the metadata importer's type is a data standard
	 * @param type standard type
	 * @return boolean true if type is a data standard
	 */
	boolean isDataStandard(final String type);
	
	/**
	 * This operation returns a boolean that indicates the metadata importer's type is terminology
	 * @param type standard type
	 * @return boolean true if type is terminology
	 */
	boolean isTerminology(final String type);
	
	/**
	 * Sets the data standard name.
	 *
	 * @param StandardName data standard's name
	 */
	void setDataStandardName(String StandardName);

	/**
	 * This operation handles clearing the SAS references
	 * 
	 * @return true if the SAS references were cleared, otherwise false
	 */
	boolean clearSASReferences();
}
