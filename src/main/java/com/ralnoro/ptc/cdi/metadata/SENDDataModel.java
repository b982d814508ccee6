package com.ralnoro.ptc.cdi.metadata;

/**
 * i am the SEND specific subclass of SDTMDataModel. I create SEND domains,
 * columns and templates.
 */

public class SENDDataModel extends SDTMDataModel
{
	// everything else is inherited from the sdtm data model

	public Domain createDomain() {
		SENDDomain returnValue = new SENDDomain(basicInfo);
		applyDefaultDomainProperties(returnValue);
		return returnValue;
	}

	public DomainColumn createDomainColumn() {
		SENDDomainColumn returnValue = new SENDDomainColumn();
		applyDefaultDomainColumnProperties(returnValue);
		return returnValue;
	}
	@Override
	public DomainTemplate createDomainTemplate() {
		SENDDomainTemplate returnValue = new SENDDomainTemplate(getBasicInfo());
		applyDefaultDomainProperties(returnValue);
		return returnValue;
	}
}
