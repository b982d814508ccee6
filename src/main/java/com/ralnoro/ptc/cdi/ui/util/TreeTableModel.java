package com.ralnoro.ptc.cdi.ui.util;

import javax.swing.tree.TreeModel;

/**
 * A tree model that also supplies per-node values for extra table columns. Column numbers count
 * only those extra columns.
 */
public interface TreeTableModel extends TreeModel {

    /**
     * Number of columns in the extra data section of this table model.
     * 
     * @return
     */
    public int getColumnCount();

    /**
     * Name of the given column number.
     * 
     * @param columnNum
     * @return
     */
    public String getColumnName(int columnNum);

    /**
     * Class of the given column number (to support class-specific rendering) within the extra
     * columns section of this model.
     * 
     * @param columnNum
     * @return
     */
    public Class getColumnClass(int columnNum);

    /**
     * Value in the given column number for the given member of the model.
     * 
     * @param o
     * @param columnNum
     * @return
     */
    public Object getValueAt(Object o, int columnNum);

    /**
     * Whether the member can be edited.
     * 
     * @param o
     * @param columnNum
     * @return
     */
    public boolean isCellEditable(Object o, int columnNum);

    /**
     * Set the value for the given member in the given column number.
     * 
     * @param aValue
     * @param o
     * @param columnNum
     */
    public void setValueAt(Object aValue, Object o, int columnNum);

}
