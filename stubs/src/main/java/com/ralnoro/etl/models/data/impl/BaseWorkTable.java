/* Stand-in for the host program's ETL BaseWorkTable: a working temporary table of a job step (not the
 * real host). */
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.data.IWorkTable;

public class BaseWorkTable extends BasePhysicalTable implements IWorkTable {
	/** "Work" (the job's temporary library) unless the table is given a library ("Physical"). */
	private String locationType = "Work";
	private boolean view;

	public BaseWorkTable(String sid, IModel model) {
		super(sid, model);
	}

	public String getPublicType() {
		return "WorkTable";
	}

	public String getOMRType() {
		return getPublicType();
	}

	public String getLocationType() {
		return locationType;
	}

	public void setLocationType(String locationType) {
		this.locationType = locationType;
	}

	/** A work table is not kept in a library when it is in the job's temporary library. */
	public ILibrary getLibraryForUseInJob() {
		return "Work".equals(locationType) ? null : getLibrary();
	}

	public boolean isView() {
		return view;
	}

	public void setView(boolean view) {
		this.view = view;
		fireModelChangedEvent("Table:View", Boolean.valueOf(view));
	}
}
