package com.ralnoro.ptc.cdi.rave.adapter.core.metadata;

/**
 * The role a column plays with respect to a codelist.
 */
public enum ColumnCodelistRole {
	/**
	 * Constant names are used as they stand.
	 */
	Decode,
	CodelistOID;
}
