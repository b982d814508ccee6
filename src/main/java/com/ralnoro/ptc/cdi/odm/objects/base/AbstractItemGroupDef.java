package com.ralnoro.ptc.cdi.odm.objects.base;

import java.util.ArrayList;
import java.util.List;

/**
 * A table definition in a define file (ODM ItemGroupDef): name (the domain identifier), label,
 * its column references in file order and the define attributes that become table properties.
 * Filled by the define reader.
 */
public abstract class AbstractItemGroupDef {

	/**
	 * All strings default to empty, so a table without a label or comment gives "" and not null.
	 */
	protected String oid = "";
	protected String name = "";
	protected String label = "";
	protected String purpose = "";
	protected String classification = "";
	protected String structure = "";
	protected String archiveName = "";
	protected String archiveTitle = "";
	protected String comment = "";
	/** Key column names in key order, as listed by the define file (define 1.0 DomainKeys). */
	protected List<String> domainKeys = new ArrayList<String>();
	/**
	 * Returned directly by getItemRefs, so callers share and can change this list. Like
	 * domainKeys, it starts empty and is never null.
	 */
	protected List<AbstractItemRef> itemRefs = new ArrayList<AbstractItemRef>();

	public String getOid() {
		return oid;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public String getPurpose() {
		return purpose;
	}

	public String getClassification() {
		return classification;
	}

	public String getStructure() {
		return structure;
	}

	public String getArchiveName() {
		return archiveName;
	}

	public String getArchiveTitle() {
		return archiveTitle;
	}

	public String getComment() {
		return comment;
	}

	public List<String> getDomainKeys() {
		return domainKeys;
	}

	public List<AbstractItemRef> getItemRefs() {
		return itemRefs;
	}

	public String toString() {
		return name;
	}
}
