package com.ralnoro.ptc.cdi.metadata.smartobjects.util;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

/**
 * Checks on clinical data standards.
 */
public class ClinicalDataStandardUtil {

	private ClinicalDataStandardUtil() {
	}

	/** Whether no data standard has this identifier. */
	public static boolean isIdentifierUnique(String standardIdentifier) throws ServiceException, RemoteException {
		// The identifier is unique when the search finds no standard. This is the same check as
		// ClinicalApplicationUtils.isIdentifierUnique.
		return MetadataBrowseUtils.browseForStandard(standardIdentifier).isEmpty();
	}
}
