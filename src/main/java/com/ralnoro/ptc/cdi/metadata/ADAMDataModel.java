/*
 * Extends the base model with the ADaM-specific extras: a domain documentation definition and four
 * column source definitions (derivation, folder, dataset, column). Its factories build ADAMDomain,
 * ADAMDomainTemplate and ADAMDomainColumn objects. They run the base defaults through the
 * overridden apply methods, which also copy these extra definitions' default values. Every one of
 * these five extra definitions must be set before any factory call.
 */
package com.ralnoro.ptc.cdi.metadata;

import com.ralnoro.ptc.cdi.metadata.properties.PropertyDefinition;

public class ADAMDataModel extends DataModel
{
	private PropertyDefinition domainDocumentationPropertyDef;
	private PropertyDefinition columnSourceDerivationPropertyDef;
	private PropertyDefinition columnSourceFolderPropertyDef;
	private PropertyDefinition columnSourceDatasetPropertyDef;
	private PropertyDefinition columnSourceColumnPropertyDef;
		
	public PropertyDefinition getColumnSourceFolderPropertyDef() {
		return columnSourceFolderPropertyDef;
	}

	public void setColumnSourceFolderPropertyDef(
			PropertyDefinition columnSourceFolderPropertyDef) {
		this.columnSourceFolderPropertyDef = columnSourceFolderPropertyDef;
	}

	public PropertyDefinition getColumnSourceDatasetPropertyDef() {
		return columnSourceDatasetPropertyDef;
	}

	public void setColumnSourceDatasetPropertyDef(
			PropertyDefinition columnSourceDatasetPropertyDef) {
		this.columnSourceDatasetPropertyDef = columnSourceDatasetPropertyDef;
	}

	public PropertyDefinition getColumnSourceColumnPropertyDef() {
		return columnSourceColumnPropertyDef;
	}

	public void setColumnSourceColumnPropertyDef(
			PropertyDefinition columnSourceColumnPropertyDef) {
		this.columnSourceColumnPropertyDef = columnSourceColumnPropertyDef;
	}

	@Override
	public DomainColumn createDomainColumn()
	{
		ADAMDomainColumn returnValue = new ADAMDomainColumn();
		applyDefaultDomainColumnProperties(returnValue);
		return returnValue;
	}

	@Override
	public Domain createDomain()
	{
		// The domain is built from the same basicInfo instance this model holds, not a clone. The
		// overridden applyDefaultDomainProperties already sets documentation, and the next line
		// sets the same default value again.
		ADAMDomain returnValue = new ADAMDomain(this.basicInfo);
		applyDefaultDomainProperties(returnValue);
		returnValue.setDocumentation(this.getDomainDocumentationPropertyDef().getDefaultValue());
		return returnValue;
	}

	@Override
	public DomainTemplate createDomainTemplate()
	{
		ADAMDomainTemplate returnValue = new ADAMDomainTemplate(this.getBasicInfo());
		applyDefaultDomainProperties(returnValue);
		returnValue.setDocumentation(this.getDomainDocumentationPropertyDef().getDefaultValue());
		return returnValue;
	}

	public PropertyDefinition getDomainDocumentationPropertyDef()
	{
		return domainDocumentationPropertyDef;
	}

	public void setDomainDocumentationPropertyDef(
			PropertyDefinition domainDefinitionPropertyDef)
	{
		this.domainDocumentationPropertyDef = domainDefinitionPropertyDef;
	}
	
	/**
	 * Sets the field read back by getColumnSourceDerivationPropertyDef, despite the differing
	 * method name.
	 */
	public void setColumnDerivationPropertyDef(PropertyDefinition domainColumnDerivationPropertyDef)
	{
		this.columnSourceDerivationPropertyDef = domainColumnDerivationPropertyDef;
	}

	public PropertyDefinition getColumnSourceDerivationPropertyDef() {
		return this.columnSourceDerivationPropertyDef;
	}

	/**
	 * One entry point for both domains and templates: the base defaults are applied first, then
	 * documentation is set through whichever of the two ADaM types the argument is. Other
	 * DomainDefinition types get only the base defaults.
	 */
	@Override
	protected void applyDefaultDomainProperties(DomainDefinition domainOrTemplate)
	{
		super.applyDefaultDomainProperties(domainOrTemplate);
		
		if (domainOrTemplate instanceof ADAMDomain)
			((ADAMDomain)domainOrTemplate).setDocumentation(this.getDomainDocumentationPropertyDef().getDefaultValue());

		if (domainOrTemplate instanceof ADAMDomainTemplate)
			((ADAMDomainTemplate)domainOrTemplate).setDocumentation(this.getDomainDocumentationPropertyDef().getDefaultValue());
	}
	
	/**
	 * The casts need an ADAMDomainColumn; createDomainColumn always passes one, and any other
	 * column type would throw ClassCastException.
	 */
	@Override
	protected void applyDefaultDomainColumnProperties(DomainColumn column)
	{
		super.applyDefaultDomainColumnProperties(column);
		
		((ADAMDomainColumn)column).setSourceDerivation(this.getColumnSourceDerivationPropertyDef().getDefaultValue());
		((ADAMDomainColumn)column).setSourceFolder(this.getColumnSourceFolderPropertyDef().getDefaultValue());
		((ADAMDomainColumn)column).setSourceDataset(this.getColumnSourceDatasetPropertyDef().getDefaultValue());
		((ADAMDomainColumn)column).setSourceColumn(this.getColumnSourceColumnPropertyDef().getDefaultValue());
	}
}
