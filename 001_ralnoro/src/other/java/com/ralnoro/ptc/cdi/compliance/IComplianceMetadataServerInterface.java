package com.ralnoro.ptc.cdi.compliance;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * This is the server-side contract for compliance checks. It has two getComplianceChecks
 * overloads: one selects by data model and one by a prototype check whose set attributes act as
 * filters.
 */
public interface IComplianceMetadataServerInterface
{
	/**
	 * gets the list of compliance checks that are part of the passed data 
	 * model.
	 * 
	 * @param dataModel
	 * @return
	 * @throws ComplianceException
	 */
	public List<ComplianceCheck> getComplianceChecks(DataModelBasicInfo dataModel) throws ComplianceException;

	/**
	 * gets the list of active (as opposed to draft) compliance checks that are part of the passed data 
	 * model.
	 * 
	 * @param dataModel
	 * @return
	 * @throws ComplianceException
	 */
	public List<ComplianceCheck> getActiveComplianceChecks(DataModelBasicInfo dataModel) throws ComplianceException;

	
	/**
	 * creates SAS code that will create the control data set in the library/dataSetName.
	 * 
	 * @param dataModelInfo Basic information for the data model.
	 * @param libName The SAS library that is in use
	 * @param dataSetName The SAS data set where the compliance checks will be written.
	 * 
	 * @return SAS code that can be run to create the control data set.
	 * @throws ServiceException
	 * @throws RemoteException
	 * @throws MdException
	 */
	public String createControlDatasetSASCode(DataModelBasicInfo dataModelInfo, String libName, String dataSetName) throws ServiceException, RemoteException, MdException;
	
	/**
	 * creates SAS code that will create the message data set in the library.
	 * 
	 * @param dataModelInfo Basic information for the data model.
	 * @param libName The SAS library that is in use
	 * 
	 * @return SAS code that can be run to create the messages data set.
	 * @throws ServiceException
	 * @throws RemoteException
	 * @throws MdException
	 */
	public String createMessagesDatasetSASCode(DataModelBasicInfo dataModelInfo, String libName) throws ServiceException, RemoteException, MdException;
	
	/**
	 * creates SAS code that will generate the master dataset where the results from the
	 * validation checks will be stored.
	 * 
	 * @param dataModelInfo Basic information for the data model.
	 * @param directory
	 * @return
	 * @throws ServiceException
	 * @throws RemoteException
	 * @throws MdException
	 */
	public String createValidationMasterDatasetSASCode(DataModelBasicInfo dataModelInfo, String directory) throws ServiceException, RemoteException, MdException;
	
	/**
	 * generates SAS code that performs the transformation on the compliance check. 
	 * @param checkCode The check code before transformation.
	 * @return
	 */
	public String generateComplianceCheckTransformationSASCode(String checkCode);

	/**
	 * get a list of compliance checks. The specified compliance check is used as a prototype. For each attribute of the prototype that is specified, it restricts the list to
	 * be checks that match the specified attribute. This returns a list of compliance checks that include all the compliance checks with the specified attributes.
	 * 
	 * @param check
	 * @return
	 */
	public List<ComplianceCheck> getComplianceChecks(ComplianceCheck check) throws ComplianceException;

	
	public void addComplianceCheck(ComplianceCheck check, DataModelBasicInfo dataModelInfo) throws ComplianceException;

	public void deleteComplianceCheck(ComplianceCheck check, DataModelBasicInfo dataModelInfo) throws ComplianceException;
	/**
	 * This list overload lets several checks be deleted in one call for the same data model.
	 */
	public void deleteComplianceCheck(List<ComplianceCheck> checks, DataModelBasicInfo dataModelInfo) throws ComplianceException;
	public void updateComplianceCheck(ComplianceCheck check, DataModelBasicInfo dataModelInfo) throws ComplianceException;
	/**
	 * The status is an int here, while ComplianceCheck stores it as a "0"/"1" string where "1"
	 * means active.
	 */
	public void setCheckStatus(ComplianceCheck check, DataModelBasicInfo dataModelInfo, int checkStatus) throws ComplianceException;
	public void setCheckStatus(List<ComplianceCheck> checks, DataModelBasicInfo dataModelInfo, int checkStatus) throws ComplianceException;

	
}
