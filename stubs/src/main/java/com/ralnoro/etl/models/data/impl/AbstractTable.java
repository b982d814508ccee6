/* Stand-in for the host program's ETL tables' common part: the ordered column list (not the real
 * host). */
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;

import java.rmi.RemoteException;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTable extends AbstractDataObject implements ITable {
	public static final String COLUMNS_CHANGED = "Table:Columns";

	private final List<IColumn> columns = new ArrayList<IColumn>();

	protected AbstractTable(String id, IModel model) {
		super(id, model);
	}

	public IColumn[] getColumns() {
		return columns.toArray(new IColumn[columns.size()]);
	}

	public int getColumnCount() {
		return columns.size();
	}

	public void addColumn(IColumn column) {
		addColumn(columns.size(), column);
	}

	public void addColumn(int index, IColumn column) {
		columns.add(index, column);
		column.setTable(this);
		fireModelChangedEvent(COLUMNS_CHANGED, column);
	}

	public void removeColumn(IColumn column) {
		if (columns.remove(column)) {
			column.setTable(null);
			fireModelChangedEvent(COLUMNS_CHANGED, column);
		}
	}

	/** The first column whose name matches, ignoring case, or null. */
	public IColumn getColumnWithMatchingName(String name) {
		for (IColumn column : columns) {
			if (column.getName() != null && column.getName().equalsIgnoreCase(name)) {
				return column;
			}
		}
		return null;
	}

	/** Loads the table and its columns (as the model's object factory makes them) from the server. */
	public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException {
		super.loadFromOMR(omr);
		Root mdo = omr.acquireOMRObject(this);
		if (mdo instanceof DataTable) {
			columns.clear();
			for (Object o : ((DataTable) mdo).getColumns()) {
				IObject column = omr.acquireObject((Root) o);
				if (column instanceof IColumn) {
					columns.add((IColumn) column);
					((IColumn) column).setTable(this);
				}
			}
		}
		setChanged(false);
	}

	/** Copies this table's name, description and columns into the given table. */
	protected void copyTable(ITable target) {
		target.setName(getName());
		target.setDescription(getDescription());
		for (IColumn column : columns) {
			IColumn copy = getObjectFactory().createNewColumn(target.getID());
			column.copy(copy);
			target.addColumn(copy);
		}
	}
}
