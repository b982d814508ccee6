package com.ralnoro.ptc.cdi.metadata.smartobjects.impl;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.ExtensionInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the named settings of a stored object (a property specification's key,
 * type, limits and flags) as extensions of that object, one extension per setting.
 */
final class SpecificationStore {

	/** Extension type of the settings this class writes. */
	static final String SETTING_TYPE = "ClinicalSetting";

	private SpecificationStore() {
	}

	/**
	 * Returns the first extension whose name matches exactly, of any type, not only SETTING_TYPE.
	 * It is null when none matches or the owner has no extension list. The name must not be null.
	 */
	static ExtensionInterface find(MetadataInterface owner, String name) throws ServiceException, RemoteException {
		List extensions = owner.getExtensions();
		if (extensions != null) {
			for (Object o : extensions) {
				ExtensionInterface e = (ExtensionInterface) o;
				if (name.equals(e.getName())) {
					return e;
				}
			}
		}
		return null;
	}

	static String get(MetadataInterface owner, String name) throws ServiceException, RemoteException {
		ExtensionInterface e = find(owner, name);
		return e == null ? null : e.getValue();
	}

	/**
	 * A missing setting is added as a new SETTING_TYPE extension. An existing one keeps its type
	 * and is changed in place, with update() storing the new value.
	 */
	static void set(MetadataInterface owner, String name, String value) throws ServiceException, RemoteException {
		ExtensionInterface e = find(owner, name);
		if (e == null) {
			owner.addExtension(name, value, SETTING_TYPE);
		} else {
			e.setValue(value);
			e.update();
		}
	}

	static boolean getBoolean(MetadataInterface owner, String name, boolean defaultValue) throws ServiceException, RemoteException {
		String v = get(owner, name);
		// Only a missing setting gives the default. Any stored value other than "true" (ignoring
		// case) reads as false.
		return v == null ? defaultValue : Boolean.parseBoolean(v);
	}

	static Integer getInteger(MetadataInterface owner, String name) throws ServiceException, RemoteException {
		String v = get(owner, name);
		// Blank values read as null like missing ones. A non-numeric value throws
		// NumberFormatException.
		if (v == null || v.trim().length() == 0) {
			return null;
		}
		return Integer.valueOf(v.trim());
	}

	/** The number stored under the name, 0 when none is. */
	static int getInt(MetadataInterface owner, String name) throws ServiceException, RemoteException {
		Integer v = getInteger(owner, name);
		return v == null ? 0 : v.intValue();
	}

	/** Values joined by the delimiter (a semicolon when none is given, as the property specifications default to). */
	static List<String> split(String joined, String delimiter) {
		List<String> values = new ArrayList<String>();
		// Null or empty input gives an empty list. Empty entries are kept: "a;;b" gives [a, "",
		// b], and "a;" gives [a, ""].
		if (joined != null && joined.length() > 0) {
			String d = delimiter == null || delimiter.length() == 0 ? ";" : delimiter;
			int start = 0;
			int at;
			while ((at = joined.indexOf(d, start)) >= 0) {
				values.add(joined.substring(start, at));
				start = at + d.length();
			}
			values.add(joined.substring(start));
		}
		return values;
	}

	static String join(List<String> values, String delimiter) {
		// A null list gives null and an empty list gives "".
		if (values == null) {
			return null;
		}
		String d = delimiter == null || delimiter.length() == 0 ? ";" : delimiter;
		StringBuilder sb = new StringBuilder();
		for (String v : values) {
			// A delimiter goes in only once text has been written. So leading empty values add
			// none: ["", "b"] joins to "b", which splits back as [b].
			if (sb.length() > 0) {
				sb.append(d);
			}
			sb.append(v);
		}
		return sb.toString();
	}
}
