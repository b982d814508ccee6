/* Stand-in for the host program's ETL IColumn: a column of a table, with its type (0 character,
 * 1 numeric), length, format and informat (not the real host). */
package com.ralnoro.etl.models.data;

import com.ralnoro.etl.models.IComplexPersistableObject;

public interface IColumn extends IComplexPersistableObject {
	int CHARACTER = 0;
	int NUMERIC = 1;

	ITable getTable();

	void setTable(ITable table);

	int getType();

	void setType(int type);

	int getLength();

	void setLength(int length);

	String getFormat();

	void setFormat(String format);

	String getInformat();

	void setInformat(String informat);

	/** Copies this column's values into the given column. */
	void copy(IColumn target);
}
