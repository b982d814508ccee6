/*
 * Two SAS column storage types, character and numeric.
 */
package com.ralnoro.ptc.cdi.api.util;

public enum SASDataTypes {
	CHARACTER, NUMERIC
}
