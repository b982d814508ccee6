/*
 * Table of Rave code lists; getTables returns the model's own list in its name-sorted order.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.util.table;

import com.ralnoro.ptc.rave.api.objects.odm.CodeList;

import java.util.List;

public class RaveCodelistsTable extends CDIWATable {
	public RaveCodelistsTable(List<CodeList> availableRaveCodelists) {
		super(new RaveCodelistsTableModel(availableRaveCodelists));
	}
	
	public List<CodeList> getTables() {
		return ((RaveCodelistsTableModel)getModel()).getCodelists();
	}
}
