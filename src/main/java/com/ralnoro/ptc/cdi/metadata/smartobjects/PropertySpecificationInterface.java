package com.ralnoro.ptc.cdi.metadata.smartobjects;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.PropertyInterface;

import java.rmi.RemoteException;
import java.util.List;

/**
 * The definition of one clinical property of a property model: its key, label, type, default,
 * allowed values and limits, and how the user may edit it.
 */
public interface PropertySpecificationInterface {

	/**
	 * The key under which the property is found in its model and on its object.
	 */
	String getKey() throws ServiceException, RemoteException;

	String getPropertyLabel() throws ServiceException, RemoteException;

	/** The value; for a specification it is its lookup values, joined by its delimiter. */
	String getValue() throws ServiceException, RemoteException;

	/** Sets the value; for a specification it sets its default value. */
	void setValue(String value) throws ServiceException, RemoteException;

	void setValue(Boolean value) throws ServiceException, RemoteException;

	/**
	 * The value read as a Boolean.
	 */
	Boolean getBooleanValue() throws ServiceException, RemoteException;

	/**
	 * For a specification getValue gives the lookup values, so its default is read here.
	 */
	String getDefaultValue() throws ServiceException, RemoteException;

	/** A java.sql.Types constant. */
	int getSQLType() throws ServiceException, RemoteException;

	/**
	 * The allowed values, one per entry; getValue joins them with the delimiter.
	 */
	List<String> getLookupValues() throws ServiceException, RemoteException;

	/**
	 * Whether the user may change the allowed values.
	 */
	boolean canCustomizeLookupValues() throws ServiceException, RemoteException;

	/**
	 * The limits on the value's length; the two methods below limit the value itself.
	 */
	int getMinimumLengthValue() throws ServiceException, RemoteException;

	int getMaximumLengthValue() throws ServiceException, RemoteException;

	int getMinimumValue() throws ServiceException, RemoteException;

	int getMaximumValue() throws ServiceException, RemoteException;

	/**
	 * Together with isLinked, isUpdateable and isVisible, these decide how the user may see and
	 * edit the property.
	 */
	boolean isExpert() throws ServiceException, RemoteException;

	boolean isLinked() throws ServiceException, RemoteException;

	boolean isUpdateable() throws ServiceException, RemoteException;

	boolean isVisible() throws ServiceException, RemoteException;

	/** The metadata server property this object reads and writes. */
	PropertyInterface getWrappedProperty() throws ServiceException, RemoteException;
}
