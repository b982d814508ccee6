/*
 * Declares the operations of a controlled terminology: getter and setter pairs for its identifier,
 * its version and its list of terminology tables. The tables are given and returned as a whole
 * list, and every call may fail with a ServiceException or RemoteException.
 */
package com.ralnoro.ptc.cdi.metadata.smartobjects;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.DataTableInterface;

import java.rmi.RemoteException;
import java.util.List;

/**
 * A controlled terminology package: its identifier, version and terminology tables.
 */
public interface ControlledTerminologyInterface extends ClinicalMetadataInterface {

	String getTerminologyIdentifier() throws ServiceException, RemoteException;

	void setTerminologyIdentifier(String identifier) throws ServiceException, RemoteException;

	String getTerminologyVersion() throws ServiceException, RemoteException;

	void setTerminologyVersion(String version) throws ServiceException, RemoteException;

	List<DataTableInterface> getTables() throws ServiceException, RemoteException;

	void setTables(List<DataTableInterface> tables) throws ServiceException, RemoteException;
}
