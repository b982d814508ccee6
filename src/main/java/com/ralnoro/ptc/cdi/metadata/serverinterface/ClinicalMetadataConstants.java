package com.ralnoro.ptc.cdi.metadata.serverinterface;

/**
 * Constants for storing Clinical Component metadata on the SAS Metadata Server.
 */
public interface ClinicalMetadataConstants {

    /** maximum length of a library name */
    public static final int MAXLEN_LIBRARY_NAME = 60;

    // ********************************************************************************************
    // property set names
    // ********************************************************************************************

    /** Name of the property set holding terminology properties. */
    public static final String TERMINOLOGY_PROPERTIES_SETNAME = "TerminologyProperties";

    // ********************************************************************************************
    // property names to be stored in property sets
    // ********************************************************************************************

    /** Standard terminology identifier */
    public static final String PROPNAME_TERM_STANDARD = "CDI_ToolkitTerm_Standard";
    /** Version identifier of a standard terminology */
    public static final String PROPNAME_TERM_STANDARD_VERSION = "CDI_ToolkitTerm_Standard_Version";

}
