package com.ralnoro.ptc.cdi.ui.table.util;

import com.ralnoro.workspace.WATableModel;

import javax.swing.table.TableColumn;

/**
 * CDIWATableModel: A WATableModel class for use in the CDI GUI, at most of the TableModels are WATableModels.
 */
public abstract class CDIWATableModel extends WATableModel
{
	/**
	 *  This method returns the column names of the table model in an array. It has to return a String array
	 *  with as many elements as there are columns in the model.
	 *  
	 *  The set of column names has to be defined for each different type of object that is shown in the table.
	 */
	protected abstract String[] getTableColumnNamesArray();
	
	
	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int col)
	{
		// A col outside the names array throws ArrayIndexOutOfBoundsException; the array is
		// rebuilt on every call.
		return getTableColumnNamesArray()[col];
	}
	
	
	
	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount()
	{
		// The column count is the length of the names array, so adding a name adds a column.
		return getTableColumnNamesArray().length;
	}
	
	
	
	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public Class<String> getColumnClass(int c)
	{
		// Every column reports String, so renderers and sorters treat all values as text.
		return String.class;
	}
	
	


	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int row, int col)
	{
		// All cells are read-only.
		return false;
	}
	
	
	
	/**
	 * Sets the width of a column to its preferred width.
	 * The default implementation runs the getPreferredColumnWidth(int) method and sets the width of 
	 * the column to this preferred width.
	 */
	public void setColumnWidth(TableColumn column)
	{
		// Uses the model index, not the view index, so the width follows the column's data even if
		// the view order differed.
		int index = column.getModelIndex();
		column.setPreferredWidth(getPreferredColumnWidth(index));
	}
	
	
	
	/**
	 * Gets the preferred width of a column as an integer.
	 */
	protected abstract int getPreferredColumnWidth(int columnIndex);
	
}
