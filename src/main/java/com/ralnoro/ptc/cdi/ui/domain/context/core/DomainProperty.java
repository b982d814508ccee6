package com.ralnoro.ptc.cdi.ui.domain.context.core;

import com.ralnoro.ptc.cdi.metadata.DomainDefinition;
import com.ralnoro.ptc.cdi.metadata.serverinterface.DomainTablePropertyTypes;

/**
 *
 * <code>DomainProperty</code> represents a single property of a domain shown in the tree.
 *
 */
public class DomainProperty{
	protected DomainTablePropertyTypes property; 
	protected DomainPropertyColumn parent;
	
	/**
	 * Constructor for Domain's column properties. The <code>parent</code> refers to the Domain's  
	 * column wrapper.
	 * @param property <code>DomainTablePropertyTypes</code> enumerated type for the Domain's column properties
   	 * @param parent <code>DomainPropertyColumn</code> wrapper
	 */
	public DomainProperty(DomainTablePropertyTypes property, DomainPropertyColumn parent) {
		this.property = property;
		this.parent = parent;
	}
	
	/**
	 * 
	 * @return <code>DomainTablePropertyTypes</code> domain column's property
	 */
	public DomainTablePropertyTypes getDomainProperty() {
		return property;
	}
	
	/**
	 * 
	 * @return <code>DomainPropertyColumn</code> wrapper the property belongs to
	 */
	public DomainPropertyColumn getParent() {
		return parent;
	}
	
	/**
	 * 
	 * @return <code>DomainDefinition</code> the one where the property will be used
	 */
	public DomainDefinition getDomain() {
		return parent.getDomain();
	}

	/**
	 * Based on property type, returns the combined property name with the value as a string
	 */
	public String toString() {
		return this.getPropertyLabelText() + this.getPropertyValue();
	}

	/**
	 * Based on property type, returns the property name.
	 */
	protected String getPropertyLabelText() {
		switch (property) {
			case IDENTIFIER:
				return "Identifier: ";
			case PURPOSE:
				return "Purpose: ";
			case STRUCTURE:
				return "Structure: ";
			case ARCHIVEFILENAME:
				return "Archive : ";
			default:
				return "Bad property value!!! ";
		}
	}

	/**
   * Depending on property type, returns a string value for the property
   * @return String
   */
	public String getPropertyValue() {
		// Values are read from the parent column's current domain, so setDomain on the parent
		// changes what is shown here.
		DomainDefinition d  = parent.getDomain();
		switch (property) {
			case IDENTIFIER:
				return d.getBasicInfo().getDomainIdentifier();
			case PURPOSE:
				// Purpose and structure are dereferenced directly and throw if the domain has none
				// set.
				return  d.getPurpose().getValue();
			case STRUCTURE:
				return d.getStructure().getValue();
			case ARCHIVEFILENAME:
				String fileName = d.getArchiveFileName();
				// A missing archive file name shows as an empty value rather than the text "null".
				return fileName == null ? "" : fileName;
			default:
				// Properties without a case return null; subclasses override getPropertyValue to
				// cover their own types.
				return null;
		}
		
	}
	
    
}
