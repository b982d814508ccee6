/*
 * SEND domain that adds nothing to the SDTM domain it extends.
 */
package com.ralnoro.ptc.cdi.metadata;

public class SENDDomain extends SDTMDomain {

	public SENDDomain(DataModelBasicInfo dataModelInfo) {
		super(dataModelInfo);
	}
	

}
