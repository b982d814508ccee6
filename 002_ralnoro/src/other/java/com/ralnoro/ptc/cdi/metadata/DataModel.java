/*
 * Defines the shared base for a data model: it holds the property definitions whose default values
 * seed new domains, templates and columns, plus the model's basic info, its domain templates and
 * its column groups. Subclasses supply the four factory methods and call
 * applyDefaultDomainProperties or applyDefaultDomainColumnProperties to fill each new object from
 * the matching definitions' defaults. Every definition those two methods read must be set before
 * any factory runs, since each one is dereferenced without a null check. The two exists checks
 * only search the domainTemplates list, so they see whatever list was last set or filled.
 */
package com.ralnoro.ptc.cdi.metadata;

import com.ralnoro.ptc.cdi.metadata.properties.ClinicalProperty;
import com.ralnoro.ptc.cdi.metadata.properties.PropertyDefinition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class is the base class for data model definitions.
 */
public abstract class DataModel
{
	/**
	 * One definition per domain or column attribute; each supplies, through getDefaultValue, the
	 * starting value copied into newly created objects. All start null and are filled through the
	 * setters.
	 */
	private PropertyDefinition  domainTypePropertyDef, domainClassPropertyDef, domainStructurePropertyDef,
		domainPurposePropertyDef, domainIdentifierPropertyDef, domainArchiveTitlePropertyDef,
		domainArchiveFilenamePropertyDef, domainIsCustomPropertyDef, domainUsesTemplatePropertyDef,
		columnSubtypePropertyDef, columnTermPropertyDef, columnRolePropertyDef,
		columnCorePropertyDef, columnQualifiersPropertyDef,
		columnXmlTypePropertyDef, columnXmlCodelistPropertyDef, columnContributesKeyPropertyDef,
		columnDisplayFormatPropertyDef;
	/**
	 * Summary entries searched by domainIdentifierExists and domainNameExists; replacing the list
	 * through setDomainTemplates changes what those checks see.
	 */
	public List<DomainTemplateBasicInfo> domainTemplates;
	public DataModelBasicInfo basicInfo = new DataModelBasicInfo();
	/**
	 * Column groups known to this model; createDomainColumnGroup builds a new group but does not
	 * add it here.
	 */
	public List<DomainColumnGroup> definedGroups;

	/**
	 * Starts both lists empty so the exists checks and group lookups work before anything is
	 * loaded, returning false rather than failing on a null list.
	 */
	protected DataModel()
	{
		domainTemplates = new ArrayList<DomainTemplateBasicInfo>();
		definedGroups = new ArrayList<DomainColumnGroup>();
	}
	
	/**
	 * Each subclass returns its own concrete column, template or domain type, normally after
	 * applying the defaults below.
	 */
	public abstract DomainColumn createDomainColumn();
	/**
	 * Builds a group whose role property wraps the column role definition, so
	 * columnRolePropertyDef must be set first. The group gets a clone of basicInfo rather than the
	 * shared instance, so later edits to either copy stay separate. That clone is shallow, so the
	 * SASLibrary reference is still shared.
	 */
	public DomainColumnGroup createDomainColumnGroup() {
		DomainColumnGroup returnValue = new DomainColumnGroup();
		returnValue.setForRole(new ClinicalProperty(getColumnRolePropertyDef()));
		returnValue.setDataModelID((DataModelBasicInfo)(getBasicInfo()).clone());
		return returnValue;
	}
	public abstract DomainTemplate createDomainTemplate();
	public abstract Domain createDomain();
	
	/**
	 * Matches case-insensitively, so "ae" finds a template with identifier "AE". Templates whose
	 * identifier is null are skipped, and a null argument never matches because
	 * equalsIgnoreCase(null) is false, so the result is false in both cases.
	 */
	public boolean domainIdentifierExists(String domainIdentifier)
	{
		Iterator<DomainTemplateBasicInfo> i = getDomainTemplates().iterator();
		while ( i.hasNext() )
		{
			DomainTemplateBasicInfo curDomainInfo = i.next();
			if (curDomainInfo.getDomainIdentifier() != null &&
				curDomainInfo.getDomainIdentifier().equalsIgnoreCase(domainIdentifier))
			{
				//matched
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Same case-insensitive scan as domainIdentifierExists, but over template names, with no skip
	 * for null names.
	 */
	public boolean domainNameExists(String domainName)
	{
		Iterator<DomainTemplateBasicInfo> i = getDomainTemplates().iterator();
		while ( i.hasNext() )
		{
			DomainTemplateBasicInfo curDomainInfo = i.next();
			if (curDomainInfo.getName().equalsIgnoreCase(domainName))
			{
				//matched
				return true;
			}
		}
		return false;
	}

	public PropertyDefinition getDomainClassPropertyDef() {
		return domainClassPropertyDef;
	}
	public void setDomainClassPropertyDef(PropertyDefinition domainClassPropertyDef) {
		this.domainClassPropertyDef = domainClassPropertyDef;
	}
	public PropertyDefinition getColumnRolePropertyDef() {
		return columnRolePropertyDef;
	}
	public void setColumnRolePropertyDef(PropertyDefinition columnRolePropertyDef) {
		this.columnRolePropertyDef = columnRolePropertyDef;
	}
	public PropertyDefinition getDomainStructurePropertyDef() {
		return domainStructurePropertyDef;
	}
	public void setDomainStructurePropertyDef(
		PropertyDefinition domainStructurePropertyDef) {
		this.domainStructurePropertyDef = domainStructurePropertyDef;
	}
	public List<DomainTemplateBasicInfo> getDomainTemplates() {
		return domainTemplates;
	}
	public void setDomainTemplates(List<DomainTemplateBasicInfo> domainTemplates) {
		this.domainTemplates = domainTemplates;
	}
	public DataModelBasicInfo getBasicInfo() {
		return basicInfo;
	}
	public void setBasicInfo(DataModelBasicInfo basicInfo) {
		this.basicInfo = basicInfo;
	}
	public List<DomainColumnGroup> getDefinedGroups() {
		return definedGroups;
	}
	public void setDefinedGroups(List<DomainColumnGroup> definedGroups) {
		this.definedGroups = definedGroups;
	}
	public PropertyDefinition getDomainIdentifierPropertyDef() {
		return domainIdentifierPropertyDef;
	}
	public void setDomainIdentifierPropertyDef(
		PropertyDefinition domainIdentifierPropertyDef) {
		this.domainIdentifierPropertyDef = domainIdentifierPropertyDef;
	}
	public PropertyDefinition getColumnCorePropertyDef() {
		return columnCorePropertyDef;
	}
	public void setColumnCorePropertyDef(PropertyDefinition columnCorePropertyDef) {
		this.columnCorePropertyDef = columnCorePropertyDef;
	}
	public PropertyDefinition getDomainPurposePropertyDef() {
		return domainPurposePropertyDef;
	}
	public void setDomainPurposePropertyDef(
		PropertyDefinition domainPurposePropertyDef) {
		this.domainPurposePropertyDef = domainPurposePropertyDef;
	}
	public void setDomainArchiveTitlePropertyDef(
		PropertyDefinition domainArchiveTitlePropertyDef) 
	{
	this.domainArchiveTitlePropertyDef = domainArchiveTitlePropertyDef;
	}
	public PropertyDefinition getDomainArchiveTitlePropertyDef() {
		return domainArchiveTitlePropertyDef;
	}
	
	public void setDomainArchiveFilenamePropertyDef(
		PropertyDefinition domainArchiveFilenamePropertyDef) 
	{
		this.domainArchiveFilenamePropertyDef = domainArchiveFilenamePropertyDef;
	}
	public PropertyDefinition getDomainArchiveFilenamePropertyDef() {
		return domainArchiveFilenamePropertyDef;
	}
	public void setColumnTermPropertyDef(PropertyDefinition columnTermPropertyDef) {
		this.columnTermPropertyDef = columnTermPropertyDef;
	}
	public PropertyDefinition getColumnTermPropertyDef() {
		return columnTermPropertyDef;
	}
	public void setColumnQualifiersPropertyDef(
		PropertyDefinition columnQualifiersPropertyDef) {
		this.columnQualifiersPropertyDef = columnQualifiersPropertyDef;
	}
	public PropertyDefinition getColumnQualifiersPropertyDef() {
		return columnQualifiersPropertyDef;
	}
	public void setColumnXmlCodelistPropertyDef(
		PropertyDefinition columnXmlCodelistPropertyDef) {
		this.columnXmlCodelistPropertyDef = columnXmlCodelistPropertyDef;
	}
	public PropertyDefinition getColumnXmlCodelistPropertyDef() {
		return columnXmlCodelistPropertyDef;
	}
	public void setColumnContributesKeyPropertyDef(
		PropertyDefinition columnContributesKeyPropertyDef) {
		this.columnContributesKeyPropertyDef = columnContributesKeyPropertyDef;
	}
	public PropertyDefinition getColumnContributesKeyPropertyDef() {
		return columnContributesKeyPropertyDef;
	}
	public void setColumnXmlTypePropertyDef(
		PropertyDefinition columnXmlTypePropertyDef) {
		this.columnXmlTypePropertyDef = columnXmlTypePropertyDef;
	}
	public PropertyDefinition getColumnXmlTypePropertyDef() {
		return columnXmlTypePropertyDef;
	}
	
	public void setDomainTypePropertyDef(PropertyDefinition domainTypePropertyDef) {
		this.domainTypePropertyDef = domainTypePropertyDef;
	}

	public PropertyDefinition getDomainTypePropertyDef() {
		return this.domainTypePropertyDef;
	}

	/**
	 * Copies each domain-level definition's default value into the new domain or template: class,
	 * identifier, type, archive file name and title, structure and purpose. Every one of these
	 * nine definitions must be non-null when this runs.
	 */
	protected void applyDefaultDomainProperties(DomainDefinition domain)
	{
		domain.setDomainClass(this.getDomainClassPropertyDef().getDefaultValue());
		domain.getBasicInfo().setDomainIdentifier(this.getDomainIdentifierPropertyDef().getDefaultValue());
		domain.getBasicInfo().setDomainType(this.getDomainTypePropertyDef().getDefaultValue());
		domain.setArchiveFileName(this.getDomainArchiveFilenamePropertyDef().getDefaultValue());
		domain.setArchiveTitle(this.getDomainArchiveTitlePropertyDef().getDefaultValue());
		domain.setStructure(this.getDomainStructurePropertyDef().getDefaultValue());
		domain.setPurpose(this.getDomainPurposePropertyDef().getDefaultValue());
		// Boolean.parseBoolean yields true only for "true" in any letter case, so a default of
		// "TRUE" sets true, while "yes", "1", an empty string or null all set false.
		domain.usesTemplate(Boolean.parseBoolean(this.getDomainUsesTemplatePropertyDef().getDefaultValue()));
		domain.isCustom(Boolean.parseBoolean(this.getDomainIsCustomPropertyDef().getDefaultValue()));
	}
	
	public PropertyDefinition getDomainIsCustomPropertyDef() {
		return domainIsCustomPropertyDef;
	}
	public PropertyDefinition getDomainUsesTemplatePropertyDef() {
		return domainUsesTemplatePropertyDef;
	}
	/**
	 * Column counterpart of applyDefaultDomainProperties. Contributes-to-key goes through the same
	 * parseBoolean rule, and the other eight values are copied as plain strings, so all nine
	 * column definitions must be set before use.
	 */
	protected void applyDefaultDomainColumnProperties(DomainColumn column)
	{
		column.setSubtype(this.getColumnSubtypePropertyDef().getDefaultValue());
		column.setControlledTermID(this.getColumnTermPropertyDef().getDefaultValue());
		column.setRole(this.getColumnRolePropertyDef().getDefaultValue());
		column.setCore(this.getColumnCorePropertyDef().getDefaultValue());
		column.setContributesToKey(Boolean.parseBoolean(this.getColumnContributesKeyPropertyDef().getDefaultValue()));
		column.setDisplayFormat(this.getColumnDisplayFormatPropertyDef().getDefaultValue());
		column.setQualifiers(this.getColumnQualifiersPropertyDef().getDefaultValue());
		column.setOdmDataType(this.getColumnXmlTypePropertyDef().getDefaultValue());
		column.setOdmCodeList(this.getColumnXmlCodelistPropertyDef().getDefaultValue());
	}
	
	public PropertyDefinition getColumnDisplayFormatPropertyDef() {
		return columnDisplayFormatPropertyDef;
	}
	public void setColumnSubtypePropertyDef(PropertyDefinition columnSubtypePropertyDef) {
		this.columnSubtypePropertyDef = columnSubtypePropertyDef;
	}
	public void setColumnDisplayFormatPropertyDef(
		PropertyDefinition columnDisplayFormatPropertyDef) {
		this.columnDisplayFormatPropertyDef = columnDisplayFormatPropertyDef;
	}
	public void setDomainIsCustomPropertyDef(
		PropertyDefinition domainIsCustomPropertyDef) {
		this.domainIsCustomPropertyDef = domainIsCustomPropertyDef;
	}
	public void setDomainUsesTemplatePropertyDef(
		PropertyDefinition domainUsesTemplatePropertyDef) {
		this.domainUsesTemplatePropertyDef = domainUsesTemplatePropertyDef;
	}
	public PropertyDefinition getColumnSubtypePropertyDef() {
		return columnSubtypePropertyDef;
	}
	
	
}
