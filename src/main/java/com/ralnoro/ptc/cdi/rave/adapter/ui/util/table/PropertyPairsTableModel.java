/*
 * Read-only two-column table model of name/value pairs. Subclasses fill the row list through the
 * addProperty helpers, and rows appear in the order they were added. Column 0 shows the name at
 * width 220, and column 1 shows the value at width 416.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.util.table;

import com.ralnoro.collection.Pair;
import com.ralnoro.workspace.WAdminResource;

import java.util.ArrayList;
import java.util.List;

public abstract class PropertyPairsTableModel extends CDIWATableModel {
	private static WAdminResource BUNDLE = WAdminResource.getBundle(PropertyPairsTableModel.class);
	private static final int COLINDEX_PROPERTY = 0;
	private static final int COLINDEX_VALUE = 1;
	private static final int COLWIDTH_NAME = 220;
	private static final int COLWIDTH_DESCRIPTION = 416;
	
	private List<Pair> propertiesList = new ArrayList<Pair>();
	
	protected PropertyPairsTableModel() {
	}
	
	protected abstract void populate();
	
	/**
	 * A null value is stored as an empty string, so the value cell never holds null.
	 */
	protected void addProperty(String name, String value) {
		if (value == null) {
			value = "";
		}
		propertiesList.add(new Pair(name, value));
	}
	
	/**
	 * Ints are stored as their decimal text, so 42 becomes "42".
	 */
	protected void addProperty(String name, int value) {
		propertiesList.add(new Pair(name, ""+value));
	}
	
	/**
	 * Booleans are stored as the resource bundle's yes or no text rather than as true/false.
	 */
	protected void addPropertyYesNo(String name, boolean value) {
		String str = null;
		if (value) {
			str = BUNDLE.getString("PropertyPairsTableModel.yes.txt");
		} else {
			str = BUNDLE.getString("PropertyPairsTableModel.no.txt");
		}
		addProperty(name, str);
	}
	
	// column widths
	protected int getPreferredColumnWidth(int columnIndex) {
		switch(columnIndex) {
			case COLINDEX_PROPERTY: return COLWIDTH_NAME;
			case COLINDEX_VALUE: return COLWIDTH_DESCRIPTION;
		}
		// Any column index other than 0 or 1 gets width 0.
		return 0;
	}
	
	// column names
	protected String[] getTableColumnNamesArray() {
		// These headers are fixed English text, unlike the other models here, which read their
		// headers from the resource bundle.
		return new String[] {"Property", "Value"};
	}
	
	public int getRowCount() {
		return propertiesList.size();
	}
	
	/**
	 * A null name or value is shown as an empty string, and any column other than 0 or 1 is blank;
	 * a row outside the list makes get throw.
	 */
	public Object getValueAt(int row, int col) {
		Pair propertyPair = propertiesList.get(row);
		switch(col) {
		case COLINDEX_PROPERTY: {
			Object o1 = propertyPair.getFirst();
			if (o1 == null) return "";
			return o1;
		}
		case COLINDEX_VALUE: {
			Object o2 = propertyPair.getSecond();
			if (o2 == null) return "";
			return o2;
		}
		}
		return "";
	}



}
