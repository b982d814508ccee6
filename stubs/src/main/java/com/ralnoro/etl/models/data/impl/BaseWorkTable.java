/* Stand-in for the host program's ETL BaseWorkTable: a working temporary table of a job step (not the
 * real host). */
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IWorkTable;

public class BaseWorkTable extends AbstractTable implements IWorkTable {
	private boolean view;

	public BaseWorkTable(String sid, IModel model) {
		super(sid, model);
	}

	public String getPublicType() {
		return "WorkTable";
	}

	public boolean isView() {
		return view;
	}

	public void setView(boolean view) {
		this.view = view;
		fireModelChangedEvent("Table:View", Boolean.valueOf(view));
	}
}
