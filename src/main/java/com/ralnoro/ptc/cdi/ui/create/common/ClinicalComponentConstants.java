/*
 * Holds shared string keys and numbers for the clinical component wizards. These include the keys
 * under which wizard pages store data, the type and state words, and the size and delay of the
 * progress dialog used by ImportCodeListWizard.
 */
package com.ralnoro.ptc.cdi.ui.create.common;

public class ClinicalComponentConstants {

	
	public static final String CC_STUDY = "Study";
	public static final String CC_SUBMISSION = "Submission";
	
	public static final String INITIALIZED = "INITIALIZED";
	public static final String USER_DEFINED = "USER_DEFINED";
	public static final String IMPORTED = "IMPORTED";
	/**
	 * Passed to OpRequestUI.setDelayBeforeProgressCancelDialog in ImportCodeListWizard.
	 */
	public static final int PROGRESS_CANCEL_DELAY = 500;
	/**
	 * Width and height form the AWT Dimension, in pixels, that ImportCodeListWizard sets as the
	 * progress message's preferred size.
	 */
	public static final int PROGRESS_WIDTH = 240;
	public static final int PROGRESS_HEIGHT = 20;
	
	/**
	 * Every PROPNAME_ value is a wizard-data key, so a page and its reader must use the same
	 * constant. Changing a value breaks any lookup made with a literal string.
	 */
	public static final String PROPNAME_IS_IMPORTED = "ISIMPORTED";
	public static final String PROPNAME_STUDYMINER = "STUDYMINER";
	public static final String PROPNAME_COMPONENT_NAME = "COMPONENTNAME";
	public static final String PROPNAME_COMPONENT_DESCRIP = "COMPONENTDESCRIPTION";
	public static final String PROPNAME_COMPONENT_PARENT = "COMPONENTPARENT";
	public static final String PROPNAME_SELECTED_FOLDER = "SELECTEDFOLDER";
	public static final String PROPNAME_DEST_FOLDER_TYPE = "DESTINATIONFOLDERTYPE";
	public static final String PROPNAME_DEST_PATH = "DESTINATIONPATH";
	public static final String PROPNAME_FOLDER_TEMPLATE = "FOLDERTEMPLATE";
	public static final String PROPNAME_DATASTANDARD = "DATASTANDARD";
	public static final String PROPNAME_DATA_STANDARDS = "DATASTANDARDS";
	public static final String PROPNAME_PROPERTIES = "PROPERTIES";
	/**
	 * LIBRARY holds the single selected library, which ImportCodeListWizard casts to one
	 * SASLibrary. LIBRARIES is a separate key.
	 */
	public static final String PROPNAME_LIBRARY = "LIBRARY";
	public static final String PROPNAME_LIBRARIES = "LIBRARIES";
	public static final String PROPNAME_TERMINOLOGY = "TERMINOLOGY";
	public static final String PROPNAME_STUDIES = "STUDIES";
	public static final String PROPNAME_CODELISTS = "CODELISTS";

	/**
	 * ImportCodeListWizard reads both table keys as Strings when it builds the code list table.
	 */
	public static final String PROPNAME_TABLE_NAME = "TABLENAME";
	public static final String PROPNAME_TABLE_DESCRIPTION = "TABLEDESCRIPTION";

	public static final String PROPNAME_DOMAINS = "DOMAINS";

	

}
