/*
 * A domain template that also carries a documentation text, which ADAMDataModel fills from its
 * documentation definition's default value.
 */
package com.ralnoro.ptc.cdi.metadata;

public class ADAMDomainTemplate extends DomainTemplate {
	private String documentation;

	public ADAMDomainTemplate(DataModelBasicInfo dataModelInfo) {
		super(dataModelInfo);
	}

	public void setDocumentation(String documentation) {
		this.documentation = documentation;
	}

	public String getDocumentation() {
		return documentation;
	}
}
