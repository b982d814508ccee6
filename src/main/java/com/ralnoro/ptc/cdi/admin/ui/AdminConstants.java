/*
 * Holds the display strings for the admin page's tree nodes and subcategories, plus fixed arrays
 * that set the order of children under the root, under a data model and under a clinical
 * component, and index constants that point into the root's child array.
 */
package com.ralnoro.ptc.cdi.admin.ui;

/**
 * This class is used to hold display constants used on the admin page.
 *
 *
 */
public class AdminConstants {
	public static final String ROOT = "CDI Administration";
	public static final String DATA_STANDARDS_NODE = "Data Standards";
	public static final String TERMINOLOGY_NODE = "Controlled Terminology";
	public static final String STUDIES_NODE = "Study";
	public static final String SUBMISSIONS_NODE = "Submission";
	public static final String DEFAULTS_NODE = "Defaults";
	/**
	 * STUDY_NODE_INDEX and SUBMISSION_NODE_INDEX below are positions in this array, so reordering
	 * its entries means changing those indexes too; for example, moving DEFAULTS_NODE to the front
	 * would make index 0 name Defaults.
	 */
	public static final String[] CHILDREN_OF_ROOT = new String[] {		STUDIES_NODE, SUBMISSIONS_NODE,		DATA_STANDARDS_NODE,	 	TERMINOLOGY_NODE, DEFAULTS_NODE	};
	public static final int STUDY_NODE_INDEX = 0;
	public static final int SUBMISSION_NODE_INDEX = 1;

	public static final String COLUMN_GROUPS_NODE_STRING = "Column Groups";
	public static final String DOMAIN_TEMPLATES_NODE_STRING = "Domain Templates";
	public static final String VALIDATION_DATASETS_NODE_STRING = "Validation Datasets";
	public static final String[] CHILD_STRINGS_OF_DATA_MODEL = new String[] { 		COLUMN_GROUPS_NODE_STRING, DOMAIN_TEMPLATES_NODE_STRING };
	public static final String DEFAULT_CONTENT_SUBCATEGORY = "Default Content";
	public static final String INSTANCES_SUBCATEGORY = "Instances";
	public static final String[] CLIN_COMP_SUBCATEGORIES = new String[] { DEFAULT_CONTENT_SUBCATEGORY, 			INSTANCES_SUBCATEGORY };

	public static final String ROOT_FOLDER_SUBCATEGORY = "Root Folder";
	public static final String LIBRARIES_SUBCATEGORY = "Libraries";
	public static final String[] DEFAULT_CONTENT_SUBCATEGORIES = new String[] { ROOT_FOLDER_SUBCATEGORY, LIBRARIES_SUBCATEGORY };

}
