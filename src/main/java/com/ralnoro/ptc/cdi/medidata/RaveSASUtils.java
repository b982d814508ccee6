/*
 * String constants shared by the Rave integration: a source-system label, log-state and status
 * messages, subject and body fragments for a notice that the clinical view version has changed,
 * and URL path pieces for the Rave REST services. No methods exist here. Each MSG1, MSG2 and MSG3
 * set reads as one sentence when a study name is placed after MSG1 and a table name after MSG2.
 */
package com.ralnoro.ptc.cdi.medidata;

/*
* Purpose: This class provides utility that support logging and assist in dealing with the REST API exposed by Rave.
*/
public class RaveSASUtils
{

	// constants needed for logging processing of mismatched metadata versions
	public static final String LOGGING_SOURCE_SYSTEM_TYPE = "Medidata Rave";
	/**
	 * Log state recorded once the XML file has been fetched from Rave.
	 */
	public static final String LOGGING_STATE_XML_RETRIEVED = "XML file was retrieved from Rave."; 
	/**
	 * The two mismatch log states below differ only in outcome: this one is for a table whose
	 * updates were skipped, the next for one whose processing went on.
	 */
	public static final String METADATAVERSION_MISMATCH_STOPPED_PROCESSING = "Metadata Version in XML file does not match registered Rave table, processing stopped.";
	public static final String METADATAVERSION_MISMATCH_CONTINUE_PROCESSING = "Metadata Version in XML file does not match registered Rave table, processing continuing.";
	public static final String METADATAVERSION_MISMATCH_SUBJECT = "Rave Data Update - Clinical View Version Mismatch for Table";
	public static final String METADATAVERSION_MISMATCH_CONTINUE_MSG1 = "The current Rave clinical view version for study ";
	public static final String METADATAVERSION_MISMATCH_CONTINUE_MSG2 = "does not match the clinical view version under which the definition for table ";
	public static final String METADATAVERSION_MISMATCH_CONTINUE_MSG3 = " was imported. The job is attempting to proceed with processing this table's data updates, as requested via the job's notification properties.";
	public static final String METADATAVERSION_MISMATCH_STOP_MSG1 = "The current Rave clinical view version for study ";
	public static final String METADATAVERSION_MISMATCH_STOP_MSG2 = " does not match the clinical view version under which the definition for table ";
	public static final String METADATAVERSION_MISMATCH_STOP_MSG3 = " was imported. The job skipped processing this table's data updates, as requested via the job's notification properties.";
	public static final String METADATAVERSION_MISMATCH_STATUS_MSG = "Checked the Clinical View Version against registered table.";

	/**
	 * Each subpath below is built by prefixing this separator, so URL_SUBPATH_STUDIES is
	 * "/studies" and URL_SUBPATH_DATASETS is "/datasets".
	 */
	public static final String URL_SUBPATH_SEPARATOR = "/";
	public static final String URL_SUBPATH_STUDIES = URL_SUBPATH_SEPARATOR + "studies";
	public static final String URL_SUBPATH_VIEWS = URL_SUBPATH_SEPARATOR + "views";
	public static final String URL_SUBPATH_VERSIONS = URL_SUBPATH_SEPARATOR + "versions";
	public static final String URL_SUBPATH_DATASETS = URL_SUBPATH_SEPARATOR + "datasets";
	/**
	 * Unlike the subpaths above, the two comment file names carry no leading separator, so code
	 * that appends them after a path must add "/" itself.
	 */
	public static final String URL_SUBPATH_COMMENTS_SNAPSHOT = "comments-snapshot.odm";
	public static final String URL_SUBPATH_COMMENTS_INCREMENTAL = "comments-incremental.odm";

	/**
	 * Also has no leading separator, like the comment file names.
	 */
	public static final String URL_SUBPATH_COMMENTS_STUDIES = "studyid";

	
}
