package com.ralnoro.ptc.cdi.metadata.smartobjects;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.information.metadata.RelationalKeyInterface;

import java.rmi.RemoteException;
import java.util.List;

/**
 * A table seen as a clinical domain (or domain template or column group): its clinical
 * properties, the data standard and component it belongs to, and its key columns.
 */
public interface ClinicalDomainInterface extends ClinicalMetadataInterface, PhysicalTableInterface {

	/** The table's name; a failure to read it is a RemoteException. */
	String getName() throws RemoteException;

	ClinicalDataStandardInterface getDataStandard() throws ServiceException, RemoteException;

	String getDataStandardIdentifier() throws ServiceException, RemoteException;

	/**
	 * ClinicalDataStandardImpl sets this to its own Identifier property when it makes a domain or
	 * adds a domain template.
	 */
	void setDataStandardIdentifier(String identifier) throws ServiceException, RemoteException;

	/**
	 * Names the clinical component the domain belongs to, alongside the data standard identifier.
	 */
	void setClinicalComponentIdentifier(String identifier) throws ServiceException, RemoteException;

	/** The columns named in the DomainKeys property, in its order. */
	List getDomainKeys() throws ServiceException, RemoteException;

	/**
	 * The list form of the blank- or comma-separated overload, with one column name per entry.
	 */
	void setDomainPrimaryKeys(List<String> columnNames) throws ServiceException, RemoteException;

	/** Column names separated by blanks or commas. */
	void setDomainPrimaryKeys(String columnNames) throws ServiceException, RemoteException;

	/**
	 * The table's primary key, next to the unique and foreign keys below.
	 */
	RelationalKeyInterface getPrimaryKey() throws ServiceException, RemoteException;

	List getUniqueKeys() throws ServiceException, RemoteException;

	List getForeignKeys() throws ServiceException, RemoteException;
}
