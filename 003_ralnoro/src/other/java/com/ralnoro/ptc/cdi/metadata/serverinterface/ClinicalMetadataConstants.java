/*
 * Holds two shared constants: a toolkit property name and a library-name length limit.
 */
package com.ralnoro.ptc.cdi.metadata.serverinterface;

public interface ClinicalMetadataConstants {
    String PROPNAME_TERM_IS_TOOLKIT = "CDI_ToolkitTerm";
    int MAXLEN_LIBRARY_NAME = 60;
}
