/*
 * Builds SDTM domains, domain templates and columns, and fills their SDTM-only fields from the
 * default values of configured property definitions. Each factory creates the object, then runs
 * the default-applying method, which first lets the superclass apply its defaults and then adds
 * the SDTM ones. The column origin, prefix and method definitions and the domain split definition
 * must be set before the matching factory runs, since their default values are read without a null
 * check.
 */
package com.ralnoro.ptc.cdi.metadata;

import com.ralnoro.ptc.cdi.metadata.properties.PropertyDefinition;

/**
 * This is the SDTM specific subclass of DataModel.
 *  It is extended by interface definitions defining data structures such as SEND.
 */
public class SDTMDataModel extends DataModel
{
	//property definitions
	private PropertyDefinition domainSplitPropertyDef,
			domainSupplementalPropertyDef, columnOriginPropertyDef,
			columnPrefixPropertyDef, columnMethodPropertyDef;

	// This implements the method in the superclass
	public Domain createDomain() {
		SDTMDomain returnValue = new SDTMDomain(this.basicInfo);
		applyDefaultDomainProperties(returnValue);
		return returnValue;
	}

	// This implements the method in the superclass
	public DomainColumn createDomainColumn() {
		SDTMDomainColumn returnValue = new SDTMDomainColumn();
		applyDefaultDomainColumnProperties(returnValue);
		return returnValue;
	}
	public void setColumnMethodPropertyDef(PropertyDefinition columnMethodPropertyDef) {
		this.columnMethodPropertyDef = columnMethodPropertyDef;
	}

	public PropertyDefinition getColumnMethodPropertyDef() {
		return columnMethodPropertyDef;
	}
	
	 public void setDomainSplitPropertyDef (PropertyDefinition propertyDef) {
	   this.domainSplitPropertyDef = propertyDef;
	 }
	 
	 public PropertyDefinition getDomainSplitPropertyDef () {
	  return this.domainSplitPropertyDef;
	 } 
	 
	 public void setColumnOriginPropertyDef (PropertyDefinition propertyDef) {
	   this.columnOriginPropertyDef = propertyDef;
	 }
	 
	 public PropertyDefinition getColumnOriginPropertyDef () {
	  return this.columnOriginPropertyDef;
	 }     
	 
	 public void setColumnPrefixPropertyDef (PropertyDefinition propertyDef) {
	   this.columnPrefixPropertyDef = propertyDef;
	 }
	 
	 public PropertyDefinition getColumnPrefixPropertyDef () {
	  return this.columnPrefixPropertyDef;
	 }
	 
	 
	 public void setDomainSupplementalPropertyDef (PropertyDefinition propertyDef) {
	   this.domainSupplementalPropertyDef = propertyDef;
	 }
	 
	 public PropertyDefinition getDomainSupplementalPropertyDef () {
	  return this.domainSupplementalPropertyDef;
	 }
	 
	 /**
	  * Superclass defaults go first, then SDTM values; the column must be an SDTMDomainColumn or
	  * the casts below fail. The prefix flag comes from parseBoolean, so "TRUE" gives true, while
	  * "yes" or a null default gives false.
	  */
	 protected void applyDefaultDomainColumnProperties(DomainColumn column) {
		 super.applyDefaultDomainColumnProperties(column);
		 ((SDTMDomainColumn)column).setDataOrigin(getColumnOriginPropertyDef().getDefaultValue());
		 ((SDTMDomainColumn)column).setDomainPrefixOnNameRequired(Boolean.parseBoolean(getColumnPrefixPropertyDef().getDefaultValue()));
		 ((SDTMDomainColumn)column).setComputationalMethod(getColumnMethodPropertyDef().getDefaultValue());
	 }
	 
	 /**
	  * A domain and a domain template share no SDTM type, so each gets its own branch. Both read
	  * the same split and custom defaults, and other types get only the superclass defaults.
	  */
	 protected void applyDefaultDomainProperties(DomainDefinition domainOrTemplate) {
		 super.applyDefaultDomainProperties(domainOrTemplate);
		 //additional defaults for SDTM
		 if (domainOrTemplate instanceof SDTMDomain) {
			 ((SDTMDomain)domainOrTemplate).setSplit(Boolean.parseBoolean(getDomainSplitPropertyDef().getDefaultValue()));
			 ((SDTMDomain)domainOrTemplate).setCustom(Boolean.parseBoolean(getDomainIsCustomPropertyDef().getDefaultValue()));
		 }
		 if (domainOrTemplate instanceof SDTMDomainTemplate) {
			 ((SDTMDomainTemplate)domainOrTemplate).setSplit(Boolean.parseBoolean(getDomainSplitPropertyDef().getDefaultValue()));
			 ((SDTMDomainTemplate)domainOrTemplate).setCustom(Boolean.parseBoolean(getDomainIsCustomPropertyDef().getDefaultValue()));
		 }
	 }

	@Override
	public DomainTemplate createDomainTemplate() {
		// Same order as createDomain: construct, then apply defaults, which take the
		// SDTMDomainTemplate branch.
		SDTMDomainTemplate returnValue = new SDTMDomainTemplate(getBasicInfo());
		applyDefaultDomainProperties(returnValue);
		return returnValue;
	}
}
