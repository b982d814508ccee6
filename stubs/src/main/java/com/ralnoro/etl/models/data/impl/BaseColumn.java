/* Stand-in for the host program's ETL BaseColumn: a working column model object (not the real
 * host). */
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.AbstractPersistableObject;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;

import java.rmi.RemoteException;

public class BaseColumn extends AbstractPersistableObject implements IColumn {
	public static final String TYPE_CHANGED = "Column:Type";
	public static final String LENGTH_CHANGED = "Column:Length";
	public static final String FORMAT_CHANGED = "Column:Format";
	public static final String INFORMAT_CHANGED = "Column:Informat";

	private ITable table;
	private int type = CHARACTER;
	private int length;
	private String format;
	private String informat;

	public BaseColumn(String sid, IModel model) {
		super(sid, model);
	}

	public String getPublicType() {
		return "Column";
	}

	public ITable getTable() {
		return table;
	}

	public void setTable(ITable table) {
		this.table = table;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
		fireModelChangedEvent(TYPE_CHANGED, Integer.valueOf(type));
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
		fireModelChangedEvent(LENGTH_CHANGED, Integer.valueOf(length));
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
		fireModelChangedEvent(FORMAT_CHANGED, format);
	}

	public String getInformat() {
		return informat;
	}

	public void setInformat(String informat) {
		this.informat = informat;
		fireModelChangedEvent(INFORMAT_CHANGED, informat);
	}

	/** Loads name, description and type (N numeric, else character) from the server. */
	public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException {
		super.loadFromOMR(omr);
		Root mdo = omr.acquireOMRObject(this);
		if (mdo instanceof Column) {
			type = "N".equalsIgnoreCase(((Column) mdo).getColumnType()) ? NUMERIC : CHARACTER;
		}
		setChanged(false);
	}

	public void copy(IColumn target) {
		startCompoundUndoable();
		try {
			target.setName(getName());
			target.setDescription(getDescription());
			target.setType(type);
			target.setLength(length);
			target.setFormat(format);
			target.setInformat(informat);
		} finally {
			endCompoundUndoable();
		}
	}
}
