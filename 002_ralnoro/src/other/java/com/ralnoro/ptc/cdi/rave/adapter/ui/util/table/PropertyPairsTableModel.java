/*
 * Base table model that shows an ordered list of name/value pairs in two columns, Property and
 * Value. Subclasses fill the list in populate through the add methods. addPropertyObject also
 * marks its row's value cell as editable, and setPropertyValue replaces values by name. Rows
 * appear in the order they were added.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.util.table;

import com.ralnoro.collection.Pair;
import com.ralnoro.workspace.WAdminResource;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base table model for displaying lists of key/value pair properties.
 */
public abstract class PropertyPairsTableModel extends CDIWATableModel {

    /**
     * Bundle for i18n lookup
     */
    private static WAdminResource BUNDLE = WAdminResource.getBundle(PropertyPairsTableModel.class);

    /**
     * Column properties
     */
    private static final int COLINDEX_PROPERTY = 0;
    private static final int COLINDEX_VALUE = 1;
    private static final int COLWIDTH_NAME = 220;
    private static final int COLWIDTH_DESCRIPTION = 416;

    /**
     * Row i of the table is element i. The shown code only appends pairs or changes their values,
     * and never removes them.
     */
    private List<Pair> propertiesList;
    /**
     * Row positions recorded by addPropertyObject; because rows are only appended, each recorded
     * position stays valid.
     */
    private List<Integer> editableRowIndices;

    protected PropertyPairsTableModel() {
        propertiesList = new ArrayList<Pair>();
        editableRowIndices = new ArrayList<Integer>();
    }

    protected abstract void populate();

    protected void addProperty(String name, String value) {
        // A null value is stored as an empty string so the cell shows blank.
        if (value == null)
            value = "";
        propertiesList.add(new Pair(name, value));
    }

    protected void addProperty(String name, int value) {
        // Stored as text; for example, 3 becomes "3".
        propertiesList.add(new Pair(name, "" + value));
    }

    protected void addPropertyObject(String name, Object obj) {
        // The new row's index equals the current size, for example 4 when four rows exist, so it
        // matches the position the pair is about to take.
        int editableRowIndex = propertiesList.size();
        editableRowIndices.add(editableRowIndex);
        propertiesList.add(new Pair(name, obj));
    }

    protected void setPropertyValue(String name, Object obj) {
        // Every pair with this name is updated, not just the first one. A name with no match
        // changes nothing, and a null name throws on equals.
        for(Pair pair : propertiesList) {
            if(name.equals(pair.getFirst()))
                pair.setSecond(obj);
        }
    }

    public boolean isCellEditable(int row, int col) {
        // Column 1 is the value column; all other cells fall back to the parent's rule.
        if (col == 1 && editableRowIndices.contains(row))
            return true;
        else
            return super.isCellEditable(row, col);
    }

    protected void addPropertyYesNo(String name, boolean value) {
        String str = null;
        if (value) {
            str = BUNDLE.getString("PropertyPairsTableModel.yes.txt");
        } else {
            str = BUNDLE.getString("PropertyPairsTableModel.no.txt");
        }
        addProperty(name, str);
    }

    @Override
    protected int getPreferredColumnWidth(int columnIndex) {
        // Any column other than the two defined gets a width of 0.
        switch (columnIndex) {
        case COLINDEX_PROPERTY:
            return COLWIDTH_NAME;
        case COLINDEX_VALUE:
            return COLWIDTH_DESCRIPTION;
        default:
            return 0;
        }
    }

    @Override
    protected String[] getTableColumnNamesArray() {
        return new String[]{"Property", "Value"};
    }

    @Override
    public int getRowCount() {
        return propertiesList.size();
    }

    public Object getValueAt(int row, int col) {
        Pair propertyPair = propertiesList.get(row);
        switch (col) {
        case COLINDEX_PROPERTY:
            // Null parts display as empty strings; a row outside the list throws from List.get.
            return propertyPair.getFirst() == null ? "" : propertyPair.getFirst();
        case COLINDEX_VALUE:
            return propertyPair.getSecond() == null ? "" : propertyPair.getSecond();
        default:
            return "";
        }
    }

}
