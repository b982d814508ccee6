/* Stand-in for the host program's ETL IWorkTable: a temporary table of a job step (not the real
 * host). */
package com.ralnoro.etl.models.data;

public interface IWorkTable extends IPhysicalTable {
	boolean isView();

	void setView(boolean view);
}
