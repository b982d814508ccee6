/*
 * Lists the kinds of domain table properties that can be addressed.
 */
package com.ralnoro.ptc.cdi.metadata.serverinterface;

public enum DomainTablePropertyTypes {
	IDENTIFIER,
	PURPOSE,
	STRUCTURE,
	ARCHIVEFILENAME,
	COLUMNORDER
}
