package com.ralnoro.ptc.cdi.ui.metadata.importer.data;

import java.util.List;

/**
 * This class defines the fields of a domain template.
 */
public class DomainTemplateData {
	/** domain abbreviation */
	public String abbreviation;

	/** identifier to lookup abbreviation */
	public String identifier;

	/** table name */
	public String tableName;

	/** CDISC Domain name */
	public String name;

	/** CDISC Domain description */
	public String description;

	/** CDISC Domain class */
	public String clas;

	/** CDISC Domain purpose */
	public String purpose;

	/** CDISC Domain archive */
	public String archive;

	/** CDISC Domain archiveTitle */
	public String archiveTitle;

	/** CDISC Domain structure */
	public String structure;

	/** CDISC Domain keys */
	public String keys;

	/** CDISC Domain keys in a list */
	public List<String> keyList;

	/** CDISC Domain documentation */
	public String documentation;

	/** CDISC Domain comment */
	public String comment;
}
