/*
 * Holds shared public constants for the clinical component user interface: two component type
 * labels, three int progress settings, and 21 uppercase string keys prefixed PROPNAME.
 */
package com.ralnoro.ptc.cdi.ui.create.common;

/**
 * <p>This class provides a set of public static constants used
 * by the clinical component user interface.</p>
 * 
 **/
public class ClinicalComponentConstants {

    /**
     * Mixed-case display words, unlike the PROPNAME keys below, which are all uppercase with no
     * spaces.
     */
    public static final String CC_STUDY = "Study";
    public static final String CC_SUBMISSION = "Submission";

    /**
     * These are compile-time int constants, so callers get the values inlined, and changing one
     * means recompiling every class that reads it.
     */
    public static final int PROGRESS_CANCEL_DELAY = 500;
    public static final int PROGRESS_WIDTH = 240;
    public static final int PROGRESS_HEIGHT = 20;

    /**
     * Each key value must stay distinct from every other key.
     */
    public static final String PROPNAME_STUDYMINER = "STUDYMINER";
    public static final String PROPNAME_MODEL_TYPE = "MODELTYPE";
    public static final String PROPNAME_COMPONENT_NAME = "COMPONENTNAME";
    public static final String PROPNAME_COMPONENT_DESCRIP = "COMPONENTDESCRIPTION";
    public static final String PROPNAME_COMPONENT_PARENT = "COMPONENTPARENT";
    public static final String PROPNAME_INITIAL_FOLDER = "INITIALFOLDER";
    public static final String PROPNAME_SELECTED_FOLDER = "SELECTEDFOLDER";
    public static final String PROPNAME_DEST_FOLDER_TYPE = "DESTINATIONFOLDERTYPE";
    public static final String PROPNAME_DEST_PATH = "DESTINATIONPATH";
    public static final String PROPNAME_FOLDER_TEMPLATE = "FOLDERTEMPLATE";
    /**
     * Singular and plural pairs such as DATASTANDARD and DATASTANDARDS differ only by the trailing
     * S, so a one-letter typo picks the other key.
     */
    public static final String PROPNAME_DATASTANDARD = "DATASTANDARD";
    public static final String PROPNAME_DATA_STANDARDS = "DATASTANDARDS";
    public static final String PROPNAME_PROPERTIES = "PROPERTIES";
    public static final String PROPNAME_LIBRARY  = "LIBRARY";
    public static final String PROPNAME_LIBRARIES  = "LIBRARIES";
    public static final String PROPNAME_TERMINOLOGY  = "TERMINOLOGY";
    public static final String PROPNAME_STUDIES = "STUDIES";
    public static final String PROPNAME_CODELISTS = "CODELISTS";
    public static final String PROPNAME_TABLE_NAME = "TABLENAME";
    public static final String PROPNAME_TABLE_DESCRIPTION = "TABLEDESCRIPTION";
    public static final String PROPNAME_TABLES = "TABLES";
}
