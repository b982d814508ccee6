/*
 * Keyed store of property wrappers that subclasses fill through the protected map. Lookups by key
 * and a label-sorted list are read from that store.
 */
package com.ralnoro.ptc.cdi.refreshdomain.core;

import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PropertySetBase {
	/**
	 * A HashMap, so each key holds one wrapper and a later put under the same key replaces the
	 * earlier one.
	 */
	private Map<String, PropertyWrapper> propertyMap = new HashMap<>();
	
	protected PropertySetBase() {
	}

	protected Map<String, PropertyWrapper> getPropertyMap() {
		return propertyMap;
	}

	// Returns a sorted list of PropertyWrapper objects
	public List<PropertyWrapper> getAll() {
		List<PropertyWrapper> propList = new ArrayList<PropertyWrapper>(propertyMap.values());
		// Sorts by label with String.compareTo, so the order is case-sensitive. If reading either
		// label fails, the error is logged and the pair counts as equal.
		Collections.sort(propList, new Comparator<PropertyWrapper>() {
			@Override
			public int compare(PropertyWrapper o1, PropertyWrapper o2) {
				try {
					String label1 = o1.getPropertyLabel();
					String label2 = o2.getPropertyLabel();
					return label1.compareTo(label2);
				} catch (RemoteException e) {
		            ServerConnection.getInstance().getLogger().error(e);
				} catch (ServiceException e) {
		            ServerConnection.getInstance().getLogger().error(e);
				}
				return 0;
			}

		});
		return propList;
	}
	
	public String getPropertyLabelText(String propertyName) throws RemoteException, ServiceException {
		// The name must be a stored key, since the label is read from the looked-up wrapper
		// without a check.
		PropertyWrapper prop = propertyMap.get(propertyName);
		return prop.getPropertyLabel();
	}
	
	public String getPropertyValue(String propertyName) throws ServiceException, RemoteException {
		// As with labels, the name must be present in the map.
		PropertyWrapper prop = propertyMap.get(propertyName);
		return prop.getPropertyValue();
	}
	
	/**
	 * Returns null when no wrapper is stored under the key.
	 */
	public PropertyWrapper getProperty(String propertyKey) {
		return getPropertyMap().get(propertyKey);
	}
    
}
