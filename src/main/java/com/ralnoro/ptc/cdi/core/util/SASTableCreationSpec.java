package com.ralnoro.ptc.cdi.core.util;

import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.services.information.metadata.FolderInterface;

/**
 * A table to create with its columns ({@link com.ralnoro.ptc.cdi.rave.adapter.core.util.SASTableCreationSpec}),
 * under the name the codelist table code uses.
 */
public class SASTableCreationSpec extends com.ralnoro.ptc.cdi.rave.adapter.core.util.SASTableCreationSpec {

	/**
	 * Takes the same four arguments as the superclass, so a spec built here is also a superclass
	 * spec.
	 */
	public SASTableCreationSpec(FolderInterface targetFolder, SASLibrary sasLibrary, String tableName, String tableDescription) {
		super(targetFolder, sasLibrary, tableName, tableDescription);
	}
}
