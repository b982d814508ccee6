package com.ralnoro.ptc.cdi.metadata;

import java.util.List;
import java.util.Map;

/**
 * I'm the SDTM specific subclass for DomainColumn. I define dataOrigin,
 * domainPrefixOnNameRequired, and computationalMethod
 */
public class SDTMDomainColumn extends DomainColumn
{
	private String method, dataOrigin;

	private boolean domainPrefixOnNameRequired;

	public SDTMDomainColumn()
	{
	}

	/**
	 * Returns the dataOrigin for the column.
	 * 
	 * @return CRF, Derived, assigned, etc.
	 */
	public String getDataOrigin()
	{
		return dataOrigin;
	}

	/**
	 * Sets the dataOrigin
	 * 
	 * @param dataOrigin
	 *            The dataOrigin to set
	 */
	public void setDataOrigin(String dataOrigin)
	{
		this.dataOrigin = dataOrigin;
	}

	public boolean isDomainPrefixOnNameRequired()
	{
		return domainPrefixOnNameRequired;
	}

	public void setDomainPrefixOnNameRequired(boolean domainPrefixOnNameRequired)
	{
		this.domainPrefixOnNameRequired = domainPrefixOnNameRequired;
	}

	public void setComputationalMethod(String method)
	{
		this.method = method;

	}

	public String getComputationalMethod()
	{
		return method;
	}

	/**
	 * A sort of copy constructor.
	 * 
	 * @see com.ralnoro.ptc.cdi.metadata.DomainColumn#clone()
	 */
	public Object clone()
	{
		// Copies the method, origin and prefix flag on top of the superclass clone.
		SDTMDomainColumn newObject = (SDTMDomainColumn) super.clone();
		newObject.setComputationalMethod(this.getComputationalMethod());
		// this is SDTM, so it has these copy operations:
		newObject.dataOrigin = this.dataOrigin;
		newObject.domainPrefixOnNameRequired = this.domainPrefixOnNameRequired;
		return newObject;
	}

	/**
	 * creates an sdtmdomaincolumn-specific namevaluepair map
	 */
	public Map<String, String> getClinicalPropertyValues()
	{
		Map<String, String> resultMap = super.getClinicalPropertyValues();
		// SDTM clinical properties for columns
		resultMap.put("ComputationalMethod", getComputationalMethod());
		resultMap.put("Origin", getDataOrigin());
		resultMap.put("PrefixByIdentifier", Boolean.toString(isDomainPrefixOnNameRequired()));
		return resultMap;
	}

	/**
	 * @return the list of SDTM-specific clinical properties.
	 */
	public List<String> getClinicalPropertyNames() {
		List<String> returnList = super.getClinicalPropertyNames();
		returnList.add("ComputationalMethod");
		return returnList;
	}
}
