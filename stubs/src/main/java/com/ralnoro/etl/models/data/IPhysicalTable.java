/* Stand-in for the host program's ETL IPhysicalTable: a table stored in a library under its table
 * name (not the real host). */
package com.ralnoro.etl.models.data;

public interface IPhysicalTable extends ITable {
	/** The table's name in its library: the SAS table name, else the object's name. */
	String getTableName();

	String getSASTableName();

	void setSASTableName(String name);

	ILibrary getLibrary();

	void setLibrary(ILibrary library);

	IFolder getFolder();

	/** Puts the table in the folder. */
	void setFolder(IFolder folder);

	String getPrivateNote();

	void setPrivateNote(String note);

	void copy(IPhysicalTable target);
	/** Where the table is kept: "Physical" for a table in its library. */
	String getLocationType();

	/** The library the table is read from or written to when its job runs. */
	ILibrary getLibraryForUseInJob();
}
