package com.ralnoro.ptc.cdi.ui.domain.context.core;

import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.metadata.serverinterface.DomainColumnPropertyTypes;

/**
 *
 * <code>DomainClinicalColumnProperty</code> represents a single property of a domain
 * column shown in the tree.
 *
 */
public class DomainClinicalColumnProperty {
	private DomainColumnPropertyTypes property;
	private DomainClinicalColumn parent;
	
	/**
	 * Constructor for Domain column's properties. <code>DomainClinicalColumn</code> parent refers to the column
	 * the property belongs to.
	 * @param property <code>DomainColumnPropertyTypes</code> enumerated type representing the column property type
	 * @param parent <code>DomainClinicalColumn</code> parent
	 */
	public DomainClinicalColumnProperty(DomainColumnPropertyTypes property, DomainClinicalColumn parent) {
		this.property = property;
		this.parent = parent;
	}
	
	/**
	 * 
	 * @return <code>DomainColumnPropertyTypes</code> enumerated type 
	 */
	public DomainColumnPropertyTypes getDomainColumnProperty() {
		return property;
	}
	
	/**
	 * Column wrapper for the view
	 * @return DomainClinicalColumn
	 */
	public DomainClinicalColumn getParent() {
		return parent;
	}
	
	/**
	 * Returning the DomainColumn where the property will be used
	 * @return <code>DomainColumn</code>
	 */
	public DomainColumn getDomainColumn() {
		return parent.getDomainColumn();
	}

	/**
	 * Based on property type, returns the combined property name with the value as a string
	 */
	public String toString() {
		// Label and value are built by two separate switches, so a new property type needs a case
		// in both.
		return this.getPropertyLabelText() + this.getPropertyValue();
	}

	/**
	 * Based on property type, returns the property name.
	 */
	protected String getPropertyLabelText() {
		switch ( property) {
			case CONTRIBUTESTOKEY:
				return "Is Domain Key: ";
			case NAME:
				return "Column Name: ";
			case DATATYPE:
				return "Data Type: ";
			case LENGTH:
				return "Length: ";
			case LABEL:
				return "Label: ";
			case NULLABLE:
				return "Is Nullable: ";
			case ROLE:
				return "Role: ";
			case DATAORIGIN:
				return "Data Origin: ";
			case CONTROLLEDTERMID:
				return "Controlled Term ID: ";
			default:
				return "Bad property value!!! ";
		}
	}

	/**
	 * Depending on property type, returns a string value for the property
	 * @return String
	 */
	public String getPropertyValue() {
		// Values are read live from the parent's column each call, so the label tracks later
		// changes to the column.
		DomainColumn dc  = parent.getDomainColumn();
		switch (property) {
			case CONTRIBUTESTOKEY:
				// String concatenation turns primitives and null alike into text, so this never
				// throws on a null key flag.
				return "" + dc.getContributesToKey();
			case NAME:
				return dc.getName();
			case DATATYPE:
				// Unlike the concatenated cases, a null data type or role throws
				// NullPointerException on the dereference.
				return dc.getSasDataType().toString();
			case LENGTH:
				return "" + dc.getLength();
			case LABEL:
				return dc.getLabel();
			case NULLABLE:
				return "" + dc.isNullable();
			case ROLE:
				return  dc.getRole().getValue();
			case DATAORIGIN:
				return dc.getDataOrigin();
			case CONTROLLEDTERMID:
				return dc.getControlledTermID();
			default:
				// Properties without a case return null; toString then appends the text "null"
				// after the fallback label.
				return null;
		}
		
	}
	
    
}
