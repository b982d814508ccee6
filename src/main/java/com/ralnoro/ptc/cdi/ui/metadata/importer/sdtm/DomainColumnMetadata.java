/*
 * Serves a fixed set of domain-column rows from an in-memory array: two columns, STUDYID and
 * DOMAIN, for each of the DM and AE domains.
 */
package com.ralnoro.ptc.cdi.ui.metadata.importer.sdtm;

import com.ralnoro.ptc.cdi.ui.metadata.importer.plugins.DomainColumnTemplateAdapter;

public class DomainColumnMetadata extends DomainColumnTemplateAdapter {
	
	/**
	 * These lengths and order positions are shared by the matching rows of both domains.
	 */
	private static final int STUDYID_LENGTH = 40;
	private static final int ABBREVIATION_LENGTH = 2;
	
	private static final int STUDYID_ORDER = 1;
	private static final int ABBREVIATION_ORDER = 2;
	
	protected String[] columns = {"Domain", "Name", "Description", "Order", "Type", "Length", "Core", "Origin", "Role", "Term", "Method"};
	
	/**
	 * Values follow the order of columns. Each DOMAIN row carries its own domain code in the Term
	 * position.
	 */
	private Object[][] data = {
					{"DM", "STUDYID", "Study Identifier", STUDYID_ORDER, "C", STUDYID_LENGTH, "Req", "CRF", "Identifier", "", ""},
					{"DM", "DOMAIN", "Domain Abbreviation", ABBREVIATION_ORDER, "C", ABBREVIATION_LENGTH, "Req", "Derived", "Identifier", "DM", ""},
					{"AE", "STUDYID", "Study Identifier", STUDYID_ORDER, "C", STUDYID_LENGTH, "Req", "CRF", "Identifier", "", ""},
					{"AE", "DOMAIN", "Domain Abbreviation", ABBREVIATION_ORDER, "C", ABBREVIATION_LENGTH, "Req", "Derived", "Identifier", "AE", ""}
			};

	@Override
	public int getRowCount() {
		return data.length;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// There is no bounds check, so a row past 3 or a column past 10 throws
		// ArrayIndexOutOfBoundsException.
		return data[rowIndex][columnIndex];
	}

}
