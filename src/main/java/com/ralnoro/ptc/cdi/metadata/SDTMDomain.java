package com.ralnoro.ptc.cdi.metadata;

import java.util.Map;

/**
 * I am the SDTM specific subclass of Domain. i add isSupplemental and isSplit
 */
public class SDTMDomain extends Domain
{
	// SDTM-specific domain properties
	private boolean supplemental, split;

	public SDTMDomain(DataModelBasicInfo dataModelInfo)
	{
		super(dataModelInfo);
	}

	public boolean isSupplemental()
	{
		return supplemental;
	}

	public void setSupplemental(boolean supplemental)
	{
		this.supplemental = supplemental;
	}

	public boolean isSplit()
	{
		return split;
	}

	public void setSplit(boolean isSplit)
	{
		split = isSplit;
	}

	/**
	 * duplicates the sdtmdomain.
	 * 
	 * @see com.ralnoro.ptc.cdi.metadata.Domain#clone()
	 */
	public Object clone()
	{
		// The superclass clone is trusted for shared fields; both SDTM flags are set again here.
		SDTMDomain newObject = (SDTMDomain) super.clone();
		// this version is in SDTM, so it has additional properties to copy
		newObject.setSplit(this.isSplit());
		newObject.setSupplemental(this.isSupplemental());
		return newObject;
	}

	/**
	 * creates sdtm-specific propertyname-propertyvalues Map
	 * 
	 * @see Domain#getClinicalPropertyNames()
	 * @see Domain#getClinicalPropertyValues()
	 */
	public Map<String, String> getClinicalPropertyValues()
	{
		// Adds to whatever map the superclass returns; the flag values are "true" or "false".
		Map<String, String> resultMap = super.getClinicalPropertyValues();
		resultMap.put("IsSplit", Boolean.toString(this.isSplit()));
		resultMap.put("IsSupplemental", Boolean.toString(this.isSupplemental()));
		return resultMap;
	}
}
