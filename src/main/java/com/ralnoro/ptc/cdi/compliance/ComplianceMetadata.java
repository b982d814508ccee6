package com.ralnoro.ptc.cdi.compliance;

import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;

/**
 * Holds identifiers that tie a data model to the SAS library and datasets used for compliance
 * checking. Every field is null until it is set, and none of the setters check their input.
 */
public class ComplianceMetadata
{
	private String id;
	private DataModelBasicInfo originatingDataModel;
	private String complianceSASLibraryID;
	private String controlDataSetID;
	private String modelDomainsDatasetID;
	private String modelColumnsDatasetID;

/**
 * Get compliance metadata identifier 
 * 
 * @return compliance metadata identifier
 */
	public String getId() {
		return id;
	}
	
/**
 * Set compliance metadata identifier
 * 
 * @param id
 * compliance metadata identifier
 */	
	public void setId(String id) {
		this.id = id;
	}

/**
 * Get basic information about the originating data model that was used to create the compliance metadata 
 * 
 * @return  basic information about the originating data model
 */	
	public DataModelBasicInfo getOriginatingDataModel() {
		return originatingDataModel;
	}
	
/**
 * Set basic information about the originating data model
 * 
 * @param originatingDataModel
 * originating data model basic information
 */	
	public void setOriginatingDataModel(DataModelBasicInfo originatingDataModel) {
		this.originatingDataModel = originatingDataModel;
	}

/**
 * Get the SAS library reference where compliance related items are being stored
 * 
 * @return the complianceSASLibraryID
 */	
	public String getComplianceSASLibraryID() {
		return complianceSASLibraryID;
	}

/**
 * Set the SAS library reference where compliance metadata is being stored
 * 
 * @param complianceSASLibraryID
 * compliance SAS library Id
 */	
	public void setComplianceSASLibraryID(String complianceSASLibraryID) {
		this.complianceSASLibraryID = complianceSASLibraryID;
	}

/**
 * @return the controlDataSetID
 */	
	public String getControlDataSetID() {
		// Identifier of the compliance control dataset, in the same sense as the controlDataSetID
		// parameter of createControlDatasetSASCode.
		return controlDataSetID;
	}

/**
 * @param controlDataSetID the controlDataSetID to set
 */	
	public void setControlDataSetID(String controlDataSetID) {
		this.controlDataSetID = controlDataSetID;
	}

/**
 * @return the modelDomainsDatasetID
 */	
	public String getModelDomainsDatasetID() {
		return modelDomainsDatasetID;
	}

/**
 * @param modelDomainsDatasetID the modelDomainsDatasetID to set
 */	
	public void setModelDomainsDatasetID(String modelDomainsDatasetID) {
		this.modelDomainsDatasetID = modelDomainsDatasetID;
	}

/**
 * @return the modelColumnsDatasetID
 */	
	public String getModelColumnsDatasetID() {
		return modelColumnsDatasetID;
	}

/**
 * @param modelColumnsDatasetID the modelColumnsDatasetID to set
 */	
	public void setModelColumnsDatasetID(String modelColumnsDatasetID) {
		this.modelColumnsDatasetID = modelColumnsDatasetID;
	}
	
}
