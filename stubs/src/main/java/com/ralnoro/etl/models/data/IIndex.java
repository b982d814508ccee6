/* Stand-in for the host program's ETL IIndex: an index of a table over some of its columns (not the
 * real host). */
package com.ralnoro.etl.models.data;

import com.ralnoro.etl.models.IComplexPersistableObject;

import java.util.List;

public interface IIndex extends IComplexPersistableObject {
	ITable getTable();

	void setTable(ITable table);

	boolean isUnique();

	void setUnique(boolean unique);

	boolean isNoMissingValues();

	void setNoMissingValues(boolean noMissingValues);

	/** The index's columns in order; the list may be changed. */
	List<IColumn> getColumnsList();
}
