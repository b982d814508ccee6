/*
 * SEND domain template; adds nothing beyond its SDTM parent.
 */
package com.ralnoro.ptc.cdi.metadata;

public class SENDDomainTemplate extends SDTMDomainTemplate {
	public SENDDomainTemplate(DataModelBasicInfo dataModelInfo) {
		super(dataModelInfo);
	}
}
