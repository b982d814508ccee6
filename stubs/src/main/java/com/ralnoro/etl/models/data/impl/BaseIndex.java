/* Stand-in for the host program's ETL index object (not the real host). */
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IIndex;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.AbstractPersistableObject;

import java.util.ArrayList;
import java.util.List;

public class BaseIndex extends AbstractPersistableObject implements IIndex {
	private ITable table;
	private boolean unique;
	private boolean noMissingValues;
	private final List<IColumn> columns = new ArrayList<IColumn>();

	public BaseIndex(String sid, IModel model) {
		super(sid, model);
	}

	public String getPublicType() {
		return "Index";
	}

	public ITable getTable() {
		return table;
	}

	public void setTable(ITable table) {
		this.table = table;
	}

	public boolean isUnique() {
		return unique;
	}

	public void setUnique(boolean unique) {
		this.unique = unique;
		fireModelChangedEvent("Index:Unique", Boolean.valueOf(unique));
	}

	public boolean isNoMissingValues() {
		return noMissingValues;
	}

	public void setNoMissingValues(boolean noMissingValues) {
		this.noMissingValues = noMissingValues;
		fireModelChangedEvent("Index:NoMissingValues", Boolean.valueOf(noMissingValues));
	}

	public List<IColumn> getColumnsList() {
		return columns;
	}
}
