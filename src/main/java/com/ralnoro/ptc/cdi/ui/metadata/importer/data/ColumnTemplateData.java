package com.ralnoro.ptc.cdi.ui.metadata.importer.data;

/**
 * This class defines the fields of a column template.
 */
public class ColumnTemplateData {
	/** domain abbreviation */
	public String domain;

	/** variable name */
	public String name;

	/** variable description */
	public String description;

	/** variable order */
	public int order;

	/** variable type */
	public String type;

	/** variable length */
	public int length;

	/** variable core */
	public String core;

	/** variable role */
	public String role;

	/** variable codelist */
	public String term;

	/** variable qualifier */
	public String qualifier;

	/** variable XML type */
	public String xmltype;
	
	/** variable XML codelist */
	public String xmlcodelist;
	
	/** variable display format */
	public String displayformat;
	
	/** variable comment */
	public String comment;
	
	/** variable's isContributesToKey property */
	public boolean contributesToKey;		
}
