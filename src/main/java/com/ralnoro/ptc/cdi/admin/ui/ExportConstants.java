/*
 * Holds string constants for exported tables: a root label and six data set names, one per table
 * kind, for any code implementing or referencing this interface.
 */
package com.ralnoro.ptc.cdi.admin.ui;

/**
 * 
 * Exported Tables
 *
 */

public interface ExportConstants {
	
	public static final String ROOT = "CDI Administration";
	
	public static final String REFERENCE_TABLES_DSNAME = "reference_tables";
	public static final String REFERENCE_COLUMNS_DSNAME = "reference_columns";
	public static final String CLASS_TABLES_DSNAME = "class_tables";
	public static final String CLASS_COLUMNS_DSNAME = "class_columns";
	public static final String VALIDATION_MASTER_DSNAME = "validation_master";
	public static final String MESSAGES_DSNAME = "messages";

}
