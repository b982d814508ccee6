/*
 * Table of Rave servers; the optional extra width widens only the name column.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.util.table;

import com.ralnoro.ptc.rave.api.connect.RaveServerInfo;

import java.util.Collection;

public class RaveServersTable extends CDIWATable {

	public RaveServersTable(Collection<RaveServerInfo> servers) {
		super(new RaveServersTableModel(servers));
	}

	public RaveServersTable(Collection<RaveServerInfo> servers, int extraNameColumnWidth) {
		super(new RaveServersTableModel(servers, extraNameColumnWidth));
	}
	
	public RaveServerInfo getSelectedServerInfo() {
		// The result is null unless exactly one row is selected, so no selection and several
		// selected rows both give null.
		if (getSelectedRowCount() != 1) return null;
		int selectedRowIndex = getSelectedRow();
		return ((RaveServersTableModel)getModel()).getServerInfo(selectedRowIndex);
	}
}
