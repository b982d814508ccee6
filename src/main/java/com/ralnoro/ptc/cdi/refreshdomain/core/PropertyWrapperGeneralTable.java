package com.ralnoro.ptc.cdi.refreshdomain.core;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

/**
 * This class is a wrapper for single properties on domains
 * 
 */
public class PropertyWrapperGeneralTable extends PropertyWrapper
{

	/**
	 * The special ID for the table properties
	 */
	private String dummyPropertyID;

	/**
	 * The special value for this property
	 */
	private String dummyPropertyValue;

	/**
	 * Constructor
	 * 
	 * @param dummyPropertyID
	 */
	public PropertyWrapperGeneralTable(String dummyPropertyID)
	{
		// Only "COLUMNORDER" has a label; every other ID gets a null label.
		this.dummyPropertyID = dummyPropertyID;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralnoro.ptc.cdi.refreshdomain.core.PropertyWrapper#getPropertyLabel()
	 */
	public String getPropertyLabel() throws RemoteException, ServiceException
	{
		if ("COLUMNORDER".equals(dummyPropertyID))
		{
			return "Default Column Order";
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralnoro.ptc.cdi.refreshdomain.core.PropertyWrapper#getPropertyValue()
	 */
	public String getPropertyValue() throws ServiceException, RemoteException
	{
		// Null until setValue is first called; nothing here reads or writes the domain itself.
		return dummyPropertyValue;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralnoro.ptc.cdi.refreshdomain.core.PropertyWrapper#getPropertyKey()
	 */
	public String getPropertyKey() throws ServiceException, RemoteException
	{
		return dummyPropertyID;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralnoro.ptc.cdi.refreshdomain.core.PropertyWrapper#setValue(java.lang.String)
	 */
	public void setValue(String propvalue) throws ServiceException, RemoteException
	{
		// Stores the value only; no server object is touched.
		dummyPropertyValue = propvalue;
	}
}
