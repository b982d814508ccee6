/*
 * Declares the server operations for the compliance checks of a data standard. These cover reading
 * all checks or only the active ones, and adding, updating and deleting checks one at a time or in
 * batches. It also covers setting check status and producing SAS code for control datasets,
 * message datasets and a check's transformation.
 */
package com.ralnoro.ptc.cdi.compliance;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

public interface IComplianceMetadataServerInterface {

	public List<ComplianceCheck> getComplianceChecks(
			DataModelBasicInfo dataModelInfo) throws ComplianceException;

    public List<ComplianceCheck> getActiveComplianceChecks (DataModelBasicInfo dataModelInfo)
    	throws ComplianceException ;

    /**
     * Library names are passed as strings, and the generated SAS code comes back as a string.
     * Unlike the check-management methods, failures here are reported as ServiceException,
     * RemoteException or MdException, not ComplianceException.
     */
    public String createControlDatasetSASCode(DataModelBasicInfo dataModelInfo,
    		String domainLibrary, String complianceLibrary) throws ServiceException, RemoteException, MdException ;

    public String createMessagesDatasetSASCode (DataModelBasicInfo dataModelInfo,
    		String complianceLibrary) throws ServiceException, RemoteException, MdException ;

	/**
	 * Identifies the check by name alone, with no data standard argument, and declares no checked
	 * exception.
	 */
	public String generateComplianceCheckTransformationSASCode(
			String checkName);

	// methods for checks
	public List<com.ralnoro.ptc.cdi.compliance.ComplianceCheck> getComplianceChecks(
			ComplianceCheck complianceCheck) throws ComplianceException;

	public void addComplianceCheck(final ComplianceCheck complianceCheck,
			DataModelBasicInfo dataModelInfo) throws ComplianceException;

	public void deleteComplianceCheck(ComplianceCheck complianceCheck,
			DataModelBasicInfo dataModelInfo) throws ComplianceException;
	
	public void deleteComplianceCheck(List<ComplianceCheck> complianceChecks,
			DataModelBasicInfo dataModelInfo) throws ComplianceException ;

	public void updateComplianceCheck(ComplianceCheck complianceCheck,
			DataModelBasicInfo dataModelInfo) throws ComplianceException;

	public void setCheckStatus(ComplianceCheck complianceCheck,
			DataModelBasicInfo dataModelInfo, int status)
			throws ComplianceException;
	
	/**
	 * Status is a plain int, and this overload applies the same status to every check in the list
	 * in one call.
	 */
	public void setCheckStatus(List<ComplianceCheck> complianceChecks, 
			DataModelBasicInfo dataModelInfo, int status)
					throws ComplianceException ;
}
