package com.ralnoro.ptc.cdi.metadata.util;

/**
 * An enumeration of the two different data types used in SAS metadata, character
 * and numeric.
 */

public enum SASDataTypes {
	/** A SAS character data type. */
	CHARACTER,
	/** A SAS numeric data type. */
	NUMERIC
}
