/*
 * Serves two fixed domain rows, DM and AE, with seven text values each, from an in-memory array.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer.sdtm;

import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.DomainTemplateAdapter;

public class DomainMetadata extends DomainTemplateAdapter {

	private String[][] data = {
			{"DM", "DM - Demographics", "Demographics", "Special-Purpose", "dm.xpt", "one record per subject", "STUDYID USUBJID"},
			{"AE", "AE - Adverse Events", "Adverse Events", "Events", "ae.xpt", "one record per event per subject", "STUDYID USUBJID AETERM AESTDTC"}
			};

	@Override
	public int getRowCount() {
		return data.length;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// An index beyond the array, such as row 2 or column 7, throws
		// ArrayIndexOutOfBoundsException.
		return data[rowIndex][columnIndex];
	}

}
