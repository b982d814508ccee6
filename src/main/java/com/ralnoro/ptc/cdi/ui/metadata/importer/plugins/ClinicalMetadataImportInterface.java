package com.ralnoro.ptc.cdi.ui.metadata.importer.plugins;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.plugins.PluginInterface;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.workspace.OpRequestUI;

import java.rmi.RemoteException;
import java.util.List;

/**
 * The <code>ClinicalMetadataImportInterface</code> defines all interface methods that an alternative metadata source
 * must implement in order to be used as a source for creating a Clinical Data Model.
 *
 */
public interface ClinicalMetadataImportInterface extends PluginInterface {

	/**
	 * Constant used to indicate an SDTM data standard
	 */
	public static final String TYPE_SDTM = "SDTM";
	
	/**
	 * Constant used to indicate an ADAM data standard
	 */
	public static final String TYPE_ADAM = "ADAM";
	
	/**
	 * Constant used to indicate a SEND data standard
	 */
	public static final String TYPE_SEND = "SEND";
	
	/**
	 * Constant used to indicate a custom data model
	 */
	public static final String TYPE_CUSTOM = "CUSTOM";
	
	
	/**
	 * Method used to return the name of the source for the metadata.
	 * This method is used to provide identification if the metadata
	 * comes from a plugin or other, non-static sources.
	 * @return the name of the metadata source.
	 */
	public String getSource();
	
	/**
	 * Property used by the Interface to indicate if it uses an external 
	 * datasource, besides the file datasource required to get clinical metadata.
	 * @return true if using an external data source
	 */
	public boolean usesExternalDataSource();
	
	/**
	 * Method used to connect to any external data sources that are necessary.
	 * Importers that do not use an external datasource should return true.
	 * @return false if the load failed for some reason.
	 */
	public boolean connect();
	
	/**
	 * Initializes the data required for metadata creation from the specified table
	 * within the server associated with the implementing plugin.
	 * @param table the name of the table to load from
	 * @param datasource the name of the datasource containing the table. Null if type is NOT EXTERNAL
	 * @return true if the data is successfully loaded.
	 */
	public boolean initializeData(String table, String datasource);
	
	/**
	 * Returns the types of data standards supported by the importer.  
	 * @return a List of strings indicating supported data standards.
	 */
	public List<String> getTypes();
	
	/**
	 * Method used to return a list of data standard versions that are 
	 * supported by the data importer.
	 * @param type the type of data standard to return 
	 * @return the versions of the supported data standard
	 */
	// returns a list of StandardVersionAndRevision objects representing the available versions and their revisions
	public List<StandardVersionAndRevision> getVersions(String type);
	
	/**
	 * Returns the identifier for the data standard, usually an appropriate version number
	 * @param type the type of data standard to get the identifier for
	 * @param version the selected data standard
	 * @return the identifier
	 */
	public String getIdentifier(String type, String version);
	
	/**
	 * Returns a DomainPropertyModelAdapter for the selected domain
	 * applicable to the selected data standard type and version.
	 * @param type the data standard type
	 * @param version the selected data standard
	 * @return a DomainPropertyModelAdapter
	 */
	public DomainPropertyModelAdapter getDomainProperties(String type, String version);
	
	/**
	 * Returns a ColumnPropertyModelAdapter for the selected domain
	 * applicable to the selected data standard type and version.
	 * @param type the data standard type
	 * @param version the selected data standard
	 * @return a ColumnPropertyModelAdapter
	 */
	public ColumnPropertyModelAdapter getDomainColumnProperties(String type, String version);
	
	/**
	 * Returns a ColumnGroupMetadataAdapter for the column groups
	 * applicable to the selected data standard type and version.
	 * @param type the data standard type
	 * @param version the selected data standard
	 * @return a ColumnGroupMetadataAdapter
	 */
	public ColumnGroupMetadataAdapter getModelColumnGroups(String type, String version);
	
	/**
	 * Returns a DomainColumnTemplateAdapter for the columns of the column groups
	 * applicable to the selected data standard type and version.
	 * @param type the data standard type
	 * @param version the selected data standard
	 * @return a DomainColumnTemplateAdapter
	 */
	public DomainColumnTemplateAdapter getModelColumnGroupColumns(String type, String version);
	
	/**
	 * Returns a DomainTemplateAdapter for the selected domain and 
	 * applicable to the selected data standard type and version.
	 * @param type the data standard type
	 * @param version the selected data standard
	 * @return a DomainTemplateAdapter
	 */
	public DomainTemplateAdapter getDomainTemplateData(String type, String version);
	
	/**
	 * Returns a DomainColumnTemplateAdapter for the selected domain and 
	 * applicable to the selected data standard type and version.
	 * @param type the data standard type
	 * @param version the selected data standard
	 * @return a DomainColumnTemplateAdapter
	 */
	public DomainColumnTemplateAdapter getDomainColumnData(String type, String version);
	
	/**
	 * Method used to return whether or not the importer supports the construct
	 * of column groups for a given data standard type and version.
	 * @param type
	 * @param version
	 * @return true if the importer supports column groups for the current 
	 * data standard.
	 */
	public boolean usesColumnGroups(String type, String version);
	
	/**
	 * Returns the data_comment applicable to the selected data standard type and version.
	 * The comment may be blank.
	 * @param type the data standard type
	 * @param version the selected data standard
	 * @return A comment for the data
	 */
	public String getDataStandardComment(String type, String version);
	
	/**
	 * Returns the root path for the data standard applicable to the selected data standard type and version.
	 * @param type the data standard type
	 * @param version the selected data standard
	 * @return the root path of the data standard
	 */
	public String getDataStandardRootPath(String type, String version);
	
	/**
	 * Returns the base_type of the data standard to be used when generating 
	 * metadata for the new data standard.
	 * @param type the data standard type
	 * @param version the selected data standard
	 * @return the base_type
	 */
	public String getBaseType(String type, String version);
	
    /**
     * Method used to query an installation to see if it supports CDI 
     * Toolkit validation datasets.  True will be returned if the metadata
     * adapter provides datasets that include the structure, semantics
     * and computation methods for validating data against a particular
     * data standard.
     *
     * @param type the type of data standard
     * @param version the version of the data standard
     * @return true if the toolkit setup exists, false otherwise
     */
    public boolean supportsToolkitValidation(String type, String version);
	
	/**
	 * Method used to create the Toolkit Clinical Data Model Templates
	 * as a series of work.class_ datasets.
	 * @param type the type of data standard
	 * @return true if the resources were created successfully
	 */
	public boolean createValidationDatasets(String type);
	
	/**
	 * Method used to create the Toolkit Clinical Data Model Templates
	 * as a series of work.class_ datasets.
	 * @param type the type of data standard
	 * @param version the version of the data standard
	 * @return true if the resources were created successfully
	 */
	public boolean createValidationDatasets(String type, String version);
	
	/**
	 * Method used to create the Toolkit Clinical Controlled Terminology Dataset
	 * as a series of work.class_ datasets.
	 * @param type the type of data standard
	 * @return true if the resources were created successfully
	 */
	public boolean createControlledTerminologyDatasets(String type);
	
	/**
	 * Method used to create the Toolkit Clinical Controlled Terminology Dataset
	 * as a series of work.class_ datasets.
	 * @param type the type of data standard
	 * @param version the version of the data standard
	 * @return true if the resources were created successfully
	 */
	public boolean createControlledTerminologyDatasets(String type, String version);
    
    
	
	/**
	 * Simple method used to determine if the execution is running from a data standard
	 * that is one for which an association exists. Derived clinical data models
	 * and controlled terminologies cannot be use toolkit validation or controlled
	 * terminology.
	 * 
	 * Generally this method should be used to prune datasets like the controlled
	 * terminology list from derived clinical data models to reduce the amount
	 * of irrelevant information that is stored.
	 * @param type
	 * @param version
	 * @return true if the data standard is associated
	 */
	public boolean isDataStandard(String type, String version);
	
	/**
	 * Method used to set the name of the data standard that should be 
	 * used when accessing information from the server, e.g. in a meta-layer
	 * @param toolkitName
	 */
	public void setDataStandardName(String toolkitName);

	/* Members that the terminology data set wizard (TerminologyImportWizard) uses. */

	/**
	 * @param type the type of data standard
	 * @return true if the type is a controlled terminology
	 */
	public boolean isTerminology(String type);

	/**
	 * @param type the type of data standard
	 * @return the versions of the type, as getVersions gives them
	 */
	public List<String> getStandardVersions(String type);

	/**
	 * @param type the type of data standard
	 * @param version the version of the data standard
	 * @return the revision of the version
	 */
	public String getDataStandardRevision(String type, String version);

	/**
	 * Loads the terminology of the selected subtype into the work data set of the given name.
	 * @return true if the data set is there
	 */
	public boolean initializeTerminology(String type, String version, String subtypeStandard,
			String subtypeStandardVersion, String datasetName, OpRequestUI ui);

	/**
	 * Copies the work data set of the given name into the library.
	 * @return false if the server failed
	 */
	public boolean createControlledTerminologyDatasets(com.ralnoro.metadata.remote.SASLibrary library, String datasetName);

	/* Members that the metadata refresh wizard (MetadataRefreshWizard) uses. */

	/**
	 * Loads the toolkit's metadata of the standard version, telling its progress through the UI.
	 * @return true if the data is there
	 */
	public boolean initializeData(String type, String version, OpRequestUI ui);

	/**
	 * @return the columns of the model column groups of the standard version
	 */
	public ColumnGroupColumnAdapter getColumnGroupColumnData(String type, String version);

	/**
	 * Rebuilds the column groups of these metadata ids from the toolkit's tables, in the folder.
	 */
	public void refreshSelectedColumGroups(ClinicalDataStandardInterface dataStandard, String type, String version,
			List<String> selectedColumnGroupIDs, FolderInterface columnGroupFolder)
			throws RemoteException, ServiceException, MdException;

	/**
	 * Writes the validation datasets into the library.
	 * @return false if the server failed
	 */
	public boolean createValidationDatasets(SASLibrary library);

	/**
	 * Registers the table of the library (of that metadata id) in the folder.
	 * @return false if the server failed
	 */
	public boolean updateValidationDatasetsMetadata(String libMetadataID, String folderPath, String tableid);

}
