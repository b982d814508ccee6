/*
 * Read-only table of study mappings whose columns are stretched to fill the width, overriding the
 * base table's auto-resize off.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.util.table;

import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ClinicalStudyRaveWrapper;

import java.util.List;

public class RaveCDIStudyMappingTable extends CDIWATable {
	public RaveCDIStudyMappingTable(List<ClinicalStudyRaveWrapper> wrappedStudies) {
		super(new RaveCDIStudyMappingTableModel(wrappedStudies));
		setAutoResizeMode(AUTO_RESIZE_ALL_COLUMNS);
	}
}
