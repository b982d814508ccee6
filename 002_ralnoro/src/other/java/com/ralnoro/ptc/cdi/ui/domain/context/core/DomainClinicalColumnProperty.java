/*
 * Pairs one column property kind with the DomainClinicalColumn that owns it and renders it as a
 * "label: value" line. The value is read from the parent's DomainColumn on every call, so the text
 * follows later changes to the column rather than a copy taken at construction.
 */
package com.ralnoro.ptc.cdi.ui.domain.context.core;

import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.metadata.serverinterface.DomainColumnPropertyTypes;

public class DomainClinicalColumnProperty {

	private DomainColumnPropertyTypes property;
	private DomainClinicalColumn parent;

	public DomainClinicalColumnProperty(DomainColumnPropertyTypes property,
			DomainClinicalColumn parent) {

		this.property = property;
		this.parent = parent;
	}
	public DomainColumnPropertyTypes getDomainColumnProperty() {
		return property;
	}
	
	public DomainClinicalColumn getParent() {
		return parent;
	}
	
	/**
	 * Delegates to the parent, so a null parent fails here and in getPropertyValue, not in the
	 * constructor.
	 */
	public DomainColumn getDomainColumn() {
		return parent.getDomainColumn();
	}
	
	public String toString() {
		// Label and value are joined with no extra separator because each label already ends in ":
		// ", e.g. NAME on a column named AGE gives "Column Name: AGE".
		return getPropertyLabelText() + getPropertyValue();
	}

	protected String getPropertyLabelText() {
		switch (property) {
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
		}
		// Reached only for a property kind that no case above handles.
		return "Bad property value!!! ";
	}

	public String getPropertyValue() {
		DomainColumn dc = parent.getDomainColumn();
		switch (property) {
		case CONTRIBUTESTOKEY:
			// Concatenating with "" turns the key flag, and below the length and nullable values,
			// into text.
			return "" + dc.getContributesToKey();
		case NAME:
			return dc.getName();
		case DATATYPE:
			return dc.getSasDataType().toString();
		case LENGTH:
			return "" + dc.getLength();
		case LABEL:
			return dc.getLabel();
		case NULLABLE:
			return "" + dc.isNullable();
		case ROLE:
			return dc.getRole();
		case DATAORIGIN:
			return dc.getDataOrigin();
		case CONTROLLEDTERMID:
			return dc.getControlledTermID();			
		}
		// For a kind with no case, the value is null, and toString then appends "null".
		return null;
	}

}
