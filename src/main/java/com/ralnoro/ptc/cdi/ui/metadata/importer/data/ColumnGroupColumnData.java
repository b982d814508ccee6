package com.ralnoro.ptc.cdi.ui.metadata.importer.data;

/**
 * This class defines the fields of a column group column.
 */
public class ColumnGroupColumnData {
	/** column group name */
	public String domain;
}
