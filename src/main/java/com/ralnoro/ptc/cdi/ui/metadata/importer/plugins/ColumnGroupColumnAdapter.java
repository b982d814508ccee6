package com.ralnoro.ptc.cdi.ui.metadata.importer.plugins;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;

import java.util.List;

/**
 * Read-only table model of the columns of the model column groups. Each row starts with the
 * column group it belongs to.
 */
public abstract class ColumnGroupColumnAdapter extends DomainColumnTemplateAdapter {

	/**
	 * Adds a column to the column group for each row of the values (rows of this table).
	 */
	public void addColumns(PhysicalTableInterface columnGroup, List<List<Object>> selectedColumnValues,
			ClinicalDataStandardInterface dataStandard, String columnGroupName) {
		// Column groups take no key list. The true flag marks the columns for addColumns as
		// column-group columns.
		addColumns(columnGroup, selectedColumnValues, dataStandard, columnGroupName, null, true);
	}
}
