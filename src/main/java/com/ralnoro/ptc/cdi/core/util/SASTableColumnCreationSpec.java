package com.ralnoro.ptc.cdi.core.util;

import com.ralnoro.ptc.cdi.api.util.SASDataTypes;

/**
 * One column of a table to create ({@link com.ralnoro.ptc.cdi.rave.adapter.core.util.SASTableColumnCreationSpec}),
 * given with the clinical API's SAS data type.
 */
public class SASTableColumnCreationSpec extends com.ralnoro.ptc.cdi.rave.adapter.core.util.SASTableColumnCreationSpec {

	/** For character columns. */
	public SASTableColumnCreationSpec(SASDataTypes dataType, String name, int length, boolean nullable, String description) {
		super(com.ralnoro.ptc.rave.api.util.SASDataTypes.valueOf(dataType.name()), name, length, nullable, description);
	}

	/** For numeric columns (always 8 long) and character columns of the default length. */
	public SASTableColumnCreationSpec(SASDataTypes dataType, String name, boolean nullable, String description) {
		super(com.ralnoro.ptc.rave.api.util.SASDataTypes.valueOf(dataType.name()), name, nullable, description);
	}
}
