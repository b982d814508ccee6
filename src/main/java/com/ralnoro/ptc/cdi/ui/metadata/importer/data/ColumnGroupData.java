package com.ralnoro.ptc.cdi.ui.metadata.importer.data;

/**
 * This class defines the fields of a column group.
 */
public class ColumnGroupData {
	/** column group name */
	public String name;

	/** column group description */
	public String description;

	/** column group observation class */
	public String observationClass;
}
