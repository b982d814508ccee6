package com.ralnoro.ptc.cdi.metadata.smartobjects.filter;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalMetadataInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.rmi.RemoteException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A metadata server search for clinical objects of one kind whose clinical properties have
 * given values (compared ignoring case).
 */
public abstract class ClinicalPropertyFilter extends Filter {

	/**
	 * Keeps the checks in the order they were added; a key given twice keeps only its last value.
	 */
	private final Map<String, String> propertyValues = new LinkedHashMap<String, String>();

	/** Whether the object is of the kind this filter finds. */
	protected abstract boolean isOfKind(MetadataInterface object) throws ServiceException, RemoteException;

	/** Only objects whose clinical property has this value pass. */
	public void searchByProperty(String key, String value) {
		// A null value means the stored value must be null too.
		propertyValues.put(key, value);
	}

	public boolean matches(MetadataInterface object) throws ServiceException, RemoteException {
		// The kind is tested before the inherited match; with no properties added, every object of
		// the kind that passes that match is taken.
		if (!isOfKind(object) || !super.matches(object)) {
			return false;
		}
		for (Map.Entry<String, String> e : propertyValues.entrySet()) {
			// A key that is neither stored nor in the object's model fails the match.
			if (((ClinicalMetadataInterface) object).getClinicalProperty(e.getKey()) == null) {
				return false;
			}
			String actual = ((ClinicalMetadataInterface) object).getClinicalProperty(e.getKey()).getValue();
			// A null value matches only a wanted null; otherwise case is ignored, so "Yes" matches
			// "YES".
			if (actual == null ? e.getValue() != null : !actual.equalsIgnoreCase(e.getValue())) {
				return false;
			}
		}
		return true;
	}
}
