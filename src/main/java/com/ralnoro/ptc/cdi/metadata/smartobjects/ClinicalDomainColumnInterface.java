package com.ralnoro.ptc.cdi.metadata.smartobjects;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.ColumnInterface;

import java.rmi.RemoteException;

/**
 * A column seen as a clinical domain column: its clinical properties and its type and length.
 */
public interface ClinicalDomainColumnInterface extends ClinicalMetadataInterface, ColumnInterface {

	/**
	 * The column's length as a whole number; setColumnLength writes the same value.
	 */
	int getColumnLength() throws ServiceException, RemoteException;

	/**
	 * Changes only the length; the type is set apart through setColumnType.
	 */
	void setColumnLength(int length) throws ServiceException, RemoteException;

	/** "C" (character) or "N" (numeric). */
	void setColumnType(String type) throws ServiceException, RemoteException;
}
