/*
 * Adds a documentation text to a domain and includes it in the domain's clinical property values.
 */
package com.ralnoro.ptc.cdi.metadata;

import java.util.Map;

public class ADAMDomain extends Domain
{	
	private String documentation;
	
	public ADAMDomain(DataModelBasicInfo dataModelInfo)
	{
		super(dataModelInfo);
	}
	
	public void setDocumentation(String documentation) {
		this.documentation = documentation;
	}

	public String getDocumentation() {
		return documentation;
	}

	@Override
	public Map<String, String> getClinicalPropertyValues() {
		Map<String,String> resultMap = super.getClinicalPropertyValues();

		// Added on top of the superclass's map under "Documentation"; the value is null if
		// documentation was never set.
		resultMap.put("Documentation", getDocumentation());
		
		return resultMap;
	}
}
