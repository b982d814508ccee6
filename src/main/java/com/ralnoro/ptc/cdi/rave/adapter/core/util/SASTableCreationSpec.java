/*
 * Holds one table's target folder, library, name, description and ordered column specs, and turns
 * them into a SAS program. getSASCodeSegment writes a DATA step that takes its column definitions
 * from each column spec's own segment and then deletes its row, so the table is created empty.
 * When any column is not nullable or is a primary key, it adds a PROC DATASETS step with integrity
 * constraints. It ends with PROC METALIB, which registers the table in metadata under the parent
 * folder.
 */
package com.ralnoro.ptc.cdi.rave.adapter.core.util;

import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FolderInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SASTableCreationSpec implements ISASCodeGenerator {

	private FolderInterface parentFolder;
	private SASLibrary sasLibrary;
	private String tableName;
	private String tableDescription;
	private List<SASTableColumnCreationSpec> columnSpecs;

	public SASTableCreationSpec(FolderInterface targetFolder,
			SASLibrary sasLibrary, String tableName, String tableDescription) {
		this.parentFolder = targetFolder;
		this.sasLibrary = sasLibrary;
		this.tableName = tableName;
		this.tableDescription = tableDescription;
		this.columnSpecs = new ArrayList<SASTableColumnCreationSpec>();
	}

	/**
	 * Folder, library and description stay null here, so getSASCodeSegment returns an empty string
	 * for a spec built this way.
	 */
	public SASTableCreationSpec(String tableName) {
		this.tableName = tableName;
		this.columnSpecs = new ArrayList<SASTableColumnCreationSpec>();
	}

	public void addColumnSpec(SASTableColumnCreationSpec cs) {
		this.columnSpecs.add(cs);
	}

	public void addAllColumnSpecs(Collection<SASTableColumnCreationSpec> cspecs) {
		this.columnSpecs.addAll(cspecs);
	}

	public FolderInterface getParentFolder() {
		return parentFolder;
	}

	public SASLibrary getSasLibrary() {
		return sasLibrary;
	}

	public String getTableName() {
		return tableName;
	}

	public String getTableDescription() {
		return tableDescription;
	}

	/**
	 * Returns the live list, so changes made through it alter the code generated later.
	 */
	public List<SASTableColumnCreationSpec> getColumnSpecs() {
		return columnSpecs;
	}

	@Override
	public String getSASCodeSegment() throws RemoteException, ServiceException {
		StringBuilder sasCode = new StringBuilder();
		// No library or no FQID yields an empty segment, so callers that concatenate segments
		// simply skip this table.
		if (this.getSasLibrary() == null) {
			return sasCode.toString();
		}
		String repid = this.getSasLibrary().getFQID();
		if (repid == null) {
			return sasCode.toString();
		}
		// CREATE THE DATA SET
		sasCode.append("data ").append(this.getSasLibrary().getLibref())
				.append('.').append(this.getTableName()).append('\n');
		// Once a library is set the description must not be null, since it is trimmed here; a
		// blank one omits the LABEL option.
		if (this.getTableDescription().trim().length() != 0) {
			// SINGLE QUOTES ARE DOUBLED TO STAY INSIDE THE SAS STRING LITERAL
			sasCode.append("(LABEL='" + this.getTableDescription().trim().replace("'", "''")
					+ "')");
			sasCode.append('\n');
		}
		sasCode.append(';').append('\n');
		// ADD THE COLUMNS
		for (SASTableColumnCreationSpec colspec : this.getColumnSpecs()) {
			sasCode.append(colspec.getSASCodeSegment());
		}
		// HERE WE WANT TO CALL MISSING ON ALL COLUMNS AND THEN DELETE THE ROW
		sasCode.append("call missing(of _all_);").append('\n');
		sasCode.append("delete;").append('\n');
		sasCode.append("run;").append('\n');
		// The constraint block is written only if at least one column is not nullable or is a
		// primary key.
		if (this.getNotNullableCount() != 0 || this.getPrimaryKeyCount() != 0) {
			// ADD INTEGRITY CONSTRAINTS
			sasCode.append("proc datasets library=")
					.append(this.getSasLibrary().getLibref()).append(';');
			sasCode.append('\n');
			sasCode.append("modify ").append(this.getTableName()).append(';');
			sasCode.append('\n');
			for (SASTableColumnCreationSpec colspec : this.getColumnSpecs()) {
				if (!colspec.isNullable()) {
					// Each not-nullable column gets its own constraint named after it; for column
					// AGE this writes ic create AGE = not null(AGE);
					sasCode.append("ic create ").append(colspec.getName());
					sasCode.append(
							" = not null(" + colspec.getName() + ")")
							.append(';');
				}
			}
			sasCode.append('\n');
			if (this.getPrimaryKeyCount() != 0) {
				// ALL PRIMARY KEY COLUMNS GO INTO A SINGLE PRIMARY KEY CONSTRAINT,
				// SO THERE IS JUST ONE PRIMARY KEY PER TABLE
				sasCode.append("ic create PK_RAVE = primary key(");
				for (SASTableColumnCreationSpec colspec : this.getColumnSpecs()) {
					if (colspec.isPrimaryKey()) {
						sasCode.append(colspec.getName()).append(' ');
					}
				}
				sasCode.append(");");
			}
			sasCode.append("run;").append('\n');
		}

		// CREATE THE METADATA DEFINITION
		String libid = repid.substring(repid.indexOf('.') + 1);
		String librepid = repid.substring(0, repid.indexOf('.'));
		// ALLOWS ANY CHARACTERS IN VARIABLE NAMES
		sasCode.append("options VALIDVARNAME=ANY;\n");
		sasCode.append("proc metalib;\n");
		sasCode.append("omr (libid=\"" + libid + "\"").append('\n');
		sasCode.append("repid=\"" + librepid + "\");").append('\n');
		// The parent folder must be set here, since its identifier tells PROC METALIB where to
		// register the table.
		sasCode.append(
				"folderid=\"" + this.getParentFolder().getIdentifier() + "\";")
				.append('\n');
		sasCode.append("report(type=summary);\n");
		// select limits the metadata update to this table's name within the library.
		sasCode.append("select (" + "\"" + this.getTableName() + "\"" + ");")
				.append('\n');
		sasCode.append("run;\n");
		return sasCode.toString();
	}

	/**
	 * The count is only compared with zero, to decide whether the constraint steps are written.
	 */
	protected int getPrimaryKeyCount() {
		int returnVal = 0;
		for (SASTableColumnCreationSpec colspec : this.getColumnSpecs()) {
			if (colspec.isPrimaryKey()) {
				returnVal++;
			}
		}
		return returnVal;
	}

	protected int getNotNullableCount() {
		int returnVal = 0;
		for (SASTableColumnCreationSpec colspec : this.getColumnSpecs()) {
			if (!colspec.isNullable()) {
				returnVal++;
			}
		}
		return returnVal;
	}

}
