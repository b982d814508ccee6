/*
 * Labels one table-level property kind of the domain held by a DomainPropertyColumn, using the
 * same label-plus-live-value scheme as the column properties. Each call to getPropertyValue reads
 * the domain again from the parent.
 */
package com.ralnoro.ptc.cdi.ui.domain.context.core;

import com.ralnoro.ptc.cdi.metadata.DomainDefinition;
import com.ralnoro.ptc.cdi.metadata.serverinterface.DomainTablePropertyTypes;

public class DomainProperty {
	protected DomainTablePropertyTypes property;
	protected DomainPropertyColumn parent;

	public DomainProperty(DomainTablePropertyTypes property, DomainPropertyColumn parent) {
		this.property = property;
		this.parent = parent;
	}

	public DomainTablePropertyTypes getDomainProperty() {
		return property;
	}

	public DomainPropertyColumn getParent() {
		return parent;
	}

	/**
	 * Despite its name, this returns the parent's whole DomainDefinition, not a column.
	 */
	public DomainDefinition getDomainColumn() {
		return parent.getDomain();
	}

	public String toString() {
		return getPropertyLabelText() + getPropertyValue();
	}

	protected String getPropertyLabelText() {
		switch (property) {
		case IDENTIFIER:
			return "Identifier: ";
		case PURPOSE:
			return "Purpose: ";
		case STRUCTURE:
			return "Structure: ";
		case ARCHIVEFILENAME:
			// The label has a space before the colon, unlike the other labels.
			return "Archive : ";
		}
		return "Bad property value!!! ";
	}

	public String getPropertyValue() {
		DomainDefinition d = parent.getDomain();
		switch (property) {
		case IDENTIFIER:
			return d.getBasicInfo().getDomainIdentifier();
		case PURPOSE:
			return d.getPurpose();
		case STRUCTURE:
			return d.getStructure();
		case ARCHIVEFILENAME: {
			String fileName = d.getArchiveFileName();
			// A missing archive name becomes an empty string, so toString shows "Archive : " and
			// not "Archive : null".
			return fileName == null ? "" : fileName;
		}
		}
		return null;
	}

}
