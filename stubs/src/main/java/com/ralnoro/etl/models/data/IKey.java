/* Stand-in for the host program's ETL IKey: a (primary or unique) key of a table over some of its
 * columns (not the real host). */
package com.ralnoro.etl.models.data;

import com.ralnoro.etl.models.IComplexPersistableObject;

import java.util.List;

public interface IKey extends IComplexPersistableObject {
	ITable getTable();

	void setTable(ITable table);

	boolean isPrimary();

	void setPrimary(boolean primary);

	/** The key's columns in order; the list may be changed. */
	List<IColumn> getColumnsList();
}
