package com.ralnoro.ptc.cdi.metadata;

/**
 * Keeps the SDTM behavior with a SEND type.
 */
public class SENDDomainColumn extends SDTMDomainColumn {
	// left blank: same as sdtmdomaincolumn
}
