/*
 * Lists the kinds of domain column properties that can be addressed.
 */
package com.ralnoro.ptc.cdi.metadata.serverinterface;

public enum DomainColumnPropertyTypes {
	CONTRIBUTESTOKEY,
	NAME,
	DATATYPE,
	LENGTH,
	LABEL,
	NULLABLE,
	ROLE,
	DATAORIGIN,

	CONTROLLEDTERMID
}
