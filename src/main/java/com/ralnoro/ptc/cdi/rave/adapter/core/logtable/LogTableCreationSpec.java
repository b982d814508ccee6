/*
 * Describes the eleven-column layout of a Rave extract log table and passes the target folder,
 * library, name and description to SASTableCreationSpec. The constructor hands its arguments to
 * the parent in the order folder, library, name, description, which is not its own parameter
 * order. It then adds the columns.
 */
package com.ralnoro.ptc.cdi.rave.adapter.core.logtable;

import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.SASTableColumnCreationSpec;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.SASTableCreationSpec;
import com.ralnoro.ptc.rave.api.util.SASDataTypes;
import com.ralnoro.services.information.metadata.FolderInterface;

/**
 * SASTableCreationSpec for a Rave extract log table.
 */
public class LogTableCreationSpec extends SASTableCreationSpec {
	/**
	 * Character widths for the columns below. Each column uses the constant that fits the text it
	 * holds, such as 25 for timestamps and 2000 for free comment text.
	 */
	private static final int CHARLEN_SHORT = 32;
	private static final int CHARLEN_DATETIME = 25;
	private static final int CHARLEN_LONG = 200;
	private static final int CHARLEN_SOURCESYSTEMLOCATION = 300;
	private static final int CHARLEN_HUGE = 2000;
	private static final int CHARLEN_UPDATETYPE = 13;

	public LogTableCreationSpec(FolderInterface targetFolder,
								String tableName, 
								String tableDescription, 
								SASLibrary sasLibrary) {
		super(targetFolder, sasLibrary, tableName, tableDescription);
		
		// Called from the constructor after super has run. A subclass that overrides buildColumns
		// would therefore run before its own field initializers have been applied.
		buildColumns();
	}
	
	protected void buildColumns() {
		
		// Columns are added one per call, in this order. The first two columns and FullyProcessed
		// pass false for the boolean argument, and every other column passes true.
		addColumnSpec(new SASTableColumnCreationSpec(SASDataTypes.CHARACTER, "SourceSystemType", CHARLEN_SHORT, false, "For example, Rave"));
		addColumnSpec(new SASTableColumnCreationSpec(SASDataTypes.CHARACTER, "SourceSystemLocation", CHARLEN_SOURCESYSTEMLOCATION, false, "For example, http://myserver.com/RaveWebServices"));
		addColumnSpec(new SASTableColumnCreationSpec(SASDataTypes.CHARACTER, "ProcessingTimestamp", CHARLEN_DATETIME, true, "The date/time at which the transformation was last executed (normalized to GMT/ISO8601)"));
		// This is the only numeric column, so it uses the constructor form that takes no width. It
		// holds 0 or 1 as a flag.
		addColumnSpec(new SASTableColumnCreationSpec(SASDataTypes.NUMERIC, "FullyProcessed", false, "A boolean: valid values are 0/1"));
		addColumnSpec(new SASTableColumnCreationSpec(SASDataTypes.CHARACTER, "LastSuccessfulStep", CHARLEN_LONG, true, "Set during transformation execution to be able to identify specific failure points"));
		addColumnSpec(new SASTableColumnCreationSpec(SASDataTypes.CHARACTER, "ODMFileLocation", CHARLEN_LONG, true, "The absolute path to the ODM file on the machine where the transformation code was executed"));
		addColumnSpec(new SASTableColumnCreationSpec(SASDataTypes.CHARACTER, "AsOfDateTime", CHARLEN_DATETIME, true, "The AsOfDateTime as specified within the ODM file (ISO8601)"));
		addColumnSpec(new SASTableColumnCreationSpec(SASDataTypes.CHARACTER, "UpdateType", CHARLEN_UPDATETYPE,true, "One of (Snapshot|Transactional)"));
		addColumnSpec(new SASTableColumnCreationSpec(SASDataTypes.CHARACTER, "Library", CHARLEN_LONG, true, "An identifier for the library in which the DIStudio raw data table is contained"));
		addColumnSpec(new SASTableColumnCreationSpec(SASDataTypes.CHARACTER, "Table", CHARLEN_LONG, true, "An identifier for the DIStudio SAS raw data table whose data was updated"));
		addColumnSpec(new SASTableColumnCreationSpec(SASDataTypes.CHARACTER, "Comment", CHARLEN_HUGE, true, "Informational text generated during processing"));
	
	}

}
