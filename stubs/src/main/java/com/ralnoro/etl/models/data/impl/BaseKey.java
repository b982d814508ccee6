/* Stand-in for the host program's ETL key object (not the real host). */
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IKey;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.AbstractPersistableObject;

import java.util.ArrayList;
import java.util.List;

public class BaseKey extends AbstractPersistableObject implements IKey {
	private ITable table;
	private boolean primary;
	private final List<IColumn> columns = new ArrayList<IColumn>();

	public BaseKey(String sid, IModel model) {
		super(sid, model);
	}

	public String getPublicType() {
		return "UniqueKey";
	}

	public ITable getTable() {
		return table;
	}

	public void setTable(ITable table) {
		this.table = table;
	}

	public boolean isPrimary() {
		return primary;
	}

	public void setPrimary(boolean primary) {
		this.primary = primary;
		fireModelChangedEvent("Key:Primary", Boolean.valueOf(primary));
	}

	public List<IColumn> getColumnsList() {
		return columns;
	}
}
