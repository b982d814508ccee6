/* Stand-in for the host program's ETL ITable: a data object with an ordered list of columns (not the
 * real host). */
package com.ralnoro.etl.models.data;

public interface ITable extends IDataObject {
	IColumn[] getColumns();

	int getColumnCount();

	void addColumn(IColumn column);

	void addColumn(int index, IColumn column);

	void removeColumn(IColumn column);

	IColumn getColumnWithMatchingName(String name);
}
