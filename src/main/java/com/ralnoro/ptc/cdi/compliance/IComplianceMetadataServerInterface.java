package com.ralnoro.ptc.cdi.compliance;

import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;

import java.util.List;

/**
 * Interface to the compliance functions that will create, update, associate, and
 * retrieve the compliance metadata which is used for compliance checking of data
 * which must be 'data standards' compliant.
 *
 */
public interface IComplianceMetadataServerInterface
{
/**
 * Get the compliance check metadata for the specified data model.
 *
 * @param model
 * the data model containing the compliance check.
 * @return
 * a list containing all compliance checks defined within the data model.
 * If there are no compliance checks, a zero length list is returned.
 * @throws ComplianceException
 * if there is a problem while retrieving the compliance check metadata
 */
	public List<ComplianceCheck> getComplianceChecks(DataModelBasicInfo model) throws ComplianceException;

/**
 * Get the currently active compliance check metadata for the specified data model.
 *
 * @param model
 * the data model containing the compliance check.
 * @return
 * a list containing all the active compliance checks defined within the data model.
 * If there are no compliance checks, a zero length list is returned.
 * @throws ComplianceException
 * if there is a problem while retrieving the compliance check metadata
 */
	public List<ComplianceCheck> getActiveComplianceChecks(DataModelBasicInfo model) throws ComplianceException;

/**
 * Creates the SAS code that will create the compliance control dataset from the Compliance metadata
 * that is in the Metadata server.
 *
 * @param model
 * the data model containing the compliance check.
 * @param complianceSASLibraryID
 * the identifier of the SAS library that the compliance control dataset will be written to
 * @param controlDataSetID
 * the identifier of the compliance control dataset that will be created during a Compliance Checking Job execution.
 * @return
 * The SAS Data step source code to create the compliance control dataset
 */
	public String createControlDatasetSASCode(DataModelBasicInfo model, String complianceSASLibraryID, 
	         														String controlDataSetID);
	
/**
 * Creates the SAS code that will create the compliance check messages dataset
 * if compliance checks fail.
 *
 * @param model
 * the data model containing the compliance check.
 * @param complianceSASLibraryID
 * the identifier of the SAS library that the compliance control dataset will be written to
 * @return
 * The SAS Data step source code to create the compliance messages dataset
 */
	public String createMessagesDatasetSASCode(DataModelBasicInfo model, String complianceSASLibraryID);

/**
 * Generates the transformation SAS code expression for a single compliance check
 *       
 * @param checkID
 * the ID of the compliance check
 * @return
 * the SAS expression which is used to perform the compliance check
 */
	public String generateComplianceCheckTransformationSASCode(String checkID);

/**
 * Get information for compliance checks
 *       
 * @param check
 * the compliance check to retrieve information for
 * @return
 * a list containing one or more instances of ComplianceCheck with their information filled in.
 * @throws ComplianceException
 * if there is a problem while retrieving the compliance check metadata
 */	
	public List<ComplianceCheck> getComplianceChecks(ComplianceCheck check) throws ComplianceException;

/**
 * Adds a new compliance check to the currently open data model
 *       
 * @param newCheck
 * the new compliance check to be added
 * @param dataModelContext
 * the data model to which the compliance check will be added
 * @throws ComplianceException
 * if there is an error in adding the metadata, an exception will be thrown.
 * In this case the newCheck ComplianceCheck instance's 'success' flag will be false
 * and the exception will be contained in the 'lastException' field
 */
	public void addComplianceCheck(ComplianceCheck newCheck, DataModelBasicInfo dataModelContext) throws ComplianceException;

/**
 * delete an existing compliance check from the currently open data model
 *       
 * @param checkToDelete
 * the check to delete
 * @param dataModelContext
 * the data model containing the compliance check
 * @throws ComplianceException
 * if there is an error in deleting the metadata, an exception will be thrown.
 * In this case the checkToDelete ComplianceCheck instance's 'success' flag will be false
 * and the exception will be contained in the 'lastException' field
 */
	public void deleteComplianceCheck(ComplianceCheck checkToDelete, DataModelBasicInfo dataModelContext) throws ComplianceException;

/**
 * delete a list of existing compliance checks from the currently open data model.
 *       
 * @param checkList
 * the list of compliance checks to delete
 * @param dataModelContext
 * the data model containing the compliance checks
 * @throws ComplianceException
 * if there is an error in deleting the metadata, an exception will be thrown.
 * In this case the ComplianceException instance's 'success' flag will be false
 * and the exception will be contained in the 'lastException' field
 */
	public void deleteComplianceCheck(List<ComplianceCheck> checkList, DataModelBasicInfo dataModelContext) throws ComplianceException;

/**
 * Update an existing compliance check in the currently open data model.
 *       
 * @param checkToUpdate
 * the check whose metadata needs to be updated
 * @param dataModelContext
 * the data model containing the compliance check
 * @throws ComplianceException
 * if there is an error in updating the metadata, an exception will be thrown.
 * In this case the checkToUpdate ComplianceCheck instance's 'success' flag will be false
 * and the exception will be contained in the 'lastException' field
 */
	public void updateComplianceCheck(ComplianceCheck checkToUpdate, DataModelBasicInfo dataModelContext) throws ComplianceException;

/**
 * set the status of a compliance check
 *       
 * @param check
 * the compliance check to update
 * @param dataModelContext
 * the data model containing the compliance check
 * @param activeVal
 * value to set: 1 = active, and 0 = deactive
 * @throws ComplianceException
 * if there is an error in setting the compliance check status, an exception will be thrown
 */
	public void setCheckStatus(ComplianceCheck check, DataModelBasicInfo dataModelContext, int activeVal) throws ComplianceException;

/**
 * set the status of a list of compliance checks
 *       
 * @param checkList
 * the list of compliance checks to update
 * @param dataModelContext
 * the data model containing the compliance checks
 * @param activeVal
 * value to set: 1 = active, and 0 = deactive
 * @throws ComplianceException
 * if there is an error in setting the status of a list of compliance checks, an exception will be thrown
 */
	public void setCheckStatus(List<ComplianceCheck> checkList, DataModelBasicInfo dataModelContext,
									int activeVal) throws ComplianceException;

}
