package com.ralnoro.ptc.cdi.metadata.smartobjects;

import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.DataStandardContents;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * A clinical component (a study or a submission): its identifier, the data standards it uses
 * with the domains it holds for each, and its controlled terminology.
 */
public interface ClinicalComponentInterface extends ClinicalMetadataInterface {

	String getComponentIdentifier() throws ServiceException, RemoteException;

	void setComponentIdentifier(String identifier) throws ServiceException, RemoteException;

	List<ClinicalDataStandardInterface> getAssociatedDataStandards() throws ServiceException, RemoteException;

	void addAssociatedDataStandard(ClinicalDataStandardInterface standard) throws ServiceException, RemoteException;

	void removeAssociatedDataStandard(ClinicalDataStandardInterface standard) throws ServiceException, RemoteException;

	/** The domains held for the standard with this identifier, or null. */
	DataStandardContents getDataStandardContents(String standardIdentifier) throws ServiceException, RemoteException;

	/** New, empty contents for the standard; add them with addDataStandardContents. */
	DataStandardContents newDataStandardContents(String standardIdentifier) throws ServiceException, RemoteException;

	/**
	 * Contents added here are the ones getDataStandardContents looks up by standard identifier.
	 */
	void addDataStandardContents(DataStandardContents contents) throws ServiceException, RemoteException;

	ControlledTerminologyInterface getControlledTerminology() throws ServiceException, RemoteException;

	void setControlledTerminology(ControlledTerminologyInterface terminology) throws ServiceException, RemoteException;

	void removeControlledTerminology() throws ServiceException, RemoteException;
}
