/*
 * Tells whether a name is still free among the clinical components that the clinical component
 * filter finds on the user's metadata server.
 */
package com.ralnoro.ptc.cdi.metadata.smartobjects.util;

import com.ralnoro.ptc.cdi.metadata.smartobjects.filter.ClinicalComponentFilter;
import com.ralnoro.ptc.cdi.metadata.smartobjects.server.ServerConnection;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.rmi.RemoteException;

/**
 * Checks on clinical components.
 */
public class ClinicalComponentUtil {

	private ClinicalComponentUtil() {
	}

	/** Whether no clinical component has this name (ignoring case). */
	public static boolean isComponentNameUnique(String name) throws ServiceException, RemoteException {
		for (Object o : ServerConnection.getInstance().getServer().search(new ClinicalComponentFilter())) {
			// Case is ignored, so "Study A" clashes with an existing "STUDY A", and the first
			// clash ends the search.
			if (((MetadataInterface) o).getName().equalsIgnoreCase(name)) {
				return false;
			}
		}
		// No components at all also gives true.
		return true;
	}
}
