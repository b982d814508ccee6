package com.ralnoro.ptc.cdi.odm.utils;

/**
 * Miscellaneous constants used by the ODM code.
 */
public class ODMConstants {

	//
	// Namespace URIs
	// 
	public static final String NSURI_DEF = "http://www.cdisc.org/ns/def/v1.0";
	/**
	 * Namespace for href-style link attributes, as the XLink standard defines it.
	 */
	public static final String NSURI_XLINK = "http://www.w3.org/1999/xlink";
	
}
