/*
 * Creates a data model's columns, column groups, domain templates and domains, and keeps the
 * model's template list, defined groups and basic info. Each factory call wraps the model's
 * current property definitions in new ClinicalProperty objects, so created items do not share a
 * property object with each other. For that reason the definitions must be set before the
 * factories run, and later setter calls do not reach objects already made. Groups and templates
 * receive a clone of basicInfo, which fixes the model info at creation time.
 */
package com.ralnoro.ptc.cdi.metadata;

import com.ralnoro.ptc.cdi.metadata.properties.ClinicalProperty;
import com.ralnoro.ptc.cdi.metadata.properties.PropertyDefinition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataModel {
	
	private PropertyDefinition domainClassPropertyDef;
	private PropertyDefinition columnRolePropertyDef;
	private PropertyDefinition columnCorePropertyDef;
    private PropertyDefinition domainStructurePropertyDef;
    private PropertyDefinition domainPurposePropertyDef;
    private PropertyDefinition domainIdentifierPropertyDef;
    private PropertyDefinition domainIsCustomPropertyDef;
    /**
     * Public and also returned by the getter, so callers change this list in place, and the exists
     * checks read whatever it holds at call time.
     */
    public List<DomainTemplateBasicInfo> domainTemplates;
    public DataModelBasicInfo basicInfo = new DataModelBasicInfo();
    public List<DomainColumnGroup> definedGroups;
    
    public DataModel() {
    	domainTemplates = new ArrayList<DomainTemplateBasicInfo>();
    	definedGroups = new ArrayList<DomainColumnGroup>();
    }
    
    /**
     * Replaces the placeholder role and core that the DomainColumn constructor sets with
     * properties tied to this model's definitions.
     */
    public DomainColumn createDomainColumn() {
    	DomainColumn returnValue = new DomainColumn();
    	returnValue.setRole(new ClinicalProperty(getColumnRolePropertyDef()));
    	returnValue.setCore(new ClinicalProperty(getColumnCorePropertyDef()));
    	return returnValue;
    }
    
    public DomainColumnGroup createDomainColumnGroup() {
    	DomainColumnGroup returnValue = new DomainColumnGroup();
    	returnValue.setForRole(new ClinicalProperty(getColumnRolePropertyDef()));
    	// A clone rather than the shared object, so later edits to this model's basic info leave
    	// the group's copy unchanged.
    	returnValue.setDataModelID((DataModelBasicInfo)getBasicInfo().clone());
    	return returnValue;
    }
    
    public DomainTemplate createDomainTemplate() {
    	DomainTemplate returnValue = new DomainTemplate();
    	returnValue.setDomainClass(new ClinicalProperty(getDomainClassPropertyDef()));
    	returnValue.setStructure(new ClinicalProperty(getDomainStructurePropertyDef()));
    	returnValue.setPurpose(new ClinicalProperty(getDomainPurposePropertyDef()));
    	// The template gets the same kind of snapshot: the model info as it was when the template
    	// was created.
    	returnValue.getBasicInfo().setSourceDataModelID((DataModelBasicInfo) getBasicInfo().clone());
    	return returnValue;
    }
    
    /**
     * Unlike the template factory, this sets no source data model, and the basic info stays as
     * Domain's constructor makes it.
     */
    public Domain createDomain() {
    	Domain returnValue = new Domain();
    	returnValue.setDomainClass(new ClinicalProperty(getDomainClassPropertyDef()));
    	returnValue.setStructure(new ClinicalProperty(getDomainStructurePropertyDef()));
    	returnValue.setPurpose(new ClinicalProperty(getDomainPurposePropertyDef()));
    	return returnValue;
    }
    
    /**
     * Linear scan of the templates that ignores case, so "AE" finds a template whose identifier is
     * "ae". Templates without an identifier are skipped, a null argument matches nothing because
     * equalsIgnoreCase(null) is false, and an empty list gives false.
     */
    public boolean domainIdentifierExists(String domainIdentifier) {
    	Iterator<DomainTemplateBasicInfo> i = getDomainTemplates().iterator();
    	DomainTemplateBasicInfo curDomainInfo;
    	while (i.hasNext()) {
    		curDomainInfo = i.next();
    		if (curDomainInfo.getDomainIdentifier() != null && curDomainInfo.getDomainIdentifier().equalsIgnoreCase(domainIdentifier)) {
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * Same case-insensitive scan, this time by template name, so "Adverse Events" matches "ADVERSE
     * EVENTS"; a null argument returns false.
     */
    public boolean domainNameExists(String domainName) {
    	Iterator<DomainTemplateBasicInfo> i = getDomainTemplates().iterator();
    	DomainTemplateBasicInfo curDomainInfo;
    	while (i.hasNext()) {
    		curDomainInfo = i.next();
    		if (curDomainInfo.getName().equalsIgnoreCase(domainName)) {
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
	public void setDomainStructurePropertyDef(PropertyDefinition domainStructurePropertyDef) {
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
	public void setDomainPurposePropertyDef(PropertyDefinition domainPurposePropertyDef) {
		this.domainPurposePropertyDef = domainPurposePropertyDef;
	}

	/**
	 * Gives a new domain or template the model's domain properties, as createDomain does.
	 */
	protected void applyDefaultDomainProperties(DomainDefinition domain) {
		// Overwrites any properties the domain already has with fresh ones built from this model's
		// definitions.
		domain.setDomainClass(new ClinicalProperty(getDomainClassPropertyDef()));
		domain.setStructure(new ClinicalProperty(getDomainStructurePropertyDef()));
		domain.setPurpose(new ClinicalProperty(getDomainPurposePropertyDef()));
	}

	/**
	 * Gives a new column the model's column properties, as createDomainColumn does.
	 */
	protected void applyDefaultDomainColumnProperties(DomainColumn column) {
		column.setRole(new ClinicalProperty(getColumnRolePropertyDef()));
		column.setCore(new ClinicalProperty(getColumnCorePropertyDef()));
	}

	public PropertyDefinition getDomainIsCustomPropertyDef() {
		return domainIsCustomPropertyDef;
	}

	public void setDomainIsCustomPropertyDef(PropertyDefinition domainIsCustomPropertyDef) {
		this.domainIsCustomPropertyDef = domainIsCustomPropertyDef;
	}
}
