package com.ralnoro.ptc.cdi.metadata.logical.clinicaldatastandard;

import com.ralnoro.workspace.WAdminResource;

/**
 * The strings of the clinical data standard's pages, read from RB.properties beside this class.
 */
public class RB {

	/**
	 * Loaded once when the class is initialized and shared by every lookup.
	 */
	private static final WAdminResource BUNDLE = WAdminResource.getBundle(RB.class);

	private RB() {
	}

	public static String getStringResource(String key) {
		return BUNDLE.getString(key);
	}
}
